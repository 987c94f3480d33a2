package se.elnolia.cello.emt.moti;

import java.util.List;

/**
 * Functional interface to get the list of selected Ldns.
 */
public interface LdnSelectionListener {
	/**
	 * Receives the Ldns currently selected, in selection order.
	 */
	public void ldnSelected(List<String> ldns);

}
