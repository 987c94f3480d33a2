/*
 * Standalone counterpart of the embedded container. For one LDN it creates its own ToolServices
 * from the launcher, configuration, node services and user preferences, then builds and wires the
 * model, controller and full view. getLdn reports a key that combines the LDN with any selected
 * action and attribute names from the configuration, so the same LDN opened with different
 * selections yields different keys. doStart shows the view through the controller, doStop logs and
 * makes the view exit, and a model exit is reported to the listener.
 */
package se.elnolia.cello.emt.moproperties;

import java.util.ListIterator;

import se.elnolia.cello.emt.moproperties.controller.MoPropertiesController;
import se.elnolia.cello.emt.moproperties.controller.MoPropertiesControllerFactory;
import se.elnolia.cello.emt.moproperties.model.MoPropertiesModel;
import se.elnolia.cello.emt.moproperties.model.MoPropertiesModelFactory;
import se.elnolia.cello.emt.moproperties.model.MoPropertiesModelListener;
import se.elnolia.cello.emt.moproperties.view.MoPropertiesView;
import se.elnolia.cello.emt.moproperties.view.MoPropertiesViewFactory;
import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServicesFactory;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.userpreferences.UserPreferencesI;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

public class LdnMvcContainerImpl implements LdnMvcContainer, MoPropertiesModelListener {

	private String myLdn;
	private NodeServices myNodeServices;
	private UserPreferencesI myUserPreferences;
	private ToolServices myToolServices;
	private Configuration myConfiguration;
	
	private MoPropertiesModel myMoPropertiesModel = null;
	private MoPropertiesController myMoPropertiesController = null;
	private MoPropertiesView myMoPropertiesView = null;
	
	private Launchable myParentLaunchble= null;
	private LauncherInterface myLauncher= null;
	
	private LdnMvcContainerListener myLdnMvcContainerListener = null;


	
	public LdnMvcContainerImpl(String anLdn,NodeServices aNodeServices,UserPreferencesI aUserPrefService,Configuration aConfiguration,Launchable parentLaunchble,LauncherInterface theLauncher, LdnMvcContainerListener aListener) {
		
		myLdn = anLdn;
		myNodeServices=aNodeServices;
		myUserPreferences=aUserPrefService;
		myConfiguration = aConfiguration;
		myParentLaunchble=parentLaunchble;
		myLauncher=theLauncher;
		myLdnMvcContainerListener = aListener;
		
		initModelViewControllerStructure();
	}

	@Override
	public void activate() {
	}

	@Override
	public void doStart() {
		myMoPropertiesController.showUIView(true);

	}

	@Override
	public void doStop() {
		MoPropLog.logger().info("Stop MoProperties " + myLdn);
		if (myMoPropertiesView != null)
			myMoPropertiesView.exit();
	}

	@Override
	public String getLdn() {
		return getContainerKey();
	}

	private void initModelViewControllerStructure() {
		//use factories to create the M,V and C objects
		myToolServices = ToolServicesFactory.createToolServices(myParentLaunchble,myLauncher,myConfiguration,myNodeServices,myUserPreferences);
		
		myMoPropertiesModel = MoPropertiesModelFactory.createMoPropModel(myLdn,
				myToolServices, myConfiguration,this);
		myMoPropertiesController = MoPropertiesControllerFactory
				.createMoPropController(myMoPropertiesModel);
		myMoPropertiesView = MoPropertiesViewFactory
				.createMoPropertiesView(myMoPropertiesController,
						myMoPropertiesModel);
		//connect the C+model to the V
		myMoPropertiesController.setView(myMoPropertiesView);
		
		// Information to the V that it should create its UI-objects
		myMoPropertiesView.initialize();
		
		//connect the M with the V
		myMoPropertiesModel.addUiView(myMoPropertiesView);
		
	}
	
	/**
	 * Returns the bare LDN only when both the attribute list and the action name are null.
	 * Otherwise every part is followed by a space, with the action before the attributes, and null
	 * attribute entries are skipped. Example: LDN "A=1", action "restart" and attributes [x, y]
	 * give "A=1 restart x y ". With MoPropConfiguration the attribute list is never null, so the
	 * key there always ends in a space.
	 */
	private String getContainerKey(){
		if (myConfiguration.getSelectedAttrNames() == null && myConfiguration.getSelectedActionName() == null){
			return myLdn;
		}
		StringBuffer containerKeyBuffer = new StringBuffer();
		containerKeyBuffer.append(myLdn +" ");
		if (myConfiguration.getSelectedActionName() != null){
			containerKeyBuffer.append(myConfiguration.getSelectedActionName()+ " ");
		}
		if (myConfiguration.getSelectedAttrNames() != null){
			ListIterator<String> it = myConfiguration.getSelectedAttrNames().listIterator();
			while (it.hasNext()) {
				String attr = it.next();
				if (attr != null){
					containerKeyBuffer.append(attr + " ");
				}
			}
		}
		return containerKeyBuffer.toString();
 	}

	@Override
	public void onMoPropertiesModelExit() {
		if (myLdnMvcContainerListener != null) {
			myLdnMvcContainerListener.onLdnMvcContainerExit(this);
		}
		
	}
}
