package se.elnolia.cello.emt.motools.common.momodel.typevalue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.elnolia.cello.emt.motools.common.mimparser.MimCompatibility;
import se.elnolia.cello.mimparser.MomStruct;
import se.elnolia.cello.mimparser.MomStructMember;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.cm.Struct;

public class StructTypeValueImpl extends TypeValueDecorator implements StructTypeValue {
	TypeValue myDecoratedAttributeModel = null; // Not used
	MomStructMember[] allStructMembers = null;
	MomStruct myMomStruct = null;
	List<TypeValue> myMemberList = null;
	protected NameValue myWrappedNameValue = null;

	/**
	 * Constructor
	 * If no value is defined, the NameValue is null, and the decorated attribute
	 * needs to handle that. 
	 */
	public StructTypeValueImpl(TypeValue aDecoratedAttrModel, MomStruct aMomStruct) { 
		super(aDecoratedAttrModel);
		myMomStruct = aMomStruct;
		// Captured before getMembers runs, since getMembers reads it to seed each member with its
		// current value from the struct.
		myWrappedNameValue = super.getNameValue(); // Special for the Struct, we overrided getNameValue to return a NameValue compatible with the one from the mediation layer.
		
		// getMembers builds the list only while myMemberList is still null, so this call fills it
		// once and later calls return the same list.
		myMemberList = getMembers();
		if(myMemberList == null) {
			throw new RuntimeException("StructTypeValueImpl.constructor: myMemberList == null");
		}
	}

	public List<TypeValue> getMembers() {
		if(myMemberList != null) {
			return myMemberList;
		}
		
		// Members keep the MOM's declaration order, and getNameValue later rebuilds the Struct in
		// that same order.
		Iterator<MomStructMember> memberIter = myMomStruct.getMembers();
		
		Struct structValue = null;
		if(myWrappedNameValue != null) {
			structValue = myWrappedNameValue.getStructValue();
		}
		List<TypeValue> tmpMemberTypeValueList = new ArrayList<TypeValue>();
		while(memberIter.hasNext()) {
			MomStructMember member = memberIter.next();
			// Obsolete members are skipped, so the member list and any rebuilt Struct never
			// contain them.
			if (MimCompatibility.getObsolete(member) != null) { // Some attributes are marked as obsoleted and should and can not be used
				continue;
			}
			NameValue memberNV = null;
			// With no struct value, every member is created with a null NameValue, so each one
			// reports no value defined.
			if(structValue != null) {
				memberNV = structValue.getMember(member.getName());
			} else {
				memberNV = null; 
			}
			TypeValue newAttrModel = TypeValueFactory.createTypeValue(member, memberNV, getCmServices());
			tmpMemberTypeValueList.add(newAttrModel);
		}
		myMemberList = tmpMemberTypeValueList;
		return myMemberList;
	}
	
	public MomStruct getMomStruct() {
		return myMomStruct;
	}
	
	/**
	 * The struct counts as updated when any of its members is updated.
	 */
	@Override
	public boolean isUpdated() {
		// A struct with no members, for example one whose members are all obsolete, is never
		// counted as updated.
		Iterator<TypeValue> memberIter = myMemberList.iterator();
		while(memberIter.hasNext()) {
			TypeValue aMember = memberIter.next();
			if(aMember.isUpdated()) {
				return true;
			}
		}
		return false;
	}	
	
	@Override
	public String setValue(String aValue) {
		throw new RuntimeException("StructTypeValue.setValue: remove this func from TypeValue? This should never happen.");
	}
	
	/**
	 * Get the set NameValue for the parent Struct Attribute.
	 * If at least one member is updated, a new struct NameValue is built from the members' NameValues;
	 * null is returned if any member has no NameValue.
	 */
	@Override
	public NameValue getNameValue() {
		// When nothing is updated, the wrapped value from the constructor, or the one built by an
		// earlier call, is returned unchanged.
		if(isUpdated()) {
			List<NameValue> membersAsNVs = new ArrayList<NameValue>();
			Iterator<TypeValue> memberIter = myMemberList.iterator();
			while(memberIter.hasNext()) {
				TypeValue memberTypeValue = memberIter.next();
				NameValue memberInternalNV = memberTypeValue.getNameValue();
				// One member without a value makes the whole struct value null, because a partial
				// Struct is not built.
				if(memberInternalNV == null) {
					return null;
				}
				membersAsNVs.add(memberInternalNV);
			}
			
			NameValue[] memberNvArray = membersAsNVs.toArray(new NameValue[membersAsNVs.size()]);
			Struct internalStruct = new Struct(memberNvArray);
			// Replaces the wrapped value, so isValueDefined reports true after any call that
			// builds a struct.
			myWrappedNameValue = getCmServices().getNameValueFactory().create(getName(), internalStruct); 
		}
		
		return myWrappedNameValue; // return the updated internal value
	}
	
	@Override
	public String getMomXmlType() {
		return myMomStruct.getXmlType();
	}

	@Override
	public boolean isValueDefined() {
        // Depends only on the wrapped value, not on the members, so it can go from false to true
        // after getNameValue runs.
        if (myWrappedNameValue == null){
            return false;
        }
        return true;
	}
}
