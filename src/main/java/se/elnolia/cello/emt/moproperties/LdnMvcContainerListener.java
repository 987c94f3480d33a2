/*
 * Callback through which a container reports that it exited, passing itself.
 */
package se.elnolia.cello.emt.moproperties;

public interface LdnMvcContainerListener {
	void onLdnMvcContainerExit(LdnMvcContainer aContainer);
}
