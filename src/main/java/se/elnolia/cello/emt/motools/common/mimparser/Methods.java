/*
 * Names optional model getters; ordinals index rows of the compatibility tables.
 */
package se.elnolia.cello.emt.motools.common.mimparser;

public enum Methods {
  GET_DEPRECATED,
  GET_OBSOLETE,
  IS_INTERFACE_ONLY;
}
