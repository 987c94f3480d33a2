package se.elnolia.cello.emt.motools.common.momodel.typevalue;

import java.util.logging.Level;

import se.elnolia.cello.emt.moproperties.MoPropLog;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.neal.cm.CmService;
import se.elnolia.cello.neal.cm.IllegalTypeException;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;

/**
 * Handles data for :
 * typeClassName = class
 */
public class ClassTypeValueImpl extends TypeValueDecorator implements ClassTypeValue
{

    /**
     * Never null once the constructor has run, which getMomXmlType and setValue rely on.
     */
    protected MomClass myMomClass = null;
    protected boolean myIsUpdated = false;
    protected NameValue myWrappedNameValue = null;

    public ClassTypeValueImpl(TypeValue aDecoratedAttrModel, MomClass aMomClass) {

        // The super call must come first, so the null check on the class runs only after the
        // decorated model is in place.
        super(aDecoratedAttrModel);
        myMomClass = aMomClass;
        if (myMomClass == null) {
            throw new RuntimeException("ClassTypeValueImpl.constructor: myMomClass == null");
        } // if
        
        // The CM framework will create this for us
        // But we don't know the type, yet
        myWrappedNameValue = super.getNameValue();
    } // ClassTypeValue-

    public MomClass getMomClass()
    {
        return myMomClass;
    } // ClassTypeValue-

    /**
     * Stores a reference to the MO whose LDN is given; null is treated as "" to clear the
     * reference.
     */
    public String setValue(String aNewValue)
    {
        if (aNewValue == null)
        {
            // Allow setting value to null to clear it
            aNewValue = "";
        } // if

        CmService cmService = this.getCmServices();
        // The MO is looked up before the class check because the check reads its type.
        Mo aNewValueMo = cmService.getMo(aNewValue);

        String correctClass = myMomClass.getName();
        // "ManagedObject" accepts any class, and "" skips the check, so clearing never compares
        // types.
        if (!correctClass.equals("ManagedObject") && !aNewValue.equals("")
                && !aNewValueMo.getType().equals(correctClass)) {

            MoPropLog.logger().log(Level.SEVERE,
                    "The new value is not valid. The ldn='" + aNewValue + "' is not of the correct class, that is: " + correctClass);
            throw new RuntimeException("ClassTypeValueImpl.setValue: The new value is not valid. The ldn='" + aNewValue
                    + "' is not of the correct class, that is: " + correctClass);
        } // if

        // The NameValue is reused if the framework supplied one, otherwise it is created on the
        // first set.
        if (myWrappedNameValue != null)
        {
            myWrappedNameValue.setMoValue(aNewValueMo);
        }
        else
        {
            myWrappedNameValue = cmService.getNameValueFactory().create(this.getName(), aNewValueMo);
        } // else

        // Set only after the class check passes, so a rejected LDN leaves the flag unchanged.
        myIsUpdated = true;
        return aNewValue;
    } // setValue-

   public boolean isUpdated()
   {
       return myIsUpdated;
   } // isUpdated-
   
   public String getValueAsString()
   {
       String value = getValue();
       // Shows "<null>" instead of returning null so callers can print the result as it is.
       return value == null ? "<null>" : value;
   } // getValueAsString-

   public NameValue getNameValue()
   {
       return myWrappedNameValue;
   } // getNameValue-
   
   /**
    * 
    * @return String
    */
   public String getMomXmlType()
   {
       return myMomClass.getXmlType();
   } // getMomXmlType-
   
   /**
    * 
    * @return boolean
    */
   public boolean isValueDefined()
   {
       //A value may be defined as null.
       return getValue() != null; 
   } // isValueDefined-
   
   /**
    * private
    * @return null if value is null.
    */
   private String getValue()
   {
       // Null covers three cases: no NameValue, an unreadable reference, or an empty reference.
       if (myWrappedNameValue != null)
       {
           Mo refValueMo = null;
           try
           {
               // An IllegalTypeException is logged and then treated as no value, not passed on.
               refValueMo = myWrappedNameValue.getMoValue();
           }
           catch (IllegalTypeException e)
           {
               // This is a corner case, so lets just print out an error about the
               // Name Value not being valid
               MoPropLog.logger().log(Level.SEVERE,"The name value is not valid: "+myWrappedNameValue.getName()+" Reason: "+e.getMessage());
           } // catch
           if (refValueMo == null)
           {
               return null;
           }
           return refValueMo.getLdn();
       } // if
       return null;
   } // getValue-

} // ClassTypeValue-
