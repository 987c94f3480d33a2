/*
 * Implements ToolServices by handing every launch to LaunchHandler together with the launcher, the
 * parent launchable and the host address taken from the Configuration. Each launch picks a tool
 * config file from the configuration and, except for startHyperTool with caller Properties, starts
 * from the configuration's superseding properties and adds call-specific keys. Node services and
 * user preferences are launched once on first request and cached in fields, unless the
 * five-argument constructor supplied them. Hyper tools are found by exact name among the
 * configured hyper tools, and launch errors are rethrown as StartFailureException where a try
 * block wraps them.
 */
package se.elnolia.cello.emt.motools.common.toolservices;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import se.elnolia.cello.emt.moproperties.MoPropLog;
import se.elnolia.cello.emt.moti.LdnSelector;
import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.userpreferences.UserPreferencesI;
import se.elnolia.cello.emt.utils.launchhandler.LaunchHandler;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;
import se.elnolia.security.launcher.emnotification.EmEventInterface;
import se.elnolia.security.launcher.emnotification.EmNotificationServiceInterface;

/**
 * A facade for services used to get node services and to launch resource
 * tools/applications and regular tools.
 * 
 * For each resource application there is a get-method, <getNodeServices, getUserPreferenceServices>.
 * Each get-method starts the corresponding resource tool and returns a handle to it.
 */
public class ToolServicesImpl implements ToolServices {
	/**
	 * Passed to every LaunchHandler call; sendEmNotification also checks it for notification
	 * support.
	 */
	private LauncherInterface myLauncher;
	/**
	 * Parent of every launched tool, and the object that exit() shuts down.
	 */
	private Launchable myParentLaunchable;
	private Configuration myConfiguration;
	private String myHostName;
	/**
	 * Cached resource handle; null means not launched yet, so getNodeServices launches it on the
	 * next call.
	 */
	private NodeServices myNodeServices = null;

	/**
	 * Cached like myNodeServices; null triggers a launch in getUserPreferenceServices.
	 */
	private UserPreferencesI myPreferenceService = null;

	/* Launch timeouts for the resource tools: 60 * 30 = 1800 */
	private static final int LAUNCH_NODESERVICES_TIMEOUT     = 60 * 30;
	/**
	 * Timeout passed to getToolAsResource for user preferences; node services get 1800, which is
	 * 180 times this value.
	 */
	private static final int LAUNCH_USERPREFERENCE_TIMEOUT   = 10;

	/**
	 * Property key under which a start LDN is placed before launching a tool.
	 */
	private static final String LDNs = "LDNs";
	/**
	 * Property key for the MO class the search tool is asked to look for.
	 */
	private static final String MOCLASS = "MOCLASS";


	public ToolServicesImpl( Launchable parent,
			LauncherInterface launcher,
			Configuration parameterHandler ) {
		myParentLaunchable = parent;
		myLauncher = launcher;
		myConfiguration = parameterHandler;
		
		// The address is read once here, so every later launch uses the value the configuration
		// returned at construction.
		myHostName = myConfiguration.getAddress();

		myNodeServices = null;  // Lazy start of resources.
		MoPropLog.logger().log( Level.INFO, "" );
	}

	/**
	 * Supplying non-null services here makes the getters return them without any launch; passing
	 * null keeps the lazy launch.
	 */
	public ToolServicesImpl( Launchable parent,
			LauncherInterface launcher,
			Configuration parameterHandler,
			NodeServices aNodeServices,
			UserPreferencesI aUserPrefService       ) {
		// Chaining runs first so that its null assignment of myNodeServices cannot overwrite the
		// handles set on the next lines.
		this( parent, launcher, parameterHandler );

		myNodeServices      = aNodeServices;
		myPreferenceService = aUserPrefService;
	}


	public List<String> getHyperToolNames() {
		MoPropLog.logger().log( Level.INFO, "" );
		List<String> toolNameList = new LinkedList<String>();
		// Keeps configuration order, so the names come back in the same order as getHyperTools
		// lists them.
		for ( Tool tool : myConfiguration.getHyperTools() ) {
			toolNameList.add( tool.getName() );
		}
		return toolNameList;
	}

	/* (non-Javadoc)
	 * @see se.elnolia.cello.emt.motools.common.toolservices.ToolServices#startMoSearchTool(java.lang.String, java.lang.String)
	 */
	public LdnSelector startMoSearchTool( String aStartPointLdn,
										  String moClassToSearchFor ) throws StartFailureException {

		MoPropLog.logger().log( Level.INFO, "" );
		Launchable launchedTool;
		Properties props = myConfiguration.getSupersedingProperties();
		// Null arguments leave any LDNs or MOCLASS value already present in the superseding
		// properties in place.
		if (aStartPointLdn != null) props.setProperty( LDNs,  aStartPointLdn );
		if (moClassToSearchFor != null) props.setProperty( MOCLASS,  moClassToSearchFor );

        String port = myConfiguration.getPort();
        // An httpPort already in the superseding properties wins; for example, if they hold
        // httpPort and the configuration port is a different value, the configured port is
        // ignored, and a null port adds nothing.
        if ( !props.containsKey( "httpPort" ) && port != null ) {
                props.setProperty( "httpPort",  port );
        }
        
		final Tool moSearchTool = myConfiguration.getMoSearchTool();
		// This check sits outside the try, so the caller gets this message directly rather than a
		// wrapped cause.
		if ( moSearchTool == null ) {
			MoPropLog.logger().log( Level.INFO, "The hyper tool to start, MoSearch, was not found in the configuration." );
			throw new StartFailureException( "The Search MO tool is not properly defined." );
		}
		try {
			launchedTool = LaunchHandler.getTool( myLauncher,
												  moSearchTool.getConfigFile(),
												  myHostName,
												  props,
												  myParentLaunchable);
			MoPropLog.logger().log( Level.INFO, " after LaunchHandler.getTool(...)." );
			// If the launched tool is not an LdnSelector, the ClassCastException is caught below
			// and rethrown as StartFailureException.
			LdnSelector moSearchLaunchable = (LdnSelector) launchedTool;
			return moSearchLaunchable;
		} catch ( Exception e ) {
			MoPropLog.logger().warning( "Launch Search MO Error. " + e.getMessage() );
			throw new StartFailureException( e );
		}
	}
	
	/* (non-Javadoc)
	 * @see se.elnolia.cello.emt.motools.common.toolservices.ToolServices#getNodeServices()
	 */
	public NodeServices getNodeServices() throws StartFailureException {

		MoPropLog.logger().log( Level.INFO, "" );
		// Only the first successful call launches; later calls return the cached handle without
		// touching the launcher.
		if (myNodeServices == null) {
			try {
				Tool nodeServTool = myConfiguration.getNodeServicesTool();
				Properties props = myConfiguration.getSupersedingProperties();
				// The handle is stored before the check below, so if that check throws, the handle
				// stays cached and a later call returns it without relaunching.
				myNodeServices = (NodeServices) LaunchHandler.getToolAsResource( myLauncher,
						nodeServTool.getConfigFile(),
						myHostName,
						props,
						myParentLaunchable,
						LAUNCH_NODESERVICES_TIMEOUT
				);
				// Reading the root MO's LDN exercises the new handle; any exception here goes to
				// the catch and is wrapped.
				MoPropLog.logger().log( Level.INFO, "Success launching NodeServices. Test: Root Mo=" +
				myNodeServices.getNode().getCmService().getRootMo().getLdn() );
			} catch ( Exception e ) {
				MoPropLog.logger().warning( "Launch NodeServices Error. " + e.getMessage() );
				throw new StartFailureException( e );
			}
		}

		return myNodeServices;
	}


	/* (non-Javadoc)
	 * @see se.elnolia.cello.emt.motools.common.toolservices.ToolServices#getUserPreferenceServices()
	 */
	public UserPreferencesI getUserPreferenceServices() throws StartFailureException {
		MoPropLog.logger().log( Level.INFO, "" );
		// Same lazy pattern as getNodeServices, with the shorter timeout.
		if ( null == myPreferenceService ) {
			MoPropLog.logger().log( Level.INFO, "myPreferenceService was null. Will fetch one." );
			try {
				Tool prefServTool = myConfiguration.getUserPreferenceTool();
				Properties props = myConfiguration.getSupersedingProperties();
				myPreferenceService = (UserPreferencesI) LaunchHandler.getToolAsResource( myLauncher,
																					 	prefServTool.getConfigFile(),
																					 	myHostName,
																					 	props,
																					 	myParentLaunchable,
																					 	LAUNCH_USERPREFERENCE_TIMEOUT
																						);
				// Reading one preference tests the handle; as with node services, the handle is
				// already cached if this throws.
				MoPropLog.logger().log( Level.INFO, "Success launching UserPreferenceServices. testing:"
						+ myPreferenceService.getPreference( "testing", "testvalue" ) );
			} catch ( Exception e ) {
				MoPropLog.logger().warning( "Launch UserPreferenceServices Error:" + e.getClass()
						+ "    Message:" + e.getMessage() );
				throw new StartFailureException( e );
			}
		}

		return myPreferenceService;
	}
	
	/* (non-Javadoc)
	 * @see se.elnolia.cello.emt.motools.common.toolservices.ToolServices#startHyperTool(java.lang.String, java.lang.String)
	 */
	public void startHyperTool(String hyperToolName, String aLdn) throws StartFailureException {

		MoPropLog.logger().log( Level.INFO, "" );
		// Adds the LDN to the superseding properties, unless aLdn is null.
		Properties props = myConfiguration.getSupersedingProperties();	/* Start with all given parameter values */
		if (aLdn != null) props.setProperty( LDNs,  aLdn );
		List<Tool> hyperToolList = myConfiguration.getHyperTools();
		for ( Tool hyperTool : hyperToolList ) {
			// Names match exactly and case-sensitively; if two configured tools share a name, only
			// the first is launched.
			if ( hyperTool.getName().equals( hyperToolName ) ) {
				MoPropLog.logger().log( Level.INFO, " before LaunchHandler.launchTool(...)." +
						" hyperTool.getConfigFile()=" + hyperTool.getConfigFile() );
				// This call has no try block, so anything it throws reaches the caller unwrapped.
				LaunchHandler.launchTool( myLauncher, hyperTool.getConfigFile(), myHostName,
							props, myParentLaunchable );
				MoPropLog.logger().log( Level.INFO, " after LaunchHandler.launchTool(...)." );
				return;
			}
		}
		/* Here means that the tool could not be found in configuration */
		MoPropLog.logger().log( Level.INFO, "The hyper tool to start was not found in the configuration." );
		// Reached only when no configured hyper tool has the requested name.
		throw new StartFailureException( "The tool " + hyperToolName + " is not defined as a hyper tool." );
	}

	/* (non-Javadoc)
	 * @see se.elnolia.cello.emt.motools.common.toolservices.ToolServices#startHyperTool(java.lang.String, java.util.Properties)
	 */
	public void startHyperTool(String hyperToolName, Properties aProps) throws StartFailureException {

		// The caller's properties are used as given: no superseding properties, no LDN key and no
		// logging before the launch.
		Properties props = aProps;
		List<Tool> hyperToolList = myConfiguration.getHyperTools();
		for ( Tool hyperTool : hyperToolList ) {
			if ( hyperTool.getName().equals( hyperToolName ) ) {
				LaunchHandler.launchTool( myLauncher, hyperTool.getConfigFile(), myHostName,
							props, myParentLaunchable );
				return;
			}
		}
		/* Here means that the tool could not be found in configuration */
		MoPropLog.logger().log( Level.INFO, "The hyper tool to start was not found in the configuration." );
		throw new StartFailureException( "The tool " + hyperToolName + " is not defined as a hyper tool." );
	}

	/* (non-Javadoc)
	 * @see se.elnolia.cello.emt.motools.common.toolservices.ToolServices#runHelp(java.lang.String, java.lang.String)
	 */
	public void runHelp( String aDocTitle, String aSectionTag ) {
		// Properties rejects null values, so aDocTitle and aSectionTag must both be non-null.
		Properties props = myConfiguration.getSupersedingProperties();
		props.setProperty( "DOC_TITLE",  aDocTitle );
		props.setProperty( "SECTION_TAG",  aSectionTag );

		// Unlike the other launches, this uses the configured help application directly rather
		// than a Tool's config file, and it declares no failure to the caller.
		LaunchHandler.launchToolAsResource( myLauncher,
											myConfiguration.getHelpApplication(),
											myHostName,
											props,
											myParentLaunchable );
	}

	/* (non-Javadoc)
	 * @see se.elnolia.cello.emt.motools.common.toolservices.ToolServices#exit()
	 */
	public void exit() {
		// Delegates to the parent launchable, which was given at construction.
		myParentLaunchable.exit();
	}

	/* (non-Javadoc)
	 * @see se.elnolia.cello.emt.motools.common.toolservices.ToolServices#sendEmNotification(java.lang.String, java.lang.String, java.lang.Object, long, long, java.lang.Object)
	 */
	public void sendEmNotification( String type,
									final String message,
									final Object userObject,
									final long sequenceNumber,
									final long timestamp,
									final Object source ) {
		// If the launcher does not implement the notification interface, the notification is
		// dropped without any error.
		if ( myLauncher instanceof EmNotificationServiceInterface ) {
			((EmNotificationServiceInterface) myLauncher).sendNotification( new EmEventInterface() {
				private static final long serialVersionUID = 0L;
	
				// Each getter returns a value captured from the call's arguments; type is captured
				// too, so it must not be reassigned in this method.
				public String getMessage() { return message; }
				public long getSequenceNumber() { return sequenceNumber; }
				public long getTimestamp() { return timestamp; }
				public String getType() { return type; }
				public Object getUserData() { return userObject; }
				public Object getSource() { return source; }
			} );
		}
	}

	/** Gives the configuration given at startup
	 * 
	 * @return The configuration given at startup.
	 */
	public Configuration getConfiguration() {
		return myConfiguration;
	}
}
