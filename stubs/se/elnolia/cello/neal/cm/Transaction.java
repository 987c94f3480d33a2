/*
 * Stand-in for the node access library's Transaction (the library is not part of this project).
 */
package se.elnolia.cello.neal.cm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes and creations staged on the node: commit applies them all at once, rollback drops them.
 */
public class Transaction {
	private final Object myNodeLock;
	private final List<Runnable> myChanges = new ArrayList<Runnable>();
	/** The LDNs of the MOs this transaction creates. */
	final Set<String> myCreatedLdns = new HashSet<String>();

	Transaction(Object nodeLock) {
		myNodeLock = nodeLock;
	}

	/** Called with the node locked. */
	void stage(Runnable change) {
		myChanges.add(change);
	}

	public void commit() throws CmException {
		synchronized (myNodeLock) {
			for (Runnable change : myChanges) {
				change.run();
			}
			myChanges.clear();
			myCreatedLdns.clear();
		}
	}

	public void rollback() throws CmException {
		synchronized (myNodeLock) {
			myChanges.clear();
			myCreatedLdns.clear();
		}
	}
}
