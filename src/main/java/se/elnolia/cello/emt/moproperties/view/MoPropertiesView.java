/*
 * Contract for a UI on one MO properties model: the model and controller are injected through
 * setters, the model forwards node connection loss and restore to it, and getComponent exposes the
 * Swing component for embedding.
 */
package se.elnolia.cello.emt.moproperties.view;

import javax.swing.JComponent;

import se.elnolia.cello.emt.moproperties.controller.MoPropertiesController;
import se.elnolia.cello.emt.moproperties.model.MoPropertiesModel;

public interface MoPropertiesView {

	public abstract void setModel(MoPropertiesModel aModel);

	public abstract void setController(MoPropertiesController aController);

	public abstract void initialize();

	public abstract void showUI(boolean show);

	public abstract void nodeConnectionLost();

	public abstract void nodeConnectionRestored();

	public abstract JComponent getComponent();

	public abstract void exit();

	/**
	 * Pairs with stopAttributeStatusProgressMonitor, which closes the dialog this opens.
	 */
	public abstract void startAttributeStatusProgressMonitor(String attrStatus);
	
	/**
	 * to stop the progress monitoring dialog
	 */
	public abstract void stopAttributeStatusProgressMonitor();
	
	/**
	 * use to show some error message 
	 * @param message
	 * @param exception
	 */
	public abstract void showErrorMessage(String message, Exception exception);
}
