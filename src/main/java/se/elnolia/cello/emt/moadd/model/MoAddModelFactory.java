package se.elnolia.cello.emt.moadd.model;

import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.momodel.ParentMo;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;

/**
 * Static factory only; it keeps callers bound to the interface rather than the implementation.
 */
public abstract class MoAddModelFactory {

	/**
	 * Create a new MoAdd model instance.
	 * 
	 * @param ts the tool services instance
	 * @param configuration the configuration instance
	 * @param aParentMo the parent MO instance
	 * @return a new MoAdd model instance
	 */
	public static MoAddModel createMoAddModel(final ToolServices ts,
			final Configuration configuration, final ParentMo aParentMo) {

		// A new model with no view or listener attached; callers must add a view before calling
		// exit.
		return new MoAddModelImpl(ts, configuration,aParentMo);
	}

}
