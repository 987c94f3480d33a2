package se.elnolia.cello.emt.motools.common.momodel.typevalue;

import se.elnolia.cello.mimparser.MomEnum;

/**
 * Enum value shown as display symbols of the form "name[value]".
 */
public interface EnumTypeValue extends TypeValue
{
    /**
     * 
     * @return MomEnum
     */
    public MomEnum getMomEnum();
    
    /**
     * 
     * @return String[]
     */
    public String[] getAllEnumMemberDisplaySymbols();
    
    
    /**
     * 
     * @return String[]
     */
    public String[] getAllEnumMemberDisplaySymbolsNoStrikethrough();
        

    /**
     * Returns null when no value is set or the value is not a current member.
     */
    public String getEnumValueAsDisplaySymbol();
    
    public void setEnumValueByDisplaySymbol(String aDisplaySymbol);
    
    /**
     * Gives the integer as a string; an unknown symbol causes a NullPointerException.
     */
    public String getEnumValue(String aDisplaySymbol);
    
    /**
     * 
     * @return description of the current value,
     *         or null if not found
     */
    public String getEnumMemberDescription();

    /**
     * 
     * @return boolean
     */
    public boolean isValueOutOfRange();

} // EnumTypeValue-
