package se.elnolia.cello.emt.motools.common.toolservices;

import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.userpreferences.UserPreferencesI;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

public abstract class ToolServicesFactory {
	/**
	 * While non-null, every createToolServices call returns this same instance and ignores its
	 * arguments.
	 */
	private static ToolServices myStubbedToolServices = null; /**< static StubbedToolServices if used else null */  
	
	/** Creates a ToolServices or returns a previously stubbed ToolServices
	 * 
	 * @param parent
	 * @param launcher
	 * @param parameterHandler
	 * @param aNodeServices   stubbed node services
	 * @return a ToolServices or a stubbed ToolServices
	 */
	public static ToolServices createToolServices( Launchable parent,
			LauncherInterface launcher,
			Configuration parameterHandler,
			NodeServices aNodeServices,
		    UserPreferencesI aUserPrefService       ) {
		// The stub takes precedence over the given services, so tests see one shared instance.
		if ( myStubbedToolServices == null ) {  // normal behavior
			return new ToolServicesImpl( parent, launcher, parameterHandler, aNodeServices, aUserPrefService );
		} else { // stubbed test behavior
			return myStubbedToolServices;
		}
	}
	
	/** Creates a ToolServices or returns a previously stubbed ToolServices
	 * 
	 * @param parent
	 * @param launcher
	 * @param parameterHandler
	 * @return a ToolServices or a stubbed ToolServices
	 */
	public static ToolServices createToolServices( Launchable parent,
													LauncherInterface launcher,
													Configuration parameterHandler ) {
		// Passing null services makes ToolServicesImpl start node and preference services lazily
		// on first use.
		return createToolServices(parent, launcher, parameterHandler, null, null );
	}

	/** only used by test, set a stubbed ToolServices that will be returned by
	 * createToolServices() instead of creating a ToolServicesImpl
	 *  
	 * @param stubbedToolServices  a stubbed ToolServices, if null a ToolServicesImpl will be created on createToolServices()
	 */
	static void setStubbedToolServices( ToolServices stubbedToolServices) {
		// Package-private so only code in this package can swap the stub; passing null restores
		// normal creation.
		myStubbedToolServices = stubbedToolServices;
	}
	 
}
