/*
 * A Properties table whose typed getters write the default value back when a key is missing, so
 * later reads and any saved copy see it. The no-argument constructor uses the system properties as
 * fallback defaults, and instance() lazily creates one shared object built that way. Values are
 * always stored as strings and parsed on every read.
 */
package se.elnolia.cello.emt.motools.common.gui.components;

import java.io.Serializable;
import java.util.Properties;

public class SmartProperties extends Properties implements Serializable {
    private static final long serialVersionUID = 5671205397705475688L;

    private static SmartProperties _instance = null;

    public static SmartProperties instance() {
        if (_instance == null) {
            _instance = new SmartProperties();
        }
        return _instance;
    }

    public SmartProperties() {
        super(System.getProperties());
    }

    /**
     * Creates an empty table with no fallback defaults.
     */
    public SmartProperties(boolean noSystemproperties) {
    }

    public SmartProperties(Properties props) {
        super(props);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // getProperty also consults the fallback defaults, so a key found only in the system
        // properties is returned without being written into this table.
        String value = getProperty(key);
        if (value == null) {
            setBoolean(key, defaultValue);
            return defaultValue;
        }
        // Boolean.valueOf treats only "true", ignoring case, as true; for example "yes" gives
        // false.
        return Boolean.valueOf(value).booleanValue();
    }

    public int getInt(String key, int defaultValue) {
        String value = getProperty(key);
        if (value == null) {
            setInt(key, defaultValue);
            return defaultValue;
        }
        // A stored value that is not a decimal integer, such as "abc", throws
        // NumberFormatException.
        return Integer.valueOf(value).intValue();
    }

    public Integer getInteger(String key, int defaultValue) {
        int result = getInt(key, defaultValue);
        return Integer.valueOf(result);
    }

    public String getString(String key, String defaultValue) {
        String value = getProperty(key);
        // A null default writes nothing and returns null for a missing key.
        if (value == null && defaultValue != null) {
            setString(key, defaultValue);
            return defaultValue;
        }
        return value;
    }

    public void setBoolean(String key, boolean value) {
        Boolean valueB = Boolean.valueOf(value);
        put(key, valueB.toString());
    }

    public void setInt(String key, int value) {
        Integer valueI = Integer.valueOf(value);
        put(key, valueI.toString());
    }

    public void setString(String key, String value) {
        put(key, value);
    }
}
