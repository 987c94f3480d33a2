/*
 * Stand-in for the model library's MomStructMember type.
 */
package se.elnolia.cello.mimparser;

/**
 * A member of a struct.
 */
public interface MomStructMember extends MomEntity {
	/** The member's type entity. */
	MomEntity getValue();

	String getDeprecated();

	String getObsolete();
}
