/*
 * Stand-in for the model library's DerivedDataType type.
 */
package se.elnolia.cello.mimparser;

/**
 * A type derived from a base type (which may itself be derived).
 */
public interface DerivedDataType extends MomEntity {
	MomEntity getBaseType();
}
