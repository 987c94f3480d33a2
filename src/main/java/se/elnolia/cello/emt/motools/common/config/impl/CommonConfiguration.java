/*
 * Answers every Configuration accessor from one Properties object that is given to the constructor
 * and kept by reference. Only the icon is read once, at construction; every other getter looks its
 * entry up again on each call. List entries are split on KEY_DELIMITER. Tool names and config
 * entries that are missing come back as text saying the key is not defined, rather than as null.
 * Several accessors return fixed null or false, and both setters do nothing. getTitle and
 * getSupersedingProperties combine the results of other getters.
 */
package se.elnolia.cello.emt.motools.common.config.impl;

import java.awt.Image;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.toolservices.Tool;
import se.elnolia.cello.emt.motools.common.utils.impl.MoLogger;
import se.elnolia.cello.emt.utils.guihelper.IconHelper;

public class CommonConfiguration implements Configuration
{

    final static private String HELPSERVICE_CONFIG = "HELPSERVICE_CONFIG";
    static private final String MOSEARCH_CONFIG = "MOSEARCH_CONFIG";
    static private final String MOSEARCH_NAME = "MOSEARCH_NAME";
    private static final String PREFERENCESERVICE_NAME = "PREFERENCESERVICE_NAME";
    private static final String SUPERSEDING_PARAMETER_LIST = "SUPERSEDING_PARAMETER_LIST";
    private Image iconImage = null;
    private String iconToPassOn = null;
    /**
     * Protected, so subclasses read the same Properties object. A null argument to the constructor
     * fails with a NullPointerException on its first getProperty call.
     */
    protected Properties properties = null;

    /**
     * The icon name is read and loaded here only, so a later change to TOOL_ICON in the Properties
     * object does not affect getIconImage.
     */
    public CommonConfiguration( final Properties properties) {
        this.properties = properties;
        iconToPassOn = properties.getProperty(TOOL_ICON);
        IconHelper helper = new IconHelper();
        iconImage = helper.getIconImage(iconToPassOn);
    }

    public String getAddress()
    {
        return properties.getProperty(Configuration.ADDRESS);
    }

    public String getPort()
    {
        return properties.getProperty(Configuration.PORT);
    }

    /**
     * Builds a new list on each call, empty when LDNs is absent. String.split drops trailing empty
     * strings, so "a;b;" gives [a, b], but "a;;b" keeps an empty middle entry.
     */
    public List<String> getLdns()
    {
        List<String> ldnList = new LinkedList<String>();
        String ldns = properties.getProperty(LDNs);
        if (ldns == null)
        {
            return ldnList;
        }
        String[] ldnsArray = ldns.split(KEY_DELIMITER);
        ldnList.addAll(Arrays.asList(ldnsArray));
        return ldnList;
    }

    public String getCustomApplName()
    {
        return properties.getProperty(CUSTOM_APPL_NAME,
                "the property " + CUSTOM_APPL_NAME + " is not defined");
    }

    public String getIconToPassOn()
    {
        return iconToPassOn;
    }

    public String getManagerTitle()
    {
        return properties.getProperty(MANAGER_TITLE, "Element Manager");
    }

    /**
     * The Tool key is the fixed text "not defined". A missing config or name entry becomes text
     * naming the missing key.
     */
    public Tool getNodeServicesTool()
    {
        String nodeServConfig = properties.getProperty(Configuration.NODESERVICES_CONFIG,
                Configuration.NODESERVICES_CONFIG + " is not defined");
        String nodeServName = properties.getProperty(Configuration.NODESERVICES_NAME,
                Configuration.NODESERVICES_NAME + " is not defined");
        String nodeServKey = "not defined";
        Tool nodeServTool = new Tool(nodeServKey, nodeServConfig, nodeServName);
        return nodeServTool;
    }

    public Tool getUserPreferenceTool()
    {
        String prefServConfig = properties.getProperty(Configuration.PREFERENCESERVICE_CONFIG,
                Configuration.PREFERENCESERVICE_CONFIG + " is not defined");
        String prefServName = properties.getProperty(PREFERENCESERVICE_NAME,
                "User Preference Service");
        String prefServKey = "not defined";
        Tool prefServTool = new Tool(prefServKey, prefServConfig, prefServName);
        return prefServTool;
    }

    public Tool getMoSearchTool()
    {
        String moSearchConfig = properties.getProperty(MOSEARCH_CONFIG, MOSEARCH_CONFIG
                + " is not defined");
        String moSearchName = properties.getProperty(MOSEARCH_NAME, MOSEARCH_NAME
                + " is not defined");
        String moSearchKey = "not defined";
        Tool moSearchTool = new Tool(moSearchKey, moSearchConfig, moSearchName);
        return moSearchTool;
    }

    /**
     * For HYPER_TOOL_KEYS "A;B", this reads A_NAME, A_CONFIG, B_NAME and B_CONFIG and returns two
     * Tools keyed A and B, in list order. The literal suffixes equal NAME_SUFFIX and FILE_SUFFIX.
     */
    public List<Tool> getHyperTools()
    {
        List<Tool> hyperToolList = new LinkedList<Tool>();
        String strHyperTools = properties.getProperty(HYPER_TOOL_KEYS);
        if (strHyperTools == null)
        {
            return hyperToolList;
        }
        String[] hyperKeyArray = strHyperTools.split(KEY_DELIMITER);
        for (String hyperKey : hyperKeyArray)
        {
            String nameKey = hyperKey + "_NAME";
            String hyperToolName = properties.getProperty(nameKey, nameKey + " is not defined");
            String configKey = hyperKey + "_CONFIG";
            String hyperToolConfigFile = properties
                    .getProperty(configKey, configKey + " is not defined");
            Tool hyperTool = new Tool(hyperKey, hyperToolConfigFile, hyperToolName);
            hyperToolList.add(hyperTool);
        }
        return hyperToolList;
    }

    public String getSelectedActionName()
    {
        return null;
    }

    public List<String> getSelectedAttrNames()
    {
        return null;
    }

    /**
     * Returns the first entry of getLdns, or null when that list is empty.
     */
    public String getLdn()
    {
        List<String> ldnList = getLdns();
        if (ldnList != null && ldnList.size() > 0)
        {
            return ldnList.get(0);
        }
        return null;
    }

    /**
     * Has no effect, so getLdn keeps answering from the LDNs entry.
     */
    public void setLdn( String pLdn )
    {
    }

    public Image getIconImage()
    {
        return iconImage;
    }

    public String getMoClass()
    {
        return null;
    }

    public boolean moClassSpecified()
    {
        return false;
    }

    public void setMoClassSpecified( boolean isMoClassSpecified )
    {
    }
    
    public String getHelpApplication()
    {
        return properties.getProperty(HELPSERVICE_CONFIG);
    }

    /**
     * A missing address is concatenated as "null". With address "node1" and no other entries, the
     * title is "node1 - Element Manager - the property CUSTOM_APPL_NAME is not defined".
     */
    public String getTitle()
    {
        return getAddress() + " - " + getManagerTitle() + " - " + getCustomApplName();
    }

    /**
     * Builds a new Properties object holding the list entry itself, each listed name that has a
     * value, and then the address and port. With list "x;y" where only x is set, the result holds
     * SUPERSEDING_PARAMETER_LIST, x, address and httpPort.
     */
    public Properties getSupersedingProperties()
    {

        Properties tempProp = new Properties();

        String strSupersedingList = properties.getProperty(SUPERSEDING_PARAMETER_LIST);
        if (strSupersedingList != null)
        {
            tempProp.put(SUPERSEDING_PARAMETER_LIST, strSupersedingList);

            String[] supersedingListArray = strSupersedingList.split(KEY_DELIMITER);
            for (String supersedingName : supersedingListArray)
            {
                String supersedingValue = properties.getProperty(supersedingName);
                if (supersedingValue != null)

                {
                    tempProp.put(supersedingName, supersedingValue);
                }
            }
        }
        String nodeAddresWithoutPort = getAddress();
        String nodeHttpPort = getPort();
        // These checks are needed because Properties.put, inherited from Hashtable, throws on a
        // null value.
        if (nodeAddresWithoutPort != null)
        {
            tempProp.put(Configuration.ADDRESS, nodeAddresWithoutPort);
        }
        if (nodeHttpPort != null)
        {
            tempProp.put(Configuration.PORT, nodeHttpPort);
        }
        return tempProp;
    }

    public String getSourceMO() {
        return null;
    }
    
    /**
     * Logs at info level when NODE_TYPE is missing, and still returns null.
     */
    public String getNodeType()
    {
        String type = properties.getProperty(Configuration.NODE_TYPE);
        if(type==null){
        	MoLogger.logger().info("Property " + Configuration.NODE_TYPE +" not set.");
        }
        return type;
    }

    /**
     * Progress display is off here, and every progress attribute accessor below returns null.
     */
    public boolean displayActionProgress()
    {
    	return false;
    }

    public String getProgressCountAttribute()
    {
		return null;
    }

    public String getProgressStart(){
		return null;
    }

    public String getProgressTotal(){
		return null;
    }

    public List<String> getProgressSupervisionAttributes(){
		return null;
    }

    public boolean initiallyExpandStructs()
    {
        return false;
    }

    public boolean initiallyExpandSequences()
    {
        return false;
    }
	public String getProgressDisplayAttribute() {
		return null;
	}
	public List<String> getProgressStopAttributes() {
		return null;
	}
	public String getProgressAdditionalAction() {
		return null;
	}
	/**
	 * Returns null, not an empty map.
	 */
	public HashMap<String, String> getMoActionParameterValues() {
		return null;
	}

}
