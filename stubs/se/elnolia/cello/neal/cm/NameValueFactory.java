/*
 * Stand-in for the node access library's NameValueFactory (the library is not part of this project).
 */
package se.elnolia.cello.neal.cm;

/**
 * Makes NameValues of each value type.
 */
public class NameValueFactory {
	NameValueFactory() {
	}

	public NameValue create(String name, int value) {
		return new NameValue(name, value);
	}

	public NameValue create(String name, long value) {
		return new NameValue(name, value);
	}

	public NameValue create(String name, float value) {
		return new NameValue(name, value);
	}

	public NameValue create(String name, boolean value) {
		return new NameValue(name, value);
	}

	public NameValue create(String name, String value) {
		return new NameValue(name, value);
	}

	public NameValue create(String name, Struct value) {
		return new NameValue(name, value);
	}

	public NameValue create(String name, Mo value) {
		return new NameValue(name, value);
	}

	public NameValue create(String name, int[] value) {
		return new NameValue(name, value);
	}

	public NameValue create(String name, long[] value) {
		return new NameValue(name, value);
	}

	public NameValue create(String name, float[] value) {
		return new NameValue(name, value);
	}

	public NameValue create(String name, boolean[] value) {
		return new NameValue(name, value);
	}

	public NameValue create(String name, String[] value) {
		return new NameValue(name, value);
	}

	public NameValue create(String name, Struct[] value) {
		return new NameValue(name, value);
	}

	public NameValue create(String name, Mo[] value) {
		return new NameValue(name, value);
	}
}
