/*
 * Stand-in for the model library's MomSequence type.
 */
package se.elnolia.cello.mimparser;

import java.util.Iterator;

/**
 * A sequence type: element type, maximum length and default values.
 */
public interface MomSequence extends MomEntity {
	/** The element type. */
	MomEntity getType();

	int getMaxLength();

	Iterator<String> getDefaultValues();
}
