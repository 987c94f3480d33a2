/*
 * Interface for the search view, adding UI refresh, show and exit calls to LdnSelector.
 */
package se.elnolia.cello.emt.mosearch.view;

import se.elnolia.cello.emt.moti.LdnSelector;

public interface View extends LdnSelector {
	public void updateUI(boolean clearSearchResultTable);

	public void showUI(boolean enable);

	public void exit();

}
