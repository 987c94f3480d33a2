/*
 * Stand-in for the node access library's Scope (the library is not part of this project).
 */
package se.elnolia.cello.neal.cm;

/**
 * How deep Mo.getChildren looks below an MO.
 */
public enum Scope {
	/** The whole subtree below the MO. */
	ALL_LEVELS
}
