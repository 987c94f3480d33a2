package se.elnolia.cello.emt.moproperties.model;

/**
 * Receiver of the model's exit call, typically the owner that disposes the tool.
 */
public interface MoPropertiesModelListener {
	/**
	 * Called when the exit function of the model is invoked
	 */
	public void onMoPropertiesModelExit();

}
