/*
 * Stand-in for the host's user preference service interface.
 */
package se.elnolia.cello.emt.userpreferences;

/**
 * Gives a user's stored preferences.
 */
public interface UserPreferencesI {
	/** @return the stored value of key, or defaultValue when none is stored */
	String getPreference(String key, String defaultValue);
}
