/*
 * Declares the property key names and the accessors through which the tools read their settings.
 * CommonConfiguration answers these accessors from a Properties object, looking values up under
 * the key constants declared here. Several keys hold lists whose entries are separated by
 * KEY_DELIMITER. Some accessors return plain strings and lists, others build Tool objects or an
 * icon image.
 */
package se.elnolia.cello.emt.motools.common.config.ifc;

import java.awt.Image;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import se.elnolia.cello.emt.motools.common.toolservices.Tool;

public interface Configuration
{

    static public final String NODESERVICES_NAME = "NODESERVICES_NAME";
    static public final String CUSTOM_APPL_NAME = "CUSTOM_APPL_NAME";
    static public final String TOOL_ICON = "TOOL_ICON";
    static public final String LDNs = "LDNs";
    static public final String MANAGER_TITLE = "MANAGER_TITLE";
    static public final String NODESERVICES_CONFIG = "NODESERVICES_CONFIG";
    public static final String PREFERENCESERVICE_CONFIG = "PREFERENCESERVICE_CONFIG";
    /**
     * Names a list of tool keys. Each key, followed by NAME_SUFFIX or FILE_SUFFIX, forms the key
     * of that tool's own entries: key X gives X_NAME and X_CONFIG.
     */
    static public final String HYPER_TOOL_KEYS = "HYPER_TOOL_KEYS";
    static public final String NAME_SUFFIX = "_NAME";
    static public final String FILE_SUFFIX = "_CONFIG";
    /**
     * Separator for list-valued entries such as LDNs, HYPER_TOOL_KEYS and the superseding
     * parameter list.
     */
    static public final String KEY_DELIMITER = ";";
    public static final String MOCLASS = "MOCLASS";
    public static final String NODE_TYPE = "NODE_TYPE";
    /**
     * ADDRESS and PORT are the literal entry names "address" and "httpPort", unlike the upper-case
     * keys above.
     */
    public static final String ADDRESS ="address";
    public static final String PORT ="httpPort";

    public String getAddress();

    public String getPort();

    public List<String> getLdns();

    public String getCustomApplName();

    public String getManagerTitle();
    
    public String getIconToPassOn();

    public Tool getNodeServicesTool();

    public Tool getUserPreferenceTool();

    public Tool getMoSearchTool();

    public List<Tool> getHyperTools();

    public String getSelectedActionName();

    public List<String> getSelectedAttrNames();

    /**
     * Single Ldn, read alongside the list given by getLdns.
     */
    public String getLdn();

    public void setLdn(String ldn);

    public Image getIconImage();

    public String getMoClass();

    /**
     * Paired with setMoClassSpecified and read together with getMoClass.
     */
    public boolean moClassSpecified();

    public void setMoClassSpecified( boolean isMoClassSpecified );

    public String getHelpApplication();

    public String getTitle();

    public Properties getSupersedingProperties();
    
    public String getSourceMO();
    
    public abstract String getNodeType();
    
    /**
     * The accessors from here down describe progress display during an action and the initial
     * expansion of struct and sequence values.
     */
    public abstract boolean displayActionProgress();
    
    public abstract String getProgressCountAttribute();
    
    public abstract String getProgressStart();
    
    public abstract String getProgressTotal();
    
    public abstract List<String> getProgressSupervisionAttributes();
    
    public abstract boolean initiallyExpandStructs();
    
    public abstract boolean initiallyExpandSequences();
    
    public abstract String getProgressDisplayAttribute();
    
    public abstract List<String> getProgressStopAttributes();
    
    public abstract String getProgressAdditionalAction();
    
    public HashMap<String, String> getMoActionParameterValues();
    
}
