package se.elnolia.cello.emt.mosearch;

import se.elnolia.security.launcher.ReusableLaunchable;

/**
 * <code>MoSearchTool</code> is the interface to an MoSearch object
 * used by the LaunchPad.
 * 
 *
 */
public interface MoSearchTool extends ReusableLaunchable, MoSearch {
}
