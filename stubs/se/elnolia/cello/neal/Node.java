/*
 * Stand-in for the node access library's Node (the library is not part of this project).
 * The stand-in node keeps its MOs in memory.
 */
package se.elnolia.cello.neal;

import java.io.File;

import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.neal.cm.CmService;

/**
 * A node: its configuration service holds the node's MOs, typed by the node's model.
 */
public class Node {
	private final CmService myCmService;

	/**
	 * Creates the node with the MOs of an MO data file (see CmService).
	 */
	public Node(MimModel model, File moDataFile) throws Exception {
		myCmService = new CmService(this, model, moDataFile);
	}

	public CmService getCmService() {
		return myCmService;
	}
}
