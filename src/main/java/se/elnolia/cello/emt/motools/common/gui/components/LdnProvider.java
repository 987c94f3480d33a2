package se.elnolia.cello.emt.motools.common.gui.components;

/**
 * This is implemented by navigable MOs that can report their LDN.
 */
public interface LdnProvider {

	/**
	 * Returns the LDN for this navigable MO.
	 * 
	 * @return the LDN
	 */
	public String getLdn();
}
