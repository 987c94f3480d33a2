/*
 * Declares a tool's view of one managed object: its LDN, Mo reference and class, attribute models
 * split into ordinary and named groups, lookups by name, action models, and operations that clear
 * models and push updated attribute values to the node.
 */
package se.elnolia.cello.emt.motools.common.momodel;

import java.util.List;

import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.neal.cm.Mo;

public interface MoModel {
	public String getLDN();
	public Mo getMoRef();
	public MomClass getMomClass(); 
	public String getDescription();
	
	public List<AttributeModel> getOrdinaryAttributeModels();
	public int getNumberOfOrdinaryAttributes();
	
	public List<String> getAttributeGroupNames();
	public int getNumberOfAttributesForGroup(String groupName);
	public List<AttributeModel> getGroupedAttributeModels(String groupName);
	
	public List<AttributeModel> getAttributeModels(List<String> attributeNames);
	public AttributeModel getAttributeModel(String attributeName);
	
	void clearModels();
	void pushUpdatedAttributeModelValuesToNode();
	
	public List<ActionModel> getActionModels();
	
	public boolean areAttributesValid(List<String> attributeNames);
	
	List<String> getAllMomAttrsList();
}
