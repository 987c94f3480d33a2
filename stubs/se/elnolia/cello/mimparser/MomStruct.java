/*
 * Stand-in for the model library's MomStruct type.
 */
package se.elnolia.cello.mimparser;

import java.util.Iterator;

/**
 * A struct of the model.
 */
public interface MomStruct extends MomEntity {
	/** The members in declaration order. */
	Iterator<MomStructMember> getMembers();
}
