package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import se.elnolia.cello.emt.motools.common.momodel.typevalue.BooleanTypeValue;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;

/**
 * Used to display/change/create BooleanAttr/BooleanAttrModel At present a
 * JComboBox is used.
 * 
 */
public class BooleanGUI extends DataTypeGUI {

	private static final long serialVersionUID = -6735451257376100166L;

	/**
	 * Value for Boolean/BooleanTypeValue
	 */
	private BooleanTypeValue myBooleanTypeValue = null;

	/**
	 * Initial selection index
	 */
	private int initialIndex;

	/**
	 * Previous selection index
	 */
	private int previousIndex;

	/**
	 * BooleanGUI is readonly
	 */
	private boolean readOnly;

	/**
	 * Used to display/change Boolean values
	 */
	private JComboBox valueC = null;

        /**
	 * Used to display "[null]" when the value is undefined and has no name value
	 */
	private JLabel labelC = null;

	/**
	 * Used to display whether Boolean/BooleanTypeValue contain a valid value or
	 * not
	 */
	private JLabel statusC;

	/**
	 * Listens to changes in the valueC
	 */
	private BooleanComboListener myListener = null;

	/**
	 * Panel in which valueC is contained
	 */
	private JPanel panel;
	
	/**
	 * invisible helper component for colour information
	 */
	private JTextField hiddenTextField = null;

	/**
	 * Constructor
	 * 
	 * @param aBooleanTypeValue
	 *            Boolean/BooleanTypeValue for which the GUI is to be
	 *            constructed
	 * @param isReadOnly
	 *            Whether the GUI is readonly or not
	 * @param container
	 *            The dialog which contains this Boolean/BooleanTypeValue
	 */
	public BooleanGUI(BooleanTypeValue aBooleanTypeValue, boolean isReadOnly,
			GUI_Container container, boolean supportNullValue, ToolServices aToolServices) {

		super(aBooleanTypeValue, container, aToolServices);
		myBooleanTypeValue = aBooleanTypeValue;
		readOnly = isReadOnly;
		panel = getPanel();
		JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(valuePanel);

		String[] allValues = { "true", "false" };

		String initialValue = myBooleanTypeValue.getValueAsString();

		valueC = new JComboBox<String>(allValues);
		valueC.setEditable(true);

		myListener = new BooleanComboListener();
		valueC.addActionListener(myListener);
		// Any stored text other than "true" (case ignored), including an undefined value, starts
		// the combo on "false".
		if (initialValue.equalsIgnoreCase("true")) {
			initialIndex = 0;
		} else {
			initialIndex = 1;
		}

		// previousIndex must match the initial selection, or the first verifyInput would flag an
		// untouched value as modified.
		previousIndex = initialIndex;
		// The listener is already attached, so this selection fires verifyInput; the index equals
		// previousIndex, so nothing is marked modified.
		valueC.setSelectedIndex(initialIndex);

		valueC.setSize(valueC.getPreferredSize());
		valuePanel.add(valueC, BorderLayout.WEST);
		hiddenTextField = new JTextField();
		
		EnumComboBoxEditor myEditor = null;
		myEditor = new EnumComboBoxEditor(allValues[0]);
		// A read-only combo stays enabled; verifyInput snaps any new selection back to
		// initialIndex.
		if (readOnly) {
			setOpaque(false);
			setBorder(null);
			myEditor.setBackgroundColor(myEditor.getEditorComponent().getBackground());
			
		}
		else {
			// The hidden text field gives the editor the platform's editable text background.
			myEditor.setBackgroundColor(hiddenTextField.getBackground());
		}
		valueC.setEditor(myEditor);
		
		valueC.setToolTipText("boolean");
		valueC.setName("valueField");

		// The warning shows only when the value is undefined and null values are not supported;
		// the combo still shows "false".
		if ( (myBooleanTypeValue.isValueDefined() == false)&&(!supportNullValue) )
		{
			if ( myBooleanTypeValue.getNameValue() == null )
			{
				labelC = new JLabel("[null]");
				valuePanel.add(labelC);
			}
			statusC = new JLabel(" Value out of range. Displaying arbitrary value!");
			valuePanel.add(statusC);
		}

	}

	/**
	 * Listens to changes in the valueC
	 */
	class BooleanComboListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			verifyInput();
		}

	}

	/**
	 * @return String representation of value displayed at present
	 */
	@Override
	public String getValue() {
		// The combo is editable, so this may be typed text rather than "true" or "false".
		String displayedValue = (String) valueC.getSelectedItem();
		return displayedValue;
	}

	/**
	 * Sets the given value
	 * 
	 * @param value
	 *            Value which should be displayed at present
	 */
	@Override
	public void setValue(String value) {
		// Both indices are set before the selection, so the listener finds no change to revert in
		// read-only mode or to mark; text outside the list gives -1.
		initialIndex = ((DefaultComboBoxModel<?>) valueC.getModel()).getIndexOf(value);
		previousIndex = initialIndex;
		valueC.setSelectedItem(value);
		valueC.setForeground(hiddenTextField.getForeground());
		setModified(false);
		getPanel().validate();
	}

	
	
	/**
	 * Compares the newly selected value in the Boolean/BooleanTypeValue with
	 * the previously selected one. If there is a change, the Boolean/BooleanTypeValue
	 * is considered as modified
	 */
	public void verifyInput() {
		// Typed text not in the list gives -1 here, which counts as a change.
		int selectedIndex = (valueC.getSelectedIndex());
		if (selectedIndex != previousIndex) {
			if (readOnly) {
				// Reverting fires the listener again; the index then equals initialIndex, so
				// verifyInput never updates previousIndex in read-only mode.
				valueC.setSelectedIndex(initialIndex);
			} else {
				setModified(true);
				previousIndex = selectedIndex;
				getPanel().validate();
			}
		}
	}

}
