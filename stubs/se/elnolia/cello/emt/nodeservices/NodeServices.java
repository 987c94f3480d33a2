/*
 * Stand-in for the node services resource tool's interface.
 */
package se.elnolia.cello.emt.nodeservices;

import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.neal.Node;

/**
 * Gives the tools the node and its model.
 */
public interface NodeServices {
	Node getNode();

	MimModel getMimModel();
}
