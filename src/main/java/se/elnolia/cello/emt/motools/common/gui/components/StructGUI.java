package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.FlowLayout;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

import se.elnolia.cello.emt.motools.common.mimparser.MimCompatibility;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.CorbaTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.StructTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.mimparser.MomStruct;
import se.elnolia.cello.mimparser.MomStructMember;

/**
 * Shows a struct value as a two-column table with one row per member: an info button and name
 * label, then the member's own value GUI.
 */
public class StructGUI extends LabelledComponentTable implements GUI_Container {

	private static final long serialVersionUID = 7607706864345910485L;

	/** Struct attribute model having been used for creating the sub panels */
	private StructTypeValue myStructAttrModel = null;

	/** Flag indicating if the input is valid or not. */
	private boolean isValidInput = true;

	/**
	 * GUI components for input. Stores GUI component as value in a hashmap with
	 * the unique member name as key.
	 */
	private Map<String, DataTypeGUI> myGuiMemberMap = null;

	private boolean readOnly;

	/** Map holding all MOM struct members of the struct, keyed by member name */
	private HashMap<String, MomStructMember> allMomStructMembers = new HashMap<String, MomStructMember>();

	/**
	 * Initializes struct attribute panel using the given attribute model
	 * 
	 * @param aAttributeModel
	 *            Struct attribute model
	 * @param readOnly
	 *            Flag indicating if the values should be read-only
	 * @param container
	 *            Container of this panel
	 */
	public StructGUI(StructTypeValue aAttributeModel, boolean visible,
			boolean readOnly, GUI_Container container, boolean supportNullValue, ToolServices aToolServices) {
		super("", "", 2, 2, null, null, visible, container, aToolServices);

		this.readOnly = readOnly;
		myStructAttrModel = aAttributeModel;
		myGuiMemberMap = new HashMap<String, DataTypeGUI>();
		panel.setName(aAttributeModel.getName() + "Panel");
		getPanel().setName(aAttributeModel.getName() + "_Value");
		// Retrieve the list of members
		final List<TypeValue> attrModelMemberList = myStructAttrModel
				.getMembers();

		// Create an inner class for comparison
		class SortByName implements Comparator<TypeValue> {
			@Override
			public int compare(TypeValue o1, TypeValue o2) {
				return o1.getName().compareTo(o2.getName());
			}
		}
		// Create an instance of comparator
		final Comparator<TypeValue> comp = new SortByName();
		// Sorting changes the model's own member list in place, so member rows appear in name
		// order and the 2*i+1 index lookups elsewhere follow that order.
		Collections.sort(attrModelMemberList, comp);

		// Get the actual MOM struct attribute from Java
		final MomStruct momStruct = myStructAttrModel.getMomStruct();

		// Get an iterator for the MOM struct members
		final Iterator<MomStructMember> momStructIter = momStruct
				.getMembers();

		// Add each MOM struct member to the map of members
		MomStructMember aStructMember = null;
		while (momStructIter.hasNext()) {

			aStructMember = momStructIter.next();

			// Filled before the member loop because getMemberDescription and getTextForNameLabel
			// look members up here by name. Duplicate names keep only the last member.
			allMomStructMembers.put(aStructMember.getName(), aStructMember);

		}

		// Create an iterator that will be used for fetching
		// attribute models from the list
		final Iterator<TypeValue> iter = attrModelMemberList.iterator();

		// Initiate the contained attribute model and field info strings
		TypeValue aMemberAttrModel = null;
		String aMemberName = null;

		// Create a panel for each value of the list
		while (iter.hasNext()) {
			aMemberAttrModel = iter.next();

			JPanel infoLabelPanel = new JPanel();

			infoLabelPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

			InformationButtonGui infoButtonGui = new InformationButtonGui(
					this, aToolServices);

			aMemberName = aMemberAttrModel.getName();

			infoButtonGui.setName(aMemberName);
			infoButtonGui.setDescription(getMemberDescription(aMemberAttrModel));

			infoLabelPanel.add(infoButtonGui);
			infoLabelPanel.add(new JLabel(
					getTextForNameLabel(aMemberAttrModel)));
			infoLabelPanel.setName(aMemberName + "_Name");
			addI(infoLabelPanel);

			final DataTypeGUI memberGUI = ComponentFactory.create(
					aMemberAttrModel, this.readOnly, this, aMemberName,
					supportNullValue, aToolServices);

			// Keyed by member name; setGUIEditable, valueChanged and getMemberGUIs go through this
			// map, in hash order rather than row order.
			this.myGuiMemberMap.put(aMemberName, memberGUI);
			memberGUI.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 8));
			addI(memberGUI);
		}
	}

	/**
	 * Applies the current GUI value to the attribute value. This method does
	 * recursive calls to all member components.
	 * 
	 * @return Null if no error detected
	 */
	@Override
	public String applyValue() {

		// Relies on the constructor's layout: each member adds two components, the name panel then
		// the value GUI, so member i's value GUI sits at index 2*i+1. Adding any other component
		// to this table breaks the casts here and in setValue.
		final int numberOfMembers = myStructAttrModel.getMembers().size();
		DataTypeGUI aGui = null;
		// Iterate over all members
		for (int i = 0; i < numberOfMembers; i++) {
			// get the value component of the member row
			aGui = (DataTypeGUI) getComponent((i * 2) + 1);
			aGui.applyValue();
		}
		// Member errors are not collected; this always reports no error.
		this.setModified(false);

		return null;
	}

	/**
	 * Loads the given value into the GUI. This method does recursive calls to
	 * all member components.
	 * 
	 * @param value
	 *            Loaded value
	 */
	@Override
	public void setValue(String value) {

		final int numberOfMembers = myStructAttrModel.getMembers().size();

		for (int i = 0; i < numberOfMembers; i++) {
			// Same 2*i+1 layout as applyValue; an index past the component count throws rather
			// than skipping.
			final DataTypeGUI valueGUI = (DataTypeGUI) getComponent(i * 2 + 1);

			// The same value string is pushed to every member, and an enum member first gets it
			// added as an item, presumably so setValue can select it.
			if (valueGUI instanceof EnumGUI) {
				((EnumGUI) valueGUI).addItem(value);
			}

			valueGUI.setValue(value);
		}

		this.setModified(false);
	}

	/**
	 * Hook method called to request the panel's associated component(s) to
	 * change their editable state. This method does recursive calls to all
	 * member components.
	 * 
	 * @param editable
	 *            Set to true if the associated component(s) shall be editable,
	 *            set to false if it shall not be editable.
	 */
	@Override
	public void setGUIEditable(boolean editable) {

		final Set<String> keySet = this.myGuiMemberMap.keySet();
		Iterator<String> iter = keySet.iterator();
		DataTypeGUI aCompGui = null;
		String aMemberName = null;

		while (iter.hasNext()) {
			aMemberName = iter.next();
			aCompGui = this.myGuiMemberMap.get(aMemberName);
			aCompGui.setGUIEditable(editable);
		}
	}

	@Override
	public void refreshValue() {
		// This container is never refreshed as a whole; any call fails fast.
		throw new RuntimeException("refreshValue shall never be used!!!!");

	}

	public void updateNeeded() {
		panel.invalidate();
		// Invalidates this panel first, then passes the request up so the enclosing layout is
		// redone too.
		container.updateNeeded();
	}

	/**
	 * Sets the validation status of the input.
	 * 
	 * @param isValid
	 *            True if the input is valid
	 */
	public void setIsValid(boolean isValid) {
		isValidInput = isValid;
	}

	/**
	 * Returns true if the current input is not valid else false
	 * 
	 * @return True if input is not valid else false
	 */
	@Override
	public boolean faultyValueEntered() {
		return !isValidInput;
	}

	/**
	 * Value changed. Updates the modified and validity state of this struct
	 * from the state of all member components.
	 */
	public void valueChanged() {
		boolean anyChange = false;
		boolean anyFaulty = false;

		final Set<String> keySet = this.myGuiMemberMap.keySet();
		Iterator<String> iter = keySet.iterator();
		DataTypeGUI aCompGui = null;
		String aMemberName = null;

		while (iter.hasNext()) {
			aMemberName = iter.next();
			aCompGui = this.myGuiMemberMap.get(aMemberName);

			if (aCompGui.isModified()) {
				anyChange = true;
			}
			if (aCompGui.faultyValueEntered()) {
				anyFaulty = true;
			}
		}
		// Validity and modified state are recomputed from all members each time, so a single
		// faulty member makes the whole struct faulty.
		setIsValid(!anyFaulty);
		setModified(anyChange);
	}

	public DataTypeGUI[] getMemberGUIs() {
		// Order follows the HashMap, not the sorted display order.
		return this.myGuiMemberMap.values().toArray(new DataTypeGUI[0]);
	}

	private String getMemberDescription(TypeValue model) {
		String description = "";
		// Throws NullPointerException if a model member has no MOM struct member of the same name;
		// a null description yields an empty string.
		String descriptionOfTheMomStructMember = allMomStructMembers.get(
				model.getName()).getExtendedDescription();
		if (null != descriptionOfTheMomStructMember) {
			description = descriptionOfTheMomStructMember;
		}
		return description;
	}

	/**
	 * Calculates and formats the attribute label, that is always shown in front
	 * of the attribute value.
	 * <p>
	 * The formatting is as follows:
	 * <ul>
	 * <li>the member name, followed by the unit in parentheses if one exists,
	 * prefixed by the multiplication factor if it is not 1
	 * <li>a trailing colon
	 * <li>the whole label struck through if the member is deprecated
	 * </ul>
	 */
	private String getTextForNameLabel(TypeValue aMemberAttributeModel) {
		StringBuilder labelTextBuilder = new StringBuilder("");

		String attrModelName = aMemberAttributeModel.getName();

		boolean isDeprecated = (null != MimCompatibility.getDeprecated(allMomStructMembers
				.get(attrModelName)));

		if (isDeprecated) {
			// Swing renders a label as HTML only when the text starts with <html>, so the prefix
			// must come before anything else.
			labelTextBuilder.append("<html><strike>");
		}

		labelTextBuilder.append(attrModelName);
		if (aMemberAttributeModel instanceof CorbaTypeValue) {
			String unit = ((CorbaTypeValue) aMemberAttributeModel).getMomCorbaTypeAttribute().getUnit();
			String multiplicationFactor = ((CorbaTypeValue) aMemberAttributeModel).getMomCorbaTypeAttribute().getMultiplicationFactor();

			if (unit != null) {
				labelTextBuilder.append(" (");
				// A factor of exactly "1" is left out, so a unit "ms" with factor "10" gives "name
				// (10 * ms):" while factor "1" gives "name (ms):".
				if (multiplicationFactor != null && !multiplicationFactor.equals("1")) {
					labelTextBuilder.append(multiplicationFactor);
					labelTextBuilder.append(" * ");
				}
				
				labelTextBuilder.append(unit);
				labelTextBuilder.append(")");
			}
		}
		labelTextBuilder.append(":");

		if (isDeprecated) {
			labelTextBuilder.append("</strike></html>");
		}

		return labelTextBuilder.toString();
	}
}
