/*
 * Defines string constants naming data types, from byte and the numeric kinds through enum, string
 * and octet arrays to the composite struct, union, sequence and class kinds. Each value is a
 * lowercase word apart from the camel-case octetArray, so any case-sensitive comparison must use
 * these exact spellings.
 */
package se.elnolia.cello.emt.mosearch.view.gui;

/**
 * Defines constants for SU and type equivalent data types.
 */
public interface DataTypeConstants {
	public static final String BYTE_TYPE = "byte";

	public static final String ENUM_TYPE = "enum";

	public static final String FLOAT_TYPE = "float";

	public static final String DOUBLE_TYPE = "double";

	public static final String SHORT_TYPE = "short";

	public static final String INTEGER_TYPE = "integer";

	/**
	 * The value is "long", which is separate from INTEGER_TYPE's "integer".
	 */
	public static final String LONG_TYPE = "long";

	public static final String OBJECT_TYPE = "object";

	public static final String OCTET_ARRAY_TYPE = "octetArray";

	public static final String STRING_TYPE = "string";

	public static final String STRUCT_TYPE = "struct";

	public static final String UNION_TYPE = "union";

	public static final String SEQUENCE_TYPE = "sequence";

	public static final String CLASS_TYPE = "class";

}
