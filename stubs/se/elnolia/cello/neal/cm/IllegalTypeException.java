/*
 * Stand-in for the node access library's IllegalTypeException (the library is not part of this project).
 */
package se.elnolia.cello.neal.cm;

/**
 * A value was read with a getter for another type than the one it holds.
 */
public class IllegalTypeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public IllegalTypeException(String message) {
		super(message);
	}
}
