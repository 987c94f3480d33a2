package se.elnolia.cello.emt.mosearch;

import java.util.Properties;

import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;

/**
 * MoSearchConfigImplFactory class provide services like to create configuration handler
 * 
 * 
 **/
public class MoSearchConfigImplFactory {
		
	/**
	 * Create configuration handler
	 * @return the configuration handler
	 */
	public static Configuration createConfigurationHandler(Properties properties) {
		// Each call builds a new configuration, so the caller owns it; reuse() relies on this to
		// replace the previous one rather than edit it.
		MoSearchConfiguration paramHandler = new MoSearchConfiguration(properties);
		return paramHandler;
	}

}
