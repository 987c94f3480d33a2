/*
 * Stand-in for the model library's MimModel type.
 */
package se.elnolia.cello.mimparser;

import java.util.Iterator;

/**
 * A parsed model: its classes and its root class.
 */
public interface MimModel {
	MomClass getClass(String className);

	/** The classes with the given name (none or one). */
	Iterator<MomClass> findClasses(String className);

	MomClass getRoot();
}
