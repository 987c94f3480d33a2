/*
 * Stand-in for the launcher host's callback interface.
 */
package se.elnolia.security.launcher;

/**
 * What a tool calls on the launcher that started it.
 */
public interface LauncherInterface {
	/** Called by a tool when it has ended. */
	void onExit(Launchable tool);
}
