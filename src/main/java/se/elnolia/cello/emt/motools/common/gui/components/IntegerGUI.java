package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import se.elnolia.cello.emt.moproperties.MoPropLog;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.IntegerTypeValue;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;

/**
 * The class IntegerGUI shows an integer as a text in a JTextField. For integers,
 * the text field is checked that only integer values ('0' - '9' are entered)
 * It is also checked that the value are within the given limits.
 * <p>
 * The Up-Arrow and Down-Arrow keys are used to increase and decrease the value
 * of the integer field.
 */
public class IntegerGUI extends DataTypeGUI {

	private static final long serialVersionUID = -142750682599911946L;
	/**
	 * The initial value of the integer.
	 */
	private long initialValue;
	/**
	 * The previous integer value. Used for incrementing the value with up-
	 * and down-arrows.
	 */
	private long previousValue;
	/**
	 * The maximum value of the integer.
	 */
	private long maxValue;
	/**
	 * The minimum value of the integer.
	 */
	private long minValue;
	/**
	 * Used in the initialisation phase for a string value that is not set. It
	 * corresponds to an "" string.
	 */
	private String NOT_SET = "";
	/**
	 * Decides if the field shall be read only for the GUI user.
	 */
	private boolean readOnly = true;
	/**
	 * The JTextField that shows the value.
	 */
	private IntegerTextField valueT = null;

	/**
	 * A JPanel containing the DataType components, i.e. the value field.
	 */
	private JPanel panel = null;

	private boolean isValidInput = true;

	private IntegerTypeValue myIntegerTypeValue = null;
	/**
	 * This object provides the default text color.
	 */
	private JTextField hiddenTextField = null;
	/**
	 * A possible label shown as a warning to the user because he/her has
	 * entered a value that the system was not able to decipher.
	 */
	private JLabel faultyValue = null;

	/**
	 * The constructor of IntegerGUI. Initialises and constructs the GUI
	 * 
	 * @param aIntegerTypeValue
	 *            MoProperties data type value
	 * @param isReadOnly
	 *            true means that only the value is shown (looking like a
	 *            Label)
	 */
	public IntegerGUI(IntegerTypeValue aIntegerTypeValue, boolean isReadOnly,
			GUI_Container container, boolean supportNullValue,
			ToolServices aToolServices) {
		super(aIntegerTypeValue, container, aToolServices);
		hiddenTextField = new JTextField();
		panel = getPanel();
		myIntegerTypeValue = aIntegerTypeValue;
		// check minimum value
		String theMinValueAsString = myIntegerTypeValue.getMinAsStringValue();
		String theMaxValueAsString = myIntegerTypeValue.getMaxAsStringValue();
		try {
			minValue = Long.parseLong(theMinValueAsString);
		} catch (NumberFormatException e) {
			// When the minimum cannot be parsed, the int range is used as the default, and the
			// tooltip code below treats it as "no lower limit".
			minValue = Integer.MIN_VALUE;
		}
		// check maximum value
		try {
			maxValue = Long.parseLong(theMaxValueAsString);
		} catch (NumberFormatException e) {
			// When the maximum cannot be parsed, Integer.MAX_VALUE is used, which the tooltip
			// shows as an open upper end.
			maxValue = Integer.MAX_VALUE;
		}

		readOnly = isReadOnly;

		Long longValueObj = null;
		String stringValue = myIntegerTypeValue.getValueAsString();
		if (myIntegerTypeValue.isValueDefined()) {
			try {
				// A defined value that does not parse is shown as typed, but up and down arrows
				// step from 0, and an "Invalid value" label is placed beside the field.
				longValueObj = new Long(stringValue);
			} catch (NumberFormatException e) {
				longValueObj = new Long(0l);
				MoPropLog.logger().log(Level.INFO,
						"IntegerGUI: Illegal integer value: " + stringValue);
				faultyValue = new JLabel("  Invalid value");
			}
		} else {
			// An undefined value starts empty with 0 as the base for arrow stepping.
			stringValue = NOT_SET;
			longValueObj = new Long(0l);
		}
		// The listener is added after construction, so the text passed to the constructor does not
		// notify StringGUIDocumentListener.
		valueT = new IntegerTextField(stringValue, longValueObj.longValue(),
				readOnly);
		valueT.getDocument()
				.addDocumentListener(new StringGUIDocumentListener(this));
		valueT.setAlignmentY(Component.TOP_ALIGNMENT);
		valueT.setAlignmentX(Component.LEFT_ALIGNMENT);
		valueT.setName("valueField");

		// The warning label only exists when the stored value failed to parse, so the extra
		// BorderLayout panel is built only then.
		if (faultyValue != null) {
			JPanel valueStatus = new JPanel(new BorderLayout());
			valueStatus.add(valueT, BorderLayout.WEST);
			valueStatus.add(faultyValue, BorderLayout.EAST);
			panel.add(valueStatus);
		} else {
			panel.add(valueT);
		}

		if (!supportNullValue) {
			if (!aIntegerTypeValue.isValueDefined()) {
				JLabel statusL = new JLabel("Value is not defined");
				panel.add(statusL);
			}
		}
	}

	public void newValue(String value) {
		valueT.setText(value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * se.elnolia.cello.emt.motools.common.gui.components.DataTypeGUI#getValue
	 * ()
	 */
	@Override
	public String getValue() {
		return valueT.getText();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * se.elnolia.cello.emt.motools.common.gui.components.DataTypeGUI#setValue
	 * (java.lang.String)
	 */
	@Override
	public void setValue(String value) {
		MoPropLog.logger().log(Level.FINEST, "IntegerGUI.setValue(" + value + ")");
		// putValue resets initialValue and previousValue, so the arrow keys then step from the
		// newly assigned value.
		valueT.putValue(value);
		// The modification flag is cleared last because the text change inside putValue may have
		// set it through verifyInput.
		setModified(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * se.elnolia.cello.emt.motools.common.gui.components.DataTypeGUI#setGUIEditable
	 * (boolean)
	 */
	@Override
	public void setGUIEditable(boolean editable) {
		valueT.setEditable(editable);
		if (editable) {
			valueT.setOpaque(true);
		} else {
			valueT.setOpaque(false);
		}
	}

	/**
	 * checks if the user has entered a faulty value in the text field
	 * 
	 * @return true if a faulty value has been entered.
	 */
	@Override
	public boolean faultyValueEntered() {
		// isValidInput holds the result of the latest verifyInput call, and that includes empty
		// text and a lone "-".
		return !isValidInput;
	}

	/**
	 * IntegerTextField is a sub-class of OE_Attr_TextField. OE_Attr_TextField
	 * is an extension of the Swing-class JTextField. It overrides the
	 * verifyInput method that is called before a key stroke modifies a value.
	 * The principle is that an entered value is represented only if the
	 * verifyInput method returns true;
	 */
	class IntegerTextField extends OE_Attr_TextField {

		private static final long serialVersionUID = 771466731363423533L;

		/**
		 * The text color of illegal values shall be in pale red.
		 */
		Color errorColor = new Color(0xff, 0xc8, 0xc8);
		/**
		 * The foreground color of illegal values, dark red. Equal to 0xCC0000.
		 */
		Color errorForegroundColor = new Color(0xcc, 0x0, 0x0);

		/**
		 * Constructor of IntegerTextField.
		 * 
		 * @param value
		 *            the starting value
		 */
		IntegerTextField(String stringValue, long value, boolean readOnly) {
			super(stringValue);
			// The outer fields are set here because IntegerGUI passes its own values in.
			// previousValue is the base that the arrow keys step from.
			initialValue = value;
			previousValue = initialValue;
			// editable if not set to read only
			setEditable(!readOnly);
			if (readOnly) {
				// Shall look as a Label.
				setOpaque(false);
				setBorder(null);
			} else {
				setOpaque(true);
				addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent e) {
						int keyPressed = e.getKeyCode();
						switch (keyPressed) {
						// After an up arrow, control falls through to the backspace and delete
						// cases, and those only clear text that is already empty. An up arrow at
						// Long.MAX_VALUE wraps to Long.MIN_VALUE, and verifyInput then rejects it
						// unless it is in range.
						case KeyEvent.VK_UP:
							// Up-Arrow increments the value
							newValue(Long.toString(previousValue + 1));
							// falls through
						case KeyEvent.VK_BACK_SPACE:
							if (getValue().equals(NOT_SET)) {
								// clear the data field
								newValue("");
							}
							// falls through
						case KeyEvent.VK_DELETE:
							if (getValue().equals(NOT_SET)) {
								// clear the data field
								newValue("");
							}
							break;

						// A down arrow steps from the last accepted value rather than from the
						// current text. For example, after 5 is accepted and "7" is typed out of
						// range, a down arrow gives 4.
						case KeyEvent.VK_DOWN:
							// Down-Arrow decrements the value
							newValue(Long.toString(previousValue - 1));
							break;
						}
					}
				});
			}
			// An empty editable field is run through verifyInput once, so it starts marked invalid
			// and shows the error colour.
			if (stringValue.equals(NOT_SET) && (!readOnly)) {
				verifyInput(stringValue);
			}
			// Display a tool tip to tell the user what is expected.
			String toolTipType = getTypeCode();
			String resolution = getResolution();
			String min = minValue + ",...";
			String max = "," + maxValue;
			boolean noLimitsAtAll = false;
			// A minimum at either sentinel is treated as unbounded. With no limit at all, only the
			// type and resolution are shown.
			if (minValue == Integer.MIN_VALUE || minValue == Long.MIN_VALUE) {
				min = "...";
				noLimitsAtAll = true;
			}
			if (maxValue == Integer.MAX_VALUE || maxValue == Long.MAX_VALUE) {
				max = "";
			} else {
				// When the maximum is bounded, the tooltip always shows a range, even if the
				// minimum is open, for example "[...,100]".
				noLimitsAtAll = false;
			}
			if (noLimitsAtAll) {
				if (resolution != null) {
					setToolTipText(new StringBuilder().append(toolTipType).append(";")
							.append(" resolution:").append(resolution)
							.toString());
				} else {
					setToolTipText(toolTipType);
				}
			} else {
				if (resolution != null) {
					setToolTipText(new StringBuilder().append(toolTipType).append(
							": [").append(min).append(max).append("] ;").append(
							" resolution:").append(resolution).toString());
				} else {
					// For example, with min 0 and max 100 the tooltip reads "type: [0,...,100]".
					setToolTipText(toolTipType + ": [" + min + max + "]");
				}
			}
		}

		/**
		 * Put a value on the ValueText, but do NOT interpret this value as a
		 * change of value done by the user. This method is used when a new
		 * value is assigned, or when the field is initially filled with values.
		 * 
		 * @param value
		 */
		public void putValue(String value) {
			MoPropLog.logger().log(Level.FINEST,
					"IntegerTextField.putValue(" + value + ")");
			this.setText(value);
			try {
				// Text that does not parse is still displayed, but the previous arrow base is
				// kept.
				initialValue = Long.valueOf(value).longValue();
				previousValue = initialValue;
			} catch (Exception x) {
			}
			setModified(false);
		}

		/**
		 * Verify the users input. Override the verifyInput in OE_Attr_TextField
		 * 
		 * @param attemptedText
		 *            the value to be checked for legality.
		 * @return true if the attemptedText shall be represented in the document.
		 * @see OE_Attr_TextField
		 */
		@Override
		public boolean verifyInput(String attemptedText) {
			boolean accept, changeValue;
			changeValue = true;
			long attemptedValue = 0l;
			accept = true;
			try {
				// Empty text or a lone "-" is allowed into the field, so the user can go on
				// typing, but it is marked invalid.
				if (attemptedText.equals("") || attemptedText.equals("-")
						|| attemptedText.equals(NOT_SET)) {
					accept = false;
				} else {
					attemptedValue = Long.valueOf(attemptedText).longValue();
					// an accepted value must be within the range
					boolean isAccepted = (attemptedValue >= minValue && attemptedValue <= maxValue);
					// Text equal to the initial value and within range does not set the modified
					// flag, and setting the value back does not clear the flag.
					if ((attemptedValue != initialValue) || (!isAccepted)) {
						setModified(true);
						accept = (isAccepted ? true : false);
					}
				}
			} catch (NumberFormatException ex) {
				// The attemptedText could not be transformed to a number.
				accept = false;
				// Return false to deny the user his attemptedValue.
				changeValue = false;
			}
			if (accept == true) {
				// Only an in-range number moves the arrow base. Out-of-range text stays visible in
				// the error colour with changeValue true.
				previousValue = attemptedValue;
				setOpaque(true);
				// Default text color
				setForeground(hiddenTextField.getForeground());
			} else if (changeValue) {
				// show the out of range value in the error color
				setOpaque(true);
				setForeground(errorForegroundColor);
			}
			// Must be invalidated to handle text filed growth
			invalidate();
			isValidInput = accept;
			// Focus is requested because arrow-key edits replace the text, and typing should stay
			// in this field.
			requestFocus();
			return changeValue;
		}

		/**
		 * The preferred size is wide enough to display LONG integers entered
		 * by the user.
		 */
		@Override
		public Dimension getPreferredSize() {
			FontMetrics fm = getFontMetrics(getGUIFont());
			// The width fits Long.MAX_VALUE plus a 5-pixel margin, so any long fits whatever its
			// actual value.
			int wide = (fm.stringWidth("9223372036854775807") + 5);
			return new Dimension(wide, super.getPreferredSize().height);
		}

	}

}
