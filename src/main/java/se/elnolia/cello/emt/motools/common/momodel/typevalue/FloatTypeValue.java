package se.elnolia.cello.emt.motools.common.momodel.typevalue;

/**
 * see CorbaTypeValue
 */
public interface FloatTypeValue extends CorbaTypeValue
{

}
