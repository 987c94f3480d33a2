/*
 * Stand-in for the model library's MomAction type.
 */
package se.elnolia.cello.mimparser;

import java.util.Iterator;

/**
 * An action of an MO class.
 */
public interface MomAction extends MomEntity {
	/** The type of the result, or null for a void action. */
	MomEntity getReturnType();

	Iterator<MomParameter> getParameters();

	String getDisturbances();

	String getDeprecated();

	String getObsolete();

	boolean isInterfaceOnly();
}
