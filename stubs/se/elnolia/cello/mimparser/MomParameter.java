/*
 * Stand-in for the model library's MomParameter type.
 */
package se.elnolia.cello.mimparser;

/**
 * A parameter of an action.
 */
public interface MomParameter extends MomEntity {
	MomEntity getType();

	/** "in", "out" or "inout". */
	String getKind();
}
