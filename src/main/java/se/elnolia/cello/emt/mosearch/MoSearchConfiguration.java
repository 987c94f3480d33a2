package se.elnolia.cello.emt.mosearch;

import java.util.Properties;

import se.elnolia.cello.emt.motools.common.config.impl.CommonConfiguration;
import se.elnolia.cello.emt.motools.common.toolservices.Tool;

/**
 * Configuration class for tools with a single mo as input. e.g. MO Properties
 * 
 * 
 */
public class MoSearchConfiguration extends CommonConfiguration {

	private static final String DEFAULT_LDN = "ManagedElement=1";

	private static final String EMPTY_STRING = "";

	private String myLdn;
	
	private boolean moClassSpecified = false;
    //For tool with FDN specific Mo, mo class property needs to be passed
	 private String moClassToSearchFor = null;

	/**
	 * Constructor of the MoSearchConfiguration.
	 * 
	 * @param properties
	 */
	public MoSearchConfiguration(Properties properties) {
		super(properties);
		// MOCLASS is optional; its presence alone marks the class as specified, even if the value
		// is empty.
		moClassToSearchFor = properties.getProperty("MOCLASS");
		if ( moClassToSearchFor != null ) {
			moClassSpecified = true;
		}
		// Must run after super(properties), since parseLDNs reads the inherited properties field.
		parseLDNs();
	}

	/**
	 * Get the LDN to start the tool with.
	 * 
	 * @return LDN
	 */
	@Override
	public String getLdn() {
		return myLdn;
	}
	
	@Override
	public String getMoClass() {
		return moClassToSearchFor;
	}

	@Override
	public boolean moClassSpecified() {
		return moClassSpecified;
		
	}

	/**
	 * Returns null. Used when configuration settings are handled by toolbus,
	 * ex. showAssiciations
	 * 
	 */
	@Override
	public Tool getUserPreferenceTool() {
		return null;
	}

	@Override
	public Tool getMoSearchTool() {
		return null;
	}

	@Override
	public void setMoClassSpecified(boolean isMoClassSpecified) {
		this.moClassSpecified = isMoClassSpecified;
	}

	@Override
	public void setLdn(String ldn) {
		this.myLdn = ldn;
	}

	private void parseLDNs() {

		// Get LDN from tool properties
		String ldns = properties.getProperty("LDNs");

		// Only the first entry of a semicolon-separated list is used; e.g. "A=1;B=2" gives "A=1".
		// An absent or empty value falls back to DEFAULT_LDN.
		if (ldns != null && !ldns.equalsIgnoreCase(EMPTY_STRING)) {
			String[] ldnsArray = ldns.split(";");
			// split drops trailing empty strings, so an input of ";" yields an empty array and
			// index 0 throws.
			myLdn = ldnsArray[0];
		} else {
			// Set default value LDN = ManagedElement=1
			myLdn = DEFAULT_LDN;
		}
	}

	
	

}
