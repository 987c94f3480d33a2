/*
 * Decorates a generic type value with a MOM corba type attribute and keeps the attribute's value
 * in a CM NameValue. The NameValue is first taken from the decorated object. setValue parses the
 * incoming string according to the attribute's xml type and either updates that NameValue in place
 * or creates one through the CM service's factory, then marks the value as updated. The min and
 * max getters scan the attribute's ranges and return the extreme bound as text, using a numeric
 * width chosen by the xml type. The value getters read only from the wrapped NameValue, so they
 * reflect whatever setValue last stored.
 */
package se.elnolia.cello.emt.motools.common.momodel.typevalue;

import java.util.Iterator;

import se.elnolia.cello.mimparser.MomCorbaTypeAttribute;
import se.elnolia.cello.mimparser.MomRange;
import se.elnolia.cello.neal.cm.NameValue;

/**
 * The primary focus is correct handling of NameValue. In
 * some cases getters force a change to the NameValue while we
 * want it to represent the type of the MO attr field.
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
public class CorbaTypeValueImpl extends TypeValueDecorator implements CorbaTypeValue
{
    /**
     * Describes the attribute and is never null after construction; its xml type selects the
     * branch in setValue, in the min and max getters and in isValueDefined.
     */
    protected MomCorbaTypeAttribute myMomCorbaTypeAttribute = null;
    /**
     * Becomes true only when setValue completes a branch; nothing here resets it.
     */
    protected boolean myIsUpdated = false;
    /**
     * May be null until the first setValue creates one; once present, later sets mutate this same
     * object instead of replacing it.
     */
    protected NameValue myWrappedNameValue = null;

    /**
     * Constructor. Initializes the decorated object.
     * @param aDecoratedAttrModel
     * @param aMomCorbaTypeAttribute
     */
    public CorbaTypeValueImpl(final TypeValueImpl aDecoratedAttrModel, final MomCorbaTypeAttribute aMomCorbaTypeAttribute)
    {
        super(aDecoratedAttrModel);
        myMomCorbaTypeAttribute = aMomCorbaTypeAttribute;
        if (myMomCorbaTypeAttribute == null) {
            throw new RuntimeException("CorbaTypeValueImpl.constructor: myMomCorbaTypeAttribute is null");
        } // if
       
        // Reusing the decorated object's NameValue means a value it already holds is updated in
        // place rather than shadowed by a new one.
        myWrappedNameValue = super.getNameValue();
    } // CorbaTypeValueImpl-
    
    /**
     * Gets the default value of the corbatype.
     * This method doesn't read from the MOM but returns null.
     * @return null!
     */
    public String getDefaultValue()
    {
        // Returns null for every attribute, whatever its ranges or type.
        return null;
    } // getDefaultValue-

    /**
     * @return the smallest min value in any of our ranges or "" if there are no ranges
     */
    public String getMinAsStringValue()
    {
        // The iterator is single-pass, and each branch below consumes it once.
        Iterator<MomRange> iter = myMomCorbaTypeAttribute.getRanges();
        String type = myMomCorbaTypeAttribute.getXmlType();

        // The type is matched ignoring case, and the float branch compares in float precision.
        if (type.equalsIgnoreCase("float"))
        {
            if (iter.hasNext()) {

                Number nextMin = iter.next().getMin();
                if (nextMin == null) {
                    // If the first range has no min, the result is empty even when later ranges do
                    // have one; later ranges without a min are simply skipped.
                    return "";
                } // if

                Float min = new Float(nextMin.floatValue());
                while (iter.hasNext()) {

                    nextMin = iter.next().getMin();
                    if (nextMin != null) {

                        Float tmpmin = new Float(nextMin.floatValue());
                        if (tmpmin.floatValue() < min.floatValue()) {
                            min = tmpmin;
                        } // if

                    } // if

                } // while
                // For example, ranges with mins 0.5, null and -2 give "-2.0", because
                // Float.toString always prints a fraction.
                return min.toString();
            } // if
            return "";
        } // if

        else if (type.equalsIgnoreCase("longlong"))
        {
            if (iter.hasNext()) {

                Number nextMin = iter.next().getMin();
                if (nextMin == null) {
                    return "";
                } // if

                Long min = new Long(nextMin.longValue());
                while (iter.hasNext()) {

                    nextMin = iter.next().getMin();
                    if (nextMin != null) {

                        Long tmpmin = new Long(nextMin.longValue());
                        if (tmpmin.longValue() < min.longValue()) {
                            min = tmpmin;
                        } // if

                    } // if

                } // while
                // For example, mins 10 and -9000000000 give "-9000000000".
                return min.toString();
            } // if
            return "";
        } // else if

        else
        {

            if (iter.hasNext()) {

                Number nextMin = iter.next().getMin();
                if (nextMin == null) {
                    return "";
                } // if

                // Bounds are truncated to int here, so a min of 2.7 is compared and returned as
                // "2".
                Integer min = new Integer(nextMin.intValue());
                while (iter.hasNext()) {

                    nextMin = iter.next().getMin();
                    if (nextMin != null) {

                        Integer tmpmin = new Integer(nextMin.intValue());
                        if ((tmpmin.intValue() < min.intValue())) {

                            min = tmpmin;
                        } // if

                    } // if

                } // while
                return min.toString();
            } // if

            // String types, and any type with no ranges, yield an empty string just like the
            // fall-through below.
            if (type.equalsIgnoreCase("string")) {
                return "";
            } // if
            return "";
        } // else

    } // getMinAsStringValue-
    
    /**
     * @return the biggest max value in any of our ranges or "" if there are no ranges
     */
    public String getMaxAsStringValue()
    {
        Iterator<MomRange> iter = myMomCorbaTypeAttribute.getRanges();
        String type = myMomCorbaTypeAttribute.getXmlType();

        // This mirrors getMinAsStringValue but keeps the largest max, and it has an explicit
        // "long" branch.
        if (type.equalsIgnoreCase("float"))
        {
            if (iter.hasNext()) {

                Number nextMax = iter.next().getMax();
                if (nextMax == null) {
                    // A missing max on the first range makes the whole result empty; missing maxes
                    // on later ranges are skipped.
                    return "";
                } // if

                Float max = new Float(nextMax.floatValue());
                while (iter.hasNext()) {

                    nextMax = iter.next().getMax();
                    if (nextMax != null) {
                        Float tmpmax = new Float(nextMax.floatValue());
                        if (tmpmax.floatValue() > max.floatValue()) {
                            max = tmpmax;
                        } // if

                    } // if

                } // while
                // For example, maxes 1.5 and 10 give "10.0".
                return max.toString();
            } // if
            return "";

        } // if

        else if (type.equalsIgnoreCase("long"))
        {
            if (iter.hasNext()) {

                Number nextMax = iter.next().getMax();
                if (nextMax == null) {
                    return "";
                } // if

                // For "long", the comparison is done in int, so 64-bit bounds would be truncated
                // by intValue.
                Integer max = new Integer(nextMax.intValue());
                while (iter.hasNext()) {

                    nextMax = iter.next().getMax();
                    if (nextMax != null) {

                        Integer tmpmax = new Integer(nextMax.intValue());
                        
                        if ((tmpmax.intValue() > max.intValue())) {

                            max = tmpmax;
                        } // if

                    } // if

                } // while
                return max.toString();

            } // if
            return "";

        } // else if

        else if (type.equalsIgnoreCase("longlong"))
        {
            if (iter.hasNext()) {

                Number nextMax = iter.next().getMax();
                if (nextMax == null) {
                    return "";
                } // if

                Long max = new Long(nextMax.longValue());
                while (iter.hasNext()) {

                    nextMax = iter.next().getMax();
                    if (nextMax != null) {
                        Long tmpmax = new Long(nextMax.longValue());
                        if (tmpmax.longValue() > max.longValue()) {
                            max = tmpmax;
                        } // if

                    } // if

                } // while

                // For example, maxes 20 and 9000000000 give "9000000000".
                return max.toString();
            } // if
            return "";
        } // else if

        else
        {
            if (iter.hasNext()) {

                Number nextMax = iter.next().getMax();
                if (nextMax == null) {
                    return "";
                } // if

                // For other types, such as unsigned or short variants, the max is compared as an
                // int.
                Integer max = new Integer(nextMax.intValue());

                while (iter.hasNext()) {

                    nextMax = iter.next().getMax();
                    if (nextMax != null) {

                        Integer tmpmax = new Integer(nextMax.intValue());
                        
                        if ((tmpmax.intValue() > max.intValue())) {

                            max = tmpmax;
                        } // if

                    } // if

                } // while
                return max.toString();
            } // if

            // String types, and types without ranges, give an empty string.
            if (type.equalsIgnoreCase("string")) {
                return "";
            } // if
            return "";
        } // else

    } // getMaxAsStringValue-
    
    /**
     * The dispatch uses exact, case-sensitive equals on the xml type, unlike the getters'
     * equalsIgnoreCase, so a type spelled in another case reaches the exception branch.
     */
    public String setValue(final String aNewValue)
    {
        if (myMomCorbaTypeAttribute.getXmlType().equals("string") || myMomCorbaTypeAttribute.getXmlType().equals("wstring"))
        {
            if (myWrappedNameValue != null)
            {
                // The string is stored as given, and null is passed through unchanged.
                myWrappedNameValue.setStringValue(aNewValue);
            }
            else
            {
                // The new NameValue is kept in the field, so later getNameValue and isValueDefined
                // calls see it.
                myWrappedNameValue = this.getCmServices().getNameValueFactory().create(
                        this.getName(), aNewValue);
            } // else
        } // if
        else if (myMomCorbaTypeAttribute.getXmlType().equals("long"))
        {
            // This parse runs before the NameValue is touched, so input such as "12.5" or null
            // throws NumberFormatException and leaves the value and myIsUpdated unchanged; "12"
            // stores 12.
            Integer newIntegerValue = new Integer(aNewValue);
            if (myWrappedNameValue != null)
            {
                myWrappedNameValue.setIntValue(newIntegerValue);
            }
            else
            {
                myWrappedNameValue = this.getCmServices().getNameValueFactory().create(
                        this.getName(), newIntegerValue.intValue());
            }

        } // else if

        else if (myMomCorbaTypeAttribute.getXmlType().equals("longlong"))
        {

            // The input is parsed as 64-bit, so "9000000000" is accepted; unparsable input throws
            // before any state changes.
            Long newLongValue = new Long(aNewValue);
            if (myWrappedNameValue != null)
            {
                myWrappedNameValue.setLongValue(newLongValue);
            }
            else
            {
                myWrappedNameValue = this.getCmServices().getNameValueFactory().create(
                        this.getName(), newLongValue.longValue());
            } // else
            
        } // else if

        else if (myMomCorbaTypeAttribute.getXmlType().equals("float"))
        {

            // Accepts forms such as "1.5" or "1e3"; null makes Float's parse throw
            // NullPointerException before any state changes.
            Float newFloatValue = new Float(aNewValue);
            if (myWrappedNameValue != null) {
                myWrappedNameValue.setFloatValue(newFloatValue);
            } // if
            else {
                
                myWrappedNameValue = this.getCmServices().getNameValueFactory().create(
                        this.getName(), newFloatValue.floatValue());
            } // else

        } // else if

        else if (myMomCorbaTypeAttribute.getXmlType().equals("boolean"))
        {

            // Boolean's string constructor never throws: only "true", in any case, gives true, and
            // "yes", "1" or null all give false.
            Boolean newBooleanValue = new Boolean(aNewValue);
            if (myWrappedNameValue != null) {
                myWrappedNameValue.setBooleanValue(newBooleanValue);
            } // if
            else {
                myWrappedNameValue = this.getCmServices().getNameValueFactory().create(
                        this.getName(), newBooleanValue.booleanValue());
            } // else

        } // else if

        else
        {
            // Any xml type not listed above throws, and the NameValue and the updated flag stay as
            // they were.
            throw new RuntimeException("not implemented yet, lots of types missing");
        } // else
        myIsUpdated = true;
        // The raw input is returned, not the stored form, so "007" for a long returns "007" while
        // 7 is stored.
        return aNewValue;
    } // setValue-

    /**
     * @return myMomCorbaTypeAttribute
     */
    public MomCorbaTypeAttribute getMomCorbaTypeAttribute()
    {
        return myMomCorbaTypeAttribute;
    } // getMomCorbaTypeAttribute-

    public boolean isUpdated()
    {
        return myIsUpdated;
    } // isUpdated-
    
    public NameValue getNameValue()
    {
        return myWrappedNameValue;
    } // getNameValue-

    public String getValueAsString()
    {
        if (myWrappedNameValue != null)
        {
            // The text comes from the NameValue itself, so its format follows the stored type
            // rather than the string given to setValue.
            return myWrappedNameValue.valueToString();
        } // if
        // A String type can have a null value
        return "<null>";
    } // getValueAsString-
    
    /**
     * @return myMomCorbaTypeAttribute.getXmlType()
     */
    public String getMomXmlType()
    {
        return myMomCorbaTypeAttribute.getXmlType();
    } // getMomXmlType-

    /**
     * 
     * for a null NameValue
     *     return false
     * 
     * for a defined NameValue
     *     for a string type
     *         for a null NameValue.stringValue
     *             return false
     *             
     *         for a defined NameValue.stringValue
     *             return true
     *             
     *     for any other type
     *         return true
     *         
     * 
     * @return boolean
     */
    public boolean isValueDefined()
    {
        if (myWrappedNameValue == null)
        {
            return false;
        } // if
        
        // Only a type matching "string", ignoring case, checks the inner string; "wstring" and
        // numeric types count as defined whenever a NameValue exists, even if it was created with
        // a null string.
        String type = myMomCorbaTypeAttribute.getXmlType();
        if (type.equalsIgnoreCase("string"))
        {
            if (myWrappedNameValue.getStringValue() == null)
            {
                return false;
            }
            else
            {
                return true;
            } // if
        }
        else
        {
            return true;
        } // if
        
    } // isValueDefined-
} // CorbaTypeValueImpl-
