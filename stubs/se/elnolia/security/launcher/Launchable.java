/*
 * Stand-in for the launcher host's tool interface (the host is not part of this project).
 */
package se.elnolia.security.launcher;

import java.util.Properties;

/**
 * A tool that the launcher host creates with its no-argument constructor and starts with run.
 */
public interface Launchable {
	void run(String hostName, Properties params, LauncherInterface launcher, Launchable parent);

	void exit();

	boolean reconnect(String hostName, Properties params);
}
