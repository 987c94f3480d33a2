/*
 * Stand-in for the model library's MomEntity type.
 */
package se.elnolia.cello.mimparser;

/**
 * An element of the model: a class, attribute, action, parameter, member or type.
 */
public interface MomEntity {
	String getName();

	String getDescription();

	String getXmlType();

	String getExtendedDescription();
}
