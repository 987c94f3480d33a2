/*
 * Stand-in for the model library's MoRef type.
 */
package se.elnolia.cello.mimparser;

/**
 * A reference to an MO of a class.
 */
public interface MoRef extends MomEntity {
	MomClass getMomClass();
}
