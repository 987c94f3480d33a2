/*
 * Contract for the controller that links one MO Properties model with its view and does node work
 * asynchronously: attribute fetches, pushes of edited values and action runs each report back
 * through the listener passed in, while stopOngoingAsynchronousWork halts what is still running.
 */
package se.elnolia.cello.emt.moproperties.controller;

import java.util.List;

import se.elnolia.cello.emt.moproperties.model.MoPropertiesModel;
import se.elnolia.cello.emt.moproperties.view.MoPropertiesView;
import se.elnolia.cello.emt.motools.common.momodel.ActionModel;

public interface MoPropertiesController {

    public void setView(MoPropertiesView aMoPropView);

    public MoPropertiesView getView();

    public MoPropertiesModel getModel();

    public void initializeView();

    public void showUIView(final boolean visible);

    public void showErrorMessage(final String reason, final Exception e);

    public void getAttributeModelsAsynchronous(final String attributeGroupName, final AttributeModelFetcherListener listener);

    public void getAttributeModelsAsynchronousForSelectedAttributes(final String attributeGroupName, final AttributeModelFetcherListener listener, final List<String> predefinedNameList);

    public void pushUpdatedAttributeModelValuesToNodeAsynchronous(final PushAttributeValueListener listener);

    /**
     * The result, with the action's return value and whether it ran without an exception, arrives
     * through notifyActionIsDone on the given listener.
     */
    public void executeActionAsynchronous(final ActionModel anActionModel, final ActionExecutionListener listener);

    public void stopOngoingAsynchronousWork();

    public boolean shouldDisplayAttributesProgressForExecTheAction();

    public boolean shouldDisplayProgressBarForExecTheAction();

    public ProgressController getProgressController();

    public String getMoActionParameterValue(final String key);
}
