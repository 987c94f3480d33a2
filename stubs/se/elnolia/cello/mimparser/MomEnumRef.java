/*
 * Stand-in for the model library's MomEnumRef type.
 */
package se.elnolia.cello.mimparser;

/**
 * A use of an enum as a type, with its default.
 */
public interface MomEnumRef extends MomEntity {
	MomEnum getEnum();

	Integer getDefault();
}
