/*
 * A small diagnostics window that, the first time it is shown, reads three values and displays
 * them as read-only text: the model's LDN, the root MO LDN from the node's CM service, and the
 * root class name from the MIM model. The controller and model arrive through the constructor or
 * the setters, and buildGui uses both, so they must be set before showUI(true). The initialize and
 * connection callbacks only log; the progress, error and exit callbacks do nothing.
 */
package se.elnolia.cello.emt.moproperties.view.gui;

import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextArea;

import se.elnolia.cello.emt.moproperties.MoPropLog;
import se.elnolia.cello.emt.moproperties.controller.MoPropertiesController;
import se.elnolia.cello.emt.moproperties.model.MoPropertiesModel;
import se.elnolia.cello.emt.moproperties.view.MoPropertiesView;
import se.elnolia.cello.emt.nodeservices.NodeServices;

/**
 * This is a very simple (and temporary) GUI for showing basic functionality diagnostics.
 */

public class TmpMoPropertiesGui extends JFrame implements MoPropertiesView {

    private static final long serialVersionUID = 1L;

    // *** View: ***

    // ** Main component **
    public JComponent getComponent() {
        // Returns null until showUI(true) has run buildGui successfully.
        return myDiagnosticsArea;
    }

    /**
     * Only stores the collaborators; no Swing content is built until the frame is first shown.
     */
    public TmpMoPropertiesGui(final MoPropertiesController aController, final MoPropertiesModel aModel) {
        // ** Main attributes **
        myController = aController;
        myModel = aModel;
    }

    @Override
    public void initialize() {
        MoPropLog.logger().log(Level.INFO, "");
    }

    @Override
    public void nodeConnectionLost() {
        MoPropLog.logger().log(Level.INFO, "");
    }

    @Override
    public void nodeConnectionRestored() {
        MoPropLog.logger().log(Level.INFO, "");

    }

    @Override
    public void showUI(final boolean visible) {
        MoPropLog.logger().log(Level.INFO, "");

        // The contents are built once, on the first call that shows the frame; hiding needs no node.
        if (visible && null == myDiagnosticsArea) {
            buildGui();
        }
        // Hiding before the first show just hides an empty frame.
        setVisible(visible);
    }

    @Override
    public void startAttributeStatusProgressMonitor(final String message) {
    }

    @Override
    public void stopAttributeStatusProgressMonitor() {
    }

    @Override
    public void showErrorMessage(final String reason, final Exception e) {
    }

    @Override
    public void exit() {
    }

    // *** Private implementation non-test related: ***
    private void buildGui() {
        MoPropLog.logger().log(Level.INFO, "");

        // Any failure in the lookup chain is logged and rethrown unchecked, so it propagates out
        // of showUI. If it happens before the text area is created, myDiagnosticsArea stays null
        // and a later showUI(true) retries the whole build.
        try {
            // * Retrieve some information & compose GUI contents *
            // * Services *
            myNodeServices = myModel.getToolServices().getNodeServices();

            // * LDN *
            String moPropModelLdn = myController.getModel().getLDN();

            MoPropLog.logger().log(Level.INFO, "moPropModelLdn=" + moPropModelLdn);

            // * Root (also see NEAL - Have a look & note their differences!)

            String nealRootLDN = myNodeServices.getNode().getCmService().getRootMo().getLdn();

            MoPropLog.logger().log(Level.INFO, "nealRootLDN=" + nealRootLDN);

            // * Type/class (also see NEAL - Have a look & note their differences!)
            String mimModelRootClass = myNodeServices.getMimModel().getRoot().getName();

            MoPropLog.logger().log(Level.INFO, "mimModelRootClass=" + mimModelRootClass);

            // * GUI - light version *
            StringBuffer clientText = new StringBuffer();
            clientText.append("MoProperties\n");
            clientText.append("\n");
            clientText.append("Ldn=<" + moPropModelLdn + ">\n");
            clientText.append("rootLDN accessed via NEAL=<" + nealRootLDN + ">\n");
            clientText.append("root mo class in mom, accessed via MimParser=<" + mimModelRootClass + ">\n");

            // Assigned only after all three lookups have succeeded, which is what marks the GUI as
            // built for showUI.
            myDiagnosticsArea = new JTextArea();
            myDiagnosticsArea.setText(clientText.toString());

            myDiagnosticsArea.setEditable(false);

            // *** Place on screen ***
            add(myDiagnosticsArea);

            // Fixed size in pixels rather than pack(), so long LDNs may be cut off.
            setSize(550, 250);

        } catch (Exception e) {
            MoPropLog.logger().log(Level.SEVERE, "", e);
            throw new RuntimeException(e);
        }
    }

    // *** Other ***
    @Override
    public void setController(final MoPropertiesController controller) {
        MoPropLog.logger().log(Level.INFO, "");

        // Only affects a build that has not happened yet; text already shown is not refreshed.
        myController = controller;
    }

    @Override
    public void setModel(final MoPropertiesModel model) {
        MoPropLog.logger().log(Level.INFO, "");

        // Like setController, this has no effect on contents that are already built.
        myModel = model;
    }

    // ** Main attributes **
    private MoPropertiesController myController = null;

    private MoPropertiesModel myModel;

    // * Services *
    private NodeServices myNodeServices;

    // * GUI - only one component
    private JTextArea myDiagnosticsArea;

}
