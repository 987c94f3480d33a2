/*
 * Builds the TypeValue tree for a MOM entity and an optional NameValue. createTypeValue first
 * reduces the entity to the type it holds, then picks the decorator for that type and wraps it
 * around a fresh TypeValueImpl that carries the NameValue, the original entity and the CmService.
 * Struct values call back into this factory for each member, so nested structs become nested
 * decorators built in one pass.
 */
package se.elnolia.cello.emt.motools.common.momodel.typevalue;

import se.elnolia.cello.mimparser.MoRef;
import se.elnolia.cello.mimparser.MomAttribute;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.mimparser.MomCorbaTypeAttribute;
import se.elnolia.cello.mimparser.MomEntity;
import se.elnolia.cello.mimparser.MomEnum;
import se.elnolia.cello.mimparser.MomEnumRef;
import se.elnolia.cello.mimparser.MomParameter;
import se.elnolia.cello.mimparser.MomSequence;
import se.elnolia.cello.mimparser.MomStruct;
import se.elnolia.cello.mimparser.MomStructMember;
import se.elnolia.cello.mimparser.MomStructRef;
import se.elnolia.cello.neal.cm.CmService;
import se.elnolia.cello.neal.cm.NameValue;

public class TypeValueFactory {
	/**
	 * The NameValue may be null, which gives a value with nothing defined; aMomEntity and, through
	 * TypeValueImpl, aCmService must not be null, or a RuntimeException is thrown.
	 */
	public static TypeValue createTypeValue(MomEntity aMomEntity, NameValue aNameValueRef, CmService aCmService) {
		if (aMomEntity == null) {
			throw new RuntimeException("aMomEntity is null, the TypeValue to be created has no association to the MOM.");
		}
		
		MomEntity momTypeEntity = null;
		
		// Attributes, parameters and struct members only hold a type, read from getType() or
		// getValue(), so an attribute of enum type ends in the enum branch below.
		if (aMomEntity instanceof MomAttribute) {
			MomAttribute momAttribute = (MomAttribute) aMomEntity;
			momTypeEntity = momAttribute.getType();
		} else if (aMomEntity instanceof MomParameter) {
			MomParameter momParameter = (MomParameter) aMomEntity;
			momTypeEntity = momParameter.getType();
		} else if (aMomEntity instanceof MomStructMember) {
			MomStructMember momStructMember = (MomStructMember) aMomEntity;
			momTypeEntity = momStructMember.getValue();
		} else if (aMomEntity instanceof MomCorbaTypeAttribute) {
			// The remaining accepted kinds already are types and are dispatched as they are; any
			// other entity is rejected.
			momTypeEntity = aMomEntity;
		} else if (aMomEntity instanceof MomEnumRef) {
			momTypeEntity = aMomEntity;
		} else if (aMomEntity instanceof MomStruct) {
			momTypeEntity = aMomEntity;
		} else if (aMomEntity instanceof MomClass) {
			momTypeEntity = aMomEntity;
		} else if (aMomEntity instanceof MomSequence) {
			momTypeEntity = aMomEntity;
		} else if (aMomEntity instanceof MoRef) {
			momTypeEntity = aMomEntity;
		} else if (aMomEntity instanceof MomStructRef) {
			momTypeEntity = aMomEntity;
		} else {
			throw new RuntimeException("The aMomEntity could not be transformed to a momTypeEntity");
		}
		
		// Every branch builds the base TypeValueImpl from aMomEntity, not momTypeEntity, so
		// getName() and getDescription() report the attribute or member, while the decorator holds
		// the resolved enum, struct, sequence or class.
		if (momTypeEntity instanceof MomEnumRef) {
			MomEnumRef momEnumRef = (MomEnumRef) momTypeEntity;
			MomEnum momEnum = momEnumRef.getEnum();
			return new EnumTypeValueImpl(new TypeValueImpl(aNameValueRef, aMomEntity, aCmService), momEnum);
		} else if (momTypeEntity instanceof MomStruct) {
			MomStruct momStruct = (MomStruct) momTypeEntity;
			return new StructTypeValueImpl(new TypeValueImpl(aNameValueRef, aMomEntity, aCmService), momStruct);
		} else if (momTypeEntity instanceof MomSequence) {
			MomSequence momSequence = (MomSequence) momTypeEntity;
			return new SequenceTypeValueImpl(new TypeValueImpl(aNameValueRef, aMomEntity, aCmService), momSequence);
		} else if (momTypeEntity instanceof MomClass){
			MomClass aMomClass = (MomClass) momTypeEntity;
			return new ClassTypeValueImpl(new TypeValueImpl(aNameValueRef, aMomEntity, aCmService), aMomClass);
		} else if (momTypeEntity instanceof MomCorbaTypeAttribute){
			MomCorbaTypeAttribute aMomCorbaTypeAttribute = (MomCorbaTypeAttribute) momTypeEntity;
		
			// CORBA types are matched on getXmlType() ignoring case; for example an xml type of
			// LongLong yields IntegerTypeValueImpl over CorbaTypeValueImpl over TypeValueImpl, two
			// decorators over the base value.
			if (aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("string") || aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("wstring")) {
				return new StringTypeValueImpl(new CorbaTypeValueImpl(new TypeValueImpl(aNameValueRef, aMomEntity, aCmService), aMomCorbaTypeAttribute));
			} else if (aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("long") || aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("longlong")) {
				return new IntegerTypeValueImpl(new CorbaTypeValueImpl(new TypeValueImpl(aNameValueRef, aMomEntity, aCmService), aMomCorbaTypeAttribute));
			} else if (aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("float")) {
				return new FloatTypeValueImpl(new CorbaTypeValueImpl(new TypeValueImpl(aNameValueRef, aMomEntity, aCmService), aMomCorbaTypeAttribute));				
			} else if (aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("boolean")) {
				return new BooleanTypeValueImpl(new CorbaTypeValueImpl(new TypeValueImpl(aNameValueRef, aMomEntity, aCmService), aMomCorbaTypeAttribute));				
			} else {
				// Any other CORBA xml type gets only the generic CORBA decorator.
				return new CorbaTypeValueImpl(new TypeValueImpl(aNameValueRef, aMomEntity, aCmService), aMomCorbaTypeAttribute);
			}			
		} else if (momTypeEntity instanceof MomStructRef) {
			//resolve the MomStruct from the given ref and return a StructTypeValueImpl
			MomStruct momStruct = ((MomStructRef)momTypeEntity).getStruct();
			// A struct reference is resolved to its MomStruct and handled like a direct struct, so
			// StructTypeValueImpl builds one member value per non-obsolete member, taking each
			// member's NameValue from the struct value when there is one.
			return new StructTypeValueImpl(new TypeValueImpl(aNameValueRef, aMomEntity, aCmService), momStruct);						
		} else if (momTypeEntity instanceof MoRef) {
			//resolve the MomClass from the given MoRef and return a ClassTypeValueImpl
			MoRef moref = (MoRef) momTypeEntity;
			MomClass aMomClass = moref.getMomClass();
			return new ClassTypeValueImpl(new TypeValueImpl(aNameValueRef, aMomEntity, aCmService), aMomClass);		
		} else {
			// Reached only when the unwrapped type is none of the handled kinds.
			throw new RuntimeException("momTypeEntity is unknown in the TypeValueFactory. momTypeEntity=" + momTypeEntity.toString());
		}				
	}
}
