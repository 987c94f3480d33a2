package se.elnolia.cello.emt.motools.common.momodel.typevalue;

/**
 * see CorbaTypeValue
 */
public interface IntegerTypeValue extends CorbaTypeValue
{

}
