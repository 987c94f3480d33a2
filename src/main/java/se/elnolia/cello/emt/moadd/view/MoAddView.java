/*
 * View contract that receives its model, initializes, toggles visibility and exits.
 */
package se.elnolia.cello.emt.moadd.view;

import se.elnolia.cello.emt.moadd.model.MoAddModel;

public interface MoAddView {
	void setModel(MoAddModel aMoAddModel);
	void initialize();
	void showUI(boolean b);
	void exit();
}
