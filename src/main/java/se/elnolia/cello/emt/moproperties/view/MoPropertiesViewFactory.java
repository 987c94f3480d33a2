/*
 * Creates the Swing views for MO properties, with a static hook that lets a stub replace the GUI
 * for all later calls to createMoPropertiesView.
 */
package se.elnolia.cello.emt.moproperties.view;

import se.elnolia.cello.emt.moproperties.controller.MoPropertiesController;
import se.elnolia.cello.emt.moproperties.model.MoPropertiesModel;
import se.elnolia.cello.emt.moproperties.view.gui.MoPropertiesGui;

public abstract class MoPropertiesViewFactory {

	/**
	 * Shared static state: while set, every createMoPropertiesView call returns this same
	 * instance, rewired to the latest controller and model; setting it back to null restores real
	 * GUI creation.
	 */
	private static MoPropertiesView myStubbedMoPropertiesView = null;

	public static MoPropertiesView createMoPropertiesView(
			MoPropertiesController aMoPropertiesController,
			MoPropertiesModel aMoPropertiesModel) {

		if (myStubbedMoPropertiesView == null) {
			return new MoPropertiesGui(aMoPropertiesController,
					aMoPropertiesModel, false);
		} else {
			myStubbedMoPropertiesView.setController(aMoPropertiesController);
			myStubbedMoPropertiesView.setModel(aMoPropertiesModel);
			return myStubbedMoPropertiesView;
		}
	}

	/**
	 * Allows inserting an alternative stubbed out implementation of the MO
	 * properties view.
	 *
	 * @param aStubbedMoPropertiesView
	 *            implementation of MO properties view
	 */
	public static void setStubbedMoPropertiesView(
			final MoPropertiesView aStubbedMoPropertiesView) {
		myStubbedMoPropertiesView = aStubbedMoPropertiesView;
	}

	/**
	 * Ignores the stub and always builds a new GUI, differing from createMoPropertiesView only in
	 * the true flag it passes.
	 */
	public static MoPropertiesView createMoPropertiesEmbeddableView(final MoPropertiesController aMoPropertiesController, final MoPropertiesModel aMoPropertiesModel) {
		return new MoPropertiesGui(aMoPropertiesController,
				aMoPropertiesModel, true);
	}
}
