/*
 * Launch-pad entry point for MO Search: run builds the configuration from the launch properties,
 * init wires tool services, node services, start MO, model, facade and GUI, and reuse later points
 * the same running tool at new LDNs. A one-count latch ties these steps together, so reuse and
 * setLdnSelectionListener wait until init has finished or exit has been called. The stored
 * parameters object is kept across calls, and each reuse merges the new properties into it.
 */
package se.elnolia.cello.emt.mosearch;

import java.awt.Image;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;

import se.elnolia.cello.emt.mosearch.model.MoSearchModel;
import se.elnolia.cello.emt.mosearch.model.MoSearchModelFactory;
import se.elnolia.cello.emt.mosearch.view.gui.MoSearchGUI;
import se.elnolia.cello.emt.moti.LdnSelectionListener;
import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.momodel.StartMo;
import se.elnolia.cello.emt.motools.common.momodel.StartMoFactory;
import se.elnolia.cello.emt.motools.common.toolservices.StartFailureException;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServicesFactory;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.utils.guihelper.IconHelper;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;
import se.elnolia.security.launcher.ProgressListenerInterface;
import se.elnolia.security.launcher.ProgressUpdaterInterface;

/**
 * <code>MoSearchToolImpl</code> is the implementation of the MoSearchTool 
 * interface to be used by the LaunchPad.
 * 
 */
public class MoSearchToolImpl implements MoSearchTool, ProgressUpdaterInterface {

	private LauncherInterface myLauncher;
	private MoSearch myMoSearch = null;
	private NodeServices myNodeServices;
	private Configuration myConfiguration;
	private Properties myParameters;
	private MoSearchModel mySearchModel;
	private MoSearchGUI myView;
	/**
	 * Counted down at the end of init and in exit; methods that need the model wait on it.
	 */
	private CountDownLatch isInitialized;
	private ProgressListenerInterface listener = null;
	private boolean isToolStarted = false;

	/**
	 * Constructs a MoSearchTool
	 */
	public MoSearchToolImpl() {
		MoSearchLog.logger().info("MoSearchToolImpl" + " constructor");
		isInitialized = new CountDownLatch(1);
	}
	
	/* (non-Javadoc)
	 * @see se.elnolia.security.launcher.ReusableLaunchable#reuse(java.lang.String, java.util.Properties, se.elnolia.security.launcher.LauncherInterface, se.elnolia.security.launcher.Launchable)
	 */
	public void reuse(String hostName, Properties parameters,
			LauncherInterface launcher, Launchable parent) {
		try {
			// Blocks until init has finished or exit was called, because reuse needs the node
			// services and view that init sets up.
			isInitialized.await();
		} catch (InterruptedException e) {
			MoSearchLog.logger().severe("await statement was interrupted");
			throw new RuntimeException(e.getMessage());
		}
		MoSearchLog.logger().info("MO Search reuse called with LDNs: " + parameters.getProperty("LDNs"));
		// The previous MOCLASS is dropped first, so a class filter applies only when the new
		// properties carry one; putAll then overwrites older values in the stored properties
		// object itself.
		myParameters.remove("MOCLASS");
		Properties props = myParameters;
		props.putAll(parameters);
		// E.g. LDNs "A=1;B=2" gives a configuration whose LDN is "A=1"; missing or empty LDNs give
		// ManagedElement=1.
		myConfiguration = MoSearchConfigImplFactory.createConfigurationHandler(props);
		// Hands on the node services obtained during init.
		ToolServices toolServices = ToolServicesFactory.createToolServices(this,launcher, myConfiguration,myNodeServices,null);		
		modelChanged(toolServices, myConfiguration);
	}
	
	@Override
	public String toString() {
		String name = "";
		// Until a successful start the fixed default title is used; afterwards it is the manager
		// title and application name joined by " - ".
		if(isToolStarted && myConfiguration != null){
			name = myConfiguration.getManagerTitle() + " - " + myConfiguration.getCustomApplName();
		}else{
			name = "Element Manager - Search MO";
		}
		return name;
	}

	public void exit() {
		// Also releases any waiting thread when exit comes from a failed init.
		isInitialized.countDown();
		if (null != mySearchModel)
			mySearchModel.exit();
		if (null != myView)
			myView.exit();
		// myLauncher is set in run, so exit relies on run having been called.
		myLauncher.onExit(this);
	}

	public boolean reconnect(String hostname, Properties arguments) {
		return true;
	}

	@Override
	public void run(String hostname, Properties arguments,
	        LauncherInterface launcher, Launchable parent) {

		MoSearchLog.logger().info("MoSearch called with properties: " + (arguments == null ? "null" : arguments.toString()));
		myLauncher = launcher;
		myParameters = arguments;
		myConfiguration = MoSearchConfigImplFactory
				.createConfigurationHandler(arguments);
		// The progress listener, set earlier through setProgressListener, is closed once init
		// returns, whether the start succeeded or not.
		init();
		listener.close();
	}

	@Override
	public void setLdnSelectionListener(LdnSelectionListener listener) {
		try {
			isInitialized.await();
		} catch (InterruptedException e) {
			MoSearchLog.logger().severe("await statement was interrupted");
	        throw new RuntimeException(e.getMessage());
        }
	    myMoSearch.setLdnSelectionListener(listener);
    }

	@Override
	public void modelChanged(ToolServices toolServices, Configuration configuration) {
	    // The model is updated first, then the view is refreshed so it reflects the new start MO.
	    myMoSearch.modelChanged(toolServices, configuration);
		myView.updateUI(true);
	}
	
	/**
	 * Delegate the init method onto the MoSearch
	 */
	private void init() {

		// Order matters: node services feed the start MO, the model needs the start MO, and the
		// view must be added to the model before showUI, which calls that view.
		ToolServices toolServices = ToolServicesFactory.createToolServices(this,myLauncher, myConfiguration);
		try {
			// Get Node services
			myNodeServices = toolServices.getNodeServices();
			StartMo startMo = StartMoFactory.createStartMo(myNodeServices, myConfiguration.getLdn());
			mySearchModel = MoSearchModelFactory.createMoSearchModel(toolServices, myConfiguration, startMo);
			myMoSearch = MoSearchFactory.createMoSearch(mySearchModel);
			myView = new MoSearchGUI(mySearchModel);
			mySearchModel.addView(myView);
			mySearchModel.showUI();
			isToolStarted = true;
		} catch (StartFailureException e) {
			MoSearchLog.logger().warning("An error occured while Search tried to initiate contact with the node. Exiting.");
			displayErrorMsg("Search MO could not start","An error occured while trying to initiate contact with the node.",e);
			exit();
		} catch (Exception e) {
			MoSearchLog.logger().warning("An error occured while Search tried to initiate contact with the node. Exiting.");
			displayErrorMsg("Search MO could not start","An error occured while trying to initiate contact with the node.",e);
			exit();
		}
		// Also reached after a failed start; counting down a latch already at zero has no effect.
		isInitialized.countDown();
	}

	/**
	 * Display error message dialog after failing to start Neal or NodeServices.
	 *  @param heading Heading text
	 *  @param msg error message
	 *  @param e the cause
	 */
	private void displayErrorMsg(String heading, String msg, Exception e) {
		//If the GUI is shown already show the error message as a dialog box on top of it,
		//otherwise show the dialog box in an invisible frame with it's icon set to the tool icon.
		if (myView != null && myView.isVisible()) {
			// A visible GUI becomes the parent of the dialog.
			MessageDialogFactory.createMessageDialog(heading, msg, e, true, myView).setVisible(true);
		} else {
			JFrame invisibleFrame = null;
			String iconPath = myParameters.getProperty("TOOL_ICON");
			// Without a visible GUI, a never-shown frame carries the tool icon; if TOOL_ICON is
			// missing or empty the dialog gets a null parent.
			if (null != iconPath && iconPath.length() > 0) {
				Image im = new IconHelper().getIconImage(iconPath);
				invisibleFrame = new JFrame();
				invisibleFrame.setIconImage(im);
			}
			MessageDialogFactory.createMessageDialog(heading, msg, e, true, invisibleFrame).setVisible(true);
		}
	}

	@Override
	public void setProgressListener(ProgressListenerInterface listener) {
		// Has to be set before run, which closes this listener.
		this.listener = listener;
	}
}
