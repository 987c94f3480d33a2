/*
 * Stand-in for the model library's MomEnumMember type.
 */
package se.elnolia.cello.mimparser;

/**
 * A member of an enum.
 */
public interface MomEnumMember extends MomEntity {
	Integer getValue();

	String getDeprecated();

	String getObsolete();
}
