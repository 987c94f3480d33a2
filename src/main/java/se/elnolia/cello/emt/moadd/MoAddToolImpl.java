package se.elnolia.cello.emt.moadd;

import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;

import se.elnolia.cello.emt.moadd.model.MoAddModel;
import se.elnolia.cello.emt.moadd.model.MoAddModelFactory;
import se.elnolia.cello.emt.moadd.view.MoAddView;
import se.elnolia.cello.emt.moadd.view.MoAddViewFactory;
import se.elnolia.cello.emt.moti.LdnSelectionListener;
import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.momodel.ParentMo;
import se.elnolia.cello.emt.motools.common.momodel.ParentMoFactory;
import se.elnolia.cello.emt.motools.common.toolservices.StartFailureException;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServicesFactory;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

/**
 * Launcher entry point that wires configuration, node services, model and view, then releases
 * waiters on the latch.
 */
public class MoAddToolImpl implements MoAddTool {

    // Node services
    private NodeServices nodeServices;

    // Configuration from the Launcher
    private Configuration myConfigurationHandler = null;
    // parameters from the Launcher (input properties)
    private Properties myParameters = null;
    // holds an implementation of the LauncherInterface
    private LauncherInterface launcher;

    // the Model
    private MoAddModel myAddModel;

    // initialization flag
    private CountDownLatch isInitialized;
    // the tool is started flag
    private boolean isToolStarted = false;

    public MoAddToolImpl() {
        super();
        // Counted down once by run or exit so setLdnSelectionListener cannot reach the model
        // before it exists.
        isInitialized = new CountDownLatch(1);
    }

    @Override
    public String toString() {
        String name = "";

        // The configured title is used only after the GUI started successfully; otherwise a fixed
        // default name is shown.
        if (isToolStarted && myConfigurationHandler != null) {
            name = myConfigurationHandler.getManagerTitle() + " - " + myConfigurationHandler.getCustomApplName();
        } else {
            name = "Element Manager - Add MO";
        }
        return name;

    }

    /**
     * Closes the UI screen and exit the application.
     */
    @Override
    public void exit() {
        // decrease the latch
        isInitialized.countDown();
        MoAddLog.logger().log(Level.INFO, "Call the launcher exit method");
        // The model is null when exit is reached before run created it, such as on node services
        // failure.
        if (myAddModel != null) {
            myAddModel.exit();
        }
        // Assumes run has set the launcher; calling exit before run throws NullPointerException.
        launcher.onExit(this);
    }

    @Override
    public boolean reconnect(final String hostname, final Properties parameters) {
        // nothing to do here.
        return true;

    }

    /**
     * start method called from the launcher Instantiate the necessary objects
     * for the application.
     */
    @Override
    public void run(final String hostname, final Properties parameters, final LauncherInterface launcher,
            final Launchable parent) {

        // The properties are logged as given, and a null set is logged as "null".
        MoAddLog.logger().info("MoAdd called with properties: " + (parameters == null ? "null" : parameters.toString()));
        /**
         * Launcher initializations
         */
        this.launcher = launcher; // Reference to the launcher

        this.myParameters = parameters;

        /***********************************************************************
         * Component initializations.
         **********************************************************************/

        // Implementation for the configuration interface.
        MoAddLog.logger().log(Level.INFO, "Creates the Configuration");
        // Configuration must exist before tool services, which take it as a dependency.
        myConfigurationHandler = MoAddConfigImplFactory.createConfigurationHandler(myParameters);

        // Implementation for the tool services interface.
        MoAddLog.logger().log(Level.INFO, "Creates the ToolServices");
        ToolServices toolServices = ToolServicesFactory.createToolServices(this, launcher,
                myConfigurationHandler);

        // try to start the NODE services
        try {
            MoAddLog.logger().log(Level.INFO, "Creates the NodeServices");
            nodeServices = toolServices.getNodeServices();

        } catch (StartFailureException e) {

            MoAddLog.logger().log(Level.SEVERE, "Could not start Node Services");
            MessageDialogFactory.createMessageDialog("Add MO start failure.",
                    "No contact with the node was established.", e, true, null).setVisible(true);
            // exit counts the latch down, so waiting listener callers are released even though no
            // model exists.
            exit();
            // Returning here also skips the second countDown at the end of run.
            return;
        }

        // Creates the parent MO.
        MoAddLog.logger().log(Level.INFO, "Creates the StartMO");
        // The parent MO is rooted at the LDN from the configuration properties.
        ParentMo parentMo = ParentMoFactory.createParentMo(nodeServices, myConfigurationHandler
                .getLdn());

        // creates the Model
        MoAddLog.logger().log(Level.INFO, "Creates the MoAddModel");
        myAddModel = MoAddModelFactory.createMoAddModel(toolServices, myConfigurationHandler,
                parentMo);

        // creates the view component of MVC pattern.
        MoAddLog.logger().log(Level.INFO, "Creates the GUI");
        MoAddView myGUI = MoAddViewFactory.createMoAddView();
        // set the model in the view
        myGUI.setModel(myAddModel);
        // add the ui view in the root model part
        myAddModel.addUiView(myGUI);

        try {
            MoAddLog.logger().log(Level.FINE, "Initializes the GUI");
            myGUI.initialize();

            if (null != myGUI) {
                myGUI.showUI(true);
            }

            // mark that tool is started
            isToolStarted = true;
        } catch (RuntimeException re) {
            MoAddLog.logger().log(Level.SEVERE, "not possible to start Add MO");
            // Start failure shuts down through tool services, and the latch is still released
            // below.
            myAddModel.getToolServices().exit();
            MessageDialogFactory.createMessageDialog("Not posible to start Add MO.", re, false, null).setVisible(true);
        }
        // allow setting of LdnSelectionListener
        isInitialized.countDown();

        return;
    }

    @Override
    public void setLdnSelectionListener(LdnSelectionListener listener) {

        try {
            // Blocks until run finishes or exit is called.
            isInitialized.await();
        } catch (InterruptedException e) {
            MoAddLog.logger().severe("await call was interrupted");
            // The interrupt status is not restored, and only the message of the cause is kept.
            throw new RuntimeException(e.getMessage());
        }
        // The model is null after a node services failure, and then no listener is kept.
        if (myAddModel != null) {
            myAddModel.setLdnSelectionListener(listener);
        }
    }
}
