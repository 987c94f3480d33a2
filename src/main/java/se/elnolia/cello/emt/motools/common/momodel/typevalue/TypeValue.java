package se.elnolia.cello.emt.motools.common.momodel.typevalue;

import se.elnolia.cello.neal.cm.CmService;
import se.elnolia.cello.neal.cm.NameValue;

/**
 * A value of a MOM type, combining:
 *   - An object to represent the neal nameValue
 *   - A value that can be set.
 *   - An XML type of the MOM entity
 *
 * Simple and constructed attributes (class, struct, sequence) are supported through decorators.
 */
public interface TypeValue {
	/**
	 * Get the name of this TypeValue, which is the same as the MOM attribute name
	 */
	public String getName();
	
	/**
	 * Get the name of the MomXmlType of this attribute
	 */
	public String getMomXmlType();

	/**
	 * Get the underlying NameValue which wires up to the mediation layer
	 */	
	public NameValue getNameValue();
	/**
	 * Was this type value updated ?
	 * @return true if type value was updated
	 */
	public boolean isUpdated();

	/**
	 * is there a value set
	 * @return true if value is set, false otherwise
	 */
	public boolean isValueDefined();
	/**
	 * Get the value of the TypeValue
	 * The value is produced depending on the TypeValue implementation.
	 */
	public String getValueAsString();
	
	/**
	 * Set the value of the TypeValue.
	 * The value string is parsed depending on the TypeValue implementation, the
	 * produced value depends on the string input and on the TypeValue implementation.
	 * @return null if success, a String containing an error message if the parsing failed.
	 */
	public String setValue(String aValue);
	
	/**
	 * Get the description of this TypeValue, this typically corresponds to the MOM attribute description
	 */
	public String getDescription();
	
	/**
	 * Is this TypeValue in error state
	 */
	public boolean isError();
	
	/**
	 * Get the error message.
	 */
	public String getErrorMessage();
	
	/**
	 * Set the error message
	 */
	public void setError(String errorMessage);
	
	/**
	 * Get CmService, used to create new NameValue objects for instance
	 */
	public CmService getCmServices();
}
