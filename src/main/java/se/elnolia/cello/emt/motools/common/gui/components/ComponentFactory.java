package se.elnolia.cello.emt.motools.common.gui.components;

import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JPanel;

import se.elnolia.cello.emt.moproperties.MoPropLog;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.BooleanTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.ClassTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.CorbaTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.EnumTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.FloatTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.IntegerTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.SequenceTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.StringTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.StructTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;

/**
 * This class provides a factory method "create" for creating GUI components
 * for data types such as Enum, Struct, Sequence, Class, String, Float,
 * Integer and Boolean.
 * 
 */
public class ComponentFactory {

	/**
	 * Factory-method to create different kinds of leaf GUIs for handling data
	 * values belonging to simple and structured datatypes. For unsupported
	 * types a GUI showing a "Not Supported" message is created.
	 * 
	 * @param theType
	 *            The type of data being handled by the GUI.
	 * @param container
	 *            Reference to the GUI containing this element.
	 * @return A pointer to a GUI element capable of displaying/editing data
	 *         belonging to the provided type.
	 */
	public static DataTypeGUI create(TypeValue theType, 
									 boolean isReadOnly, GUI_Container container, String objectName, boolean supportNullValue, ToolServices aToolServices) {
		
		// theType is dereferenced first, so a null type fails with NullPointerException.
		MoPropLog.logger().log(Level.FINE, "theType.getName =" + theType.getName());

		// Put checks for Float, Int, Bool, Str
		if (theType instanceof EnumTypeValue) {
			return new EnumGUI((EnumTypeValue) theType, isReadOnly, container, supportNullValue, aToolServices);
		}
		if (theType instanceof StructTypeValue) {
			// Initial expansion comes from the tool configuration, so aToolServices must be
			// non-null for structs and sequences.
			boolean expanded = aToolServices.getConfiguration().initiallyExpandStructs();
			
			return new StructGUI((StructTypeValue) theType, expanded, isReadOnly, container, supportNullValue, aToolServices);
		}
		if (theType instanceof SequenceTypeValue) {
			boolean expanded = aToolServices.getConfiguration().initiallyExpandSequences();
			return new ArrayGUI((SequenceTypeValue) theType, isReadOnly, container, supportNullValue, aToolServices, expanded);
		}
		if (theType instanceof ClassTypeValue) {
			return new ObjectRefGUI((ClassTypeValue) theType, isReadOnly, container, supportNullValue, aToolServices);
		}

		if (theType instanceof StringTypeValue) {
			StringTypeValue stringTypeValue = (StringTypeValue) theType;
			return new StringGUI(stringTypeValue, isReadOnly, container, supportNullValue, aToolServices);
		}
		if (theType instanceof FloatTypeValue) {
			FloatTypeValue floatTypeValue = (FloatTypeValue) theType;
			return new FloatGUI(floatTypeValue, isReadOnly, container, supportNullValue, aToolServices);
		}
		if (theType instanceof IntegerTypeValue) {
			IntegerTypeValue integerTypeValue  = (IntegerTypeValue) theType;
			return new IntegerGUI(integerTypeValue, isReadOnly, container, supportNullValue, aToolServices);
		}
		if (theType instanceof BooleanTypeValue) {
			BooleanTypeValue booleanTypeValue  = (BooleanTypeValue) theType;
			return new BooleanGUI(booleanTypeValue, isReadOnly, container, supportNullValue, aToolServices);
		}
		// CorbaTypeValue is checked after all supported types, so it only receives CORBA types
		// with no dedicated GUI.
		if (theType instanceof CorbaTypeValue) {

			CorbaTypeValue  corbaTypeValue = (CorbaTypeValue) theType;

			// getMomCorbaTypeAttribute() is read only for logging here, yet it must not return
			// null or this call fails.
			String attrXmlType = corbaTypeValue.getMomCorbaTypeAttribute().getXmlType();
			MoPropLog.logger().log(Level.INFO, "simpleAttrModel.getName =" + corbaTypeValue.getName());
			MoPropLog.logger().log(Level.INFO, "attrXmlType =" + attrXmlType);

			MoPropLog.logger().log(Level.SEVERE, "unknown type");

			// An anonymous subclass gives the abstract DataTypeGUI a placeholder that shows only a
			// message; its inherited getValue() returns "".
			DataTypeGUI   placeholderGui = new DataTypeGUI(theType, container, aToolServices) {

				private static final long serialVersionUID = -2165729475357756425L;

			};
			JPanel msgPanel = placeholderGui.getPanel();
			JLabel aLabel = new JLabel("Not Supported value type...");
			msgPanel.add(aLabel);
			return placeholderGui;

		}

		MoPropLog.logger().log(Level.SEVERE, "unknown type");
		
		// Any other type gets the same placeholder, so the method never returns null.
		DataTypeGUI placeholderGui = new DataTypeGUI(theType, container, aToolServices) {

			private static final long serialVersionUID = -5639296563254915227L;

		};
		JPanel msgPanel = placeholderGui.getPanel();
		JLabel aLabel = new JLabel("Not Supported value type...");
		msgPanel.add(aLabel);
		return placeholderGui;
	}

}
