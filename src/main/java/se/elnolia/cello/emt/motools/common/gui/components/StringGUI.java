package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import se.elnolia.cello.emt.motools.common.momodel.typevalue.StringTypeValue;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;

/**
 * Editor for string attributes: a password field when the name contains "password", a text area
 * when read-only, otherwise a text field, with input length checked against the type's min and
 * max.
 */
public class StringGUI extends DataTypeGUI {

    private static final long serialVersionUID = -4437237320268672982L;

    private JTextComponent valueT = null;

    private JPanel panel;

    private int maxLength;

    private int minLength;

    private boolean isValidInput = true;

    private String toolTip = null;

    private boolean readOnly = true;

    private StringTypeValue myStringTypeValue = null;

    private JTextField hiddenTextField = null;

    public StringGUI(StringTypeValue aStringTypeValue, boolean isReadOnly, GUI_Container container, boolean supportNullValue,
            ToolServices aToolServices) {
        super(aStringTypeValue, container, aToolServices);  
        myStringTypeValue = aStringTypeValue;

        panel = getPanel();

        myStringTypeValue = aStringTypeValue;
        readOnly = isReadOnly;

        String theMinValueAsString = myStringTypeValue.getMinAsStringValue();
        String theMaxValueAsString = myStringTypeValue.getMaxAsStringValue();
        // A missing or non-numeric minimum means no lower bound, and a missing or non-numeric
        // maximum means no upper bound (Integer.MAX_VALUE).
        try {
            minLength = Integer.parseInt(theMinValueAsString);

        } catch (NumberFormatException e) {
            minLength = 0;
         }

        try {
            maxLength = Integer.parseInt(theMaxValueAsString);
        } catch (NumberFormatException e) {
            maxLength = Integer.MAX_VALUE;
        }

        String theName = myStringTypeValue.getName();
        String value = "";
        if (aStringTypeValue.isValueDefined()) {
            value = myStringTypeValue.getValueAsString();
        }      

        // If a password text field should be used
        if ((theName != null) && (theName.toLowerCase().indexOf("password") != -1)) {
            valueT = new JPasswordField(value, 10);
            if (toolTip == null) {
                String toolTipType = "Password";
                valueT.setToolTipText(toolTipType + ": Min length=" + minLength + ", Max length="
                        + maxLength);
                valueT.setEditable(!readOnly);

                if (readOnly) {
                    valueT.setOpaque(false);
                } else {
                    valueT.setOpaque(true);
                }
            } else {
                valueT.setToolTipText(toolTip);
            }
        } else {
            if(readOnly){
                valueT = new SmartTextArea(value, readOnly, toolTip);
            } else {
                valueT = new SmartTextField(value, readOnly, toolTip);
            }      
        }
        valueT.getDocument().addDocumentListener(new StringGUIDocumentListener(this));
        valueT.setName("valueField");
        panel.add(valueT);

        // Test if the value is defined
        if (false == supportNullValue) {
            if (!aStringTypeValue.isValueDefined()) {
                JLabel statusL = new JLabel("Value is not defined");
                panel.add(statusL);
            }
        }
        // Never shown; it only supplies the default foreground color used to reset a field after
        // an error.
        hiddenTextField = new JTextField();
    }

    public String getValue() {
        String result = valueT.getText();
        if (result != null) {
        	// The returned value has leading and trailing whitespace removed, so it can differ
        	// from the raw field text.
        	result = result.trim();
        }
        return result;
    }

    public void setModified(boolean value) {
        super.setModified(value);
        if (container != null) {
            container.updateNeeded();
        }
    }

    public void setValue(String value) {
        if (valueT.getClass().getName().equals("oe.client.ui.components.StringGUI.SmartTextField")) {
            ((SmartTextArea) valueT).setValue(value);
        } else {
            valueT.setText(value);
        }
        valueT.invalidate();
        setModified(false);
    }

    public void setGUIEditable(boolean editable) {
        valueT.setEditable(editable);
        if (editable) {
            valueT.setOpaque(true);
        } else {
            valueT.setOpaque(false);
        }
    }

    public boolean faultyValueEntered() {
        return (!isValidInput);
    }

    public StringTypeValue getStringTypeValue() {
        return myStringTypeValue;
    }

    class SmartTextField extends OE_Attr_TextField {
        private static final long serialVersionUID = 4478109693826607698L;

        // Maximum width of the field both in readonly or writable state
        private final int MAX_WIDTH = 500;

        // Minimum width of the field in readonly state
        private final int MIN_WIDTH_RO = 250;

        // Minimum width of the field in writable state
        private final int MIN_WIDTH_RW = 250;

        Color errorColor = new Color(255, 200, 200);

        Color errorForegroundColor = new Color(204, 0, 0);

        // Constructor
        SmartTextField(String value, boolean readOnly, String toolTip) {
            super(value);
            setFont(getGUIFont());

            setEditable(!readOnly);
            if (readOnly) {
                setOpaque(false);
            } else {
                setOpaque(true);
            }

            // The tooltip shows the type and the allowed length range, if any
            if (toolTip == null) {
                String toolTipType = getTypeCode();
                // Gives a tooltip such as "type" when unbounded, "type: [8]" when min equals max,
                // "type: [1,...,64]" for a range, or "type: [1,...]" with no maximum.
                if (minLength == Integer.MIN_VALUE) {
                    minLength = 0;
                }
                if ((maxLength == Integer.MAX_VALUE) && (minLength == 0)) {
                    setToolTipText(toolTipType);
                } else {
                    String max_length = "," + maxLength;
                    if (maxLength == Integer.MAX_VALUE) {
                        max_length = "";
                    }

                    if (minLength == maxLength) {
                        setToolTipText(toolTipType + ": [" + minLength + "]");
                    } else {
                        setToolTipText(toolTipType + ": [" + minLength + ",..." + max_length + "]");
                    }
                }
            } else {
                setToolTipText(toolTip);
            }
        }

        // Get the preferred size of the text field. The size should increase if
        // text is added.
        public Dimension getPreferredSize() {
            // Same growth rule as in ObjectRefGUI, but with a floor of 250 and a ceiling of 500;
            // for example text 600 pixels wide is cut to 500.
            FontMetrics fm = getFontMetrics(getGUIFont());
            int width = fm.stringWidth(getText()) + (2 * fm.getMaxAdvance());

            if (isEditable()) { // Set minimum width for the field in write mode
                width = Math.max(width, MIN_WIDTH_RW);
            } else { // Set minimum width for the field in read-only mode
                width = Math.max(width, MIN_WIDTH_RO);
            }
            width = Math.min(width, MAX_WIDTH);
            return new Dimension(width, super.getPreferredSize().height);
        }

        // Method to set the GUI value
        public void setValue(String value) {
            setText(value);
            StringGUI.this.setModified(false);
        }

        /**
         * Verify the input in this TextField
         */
        public boolean verifyInput(String attemptedValue) {
            boolean okValue = true;
            // A value is valid when its length lies in [minLength, maxLength]; with the defaults
            // every length is valid.
            okValue = ((attemptedValue.length() >= minLength) && (attemptedValue.length() <= maxLength));

            setOpaque(true);
            if (okValue) {
                setForeground(hiddenTextField.getForeground());
            } else {
                setForeground(errorForegroundColor);
            }
            invalidate(); // recompute size
            // The result is stored for faultyValueEntered, because the return value never rejects
            // the input.
            isValidInput = okValue;

            // Put focus again on the value field.
            requestFocus();

            // IT IS NOT POSSIBLE TO REJECT AN INPUT --> If the input is not
            // correct, the field is marked in red
            return (true);
        }
    } // end of inner class
    
    /* ************************** Inner class : TextArea ***************************************** */
    class SmartTextArea extends OE_Attr_TextArea  {
        private static final long serialVersionUID = -7922582143138084170L;

        // Maximum width of the field both in readonly or writable state
        private final int MAX_WIDTH = 500;

        // Minimum width of the field in readonly state
        private final int MIN_WIDTH_RO = 150;

        // Minimum width of the field in writable state
        private final int MIN_WIDTH_RW = 150;

        Color errorColor = new Color(255, 200, 200);

        Color errorForegroundColor = new Color(204, 0, 0);

        // Constructor
        SmartTextArea(String value, boolean readOnly, String toolTip) {
            super(value);

            setFont(getGUIFont());

            
            setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));

            setEditable(!readOnly);
            if (readOnly) {
                setOpaque(false);
            } else {
                setOpaque(true);
            }

            // The tooltip shows the type and the allowed length range, if any
            if (toolTip == null) {
                // Builds the same range tooltip as SmartTextField.
                String toolTipType = getTypeCode();
                if (minLength == Integer.MIN_VALUE) {
                    minLength = 0;
                }
                if ((maxLength == Integer.MAX_VALUE) && (minLength == 0)) {
                    setToolTipText(toolTipType);
                } else {
                    String max_length = "," + maxLength;
                    if (maxLength == Integer.MAX_VALUE) {
                        max_length = "";
                    }

                    if (minLength == maxLength) {
                        setToolTipText(toolTipType + ": [" + minLength + "]");
                    } else {
                        setToolTipText(toolTipType + ": [" + minLength + ",..." + max_length + "]");
                    }
                }
            } else {
                setToolTipText(toolTip);
            }
        }

        // Get the preferred size of the text field. The size should increase if
        // text is added.
        public Dimension getPreferredSize() {
            // Same rule as the text field, but with a floor of 150.
            FontMetrics fm = getFontMetrics(getGUIFont());
            int width = fm.stringWidth(this.getText()) + (2 * fm.getMaxAdvance());

            if (isEditable()) { // Set minimum width for the field in write mode
                width = Math.max(width, MIN_WIDTH_RW);
            } else { // Set minimum width for the field in read-only mode
                width = Math.max(width, MIN_WIDTH_RO);
            }

            width = Math.min(width, MAX_WIDTH);
            return new Dimension(width, super.getPreferredSize().height);
        }

        // Method to set the GUI value
        public void setValue(String value) {
            this.setText(value);
            StringGUI.this.setModified(false);
        }

        /**
         * Verify the input in this TextArea
         */
        public boolean verifyInput(String attemptedValue) {
            boolean okValue = true;
            okValue = ((attemptedValue.length() >= minLength) && (attemptedValue.length() <= maxLength));

            setOpaque(true);
            if (okValue) {
                setForeground(hiddenTextField.getForeground());
            } else {
                setForeground(errorForegroundColor);
            }
            this.invalidate(); // recompute size
            isValidInput = okValue;

            // Put focus again on the value field.
            this.requestFocus();

            // IT IS NOT POSSIBLE TO REJECT AN INPUT --> If the input is not
            // correct, the field is marked in red
            return (true);
        }
    } // end of inner class
}
