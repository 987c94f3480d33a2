/*
 * Declares a TypeEntity that also exposes the MOM parameter it models.
 */
package se.elnolia.cello.emt.motools.common.momodel;

import se.elnolia.cello.mimparser.MomParameter;

public interface ParameterModel extends TypeEntity {
    public MomParameter getMomParameter();
}
