/*
 * Stand-in for the node services resource tool, started through NODESERVICES_CONFIG.
 */
package se.elnolia.cello.emt.nodeservices;

import java.io.File;
import java.util.Properties;

import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.mimparser.MimParser;
import se.elnolia.cello.neal.Node;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

/**
 * Gives the tools the sample node and its model: run reads the model file (MODEL_FILE) and the
 * node's MO data file (MO_DATA_FILE) named in the launch properties.
 */
public class NodeServicesImpl implements NodeServices, Launchable {
	private MimModel myMimModel;
	private Node myNode;

	@Override
	public void run(String hostName, Properties params, LauncherInterface launcher, Launchable parent) {
		try {
			myMimModel = MimParser.parse(new File(params.getProperty("MODEL_FILE")));
			myNode = new Node(myMimModel, new File(params.getProperty("MO_DATA_FILE")));
		} catch (Exception e) {
			throw new RuntimeException("Node services could not read the sample node: " + e.getMessage(), e);
		}
	}

	@Override
	public Node getNode() {
		return myNode;
	}

	@Override
	public MimModel getMimModel() {
		return myMimModel;
	}

	@Override
	public void exit() {
	}

	@Override
	public boolean reconnect(String hostName, Properties params) {
		return true;
	}
}
