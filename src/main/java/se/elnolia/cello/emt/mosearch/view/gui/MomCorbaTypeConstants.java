package se.elnolia.cello.emt.mosearch.view.gui;

/**
 * Defines constants for MOM CORBA type names.
 */
public interface MomCorbaTypeConstants {
	// Handled by enum type:
	// TRUE, FALSE.
	public static final String BOOLEAN_TYPE = "boolean";

	/**
	 * Names of MOM CORBA types, compared without regard to case against getXmlType().
	 */
	public static final String OCTET_TYPE = "octet";

	public static final String CHAR_TYPE = "char";

	public static final String DOUBLE_TYPE = "double";

	public static final String FLOAT_TYPE = "float";

	public static final String LONG_TYPE = "long";

	public static final String LONGLONG_TYPE = "longlong";

	public static final String SHORT_TYPE = "short";

	public static final  String STRING_TYPE = "string";

	public static final  String WSTRING_TYPE = "wstring";
}
