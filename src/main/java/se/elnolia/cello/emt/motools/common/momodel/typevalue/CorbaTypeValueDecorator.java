package se.elnolia.cello.emt.motools.common.momodel.typevalue;

import se.elnolia.cello.mimparser.MomCorbaTypeAttribute;
import se.elnolia.cello.neal.cm.CmService;
import se.elnolia.cello.neal.cm.NameValue;

/**
 * This class is a decorator base class. It gives a default
 * implementation to CorbaTypeValue API methods. This class is supposed to be
 * used as the base class for other decorators.
 * Created for:
 * <ul>
 * <li>typeClassType = corbaType typevalues</li><ul>
 * <li>para,corbaType:string</li>
 * <li>para,corbaType:wstring</li>
 * <li>para,corbaType:long</li>
 * <li>para,corbaType:longlong</li>
 * <li>para,corbaType:float</li>
 * <li>struct,corbaType:field,string</li>
 * <li>struct,corbaType:field,wstring</li>
 * <li>struct,corbaType:field,long</li>
 * <li>struct,corbaType:field,longlong</li>
 * <li>struct,corbaType:field,float</li>
 * </ul>
 * </ul>
 */
public abstract class CorbaTypeValueDecorator implements CorbaTypeValue
{
    /** variables that decorator pattern needs */
    CorbaTypeValue myDecoratedCorbaTypeValue = null;
    
    /**
     * Constructor. Initializes the decorated object
     * @param aDecoratedCorbaTypeValue
     */
    public CorbaTypeValueDecorator (final CorbaTypeValue aDecoratedCorbaTypeValue)
    {
        // The field is assigned before the null check, but a null argument still ends in an
        // exception, so no half-built decorator is used.
        myDecoratedCorbaTypeValue = aDecoratedCorbaTypeValue;
        if (aDecoratedCorbaTypeValue == null) {
            throw new RuntimeException("CorbaTypeValueDecorator.constructor: aDecoratedCorbaTypeValue == null");
        } // if

    } // CorbaTypeValueDecorator-

    /**
     * @return getDefaultValue
     */
    public String getDefaultValue()
    {
        // Every method below forwards unchanged to the wrapped value; a subclass overrides only
        // what it changes.
        return myDecoratedCorbaTypeValue.getDefaultValue();
    } // getDefaultValue-
    
    /**
     * @return getMaxAsStringValue
     */
    public String getMaxAsStringValue()
    {
        return myDecoratedCorbaTypeValue.getMaxAsStringValue();
    } // getMaxAsStringValue-

    /**
     * @return getMinAsStringValue
     */
    public String getMinAsStringValue()
    {
        return myDecoratedCorbaTypeValue.getMinAsStringValue();
    } // getMinAsStringValue-

    /**
     * @return getMomCorbaTypeAttribute
     */
    public MomCorbaTypeAttribute getMomCorbaTypeAttribute()
    {
        return myDecoratedCorbaTypeValue.getMomCorbaTypeAttribute();
    } // getMomCorbaTypeAttribute-
    
    /**
     * @param aNewValue
     */
    public String setValue(final String aNewValue)
    {
        // The return value is whatever the wrapped value returns, with no check here.
        return myDecoratedCorbaTypeValue.setValue(aNewValue);
    } // setValue-
    
    /**
     * @return getCmServices
     */
    public CmService getCmServices()
    {
        return myDecoratedCorbaTypeValue.getCmServices();
    } // getCmServices-
    
    /**
     * @return getDescription
     */
    public String getDescription()
    {
        return myDecoratedCorbaTypeValue.getDescription();
    } // getDescription-
    
    /**
     * @return getErrorMessage
     */
    public String getErrorMessage()
    {
        return myDecoratedCorbaTypeValue.getErrorMessage();
    } // getErrorMessage-
    
    /**
     * @return getName
     */
    public String getName()
    {
        return myDecoratedCorbaTypeValue.getName();
    } // getName-
    
    /**
     * @return getNameValue
     */
    public NameValue getNameValue()
    {
        // Returns the wrapped value's NameValue, so a decorator shares its state with the object
        // it wraps.
        return myDecoratedCorbaTypeValue.getNameValue();
    } // getNameValue-

    public String getValueAsString()
    {
        return myDecoratedCorbaTypeValue.getValueAsString();
    } // getValueAsString-

    /**
     * @return boolean
     */
    public boolean isError()
    {
        return myDecoratedCorbaTypeValue.isError();
    } // isError-
    
    /**
     * @return boolean
     */
    public boolean isUpdated()
    {
        return myDecoratedCorbaTypeValue.isUpdated();
    } // isUpdated-

    public void setError(final String errorMessage)
    {
        myDecoratedCorbaTypeValue.setError(errorMessage);
    } // setError-
    
    /**
     * @return String
     */
    public String getMomXmlType()
    {
        return myDecoratedCorbaTypeValue.getMomXmlType();
    } // getMomXmlType-
    
    /**
     * @return boolean
     */
    public boolean isValueDefined()
    {
        return myDecoratedCorbaTypeValue.isValueDefined();
    } // isValueDefined-
}
