/*
 * Builds the Configuration the tool uses, as a MoAddConfiguration backed by the given launcher
 * properties.
 */
package se.elnolia.cello.emt.moadd;

import java.util.Properties;

import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;

public class MoAddConfigImplFactory {

    public static Configuration createConfigurationHandler(Properties properties) {

        return new MoAddConfiguration(properties);
    }
}
