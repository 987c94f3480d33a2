/*
 * Answers the search view's questions about MO classes and their attributes from the start MO's
 * searchable templates. The constructor falls back to ManagedElement=1 when the configured start
 * LDN does not exist. setMoTemplate, also called by getAttributes, selects the current template.
 * getTypeValue and the type, enum and help-text methods built on it all search that template, so
 * one must be selected first. Other methods list the available classes, the configured hyper
 * tools, and the LDNs of selected result rows.
 */
package se.elnolia.cello.emt.mosearch.view.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;

import se.elnolia.cello.emt.mosearch.MoSearchLog;
import se.elnolia.cello.emt.mosearch.model.MoSearchModel;
import se.elnolia.cello.emt.motools.common.mimparser.MimCompatibility;
import se.elnolia.cello.emt.motools.common.momodel.AttributeModel;
import se.elnolia.cello.emt.motools.common.momodel.MoTemplate;
import se.elnolia.cello.emt.motools.common.momodel.StartMo;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.BooleanTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.ClassTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.CorbaTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.EnumTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.SequenceTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.StructTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue;
import se.elnolia.cello.emt.motools.common.toolservices.Tool;
import se.elnolia.cello.emt.utils.guihelper.MessageDialog;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.cello.mimparser.MoRef;
import se.elnolia.cello.mimparser.MomClass;

public class MoSearchController {
	private static final String emptyValue = "";
	private MoTemplate moTemplate;
	private StartMo myStartMo;
	private MoSearchModel mySearchModel;

	final String stringType = "string";
	final String integerType = "long";
	final String enumType = "enum";
	final String sequenceType = "sequence";
	final String booleanType = "boolean";
	final String classType = "class";
	final String structType = "struct";
	final String floatType = "float";
	final String octetArrayType = "octetArray";


	// Text constants used in controller.
	final String arrayRefMsg = "Only possible for empty array of references.";
	final String objectRefMsg = "Only possible to search for empty references.";
	/**
	 * Enum help text longer than 83 characters is cut to 83 characters, and "..." is added, so the
	 * result is at most 86 characters.
	 */
	final int maxLengthToolTip = 86;


	public MoSearchController(MoSearchModel searchModel) {
		this.mySearchModel = searchModel;
		// If the configured start MO is missing, the user is told, a warning is logged, and the
		// model is pointed at ManagedElement=1.
		if (!mySearchModel.getStartMo().getMoRef().exists()) {
			MessageDialog message = MessageDialogFactory.createMessageDialog(
					"The LDN "
							+ searchModel.getConfiguration().getLdn()
							+ " does not exist on the node. The LDN will be set to ManagedElement=1.",
					"Click Close to continue.", false,
					null);
			message.setVisible(true);
			MoSearchLog.logger().warning("The MO " + searchModel.getConfiguration().getMoClass() + " is not specified");
			mySearchModel.setLdn("ManagedElement=1");
			// Clearing this flag makes getAvailableObjectTypes list every searchable class instead
			// of only the configured one.
			mySearchModel.getConfiguration().setMoClassSpecified(false);
		}
		// This is read only after the possible fallback, so the start MO is fetched after setLdn
		// has run.
		this.myStartMo = searchModel.getStartMo();
	}

	public MoTemplate getMoTemplate() {
		return moTemplate;
	}

	/**
	 * Names match without regard to case, and the loop does not stop at the first hit, so the last
	 * match wins. If nothing matches, the previously selected template stays in place.
	 */
	public void setMoTemplate(String moName) {
		MoSearchLog.logger().fine("Setting mo template to: " + moName);

		List<MoTemplate> list = myStartMo.getSearchableMOs();
		Iterator<MoTemplate> iter = list.iterator();
		while (iter.hasNext()) {
			MoTemplate element = iter.next();
			if (element.getName().equalsIgnoreCase(moName)) {
				MoSearchLog.logger().fine("Succesful change to mo template: " + moName);
				this.moTemplate = element;
			}
		}
	}

	/**
	 * Returns the XML type of the MOM entity behind the attribute, chosen by the kind of
	 * TypeValue. It returns null for an unknown attribute or any other TypeValue kind.
	 */
	public String getAttributeType(String attrName) {
		// Gets the type of the attribute.
		String xmlType = null;
		TypeValue typeValue = getTypeValue(attrName);
		if (typeValue == null) {
			return null;
		}

		if (typeValue instanceof CorbaTypeValue) {
			CorbaTypeValue corbaTypeValue = (CorbaTypeValue) typeValue;
			xmlType = corbaTypeValue.getMomCorbaTypeAttribute().getXmlType();
		} else if (typeValue instanceof StructTypeValue) {
			StructTypeValue structTypeValue = (StructTypeValue) typeValue;
			xmlType = structTypeValue.getMomStruct().getXmlType();
		} else if (typeValue instanceof SequenceTypeValue) {
			SequenceTypeValue sequenceTypeValue = (SequenceTypeValue) typeValue;
			xmlType = sequenceTypeValue.getMomSequence().getXmlType();
		} else if (typeValue instanceof EnumTypeValue) {
			EnumTypeValue enumTypeValue = (EnumTypeValue) typeValue;
			xmlType = enumTypeValue.getMomEnum().getXmlType();
		} else if (typeValue instanceof ClassTypeValue) {
			ClassTypeValue classTypeValue = (ClassTypeValue) typeValue;
			xmlType = classTypeValue.getMomClass().getXmlType();
		}
		return xmlType;
	}

	public boolean isEnum(String attrName) {
		MoSearchLog.logger().finer("Determing whether " + attrName + " is an enum attribute");
		boolean result = false;
		if(attrName.equalsIgnoreCase("")){
			return false;
		}
		if (attrName != null && !attrName.equals(emptyValue)) {
			TypeValue typeValue = getTypeValue(attrName);
			if (typeValue == null) {
				MoSearchLog.logger().fine(attrName + " is not an valid attribute to " + this.moTemplate.getName());
				return false;
			}

			// Enum types and BooleanTypeValue count as enums. Every other CORBA type does not.
			if (typeValue instanceof EnumTypeValue) {
				result = true;
			} else if (typeValue instanceof CorbaTypeValue) {
				CorbaTypeValue corbaTypeValue = (CorbaTypeValue) typeValue;
				if (corbaTypeValue instanceof BooleanTypeValue) {
					// Booleans are handled like enums.
					result = true;
				}
			}
			return result;
		} else {
			return false;
		}
	}

	public String getEnumValue(String attribute, String key) {
		TypeValue typeValue = getTypeValue(attribute);
		if (typeValue == null) {
			throw new RuntimeException("Could not get enumvalue: " + key + " for attribute: " + attribute + ". This attribute does not exist.");
		}

		if (typeValue instanceof EnumTypeValue) {
			EnumTypeValue enumTypeValue = (EnumTypeValue) typeValue;
			return enumTypeValue.getEnumValue(key);
		} else if (typeValue instanceof CorbaTypeValue) {
			// This branch handles every CORBA type, not only booleans. A key starting with "TRUE",
			// such as "TRUE[1]", gives "TRUE". Any other key, such as "FALSE[0]", gives "FALSE".
			if(key.startsWith("TRUE")){
				return "TRUE";
			}else {
				return "FALSE";
			}
		} else {
			throw new RuntimeException("Attribute: " + attribute + " is not an enum value");
		}
	}

	public Object[] getEnumMembers(String attrName) {

		TypeValue typeValue = getTypeValue(attrName);
		if (typeValue == null) {
			throw new RuntimeException("Attribute : " + attrName + "does not exist");
		}

		if (typeValue instanceof EnumTypeValue) {
			EnumTypeValue enumTypeValue = (EnumTypeValue) typeValue;

			Object[] members = enumTypeValue.getAllEnumMemberDisplaySymbolsNoStrikethrough();
			return members;
		}
		// Any non-enum type gets these two fixed display symbols, which getEnumValue later maps
		// back by their "TRUE" prefix.
		return new Object[] { "TRUE[1]", "FALSE[0]" };
	}

	/**
	 * Searches the current template, so moTemplate must already be set. The last case-insensitive
	 * name match wins, and null means there is no such attribute.
	 */
	public TypeValue getTypeValue(String attrName) {
		List<AttributeModel> list = this.moTemplate.getAttributeModels();
		Iterator<AttributeModel> iter = list.iterator();
		TypeValue typeValue = null;
		while (iter.hasNext()) {
			AttributeModel element = iter.next();
			if (element.getName().equalsIgnoreCase(attrName)) {
				typeValue = element.getTypeValue();
			}
		}
		return typeValue;
	}

	public String getTypeHelpText(String attribute) {
		String typeHelp = emptyValue;

		// An empty name or an unselected template returns the empty help text before getTypeValue,
		// which needs a template, is called.
		if(attribute.equalsIgnoreCase(emptyValue)){
			return typeHelp;
		}
		if(moTemplate == null){
			return typeHelp;
		}

		TypeValue typeValue = getTypeValue(attribute);


		if(typeValue == null) {
			return typeHelp;
		}

		if (typeValue instanceof CorbaTypeValue) {
			CorbaTypeValue corbaTypeValue = (CorbaTypeValue) typeValue;
			typeHelp = getMomCorbaTypeHelp(corbaTypeValue);
		} else if (typeValue instanceof SequenceTypeValue) {
			typeHelp = this.arrayRefMsg;

		} else if (typeValue instanceof EnumTypeValue) {
			EnumTypeValue enumTypeValue = (EnumTypeValue) typeValue;
			String[] enumMembers = enumTypeValue.getAllEnumMemberDisplaySymbolsNoStrikethrough();
			String symbolsAndValues = "";
			// Each member symbol is followed by one space, so the built text ends with a space.
			for(int i = 0; i < enumMembers.length; i++){
				symbolsAndValues = symbolsAndValues + enumMembers[i] + " ";
			}
			typeHelp = "Use numeric value. " + symbolsAndValues;
			int len = typeHelp.length();
			if(len > (maxLengthToolTip-3)) { // Add ... to typeHelp string.
				typeHelp = typeHelp.substring(0, (maxLengthToolTip-3)) + "...";
			}
		} else if (typeValue instanceof ClassTypeValue) {
			typeHelp = this.objectRefMsg;
		} else {
			typeHelp = emptyValue;
		}
		return typeHelp;
	}


	/*
	 *  Returns "type[min...max]" when both limits are known, "TRUE, FALSE" for
	 *  booleans and otherwise only the type name.
	 */
	private String getMomCorbaTypeHelp(CorbaTypeValue corbaTypeValue) {
		String min = corbaTypeValue.getMinAsStringValue();
		String max = corbaTypeValue.getMaxAsStringValue();
		String type = corbaTypeValue.getMomCorbaTypeAttribute().getXmlType();
		// For example, the limits "0" and "255" on a long attribute give "long[0...255]". If
		// either limit is empty, only the type name is returned.
		if(!min.equalsIgnoreCase(emptyValue) && !max.equalsIgnoreCase(emptyValue)) {
			String typeHelp = "";
			// Boolean enums are handled by including TRUE and FALSE.
			if(type.equalsIgnoreCase(MomCorbaTypeConstants.BOOLEAN_TYPE)) {
				typeHelp = "TRUE, FALSE";
			} else {
				typeHelp = type + "[" + min + "..." + max + "]";
			}
			return typeHelp;
		}
		return type;
	}

	public Object[] getAttributes(String motype) {
		setMoTemplate(motype);
		// Because a failed match keeps the old template, this check only fails when no template
		// has ever been selected.
		if (this.moTemplate == null) {
			throw new RuntimeException("Mo type: " + motype + "does not exist");
		}
		List<AttributeModel> attrs = this.moTemplate.getAttributeModels();
		Iterator<AttributeModel> iterator = attrs.iterator();
		Vector<String> attributeNames = new Vector<String>(20);
		while (iterator.hasNext()) {
			AttributeModel attributeModel = iterator.next();
			// Attributes are listed only if their type is supported, they have no obsolete marker,
			// and they are not interface-only. The names are then sorted alphabetically.
			if (isAttributeSupported(attributeModel)) {
				attributeNames.add(attributeModel.getName());
			}
		}
		Object[] arr = attributeNames.toArray();
		Arrays.sort(arr);
		return arr;
	}

	private boolean isAttributeSupported(AttributeModel attributeModel) {
		return 	isTypeSupported(attributeModel.getTypeValue()) &&
				MimCompatibility.getObsolete(attributeModel.getMomEntity()) == null &&
				!MimCompatibility.isInterfaceOnly(attributeModel.getMomEntity());
	}

	private boolean isTypeSupported(TypeValue typeValue) {
		boolean result = false;
		if(typeValue == null) {
			return false;

		}if (typeValue instanceof CorbaTypeValue) {
			result = true;
		} else if (typeValue instanceof EnumTypeValue) {
			result = true;
		} else if (typeValue instanceof ClassTypeValue) {
			result = true;
		} else if (typeValue instanceof SequenceTypeValue) {
			SequenceTypeValue momSequence = (SequenceTypeValue) typeValue;
			// A sequence counts only when its element type is an MO class or an MO reference.
			if(momSequence.getMomSequence().getType() instanceof MomClass){
				result = true;
			}  else {
				/*
				 * MoRef may be missing from the mimparser; a missing class is logged
				 * and the type treated as unsupported.
				 */
				try {
					if(momSequence.getMomSequence().getType() instanceof MoRef){
						result = true;
					}
				} catch (NoClassDefFoundError classloadingProblem) {
					MoSearchLog.logger().fine("This must be old mimparser" + classloadingProblem.getMessage());
				}
			}
		}
		return result;
	}

	public Object[] getAvailableObjectTypes() {
		List<MoTemplate> list = this.myStartMo.getSearchableMOs();
		Iterator<MoTemplate> iter = list.iterator();
		Vector<String> momClassesV = new Vector<String>();
		// Filled in parallel with momClassesV. The Vector gives the contains lookup below, and the
		// array is what gets returned.
		String[] momClasses = new String[list.size()];
		int i = 0;
		while (iter.hasNext()) {
			MoTemplate moTemplate = iter.next();
			momClasses[i] = moTemplate.getName();
			momClassesV.add(moTemplate.getName());
			i++;
		}
		if(mySearchModel.getConfiguration().moClassSpecified()){
			String moClassToSearchFor = this.mySearchModel.getConfiguration().getMoClass();
			// This lookup is case-sensitive, unlike setMoTemplate. A configured class that differs
			// only in case falls through to the full sorted list.
			if(momClassesV.contains(moClassToSearchFor)) {
				momClasses = new String[1];
				momClasses[0]= moClassToSearchFor;
				return momClasses;
			}
		}
		Arrays.sort(momClasses);
		return momClasses;
	}

	public Object[] getHyperTools() {
		ArrayList<String> list = new ArrayList<String>();
		// Tool names are returned in the collection's iteration order, without sorting.
		Collection<Tool> hyperTools = this.mySearchModel.getConfiguration().getHyperTools();
		Iterator<Tool> iter = hyperTools.iterator();
		while (iter.hasNext()) {
			Tool tool = iter.next();
			list.add(tool.getName());
		}
		return list.toArray();
	}

	/**
	 * Gives the ldn of the selected rows in the table.
	 *
	 * @return List of selected ldn rows
	 */
	public List<String> getSelectedLdns(JTable mySearchResultTable) {
		ArrayList<String> list = new ArrayList<String>();
		// The row indexes are in view order, and JTable.getValueAt also takes view coordinates, so
		// the values are read from the first visible column of each selected row.
		int[] selectedRows = mySearchResultTable.getSelectedRows();

		if (selectedRows == null || selectedRows.length == 0) {
			MoSearchLog.logger().fine("No Selection when wanting open MO.");
			return list;
		}
		int n = selectedRows.length;
		for (int i = 0; i < n; i++) {
			list.add(mySearchResultTable.getValueAt(selectedRows[i], 0).toString());
		}
		return list;
	}

}
