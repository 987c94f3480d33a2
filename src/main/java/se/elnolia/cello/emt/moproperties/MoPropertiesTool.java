/*
 * Combines the reusable launchable contract with MO attribute and action lookup.
 */
package se.elnolia.cello.emt.moproperties;

import se.elnolia.security.launcher.ReusableLaunchable;

public interface MoPropertiesTool extends ReusableLaunchable, MoProperties {
}
