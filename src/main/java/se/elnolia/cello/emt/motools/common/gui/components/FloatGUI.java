package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import se.elnolia.cello.emt.motools.common.momodel.typevalue.CorbaTypeValue;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;

/**
 * The GUI for editing float values. This GUI implements the minimal
 * requirements listed in the class DataTypeGUI. The entered value is checked
 * against the minimum and maximum values of the attribute, values out of range
 * are shown in an error color.
 * 
 * 
 */
public class FloatGUI extends DataTypeGUI {

    private static final long serialVersionUID = 8667016511122252476L;

    // The maximal length used in the text field.
    static final int VALUE_LENGTH = 18;

    // Used to support revert and stepping with the arrow keys.
    private double previousValue;
    private double initialValue;
    private double maxValue;
    private double minValue;

    private FloatTextField valueT = null;

    private JPanel panel = null;

    /**
     * True if the GUI is in a valid state, false if it is not
     */
    private boolean isValidInput = true;

    private boolean readOnly = false;

    // A hidden textfield from which properties can be read. Needed
    // for the read only mode, where colors etc are used
    // to render the display.
    private JTextField hiddenTextField = null;

    /**
     * Creates a new FloatGUI Compose the GUI for this entity. On a JPanel
     * (placed in the background)
     * 
     * @param aAttr
     *            The attribute model representing the data type and the value
     * @param isReadOnly
     *            Is the GUI a readonly representation, true for readonly
     * @param container
     *            A parent that can be notified when changes are done
     * @param supportNullValue
     *            Set to true for null value attribute model
     * @param aToolServices
     *            Tool services are used when the editor queries external tools
     *            for extra information
     */
    public FloatGUI(CorbaTypeValue aAttr, boolean isReadOnly,
            GUI_Container container, boolean supportNullValue,
            ToolServices aToolServices) {
        super(aAttr, container, aToolServices);
        hiddenTextField = new JTextField();

        panel = getPanel();

        String theMaxValueAsString = aAttr.getMaxAsStringValue();
        String theMinValueAsString = aAttr.getMinAsStringValue();

        try {
            // The bounds are parsed as float and widened to double, so precision beyond float is
            // lost.
            minValue = Float.parseFloat(theMinValueAsString);
        } catch (NumberFormatException e) {
            // A min that cannot be parsed falls back to the int range limits rather than the float
            // ones.
            minValue = Integer.MIN_VALUE;
        }

        try {
            maxValue = Float.parseFloat(theMaxValueAsString);
        } catch (NumberFormatException e) {
            maxValue = Integer.MAX_VALUE;
        }

        readOnly = isReadOnly;
        Float floatValueObj = null;
        String stringValue = "";

        if (aAttr.isValueDefined()) {
            stringValue = aAttr.getValueAsString();
            // A defined value whose string does not parse as a float throws NumberFormatException
            // out of the constructor.
            floatValueObj = Float.parseFloat(stringValue);
        } else {
            stringValue = "";
            // An undefined value shows an empty field, while the base for arrow-key stepping is 0.
            floatValueObj = new Float(0);
        }

        valueT = new FloatTextField(stringValue, floatValueObj.floatValue(),
                readOnly);
        valueT.getDocument().addDocumentListener(
                new StringGUIDocumentListener(this));
        valueT.setName("valueField");

        panel.add(valueT);

        if (!supportNullValue) {
            if (!aAttr.isValueDefined()) {
                JLabel statusL = new JLabel("Value is not defined");
                panel.add(statusL);
            }
        }
    }

    /**
     * Returns if the GUI is faulty or not. If the input is invalid, faulty will
     * be true.
     * 
     * @return True if the GUI is in a faulty but recoverable state, false if
     *         not
     */
    public boolean faultyValueEntered() {
        return !isValidInput;
    }

    /**
     * Sets the new text of the text field. It never changes the attribute
     * model.
     * 
     * @param value
     *            The new value as a String
     */
    public void newValue(String value) {
        valueT.setText(value);
    }

    /**
     * Gets the current value of the GUI which is not necessarily valid.
     * 
     * @return The value in the GUI as a String
     */
    public String getValue() {
        return valueT.getText();
    }

    /**
     * Sets the new value of the GUI. This will also reset the modified status.
     * 
     * @param value
     *            The new value as a String
     */
    public void setValue(String value) {
        // putValue also resets the initial and previous values, so later range checks and stepping
        // start from the new value.
        valueT.putValue(value);
        setModified(false);
    }

    /**
     * Sets if the GUI object should be editable or not.
     * 
     * @param editable
     *            Set to true if the field should be editable, false otherwise
     */
    public void setGUIEditable(boolean editable) {
        valueT.setEditable(editable);

        if (editable) {
            valueT.setOpaque(true);
        } else {
            valueT.setOpaque(false);
        }
    }

    /**
     * Class used to handle the GUI presentation to the end user of this entity.
     * Provides methods to control color and write out the error message. This
     * class uses a JTextField to represent the data.
     */
    class FloatTextField extends OE_Attr_TextField {

        private static final long serialVersionUID = 3229705756554717114L;
        Color errorColor = new Color(255, 200, 200);
        Color errorForegroundColor = new Color(0xcc, 0x00, 0x00); // Used
        // when
        // illegal
        // editing
        // is done
        /**
         * Constructor setting the initial value and if the field is read only.
         * 
         * @param stringValue
         *            The initial text of the field
         * @param value
         *            The initial value of this field
         * @param readOnly
         *            True if the GUI is a read only display
         */
        FloatTextField(String stringValue, double value, boolean readOnly) {
            super(stringValue, VALUE_LENGTH);
            // These set the outer FloatGUI fields, so only one FloatTextField per GUI keeps them
            // consistent.
            initialValue = value;
            previousValue = initialValue;

            setEditable(!readOnly);

            if (readOnly) {
                // Note: should not set the bgcolor to null because if
                // this happens the displayed color is the bgcolor of the
                // container it resides in, which is not desirable.
                setOpaque(false);
                setBorder(null);
            } else {
                setOpaque(true);
                // The up and down arrow keys step the value by one
                addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent event) {
                        double increment = 0;
                        switch (event.getKeyCode()) {
                        case KeyEvent.VK_UP:
                            increment = +1;
                            // Steps from the last accepted value, not the text on screen. For
                            // example, previous 2.5 gives "3.5".
                            FloatGUI.this.newValue(Double.toString((previousValue + increment)));
                            break;
                        case KeyEvent.VK_DOWN:
                            increment = -1;
                            FloatGUI.this.newValue(Double.toString((previousValue + increment)));
                            break;
                        default:
                            return;
                        }
                    }
                });
            }

            String toolTipType = FloatGUI.this.getTypeCode();
            String resolution = FloatGUI.this.getResolution();
            String min = minValue + ",";
            String max = "," + maxValue;
            // -Float.MAX_VALUE is the most negative float, the counterpart of Float.MAX_VALUE.
            if (minValue == -Float.MAX_VALUE) {
                min = "";
            }
            if (maxValue == Float.MAX_VALUE) {
                max = "";
            }
            // min and max can only be equal when both are empty, so the range is left out of the
            // tooltip only in that case.
            if (min.equals(max)) {
                if (resolution != null) {
                    setToolTipText(toolTipType + ";" + " resolution:"
                            + resolution);
                } else {
                    setToolTipText(toolTipType);
                }
            } else {
                if (resolution != null) {
                    setToolTipText(toolTipType + " ; [" + minValue + "..."
                            + maxValue + "]" + ";" + " resolution:"
                            + resolution);
                } else {
                    setToolTipText(toolTipType + "; [" + minValue + "..."
                            + maxValue + "]");
                }
            }
        }

        public void putValue(String value) {
            setText(value);

            try {
                initialValue = Double.valueOf(value).doubleValue();
                previousValue = initialValue;
            } catch (Exception x) {
            }
            FloatGUI.this.setModified(false);

        }

        public boolean verifyInput(String inputString) {
            double attemptedValue = 0;
            boolean accept = true;
            boolean changeValue = true;
            // Accept an exponent that is still being typed without further
            // checks
            if ((inputString.endsWith("e"))
                    || (inputString.endsWith("E"))
                    || (inputString.endsWith("e-") || (inputString.endsWith("E-")))
                    || (inputString.endsWith("e+") || (inputString.endsWith("E+")))) {
                isValidInput = accept;
                return accept;
            } else {

                // An empty field or a lone minus sign is flagged as invalid, but the text is still
                // kept.
                if (inputString.equals("") || (inputString.equals("-"))) {
                    accept = false;
                } else {
                    try {
                        // Check the value against the numeric value
                        attemptedValue = Double.valueOf(inputString)
                                .doubleValue();
                        // A changed value has to be within the range
                        if (attemptedValue != initialValue) {
                            if (!((attemptedValue >= minValue) && (attemptedValue <= maxValue))) {
                                accept = false;
                            }
                        }
                    } catch (NumberFormatException e) {
                        // Text that does not parse is rejected, and the return value of false
                        // tells the caller not to keep the new text.
                        accept = false;
                        changeValue = false;
                    }
                }

                setOpaque(true);

                if (accept) {
                    // Only an accepted value becomes the base for arrow-key stepping.
                    previousValue = attemptedValue;
                    setForeground(hiddenTextField.getForeground());
                } else {
                    if (changeValue) {
                        // If the client want to change the value of the GUI
                        // field this is set to the GUI
                        setForeground(errorForegroundColor);
                    } else {
                        // If the client do not want the GUI to be set to the
                        // new value, the normal color is kept
                        setForeground(hiddenTextField.getForeground());
                    }
                }

                validate();
                requestFocus();
                isValidInput = accept;
                // The return value says whether to keep the text, while isValidInput records
                // whether the text is valid. For example, an out-of-range number returns true but
                // marks the GUI faulty.
                return changeValue;
            }
        }
    }
}
