/*
 * Stand-in for the host's user preference service, a resource tool started through
 * PREFERENCESERVICE_CONFIG.
 */
package se.elnolia.cello.emt.userpreferences;

import java.util.Properties;

import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

/**
 * Answers preferences from its launch properties.
 */
public class UserPreferencesService implements UserPreferencesI, Launchable {
	private Properties myPreferences = new Properties();

	@Override
	public void run(String hostName, Properties params, LauncherInterface launcher, Launchable parent) {
		myPreferences = params;
	}

	@Override
	public String getPreference(String key, String defaultValue) {
		return myPreferences.getProperty(key, defaultValue);
	}

	@Override
	public void exit() {
	}

	@Override
	public boolean reconnect(String hostName, Properties params) {
		return true;
	}
}
