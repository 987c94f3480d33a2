/*
 * Pairs an attribute's MomAttribute description with its TypeValue, answering name, description,
 * read-only and restricted queries from the MomAttribute.
 */
package se.elnolia.cello.emt.motools.common.momodel;

import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue;
import se.elnolia.cello.mimparser.MomAttribute;
import se.elnolia.cello.mimparser.MomEntity;

public class AttributeModelImpl implements AttributeModel {
	private MomAttribute myMomAttribute = null;
	private TypeValue myTypeValue = null;
	
	public AttributeModelImpl(MomAttribute aMomAttribute, TypeValue aTypeValue) {
		myMomAttribute = aMomAttribute;
		myTypeValue = aTypeValue;
		
		// Both parts are required, so the getters never return null for them.
		if(myMomAttribute == null || myTypeValue == null) {
			throw new RuntimeException("AttributeModelImpl.constructor: one of the input params are null.");
		}
	}
	
	public MomAttribute getMomAttribute() {
		return myMomAttribute;
	}

	public boolean isReadOnly() {
		return myMomAttribute.isReadOnly();
	}

	public boolean isRestricted() {
		return myMomAttribute.isRestricted();
	}

	public TypeValue getTypeValue() {
		return myTypeValue;
	}

	public String getName() {
		return myMomAttribute.getName();
	}

	public String getDescription() {
		return myMomAttribute.getDescription();
	}


	public MomEntity getMomEntity() {
		return myMomAttribute;
	}

	/**
	 * Only names starting with lowercase pm get a group; for example, pmFailures gives PM Counters
	 * and userLabel gives null.
	 */
	public String getAttributeGroup() {
		String groupName = null;
		String attrName = getName();
		if(groupName == null) {
			if(attrName.startsWith("pm")) {
				groupName = "PM Counters";
			}
		}
		return groupName;
	}
}
