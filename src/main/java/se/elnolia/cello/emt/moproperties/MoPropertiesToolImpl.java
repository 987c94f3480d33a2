package se.elnolia.cello.emt.moproperties;

import java.awt.Image;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.JFrame;

import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.momodel.ActionModel;
import se.elnolia.cello.emt.motools.common.momodel.AttributeModel;
import se.elnolia.cello.emt.motools.common.momodel.MoModel;
import se.elnolia.cello.emt.motools.common.momodel.MoModelImpl;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServicesFactory;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.userpreferences.UserPreferencesI;
import se.elnolia.cello.emt.utils.guihelper.IconHelper;
import se.elnolia.cello.emt.utils.guihelper.MessageDialog;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.cello.mimparser.MomAction;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

/**
 * This Class contains method calls for invoking the course methods for MO
 * Properties functionality.
 * 
 */
public class MoPropertiesToolImpl implements MoPropertiesTool, LdnMvcContainerListener {

    private static final String ADDRESS = "address";
    private static final String PORT = "httpPort";

    private LauncherInterface launcher;
    private static String myAddress = null;

    private static String myPort = null;

    private int myNrOfRunCalls = 0;

    private int myNrOfReuseCalls = 0;

    private LinkedHashMap<String, LdnMvcContainer> myLdnMvcContainerMap = null;

    private LdnMvcContainer myActiveLdnMvcContainer = null;

    private NodeServices myNodeServices = null;

    private UserPreferencesI myUsersPreferences = null;

    // Note!
    // There is only one configuration handler instance
    // for all ldns!
    private Configuration myConfigurationHandler = null;

    private Properties myParameters = null;

    private JFrame myInvisibleFrame = null;

    private String myContainerKey = "";

    private boolean isToolStarted = false;
    // Public methods

    /*
     * (non-Javadoc)
     *
     * @see
     * se.elnolia.security.launcher.Launchable#exit()
     */
    @Override
    public void exit() {

        MoPropLog.logger().info("");

        try {

            if (myLdnMvcContainerMap != null) {
                MoPropLog.logger().info("MoProperties mvcContainer size= " + myLdnMvcContainerMap.size());
                LdnMvcContainer mvcContainer = null;
                // Keys are copied to an array first because doStop may lead back into
                // onLdnMvcContainerExit, which removes entries from this map while the loop runs.
                final Object keys[] = myLdnMvcContainerMap.keySet().toArray();

                for (int n = 0; n < keys.length; n++) {
                    MoPropLog.logger().info("MoProperties mvcContainer keys[" + n + "]=" + keys[n].toString());
                    mvcContainer = myLdnMvcContainerMap.get(keys[n]);
                    mvcContainer.doStop();
                }
                // Clearing the map makes a second exit call skip the stop loop, but
                // launcher.onExit below still runs on every call.
                myLdnMvcContainerMap = null;
            }

        } catch (final Exception x) {
            MoPropLog.logger().severe("Failed to close down MoProperties. Stacktrace:" + MoPropLog.stackToString(x));
        }

        // Runs even when stopping a container failed, so the launcher is always told this tool has
        // ended.
        launcher.onExit(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * se.elnolia.security.launcher.Launchable#reconnect(java.lang.String,
     * java.util.Properties)
     */
    @Override
    public boolean reconnect(final String hostName, final Properties parameters) {
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * se.elnolia.security.launcher.Launchable#toString()
     */
    @Override
    public String toString() {
        // Before run has completed, the fixed title is returned because the configuration handler
        // may not be built yet.
        String name = "";

        if (isToolStarted && myConfigurationHandler != null) {
            name = myConfigurationHandler.getManagerTitle() + " - "
                    + myConfigurationHandler.getCustomApplName();
        } else {
            name = "Element Manager - MO Properties";
        }

        return name;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * se.elnolia.security.launcher.Launchable#run(java.lang.String,
     * java.util.Properties, se.elnolia.security.launcher.LauncherInterface,
     * se.elnolia.security.launcher.Launchable)
     */
    @Override
    public void run(final String hostName, final Properties parameters, final LauncherInterface launcher,
            final Launchable parent) {

        MoPropLog.logger().info(
                "MoProperties called with properties: " + (parameters == null ? "null" : parameters.toString()));
        myNrOfRunCalls++;
        MoPropLog.logger().log(Level.INFO, "myNrOfRunCalls=" + myNrOfRunCalls);
        this.launcher = launcher;

        myParameters = parameters;

        // A repeated run stops every open view and starts again from an empty map, so containers
        // are never shared between two run calls.
        if (myLdnMvcContainerMap != null) {
            for (final LdnMvcContainer mvcContainer : myLdnMvcContainerMap.values()) {
                mvcContainer.doStop();
            }
            myLdnMvcContainerMap = null;
        }

        myLdnMvcContainerMap = new LinkedHashMap<String, LdnMvcContainer>();

        myConfigurationHandler = MoPropConfigImplFactory.createConfigurationHandler(parameters);

        // Address and port are kept in static fields; reuse only accepts a launch whose address
        // and port equal these.
        myAddress = myConfigurationHandler.getAddress();

        myPort = myConfigurationHandler.getPort();

        ToolServices tmpToolServices = null;
        tmpToolServices = ToolServicesFactory.createToolServices(this, launcher, myConfigurationHandler);

        try {
            myUsersPreferences = tmpToolServices.getUserPreferenceServices();
        } catch (final Exception ex) {
            MoPropLog
                    .logger()
                    .warning(
                            "MO Properties could not get hold of user preferences. No user preferences like window sizes will be used.\n"
                                    + ex.toString());
        }

        try {
            myNodeServices = tmpToolServices.getNodeServices();
            // These calls are made only for their side effects or exceptions; a failure here
            // reaches the outer catch and closes the tool.
            myNodeServices.getNode();
            myNodeServices.getMimModel();

            final Collection<String> ldnList = myConfigurationHandler.getLdns();

            if (ldnList != null && !ldnList.isEmpty()) {
                // Create one model, view and controller per LDN
                for (final String ldn : ldnList) {
                    try {
                        // The key is stored in a field, before the container is created, so the
                        // catch block below removes only the entry for the LDN that failed.
                        myContainerKey = getContainerKey(ldn, myConfigurationHandler);
                        final LdnMvcContainer ldnMvcContainer = LdnMvcContainerFactory
                                .createLdnMvcContainer(ldn, myNodeServices, myUsersPreferences,
                                        myConfigurationHandler, parent, launcher, this);
                        myLdnMvcContainerMap.put(myContainerKey, ldnMvcContainer);
                        myActiveLdnMvcContainer = ldnMvcContainer;
                        // Starts the view
                        myActiveLdnMvcContainer.doStart();
                    } catch (final Exception re) {
                        MoPropLog.logger().warning(
                                "MO Properties could not start for LDN: " + ldn + ", error:" + re.getMessage());
                        displayErrorMsg("MO Properties could not start for \n" + ldn, "", re);
                        //Remove the container from Map in case of issue so that we can try again
                        if (myLdnMvcContainerMap.containsKey(myContainerKey)) {
                            myLdnMvcContainerMap.remove(myContainerKey);
                        }
                    }
                }

                // The tool exits only when no container is left once every LDN was tried, so one
                // bad LDN neither closes views that already started nor skips the LDNs after it.
                if (myLdnMvcContainerMap.size() == 0) {
                    // No views are started so close down as nothing is
                    // successfully started.

                    MoPropLog.logger().fine("All MVCs are closed. Exiting.");
                    exit();
                    return;
                }

                // Set even when some LDNs failed, as long as at least one container survived.
                isToolStarted = true;
            } else {
                // Goes to the outer catch, which shows an error and calls exit.
                throw new RuntimeException("No LDN was submitted as input.");
            }
        } catch (final Exception e) {
            displayErrorMsg("MO Properties could not start",
                    "An error occured while trying to initiate contact with the node.",
                    e);

            // No views were started so close down as nothing is successfully
            // started.
            exit();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * se.elnolia.security.launcher.Launchable#reuse(java.lang.String,
     * java.util.Properties, se.elnolia.security.launcher.LauncherInterface,
     * se.elnolia.security.launcher.Launchable)
     */
    @Override
    public void reuse(final String hostName, final Properties parameters, final LauncherInterface launcher,
            final Launchable parent) {

        MoPropLog.logger()
                .log(Level.INFO,
                        "MoProperties called with properties: "
                                + (parameters == null ? "null" : parameters.toString()));
        myNrOfReuseCalls++;
        MoPropLog.logger().log(Level.INFO, "myNrOfReuseCalls=" + myNrOfReuseCalls);

        // parameters is dereferenced here, so the later null checks on it are never reached with
        // null.
        final String reuseAddress = parameters.getProperty(ADDRESS);
        final String reusePort = parameters.getProperty(PORT);

        // Throws if the new launch has no address or port property.
        if (reuseAddress.equals(myAddress) && reusePort.equals(myPort)) {

            // Start from the properties of the first launch without the
            // temporary ones, overlaid with the new properties.
            final Properties copyOfProps = new Properties();
            // Requires an earlier run; with no run, myParameters is null and this call fails.
            copyOfProps.putAll(myParameters);

            removeTemporaryProperties(copyOfProps);

            if (null != parameters) {

                copyOfProps.putAll(parameters);
            }

            if (myLdnMvcContainerMap == null) {
                myLdnMvcContainerMap = new LinkedHashMap<String, LdnMvcContainer>();
            }

            // This handler lives only for this reuse call; getContainerKey still reads its
            // selected names from the handler built by run.
            final Configuration configurationHandler = MoPropConfigImplFactory
                    .createConfigurationHandler(copyOfProps);
            final Collection<String> ldnList = configurationHandler.getLdns();

            if ((ldnList != null) && !ldnList.isEmpty()) {

                LdnMvcContainer ldnMvcContainer = null;

                for (final String ldn : ldnList) {
                    try {
                        myContainerKey = getContainerKey(ldn, configurationHandler);
                        ldnMvcContainer = myLdnMvcContainerMap.get(myContainerKey);

                        // An existing container for the same key is started again instead of
                        // creating a second one.
                        if (ldnMvcContainer == null) {
                            ldnMvcContainer = LdnMvcContainerFactory.createLdnMvcContainer(ldn,
                                    myNodeServices, myUsersPreferences, configurationHandler, parent, launcher,
                                    this);
                            myLdnMvcContainerMap.put(myContainerKey, ldnMvcContainer);
                        }

                        myActiveLdnMvcContainer = ldnMvcContainer;
                        myActiveLdnMvcContainer.doStart();

                    } catch (final Exception re) {
                        displayErrorMsg("MO Properties could not start for \n" + ldn, "", re);

                        MoPropLog.logger().warning("MO Properties could not start for \n" + ldn + " error:" + re.getMessage());

                        //Remove the container from Map in case of issue so that we can try again
                        if (myLdnMvcContainerMap.containsKey(myContainerKey)) {
                            myLdnMvcContainerMap.remove(myContainerKey);
                        }
                        if (myLdnMvcContainerMap.size() == 0) {
                            // No views are started so close down as nothing is
                            // successfully started.

                            MoPropLog.logger().fine("All MVCs are closed. Exiting.");
                            exit();
                            return;
                        }
                    }
                }
            } else {
                final MessageDialog message = MessageDialogFactory.createMessageDialog(
                        "MO Properties could not start",
                        "No LDN was submitted as input.", false, getInvisibleFrame());
                message.setVisible(true);
            }
        } else {
            final StringBuffer sb = new StringBuffer();
            sb.append(reuseAddress);
            sb.append(":");
            sb.append(reusePort);
            sb.append("is not equal to: ");
            sb.append(myAddress);
            sb.append(":");
            sb.append(myPort);

            final Exception e = new RuntimeException(
                    "Host name is not the same as firstly supplied in run:\n" + sb.toString());

            if (null != parameters) {
                // Defaults to an empty string so the heading can still be built when no LDNs
                // property was given.
                final String ldn = parameters.getProperty("LDNs", "");
                displayErrorMsg("MO Properties could not start for \n" + ldn, "", e);
            }
        }
    }

    // Remove the properties that should not be reusable in a second launch into
    // reuse of "this" instance.
    private void removeTemporaryProperties(final Properties prop) {

        final List<String> attributesToRemove = MoPropConfiguration.getTemporaryPropertyKeys();
        final Iterator<String> iterator = attributesToRemove.iterator();
        while (iterator.hasNext()) {
            final String key = iterator.next();
            prop.remove(key);
        }
    }

    /**
     * The actions of the MO's class that the MOM lets the tools execute (interface-only and
     * obsolete ones left out), read through a model of the MO. Needs the node services of run.
     */
    @Override
    public MomAction[] getActions(final String aLdn) {
        final List<ActionModel> actionModels = createMoModel(aLdn).getActionModels();
        final MomAction[] actions = new MomAction[actionModels.size()];
        for (int i = 0; i < actions.length; i++) {
            actions[i] = actionModels.get(i).getMomAction();
        }
        return actions;
    }

    /**
     * The current values of all attributes of the MO's class in the MOM, read from the node
     * through a model of the MO, the naming attribute first. An attribute that could not be read
     * gives a null entry. Needs the node services of run.
     */
    @Override
    public NameValue[] getAttributes(final String aLdn) {
        final MoModel moModel = createMoModel(aLdn);
        final List<AttributeModel> attrModels = moModel.getAttributeModels(moModel.getAllMomAttrsList());
        final NameValue[] values = new NameValue[attrModels.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = attrModels.get(i).getTypeValue().getNameValue();
        }
        return values;
    }

    /**
     * Throws RuntimeException when the LDN names no MO on the node or its class is not in the MOM.
     */
    private MoModel createMoModel(final String aLdn) {
        return new MoModelImpl(aLdn, myNodeServices.getNode(), myNodeServices.getMimModel());
    }

    /**
     * This serves as a clean up for LdnMvcContainer when an attempt to closing
     * a window has been performed.
     *
     * @param aContainer
     *            the LdnMvcContainer that is closing
     */
    @Override
    public void onLdnMvcContainerExit(final LdnMvcContainer aContainer) {
        // The container's getLdn gives the key built by getContainerKey (LdnMvcContainerImpl adds
        // the selected action and attributes the same way), so its entry is removed here.
        final String theClosingLdn = aContainer.getLdn();

        if (myLdnMvcContainerMap != null) {
            if (myLdnMvcContainerMap.containsKey(theClosingLdn)) {
                myLdnMvcContainerMap.remove(theClosingLdn);
            }

            if (myLdnMvcContainerMap.size() == 0) {
                // Since all views are closed there is no point of
                // having the Tool running and therefore it is closed.

                MoPropLog.logger().fine("All MVCs are closed. Exiting.");
                exit();
            }
        }
    }

    /**
     * The frame is only created when a TOOL_ICON property is set; otherwise null is returned and
     * dialogs get no owner frame.
     */
    private JFrame getInvisibleFrame() {
        if (null == myInvisibleFrame) {

            final String iconPath = myParameters.getProperty("TOOL_ICON");

            if ((null != iconPath) && (iconPath.length() > 0)) {

                final Image im = new IconHelper()
                .getIconImage(iconPath);
                myInvisibleFrame = new JFrame();
                myInvisibleFrame.setIconImage(im);
            }
        }

        return myInvisibleFrame;
    }

    private void displayErrorMsg(final String heading, final String msg,
            final Exception e) {
        MessageDialogFactory.createMessageDialog(heading, msg, e, true,
                getInvisibleFrame()).setVisible(true);
    }

    /**
     * Form the key for LdnMvcContiner using ldn and configuration (selected Action and Attributes) .
     * @param aLdn
     * @param cfg
     * @return The key to be used by LdnMvcContiner
     */
    private String getContainerKey(final String aLdn, final Configuration cfg) {
        // Check and parts both read cfg, the configuration the container is built with, so the key
        // equals the one that container's getLdn gives back on exit.
        if ((cfg.getSelectedAttrNames() != null) || (cfg.getSelectedActionName() != null)) {
            final StringBuilder containerKeyBuffer = new StringBuilder();
            containerKeyBuffer.append(aLdn + " ");
            if (cfg.getSelectedActionName() != null) {
                containerKeyBuffer.append(cfg.getSelectedActionName() + " ");
            }
            if (cfg.getSelectedAttrNames() != null) {
                final ListIterator<String> it = cfg.getSelectedAttrNames().listIterator();
                while (it.hasNext()) {
                    final String attr = it.next();
                    if (attr != null) {
                        containerKeyBuffer.append(attr + " ");
                    }
                }
            }
            return containerKeyBuffer.toString();
        }
        // With nothing selected, the key is the bare LDN, which is the form onLdnMvcContainerExit
        // uses for removal.
        return aLdn;
    }
}
