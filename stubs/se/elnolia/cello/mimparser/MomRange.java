/*
 * Stand-in for the model library's MomRange type.
 */
package se.elnolia.cello.mimparser;

/**
 * An allowed range of a number type.
 */
public interface MomRange {
	Number getMin();

	Number getMax();
}
