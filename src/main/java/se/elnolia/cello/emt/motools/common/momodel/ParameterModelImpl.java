/*
 * Pairs one MOM parameter with its TypeValue and answers TypeEntity queries from them, reporting
 * every parameter as an input and never an output.
 */
package se.elnolia.cello.emt.motools.common.momodel;

import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue;
import se.elnolia.cello.mimparser.MomEntity;
import se.elnolia.cello.mimparser.MomParameter;

public class ParameterModelImpl implements ParameterModel {
    private MomParameter myMomParameter = null;

    private TypeValue myTypeValue = null;

    public ParameterModelImpl (MomParameter aMomParameter, TypeValue aTypeValue) {
        myMomParameter = aMomParameter;
        myTypeValue = aTypeValue;

        // Rejecting nulls here lets every getter return or dereference the fields without further
        // checks.
        if (myMomParameter == null || myTypeValue == null) {
            throw new RuntimeException ("ParameterModelImpl.constructor: one of the input params are null.");
        }
    }


    public MomParameter getMomParameter() {
        return myMomParameter;
    }

    /**
     * Returns true for every parameter; isOut returns false in every case.
     */
    public boolean isIn() {
        return true;
    }

    public boolean isOut() {
        return false;
    }

    public String getDescription() {
        return myMomParameter.getDescription();
    }

    /**
     * The parameter itself serves as the MOM entity.
     */
    public MomEntity getMomEntity() {
        return myMomParameter;
    }

    public String getName() {
        return myMomParameter.getName();
    }

    public TypeValue getTypeValue() {
        return myTypeValue;
    }
}
