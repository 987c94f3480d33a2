/*
 * Reads tool settings from the properties held by the common configuration base, adding lookups
 * for the MO class and the source MO keys.
 */
package se.elnolia.cello.emt.moadd;

import java.util.Properties;

import se.elnolia.cello.emt.motools.common.config.impl.CommonConfiguration;
import se.elnolia.cello.emt.motools.common.toolservices.Tool;

public class MoAddConfiguration extends CommonConfiguration {

    private static final String SOURCE_MO = "SOURCE_MO";

    public MoAddConfiguration(Properties properties) {
        super(properties);
    }

    @Override
    public String getMoClass() {
        // Gives null when the MOCLASS key is absent, as Properties.getProperty does.
        return properties.getProperty("MOCLASS");
    }

    @Override
    public Tool getUserPreferenceTool() {
        // Always null, so callers get no user preference tool.
        return null;
    }

    @Override
    public String getSourceMO() {
        return properties.getProperty(SOURCE_MO);
    }

}
