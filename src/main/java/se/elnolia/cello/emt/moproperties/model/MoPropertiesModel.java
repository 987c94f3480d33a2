/*
 * Model behind one MO properties view, addressed by an LDN: it exposes the tool services,
 * configuration and MO model, accepts the UI view, and, as a node connection listener, receives
 * connection loss and restore events.
 */
package se.elnolia.cello.emt.moproperties.model;

import se.elnolia.cello.emt.moproperties.view.MoPropertiesView;
import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.momodel.MoModel;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.neal.NodeConnectionListener;

public interface MoPropertiesModel extends NodeConnectionListener {
	public String getLDN();

	public ToolServices getToolServices();

	public void addUiView(MoPropertiesView uiView);

	public void exit();

	public MoModel getMoModel();

	public Configuration getConfiguration();
}
