package se.elnolia.cello.emt.moproperties.view.gui;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import se.elnolia.cello.emt.moproperties.MoPropLog;
import se.elnolia.cello.emt.moproperties.controller.AttributeModelFetcherListener;
import se.elnolia.cello.emt.moproperties.controller.MoPropertiesController;
import se.elnolia.cello.emt.motools.common.gui.components.ArrayGUI;
import se.elnolia.cello.emt.motools.common.gui.components.AttributeJLabel;
import se.elnolia.cello.emt.motools.common.gui.components.ComponentFactory;
import se.elnolia.cello.emt.motools.common.gui.components.DataTypeGUI;
import se.elnolia.cello.emt.motools.common.gui.components.EnumGUI;
import se.elnolia.cello.emt.motools.common.gui.components.GUI_Container;
import se.elnolia.cello.emt.motools.common.gui.components.InformationButtonGui;
import se.elnolia.cello.emt.motools.common.gui.components.LabelledComponentTable;
import se.elnolia.cello.emt.motools.common.gui.components.ObjectRefGUI;
import se.elnolia.cello.emt.motools.common.gui.components.StructGUI;
import se.elnolia.cello.emt.motools.common.momodel.AttributeModel;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;

public class DataTypeGUICreator extends LabelledComponentTable implements GUI_Container,
        AttributeModelFetcherListener {

    private static final long serialVersionUID = 8090950011234745151L;
    private AttributeModel myAttrModel = null;

    /**
     * The attribute is a data type, hence, it has exactly one data type GUI. A
     * reference to it is kept for easy fetching of value etc.
     */
    private DataTypeGUI theOnlyMemberGUI = null;
    private String myAttributeName = null;
    private JPanel myOwner = null;

    /**
     * This is the name of the attribute group
     */
    private String attrGroupName = null;
    private MoPropertiesController myMoPropController = null;


    /**
     * This is a GUI for data types e.g. struct, array, primitive.<br>
     * The GUI content is built once the attribute model has been fetched.
     */
    public DataTypeGUICreator(MoPropertiesController controller,
            boolean visible, GUI_Container container, JPanel owner, String groupName,
            boolean showButton, ToolServices myToolServices, String anAttributeName) {

        super("", "", 2, 2, visible, container, myToolServices);
        this.fullName = groupName;
        this.attrGroupName = groupName;
        this.myOwner = owner;
        this.myMoPropController = controller;
        this.myAttributeName = anAttributeName;

    }

    private DataTypeGUI createNewDataTypeGuiForTheAttribute(final AttributeModel attrModel) {

        // The method may run twice for one call: first off the EDT, where it only reschedules
        // itself, then again on the EDT.
        MoPropLog.logger().fine("thread name : " + Thread.currentThread().getName());

        DataTypeGUI theDataTypeGUI = null;
        // Swing components may only be built on the event dispatch thread, so a call from the
        // model fetcher's thread is re-posted there and this call builds nothing.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    createNewDataTypeGuiForTheAttribute(attrModel);
                }
            });
        } else {
            // A null model leaves the area empty; theOnlyMemberGUI stays null, so
            // isAttributeOfPrimitiveType reports true and updateGuiValueForPrimitives throws.
            if (null != attrModel) {
                /*
                 * only one data type gui is created since the attribute has only one data type
                 */
                myAttrModel = attrModel;

                MoPropLog.logger().fine("before buildAttributeArea()");

                buildAttributeArea(attrModel);

            } else {
                MoPropLog.logger().info("No attribute model were included in the constructor.");
            }
        }

        // Falls back to the attribute name because myAttrModel is still null when no model
        // arrived.
        MoPropLog.logger().info("Done createNewDataTypeGuiForTheAttribute for: "
                + (null != myAttrModel ? myAttrModel.getName() : myAttributeName));

        // Always null: the value GUI is reached through getDataTypeGUI, not through this return.
        return theDataTypeGUI;
    }

    /**
     * Builds the label, the information button and the value GUI for the attribute.
     */
    private DataTypeGUI buildAttributeArea(AttributeModel attrModel) {

        // Logs myAttrModel rather than attrModel, so the caller must assign myAttrModel first or this
        // throws a NullPointerException.
        MoPropLog.logger().fine("start building DataTypeGUI for " + myAttrModel.getName());

        JPanel labelPanel = new JPanel();
        JPanel infoBtnPanel = new JPanel();

        // making room for the attr name
        labelPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        // Information Button creation
        InformationButtonGui infoButtonGui = new InformationButtonGui(this, myToolServices);
        infoButtonGui.setName(attrModel.getName());
        infoButtonGui.setDescription(attrModel.getMomAttribute().getExtendedDescription());
        infoBtnPanel.add(infoButtonGui);
        labelPanel.add(infoBtnPanel);

        labelPanel.add(new AttributeJLabel(attrModel));
        labelPanel.setName(attrModel.getName() + "_Name");
        // The label panel is added before the value GUI so the pair fills one row of the labelled
        // table, label first.
        this.addI(labelPanel);

        DataTypeGUI valueGUI = null;
        // The value GUI is always created read-only.
        boolean ro = true;
        valueGUI = ComponentFactory.create(attrModel.getTypeValue(), ro, this,
                attrModel.getName(), false, myToolServices);

        // Kept so later value updates reach the GUI without searching the table.
        theOnlyMemberGUI = valueGUI;
        this.addI(valueGUI);

        // A vertical gap of 12 pixels keeps the value roughly in line with the label row beside
        // it.
        valueGUI.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 12));

        return this;
    }

    public void notifyAttributeModelsDone(final List<AttributeModel> aAttributeModelList) {

        // Only the first model is used; an empty or null list keeps any model already held, and if
        // none is held, the build step only logs.
        if (null != aAttributeModelList && aAttributeModelList.size() > 0) {
            myAttrModel = aAttributeModelList.get(0);
        }

        /*
         * we need to do this from the edt but createNewDataTypeGuiForTheAttribute will invoke it
         * onto the edt if the current thread is not that
         */
        createNewDataTypeGuiForTheAttribute(myAttrModel);

    }

    public void updateNeeded() {
        if (null != myOwner) {
            // Revalidates the owning panel so it lays out again when a child GUI changes size.
            myOwner.validate();
        }
    }

    public void valueChanged() {
        // intentionally empty
    }

    public void readAttribute() {
        // With no attribute name there is nothing to request, so no GUI is built by this method.
        if (null != myAttributeName) {
            List<String> listOfAttrNames = new ArrayList<String>();
            listOfAttrNames.add(this.myAttributeName);

            MoPropLog.logger().fine("before myMoPropController.getAttributeModelsAsync for attr group: "
                    + attrGroupName);

            // This object is passed as the listener; the controller is expected to call
            // notifyAttributeModelsDone when the models are fetched.
            myMoPropController.getAttributeModelsAsynchronousForSelectedAttributes(attrGroupName,
                    this, listOfAttrNames);

        } else {
            MoPropLog.logger()
                    .fine("no need to read get attribute models, since the GUI is already initialized, attr group: "
                            + attrGroupName);
        }
    }

    public DataTypeGUI getDataTypeGUI() {
        return theOnlyMemberGUI;
    }


    public AttributeModel getAttributeModel() {
        return myAttrModel;
    }

    public boolean isAttributeOfPrimitiveType() {
        boolean result = true;

        // Before the GUI is built the attribute counts as primitive, so callers may try a
        // primitive update and get the exception below.
        if (null == theOnlyMemberGUI) {
            result = true;
        } else if (theOnlyMemberGUI instanceof ArrayGUI || theOnlyMemberGUI instanceof StructGUI
                || theOnlyMemberGUI instanceof EnumGUI
                || theOnlyMemberGUI instanceof ObjectRefGUI) {
            result = false;
        }

        return result;
    }

    /**
     * The attribute GUI must be created before this method is invoked
     *
     * @param value
     *            the new value
     */
    public void updateGuiValueForPrimitives(final String value) {

        // Both checks throw IllegalStateException after logging; the first covers a call before
        // the model arrived, the second a call before the GUI was built on the EDT.
        if (null == myAttrModel) {
            final String reason = "Can not update. Update requested before attribute model is made for: "
                    + myAttributeName;
            MoPropLog.logger().info(reason);
            throw new IllegalStateException(reason);
        }
        if (null == theOnlyMemberGUI) {
            final String reason = "Can not update. Update requested before createNewDataTypeGuiForTheAttribute for: "
                    + myAttrModel.getName();
            MoPropLog.logger().info(reason);

            throw new IllegalStateException(reason);
        }

        theOnlyMemberGUI.setValue(value);

    }
}
