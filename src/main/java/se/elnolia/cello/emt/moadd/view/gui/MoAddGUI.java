/*
 * A Swing frame for adding a managed object (MO) under a parent: the user sets the parent LDN,
 * picks a child MO class and enters an ID, edits the class's writable attributes, and presses Add
 * to have the model create the object. setModel must be called before initialize, because buildGui
 * reads the model, the parent MO and moType. buildGui lays out three areas: a name panel with the
 * parent reference, class combo and ID field; a scrolling attribute area; and the status and
 * button rows. Selecting a class runs changeAttributesArea and then buildAttributesArea, which
 * registers one GuiRow per writable attribute in the shared AttributeGroupManager;
 * validateParameters, execute and resetObject later walk those same rows. Swing updates are
 * funnelled onto the event dispatch thread, while execute and class changes are moved onto a new
 * worker thread.
 */
package se.elnolia.cello.emt.moadd.view.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentListener;

import se.elnolia.cello.emt.moadd.MoAddLog;
import se.elnolia.cello.emt.moadd.model.MoAddModel;
import se.elnolia.cello.emt.moadd.view.MoAddView;
import se.elnolia.cello.emt.motools.common.gui.components.ArrayGUI;
import se.elnolia.cello.emt.motools.common.gui.components.AttributeGroupManager;
import se.elnolia.cello.emt.motools.common.gui.components.AttributeJLabel;
import se.elnolia.cello.emt.motools.common.gui.components.CompactGridLayout;
import se.elnolia.cello.emt.motools.common.gui.components.ComponentFactory;
import se.elnolia.cello.emt.motools.common.gui.components.DataTypeGUI;
import se.elnolia.cello.emt.motools.common.gui.components.GUI_Container;
import se.elnolia.cello.emt.motools.common.gui.components.GuiRow;
import se.elnolia.cello.emt.motools.common.gui.components.InformationButtonGui;
import se.elnolia.cello.emt.motools.common.gui.components.LabelledComponentTable;
import se.elnolia.cello.emt.motools.common.gui.components.OE_Attr_TextField;
import se.elnolia.cello.emt.motools.common.gui.components.SmartProperties;
import se.elnolia.cello.emt.motools.common.gui.components.StringGUIDocumentListener;
import se.elnolia.cello.emt.motools.common.gui.components.StructGUI;
import se.elnolia.cello.emt.motools.common.momodel.AttributeModel;
import se.elnolia.cello.emt.motools.common.momodel.MoTemplate;
import se.elnolia.cello.emt.motools.common.momodel.ParentMo;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValueFactory;
import se.elnolia.cello.emt.motools.common.toolservices.StartFailureException;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.cello.emt.utils.guitestsupport.GuiTestEventTypes;
import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.neal.cm.CmService;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;

/**
 * MoAddGUI implements the user interface and provides an action listener to
 * receive events from the user.
 */
public class MoAddGUI extends JFrame implements GUI_Container, MoAddView {
    private static final long serialVersionUID = 1732738969008184228L;

    /**
     * Tooltip for the class combo box, which is marked mandatory with a star in buildGui.
     */
    private static final String MO_CLASS_TOOLTIP = "Select the MO class. Mandatory.";

    // Combo box in case new mo class is not valid
    private String noMoClassAvailable = "No MO class available";
    /**
     * Shown in the class info button and the log when no usable class is selected;
     * noMoClassAvailable replaces the whole combo list when the parent LDN is rejected and no
     * source MO is configured.
     */
    private String noMoClassSelected = "No MO class selected";
    /**
     * Cleared by ParentLdnListener when the parent LDN is rejected. While it is false,
     * changeAttributesArea refuses to build attributes, and class selections leave the status line
     * alone so the error message stays visible.
     */
    private boolean isParentLdnValid = true;

    // Properties
    private SmartProperties properties;

    /**
     * Class fixed before the GUI is built: the source MO's type if a source LDN is configured,
     * otherwise the configured MO class. Null means the user chooses freely from the combo.
     */
    private String moType = null;
    /**
     * Blank placeholder placed first in the combo when no class is fixed. validateParameters,
     * changeAttributesArea and displayMoHelp all treat selecting it as no class chosen.
     */
    private static final String NO_MO_TYPE_SELECTED = "          ";
    /**
     * Editor for the parent LDN, built in buildGui with a ParentLdnListener as its container, so
     * every edit re-checks the parent.
     */
    protected DataTypeGUI myObjectRefGUI = null;

    // fields used internally
    private boolean stateInResettingObject = false;
    private MoAddModel myModel = null;
    private ParentMo myParentMo = null;
    /**
     * Template for the selected class. buildAttributesArea reads its attribute models and execute
     * passes it to createMO. changeAttributesArea sets it back to null at the start of every class
     * change.
     */
    private MoTemplate myTemplate = null;
    /**
     * Table of the most recently added attribute row. Each row points it at the group table that
     * the AttributeGroupManager returns for that attribute.
     */
    private LabelledComponentTable attributesP = null;
    /**
     * Holds the GuiRow list shared by buildAttributesArea, execute, validateParameters and
     * resetObject. Its GUI is removed from attrPanel on every rebuild.
     */
    private AttributeGroupManager myGroups = null;
    private JPanel attrPanel = null;
    private JButton okB = null;
    private JButton resetB = null;
    private SmartNameField namefield = null;
    /**
     * Count of possible child classes under the parent when the GUI was built; it is written to
     * the log.
     */
    private int numberOfSubClasses = 0;
    private JScrollPane scroller = null;

    // Attributes
    private JComboBox<String> classCombo = null;

    // Cursor
    private final Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);

    /**
     * Info button beside the class combo. Its description follows the selected class's
     * description, or the no-class text.
     */
    protected InformationButtonGui myInfoButtonGui = null;

    private JButton helpB = null;
    private JButton closeB = null;
    private ActionListener myHelpButtonActionListener = null;

    private JButton emHelpB = null;
    private ActionListener myEmHelpButtonActionListener = null;

    private ActionListener myCloseButtonActionListener = null;
    private ActionListener myResetButtonActionListener = null;
    private ActionListener myOkButtonActionListener = null;
    private ItemListener myClassComboItemListener = null;
    private DocumentListener myNamefieldListener = null;
    private JPanel namepanel = null;
    /**
     * MO read from the configured source LDN in buildAttributesArea. Its values seed the attribute
     * rows, and it is passed to createMO; it stays null when no source is configured.
     */
    Mo sourceMo = null;
    /**
     * Parent LDN as text. It is read from myObjectRefGUI at build time and again on every parent
     * edit, and it drives the child-class lookups and parent validation.
     */
    String myParentLdn = null;
    /**
     * Configured source MO LDN, or null. When it is set, the class is fixed, and parent changes
     * rebuild the attributes instead of refilling the combo.
     */
    String mySourceLdn = null;
    private JPanel statusPanel = null;
    private JTextField statusTextField = null;

    /**
     * Create a new GUI.
     */
    public MoAddGUI() {
        // Try to adapt the look and feel to the environment
        try {
            // If the platform look and feel cannot be set, the failure is logged at INFO and
            // Swing's default look stays in use.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            MoAddLog.logger().log(Level.INFO, "Was not able to set the correct look and feel of the system.\n");
        }
    }

    /**
     * Initialize graphic objects, size the frame and center it on the screen.
     */
    public void initialize() {
        // buildGui dereferences myModel and myParentMo, so setModel has to be called before
        // initialize.
        buildGui(); // build the graphic components
        // This fixed size replaces the size that pack chose at the end of buildGui.
        setSize(600, 800); // default size
        setLocationRelativeTo(null); // center on screen
    }

    /**
     * Applies the entered attribute values and creates the MO instance.
     */
    public void execute() {
        MoAddLog.logger().log(Level.FINE, "Tries to create a new object instance");

        /*
         * If this is called on the event dispatch thread, re-run the call on a
         * separate thread
         */
        if (SwingUtilities.isEventDispatchThread()) {
            // Creating the MO blocks on the model, so a call made on the event thread restarts
            // itself on a new thread and returns at once. The Add listener therefore runs its
            // remaining steps while creation may still be in progress.
            Runnable runner = new Runnable() {
                public void run() {
                    execute();
                }
            };
            new Thread(runner).start();
            return;
        }
        /*
         * Not on the event dispatch thread, things can go on directly
         */
        String new_name = namefield.getText();
        try {
            // Rows come from the last buildAttributesArea. Read-only attributes never get a row,
            // so they are neither applied nor checked here.
            GuiRow rows[] = myGroups.getGuiRows();
            AttributeModel attr = null;
            GuiRow oneRow = null;
            DataTypeGUI guiAttr = null;
            if (rows != null && rows.length > 0) {
                for (int i = 0; i < rows.length; i++) {
                    oneRow = rows[i];
                    Component comp = oneRow.stateIndicator;
                    guiAttr = oneRow.dataGui;
                    attr = oneRow.attr;
                    // Modified editors write their values into the attribute model. An unmodified
                    // optional row is not applied.
                    if (guiAttr.isModified()) {
                        MoAddLog.logger().log(Level.FINEST, "The attribute " + guiAttr.getName() + " has been modified");
                        guiAttr.applyValue();

                        if (toBeIncluded(guiAttr)) {
                        }
                    } else if (comp instanceof JLabel && attr.getMomAttribute().isMandatory()) {
                        MoAddLog.logger().log(Level.WARNING, "The " + guiAttr.getName() + " is manadatory");
                        guiAttr.applyValue();
                    }
                }
            }
            // The template now carries the applied values. sourceMo is non-null only when a source
            // LDN was configured and the attribute area has been built.
            myModel.createMO(myTemplate, new_name, myParentLdn, sourceMo);
            setStatusMessage("MO added successfully");
        } catch (Exception e) {
            MoAddLog.logger().log(Level.WARNING, "Failed to create MO");
            MessageDialogFactory.createMessageDialog("Failed to create MO", e, false, this).setVisible(true);
        }
    }

    /**
     * Checks whether the attribute, or any of its members, has a value.
     * 
     * @param dataTypeGui
     * @return true if a value is found
     */
    private boolean toBeIncluded(DataTypeGUI dataTypeGui) {
        // This method has to be recursive as the attribute can be an
        // array or a struct or combination of these two types.
        DataTypeGUI theMembers[] = null;
        DataTypeGUI thisMember = null;
        boolean includeMe = false;
        // An array or struct counts when any member, at any depth, holds a non-empty string; the
        // search stops at the first hit. Example: for a struct whose first member is an empty
        // array and whose second member holds "5", the recursive call on the array returns false
        // and the second member returns true.
        if (dataTypeGui instanceof ArrayGUI) {
            theMembers = ((ArrayGUI) dataTypeGui).getMemberGUIs();
            for (int i = 0; i < theMembers.length; i++) {
                thisMember = theMembers[i];
                if ((thisMember instanceof ArrayGUI) || (thisMember instanceof StructGUI)) {
                    if (toBeIncluded(thisMember)) {
                        includeMe = true;
                        break;
                    }
                } else {
                    if (thisMember.getValue() != null && thisMember.getValue().length() > 0) {
                        includeMe = true;
                        break;
                    }
                }
            }
        } else if (dataTypeGui instanceof StructGUI) {
            theMembers = ((StructGUI) dataTypeGui).getMemberGUIs();
            for (int i = 0; i < theMembers.length; i++) {
                thisMember = theMembers[i];
                if ((thisMember instanceof ArrayGUI) || (thisMember instanceof StructGUI)) {
                    if (toBeIncluded(thisMember)) {
                        includeMe = true;
                        break;
                    }
                } else {
                    if (thisMember.getValue() != null && thisMember.getValue().length() > 0) {
                        includeMe = true;
                        break;
                    }
                }
            }
        } else {
            // A plain editor counts only when its value is non-null and longer than zero
            // characters, so "" gives false.
            if (dataTypeGui.getValue() != null && dataTypeGui.getValue().length() > 0) {
                includeMe = true;
            }
        }
        // An array or struct with no members returns false, because its loop never sets the flag.
        return includeMe;
    }

    /**
     * Ends this tool.
     */
    public void exit() {
        // destroy detaches listeners and drops references before dispose releases the native
        // window.
        MoAddLog.logger().log(Level.INFO, "Exit Add MO");
        destroy();
        dispose();
    }

    /**
     * Destroy this GUI
     */
    private void destroy() {
        // Listeners inside the name panel are stripped first, while namepanel still refers to its
        // children.
        removeListeners(namepanel);
        if (namefield != null) {
            // Each listener is removed before its field is nulled. The Close and Help buttons also
            // have their input and action maps cleared, so the Escape and F1 bindings stop
            // reaching the tool.
            namefield.getDocument().removeDocumentListener(myNamefieldListener);
            myNamefieldListener = null;
            namefield = null;
        }
        if (closeB != null) {
            closeB.removeActionListener(myCloseButtonActionListener);
            closeB.getInputMap().clear();
            closeB.getActionMap().clear();
            myCloseButtonActionListener = null;
            closeB = null;
        }

        if (helpB != null) {
            helpB.removeActionListener(myHelpButtonActionListener);
            helpB.getInputMap().clear();
            helpB.getActionMap().clear();
            helpB = null;
        }
        if (emHelpB != null) {
            emHelpB.removeActionListener(myEmHelpButtonActionListener);
            emHelpB.getInputMap().clear();
            emHelpB.getActionMap().clear();
            emHelpB = null;
        }
        if (resetB != null) {
            resetB.removeActionListener(myResetButtonActionListener);
            myResetButtonActionListener = null;
            resetB = null;
        }

        if (okB != null) {
            okB.removeActionListener(myOkButtonActionListener);
            myOkButtonActionListener = null;
            okB = null;
        }
        if (classCombo != null) {
            classCombo.removeItemListener(myClassComboItemListener);
            myClassComboItemListener = null;
            classCombo = null;
        }
        if (attributesP != null) {
            // attributesP refers only to the table of the last row built; the other group tables
            // are left to myGroups.destroy below.
            removeListeners(attributesP);
            attributesP.removeAll();
            attributesP = null;
        }
        // Empties the frame, which also detaches the scroll panes, the button row and the status
        // panel.
        getContentPane().removeAll();
        scroller = null;

        // The group manager releases its own state; the myGroups field keeps its reference.
        if (myGroups != null) {
            myGroups.destroy();
        }
        if (attrPanel != null) {
            attrPanel.removeAll();
            attrPanel = null;
        }
    }

    /**
     * Remove all listeners (recursive)
     */
    private void removeListeners(Container comp) {
        MoAddLog.logger().log(Level.FINEST, "Remove listeners");
        int removed = 0;
        // Walks the direct children. Buttons lose every ActionListener, a DataTypeGUI removes its
        // own listeners, and any other container is searched recursively.
        int numberOfComponents = comp.getComponentCount();
        for (int i = 0; i < numberOfComponents; i++) {
            Component compTmp = comp.getComponent(i);
            // Buttons and DataTypeGUI components are matched before the general Container case, so
            // this method never descends into their children.
            if (compTmp instanceof AbstractButton) {
                EventListener listeners[] = compTmp.getListeners(ActionListener.class);
                for (int j = 0; j < listeners.length; j++) {
                    ((AbstractButton) compTmp).removeActionListener((ActionListener) listeners[j]);
                    removed++;
                }
            } else if (compTmp instanceof DataTypeGUI) {
                ((DataTypeGUI) compTmp).removeListeners();
            } else if (compTmp instanceof Container) {
                removeListeners((Container) compTmp);
            }
        }
    }

    /**
     * Set the wait cursor. We must do this on the event thread.
     */
    private void setWaitCursor(final boolean state) {
        // Make this method thread safe
        if (SwingUtilities.isEventDispatchThread()) {
            // Safe to go to the event thread
            try {
                // On the event thread the cursor is swapped directly, and any exception from
                // setCursor is ignored.
                if (state) {
                    setCursor(waitCursor); // wait
                } else {
                    setCursor(Cursor.getDefaultCursor()); // get normal
                    // cursor back
                }
            } catch (Exception x) {
                // ignore - no fix seems to be possible
            }
        } else {
            // Not safe to set the wait state now, send this to the event
            // dispatch thread for
            // processing later
            Runnable runthis = new Runnable() {
                public void run() {
                    setWaitCursor(state);
                }
            };
            // Off the event thread, the same call is queued with invokeLater, so the cursor
            // changes only after pending events are processed.
            SwingUtilities.invokeLater(runthis);
        }
    }

    /**
     * Update the attributes panel. We must do this on the event dispatch thread
     * - basically because we are messing with event handlers here.
     */
    private void displayAttributes() {
        MoAddLog.logger().log(Level.FINEST, "Display attributes");
        if (SwingUtilities.isEventDispatchThread()) {
            // We are on the event thread - safe to construct the attributes area
            try {
                // A fresh attribute area is built and swapped into the scroll pane. validate lays
                // it out before the test notification announces the update.
                scroller.setViewportView(buildAttributesArea());
                validate();
                sendEmNotification(GuiTestEventTypes.MO_ADD_ATTRIBUTES_UPDATED, "Attributes section updated");

            } catch (Exception x) {
                // A failed build is shown in a dialog, and the wait cursor is still reset
                // afterwards.
                MoAddLog.logger().log(Level.SEVERE, "Error in Attribute presentation");
                MessageDialogFactory.createMessageDialog("Error in Attribute presentation", x, true, this).setVisible(
                        true);
            }
            setWaitCursor(false); // Turn off the wait state
        } else {
            // Ouch - not on the event thread - relaunch this as a
            // runnable on the event thread and then return.
            Runnable runthis = new Runnable() {
                public void run() {
                    displayAttributes();
                }
            };
            // Queued to the event thread, so the caller returns before the area is built.
            SwingUtilities.invokeLater(runthis);
        }
    }

    /**
     * Clear the inputs saying there is no object oriented type chosen from the
     * Object type list. We must do this on the event dispatch thread -
     * basically because we are messing with event handlers here.
     */
    private void clearInputs() {
        // Empties the ID field and the attribute rows. Off the event thread the same work is
        // queued, so callers can move on before it happens.
        if (SwingUtilities.isEventDispatchThread()) {
            // safe to empty the object inputs immediately because we are on
            // the event queue
            namefield.setValue("");
            // Clear the groups list.
            myGroups.removeAllGui(attrPanel);
            // An empty panel replaces the attribute view, so the removed rows are no longer shown.
            scroller.setViewportView(new JPanel());
            validate();
        } else {
            // Need to schedule this to run on the event dispatch thread
            Runnable runthis = new Runnable() {
                public void run() {
                    clearInputs();
                }
            };
            SwingUtilities.invokeLater(runthis);
        }
    }

    /**
     * Builds one GuiRow per writable attribute of myTemplate and returns the laid-out group
     * container. Callers place the result in the attribute scroll pane.
     */
    private Container buildAttributesArea() {
        MoAddLog.logger().log(Level.FINEST, "build Attributes Area");

        // The previous rows are discarded first, so the row list reflects only the current class.
        myGroups.removeAllGui(attrPanel);
        GuiRow oneRow = null;

        // With a configured source MO, the attribute models are seeded from that MO's values;
        // otherwise the template defaults are used. A StartFailureException while reaching the
        // node is rethrown unchecked.
        String sourceLDN = myModel.getConfiguration().getSourceMO();

        List<AttributeModel> attrModelList = null;

        if (sourceLDN != null) {
            try {
                sourceMo = myModel.getToolServices().getNodeServices().getNode().getCmService().getMo(sourceLDN);
            } catch (StartFailureException e1) {
                throw new RuntimeException("Failed to retrieve NodeServices, " + e1);
            }
            attrModelList = myTemplate.getAttributeModelsWithSrcLdnValue(sourceMo);
        } else {
            attrModelList = myTemplate.getDefaultAttributeModels();
        }
        Iterator<AttributeModel> iterator = attrModelList.iterator();
        while (iterator.hasNext()) {
            AttributeModel attr = iterator.next();
            MoAddLog.logger().log(Level.FINEST, "Add " + attr.getMomAttribute().getName() + " to Attributes Area");

            // Read-only attributes get no row. Attributes that pass this check are therefore built
            // with readOnly false below.
            if (attr.isReadOnly()) {
                continue;
            }
            oneRow = new GuiRow();
            oneRow.attr = attr;
            oneRow.guiLabel = attr.getName();
            // Collect the rows in a list.
            myGroups.guiRowsList.add(oneRow);
            // Add the attribute to the groups
            myGroups.addAttribute(attr);
            // Get the 'AttributePanel' - all permutatons of
            // groups
            attributesP = myGroups.getAttributePanel(attr);

            oneRow.lcTable = attributesP;

            // 1 - Insert the InformationButton and label
            JPanel infoAndNameLabel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
            infoAndNameLabel.setName(attr.getName() + "_Name");

            InformationButtonGui infoButtonGui = new InformationButtonGui(this, myModel.getToolServices());
            infoButtonGui.setMargin(new Insets(0, 0, 0, 1));
            infoButtonGui.setName(attr.getName());
            infoButtonGui.setDescription(attr.getMomAttribute().getExtendedDescription());
            infoAndNameLabel.add(infoButtonGui);
            infoAndNameLabel.add(new AttributeJLabel(attr));

            // 2 - Add the info button panel to the table
            attributesP.addI(infoAndNameLabel);

            // If we then have a mandatory or optional value
            // indicator
            boolean optionalAttribute = false;
            // Second cell: mandatory rows get a "*" label and optional rows a hidden, selected
            // check box. execute tells mandatory rows apart by whether this indicator is a JLabel.
            JLabel stateIcon = null;
            JCheckBox checkB = new JCheckBox("", true);
            checkB.setOpaque(false);
            if (attr.getMomAttribute().isMandatory()) {
                stateIcon = new JLabel("*");
                stateIcon.setHorizontalAlignment(SwingConstants.RIGHT);
                stateIcon.setFont(new Font("sansserif", Font.PLAIN, 16));
                stateIcon.setToolTipText("Mandatory value");
                attributesP.addI(stateIcon);
                oneRow.stateIndicator = stateIcon;
            } else {
                // insert a hidden JCheckBox
                attributesP.addI(checkB);
                checkB.setVisible(false);
                optionalAttribute = true;
                oneRow.stateIndicator = checkB;
            }
            boolean readOnly = attr.isReadOnly();
            MoAddLog.logger().log(Level.FINEST, "Create Attribute GUI");
            // 4 - Insert the type value gui
            DataTypeGUI valueGUI = ComponentFactory.create(attr.getTypeValue(), readOnly, this, attr.getName(), true,
                    myModel.getToolServices());
            // Third cell: the value editor made by ComponentFactory, with this frame passed as its
            // GUI_Container.
            valueGUI.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 8));
            attributesP.addI(valueGUI);
            oneRow.dataGui = valueGUI;

            // Optional editors are made editable explicitly. The listener below ties editability
            // to the check box, which starts selected, so both agree at the start.
            if (optionalAttribute) {
                valueGUI.setGUIEditable(true);
            }
            checkB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (((JCheckBox) e.getSource()).isSelected()) {
                        valueGUI.setGUIEditable(true);
                    } else {
                        valueGUI.setGUIEditable(false);
                    }
                }
            });
        }
        // The group manager arranges all the group tables into attrPanel and returns the container
        // to display.
        return myGroups.doLayout(attrPanel);
    }

    /**
     * Build the GUI
     */
    public void buildGui() {
        MoAddLog.logger().log(Level.INFO, "Create the GUI");
        // Created here because getStatusTextField only configures the existing field.
        statusTextField = new JTextField();
        myGroups = new AttributeGroupManager(this, properties, myModel.getToolServices());
        attrPanel = new JPanel();

        attrPanel.setName("attributeNamePanel");
        attrPanel.setLayout(new BoxLayout(attrPanel, BoxLayout.Y_AXIS));
        // The title includes the fixed class name when one is known.
        if (moType != null) {
            setTitle(myModel.getConfiguration().getTitle() + " " + moType);
        } else {
            setTitle(myModel.getConfiguration().getTitle());
        }

        getContentPane().setLayout(new BorderLayout(5, 5));
        setIconImage(myModel.getConfiguration().getIconImage());
        // Build the name panel
        namepanel = new JPanel();
        namepanel.setOpaque(false);
        // Components are added three per row: a label, a control and an empty filler label.
        namepanel.setLayout(new CompactGridLayout(3, 2, 2));

        // add parent info
        namepanel.add(new JLabel(" Parent:  "));
        MoAddLog.logger().log(Level.FINEST, "Create the parent id");
        try {
            CmService cmServ = myModel.getToolServices().getNodeServices().getNode().getCmService();
            // The parent must exist on the node; otherwise a RuntimeException ends buildGui before
            // the rest of the window is built.
            Mo parentLdnMo = cmServ.getMo(myModel.getParentLDN());
            if (!parentLdnMo.exists()) {
                MoAddLog.logger().log(Level.SEVERE, myModel.getParentLDN() + " does not exist on the node");
                throw new RuntimeException("The parent ldn " + myModel.getParentLDN()
                        + " does not exist on the node.");
            }
            // The parent MO is wrapped as a name-value and typed through its MIM class, so
            // ComponentFactory can build an editable reference editor whose changes go to a
            // ParentLdnListener.
            NameValue parentLdnAsNameValue = cmServ.getNameValueFactory().create("dummyName", parentLdnMo);
            MimModel mimModel = myModel.getToolServices().getNodeServices().getMimModel();
            MomClass parentLdnAsMomClass = mimModel.getClass(parentLdnMo.getType());
            TypeValue typeValue = TypeValueFactory.createTypeValue(parentLdnAsMomClass, parentLdnAsNameValue, cmServ);
            myObjectRefGUI = ComponentFactory.create(typeValue, false, new ParentLdnListener(), null, true,
                    myModel.getToolServices());
            myObjectRefGUI.setName("parentPanel");
            namepanel.add(myObjectRefGUI.getPanel());
        } catch (StartFailureException e) {
            // Node service start failures are logged and shown in a dialog.
            MoAddLog.logger().log(Level.SEVERE, "Failed to get the the parent ld");
            MessageDialogFactory.createMessageDialog("Failed to get the the parent ld", e, true, this)
                    .setVisible(true);
        }

        namepanel.add(new JLabel(""));
        namepanel.add(new JLabel(" MO class:  "));
        classCombo = new JComboBox<String>();
        classCombo.setName("childrenClassCombo");
        classCombo.setToolTipText(MO_CLASS_TOOLTIP);

        JPanel combopanel = new JPanel();

        // The star marks the class choice as mandatory, matching the attribute rows.
        JLabel starIcon = new JLabel("*");
        starIcon.setHorizontalAlignment(SwingConstants.RIGHT);
        starIcon.setFont(new Font("sansserif", Font.PLAIN, 16));
        starIcon.setToolTipText("Mandatory value");
        combopanel.add(starIcon);
        combopanel.add(classCombo);
        JPanel comboBoxAndInfoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        comboBoxAndInfoPanel.setOpaque(false);
        comboBoxAndInfoPanel.setLayout(new CompactGridLayout(2, 2, 2));

        myInfoButtonGui = new InformationButtonGui(this, myModel.getToolServices());
        comboBoxAndInfoPanel.setName("comboBoxAndInfoPanel");
        comboBoxAndInfoPanel.add(myInfoButtonGui.getPanel());
        comboBoxAndInfoPanel.add(combopanel);

        namepanel.add(comboBoxAndInfoPanel);
        namepanel.add(new JLabel(""));

        // With no fixed class, the blank placeholder comes first so nothing is chosen at the
        // start. With a fixed class the combo stays empty here, and moType is added once the
        // buttons exist.
        if (moType == null) {
            classCombo.addItem(NO_MO_TYPE_SELECTED);

        }
        // The LDN shown in the parent editor becomes the current parent. populateClassComboBox
        // uses it and throws if a fixed class cannot be a child of it, which ends the build.
        myParentLdn = myObjectRefGUI.getValue();
        mySourceLdn = myModel.getConfiguration().getSourceMO();
        numberOfSubClasses = myParentMo.getPossibleChildrenMOs(myParentLdn).size();
        MoAddLog.logger().log(Level.FINEST, "Number of possible children = " + numberOfSubClasses);
        populateClassComboBox(moType);
        // Add listener
        myClassComboItemListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if (isParentLdnValid) {
                        setStatusMessage("");
                    }
                    if (SwingUtilities.isEventDispatchThread()) {
                        Runnable runner = new Runnable() {
                            public void run() {
                                itemStateChanged(e);
                            }
                        };
                        new Thread(runner).start();
                    } else {
                        changeAttributesArea();
                        // The ID is cleared after every class change.
                        namefield.setValue("");
                    }
                }
            }
        };
        classCombo.addItemListener(myClassComboItemListener);

        JLabel tag = new JLabel(" ID:  ");
        namepanel.add(tag);

        JLabel stateIcon = new JLabel("*");
        stateIcon.setHorizontalAlignment(SwingConstants.RIGHT);
        stateIcon.setFont(new Font("sansserif", Font.PLAIN, 16));
        stateIcon.setToolTipText("Mandatory value");

        JPanel stateIconAndNameField = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        stateIconAndNameField.add(stateIcon);

        // The ID field starts empty and editable. Its document listener is constructed with this
        // frame as its GUI_Container.
        namefield = new SmartNameField("", false);
        namefield.setName("idNameField");
        myNamefieldListener = new StringGUIDocumentListener(this);
        namefield.getDocument().addDocumentListener(myNamefieldListener);
        namefield.setToolTipText("MO instance ID");

        stateIconAndNameField.add(namefield);
        namepanel.add(stateIconAndNameField);
        namepanel.add(new JLabel(""));

        // Create extra space
        namepanel.add(new JLabel("           "));
        namepanel.add(new JLabel("          "));

        namepanel.add(new JLabel(""));

        // Add the name panel to the north
        JScrollPane namePScroller = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The name panel scrolls horizontally only and never shows a vertical bar.
        namePScroller.getHorizontalScrollBar().setUnitIncrement(50);
        namePScroller.setViewportView(namepanel);
        getContentPane().add(namePScroller, BorderLayout.NORTH);
        scroller = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The attribute pane scrolls in both directions, with larger unit steps than the default.
        scroller.getHorizontalScrollBar().setUnitIncrement(50);
        scroller.getVerticalScrollBar().setUnitIncrement(30);
        scroller.setName("attrScroller");
        getContentPane().add(scroller, BorderLayout.CENTER);

        // An attribute area is built at once only when a template is already set and has default
        // attributes; otherwise the area fills on the first class selection.
        if (null != myTemplate) {
            int num = 0;
            try {
                num = myTemplate.getDefaultAttributeModels().size();
            } catch (Exception x) {
                MoAddLog.logger().warning("MoAddGUI got exception while calling getDefaultAttributeModels. " + x);
            }
            if (num > 0) {
                // If the default is SET - DO IT
                scroller.setViewportView(buildAttributesArea());
            }
        }
        // set the buttons
        JPanel southP = new JPanel(new BorderLayout());
        // The status line sits below the button row.
        southP.add(getStatusPanel(), BorderLayout.SOUTH);
        JPanel buttonP = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        southP.add(buttonP, BorderLayout.CENTER);
        buttonP.setBackground(getContentPane().getBackground());
        getContentPane().add(southP, BorderLayout.SOUTH);

        // The OK button
        okB = new JButton(" Add ");
        okB.setMnemonic('A');
        buttonP.add(okB);
        // Add starts disabled, and is enabled at the end of buildGui only if validateParameters
        // passes.
        okB.setEnabled(false);

        // When clicked on the event thread, execute hands its work to a worker thread and returns,
        // so the button is disabled at once. An edit that passes validation turns it back on.
        myOkButtonActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                execute();
                okB.setEnabled(false);
                setWaitCursor(false);
                sendEmNotification(GuiTestEventTypes.MO_ADD_BUTTON_ENABLED, "The MoAdd button is enabled.");
            }
        };
        okB.addActionListener(myOkButtonActionListener);

        // The Close button
        closeB = new JButton(" Close ");
        buttonP.add(closeB);

        myCloseButtonActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Close goes through the tool services' exit instead of disposing the frame
                // directly.
                myModel.getToolServices().exit();
            }
        };
        closeB.addActionListener(myCloseButtonActionListener);

        // make pressing the VK_ESCAPE key have the same effect as pressing the Close button
        closeB.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                0, false), "");

        closeB.getActionMap().put("", new AbstractAction() {
            private static final long serialVersionUID = 8264847325046981665L;

            public void actionPerformed(ActionEvent event) {
                myModel.getToolServices().exit();
            }
        });

        // The Reset button
        resetB = new JButton(" Reset ");
        resetB.setMnemonic('R');
        buttonP.add(resetB);
        myResetButtonActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Reset rebuilds the area for the current selection, which discards the entered
                // values and clears the ID.
                reBuildAttributesGUI();
            }
        };
        resetB.addActionListener(myResetButtonActionListener);

        helpB = new JButton("MO Help");
        helpB.setMnemonic('M');
        buttonP.add(helpB);

        myHelpButtonActionListener = new ActionListener() {
            /**
             * Displays the Online Help for the MO
             */
            public void actionPerformed(ActionEvent event) {
                // Opens class help for the selected class, or for the parent's class when the
                // placeholder is selected.
                displayMoHelp();
            }
        };
        helpB.addActionListener(myHelpButtonActionListener);

        emHelpB = new JButton("Help");
        buttonP.add(emHelpB);

        myEmHelpButtonActionListener = new ActionListener() {
            /**
             * Displays the Online Help for the MO ADD Tool
             */
            public void actionPerformed(ActionEvent event) {
                displayMoAddUGHelp();
            }
        };
        emHelpB.addActionListener(myEmHelpButtonActionListener);

        // help for the Element Manager User Guide
        emHelpB.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "");

        // F1 anywhere in the focused window opens the tool's user-guide chapter, the same as the
        // Help button.
        emHelpB.getActionMap().put("", new AbstractAction() {
            private static final long serialVersionUID = 7963860384430745911L;

            public void actionPerformed(ActionEvent ae) {
                displayMoAddUGHelp();
            }
        });

        // If the type was set at record start place it in the list
        if (moType != null) {
            // With a fixed class the combo was empty, so adding it selects it and fires the item
            // listener, which builds its attributes on a worker thread. setSelectedIndex(0) keeps
            // that same entry.
            classCombo.addItem(moType);
            classCombo.setSelectedIndex(0);
        }

        // pack sizes the frame to its content; initialize then sets a fixed 600x800 size.
        pack();

        // Add listener to handle resizing.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
            }
        });

        // Add listener to handle closing
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
            }
        });

        // Initial state of Add. With the placeholder selected, or with an empty ID,
        // validateParameters returns false.
        if (validateParameters()) {
            okB.setEnabled(true);
            sendEmNotification(GuiTestEventTypes.MO_ADD_BUTTON_ENABLED, "The MoAdd button is enabled.");
        } else {
            okB.setEnabled(false);
        }

    }

    /**
     * Fills the class combo box with the possible child MO classes, or checks
     * that the given MO class is a possible child of the parent.
     * 
     * @param moType
     */
    private void populateClassComboBox(String moType) {
        boolean moTypeFound = false;
        // The list of possible children depends on the current parent LDN, so it is fetched again
        // on every call.
        List<MoTemplate> moTypeCollection = myParentMo.getPossibleChildrenMOs(myParentLdn);
        // With no fixed class, every possible child class name is appended after the placeholder
        // and the check passes. With a fixed class nothing is added; membership is only checked by
        // name.
        if (null == moType) {
            // If this record start parameter was not set then allow
            // ALL possible children
            moTypeFound = true;
            MoAddLog.logger().log(Level.FINEST, "Add items to classComboBox");
            MoTemplate template;
            Iterator<MoTemplate> it = myParentMo.getPossibleChildrenMOs(myParentLdn).iterator();
            while (it.hasNext()) {
                template = it.next();
                classCombo.addItem(template.getName());
            }
        } else {
            MoTemplate template;
            Iterator<MoTemplate> it = moTypeCollection.iterator();
            while (it.hasNext()) {
                template = it.next();
                if (template.getName().equals(moType)) {
                    moTypeFound = true;
                }
            }

        }
        // A fixed class that is not among the parent's children ends here with a RuntimeException.
        // ParentLdnListener catches it, while in buildGui it propagates.
        if (!moTypeFound) {
            MoAddLog.logger().log(
                    Level.SEVERE,
                    "The MO class " + moType + " does not exist as subclass to "
                            + myParentMo.getMoRef(myParentLdn).getType());
            throw new RuntimeException("The MO class " + moType + " does not exist as subclass to "
                    + myParentMo.getMoRef(myParentLdn).getType());
        }
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getStatusPanel() {
        // Created once, on first use. buildGui creates statusTextField before this is called, so
        // the field already exists.
        if (statusPanel == null) {
            statusPanel = new JPanel();
            statusPanel.setLayout(new BorderLayout());
            statusPanel.add(getStatusTextField(), java.awt.BorderLayout.CENTER);
        }
        return statusPanel;
    }

    /**
     * This method initializes jTextField
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getStatusTextField() {
        // Read-only and transparent, so the status line looks like a label.
        statusTextField.setEditable(false);
        statusTextField.setOpaque(false);
        return statusTextField;
    }

    /**
     * Shows a message in the status field.
     * 
     * @param message
     */
    public void setStatusMessage(final String message) {
        // This method has to be thread safe as it interacts with the GUI.
        if (!SwingUtilities.isEventDispatchThread()) {
            // Off the event thread the update is queued, so the text appears later, in the order
            // the calls were queued.
            Runnable runner = new Runnable() {
                public void run() {
                    setStatusMessage(message);
                }
            };
            SwingUtilities.invokeLater(runner);
            return;
        }
        MoAddLog.logger().log(Level.FINEST, " setStatusMessage: " + message);
        statusTextField.setText(message);
    }

    /**
     * Reset values to their default.
     */
    public void resetObject() {
        // Every row re-reads its value while the flag holds back valueChanged on the event thread.
        // valueChanged then validates once for the whole reset.
        stateInResettingObject = true;
        GuiRow rows[] = myGroups.getGuiRows();
        if (rows != null) {
            int numberOfAttributes = rows.length;
            for (int i = 0; i < numberOfAttributes; i++) {
                DataTypeGUI guiAttr = rows[i].dataGui;
                guiAttr.refreshValue();
            }
        }
        validate();
        stateInResettingObject = false;
        valueChanged();
        setWaitCursor(false);
    }

    /**
     * Part of the GUI-container interface
     */
    public void updateNeeded() {
        // Called by editors that changed size or content; it only lays the frame out again.
        validate();
    }

    /**
     * Part of the GUI-container interface
     */
    public void valueChanged() {
        // Clears the status line, then enables Add only when the parent LDN is valid for the
        // source LDN and all inputs validate.
        if (SwingUtilities.isEventDispatchThread()) {
            setStatusMessage("");
            if (stateInResettingObject) {
                return;
            }
            if (myParentMo.isValidParentLdn(myParentLdn, mySourceLdn)) {
                if (validateParameters()) {
                    okB.setEnabled(true);
                    sendEmNotification(GuiTestEventTypes.MO_ADD_BUTTON_ENABLED, "The MoAdd button is enabled.");
                } else {
                    okB.setEnabled(false);
                }
            } else {
                // Parent ldn is not valid
                okB.setEnabled(false);
            }
        } else {
            Runnable runthis = new Runnable() {
                public void run() {
                    valueChanged();
                }
            };
            // Off the event thread, the check is queued, so Add changes state after pending
            // events.
            SwingUtilities.invokeLater(runthis);
        }
    }

    /**
     * Validate inputs - Check the validity against attributes
     * 
     * @return A boolean true/false value
     */
    public boolean validateParameters() {
        // If the MO class is empty
        if (((String) classCombo.getSelectedItem()).equals(NO_MO_TYPE_SELECTED)) {
            // Returns false when the selection is the blank placeholder, meaning no class is
            // chosen.
            return false;
        }
        // Verify the name
        if (namefield.getText().equals("")) {
            return false;
        }
        // Every writable row must hold a well-formed value, and a mandatory row must be filled
        // through every nested member. The first failure stops the loop. Example: a mandatory
        // array with no members fails through isFilled.
        boolean returnValue = true;
        GuiRow rows[] = myGroups.getGuiRows();

        if (rows != null && rows.length > 0) {
            AttributeModel attr = null;
            GuiRow oneRow = null;
            DataTypeGUI dataGui = null;
            // Loop over all gui for the object parameters
            for (int i = 0; i < rows.length; i++) {
                oneRow = rows[i];
                attr = oneRow.attr;
                // Verify that the attribute is valid
                if (attr.isReadOnly()) {
                    continue;
                }
                dataGui = oneRow.dataGui;
                // A value that its editor reports as faulty blocks Add, even for optional
                // attributes.
                boolean faultyValue = dataGui.faultyValueEntered();
                if (faultyValue) {
                    returnValue = false;
                    break;
                }
                if (attr.getMomAttribute().isMandatory()) {
                    // look inside *GUI*s to check for value
                    if (!isFilled(dataGui)) {
                        returnValue = false;
                        break;
                    }
                }
            }
        }
        return returnValue;
    }

    /**
     * Checks whether the attribute, and all of its members, have a value.
     * 
     * @param dataTypeGui
     * @return true if every value is filled in
     */
    private boolean isFilled(DataTypeGUI dataTypeGui) {
        // This method has to be recursive as the attribute can be an
        // array or a struct or combination of these two types.
        DataTypeGUI theMembers[] = null;
        DataTypeGUI thisMember = null;
        // Unlike toBeIncluded, every member at every depth must be non-empty. Example: an array
        // holding "1" and "" is not filled, and neither is an array with no members; a struct with
        // no members counts as filled because its loop never runs.
        boolean filled = true;
        if (dataTypeGui instanceof ArrayGUI) {
            theMembers = ((ArrayGUI) dataTypeGui).getMemberGUIs();
            if (theMembers.length == 0) {
                filled = false;
            } else {
                for (int i = 0; i < theMembers.length; i++) {
                    thisMember = theMembers[i];
                    if ((thisMember instanceof ArrayGUI) || (thisMember instanceof StructGUI)) {
                        if (!isFilled(thisMember)) {
                            filled = false;
                            break;
                        }
                    } else {
                        if (thisMember.getValue() == null || thisMember.getValue().length() <= 0) {
                            filled = false;
                            break;
                        }
                    }
                }
            }
        } else if (dataTypeGui instanceof StructGUI) {
            theMembers = ((StructGUI) dataTypeGui).getMemberGUIs();
            for (int i = 0; i < theMembers.length; i++) {
                thisMember = theMembers[i];
                if ((thisMember instanceof ArrayGUI) || (thisMember instanceof StructGUI)) {
                    if (!isFilled(thisMember)) {
                        filled = false;
                        break;
                    }
                } else {
                    if (thisMember.getValue() == null || thisMember.getValue().length() <= 0) {
                        filled = false;
                        break;
                    }
                }
            }
        } else {
            // A plain editor is filled when its value is non-null and non-empty.
            if (dataTypeGui.getValue() != null && dataTypeGui.getValue().length() > 0) {
                filled = true;
            } else {
                filled = false;
            }
        }
        return filled;
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        // The close box calls the tool services' exit, the same as Close. The closing event is not
        // passed to super, so the frame's default close operation is not applied.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            myModel.getToolServices().exit();
        } else {
            super.processWindowEvent(e);
        }
    }

    /**
     * Privately defined class for the text field that holds the object name.
     * The name chosen by the user is not checked here.
     */
    class SmartNameField extends OE_Attr_TextField {
        private static final long serialVersionUID = 7529203027847562791L;

        // Size of this name field
        private final int MAX_WIDTH = 500;
        /**
         * Lower width bounds, 150 pixels for both the read-only and the editable case.
         */
        private final int MIN_WIDTH_RO = 150;
        private final int MIN_WIDTH_RW = 150;

        /**
         * Constructor for the field.
         * 
         * @param value
         * @param readOnly
         */
        SmartNameField(String value, boolean readOnly) {
            super(value);
            setEditable(!readOnly);
            // Read-only fields are transparent; editable ones are painted opaque.
            if (readOnly) {
                setOpaque(false);
            } else {
                setOpaque(true);
            }
        }

        /**
         * This method returns the preferred size, calculated based on
         * MAX_WIDTH, MIN_WIDTH_RO and MIN_WIDTH_RW.
         */
        @Override
        public Dimension getPreferredSize() {
            // The width is the text width plus two widest-glyph advances, at least 150 and at most
            // 500 pixels, and the height is the field's normal height. Example: text 40 px wide
            // with a max advance of 12 gives 64, which is raised to 150; text 600 px wide is
            // capped at 500.
            FontMetrics fm = getFontMetrics(getFont());
            // Let the width be that of the text plus some space
            int width = fm.stringWidth(getText()) + 2 * fm.getMaxAdvance();
            // There should be some minimum width too
            if (isEditable()) {
                width = Math.max(width, MIN_WIDTH_RO);
            } else {
                width = Math.max(width, MIN_WIDTH_RW);
            }
            // Now put a restriction on the maximum to something sensible
            width = Math.min(width, MAX_WIDTH);
            return new Dimension(width, super.getPreferredSize().height);
        }

        /**
         * Sets the value currently displayed in this field
         * 
         * @param value
         *            The value to display
         */
        public void setValue(String value) {
            // setText changes the document, so the document listener is notified the same way as
            // when the user types.
            setText(value);
        }

        /**
         * Performs input verification. Here we just accept all inputs.
         * 
         * @param attemptedValue
         *            ...this value
         * @return true indicating that the value is accepted.
         */
        @Override
        public boolean verifyInput(String attemptedValue) {
            // Any text is accepted here; an empty ID is caught only by validateParameters.
            return true;
        }

    }

    /**
     * Stores the model and the parent MO, and fixes moType: a configured source MO's type wins,
     * otherwise the configured class, which may be null. Must be called before initialize.
     */
    public void setModel(MoAddModel model) {
        this.myModel = model;
        myParentMo = myModel.getParentMo();
        String sourceLdn = myModel.getConfiguration().getSourceMO();
        if (null != sourceLdn) {
            try {
                // Reading the source MO's type needs node services; a start failure is rethrown
                // unchecked.
                moType = myModel.getToolServices().getNodeServices().getNode().getCmService().getMo(sourceLdn)
                        .getType();
            } catch (StartFailureException e) {
                throw new RuntimeException("Failed to retrieve NodeServices, " + e);
            }

        }
        if (null == moType) {
            moType = myModel.getConfiguration().getMoClass();
        }

    }

    public void showUI(boolean visible) {
        // Every call sends the started notification, whether the window is being shown or hidden.
        setVisible(visible);
        sendEmNotification(GuiTestEventTypes.MO_ADD_STARTED, "The MOAdd window is shown.");

    }

    private void reBuildAttributesGUI() {
        // On the event thread the area is rebuilt directly; otherwise the rebuild is queued.
        if (SwingUtilities.isEventDispatchThread()) {
            MoAddLog.logger().log(Level.FINEST, "Re-building the GUI");
            changeAttributesArea();
        } else {
            // Need to schedule this to run on the event dispatch thread
            Runnable runthis = new Runnable() {
                public void run() {
                    reBuildAttributesGUI();
                }
            };
            SwingUtilities.invokeLater(runthis);
        }
    }

    /**
     * Rebuilds the attributes area for the MO class selected in the combo box.
     */
    private void changeAttributesArea() {
        // The selection is read through the combo's model.
        Object selectedMoClassName = classCombo.getModel().getSelectedItem();
        // For the placeholder, an empty combo or a rejected parent, the info text is reset, the
        // rows are cleared and Add is disabled.
        if (selectedMoClassName == null || NO_MO_TYPE_SELECTED.equals(selectedMoClassName.toString())
                || !isParentLdnValid) {
            MoAddLog.logger().log(Level.FINEST, noMoClassSelected);
            myInfoButtonGui.setDescription(noMoClassSelected);
            clearInputs();
            okB.setEnabled(false);
            return;
        }
        MoAddLog.logger().log(Level.FINEST, "Item " + selectedMoClassName + " selected");
        try {
            // The template is cleared first, so a failed lookup leaves no stale template for
            // execute.
            myTemplate = null;
            clearInputs();
            if (myParentMo == null) {
                MoAddLog.logger().log(Level.WARNING, "myParentMo is null");
            }
            if (myParentLdn == null) {
                MoAddLog.logger().log(Level.WARNING, "myParentLdn is null");
            }
            // Finds the child template whose MOM class name equals the selected text. Templates
            // without a class or a class name are skipped with a warning.
            List<MoTemplate> templateList = myParentMo.getPossibleChildrenMOs(myParentLdn);
            Iterator<MoTemplate> iterator = templateList.iterator();
            while (iterator.hasNext()) {
                MoTemplate template = iterator.next();
                MomClass momClass = template.getMomClass();
                if (momClass == null) {
                    MoAddLog.logger().log(Level.WARNING, "momClass is null");
                    continue;
                }
                String momClassName = momClass.getName();
                if (momClassName == null) {
                    MoAddLog.logger().log(Level.WARNING, "momClassName is null");
                    continue;
                }
                if (momClassName.equals(selectedMoClassName)) {
                    myTemplate = template;
                    MoAddLog.logger().log(Level.FINER, "Working on mo class " + momClassName);
                    break;
                }
            }
            // When a template is found, the info button shows its class description, and
            // attributes are shown only when the class has default attributes; otherwise the area
            // stays as clearInputs left it.
            if (myTemplate != null) {
                String text = myTemplate.getMomClass().getDescription();
                myInfoButtonGui.setDescription(text);
                myInfoButtonGui.setName(myTemplate.getMomClass().getName());
                List<AttributeModel> listAttribute = myTemplate.getDefaultAttributeModels();
                if (listAttribute == null) {
                    MoAddLog.logger().log(Level.WARNING, "The default attribute model is null");
                }
                if (myTemplate.getDefaultAttributeModels().size() > 0) {
                    displayAttributes();
                }
            } else {
                MoAddLog.logger().log(Level.WARNING, "The mo class was not found");
                myInfoButtonGui.setDescription(noMoClassSelected);
                clearInputs();
                okB.setEnabled(false);
            }
        } catch (Exception e) {
            // Any exception, including a failure from the node lookups, is only logged.
            MoAddLog.logger().warning("Exception at changeAttributesArea. " + e);
        }
    }

    /**
     * The help topic is "class " followed by the selected class name, or by the parent's type when
     * the placeholder is selected.
     */
    private void displayMoHelp() {

        // get the MO type
        if (classCombo.getSelectedItem().equals(NO_MO_TYPE_SELECTED)) {
            String moTypeRoot = myModel.getParentMo().getMoRef(myParentLdn).getType();
            myModel.getToolServices().runHelp("class " + moTypeRoot, "");
        } else {
            String moType = (String) classCombo.getSelectedItem();
            myModel.getToolServices().runHelp("class " + moType, "");
        }
    }

    /**
     * display the window with the moAddHelp section of the EMUG
     *
     */
    private void displayMoAddUGHelp() {
        // Opens the MO add chapter of the tool's user guide.
        String cpiTitle = "Element Manager";
        String chapterTag = "moAddHelp";
        myModel.getToolServices().runHelp(cpiTitle, chapterTag);
    }

    /** ParentLdnListener is used to listen for changes in the parent ldn. */
    class ParentLdnListener implements GUI_Container {
        @Override
        public void updateNeeded() {
        }

        @Override
        public void valueChanged() {
            // Called when the parent editor changes. It re-reads the LDN and checks it against the
            // source LDN.
            myParentLdn = myObjectRefGUI.getValue();
            if (!myParentMo.isValidParentLdn(myParentLdn, mySourceLdn)) {
                // The flag is cleared before the combo is refilled. Refilling fires the item
                // listener, whose rebuild then clears the attribute area instead of building one.
                isParentLdnValid = false;
                if (mySourceLdn == null) {
                    classCombo.removeAllItems();
                    classCombo.addItem(noMoClassAvailable);
                    setStatusMessage("Invalid LDN, or Parent class has no available MO classes.");
                } else {
                    // As a source object is set - the combo list is not used !
                    changeAttributesArea();
                    setStatusMessage("Invalid LDN, or Parent class is not valid for selected MO class.");
                }
                okB.setEnabled(false);
            } else // Valid parent LDN
            {
                // For a valid parent, the placeholder and the children are refilled for the new
                // parent. With a fixed class, a RuntimeException from populateClassComboBox means
                // that class cannot sit under this parent.
                setStatusMessage("");
                isParentLdnValid = true;
                if (mySourceLdn == null) {
                    classCombo.removeAllItems();
                    classCombo.addItem(NO_MO_TYPE_SELECTED);
                    try {
                        populateClassComboBox(moType);
                    } catch (RuntimeException e) {
                        // The configured MO class cannot stand below this parent.
                        isParentLdnValid = false;
                        setStatusMessage("Invalid LDN, or Parent class is not valid for selected MO class.");
                        okB.setEnabled(false);
                        return;
                    }
                    // A configured class is only checked there, so it is placed in the list as
                    // at start.
                    if (moType != null) {
                        // A fixed class is added and selected as at start, which fires the item
                        // listener to rebuild its attributes.
                        classCombo.addItem(moType);
                        classCombo.setSelectedItem(moType);
                    }
                } else {
                    // With a source MO, the attributes are rebuilt for the fixed class under the
                    // new parent.
                    changeAttributesArea();
                }
            }
        }
    }

    /**
     * Sends a notification to the event manager. The notification is in an
     * event based on the event type and contains a message.
     * 
     * @param eventType
     *            the type of the event
     * @param message
     *            the message
     */
    private void sendEmNotification(String eventType, String message) {
        // Each notification carries a newly claimed sequence number and the current time, with
        // this frame as the last argument.
        myModel.getToolServices().sendEmNotification(eventType, message, null, GuiTestEventTypes.claimSeqNum(),
                System.currentTimeMillis(), this);
    }

}
