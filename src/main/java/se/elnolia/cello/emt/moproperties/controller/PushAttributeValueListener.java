/*
 * Declares one callback that receives a boolean reporting whether pushing attribute values to the
 * node succeeded.
 */
package se.elnolia.cello.emt.moproperties.controller;

public interface PushAttributeValueListener
{

	public void notifyPushAttributeValuesToNodeIsDone(boolean successfully);
}
