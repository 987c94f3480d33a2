/*
 * Stand-in for the node access library's CmException (the library is not part of this project).
 */
package se.elnolia.cello.neal.cm;

/**
 * The node refused a configuration operation, e.g. a value its model does not allow.
 */
public class CmException extends Exception {
	private static final long serialVersionUID = 1L;

	public CmException(String message) {
		super(message);
	}
}
