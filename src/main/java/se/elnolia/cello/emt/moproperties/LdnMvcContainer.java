package se.elnolia.cello.emt.moproperties;

/**
 * Interface of container in which all object of Model-View-Controller are put
 * as needed to visualize data for one object in the MIM.
 * 
 * 
 */
public interface LdnMvcContainer {

	/**
	 * Returns the LDN managed by this MVC Container
	 */
	String getLdn();

	/**
	 * Called on an already running container; both shown implementations do nothing here.
	 */
	void activate();

	/**
	 * Starts the tool and makes it visible/active
	 */
	void doStart();

	/**
	 * Stops the tool and makes it hidden/invisible
	 */
	void doStop();

}
