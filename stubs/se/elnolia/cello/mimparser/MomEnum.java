/*
 * Stand-in for the model library's MomEnum type.
 */
package se.elnolia.cello.mimparser;

import java.util.Iterator;

/**
 * An enum of the model.
 */
public interface MomEnum extends MomEntity {
	Iterator<MomEnumMember> getMembers();
}
