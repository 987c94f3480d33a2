/*
 * Holds the state behind one MO properties window: the constructor builds the MO model right away
 * from the node services and the configured attribute and action selection, node connection events
 * are forwarded to the one registered view, and exit is passed on to the listener given at
 * creation.
 */
package se.elnolia.cello.emt.moproperties.model;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import se.elnolia.cello.emt.moproperties.MoPropLog;
import se.elnolia.cello.emt.moproperties.view.MoPropertiesView;
import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.momodel.MoModel;
import se.elnolia.cello.emt.motools.common.momodel.MoModelImpl;
import se.elnolia.cello.emt.motools.common.toolservices.StartFailureException;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.neal.NodeConnectionEvent;

public class MoPropertiesModelImpl implements MoPropertiesModel {

	private ToolServices myToolServices = null;
	/**
	 * Only one view is kept; addUiView replaces any earlier one, and connection events that arrive
	 * before a view is set are dropped.
	 */
	private MoPropertiesView myView = null;
	private MoModel myMoModel = null;
	private MoPropertiesModelListener myModelListener = null;
	private Configuration myConfiguration = null;

	private String myLdn = "not set yet";

	public MoPropertiesModelImpl(String aLDN, ToolServices aToolServices,
			Configuration aConfiguration, MoPropertiesModelListener aListener) {

		myLdn = aLDN;
		myToolServices = aToolServices;
		myModelListener = aListener;
		myConfiguration = aConfiguration;
		try {
			// Defaults used when no configuration is given: an empty attribute selection and no
			// selected action.
			List<String> selectedAttrList = new ArrayList<String>(0);
			String selectedAction = null;
			if (myConfiguration != null) {
				selectedAttrList = myConfiguration.getSelectedAttrNames();
				selectedAction = myConfiguration.getSelectedActionName();
			}
			myMoModel = new MoModelImpl(myLdn, myToolServices.getNodeServices()
					.getNode(), myToolServices.getNodeServices().getMimModel(),
					selectedAttrList, selectedAction);
		} catch (StartFailureException e) {
			MoPropLog.logger().log(Level.SEVERE,
					"Not possible to access NodeServices");
			// Rethrown unchecked so construction fails instead of leaving the MO model null;
			// aToolServices must also be non-null, since it is dereferenced above.
			throw new RuntimeException(e);
		}
	}

	public ToolServices getToolServices() {
		return myToolServices;
	}

	@Override
	public void connectionLost(NodeConnectionEvent event) {
		if (myView != null) {
			myView.nodeConnectionLost();
		}
	}

	@Override
	public void connectionRestored(NodeConnectionEvent event) {
		if (myView != null) {
			myView.nodeConnectionRestored();
		}
	}

	public void addUiView(MoPropertiesView uiView) {
		myView = uiView;
	}

	public String getLDN() {
		return myLdn;
	}

	public MoModel getMoModel() {
		return myMoModel;
	}

	/**
	 * Only notifies the listener; the view is not closed here.
	 */
	public void exit() {
		if (myModelListener != null) {
			myModelListener.onMoPropertiesModelExit();
		}
	}

	@Override
	public Configuration getConfiguration() {
		return myConfiguration;
	}

}
