package se.elnolia.cello.emt.motools.common.toolservices;

/**
 * A tool that can be started from the MO tools: its configuration key, the launch configuration it
 * is started with, and the name shown to the user.
 */
public class Tool {

	private final String myKey;

	private final String myConfigFile;

	private final String myName;

	/**
	 * @param key the hyper-tool key, or "not defined" for the fixed tools
	 * @param configFile the launch configuration of the tool (the value of its *_CONFIG property)
	 * @param name the tool's name (the value of its *_NAME property)
	 */
	public Tool(String key, String configFile, String name) {
		// The values are stored as given, without checks, so a null is returned as null by its
		// getter.
		myKey = key;
		myConfigFile = configFile;
		myName = name;
	}

	public String getConfigFile() {
		return myConfigFile;
	}

	public String getName() {
		return myName;
	}
}
