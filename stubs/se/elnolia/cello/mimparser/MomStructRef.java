/*
 * Stand-in for the model library's MomStructRef type.
 */
package se.elnolia.cello.mimparser;

/**
 * A use of a struct as a type.
 */
public interface MomStructRef extends MomEntity {
	MomStruct getStruct();
}
