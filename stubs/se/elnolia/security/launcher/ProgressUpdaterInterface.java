/*
 * Stand-in for the launcher host's interface of a tool that reports start progress.
 */
package se.elnolia.security.launcher;

/**
 * A tool that is handed a progress listener before it is run.
 */
public interface ProgressUpdaterInterface {
	void setProgressListener(ProgressListenerInterface listener);
}
