/*
 * Stand-in for the node access library's Value (the library is not part of this project).
 */
package se.elnolia.cello.neal.cm;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Objects;

/**
 * A value held by the node: an int (model type long or enum), a long (longlong), a float, a
 * boolean, a string, a Struct, an MO reference, or an array of one of these (a sequence).
 * getType() tells which, by its place in TYPES below; 0 is no value, e.g. the result of a void
 * action. Numbers can be read with any of the number getters.
 */
public class Value {
	private static final Class<?>[] TYPES = { Void.class, Integer.class, Long.class, Float.class, Boolean.class,
			String.class, Struct.class, Mo.class, int[].class, long[].class, float[].class, boolean[].class,
			String[].class, Struct[].class, Mo[].class };

	protected Object myValue;

	Value(Object value) {
		myValue = value;
	}

	/** The place in TYPES of the value held, or 0 for none. */
	public int getType() {
		for (int i = 1; i < TYPES.length; i++) {
			if (TYPES[i].isInstance(myValue)) {
				return i;
			}
		}
		return 0;
	}

	/** The value as an object (boxed number, Boolean, String, Struct, Mo or array), or null. */
	public Object getValue() {
		return myValue;
	}

	public int getIntValue() {
		return number().intValue();
	}

	/** The int value, or null when there is no value. */
	public Integer getIntegerValue() {
		return myValue == null ? null : Integer.valueOf(getIntValue());
	}

	public long getLongValue() {
		return number().longValue();
	}

	public float getFloatValue() {
		return number().floatValue();
	}

	public boolean getBooleanValue() {
		Boolean b = as(Boolean.class);
		if (b == null) {
			throw new IllegalTypeException("No value");
		}
		return b;
	}

	public String getStringValue() {
		return as(String.class);
	}

	public Struct getStructValue() {
		return as(Struct.class);
	}

	public Mo getMoValue() {
		return as(Mo.class);
	}

	public int[] getIntArrayValue() {
		return as(int[].class);
	}

	public long[] getLongArrayValue() {
		return as(long[].class);
	}

	public float[] getFloatArrayValue() {
		return as(float[].class);
	}

	public boolean[] getBooleanArrayValue() {
		return as(boolean[].class);
	}

	public String[] getStringArrayValue() {
		return as(String[].class);
	}

	public Struct[] getStructArrayValue() {
		return as(Struct[].class);
	}

	public Mo[] getMoArrayValue() {
		return as(Mo[].class);
	}

	/** The value as text: numbers and strings as they are, an MO by its LDN, arrays as [a, b]. */
	public String valueToString() {
		return toText(myValue);
	}

	static String toText(Object value) {
		if (value == null) {
			return "";
		}
		if (value.getClass().isArray()) {
			String[] texts = new String[Array.getLength(value)];
			for (int i = 0; i < texts.length; i++) {
				texts[i] = toText(Array.get(value, i));
			}
			return Arrays.toString(texts);
		}
		return value instanceof Mo ? ((Mo) value).getLdn() : value.toString();
	}

	private Number number() {
		Number n = as(Number.class);
		if (n == null) {
			throw new IllegalTypeException("No value");
		}
		return n;
	}

	private <T> T as(Class<T> type) {
		if (myValue == null || type.isInstance(myValue)) {
			return type.cast(myValue);
		}
		throw new IllegalTypeException("The value " + valueToString() + " is not a " + type.getSimpleName());
	}

	@Override
	public boolean equals(Object other) {
		return other != null && other.getClass() == getClass()
				&& Objects.deepEquals(myValue, ((Value) other).myValue);
	}

	@Override
	public int hashCode() {
		return Arrays.deepHashCode(new Object[] { myValue });
	}

	@Override
	public String toString() {
		return valueToString();
	}
}
