/*
 * Declares what a hosted tool can ask of its environment: list and start hyper tools by name,
 * start an MO search tool that hands back an LdnSelector, obtain node and user-preference
 * services, open help, send EM notifications, exit, and read the configuration. The start methods
 * and the two service getters declare StartFailureException; the other methods declare no checked
 * exception.
 */
package se.elnolia.cello.emt.motools.common.toolservices;

import java.util.List;
import java.util.Properties;

import se.elnolia.cello.emt.moti.LdnSelector;
import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.userpreferences.UserPreferencesI;

public interface ToolServices {

	public List<String> getHyperToolNames();
	public LdnSelector startMoSearchTool( String aStartPointLdn, String moClassToSearchFor ) throws StartFailureException;
	public void startHyperTool( String aToolName, String aStartPointLdn ) throws StartFailureException;
	public void startHyperTool( String aToolName, Properties aProps ) throws StartFailureException;
	public NodeServices getNodeServices() throws StartFailureException;
	public void runHelp( String aDocTitle, String aSectionTag );
	public UserPreferencesI getUserPreferenceServices() throws StartFailureException;
	public void sendEmNotification( String type,
									final String message,
									final Object userObject,
									final long sequenceNumber,
									final long timestamp,
									final Object source );
	public void exit();
	
	public Configuration getConfiguration();
}
