/*
 * Stand-in for the model library's MomClass type.
 */
package se.elnolia.cello.mimparser;

import java.util.Iterator;

/**
 * An MO class of the model: its attributes, actions and containment children.
 */
public interface MomClass extends MomEntity {
	Iterator<MomAttribute> getAttributes();

	MomAttribute getAttribute(String attrName);

	Iterator<MomAction> getActions();

	/** The classes that can stand directly below this class. */
	Iterator<MomClass> getContainmentChildren();
}
