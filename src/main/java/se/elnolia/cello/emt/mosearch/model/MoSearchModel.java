package se.elnolia.cello.emt.mosearch.model;

import se.elnolia.cello.emt.mosearch.view.View;
import se.elnolia.cello.emt.moti.LdnSelector;
import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.momodel.StartMo;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.neal.cm.Mo;

/**
 * Also an LdnSelector, so listener registration goes through the model to its view.
 */
public interface MoSearchModel extends LdnSelector {
	/**
	 * @return the myToolServices
	 */
	public ToolServices getToolServices();

	/**
	 * @return the start MO
	 */
	public StartMo getStartMo();

	/**
	 * Searches every level below the start MO for the given type and criteria.
	 */
	public Mo[]  search(String type,String criteria);

	/**
	 * @return the myConfiguration
	 */
	public Configuration getConfiguration();
	
	/**
	 * @param toolServices sets tool services
	 * @param configuration sets configuration
	 */
	public void setConfiguration(ToolServices toolServices,Configuration configuration);
	
	/**
	 * Delegate the exit method onto the MoSearchModelImpl
	 */
	public void exit();
	
	/**
	 * Delegate the showUI method onto the MoSearchModelImpl
	 */
	public void showUI();
	
	/**
	 * Only one view is held; a later call replaces the earlier one.
	 */
	public void addView(View view);
	
	/**
	 * Creates a new start MO for the LDN and records the LDN in the configuration.
	 */
	public void setLdn(String ldn);
}
