package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import se.elnolia.cello.emt.motools.common.momodel.typevalue.EnumTypeValue;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;

/**
 * This class implements a specific GUI for editing enumeration type values. It
 * is made as a JPanel wrap around a JPanel with a JComboBox and JLabels on it.
 * 
 */

public class EnumGUI extends DataTypeGUI {

    private static final long serialVersionUID = 1L;
    // The string representation of the value the GUI property holds
    private String myInitialDisplaySymbol = null; // String representation
    // The string representation of the value the GUI property previously had
    private String myPreviousDisplaySymbol = null; // String representation
    private boolean readOnly;
    // JComboBox to handle the displayed Strings
    private JComboBox valueC = null;
    // Statuspanels used to show information and if the GUI is in an error
    // state.
    private JPanel panel;
    private JLabel labelC;
    private JLabel statusC;
    // Listener for the JComboBox
    private ComboListener myListener = null;
    // The placeholder for the JComboBox
    private String NOT_SET = "  ";
    // Instance variable used to access the enum functionality.
    private EnumTypeValue myEnumAttrModel = null;
    // A hidden textfield from which properties can be read. Needed
    // for the read only mode, where colors etc are used
    // to render the display.
    private JTextField hiddenTextField = null;

    /**
     * Constructs the GUI object and initiates the listener.
     * 
     * @param aAttributeModel
     *            The EnumTypeValue that should be presented on the GUI. Display
     *            string and enum numeric value is used when displaying the GUI.
     * @param isReadOnly
     *            Should the GUI be viewed in read only mode
     * @param container
     *            The GUI object that the editor should alert when changes are
     *            made.
     * @param supportNullValue
     *            Set to true if an undefined value needs no status message
     * @param aToolServices
     *            Tool services are used when the editor queries external tools
     *            for extra information
     */
    public EnumGUI(EnumTypeValue aAttributeModel, boolean isReadOnly,
            GUI_Container container, boolean supportNullValue,
            ToolServices aToolServices) {
        super(aAttributeModel, container, aToolServices);
        myEnumAttrModel = aAttributeModel;
        readOnly = isReadOnly;

        panel = getPanel();
        // Make the GUI component be a sub panel of this class, in order to use
        // FlowLayout to lay out the GUI horizontally.
        JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.add(valuePanel);

        String[] allSymbolicValues = myEnumAttrModel
                .getAllEnumMemberDisplaySymbols();

        valueC = new JComboBox(allSymbolicValues);
        valueC.setEditable(true);

        // Set the current symbolic name
        EnumComboBoxEditor myEditor = null;
        // Only a defined value that lies within range is preselected; any other value gets the
        // NOT_SET placeholder.
        if ((myEnumAttrModel.isValueDefined())
                && !myEnumAttrModel.isValueOutOfRange()) {
            // If value is defined and within range, use that value.
            String enumValueAsDisplaySymbol = myEnumAttrModel
                    .getEnumValueAsDisplaySymbol();
            myEditor = new EnumComboBoxEditor(enumValueAsDisplaySymbol);
            // The editor and the selection both start on the same symbol, so the first
            // ComboListener event has nothing to compare against as a change.
            valueC.setSelectedItem(enumValueAsDisplaySymbol);

            // Initial and previous symbols start equal; verifyInput reverts to the initial one and
            // compares against the previous one.
            myInitialDisplaySymbol = enumValueAsDisplaySymbol;
            myPreviousDisplaySymbol = enumValueAsDisplaySymbol;
        } else {
            // If the value is not defined or out of range, a null value is to
            // be placed first in the ComboBox.
            // Insert a null placeholder for the ComboBox values

            String[] allValues = new String[allSymbolicValues.length + 1];
            // The placeholder is the two-space NOT_SET string; faultyValueEntered treats selecting
            // it as faulty input.
            allValues[0] = new String(NOT_SET); // Empty placeholder
            int i = 1;
            for (String tempString : allSymbolicValues) {
                allValues[i] = tempString;
                i++;
            }

            myEditor = new EnumComboBoxEditor(allValues[0]);
            // This replaces the combo box built above, so the list holds the placeholder first,
            // followed by every display symbol.
            valueC = new JComboBox(allValues);
            valueC.setEditable(true);
            valueC.setSelectedItem(allValues[0]);

            myInitialDisplaySymbol = allValues[0];
            myPreviousDisplaySymbol = allValues[0];
        }

        // Note: should not set the bgcolor to null because if
        // this happens the displayed color is the bgcolor of the
        // container it resides in, which is not desirable.
        hiddenTextField = new JTextField();
        // In read only mode the label takes the panel's own background, so it blends into the
        // panel. In editable mode it takes a text field's default background.
        if (readOnly) {
            setOpaque(false);
            setBorder(null);
            myEditor.setBackgroundColor(myEditor.getEditorComponent()
                    .getBackground());
        } else {
            myEditor.setBackgroundColor(hiddenTextField.getBackground());
        }

        // attach my new model to the JComboBox
        valueC.setEditor(myEditor);
        valueC.setSize(valueC.getPreferredSize());
        valueC.setName("valueField");

        valuePanel.add(valueC, BorderLayout.WEST);

        myListener = new ComboListener();
        valueC.addActionListener(myListener);
        Integer enumIntegerValue = null;

        // With no name value, enumIntegerValue stays null and the bracket label shows "[null]".
        if (myEnumAttrModel.getNameValue() != null) {
            enumIntegerValue = myEnumAttrModel.getNameValue().getIntegerValue();
        }

        // An undefined value gets a status message unless supportNullValue is set. A defined value
        // always gets its numeric value in brackets.
        if (!myEnumAttrModel.isValueDefined()) {
            if (!supportNullValue) {
                statusC = new JLabel(" Value is not defined.");
                valuePanel.add(statusC);
            }
        } else {
            // The value exists, it is either inside or outside of the range of
            // the name value model.
            labelC = new JLabel("[" + enumIntegerValue + "]");
            valuePanel.add(labelC);

            if (myEnumAttrModel.isValueOutOfRange()) {
                statusC = new JLabel(" Value " + enumIntegerValue
                        + " is out of range.");
                valuePanel.add(statusC);
            } else {
                labelC.setToolTipText("Current numeric value");
            }
        }
    }

    /**
     * Listener dedicated for the JComboBox. It forwards the events to
     * verifyInput that is the internal verify method.
     */
    class ComboListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            verifyInput();
        }
    }

    /**
     * Method used to add items dynamically to the JComboBox.
     * 
     * @param newitem
     *            Object containing a new value
     * @return True if the list could be changed, false if not.
     */
    public boolean addItem(String newitem) {
        try {
            // Any exception from the combo box is reported as false instead of being thrown.
            valueC.addItem(newitem);
        } catch (Exception x) {
            return false;
        }
        return true;
    }

    /**
     * Method used to remove items dynamically from the JComboBox.
     * 
     * @param obsoleteitem
     *            Object containing the value to remove
     * @return True if the list could be changed, false if not.
     */
    public boolean removeItem(String obsoleteitem) {
        try {
            valueC.removeItem(obsoleteitem);
        } catch (Exception x) {
            return false;
        }
        return true;
    }

    /**
     * Sets the GUI component editable or not.
     * 
     * @param editable
     *            Should the GUI component be editable
     */
    public void setGUIEditable(boolean editable) {
        if (editable) {
            readOnly = false;
        } else {
            readOnly = true;
        }
        // Only the editor's background is switched here; verifyInput uses the readOnly flag to
        // revert user selections.
        updateEnumComboBox(readOnly);
    }

    /**
     * Detect the case when a name value of the value NOT_SET in the ComboBox is
     * selected. If it is so the GUI has faulty input.
     */
    public boolean faultyValueEntered() {
        // Take a look at the currently selected item in the drop down
        // list. If it is "  " it means that it is empty (default)
        // which means the GUI is in faulty state.
        if (valueC != null) {
            // getValue throws if the combo box has no selected item.
            if (getValue().equals(NOT_SET) && !readOnly) {
                return true;
            }
        }

        return false;
    }

    /**
     * An internal method that change the editor of the combobox to read only
     * and back.
     * 
     * @param readOnly
     *            True if read only rendering should be used, false otherwise.
     */
    private void updateEnumComboBox(boolean readOnly) {
        // The cast assumes the editor is still the EnumComboBoxEditor installed in the
        // constructor.
        EnumComboBoxEditor myEditor = (EnumComboBoxEditor) valueC.getEditor();
        if (myEditor == null) {
            return;
        }
        if (readOnly) {
            myEditor.setBackgroundColor(myEditor.getEditorComponent()
                    .getBackground());
        } else {
            myEditor.setBackgroundColor(hiddenTextField.getBackground());
        }
        myEditor.getEditorComponent().invalidate();
    }

    /**
     * Removes the listener from the JComboBox, ignoring any error.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            valueC.removeActionListener(myListener);
        } catch (Throwable x) {
        }
    }

    /**
     * Gets the display symbol in the GUI object, which is not equivalent with
     * numeric value.
     * 
     * @return The display symbol as a String
     */
    public String getValue() {
        String displaySymbol = (String) valueC.getSelectedItem();
        return displaySymbol;

    }

    /**
     * Sets the new value in the object, this new object is set as the object
     * that the GUI is considered to hold, in other words undo goes to this
     * state.
     * 
     * @param displaySymbol
     *            New display string
     */
    public void setValue(String displaySymbol) {
        valueC.setSelectedItem(displaySymbol);
        valueC.setForeground(hiddenTextField.getForeground());
        // The value is read back from the combo box, so undo targets whatever is actually selected
        // there.
        myInitialDisplaySymbol = (String) valueC.getSelectedItem();
        myPreviousDisplaySymbol = myInitialDisplaySymbol;
        setModified(false);
        getPanel().validate();
    }

    /**
     * An internal method that is used by the ComboListener class. In read only
     * mode a changed selection is reverted, otherwise the GUI is marked as
     * modified.
     */
    public void verifyInput() {

        String selectedDisplaySymbol = (String) valueC.getSelectedItem();

        // Only react when the selection differs from the previous one.
        if (!selectedDisplaySymbol.equals(myPreviousDisplaySymbol)) {

            if (readOnly) {
                // Reselecting the initial symbol fires the listener again, but that symbol equals
                // the previous one, so the second call changes nothing.
                valueC.setSelectedItem(myInitialDisplaySymbol);
            } else {
                setModified(true);
                myPreviousDisplaySymbol = selectedDisplaySymbol;
                getPanel().validate();
            }
        }
    }

    /**
     * Method that is serves as an indicator to make the Attribute Gui panel
     * commit the value.
     * 
     * @return The new accepted value
     */
    public String applyValue() {
        // The model is changed only here; selection changes alone only mark the GUI as modified.
        myEnumAttrModel.setEnumValueByDisplaySymbol(this.getValue());
        return getValue();
    }

}
