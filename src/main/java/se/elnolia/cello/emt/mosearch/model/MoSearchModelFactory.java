/*
 * Single creation point for the MO Search model, returning the default model implementation built
 * from the given tool services, configuration and start MO.
 */
package se.elnolia.cello.emt.mosearch.model;

import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.momodel.StartMo;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;

/**
 * Class for creating various Model objecs
 */
public abstract class MoSearchModelFactory {

	public static MoSearchModel createMoSearchModel(ToolServices ts, Configuration configuration,StartMo aStartMo) {
		return new MoSearchModelImpl(ts,configuration,aStartMo);
	}
}
