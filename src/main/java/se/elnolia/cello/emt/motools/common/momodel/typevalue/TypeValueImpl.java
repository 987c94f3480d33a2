/*
 * Base of every decorator chain: holds the NameValue, the MOM entity and the CmService, and keeps
 * an error message whose presence alone defines the error state. Decorators delegate name,
 * description, CmService and error handling down to this object.
 */
package se.elnolia.cello.emt.motools.common.momodel.typevalue;

import se.elnolia.cello.mimparser.MomEntity;
import se.elnolia.cello.neal.cm.CmService;
import se.elnolia.cello.neal.cm.NameValue;

public class TypeValueImpl implements TypeValue {
	protected NameValue myNameValue = null;
	protected MomEntity myMomEntity = null;
	protected CmService myCmService = null;
	protected String myErrorMessage = null;
	
	/**
	 * The NameValue may be null, meaning no value is defined; the entity and service are required
	 * because getName(), getDescription() and the factory's member values depend on them.
	 */
	public TypeValueImpl(NameValue aNameValueRef, MomEntity aMomEntity, CmService aCmService) {
		myNameValue = aNameValueRef;
		myMomEntity = aMomEntity;
		myCmService = aCmService;
		
		if(myMomEntity == null) {
			throw new RuntimeException("TypeValueImpl.constructor: myMomEntity is null, which is not allowed.");
		}
		if(myCmService == null) {
			throw new RuntimeException("TypeValueImpl.constructor: myCmService is null, which is not allowed.");
		}
	}
	
	@Override
	public String getName() {
		String name = myMomEntity.getName();
		// A nameless entity gives an empty name rather than null.
		if(name == null) return "";
		return name;
	}
	
	/**
	 * Get the NameValue
	 */
	@Override
	public NameValue getNameValue() {
		return myNameValue;
	}

	/**
	 * Get the value as string
	 */
	@Override 
	public String getValueAsString() {
		if(myNameValue != null) {
			return myNameValue.valueToString();
		} else {
			// With no NameValue the fixed text <null> stands in for the value.
			return "<null>";
		}
	}

	@Override
	public String getDescription() {
		return myMomEntity.getDescription();
	}
	
	/**
	 * Get the corresponding momEntity
	 */
	public MomEntity getMomEntity() {
		return myMomEntity;
	}

	/**
	 * get the CmService
	 */
	@Override
	public CmService getCmServices() {
		return myCmService;
	}
	
	@Override
	public String getErrorMessage() {
		if(isError()) {
			return myErrorMessage;
		}
		// With no error set a fixed placeholder text is returned, never null.
		return "No Message";
	}
	
	@Override
	public boolean isError() {
		if(myErrorMessage == null) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public void setError(String errorMessage) {
		// Passing null clears the error, since isError() tests only for a null message.
		myErrorMessage = errorMessage;
	}

	public String setValue(String aValue) {
		throw new RuntimeException(
				"TypeValue.setValue() this should not happen, remove this method from TypeValue interface?");
	}

	/**
	 * Was this type value updated ?
	 * @return true if type value was updated
	 */
	@Override
	public boolean isUpdated() {
		// A plain value never reports itself as changed; decorators such as StructTypeValueImpl
		// override this by combining their members.
		return false;
	}
	
	@Override
	public String getMomXmlType() {
		return myMomEntity.getXmlType();
	}

	@Override
	public boolean isValueDefined() {
        if (myNameValue == null){
            return false;
        }
        return true;
	}
}
