package se.elnolia.cello.emt.motools.common.momodel.typevalue;

import se.elnolia.cello.neal.cm.CmService;
import se.elnolia.cello.neal.cm.NameValue;

/**
 * A base class for TypeValueDecorators. 
 * A TypeValueDecorator is used to extend the type value.
 * The support for the different kinds of attributes is implemented in specific type value
 * decorator implementations.
 */
public abstract class TypeValueDecorator implements TypeValue {
	/**
	 * Every forwarding method below calls through this reference, so a null decorated value fails
	 * on first use.
	 */
	protected TypeValue myDecoratedTypeValue = null;
	
	public TypeValueDecorator(TypeValue aDecoratedAttrModel) {
		myDecoratedTypeValue = aDecoratedAttrModel;
	}
	
	@Override
	public String getName() {
		return myDecoratedTypeValue.getName();
	}
	
	@Override
	public NameValue getNameValue() {
		// Subclasses may override this to return a value built from their own state;
		// StructTypeValueImpl does this.
		return myDecoratedTypeValue.getNameValue();
	}

	@Override
	public String getValueAsString() {
		return myDecoratedTypeValue.getValueAsString();
	}
	
	@Override
	public String getDescription() {
		return myDecoratedTypeValue.getDescription();
	}

	@Override
	public CmService getCmServices() {
		return myDecoratedTypeValue.getCmServices();
	}	

	@Override
	public String getErrorMessage() {
		return myDecoratedTypeValue.getErrorMessage();
	}
	
	@Override
	public boolean isError() {
		return myDecoratedTypeValue.isError();
	} 
	
	@Override
	public void setError(String errorMessage) {
		myDecoratedTypeValue.setError(errorMessage);
	}	
}
