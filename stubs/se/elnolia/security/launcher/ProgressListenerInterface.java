/*
 * Stand-in for the launcher host's start-progress listener.
 */
package se.elnolia.security.launcher;

/**
 * Shows a tool's start progress; the tool closes it when it has started.
 */
public interface ProgressListenerInterface {
	void close();
}
