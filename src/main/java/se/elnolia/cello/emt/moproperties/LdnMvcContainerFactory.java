/*
 * Creates the LdnMvcContainer for an LDN. Normally this is a new LdnMvcContainerImpl built from
 * the given services, configuration and launcher. When the static stub field is set, that single
 * stubbed instance is returned for every call and all arguments are ignored.
 */
package se.elnolia.cello.emt.moproperties;

import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.userpreferences.UserPreferencesI;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

public class LdnMvcContainerFactory {
	
	private static LdnMvcContainer stubbedLdnMvcContainer = null;
	
	public static LdnMvcContainer createLdnMvcContainer(
			String aLdn, 
			NodeServices aNodeServices,
			UserPreferencesI aUserPrefService,
			Configuration aConfiguration,
			Launchable parentLaunchble,
			LauncherInterface theLauncher,
			LdnMvcContainerListener aListener) {
		if (stubbedLdnMvcContainer == null) {
			return new LdnMvcContainerImpl(aLdn, aNodeServices, aUserPrefService, aConfiguration,parentLaunchble,theLauncher, aListener);
		} else {
			return stubbedLdnMvcContainer;
		}
	}
	
}
