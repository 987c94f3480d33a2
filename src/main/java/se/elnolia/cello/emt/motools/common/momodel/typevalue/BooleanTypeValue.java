/*
 * Marks boolean values and declares no members beyond the inherited corba type value contract.
 */
package se.elnolia.cello.emt.motools.common.momodel.typevalue;

public interface BooleanTypeValue extends CorbaTypeValue
{

}
