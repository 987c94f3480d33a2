package se.elnolia.cello.emt.moadd.model;

import se.elnolia.cello.emt.moadd.view.MoAddView;
import se.elnolia.cello.emt.moti.LdnSelector;
import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.momodel.MoTemplate;
import se.elnolia.cello.emt.motools.common.momodel.ParentMo;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.neal.NodeConnectionListener;
import se.elnolia.cello.neal.cm.Mo;

/**
 * This interface implements methods:
 * - to allow the model to be used for the MVC pattern
 * - to allow interaction with other components or updates if needed.
 *  
 * 
 */
public interface MoAddModel extends NodeConnectionListener, LdnSelector{

	/**
	 * Parent LDN as taken from the configuration.
	 */
	String getParentLDN();

	/**
	 * Tool services used to reach the node and send element manager notifications.
	 */
	ToolServices getToolServices();

	/**
	 * @param uiView the view to attach to the model
	 */
	void addUiView(MoAddView uiView);

	/**
	 * 
	 * @return the parent MO instance
	 */
	ParentMo getParentMo();

	/**
	 * 
	 * @return the configuration
	 */
	Configuration getConfiguration();

	/**
	 * Create a new MO in the MIM.
	 * 
	 * @param aTemplate the MO type to create
	 * @param addedMo MO name
	 * @param parentLdn the parent LDN in the MIM
	 * @param sourceMo the source MO to copy from
	 */
	Mo createMO(MoTemplate aTemplate, String addedMo, String parentLdn, Mo sourceMo );

	/**
	 * Notifies the MO Add tool it can clean up UI and other resources.
	 */
	void exit();
}
