package se.elnolia.cello.emt.moti;

/**
 * Source of Ldn selections, reported to an {@link LdnSelectionListener}.
 */
public interface LdnSelector {
	/**
	 * Sets the listener that later selections are reported to.
	 */
	public void setLdnSelectionListener(LdnSelectionListener ldnSelectionListener);

}
