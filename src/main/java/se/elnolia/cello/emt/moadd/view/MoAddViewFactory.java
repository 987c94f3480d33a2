/*
 * Hands out MoAddView instances: a fresh MoAddGUI on each call unless a stub has been installed in
 * static state, which is then returned every time.
 */
package se.elnolia.cello.emt.moadd.view;

import se.elnolia.cello.emt.moadd.view.gui.MoAddGUI;

public abstract class MoAddViewFactory {

	private static MoAddView myStubbedMoAddView = null;

	public static MoAddView createMoAddView() {
		if (null == myStubbedMoAddView) {
			return new MoAddGUI();
		}
		return myStubbedMoAddView;
	}

	public static void setStubbedMoAddView(MoAddView stubbedMoAddView) {
		myStubbedMoAddView = stubbedMoAddView;
	}
}
