/*
 * Wraps a Properties object in a new MoPropConfiguration on each call, returned as the common
 * Configuration interface.
 */
package se.elnolia.cello.emt.moproperties;

import java.util.Properties;

import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;

public class MoPropConfigImplFactory {

	public static Configuration createConfigurationHandler(Properties properties) {

		return new MoPropConfiguration(properties);
	}

}
