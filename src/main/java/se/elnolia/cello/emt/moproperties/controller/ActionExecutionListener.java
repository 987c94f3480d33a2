package se.elnolia.cello.emt.moproperties.controller;

import se.elnolia.cello.emt.motools.common.momodel.ActionModel;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue;

/**
 * Callback used by executeActionAsynchronous when the action has finished.
 */
public interface ActionExecutionListener {

    /**
     * actionSucceeded tells whether the action ran without an exception.
     */
    public void notifyActionIsDone(final ActionModel anActionModel, final TypeValue aReturnValue, final boolean actionSucceeded);
}
