/*
 * Stand-in for the node access library's NodeConnectionListener (the library is not part of this project).
 */
package se.elnolia.cello.neal;

/**
 * Is told when the connection to the node is lost and when it comes back.
 */
public interface NodeConnectionListener {
	void connectionLost(NodeConnectionEvent event);

	void connectionRestored(NodeConnectionEvent event);
}
