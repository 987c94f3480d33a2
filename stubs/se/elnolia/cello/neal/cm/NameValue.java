/*
 * Stand-in for the node access library's NameValue (the library is not part of this project).
 */
package se.elnolia.cello.neal.cm;

import java.util.Objects;

/**
 * A named Value: an attribute, parameter or struct member with its value. The setters replace the
 * value (the node keeps its own copy, so this never changes the node).
 */
public class NameValue extends Value {
	private final String myName;

	NameValue(String name, Object value) {
		super(value);
		myName = name;
	}

	public String getName() {
		return myName;
	}

	public void setIntValue(int value) {
		myValue = value;
	}

	public void setLongValue(long value) {
		myValue = value;
	}

	public void setFloatValue(float value) {
		myValue = value;
	}

	public void setBooleanValue(boolean value) {
		myValue = value;
	}

	public void setStringValue(String value) {
		myValue = value;
	}

	public void setMoValue(Mo value) {
		myValue = value;
	}

	public void setIntArrayValue(int[] value) {
		myValue = value;
	}

	public void setLongArrayValue(long[] value) {
		myValue = value;
	}

	public void setFloatArrayValue(float[] value) {
		myValue = value;
	}

	public void setBooleanArrayValue(boolean[] value) {
		myValue = value;
	}

	public void setStringArrayValue(String[] value) {
		myValue = value;
	}

	public void setStructArrayValue(Struct[] value) {
		myValue = value;
	}

	public void setMoArrayValue(Mo[] value) {
		myValue = value;
	}

	@Override
	public boolean equals(Object other) {
		return super.equals(other) && Objects.equals(myName, ((NameValue) other).myName);
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 31 + Objects.hashCode(myName);
	}

	@Override
	public String toString() {
		return myName + "=" + valueToString();
	}
}
