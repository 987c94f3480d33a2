/*
 * Callback through which the controller hands back attribute models once an asynchronous fetch
 * finishes.
 */
package se.elnolia.cello.emt.moproperties.controller;

import java.util.List;

import se.elnolia.cello.emt.motools.common.momodel.AttributeModel;

public interface AttributeModelFetcherListener {

    public void notifyAttributeModelsDone(final List<AttributeModel> list);
}
