/*
 * Contract for values that refer to an object of a MOM class, set from a string.
 */
package se.elnolia.cello.emt.motools.common.momodel.typevalue;

import se.elnolia.cello.mimparser.MomClass;

public interface ClassTypeValue extends TypeValue
{

    public String setValue(String aNewValue);

    public MomClass getMomClass();
    
}
