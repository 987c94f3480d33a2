/*
 * Stand-in for the node access library's Mo (the library is not part of this project).
 */
package se.elnolia.cello.neal.cm;

import se.elnolia.cello.neal.Node;

/**
 * A handle on the MO with an LDN such as "ManagedElement=1,Equipment=1". The MO need not exist
 * (see exists()). Handles are equal, and sort, by LDN.
 */
public class Mo implements Comparable<Mo> {
	private final CmService myCmService;
	private final String myLdn;

	Mo(CmService cmService, String ldn) {
		myCmService = cmService;
		myLdn = ldn;
	}

	public String getLdn() {
		return myLdn;
	}

	/** The class of the last RDN, e.g. "Equipment" for "ManagedElement=1,Equipment=1". */
	public String getType() {
		String rdn = myLdn.substring(myLdn.lastIndexOf(',') + 1);
		return rdn.indexOf('=') < 0 ? rdn : rdn.substring(0, rdn.indexOf('='));
	}

	/** Whether the node holds this MO. */
	public boolean exists() {
		return myCmService.exists(myLdn);
	}

	public Node getNode() {
		return myCmService.getNode();
	}

	/** The values of the named attributes, in the order asked; tx is not used for reads. */
	public NameValue[] getAttributes(String[] names, Transaction tx) {
		return myCmService.getAttributes(myLdn, names);
	}

	public NameValue getAttribute(String name, Transaction tx) throws CmException {
		try {
			return getAttributes(new String[] { name }, tx)[0];
		} catch (IllegalArgumentException e) {
			throw new CmException(e.getMessage());
		}
	}

	/** Writes the values when tx commits (at once with a null tx); throws if the model refuses one. */
	public void setAttributes(NameValue[] values, Transaction tx) throws CmException {
		myCmService.setAttributes(myLdn, values, tx);
	}

	/** Creates the child MO "this,moClass=id" with the values when tx commits. */
	public Mo createChild(String id, String moClass, NameValue[] attrs, Transaction tx) throws CmException {
		return myCmService.createChild(myLdn, id, moClass, attrs, tx);
	}

	/** Carries out an action of the MO's class and gives its result. */
	public Value action(String actionName, NameValue[] params, Transaction tx) throws CmException {
		return myCmService.action(this, actionName, params);
	}

	/**
	 * The MOs of a class below this one whose attributes pass the filter (see CmService); a
	 * filter of "" passes all.
	 */
	public Mo[] getChildren(String moClass, String filter, Scope scope, Transaction tx) {
		return myCmService.getChildren(myLdn, moClass, filter);
	}

	@Override
	public int compareTo(Mo other) {
		return myLdn.compareTo(other.myLdn);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Mo && myLdn.equals(((Mo) other).myLdn);
	}

	@Override
	public int hashCode() {
		return myLdn.hashCode();
	}

	@Override
	public String toString() {
		return myLdn;
	}
}
