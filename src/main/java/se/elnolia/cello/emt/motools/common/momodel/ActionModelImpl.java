/*
 * Models one action of an owning Mo for a tool. The constructor builds ParameterModels for the
 * action's in and inout parameters, each holding an initially unset TypeValue that callers fill
 * in. execute reads those values as NameValues, invokes the action by name on the Mo inside a
 * one-hour transaction, and then commits or rolls back. A returned Value is converted to a
 * NameValue according to the action's declared return type, dispatching on the MomEntity subtype,
 * with sequences handled by a second converter. The result is then wrapped as a TypeValue.
 */
package se.elnolia.cello.emt.motools.common.momodel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

import se.elnolia.cello.emt.moproperties.MoPropLog;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValueFactory;
import se.elnolia.cello.mimparser.MoRef;
import se.elnolia.cello.mimparser.MomAction;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.mimparser.MomCorbaTypeAttribute;
import se.elnolia.cello.mimparser.MomEntity;
import se.elnolia.cello.mimparser.MomEnumRef;
import se.elnolia.cello.mimparser.MomParameter;
import se.elnolia.cello.mimparser.MomSequence;
import se.elnolia.cello.mimparser.MomStruct;
import se.elnolia.cello.mimparser.MomStructRef;
import se.elnolia.cello.neal.cm.CmException;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.cm.NameValueFactory;
import se.elnolia.cello.neal.cm.Transaction;
import se.elnolia.cello.neal.cm.Value;

public class ActionModelImpl implements ActionModel {
	
	/**
	 * Action description from the MIM; the constructor rejects null, so every method may
	 * dereference it.
	 */
	protected MomAction myMomAction = null;
	/**
	 * Filled once by getParameterModels and then reused; holds only in and inout parameters, in
	 * the order the MomAction lists them.
	 */
	protected List<ParameterModel> myParameterModelList = null;
	
	// The Mo owner of this Action
	protected Mo myMo = null;
	
	/**
	 * 1 * 60 * 60 * 1000 = 3,600,000 ms, one hour, passed to createTransaction on each execute
	 * call.
	 */
	private static final int TRANSACTION_TIME = 1 * 60 * 60 * 1000;  // in millisec
	
	/**
	 * Both arguments are checked before the parameter list is built, since getParameterModels
	 * reads myMomAction and uses myMo to reach the CM service.
	 */
	public ActionModelImpl(MomAction aMomAction, Mo actionOwningMo) {
		myMomAction = aMomAction;
		myMo = actionOwningMo;
		
		if(myMomAction == null) {
			throw new RuntimeException("myMomAction is null, this obj has no reason to live.");
		}
		
		if(myMo == null) {
			throw new RuntimeException("myMo is null, this obj has no reason to live.");
		}
		
		// Create the list of ParameterModel
		myParameterModelList = getParameterModels();
		
		if(myParameterModelList == null) {
			throw new RuntimeException("myParameterModelList is null, this obj has no reason to live.");
		}
	}

	/**
	 * Each call creates its own transaction, and all parameter values must be set beforehand or
	 * the call fails before any transaction exists. Returns null when the action yields no value
	 * or declares no return type.
	 */
	public TypeValue execute() {
		MoPropLog.logger().log(Level.INFO, "Action name()=" + getName());
		// Convert the Tool aka java world parameters to Cello nameValue
		NameValue[] parametersAsNvArray = null;
		// With no parameters the array stays null and null is passed to Mo.action.
		if(myParameterModelList.size() > 0) {
			parametersAsNvArray = new NameValue[myParameterModelList.size()];
			for(int i=0; i<parametersAsNvArray.length; i++) {
				NameValue paramNameValue = (myParameterModelList.get(i)).getTypeValue().getNameValue();
				// A null NameValue means the caller never set this parameter; the action is not
				// invoked.
				if(paramNameValue == null) {
					throw new RuntimeException("Execute action error: The value of parameter '" +
							(myParameterModelList.get(i)).getName() + "' is not set.");
				} else {
					parametersAsNvArray[i] = paramNameValue;
				}	
			}
		}
		
		// Execute (invoke) the action
		Value resultValue = null;
		// The Mo's node supplies the CM service; the transaction is committed only after the
		// action returns without an exception.
		Transaction tx = myMo.getNode().getCmService().createTransaction(TRANSACTION_TIME);
		try {
			MoPropLog.logger().log(Level.INFO, "before myMo.action(...)");
			resultValue = myMo.action(getName(), parametersAsNvArray, tx);
			MoPropLog.logger().log(Level.INFO, "after myMo.action(...)");
			
			tx.commit();
			
		} catch (Exception e) {
			// Any failure, from the action or from the commit, is logged and followed by an
			// attempted rollback.
			String errorForTheTool =  "Executing the action '" + getName() + "' failed. An exception is thrown. e" + e.getMessage();
			MoPropLog.logger().log(Level.SEVERE, errorForTheTool);
			
			// A failing rollback is only logged, so the original exception is still the one
			// rethrown below.
			try
            {
				// Try to perform the rollback
                tx.rollback();
            }catch (CmException cmEx)
            {
            	MoPropLog.logger().log(Level.INFO, " not possible to perform transaction rollback");
            }
            
			// Callers receive an unchecked exception wrapping the cause.
			throw new RuntimeException(e);
		}
		
		
		// Check if the action has a return value (value type 0 carries no value)
		if(resultValue == null || resultValue.getType() == 0) {
			// The action has no return value
			return null;
		} else {
			// A non-empty result is still discarded when the MomAction declares no return type,
			// matching isVoidAction.
			MomEntity returnMomEntity = myMomAction.getReturnType();
			if(returnMomEntity == null) {
				// The action has no return value
				return null;
			} else {
				// Extract the return value from the Cello Value and store in nameValue object.
				NameValue returnTypeAsNameValue = convertValueToNameValue(resultValue, returnMomEntity);
				// Store the nameValue as a TypeValue
				TypeValue newTypeValue = TypeValueFactory.createTypeValue(returnMomEntity,
						returnTypeAsNameValue, myMo.getNode().getCmService());
				// The converted NameValue and the declared return entity together give the
				// TypeValue handed back to the tool.
				return newTypeValue;
			}
		}
	}

	public MomAction getMomAction() {
		return myMomAction;
	}

	public String getName() {
		return myMomAction.getName();
	}

	/**
	 * True exactly when the MomAction declares no return type; a non-void action can still make
	 * execute return null if the node returns null or a type-0 Value.
	 */
	public boolean isVoidAction() {
		MomEntity resultValueMomEntity = getMomAction().getReturnType();
		if (resultValueMomEntity == null) {
			return true;
		} else {
			return false;
		}
	}

	public String getDescription() {
		return myMomAction.getDescription();
	}

	/**
	 * Counts only in and inout parameters, so it can be smaller than the MomAction's full
	 * parameter list.
	 */
	public int getNumberOfParameters() {
		return myParameterModelList.size();
	}

	/**
	 * Valid n runs from 0 to getNumberOfParameters() - 1; the list is a LinkedList, so each access
	 * walks from one end.
	 */
	public ParameterModel getParameterModelAt(int n) {
		return myParameterModelList.get(n);
	}

	/**
	 * Builds the list on the first call and returns the same instance afterwards, so changes a
	 * caller makes to it are seen by execute.
	 */
	public List<ParameterModel> getParameterModels() {
		// Check if the list of ParameterModels is already created
		if(myParameterModelList != null) {
			// The list is already created
			return myParameterModelList;
		} else {
			// Create the list
			myParameterModelList = new LinkedList<ParameterModel>();
		}
		
		Iterator<MomParameter> momParamIter = myMomAction.getParameters();
		// A null iterator means the action has no parameters; the empty list stays in the field,
		// so later calls return it as well.
		if (momParamIter == null) {
			// This Action has no Parameters
			return myParameterModelList;
		}
		
		while(momParamIter.hasNext()){
			MomParameter currentMomParam = momParamIter.next();
			
			// Filter out the OUT and the return type
			String directionKind =  currentMomParam.getKind();
			// Kinds are compared ignoring case, so IN and InOut qualify; out parameters, null
			// kinds and any other kind get no ParameterModel and are never sent to the action.
			if(directionKind != null) {
				if(directionKind.equalsIgnoreCase("in") || directionKind.equalsIgnoreCase("inout")) {
					// Found an IN or an INOUT parameter. Create a Parameter Model.
					TypeValue newTypeValue = TypeValueFactory.createTypeValue(currentMomParam, null, myMo.getNode().getCmService());
					ParameterModel newParameterModel = new ParameterModelImpl(currentMomParam, newTypeValue);
					myParameterModelList.add(newParameterModel);
				}
			}
		}
		
		return myParameterModelList;
	}
	
	/**
	 * Reads aValue with the getter that matches the declared return entity and wraps it in a
	 * NameValue with a fixed placeholder name; for example, a MomCorbaTypeAttribute with xml type
	 * longlong is read with getLongValue.
	 */
	private NameValue convertValueToNameValue(Value aValue, MomEntity valueMomEntity) {
		MoPropLog.logger().fine("valueMomEntity:" + valueMomEntity);
		MoPropLog.logger().fine("aValue:" + aValue);
		NameValue resultNameValue = null;
		
		NameValueFactory nvf = myMo.getNode().getCmService().getNameValueFactory();
		
		// Enum references are carried as their int value.
		if(valueMomEntity instanceof MomEnumRef) {
			resultNameValue = nvf.create("dummy name", aValue.getIntValue());
			
		} else if(valueMomEntity instanceof MomSequence) {
			// Sequences return directly; the element type, not the sequence entity, decides which
			// array getter is used.
			return convertSequenceValueToNameValue(aValue, ((MomSequence)valueMomEntity).getType());
			
		} else if(valueMomEntity instanceof MomStruct) {
			resultNameValue = nvf.create("dummy name", aValue.getStructValue());
			
		} else if(valueMomEntity instanceof MomClass) {
			resultNameValue = nvf.create("dummy name", aValue.getMoValue());
			
		} else if(valueMomEntity instanceof MomCorbaTypeAttribute) {
			MomCorbaTypeAttribute aMomCorbaTypeAttribute = (MomCorbaTypeAttribute)valueMomEntity;
			// Xml types match ignoring case, and double shares the float getter; an xml type
			// matched by none of these branches leaves the result null.
			if(aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("string") ||
					aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("wstring")) {
				resultNameValue = nvf.create("dummy name", aValue.getStringValue());
				
			} else if(aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("long")) {
				resultNameValue = nvf.create("dummy name", aValue.getIntValue());
				
			} else if(aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("longlong")) {
				resultNameValue = nvf.create("dummy name", aValue.getLongValue());
				
			} else if(aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("float") || 
					aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("double")) {
				resultNameValue = nvf.create("dummy name", aValue.getFloatValue());
				
			} else if(aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("boolean")) {
				resultNameValue = nvf.create("dummy name", aValue.getBooleanValue());
				
			}
		} else { // try with new MomEntitys like MomStructRef and MoRef
			// These types only exist in a mimparser that supports MOM DTD Rev. D;
			// with an older mimparser a NoClassDefFoundError is raised here.
			boolean foundNewMimParserType = false;
			// foundNewMimParserType stays false if the entity is neither type or its classes
			// cannot be loaded, which leads to the exception below.
			try {
				if(valueMomEntity instanceof MomStructRef) {
					resultNameValue = nvf.create("dummy name", aValue.getStructValue());
					foundNewMimParserType = true;
				} else if(valueMomEntity instanceof MoRef) {
					resultNameValue = nvf.create("dummy name", aValue.getMoValue());
					foundNewMimParserType = true;
				}
			} catch (java.lang.NoClassDefFoundError noClassErr) {
				MoPropLog.logger().info("This seems to be a Mimparser that does not support " +
						"MOM DTD Rev. D. The MomEntity: " + valueMomEntity);
			}

			// Every entity type not handled above ends here, logged as SEVERE and thrown as a
			// RuntimeException naming its xml type.
			if(foundNewMimParserType == false) {
				MoPropLog.logger().log(Level.SEVERE, "The action return type '" + 
						valueMomEntity.getXmlType() + "' is not supported yet.");
				throw new RuntimeException("The action return type '" + 
						valueMomEntity.getXmlType() + "' is not supported yet.");
			}
		}
		
		return resultNameValue;
	}
	
	
	/**
	 * Uses the same dispatch as convertValueToNameValue but with the array getters, applied to the
	 * whole sequence Value by its element entity; for example, a sequence of string elements is
	 * read with getStringArrayValue.
	 */
	private NameValue convertSequenceValueToNameValue(Value aElementValue, MomEntity elementValueMomEntity) {
		MoPropLog.logger().fine("elementValueMomEnity:" + elementValueMomEntity);
		MoPropLog.logger().fine("aElementValue:" + aElementValue);
		NameValue resultNameValue = null;
		
		NameValueFactory nvf = myMo.getNode().getCmService().getNameValueFactory();
		
		if(elementValueMomEntity instanceof MomEnumRef) {
			resultNameValue = nvf.create("element dumnmy name", aElementValue.getIntArrayValue());
			
		} else if(elementValueMomEntity instanceof MomStruct) {
			resultNameValue = nvf.create("element dumnmy name", aElementValue.getStructArrayValue());
			
		} else if(elementValueMomEntity instanceof MomClass) {
			resultNameValue = nvf.create("element dumnmy name", aElementValue.getMoArrayValue());
			
		} else if(elementValueMomEntity instanceof MomCorbaTypeAttribute) {
			MomCorbaTypeAttribute aMomCorbaTypeAttribute = (MomCorbaTypeAttribute)elementValueMomEntity;
			// As in the scalar case, double uses the float array getter and an unmatched xml type
			// returns null.
			if(aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("string") ||
					aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("wstring")) {
				resultNameValue = nvf.create("element dumnmy name", aElementValue.getStringArrayValue());
				
			} else if(aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("long")) {
				resultNameValue = nvf.create("element dumnmy name", aElementValue.getIntArrayValue());
				
			} else if(aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("longlong")) {
				resultNameValue = nvf.create("element dumnmy name", aElementValue.getLongArrayValue());
				
			} else if(aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("float") || 
					aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("double")) {
				resultNameValue = nvf.create("element dumnmy name", aElementValue.getFloatArrayValue());
				
			} else if(aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase("boolean")) {
				resultNameValue = nvf.create("element dumnmy name", aElementValue.getBooleanArrayValue());
			}
		} else {

			// These types only exist in a mimparser that supports MOM DTD Rev. D;
			// with an older mimparser a NoClassDefFoundError is raised here.
			boolean foundNewMimParserType = false;
			try {
				if(elementValueMomEntity instanceof MomStructRef) {
					resultNameValue = nvf.create("element dumnmy name", aElementValue.getStructArrayValue());
					foundNewMimParserType = true;
				} else if(elementValueMomEntity instanceof MoRef) {
					resultNameValue = nvf.create("element dumnmy name", aElementValue.getMoArrayValue());
					foundNewMimParserType = true;
				}
			} catch (java.lang.NoClassDefFoundError noClassErr) {
				MoPropLog.logger().info("This seems to be a Mimparser that does not support " +
						"MOM DTD Rev. D. The MomEntity: " + elementValueMomEntity);
			}
						
			// Element types not handled above end here, logged as SEVERE and thrown as a
			// RuntimeException.
			if(foundNewMimParserType == false) {
				MoPropLog.logger().log(Level.SEVERE, "The action return type Sequence, with an element type ='" + 
						elementValueMomEntity.getXmlType() + "' is not supported.");
				throw new RuntimeException("The action return type Sequence, with an element type ='" + 
						elementValueMomEntity.getXmlType() + "' is not supported.");				
			}
		}
		
		return resultNameValue;
	}
}
