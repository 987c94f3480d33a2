/*
 * Stand-in for the launcher host's notification service.
 */
package se.elnolia.security.launcher.emnotification;

/**
 * Takes the notifications that tools send.
 */
public interface EmNotificationServiceInterface {
	void sendNotification(EmEventInterface event);
}
