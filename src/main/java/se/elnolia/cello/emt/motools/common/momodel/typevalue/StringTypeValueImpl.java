/*
 * String-kind CORBA value that adds no behaviour and delegates everything to the decorated value.
 */
package se.elnolia.cello.emt.motools.common.momodel.typevalue;

public class StringTypeValueImpl extends CorbaTypeValueDecorator implements StringTypeValue {


    public StringTypeValueImpl(CorbaTypeValue aDecoratedCorbaTypeValue) {
        super(aDecoratedCorbaTypeValue);
    }

}
