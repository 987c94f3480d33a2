/*
 * Stand-in for the model library's MomAttribute type.
 */
package se.elnolia.cello.mimparser;

/**
 * An attribute of an MO class.
 */
public interface MomAttribute extends MomEntity {
	MomEntity getType();

	String getApplicationTag();

	boolean isReadOnly();

	boolean isRestricted();

	boolean isMandatory();

	String getDisturbances();

	String getDeprecated();

	String getObsolete();

	boolean isInterfaceOnly();
}
