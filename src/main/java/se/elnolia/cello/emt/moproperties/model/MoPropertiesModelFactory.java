/*
 * Single entry point that builds the model implementation, which callers get typed only as the
 * interface.
 */
package se.elnolia.cello.emt.moproperties.model;

import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;

public abstract class MoPropertiesModelFactory {
	/**
	 * The listener is kept by the model and called back when its exit method is invoked.
	 */
	public static MoPropertiesModel createMoPropModel(String aLDN,
			ToolServices aToolServices, Configuration aConfiguration, MoPropertiesModelListener aListener) {
		return new MoPropertiesModelImpl(aLDN, aToolServices, aConfiguration, aListener);
	}
}
