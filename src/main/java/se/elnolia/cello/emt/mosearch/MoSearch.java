package se.elnolia.cello.emt.mosearch;

import se.elnolia.cello.emt.moti.LdnSelector;
import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;

/**
 * <code>MoSearch</code> is the interface used by other tools to use
 * the MO Search tool directly.
 *
 *
 */
public interface  MoSearch extends LdnSelector {

	/**
	 * Sends a message to the MO Search tool to let it know that that MO Selected
	 * has been changed by some other tool.
	 * @param toolServices The toolservices related to the new MO.
	 * @param configuration The configuration related to the new MO.
	 */
	void modelChanged(ToolServices toolServices,Configuration configuration);
}
