package se.elnolia.cello.emt.motools.common.momodel;

import se.elnolia.cello.mimparser.MomAttribute;

/**
 * An attribute of an MO together with its current TypeValue.
 */
public interface AttributeModel extends TypeEntity  {
	public MomAttribute getMomAttribute();
	// Returns true if the attribute is read only
	public boolean isReadOnly();
	// True if the attribute is restricted
	public boolean isRestricted();
	/**
	 * Name of the display group for this attribute, or null when it belongs to no group.
	 */
	public String getAttributeGroup();
}
