package se.elnolia.cello.emt.mosearch;

import se.elnolia.cello.emt.mosearch.model.MoSearchModel;

/**
 * <code>MoSearchFactory</code> is the factory for creating MoSearch objects.
 * 
 * 
 */
public class MoSearchFactory {
	public static MoSearch createMoSearch(MoSearchModel searchModel) {
		// Every call wraps the given model in a new MoSearchImpl; nothing is cached.
		MoSearch moSearch = new MoSearchImpl(searchModel);

		return moSearch;
	}
}
