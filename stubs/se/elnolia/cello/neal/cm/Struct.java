/*
 * Stand-in for the node access library's Struct (the library is not part of this project).
 */
package se.elnolia.cello.neal.cm;

import java.util.Arrays;

/**
 * A struct value: its members as NameValues, in the model's member order.
 */
public class Struct {
	private final NameValue[] myMembers;

	public Struct(NameValue[] members) {
		myMembers = members;
	}

	/** The member with that name, or null. */
	public NameValue getMember(String memberName) {
		for (NameValue member : myMembers) {
			if (member != null && member.getName().equals(memberName)) {
				return member;
			}
		}
		return null;
	}

	public NameValue[] getNameValueArray() {
		return myMembers;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Struct && Arrays.equals(myMembers, ((Struct) other).myMembers);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(myMembers);
	}

	@Override
	public String toString() {
		String text = Arrays.toString(myMembers);
		return "{" + text.substring(1, text.length() - 1) + "}";
	}
}
