package se.elnolia.cello.emt.motools.common.momodel;

import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue;
import se.elnolia.cello.mimparser.MomEntity;

/**
 * A TypeEntity implements local functionality related to the functionality
 * provided by MomEntity for its attributes and parameters.
 */
public interface TypeEntity {

	/**
	 * Return the localized name of this entity
	 *
	 * @return The localized name of the entity
	 */
	public String getName();

	/**
	 * Return the description of this entity
	 *
	 * @return The description of the entity
	 */
	public String getDescription();

	/**
	 * Return the MomEntity represented by this model
	 *
	 * @return The MomEntity represented by this model
	 */
	public MomEntity getMomEntity();

	/**
	 * Return the value of this model in a TypeValue object
	 *
	 * @return The value of the entity in a TypeValue object
	 */
	public TypeValue getTypeValue();

}
