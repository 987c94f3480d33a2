/*
 * Marker type for string-kind CORBA values, adding no methods of its own.
 */
package se.elnolia.cello.emt.motools.common.momodel.typevalue;

public interface StringTypeValue extends CorbaTypeValue {
}
