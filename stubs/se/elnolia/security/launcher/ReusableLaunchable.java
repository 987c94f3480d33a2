/*
 * Stand-in for the launcher host's interface of a tool that a second launch reuses.
 */
package se.elnolia.security.launcher;

import java.util.Properties;

/**
 * A tool that, while running, takes a new launch through reuse instead of a new instance.
 */
public interface ReusableLaunchable extends Launchable {
	void reuse(String hostName, Properties params, LauncherInterface launcher, Launchable parent);
}
