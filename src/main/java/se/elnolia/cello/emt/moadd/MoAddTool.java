package se.elnolia.cello.emt.moadd;

import se.elnolia.cello.emt.moti.LdnSelector;
import se.elnolia.security.launcher.Launchable;

/**
 * Helps to create managed objects supported by the tool.
 * 
 * 
 */
public interface MoAddTool extends Launchable, LdnSelector {

}
