package se.elnolia.cello.emt.moproperties;

import se.elnolia.cello.mimparser.MomAction;
import se.elnolia.cello.neal.cm.NameValue;

/**
 * Interface for retrieve the list of attributes and a list of actions for an
 * MO.
 */
public interface MoProperties {
	/**
	 * Returns the a list of NameValue objects with all the attributes of the
	 * MIM for the Mo instance specified by LDN.
	 * 
	 * @param ldn
	 *            The Mo Instance to retrieve property for
	 * @return A list of attribute name and value pairs
	 */
	NameValue[] getAttributes(String ldn);

	/**
	 * Returns a list of the actions that may be executed on the MO instance
	 * according to the MIM, retrieved from the MIM
	 * 
	 * @param ldn
	 *            The Mo Instance to retrieve property for
	 * @return A list of actions that may be executed on the specified Mo
	 *         instance
	 */
	MomAction[] getActions(String ldn);
	
}
