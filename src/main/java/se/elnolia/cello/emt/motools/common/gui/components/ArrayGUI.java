/*
 * Shows a sequence value as a table with one row per element: a label panel holding an info button
 * and the ordinal, followed by the element's editor built by ComponentFactory. The constructor
 * builds rows from the model, and for an editable dynamic sequence makeGUIDynamic adds +/- buttons
 * whose handlers change the model first and then add or remove the matching row. applyValue,
 * setValue, refreshValue and setGUIEditable pass on to each row's editor. valueChanged gathers the
 * editors' modified and faulty flags and compares the row count with the baseline in
 * initialNumberOfElements. Rows are capped at ARRAY_MAX_SIZE, and every row lookup relies on the
 * label-then-editor pair layout.
 */
package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import se.elnolia.cello.emt.moproperties.MoPropLog;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.ClassTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.CorbaTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.EnumTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.SequenceTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.StructTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;

public class ArrayGUI extends LabelledComponentTable implements GUI_Container {

	private static final long serialVersionUID = 6613553470130505250L;

	/**
	 * Row count at the last constructor, applyValue or refreshValue call; valueChanged treats any
	 * other row count as a change, so adding or removing a row marks the array modified even when
	 * no editor was touched.
	 */
	private int initialNumberOfElements;
	
	private boolean readOnly;
	
	/**
	 * Handed unchanged to every element editor built by ComponentFactory.
	 */
	private boolean supportNullValue;
	
	private JButton plusButton = null;

	private JButton minusButton = null;

	private SequenceTypeValue seqModel;
	
	/**
	 * Written only by valueChanged through setIsValid, and reported inverted by
	 * faultyValueEntered.
	 */
	private boolean isValidInput = true;
	
	/**
	 * Cap on displayed rows: addArrayElementGUI stops adding at
	 * ARRAY_MAX_SIZE*COMPONENTS_PER_ELEMENT components, and the plus handler refuses to grow the
	 * model past it.
	 */
	private static int ARRAY_MAX_SIZE = 1000;
	
	/**
	 * Each row occupies two table slots, the label panel at index 2*i and the element editor at
	 * 2*i+1; every row lookup in this class uses that formula.
	 */
	private static int COMPONENTS_PER_ELEMENT = 2;
	
	public ArrayGUI( SequenceTypeValue aSequenceTypeValue,
			boolean isReadOnly, GUI_Container container,
			boolean nullSupported,
			ToolServices aToolServices,
			boolean initiallyExpanded ) {

		super("", "", COMPONENTS_PER_ELEMENT, COMPONENTS_PER_ELEMENT, null, null, initiallyExpanded, container, aToolServices);

		readOnly = isReadOnly;

		supportNullValue = nullSupported;

		seqModel = aSequenceTypeValue;
		
		setName(aSequenceTypeValue.getName()+"_Value");
		
		// The info button is shown only when the sequence has a description.
		if (seqModel.getDescription() != null){
			add(infoBtn, BorderLayout.EAST);
			infoBtn.setMargin(infoInsets);
			infoBtn.addActionListener(infoActionListener);
		}

		initialNumberOfElements = seqModel.getElements().size();
		
		if (initialNumberOfElements > ARRAY_MAX_SIZE){
			MoPropLog.logger().log(Level.FINEST, "Number of elements = "+ initialNumberOfElements + ". Only the first "+ARRAY_MAX_SIZE+" will be displayed.");
			initialNumberOfElements = ARRAY_MAX_SIZE;
			// Currently dynamic sequence arrays with more than 1000 elements are displayed as read-only
			readOnly = true;
		}
		
		TypeValue aElementModel = null;
		
		List<TypeValue> elementList = null;
		
		elementList = seqModel.getElements();
		
		// Every model element is offered, but addArrayElementGUI stops adding rows at the cap, so
		// a longer sequence shows only its first ARRAY_MAX_SIZE elements.
		for(Iterator<TypeValue> iter = elementList.iterator(); iter.hasNext();){
			
			aElementModel = iter.next();
			
			addArrayElementGUI(aElementModel);
			
		}
		// readOnly may have been forced true above, so an oversized sequence gets no +/- buttons.
		if( !readOnly && seqModel.isDynamic()){
			
			makeGUIDynamic(true);
		
		}
	
	}

	/**
	 * Builds the +/- buttons once, for an editable dynamic sequence, and enables them only while
	 * dynamic is true, so setGUIEditable(false) adds none and disables those there are.
	 */
	private void makeGUIDynamic(boolean dynamic) {

		if (plusButton == null && dynamic && !readOnly && seqModel.isDynamic()) {
			plusButton = new JButton(" + ");

			minusButton = new JButton(" - ");

			Insets insets = new Insets(0, 0, 0, 0);

			plusButton.setMargin(insets);

			minusButton.setMargin(insets);

			plusButton.setToolTipText("Add element");
			minusButton.setToolTipText("Remove element");

			plusButton.setEnabled(plusButtonStatus());
			minusButton.setEnabled(minusButtonStatus());

			plusButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					
					// With a maximum of 3 and 2 elements the check passes, a model element is
					// created and its row added; the plus button then turns disabled because 3 is
					// not below 3. A maximum of -1 means no model limit, leaving ARRAY_MAX_SIZE as
					// the only cap.
					int length = seqModel.getElements().size();
					
					int maxMomLength= seqModel.getMaxLength();

					if (length < ARRAY_MAX_SIZE && (-1==maxMomLength || length < maxMomLength)) {

						// The model element is created before its row, so the new row index
						// matches its model index.
						TypeValue newElement = seqModel.createNewElement();

						addArrayElementGUI(newElement);

						// Recomputes the modified flag; the row count now differs from the
						// baseline.
						valueChanged();
						
						minusButton.setEnabled(true);

					}
					
					plusButton.setEnabled(plusButtonStatus());

					updateNeeded();
				}
			});

			minusButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {

						removeAnElement();
					
				}
			});

			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridLayout(2, 1));
			buttonPanel.add(plusButton);
			buttonPanel.add(minusButton);

			JPanel labelPanel = getLabelPanel();
			labelPanel.setName(seqModel.getName());
			labelPanel.add(buttonPanel);
		}
		if (plusButton != null) {
			plusButton.setEnabled(dynamic && plusButtonStatus());
			minusButton.setEnabled(dynamic && minusButtonStatus());
		}
	}

	private void removeAnElement() {

		// The dialog offers ordinals 0 to length-1 as its choices; the minus button is enabled
		// only while the length is above zero.
		int numberOfElements = seqModel.getLength();

		// Present a dialog where it is possible to select an array
		// element to be removed
		Integer[] selectionValues = new Integer[numberOfElements];
		for (int ordinal = 0; ordinal < numberOfElements; ordinal++) {
			selectionValues[ordinal] = ordinal;
		}
		Object[] options = { "Remove", "Cancel" };
		JOptionPane pane = new JOptionPane("Ordinal no. of the item:",
				JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION,
				null, options, options[0]);
		pane.setSelectionValues(selectionValues);

		JDialog dialog = pane.createDialog(tablePanel, "Select Item to Remove");
		dialog.setVisible(true);

		// getValue returns the chosen option object, so only "Remove" proceeds; Cancel or closing
		// the dialog leaves the model and rows unchanged.
		Object selectedButtonText = pane.getValue();

		if (null != selectedButtonText && selectedButtonText.equals("Remove")) {
			Integer elementNo = (Integer) pane.getInputValue();

			// The model element goes first, then its row; updateElementOrdinals walks
			// seqModel.getLength() rows, so it relies on the model already being one element
			// shorter.
			seqModel.removeElement(elementNo.intValue());
			removeArrayElementGUI(elementNo.intValue());

			valueChanged();
			
			// A removal always leaves room below the maximum, so the plus button is enabled
			// without checking.
			plusButton.setEnabled(true);
			
			minusButton.setEnabled(minusButtonStatus());

			updateNeeded();
		}
	}

	/**
	 * A maximum length of -1 means the model sets no limit.
	 */
	private boolean plusButtonStatus() {
		return (-1==seqModel.getMaxLength() || seqModel.getElements().size()<seqModel.getMaxLength() );
	}

	private boolean minusButtonStatus() {
		return seqModel.getLength()>0 ;
	}

	protected void addArrayElementGUI(TypeValue element) {
		if (super.getComponentCount() < ARRAY_MAX_SIZE*COMPONENTS_PER_ELEMENT){
			// This label concatenates the informationButton and the ordinal of the array element
			// to be used as a component of the LabelledComponentTable
			JPanel infoBtnPanel 	= 	new JPanel();
			JPanel infoLabelPanel	= 	new JPanel();
			InformationButtonGui infoButtonGui = new InformationButtonGui(this, myToolServices);
			infoButtonGui.setName(element.getName());
			getDescription(element);
			infoButtonGui.setDescription(getDescription(element));
			infoLabelPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
			infoBtnPanel.add(infoButtonGui);
			// The index is taken before the row is added, so the first row gets 0; with 4 slots
			// filled the new row is 2, named "<name>:2_Name" and "<name>:2_Value", where name is
			// the sequence name plus "_Value".
			int index = super.getComponentCount()/ COMPONENTS_PER_ELEMENT;
			JLabel ordinalLabel = new JLabel(Integer.toString(index) + ":");
			ordinalLabel.setVerticalAlignment(SwingConstants.TOP);
			// Info button panel first and ordinal label second: updateElementOrdinals finds the
			// label as child 1 of this panel.
			infoLabelPanel.add(infoBtnPanel);
			infoLabelPanel.add(ordinalLabel);
			infoLabelPanel.setName(getName()+":"+index+"_Name");
			addI(infoLabelPanel);
	
			DataTypeGUI elementGUI = ComponentFactory.create(element, readOnly, this, fullName, supportNullValue
					, myToolServices);
			elementGUI.setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));
			elementGUI.setLayout(new FlowLayout(FlowLayout.LEFT,0,11));
			elementGUI.setOpaque(false);
			elementGUI.setName(getName()+":"+index+"_Value");
			addI(elementGUI);
			updateNeeded();
		}
	}

	/**
	 * Renumbers rows after a removal in the middle: removing row 1 of 4 shifts old rows 2 and 3
	 * down, and this loop rewrites their labels to "1:" and "2:" and renames both slots to match.
	 * A row whose first slot is not a panel with a JLabel as second child is left as it is.
	 */
	private void updateElementOrdinals(){
		for (int i=0; i<seqModel.getLength(); i++){
			Component comp = getComponent(i*COMPONENTS_PER_ELEMENT); 
			if (comp instanceof JPanel){
				JPanel panel = (JPanel) comp;
				if (panel.getComponentCount()>1){
					Component compLabel = panel.getComponent(1);
					if (compLabel instanceof JLabel){
						JLabel ordinalLabel = (JLabel)compLabel;
						ordinalLabel.setText(i+":");
						comp.setName(getName()+":"+i+"_Name");
						getComponent(i*COMPONENTS_PER_ELEMENT+1).setName(getName()+":"+i+"_Value");
					}
				}
			}
		}
		
	}

	/**
	 * Takes the extended description from the definition behind the element: struct, enum and
	 * class values use their own definitions, and any other element is treated as a CORBA type
	 * value.
	 */
	private String getDescription(TypeValue element) {
		String description = "";
		if( element  instanceof StructTypeValue){
			StructTypeValue typeValue = (StructTypeValue)element;
			description = typeValue.getMomStruct().getExtendedDescription();
		}else if (element  instanceof EnumTypeValue){
			EnumTypeValue typeValue = (EnumTypeValue)element;
			description = typeValue.getMomEnum().getExtendedDescription();
		}else if (element  instanceof ClassTypeValue) {
			ClassTypeValue typeValue = (ClassTypeValue)element;
			description = typeValue.getMomClass().getExtendedDescription();
		}else {
			CorbaTypeValue typeValue = (CorbaTypeValue)element;
			description = typeValue.getMomCorbaTypeAttribute().getExtendedDescription();
		}
		return description;
	}
	
	/**
	 * Pushes each editor's value to the model, then takes the current row count as the new
	 * baseline for change detection. Always returns null.
	 */
	public String applyValue() {

		int numberOfElements = super.getComponentCount() / COMPONENTS_PER_ELEMENT;

		DataTypeGUI aGui = null;

		for (int i = 0; i < numberOfElements; i++) {

			// Reads editors by row count, as a longer model has rows for its first ARRAY_MAX_SIZE
			// elements only.
			aGui = (DataTypeGUI) getComponent(i * COMPONENTS_PER_ELEMENT + 1); 
			
			aGui.applyValue();

		}

		setModified(false);

		initialNumberOfElements = numberOfElements;
		return null;
	}

	public void setValue(String value) {

		// The same string is written to every row; an EnumGUI first gets the string added as an
		// item so that it is among its choices.
		int numberOfElements = super.getComponentCount() / COMPONENTS_PER_ELEMENT;

		for (int i = 0; i < numberOfElements; i++) {
			

			DataTypeGUI valueGUI = (DataTypeGUI)getComponent(i * COMPONENTS_PER_ELEMENT + 1); 
			
			if(valueGUI instanceof EnumGUI ){
				
				((EnumGUI)valueGUI).addItem(value);
				
			}
			valueGUI.setValue(value);

		}

		setModified(false);
	}

	public void setGUIEditable(boolean editable) {
		// Buttons first: false disables existing +/- buttons, true re-enables them within the
		// length limits; then each row editor gets the same flag.
		makeGUIDynamic(editable);
		int numberOfElements = super.getComponentCount() / COMPONENTS_PER_ELEMENT;

		for (int i = 0; i < numberOfElements; i++) {

			((DataTypeGUI) getComponent(i * COMPONENTS_PER_ELEMENT + 1)).setGUIEditable(editable);

		}

	}

	/**
	 * Brings the row count in line with the model, capped at ARRAY_MAX_SIZE, then refreshes every
	 * editor and takes the row count as the new baseline; extra rows come off the end, missing ones
	 * are added from the model.
	 */
	public void refreshValue() {
		
		int numberOfElements = seqModel.getLength();
		
		if (numberOfElements > ARRAY_MAX_SIZE){
			MoPropLog.logger().log(Level.INFO, "Number of elements = "+ numberOfElements + ". Only the first "+ARRAY_MAX_SIZE+" will be displayed.");
			numberOfElements = ARRAY_MAX_SIZE;
		}
		
		// With 5 model elements and 3 rows, rows 3 and 4 are built from model elements 3 and 4;
		// with 7 rows, the last two are removed. Every remaining editor is then refreshed.
		int numberOfRows = super.getComponentCount() / COMPONENTS_PER_ELEMENT;

		if (numberOfRows > numberOfElements) {
			// remove rows and values
			for (int i = numberOfRows; i > numberOfElements; i--) {
				removeArrayElementGUI();
			}
		} else if (numberOfRows < numberOfElements) {
			// add rows
			int i = numberOfRows;
			while (i < numberOfElements) {
				addArrayElementGUI(seqModel.getElementAt(i++));
			}
		}

		for (int i=0; i<numberOfElements; i++){
			
			((DataTypeGUI)getComponent(i* COMPONENTS_PER_ELEMENT + 1)).refreshValue();
			
		}
		initialNumberOfElements = numberOfElements;
	    setModified(false);
	}

	/**
	 * Takes the last two slots, editor first; each call reads the current count, so the second
	 * removal hits the label panel that has just become last.
	 */
	protected void removeArrayElementGUI() {
		super.removeI(super.getComponentCount() - 1);
		super.removeI(super.getComponentCount() - 1);
		updateNeeded();
	}

	protected void removeArrayElementGUI(int elementNo) {
		// An index at or past the row count is only logged, with nothing removed.
		if ( elementNo < super.getComponentCount()/COMPONENTS_PER_ELEMENT){
			for (int i=0; i<COMPONENTS_PER_ELEMENT; i++){
				// Always the same slot: once the label panel at 2*n goes, the editor shifts down
				// into it. For elementNo 1, slot 2 is removed twice, taking the original slots 2
				// and 3.
				super.removeI(elementNo*COMPONENTS_PER_ELEMENT);
			}
			
			updateElementOrdinals();
			updateNeeded();
		}
		else{
			MoPropLog.logger().info("A try to remove an array element with a larger index than the array length.");
		}
	}

	public void updateNeeded() {
		// Invalidates this table's panel and passes the request up to the enclosing container.
		panel.invalidate();
		container.updateNeeded();
	}

	public void setIsValid(boolean isValid) {
		isValidInput = isValid;
	}

	public boolean faultyValueEntered() {
		return !isValidInput;
	}

	public void valueChanged() {
		// Both flags are rebuilt from scratch on each call: with a baseline of 3 rows and 4 now
		// present, the array is modified even if no editor reports a change, and one faulty editor
		// makes the whole array invalid.
		boolean anyChange = false;
		boolean anyFaulty = false;
		int numberOfElements = super.getComponentCount()/COMPONENTS_PER_ELEMENT;
		
		if (numberOfElements != initialNumberOfElements) {
			anyChange = true;
		}

		for (int i = 0; i < numberOfElements; i++) {
			// If any of the elements is modified the array is also modified
			if (((DataTypeGUI)getComponent(i*COMPONENTS_PER_ELEMENT+1)).isModified()) {
				anyChange = true;
			}
			if (((DataTypeGUI)getComponent(i*COMPONENTS_PER_ELEMENT+1)).faultyValueEntered()) {
				anyFaulty = true;
			}
		}
		setIsValid(!anyFaulty);
		setModified(anyChange);
	}

	/**
	 * Returns the editors in row order, one per displayed row, so at most ARRAY_MAX_SIZE entries.
	 */
	public DataTypeGUI[] getMemberGUIs() {
		int numberOfElements = super.getComponentCount() / COMPONENTS_PER_ELEMENT;
		DataTypeGUI[] memberGUIs = new DataTypeGUI[numberOfElements];
		for(int i=0; i<numberOfElements; i++){
			memberGUIs[i]= (DataTypeGUI)getComponent(i*COMPONENTS_PER_ELEMENT+1);
		}
		return memberGUIs;
	}
}
