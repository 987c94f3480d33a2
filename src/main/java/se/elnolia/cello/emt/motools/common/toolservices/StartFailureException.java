/*
 * Checked exception that the ToolServices start and service-getter methods throw when a tool or
 * service cannot be launched or is not configured; it only mirrors Exception's four constructors.
 */
package se.elnolia.cello.emt.motools.common.toolservices;

public class StartFailureException extends Exception {
	private static final long serialVersionUID = 1L;

	public StartFailureException() {
		super();
	}

	public StartFailureException(String message, Throwable cause) {
		super(message, cause);
	}

	public StartFailureException(String message) {
		super(message);
	}

	public StartFailureException(Throwable cause) {
		super(cause);
	}

}
