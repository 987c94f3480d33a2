/*
 * Stand-in for the node access library's NodeConnectionEvent (the library is not part of this project).
 */
package se.elnolia.cello.neal;

/**
 * Tells a NodeConnectionListener that the connection to the node was lost or restored.
 */
public class NodeConnectionEvent {
}
