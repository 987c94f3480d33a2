/*
 * Presents an enum-typed attribute whose value is kept as an int in a CM NameValue, using display
 * symbols of the form name[value]. The constructor builds lookup maps once from the non-obsolete
 * enum members, so later changes to the MomEnum are not seen. Display symbols of deprecated
 * members are wrapped in HTML strike tags, and a second list keeps their plain form. The value is
 * set by display symbol and read back as one; integers that are unknown or obsolete read as null,
 * and isValueOutOfRange reports them as out of range.
 */
package se.elnolia.cello.emt.motools.common.momodel.typevalue;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import se.elnolia.cello.emt.motools.common.mimparser.MimCompatibility;
import se.elnolia.cello.mimparser.MomEnum;
import se.elnolia.cello.mimparser.MomEnumMember;
import se.elnolia.cello.neal.cm.NameValue;

public class EnumTypeValueImpl extends TypeValueDecorator implements EnumTypeValue
{

    /**
     * Keys include the strike markup; for example, a deprecated member "idle" with value 2 is
     * keyed "<html><strike>idle[2]</strike></html>", so its plain form is not found here.
     */
    protected HashMap<String, Integer> myDisplaySymbolToIntegerMap = new HashMap<String, Integer>();
    /**
     * Being sorted, the map returns its values in ascending enum value order; two members with the
     * same value keep only the later one.
     */
    protected SortedMap<Integer, String> myIntegerToDisplaySymbolMap = new TreeMap<Integer, String>();
    /**
     * Same keys as the map above but with plain symbols for deprecated members, suitable where
     * HTML cannot be rendered.
     */
    protected SortedMap<Integer, String> myIntegerToDisplaySymbolNoStrikethroughMap = new TreeMap<Integer, String>();

    protected MomEnum myMomEnum = null;
    protected NameValue myWrappedNameValue = null;
    /**
     * Set only by setEnumValueByDisplaySymbol; it is never cleared.
     */
    protected boolean myIsUpdated = false;
 
    public EnumTypeValueImpl(TypeValue aDecoratedAttrModel, MomEnum aMomEnum)
    {
        super(aDecoratedAttrModel);
        if (aMomEnum == null)
        {
            throw new RuntimeException("EnumTypeValueImpl.constructor: myMomEnum is null");
        }  // if
        myMomEnum = aMomEnum;
        
        // The CM framework will create this for us
        myWrappedNameValue = super.getNameValue();
        
        // Must run after myMomEnum is assigned, because it iterates that enum's members.
        fillUpMaps();
    }

    public String[] getAllEnumMemberDisplaySymbols()
    {
        String[] displaySymbolArray = null;
        try
        {
            // Collection sorted by enum value
            displaySymbolArray = new String[myIntegerToDisplaySymbolMap.size()];
            Collection<String> displaySymbolCollection = myIntegerToDisplaySymbolMap.values();
            // The array is filled in ascending enum value order, for example ["up[0]", "down[1]"].
            displaySymbolCollection.toArray(displaySymbolArray);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        } // catch

        return displaySymbolArray;
    } // getAllEnumMemberDisplaySymbols-
    
    public String[] getAllEnumMemberDisplaySymbolsNoStrikethrough()
    {
        String[] displaySymbolArray = null;
        try
        {
            // Collection sorted by enum value
            displaySymbolArray = new String[myIntegerToDisplaySymbolNoStrikethroughMap.size()];
            Collection<String> displaySymbolCollection = myIntegerToDisplaySymbolNoStrikethroughMap.values();
            displaySymbolCollection.toArray(displaySymbolArray);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        } // catch

        return displaySymbolArray;
    } // getAllEnumMemberDisplaySymbolsNoStrikethrough-
    
    public String getEnumValueAsDisplaySymbol()
    {
        String displaySymbol = null;
        try
        {
            if (myWrappedNameValue != null)
            {
                Integer enumIntegerValue = myWrappedNameValue.getIntegerValue();
                // Obsolete values have no entry, so they give null here, as a null integer does.
                if (enumIntegerValue != null)
                {
                    // An integer without a non-obsolete member finds no entry, so the result stays
                    // null.
                    displaySymbol = myIntegerToDisplaySymbolMap.get(enumIntegerValue);
                }
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        } // catch
        // Null value means that it has an unresolved value
        // e.g. an obsolete value
        return displaySymbol;
    } // getEnumValueAsDisplaySymbol-

    public String getEnumMemberDescription()
    {
        if (myWrappedNameValue != null)
        {
            // Unlike the maps, this search covers obsolete members too, so an obsolete value can
            // still have a description.
            Integer enumIntegerValue = myWrappedNameValue.getIntegerValue();

            Iterator<MomEnumMember> memberEnumsIter = myMomEnum.getMembers();
            MomEnumMember member;
            while (memberEnumsIter.hasNext())
            {
                member = memberEnumsIter.next();
                // Compared from the member's side, so a null integer value matches no member.
                if (member.getValue().equals(enumIntegerValue))
                {
                    return member.getDescription();
                } // if
            } // while
        }
        return null;
    } // getEnumMemberDescription-
    
    public void setEnumValueByDisplaySymbol(String aDisplaySymbol)
    {
        // Only symbols built by fillUpMaps resolve; the plain form of a deprecated member, or an
        // obsolete member's name, leads to the exception below.
        Integer enumIntegerValue = myDisplaySymbolToIntegerMap.get(aDisplaySymbol);
        if (enumIntegerValue == null)
        {
            throw new RuntimeException("Failed to setEnumValueByDisplaySymbol for enum="+ myMomEnum.getName());
        } // if

        // Set the value.
        if (myWrappedNameValue == null)
        {
            // When no NameValue exists yet, one is created through the CM factory and kept for
            // later reads.
            myWrappedNameValue = this.getCmServices().getNameValueFactory().create(this.getName(), enumIntegerValue.intValue());
        }
        else
        {
            // Updates the existing NameValue in place, so holders of the same object see the
            // change.
            myWrappedNameValue.setIntValue(enumIntegerValue);
        } // else
        
        myIsUpdated = true;
    } // setEnumValueByDisplaySymbol-

    public String getValueAsString()
    {
        return getEnumValueAsDisplaySymbol();
    } // getValueAsString-

    public MomEnum getMomEnum()
    {
        return myMomEnum;
    } // getMomEnum-

    public String setValue(String aValue)
    {
        // Ignores its argument, returns null and leaves the value unchanged; the value is changed
        // only through setEnumValueByDisplaySymbol.
        return null;
    } // setValue-
    
    public boolean isUpdated()
    {
        return myIsUpdated;
    } // isUpdated-

    public NameValue getNameValue()
    {
        return myWrappedNameValue;
    } // getNameValue-
    
    public String getEnumValue(String aDisplaySymbol)
    {
        // The symbol must be one built by fillUpMaps; for example, "up[1]" gives "1".
        return myDisplaySymbolToIntegerMap.get(aDisplaySymbol).toString();
    } // getEnumValue-
    
    
    /**
     * @return myMomEnum.getXmlType()
     */
    public String getMomXmlType()
    {
        return myMomEnum.getXmlType();
    } // getMomXmlType-

    /**
     * 
     * for a null NameValue
     *     return false
     * 
     * for a defined NameValue
     *     return true
     *     
     * 
     * @return boolean
     */
    public boolean isValueDefined()
    {
        // A NameValue counts as defined even when its integer is null.
        if (myWrappedNameValue == null)
        {
            return false;
        }
        else
        {
            return true;
        } // if
    } // isValueDefined-
    
    public boolean isValueOutOfRange()
    {
        if (null == myWrappedNameValue)
        {
            return true;
        }
        Integer value;
        // Assigns and tests in one step, so both a missing NameValue and a missing integer count
        // as out of range.
        if (null == (value = myWrappedNameValue.getIntegerValue()))
        {
            return true;
        }

        Iterator<MomEnumMember> memberEnumsIter = myMomEnum.getMembers();
        MomEnumMember member;
        while (memberEnumsIter.hasNext())
        {
            member = memberEnumsIter.next();
            // Deprecated members still count as in range, but a value that matches only an
            // obsolete member does not.
            if ((null == MimCompatibility.getObsolete (member))&&(value.equals(member.getValue())))
            {
                return false;
            } // if
        } // while
        return true;
    } // isValueOutOfRange-

    private void fillUpMaps()
    {
        try
        {
            myIntegerToDisplaySymbolMap.clear();
            myDisplaySymbolToIntegerMap.clear();
            Iterator<MomEnumMember> memberEnumsIter = myMomEnum.getMembers();
            MomEnumMember member;
            while (memberEnumsIter.hasNext())
            {
                member = memberEnumsIter.next();
                // Obsolete members are left out of all three maps, so they can be neither
                // displayed nor selected.
                if (null == MimCompatibility.getObsolete(member))
                {
                    Integer enumMemberValue = member.getValue();
                    String enumMemberDisplaySymbol = null;
                    String enumMemberDisplaySymbolNoStrikethrough = null;
                    if (null != MimCompatibility.getDeprecated(member))
                    {
                        // For example, a member "idle" with value 2 becomes "idle[2]".
                        enumMemberDisplaySymbolNoStrikethrough = member.getName() +  "[" + enumMemberValue + "]";
                        enumMemberDisplaySymbol = "<html><strike>" + enumMemberDisplaySymbolNoStrikethrough + "</strike></html>";
                    }
                    else
                    {
                        enumMemberDisplaySymbol = member.getName() +  "[" + enumMemberValue + "]"; 
                        enumMemberDisplaySymbolNoStrikethrough = enumMemberDisplaySymbol;
                    } // if
                    myIntegerToDisplaySymbolMap.put(enumMemberValue, enumMemberDisplaySymbol);
                    myDisplaySymbolToIntegerMap.put(enumMemberDisplaySymbol, enumMemberValue);
                    myIntegerToDisplaySymbolNoStrikethroughMap.put(enumMemberValue, enumMemberDisplaySymbolNoStrikethrough);
                } // if
            } // while
        }
        catch (Exception e)
        {
            // Any failure while reading members is rethrown unchecked, so the constructor fails
            // rather than leaving the maps partly filled unnoticed.
            throw new RuntimeException(e); 
        } // catch
    } // fillUpMaps-

} // EnumTypeValueImpl-
