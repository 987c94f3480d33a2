/*
 * Contract for plain corba-typed attribute values: a value set from its string form, plus a
 * default, range bounds as strings and the attribute that describes it.
 */
package se.elnolia.cello.emt.motools.common.momodel.typevalue;

import se.elnolia.cello.mimparser.MomCorbaTypeAttribute;

public interface CorbaTypeValue extends TypeValue
{
    
    public String getDefaultValue();
    public String setValue(String aNewValue);
    public MomCorbaTypeAttribute getMomCorbaTypeAttribute();
    public String getMinAsStringValue();
    public String getMaxAsStringValue();
    
    
}
