/*
 * Presents an array-valued attribute as an editable list of per-element TypeValues. On
 * construction, the wrapped NameValue's array is split by element kind into single-value
 * NameValues, and TypeValueFactory turns each one into a TypeValue. createNewElement and the
 * removeElement methods then edit that list and mark it changed. getNameValue works the other way:
 * when the list or any element reports an update, updateWrappedNvFromElementList packs the element
 * values back into one typed array on the wrapped NameValue, and creates that NameValue if it is
 * absent. Both directions choose the array type from the sequence's element MomEntity, and an
 * unsupported kind is logged and thrown.
 */
package se.elnolia.cello.emt.motools.common.momodel.typevalue;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

import se.elnolia.cello.emt.moproperties.MoPropLog;
import se.elnolia.cello.mimparser.MoRef;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.mimparser.MomCorbaTypeAttribute;
import se.elnolia.cello.mimparser.MomEntity;
import se.elnolia.cello.mimparser.MomEnumRef;
import se.elnolia.cello.mimparser.MomSequence;
import se.elnolia.cello.mimparser.MomStruct;
import se.elnolia.cello.mimparser.MomStructRef;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.cm.Struct;

public class SequenceTypeValueImpl extends TypeValueDecorator implements SequenceTypeValue {

    /**
     * XML type names of the handled CORBA element kinds; both conversion methods compare them
     * case-insensitively, so "LONG" and "long" select the same branch.
     */
    private final static String stringXMLtype = "string";
    private final static String wstringXMLtype = "wstring";
    private final static String longXMLtype = "long";
    private final static String longlongXMLtype = "longlong";
    private final static String floatXMLtype = "float";
    private final static String doubleXMLtype = "double";
    private final static String booleanXMLtype = "boolean";
    

    /**
     * Describes the sequence; its getType() is the one MomEntity shared by every element, and it
     * decides which array type is read and written. It is never null after construction.
     */
    protected MomSequence myMomSequence = null;
    /**
     * Editable per-element TypeValues, built once from the wrapped NameValue and afterwards
     * changed only through createNewElement and the removeElement methods.
     */
    protected List<TypeValue> myTypeValueElementList = null;
    /**
     * Set to true when an element is added or removed; together with the elements' own isUpdated
     * it makes getNameValue repack the array.
     */
    protected boolean myElementListIsUpdated = false;
    /**
     * The array-valued NameValue of the sequence; it is null when the attribute has no value, and
     * updateWrappedNvFromElementList creates it in that case.
     */
    protected NameValue myWrappedNameValue = null;

    /**
     * The wrapped NameValue and the MomSequence must both be stored before getElements runs,
     * because the list is built from them. A null MomSequence is rejected with a RuntimeException.
     */
    public SequenceTypeValueImpl(TypeValue aDecoratedAttrModel, MomSequence aMomSequence) {

        super(aDecoratedAttrModel);

        // the decorated NameValue is taken directly, since getNameValue of this class
        // depends on the element list, which is not built yet
        myWrappedNameValue = super.getNameValue();

        myMomSequence = aMomSequence;
        if (myMomSequence == null) {
            throw new RuntimeException("myMomSequence is null, which is not allowed.");
        }

        // voila, a list with initial content see function
        myTypeValueElementList = getElements();
        if (myTypeValueElementList == null) {
            throw new RuntimeException("myTypeValueElementList is null, which is not allowed.");
        }
    }

    /**
     * Lazily builds the element list. The first call (from the constructor) turns each array slot
     * of the wrapped value into one TypeValue; later calls return the same list object, so every
     * caller shares it and sees edits made through the add and remove methods. Example: a long
     * sequence holding {3, 7} yields two NameValues with empty names and values 3 and 7, and
     * TypeValueFactory wraps each one as an element TypeValue.
     */
    @Override
    public List<TypeValue> getElements() {

        if (myTypeValueElementList != null) {
            return myTypeValueElementList;
        }

        // The list is assigned before it is filled, so even the early return below leaves a
        // non-null, cached list.
        myTypeValueElementList = new LinkedList<TypeValue>();

        // A null wrapped value means the attribute has no value yet; the result is an empty list
        // that createNewElement can extend.
        NameValue seqNameValue = myWrappedNameValue;
        if (seqNameValue == null) {
            return myTypeValueElementList;
        }

        // store the sequence's elements in the member list each element is represented by a
        // new TypeValue
        // the contained elements have the same Mom-entity i.e each element has the same Mom-entity,
        // namely the MomType that is the seq-type.
        MomEntity elementMomEntity = myMomSequence.getType();

        // the elements of the sequence are represented by NameValues i.e. an array of NameValue.
        // The components of this array are needed to create the TypeValue elements
        TypeValue newAttrModel = null;
        // Null here means no array was stored for the element kind, and the list then stays empty.
        // A null slot in a struct, Mo or string array reaches the factory as a null NameValue.
        NameValue[] elementsAsNvArray = getElementsAsNameValues();
        if (elementsAsNvArray != null) {
            for (int j = 0; j < elementsAsNvArray.length; j++) {
                newAttrModel = TypeValueFactory.createTypeValue(elementMomEntity,
                        elementsAsNvArray[j], getCmServices());
                myTypeValueElementList.add(newAttrModel);
            }
        }
        return myTypeValueElementList;
    }

    /**
     * Read from the MOM definition; the add and remove methods in this class do not consult it.
     */
    @Override
    public int getMaxLength() {
        return getMomSequence().getMaxLength();
    }

    @Override
    public MomSequence getMomSequence() {
        return myMomSequence;
    }

    /**
     * Appends an element of the sequence's element type with a null NameValue and returns it, so
     * the caller can give it a value. For enum, long, longlong, float, double and boolean
     * elements, if the element still reports a null NameValue when getNameValue repacks the array,
     * the repacking throws.
     */
    @Override
    public TypeValue createNewElement() {

        // this is the new element's mom-entity
        MomEntity elementMomEntity = myMomSequence.getType();
        TypeValue newElementAttrModel = TypeValueFactory.createTypeValue(elementMomEntity, null,
                getCmServices());

        myTypeValueElementList.add(newElementAttrModel);
        myElementListIsUpdated = true;

        return newElementAttrModel;
    }

    /**
     * Drops the last element; on an empty list nothing happens and the update flag is left
     * unchanged.
     */
    @Override
    public void removeElement() {
        int length = myTypeValueElementList.size();
        if (length > 0 ) {
            int elementNo = length - 1;
            myTypeValueElementList.remove(elementNo);
            myElementListIsUpdated = true;
        }
    }
    
    /**
     * Remove the element at position elementNo. If the elementNo is not in:
     *    0 <= n < length(array)
     * only an info message is logged
     * 
     * @param elementNo position of the element to remove
     */
    @Override
    public void removeElement(int elementNo) {
        int length = myTypeValueElementList.size();
        // Example: with 2 elements, indexes 0 and 1 are removed; -1 or 2 only log at info level
        // and leave the update flag unchanged.
        if (elementNo > -1 && elementNo < length) {
            myTypeValueElementList.remove(elementNo);
            myElementListIsUpdated = true;
        }
        else {
            MoPropLog.logger().info("A try to remove element no. " + elementNo + " in an array of size: " + length);
        }
    }

    /**
     * Counts the cached element list, so it reflects added and removed elements even before
     * getNameValue repacks the array.
     */
    @Override
    public int getLength() {
        return getElements().size();
    }

    /**
     * Fixed at 0 whatever the MOM definition says.
     */
    @Override
    public int getMinLength() {
        return 0;
    }

    /**
     * Reads the list directly; an index outside 0..length-1 throws the list's
     * IndexOutOfBoundsException instead of logging as removeElement(int) does.
     */
    @Override
    public TypeValue getElementAt(int n) {
        return myTypeValueElementList.get(n);
    }

    @Override
    public boolean isDynamic() {
        return true;
    }

    /**
     * True when the list itself was changed or any element reports its own change; elements are
     * checked in order and the first updated one ends the scan. Example: editing only element 1 of
     * an otherwise untouched list still returns true, so getNameValue repacks the whole array.
     */
    @Override
    public boolean isUpdated() {
        if (myElementListIsUpdated) {
            return true;
        } else {
            Iterator<TypeValue> elementIter = myTypeValueElementList.iterator();
            while (elementIter.hasNext()) {
                TypeValue anElement = elementIter.next();
                if (anElement.isUpdated()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A sequence takes no single string value, so this always throws; edits go through the element
     * TypeValues and the add and remove methods.
     */
    @Override
    public String setValue(String aValue) {
        throw new RuntimeException("SequenceTypeValue.setValue: remove this func from TypeValue? This should never happen.");
    }


    /**
     * Packs the element values, in list order, into one typed array chosen by the element
     * MomEntity, using the same branch order as getElementsAsNameValues. It writes the array into
     * the existing wrapped NameValue or, if there is none, creates one under the sequence's name
     * through the NameValue factory. Kinds held in object arrays (struct, class, string, MoRef,
     * struct ref) keep a null slot for an element without a NameValue. Kinds held in primitive
     * arrays (enum, long, longlong, float/double, boolean) cannot hold null, so they throw
     * instead.
     */
    private void updateWrappedNvFromElementList() {
        MomEntity elementMomEntity = myMomSequence.getType();
        String elementXmlType = elementMomEntity.getXmlType();

        // ENUM
        if (elementMomEntity instanceof MomEnumRef) {
            // Enum elements are stored as their int values, one slot per element.
            int[] intArray = new int[myTypeValueElementList.size()];
            for (int i = 0; i < intArray.length; i++) {
                TypeValue elementTypeValue = myTypeValueElementList.get(i);
                NameValue elementNameValue = elementTypeValue.getNameValue();
                if (elementNameValue == null) {
                    throw new RuntimeException("The value of '" + elementTypeValue.getName()
                            + "' is not defined. At least one of the elements are null.");
                }
                intArray[i] = elementNameValue.getIntValue();
            }
            // Writing into the existing NameValue keeps every holder of that object in step; a new
            // one is created only when the attribute had no value.
            if (myWrappedNameValue != null) {
                myWrappedNameValue.setIntArrayValue(intArray);
            } else {
                myWrappedNameValue = getCmServices().getNameValueFactory().create(getName(),
                        intArray);
            }
        }

        // STRUCT
        else if (elementMomEntity instanceof MomStruct) {
            Struct[] structArray = new Struct[myTypeValueElementList.size()];
            for (int i = 0; i < structArray.length; i++) {
                TypeValue elementTypeValue = myTypeValueElementList.get(i);
                NameValue elementNameValue = elementTypeValue.getNameValue();
                if (elementNameValue == null) {
                    structArray[i] = null;
                } else {
                    structArray[i] = elementNameValue.getStructValue();
                }
            }
            if (myWrappedNameValue != null) {
                myWrappedNameValue.setStructArrayValue(structArray);
            } else {
                myWrappedNameValue = getCmServices().getNameValueFactory().create(getName(),
                        structArray);
            }
        }


        // CLASS
        else if (elementMomEntity instanceof MomClass) {
            Mo[] moArray = new Mo[myTypeValueElementList.size()];
            for (int i = 0; i < moArray.length; i++) {
                TypeValue elementTypeValue = myTypeValueElementList.get(i);
                NameValue elementNameValue = elementTypeValue.getNameValue();
                if (elementNameValue == null) {
                    moArray[i] = null;
                } else {
                    moArray[i] = elementNameValue.getMoValue();
                }
            }
            if (myWrappedNameValue != null) {
                myWrappedNameValue.setMoArrayValue(moArray);
            } else {
                myWrappedNameValue = getCmServices().getNameValueFactory().create(getName(),
                        moArray);
            }
        }

        // CORBA
        else if (elementMomEntity instanceof MomCorbaTypeAttribute) {
            // Within CORBA elements the xml type picks the array, and string and wstring share a
            // String array. A CORBA element whose xml type matches none of the names above falls
            // through without writing anything.
            MomCorbaTypeAttribute aMomCorbaTypeAttribute = (MomCorbaTypeAttribute) elementMomEntity;

            // STRING
            if (aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase(stringXMLtype)
                    || aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase(wstringXMLtype)) {
                String[] stringArray = new String[myTypeValueElementList.size()];
                for (int i = 0; i < stringArray.length; i++) {
                    TypeValue elementTypeValue = myTypeValueElementList.get(i);
                    NameValue elementNameValue = elementTypeValue.getNameValue();
                    if (elementNameValue == null) {
                        stringArray[i] = null;
                    } else {
                        stringArray[i] = elementNameValue.getStringValue();
                    }
                }
                if (myWrappedNameValue != null) {
                    myWrappedNameValue.setStringArrayValue(stringArray);
                } else {
                    myWrappedNameValue = getCmServices().getNameValueFactory().create(getName(),
                            stringArray);
                }
            }

            // LONG
            else if (aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase(longXMLtype)) {
                int[] intArray = new int[myTypeValueElementList.size()];
                for (int i = 0; i < intArray.length; i++) {
                    TypeValue elementTypeValue = myTypeValueElementList.get(i);
                    NameValue elementNameValue = elementTypeValue.getNameValue();
                    if (elementNameValue == null) {
                        throw new RuntimeException("The value of '" + getName()
                                + "' is not defined. At least one of the elements are null.");
                    }
                    intArray[i] = elementNameValue.getIntValue();
                }
                if (myWrappedNameValue != null) {
                    myWrappedNameValue.setIntArrayValue(intArray);
                } else {
                    myWrappedNameValue = getCmServices().getNameValueFactory().create(getName(),
                            intArray);
                }
            }

            // LONGLONG
            else if (aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase(longlongXMLtype)) {
                long[] longArray = new long[myTypeValueElementList.size()];
                for (int i = 0; i < longArray.length; i++) {
                    TypeValue elementTypeValue = myTypeValueElementList.get(i);
                    NameValue elementNameValue = elementTypeValue.getNameValue();
                    if (elementNameValue == null) {
                        throw new RuntimeException("The value of '" + getName()
                                + "' is not defined. At least one of the elements are null.");
                    }
                    longArray[i] = elementNameValue.getLongValue();
                }
                if (myWrappedNameValue != null) {
                    myWrappedNameValue.setLongArrayValue(longArray);
                } else {
                    myWrappedNameValue = getCmServices().getNameValueFactory().create(getName(),
                            longArray);
                }
            }

            // FLOAT
            // DOUBLE
            else if (aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase(floatXMLtype)
                    || aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase(doubleXMLtype)) {
                // Both float and double element kinds are carried in a float array, matching how
                // getElementsAsNameValues reads them.
                float[] floatArray = new float[myTypeValueElementList.size()];
                for (int i = 0; i < floatArray.length; i++) {
                    TypeValue elementTypeValue = myTypeValueElementList.get(i);
                    NameValue elementNameValue = elementTypeValue.getNameValue();
                    if (elementNameValue == null) {
                        throw new RuntimeException("The value of '" + getName()
                                + "' is not defined. At least one of the elements are null.");
                    }
                    floatArray[i] = elementNameValue.getFloatValue();
                }
                if (myWrappedNameValue != null) {
                    myWrappedNameValue.setFloatArrayValue(floatArray);
                } else {
                    myWrappedNameValue = getCmServices().getNameValueFactory().create(getName(),
                            floatArray);
                }
            }

            // BOOLEAN
            else if (aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase(booleanXMLtype)) {
                boolean[] booleanArray = new boolean[myTypeValueElementList.size()];
                for (int i = 0; i < booleanArray.length; i++) {
                    TypeValue elementTypeValue = myTypeValueElementList.get(i);
                    NameValue elementNameValue = elementTypeValue.getNameValue();
                    if (elementNameValue == null) {
                        throw new RuntimeException("The value of '" + getName()
                                + "' is not defined. At least one of the elements are null.");
                    }
                    booleanArray[i] = elementNameValue.getBooleanValue();
                }
                if (myWrappedNameValue != null) {
                    myWrappedNameValue.setBooleanArrayValue(booleanArray);
                } else {
                    myWrappedNameValue = getCmServices().getNameValueFactory().create(getName(),
                            booleanArray);
                }
            }
        }

        // MORef
        else if (elementMomEntity instanceof MoRef) {
            Mo[] moArray = new Mo[myTypeValueElementList.size()];
            for (int i = 0; i < moArray.length; i++) {
                TypeValue elementTypeValue = myTypeValueElementList.get(i);
                NameValue elementNameValue = elementTypeValue.getNameValue();
                if (elementNameValue == null) {
                    moArray[i] = null;
                } else {
                    moArray[i] = elementNameValue.getMoValue();
                }
            }
            if (myWrappedNameValue != null) {
                myWrappedNameValue.setMoArrayValue(moArray);
            } else {
                myWrappedNameValue = getCmServices().getNameValueFactory().create(getName(),
                        moArray);
            }
        }

        // STRUCTREF
        else if (elementMomEntity instanceof MomStructRef) {
            Struct[] structArray = new Struct[myTypeValueElementList.size()];
            for (int i = 0; i < structArray.length; i++) {
                TypeValue elementTypeValue = myTypeValueElementList.get(i);
                NameValue elementNameValue = elementTypeValue.getNameValue();
                if (elementNameValue == null) {
                    structArray[i] = null;
                } else {
                    structArray[i] = elementNameValue.getStructValue();
                }
            }
            if (myWrappedNameValue != null) {
                myWrappedNameValue.setStructArrayValue(structArray);
            } else {
                myWrappedNameValue = getCmServices().getNameValueFactory().create(getName(),
                        structArray);
            }
        }
        else {
            // Any other element kind is logged as SEVERE and thrown, so getNameValue fails for it
            // instead of returning the previous array.
            MoPropLog.logger().log(Level.SEVERE,
                    " the element type <" + elementXmlType + "> is not supported yet.");
            throw new RuntimeException(
                    "SequenceTypeValueImpl.updateWrappedNvFromElementList: type not supported yet: "
                            + elementXmlType);
        }
    }

    /**
     * Repacks the array only when isUpdated reports a change; otherwise it returns the wrapped
     * NameValue as read at construction, which is null for an attribute with no value and no
     * edits. Example: after createNewElement on a struct sequence with no value, the flag is set,
     * so a NameValue holding a one-slot array with a null entry is created here and returned.
     */
    @Override
    public NameValue getNameValue() {

        if (isUpdated()) {
            updateWrappedNvFromElementList();
        }
        return myWrappedNameValue;
    }

    /**
     * Gets the elements from the sequence as NameValues. Returns null if:
     * - the wrappedNameValue is null.
     * - the array value read from the wrappedNameValue for the element type is null.
     * - the element type is a corba type without a handled xml type.
     * 
     * @return the elements as a NameValue array
     */
    private NameValue[] getElementsAsNameValues() {

        // the sequence elements have the same mom-entity, namely the MomType that is the seq-type.
        MomEntity elementMomEntity = myMomSequence.getType();
        // Each array slot becomes a separate NameValue with an empty name, in the same order as
        // the array.
        NameValue[] elementsAsNvArray = null;
        NameValue seqNameValue = myWrappedNameValue;
        if (seqNameValue == null) {
            return elementsAsNvArray;
        }
        // the sequence type is ENUM
        if (elementMomEntity instanceof MomEnumRef) {
            // Primitive arrays (enum and the numeric and boolean kinds) have no null slots, so
            // every index gets a NameValue; the object-array branches below leave a null entry for
            // a null slot.
            int[] elementsIntArray = seqNameValue.getIntArrayValue();
            if (elementsIntArray == null) {
                return elementsAsNvArray;
            }
            elementsAsNvArray = new NameValue[elementsIntArray.length];
            for (int i = 0; i < elementsIntArray.length; i++) {
                NameValue elementAsNameValue = null;
                elementAsNameValue = getCmServices().getNameValueFactory().create("",
                        elementsIntArray[i]);

                elementsAsNvArray[i] = elementAsNameValue;
            }
        }
        // the sequence type is STRUCT
        else if (elementMomEntity instanceof MomStruct) {
            Struct[] elementsStructArray = seqNameValue.getStructArrayValue();
            if (elementsStructArray == null) {
                return elementsAsNvArray;
            }
            elementsAsNvArray = new NameValue[elementsStructArray.length];
            for (int i = 0; i < elementsStructArray.length; i++) {
                NameValue elementAsNameValue = null;
                if (elementsStructArray[i] != null) {
                    elementAsNameValue = getCmServices().getNameValueFactory().create("",
                            elementsStructArray[i]);
                }
                elementsAsNvArray[i] = elementAsNameValue;
            }
        }

        // the sequence type is CLASS
        else if (elementMomEntity instanceof MomClass) {
            Mo[] elementsMoArray = seqNameValue.getMoArrayValue();
            if (elementsMoArray == null) {
                return elementsAsNvArray;
            }
            elementsAsNvArray = new NameValue[elementsMoArray.length];
            for (int i = 0; i < elementsMoArray.length; i++) {
                NameValue elementAsNameValue = null;
                if (elementsMoArray[i] != null) {
                    elementAsNameValue = getCmServices().getNameValueFactory().create("",
                            elementsMoArray[i]);
                }
                elementsAsNvArray[i] = elementAsNameValue;
            }
        }

        // the sequence type is CORBA
        else if (elementMomEntity instanceof MomCorbaTypeAttribute) {
            MomCorbaTypeAttribute aMomCorbaTypeAttribute = (MomCorbaTypeAttribute) elementMomEntity;

            // STRING
            if (aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase(stringXMLtype)
                    || aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase(wstringXMLtype)) {
                String[] elementsStringArray = seqNameValue.getStringArrayValue();
                if (elementsStringArray == null) {
                    return elementsAsNvArray;
                }
                elementsAsNvArray = new NameValue[elementsStringArray.length];
                for (int i = 0; i < elementsStringArray.length; i++) {
                    NameValue elementAsNameValue = null;
                    if (elementsStringArray[i] != null) {
                        elementAsNameValue = getCmServices().getNameValueFactory().create("",
                                elementsStringArray[i]);
                    }
                    elementsAsNvArray[i] = elementAsNameValue;
                }
            }
            // LONG
            else if (aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase(longXMLtype)) {
                int[] elementsIntArray = seqNameValue.getIntArrayValue();
                if (elementsIntArray == null) {
                    return elementsAsNvArray;
                }
                elementsAsNvArray = new NameValue[elementsIntArray.length];
                for (int i = 0; i < elementsIntArray.length; i++) {
                    NameValue elementAsNameValue = null;
                    elementAsNameValue = getCmServices().getNameValueFactory().create("",
                            elementsIntArray[i]);

                    elementsAsNvArray[i] = elementAsNameValue;
                }
            }
            // LONGLONG
            else if (aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase(longlongXMLtype)) {
                long[] elementsLongArray = seqNameValue.getLongArrayValue();
                if (elementsLongArray == null) {
                    return elementsAsNvArray;
                }
                elementsAsNvArray = new NameValue[elementsLongArray.length];
                for (int i = 0; i < elementsLongArray.length; i++) {
                    NameValue elementAsNameValue = null;
                    elementAsNameValue = getCmServices().getNameValueFactory().create("",
                            elementsLongArray[i]);

                    elementsAsNvArray[i] = elementAsNameValue;
                }
            }
            // FLOAT
            // DOUBLE
            else if (aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase(floatXMLtype)
                    || aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase(doubleXMLtype)) {
                float[] elementsFloatArray = seqNameValue.getFloatArrayValue();
                if (elementsFloatArray == null) {
                    return elementsAsNvArray;
                }
                elementsAsNvArray = new NameValue[elementsFloatArray.length];
                for (int i = 0; i < elementsFloatArray.length; i++) {
                    NameValue elementAsNameValue = null;
                    elementAsNameValue = getCmServices().getNameValueFactory().create("",
                            elementsFloatArray[i]);

                    elementsAsNvArray[i] = elementAsNameValue;
                }
            }
            // BOOLEAN
            else if (aMomCorbaTypeAttribute.getXmlType().equalsIgnoreCase(booleanXMLtype)) {
                boolean[] elementsBooleanArray = seqNameValue.getBooleanArrayValue();
                if (elementsBooleanArray == null) {
                    return elementsAsNvArray;
                }
                elementsAsNvArray = new NameValue[elementsBooleanArray.length];
                for (int i = 0; i < elementsBooleanArray.length; i++) {
                    NameValue elementAsNameValue = null;
                    elementAsNameValue = getCmServices().getNameValueFactory().create("",
                            elementsBooleanArray[i]);

                    elementsAsNvArray[i] = elementAsNameValue;
                }
            }
        }
        // the sequence type is MoRef
        else if (elementMomEntity instanceof MoRef) {
            Mo[] elementsMoArray = seqNameValue.getMoArrayValue();
            if (elementsMoArray == null) {
                return elementsAsNvArray;
            }
            elementsAsNvArray = new NameValue[elementsMoArray.length];
            for (int i = 0; i < elementsMoArray.length; i++) {
                NameValue elementAsNameValue = null;
                if (elementsMoArray[i] != null) {
                    elementAsNameValue = getCmServices().getNameValueFactory().create("",
                            elementsMoArray[i]);
                }
                elementsAsNvArray[i] = elementAsNameValue;
            }
        }
        // the sequence type is STRUCTREF
        else if (elementMomEntity instanceof MomStructRef) {
            Struct[] elementsStructArray = seqNameValue.getStructArrayValue();
            if (elementsStructArray == null) {
                return elementsAsNvArray;
            }
            elementsAsNvArray = new NameValue[elementsStructArray.length];
            for (int i = 0; i < elementsStructArray.length; i++) {
                NameValue elementAsNameValue = null;
                if (elementsStructArray[i] != null) {
                    elementAsNameValue = getCmServices().getNameValueFactory().create("",
                            elementsStructArray[i]);
                }
                elementsAsNvArray[i] = elementAsNameValue;
            }
        }

        else {
            // Reached only when a wrapped value is present, so constructing a sequence of such a
            // kind with a value throws from the constructor.
            MoPropLog.logger().log(Level.SEVERE,
                    " the element type <" + elementMomEntity.getXmlType() + "> is not supported yet.");
            throw new RuntimeException("SequenceTypeValueImpl.getElementsAsNameValues: the type <"
                    + elementMomEntity.getXmlType() + "> is not supported yet.");
        }
        return elementsAsNvArray;
    }

    /**
     * XML type of the sequence itself, not of its elements; the element type comes from
     * getMomSequence().getType().
     */
    public String getMomXmlType() {
        return myMomSequence.getXmlType();
    }

	/**
	 * True once a wrapped NameValue exists, whether it came from the decorated model or was
	 * created by getNameValue; an empty array still counts as defined. Element edits alone do not
	 * change the answer until getNameValue has packed them.
	 */
	@Override
	public boolean isValueDefined() {
		if (myWrappedNameValue == null) {
			return false;
		} else 
			return true;
	}

}
