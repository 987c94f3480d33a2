/*
 * Stand-in for the launcher host's notification event.
 */
package se.elnolia.security.launcher.emnotification;

import java.io.Serializable;

/**
 * An event that a tool sends to the launcher's notification service.
 */
public interface EmEventInterface extends Serializable {
	String getType();

	String getMessage();

	Object getUserData();

	long getSequenceNumber();

	long getTimestamp();

	Object getSource();
}
