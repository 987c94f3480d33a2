/*
 * Integer-kind CORBA type value that adds no behaviour of its own and delegates everything to the
 * decorated value.
 */
package se.elnolia.cello.emt.motools.common.momodel.typevalue;

public class IntegerTypeValueImpl extends CorbaTypeValueDecorator implements IntegerTypeValue {


    public IntegerTypeValueImpl(CorbaTypeValue aDecoratedCorbaTypeValueModel) {
        super(aDecoratedCorbaTypeValueModel);
    }


}
