package se.elnolia.cello.emt.motools.common.momodel.typevalue;

/**
 * see CorbaTypeValueImpl
 */
public class FloatTypeValueImpl extends CorbaTypeValueDecorator implements FloatTypeValue
{
    /**
     * Constructor. Initializes the decorated object
     * @param aDecoratedCorbaTypeValue
     */
    public FloatTypeValueImpl(CorbaTypeValue aDecoratedCorbaTypeValue)
    {
        // The superclass throws if the wrapped value is null.
        super(aDecoratedCorbaTypeValue);

    } // FloatTypeValueImpl-
    
}
