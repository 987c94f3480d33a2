/*
 * Wraps another ToolServices and forwards seven of its calls unchanged, so a subclass only
 * overrides the calls it wants to alter. startHyperTool with Properties, exit and getConfiguration
 * are not implemented here, so each concrete subclass must supply them itself. The wrapped
 * instance is set once in the constructor and never replaced.
 */
package se.elnolia.cello.emt.motools.common.toolservices;

import java.util.List;

import se.elnolia.cello.emt.moti.LdnSelector;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.userpreferences.UserPreferencesI;

public abstract class ToolServicesDecorator implements ToolServices {
	/**
	 * The wrapped services; nothing checks it for null, so a null here makes every forwarded call
	 * fail with NullPointerException.
	 */
	private ToolServices myToolServ = null;
	
	public ToolServicesDecorator( ToolServices toolServ ) {
		myToolServ = toolServ;
	}
	
	public List<String> getHyperToolNames() {
		return myToolServ.getHyperToolNames();
	}

	public LdnSelector startMoSearchTool( String aStartPointLdn, String moClassToSearchFor ) throws StartFailureException {
		return myToolServ.startMoSearchTool( aStartPointLdn, moClassToSearchFor );
	}

	public NodeServices getNodeServices() throws StartFailureException {
		return myToolServ.getNodeServices();
	}

	public UserPreferencesI getUserPreferenceServices() throws StartFailureException {
		return myToolServ.getUserPreferenceServices();
	}

	public void startHyperTool( String aToolName, String aStartPointLdn ) throws StartFailureException {
		myToolServ.startHyperTool( aToolName, aStartPointLdn );
	}

	public void runHelp( String aDocTitle, String aSectionTag ) {
		myToolServ.runHelp( aDocTitle, aSectionTag );
	}
	
	public void sendEmNotification( String type,
			final String message,
			final Object userObject,
			final long sequenceNumber,
			final long timestamp,
			final Object source ) {
		myToolServ.sendEmNotification( type, message, userObject, sequenceNumber, timestamp, source);
	}
	
}
