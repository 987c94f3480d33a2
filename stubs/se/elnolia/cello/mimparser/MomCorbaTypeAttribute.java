/*
 * Stand-in for the model library's MomCorbaTypeAttribute type.
 */
package se.elnolia.cello.mimparser;

import java.util.Iterator;

/**
 * A primitive type (string, wstring, long, longlong, float, double, boolean) with its default, ranges and unit.
 */
public interface MomCorbaTypeAttribute extends MomEntity {
	/** The Java wrapper class name of the type, e.g. "Integer". */
	String getType();

	Object getDefault();

	Iterator<MomRange> getRanges();

	String getUnit();

	String getMultiplicationFactor();

	String getResolution();
}
