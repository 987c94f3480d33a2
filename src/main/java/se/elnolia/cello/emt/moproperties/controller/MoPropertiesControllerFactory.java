/*
 * Builds the controller for a model, each call returning a new MoPropertiesControllerImpl.
 */
package se.elnolia.cello.emt.moproperties.controller;

import se.elnolia.cello.emt.moproperties.model.MoPropertiesModel;

public abstract class MoPropertiesControllerFactory {
    public static MoPropertiesController createMoPropController(final MoPropertiesModel aModel) {

        return new MoPropertiesControllerImpl(aModel);
    }
}
