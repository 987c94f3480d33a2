/*
 * Tags a wrapped corba type value as boolean and forwards all calls to it; a null wrapped value
 * throws.
 */
package se.elnolia.cello.emt.motools.common.momodel.typevalue;

public class BooleanTypeValueImpl extends CorbaTypeValueDecorator implements BooleanTypeValue
{
    
    /**
     * Constructor
     * @param aDecoratedCorbaTypeValue
     */
    public BooleanTypeValueImpl(CorbaTypeValue aDecoratedCorbaTypeValue)
    {
        super(aDecoratedCorbaTypeValue);

    }

    
}
