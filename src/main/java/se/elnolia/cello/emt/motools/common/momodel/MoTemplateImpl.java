/*
 * Turns the attribute definitions of one MOM class into AttributeModel lists sorted by attribute
 * name. There are three variants: values taken from the MOM defaults, current values read from a
 * source Mo, and no value at all. Each public list method walks momClass's attributes and gets a
 * NameValue, or none, for each. It wraps that through TypeValueFactory into an AttributeModelImpl
 * and collects the models in a TreeMap keyed by name. Defaults come from private methods that
 * dispatch on the MOM entity type, recurse through sequences, structs, struct references and
 * derived types, and build values with the CmService's NameValueFactory. Each variant caches its
 * first result in its own field, so later calls on the same instance return that list without
 * rebuilding it.
 */
package se.elnolia.cello.emt.motools.common.momodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import se.elnolia.cello.emt.moadd.MoAddLog;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValueFactory;
import se.elnolia.cello.mimparser.DerivedDataType;
import se.elnolia.cello.mimparser.MoRef;
import se.elnolia.cello.mimparser.MomAttribute;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.mimparser.MomCorbaTypeAttribute;
import se.elnolia.cello.mimparser.MomEntity;
import se.elnolia.cello.mimparser.MomEnumRef;
import se.elnolia.cello.mimparser.MomSequence;
import se.elnolia.cello.mimparser.MomStruct;
import se.elnolia.cello.mimparser.MomStructMember;
import se.elnolia.cello.mimparser.MomStructRef;
import se.elnolia.cello.neal.cm.CmService;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.cm.NameValueFactory;
import se.elnolia.cello.neal.cm.Struct;

/**
 * Builds attribute models for one MOM class, either with MOM default values or with values read
 * from a source MO. Results are cached per instance, each method in its own cache.
 */
public class MoTemplateImpl implements MoTemplate {
    /**
     * Source of every attribute definition; all three list methods and getName dereference it.
     */
    private MomClass momClass = null;
    /**
     * Supplies the NameValueFactory for every default value and is handed to TypeValueFactory for
     * each model.
     */
    private CmService cmService = null;
    /**
     * Cache for getDefaultAttributeModels; stays null until that method first runs.
     */
    private ArrayList<AttributeModel> attributeModels = null;
    private ArrayList<AttributeModel> allAttributeModels = null;
    /**
     * Cache for getAttributeModelsWithSrcLdnValue, filled from whichever sourceMo its first call
     * receives.
     */
    private ArrayList<AttributeModel> attributeModelsWithSrcLdnValue = null;

    public MoTemplateImpl(MomClass momClass, CmService cmService) {
        this.momClass = momClass;
        this.cmService = cmService;
    }

    /**
     * Builds one model per MOM attribute except the <ClassName>Id one, each holding the MOM
     * default, or null when none can be derived. The first call fills attributeModels, and later
     * calls return that same list object, so changes a caller makes to it persist.
     */
    public List<AttributeModel> getDefaultAttributeModels() {
        if (attributeModels != null) {
            return attributeModels;
        }

        if (momClass == null) {
            MoAddLog.logger().warning("momClass is null");
        }

        attributeModels = new ArrayList<AttributeModel>();
        // Keying by attribute name sorts the result alphabetically; an attribute whose name
        // repeats an earlier one replaces the earlier model.
        TreeMap<String,AttributeModel> sortedAttrMap = new TreeMap<String,AttributeModel>();

        Iterator<?> iter = momClass.getAttributes();

        while (iter.hasNext()) {
            MomAttribute attribute = (MomAttribute) iter.next();
            if (attribute == null) {
                MoAddLog.logger().warning("The MOM attribute is null");
            }

            String aName = attribute.getName();
            if (aName == null) {
                MoAddLog.logger().warning("The name of the MOM attribute is null");
            }
            else {
                MoAddLog.logger().finer("The handled attribute is " + aName);
            }

            MomEntity aMomEntity = attribute.getType();
            if (aMomEntity == null) {
                MoAddLog.logger().warning("The MOM attribute type is null");
            }

            // An Exception or NoClassDefFoundError while deriving the default is caught inside and
            // yields null, so one unreadable default does not stop the loop; the attribute still
            // gets a model.
            NameValue defaultValueAsNameValue = getDefaultValueAsNameValue (aName, aMomEntity);

            putAttrModelInMap (sortedAttrMap, attribute, defaultValueAsNameValue);

        }

        // Take away the common attribute "<ClassName>Id". For example "GeranClmCellId".
        String moIdAttribute = momClass.getName() + "Id";
        // Removing by key after the map is complete drops the Id model; if the class has no such
        // attribute, remove changes nothing.
        sortedAttrMap.remove (moIdAttribute);

        // values() iterates in ascending key order, so the list comes out sorted by name.
        attributeModels.addAll(sortedAttrMap.values());

        return attributeModels;
    }

    /**
     * Builds models holding the current values of the writable attributes of sourceMo; read-only
     * attributes get no model at all. The cache ignores sourceMo: once filled, every later call
     * returns the first result, even for a different Mo.
     */
    public List<AttributeModel> getAttributeModelsWithSrcLdnValue(Mo sourceMo) {

        if (attributeModelsWithSrcLdnValue != null) {
            return attributeModelsWithSrcLdnValue;
        }

        attributeModelsWithSrcLdnValue = new ArrayList<AttributeModel>();
        TreeMap<String,AttributeModel> sortedAttrMap = new TreeMap<String,AttributeModel>();

        Iterator<?> momAttrIter = momClass.getAttributes();

        ArrayList<String> attributesToFetch = new ArrayList<String>();

        while (momAttrIter.hasNext()) {
            MomAttribute attrInMom = (MomAttribute) momAttrIter.next();
            // Read-only attributes are left out of the request, and so also out of the result.
            if (!attrInMom.isReadOnly()) {
                attributesToFetch.add(attrInMom.getName());
            }
        }

        // toArray fills the exactly sized array, so attributeNames holds just the writable names
        // in MOM order.
        String[] attributeNames = new String[attributesToFetch.size()];
        attributeNames = attributesToFetch.toArray(attributeNames);

        NameValue[] nameValues = null;
        // Try to get all the attributes in one single call to the source node.
        boolean failedGettingAll = false;
        try {
            nameValues = sourceMo.getAttributes (attributeNames, null);

            // A null array from the bulk read counts as failure, just like an exception, and sends
            // control to the one-by-one path.
            if (null == nameValues) {
                failedGettingAll = true;
            }
        }
        catch (Exception exep) {
            failedGettingAll = true;
            MoAddLog.logger().info("Failed getting attribute values "
                                    + "in one call. Will fetch them one by one");
        }

        if (failedGettingAll) {
            MoAddLog.logger().info("Will fetch attribute values one by one");
            // Fetch each attribute separately,
            // this in order to fetch as many as possible. But the cost is time.
            for (int i = 0; i < attributeNames.length; i++) {
                try {
                    NameValue srcLdnValueAsNameValue = sourceMo.getAttribute(attributeNames[i], null);
                    MomAttribute attrInMom = momClass.getAttribute(attributeNames[i]);
                    putAttrModelInMap(sortedAttrMap, attrInMom, srcLdnValueAsNameValue);
                }
                catch (Exception e) {
                    MoAddLog.logger().info("Failed getting an attribute value " + "for " + attributeNames[i]);
                }
            }
        }
        else {
            if (null != nameValues) {
                MoAddLog.logger().fine("Got all writable attribute values in one call to the node");
                for (int i = 0; i < nameValues.length; i++) {
                    // In the bulk path the models follow the names the node returned, each looked
                    // up in the MOM class by that name.
                    MomAttribute attrInMom = momClass.getAttribute(nameValues[i].getName());
                    putAttrModelInMap(sortedAttrMap, attrInMom, nameValues[i]);
                }
            }
        }

        // Take away the common attribute "<ClassName>Id". For example "GeranClmCellId".
        String moIdAttribute = momClass.getName() + "Id";
        sortedAttrMap.remove (moIdAttribute);

        attributeModelsWithSrcLdnValue.addAll(sortedAttrMap.values());

        return attributeModelsWithSrcLdnValue;
    }


    /**
     * Builds attribute models with no value for every attribute, including "<ClassName>Id". The
     * first call fills its cache and later calls return the same list.
     */
    public List<AttributeModel> getAttributeModels() {
        if (allAttributeModels != null) {
            return allAttributeModels;
        }

        allAttributeModels = new ArrayList<AttributeModel>();
        TreeMap<String,AttributeModel> sortedAttrMap = new TreeMap<String,AttributeModel>();

        Iterator<?> iter = momClass.getAttributes();

        while (iter.hasNext()) {
            MomAttribute attribute = (MomAttribute) iter.next();
            // Unlike the other two variants, the value passed here is always null, and the Id
            // attribute is kept.
            TypeValue typeValue = TypeValueFactory.createTypeValue(attribute, null, cmService);
            AttributeModel attributeModel = new AttributeModelImpl(attribute, typeValue);
            sortedAttrMap.put (attributeModel.getName(), attributeModel);
        }

        allAttributeModels.addAll(sortedAttrMap.values());

        return allAttributeModels;
    }

    /**
     * Picks a default builder by the entity's runtime type. MomClass and MoRef give null. A null
     * entity matches no instanceof and lands in the unknown-type branch, which also gives null.
     * NoClassDefFoundError, raised when the loaded parser lacks one of the checked classes, is
     * logged and gives null. So is any Exception, such as a NumberFormatException from parsing
     * sequence defaults or a ClassCastException from a default of an unexpected class.
     */
    private NameValue getDefaultValueAsNameValue(String aName, MomEntity aMomEntity) {
        NameValue nameValue = null;

        try {
            if (aMomEntity instanceof MomCorbaTypeAttribute) {
                MoAddLog.logger().finest("aMomEntity is instanceof MomCorbaTypeAttribute");
                nameValue = getDefaultValueForCorbaType (aName, (MomCorbaTypeAttribute)aMomEntity);
            }
            else if (aMomEntity instanceof MomSequence) {
                MoAddLog.logger().finest("aMomEntity is instanceof MomSequence");
                nameValue = getDefaultValueForMomSequence (aName, (MomSequence)aMomEntity);
            }
            else if (aMomEntity instanceof MomEnumRef) {
                MoAddLog.logger().finest("aMomEntity is instanceof MomEnumRef");
                nameValue = getDefaultValueForMomEnumRef (aName, (MomEnumRef)aMomEntity);
            }
            else if (aMomEntity instanceof MomClass) {
                MoAddLog.logger().finest("No default value for MomClass");
            }
            else if (aMomEntity instanceof MomStructRef) {
                MoAddLog.logger().finest("aMomEntity is instanceof MomStructRef");
                nameValue = getDefaultValueForMomStructRef (aName, (MomStructRef)aMomEntity);
            }
            else if (aMomEntity instanceof MoRef) {
                MoAddLog.logger().finest("No default value for MoRef");
            }
            else {
                MoAddLog.logger().warning("The MOM entity is of an unknown type");
            }
        }
        catch (NoClassDefFoundError noClassErr) {
            MoAddLog.logger().info("This seems to be a Mimparser that does not support MOM DTD Rev. D. The MomEntity: " + aMomEntity);
        }
        catch (Exception e1) {
            MoAddLog.logger().warning("Exception in getDefaultValueAsNameValue(). " + e1);
        }

        return nameValue;
    }

    /**
     * Maps the MOM type name to a NameValueFactory overload: Boolean to boolean; Byte, Character,
     * Integer and Short to int from an Integer object; Double and Float to float from a Float
     * object; Long to long; String to String. Returns null when the MOM gives no default or the
     * type name matches none of these.
     */
    private NameValue getDefaultValueForCorbaType (String name, MomCorbaTypeAttribute corbaType) {
        String javaType = corbaType.getType();
        Object defaultValue = corbaType.getDefault();

        if (defaultValue != null) {
            NameValueFactory nvf = cmService.getNameValueFactory();

            if (javaType.equals("Boolean")) {
                Boolean defValueBoolean = (Boolean) defaultValue;
                return nvf.create(name, defValueBoolean.booleanValue());
            }

            if (javaType.equals("Byte")) {
                Integer defValueInteger = (Integer) defaultValue;
                return nvf.create(name, defValueInteger.intValue());
            }

            if (javaType.equals("Character")) {
                Integer defValueInteger = (Integer) defaultValue;
                return nvf.create(name, defValueInteger.intValue());
            }

            if (javaType.equals("Double")) {
                Float defValueFloat = (Float) defaultValue;
                return nvf.create(name, defValueFloat.floatValue());
            }

            if (javaType.equals("Float")) {
                Float defValueFloat = (Float) defaultValue;
                return nvf.create(name, defValueFloat.floatValue());
            }

            if (javaType.equals("Integer")) {
                Integer defValueInteger = (Integer) defaultValue;
                return nvf.create(name, defValueInteger.intValue());
            }

            if (javaType.equals("Long")) {
                Long defValueLong = (Long) defaultValue;
                return nvf.create(name, defValueLong.longValue());
            }

            if (javaType.equals("Short")) {
                Integer defValueInteger = (Integer) defaultValue;
                return nvf.create(name, defValueInteger.intValue());
            }

            if (javaType.equals("String")) {
                String defValueString = "";
                // A default whose text is two double-quote characters, a quoted empty string,
                // becomes the empty string; any other text, such as abc, is used as given.
                if (!defaultValue.equals("\"\"")) {
                    defValueString = (String) defaultValue;
                }

                return nvf.create(name, defValueString);
            }
        }

        return null;
    }

    /**
     * Wraps the enum's default as an int NameValue, or returns null when the MOM gives no default.
     */
    private NameValue getDefaultValueForMomEnumRef (String name, MomEnumRef momEnumRef) {
        NameValue nameValue = null;

        Integer enumDefaultValue = momEnumRef.getDefault();

        if (enumDefaultValue != null) {
            nameValue = cmService.getNameValueFactory().create(name, enumDefaultValue.intValue());
        }

        return nameValue;
    }

    /**
     * Resolves the reference to its struct and builds that struct's default under the attribute's
     * name.
     */
    private NameValue getDefaultValueForMomStructRef (String aStructName, MomStructRef momStructRef) {
        NameValue structDefaultNameValue = null;

        MomStruct momStruct = momStructRef.getStruct();

        structDefaultNameValue = getDefaultValueForMomStruct (aStructName, momStruct);

        return structDefaultNameValue;
    }

    /**
     * Builds a Struct from its members' defaults, each under the member's own name. Only CORBA,
     * enum and sequence members that have a default contribute; other members are omitted. A
     * struct left with no members still yields a NameValue holding an empty Struct. Example:
     * members a (Integer, default 5) and b (MoRef) give a Struct holding just a=5.
     */
    private NameValue getDefaultValueForMomStruct (String aStructName, MomStruct momStruct) {
        NameValue structDefaultNameValue = null;

        Iterator<MomStructMember> iter = momStruct.getMembers();

        MomStructMember momStructMember = null;
        MomEntity momStructMemberValue = null;
        String momStructMemberName = null;

        List<NameValue> memberList = new ArrayList<NameValue> ();
        while (iter.hasNext()) {
            momStructMember = iter.next();
            momStructMemberName = momStructMember.getName();
            momStructMemberValue = momStructMember.getValue();

            if (momStructMemberValue instanceof MomCorbaTypeAttribute) {
                NameValue nameValue =  getDefaultValueForCorbaType (momStructMemberName,
                                            (MomCorbaTypeAttribute)momStructMemberValue);
                if (nameValue != null) {
                    memberList.add(nameValue);
                }
                continue;
            }
            else if (momStructMemberValue instanceof MomEnumRef) {
                NameValue nameValue =  getDefaultValueForMomEnumRef (momStructMemberName,
                                                    (MomEnumRef)momStructMemberValue);
                if (nameValue != null) {
                    memberList.add(nameValue);
                }
                continue;

            }
            else if (momStructMemberValue instanceof MomSequence) {
                NameValue nameValue =  getDefaultValueForMomSequence (momStructMemberName,
                                            (MomSequence)momStructMemberValue);
                if (nameValue != null) {
                    memberList.add(nameValue);
                }
            }
        }

        // A zero-length array argument makes toArray allocate one of exactly the list's size.
        NameValue[] nameValues = memberList.toArray(new NameValue[0]);
        Struct aStruct = new Struct(nameValues);
        structDefaultNameValue =cmService.getNameValueFactory().create(aStructName, aStruct);

        return structDefaultNameValue;
    }

    /**
     * Copies the sequence's default texts into a list, then converts them by element type.
     * MomClass and MoRef elements, element types no branch matches, and an empty default list all
     * give null. A missing parser class is logged and gives null, while parse errors pass to the
     * caller.
     */
    private NameValue getDefaultValueForMomSequence (String name, MomSequence momSequence) {
        NameValue nameValue = null;

        MomEntity aType = momSequence.getType();

        Iterator<String> iter = momSequence.getDefaultValues();

        List<String> defaultValuesList = new ArrayList<String> ();
        while (iter.hasNext()) {
            defaultValuesList.add(iter.next());
        }

        try {
            if (aType instanceof MomCorbaTypeAttribute) {
                nameValue = getDefaultValueArrayForCorbaType (name, (MomCorbaTypeAttribute)aType, defaultValuesList);
            }
            else if (aType instanceof MomEnumRef) {
                nameValue = getDefaultValueArrayForMomEnumRef (name, (MomEnumRef) aType, defaultValuesList);
            }
            else if (aType instanceof MomStruct) {
                nameValue = getDefaultValueArrayForMomStruct (name, (MomStruct)aType, defaultValuesList);
            }
            else if (aType instanceof MomClass) {
                // Nothing to do.
            }
            else if (aType instanceof MomStructRef) {
                nameValue = getDefaultValueArrayForMomStructRef (name, (MomStructRef)aType, defaultValuesList);
            }
            else if (aType instanceof MoRef) {
                // Nothing to do
            }
            else if (aType instanceof DerivedDataType) {
                nameValue = getDefaultValueArrayForDerivedDataType (name, aType, defaultValuesList);
            }
        }
        catch (NoClassDefFoundError noClassErr) {
            MoAddLog.logger().info("This seems to be a Mimparser that does not support MOM DTD Rev. D. The MomEntity: " + aType);
        }

        return nameValue;
    }

    /**
     * Converts the defaults according to the derived type's base type and recurses when the base
     * is itself derived. An empty list gives null before the base type is examined. A sequence
     * base is converted from that sequence's own defaults rather than from defaultValueList.
     */
    private NameValue getDefaultValueArrayForDerivedDataType (String name,
                         MomEntity aMomEntity, List<String> defaultValueList) {

        if (aMomEntity instanceof DerivedDataType) {
            DerivedDataType theDerivedDataType = (DerivedDataType) aMomEntity;
            int n = defaultValueList.size();
            if (n <= 0) {
                return null;
            }

            NameValue defaultValueArrayAsNameValue = null;

            MomEntity aType = theDerivedDataType.getBaseType();
            if (aType instanceof MomCorbaTypeAttribute) {
                MomCorbaTypeAttribute aMomCorbaTypeAttribute = (MomCorbaTypeAttribute)aType;
                defaultValueArrayAsNameValue =
                            getDefaultValueArrayForCorbaType (name, aMomCorbaTypeAttribute, defaultValueList);
            }
            else if (aType instanceof MomEnumRef) {
                MomEnumRef aMomEnumRef = (MomEnumRef)aType;
                defaultValueArrayAsNameValue =
                            getDefaultValueArrayForMomEnumRef (name, aMomEnumRef, defaultValueList);
            }
            else if (aType instanceof MomStruct) {
                MomStruct aMomStruct = (MomStruct)aType;
                defaultValueArrayAsNameValue =
                            getDefaultValueArrayForMomStruct (name, aMomStruct, defaultValueList);
            }
            else if (aType instanceof MomClass) {
                defaultValueArrayAsNameValue = null;
            }
            else if (aType instanceof MomStructRef) {
                MomStructRef aMomStructRef = (MomStructRef)aType;
                defaultValueArrayAsNameValue =
                            getDefaultValueArrayForMomStructRef (name, aMomStructRef, defaultValueList);
            }
            else if (aType instanceof MoRef) {
                defaultValueArrayAsNameValue = null;
            }
            else if (aType instanceof MomSequence) {
                MomSequence aMomSequence = (MomSequence)aType;
                defaultValueArrayAsNameValue = getDefaultValueForMomSequence (name, aMomSequence);
            }
            else if (aType instanceof DerivedDataType) {
                defaultValueArrayAsNameValue =
                            getDefaultValueArrayForDerivedDataType (name, aType, defaultValueList);
            }


            return defaultValueArrayAsNameValue;
        }

        return null;
    }


    /**
     * Parses every default text into an array of the matching primitive type. An empty list or a
     * type name matching no branch gives null.
     */
    private NameValue getDefaultValueArrayForCorbaType (String name,
                         MomCorbaTypeAttribute corbaType, List<String> textList) {

        String javaType = corbaType.getType();

        NameValueFactory nvf = cmService.getNameValueFactory();

        int n = textList.size();
        if (n <= 0) {
            return null;
        }

        if (javaType.equals("Boolean")) {
            boolean[] valueArray = new boolean[n];
            int i = 0;
            for (String defaultValueAsText : textList) {
                // parseBoolean yields true only for the text true in any letter case; texts such
                // as 1 or yes become false.
                valueArray[i++] = Boolean.parseBoolean(defaultValueAsText);
            }
            return nvf.create(name, valueArray);
        }

        if (javaType.equals("Byte")) {
            int[] valueArray = new int[n];
            int i = 0;
            for (String defaultValueAsText : textList) {
                // Malformed text throws NumberFormatException, which travels up to
                // getDefaultValueAsNameValue, where the whole attribute default becomes null.
                valueArray[i++] = Integer.parseInt(defaultValueAsText);
            }
            return nvf.create(name, valueArray);
        }

        if (javaType.equals("Character")) {
            int[] valueArray = new int[n];
            int i = 0;
            for (String defaultValueAsText : textList) {
                // Only the first character counts, via Character.getNumericValue: 7 gives 7, b
                // gives 11, a character with no numeric value gives -1, and an empty text throws
                // StringIndexOutOfBoundsException.
                valueArray[i++] = Character.getNumericValue(defaultValueAsText.charAt(0));
            }
            return nvf.create(name, valueArray);
        }

        if (javaType.equals("Double")) {
            // Double elements are parsed and stored as float, e.g. 0.1 becomes the float nearest
            // to 0.1.
            float[] valueArray = new float[n];
            int i = 0;
            for (String defaultValueAsText : textList) {
                valueArray[i++] = Float.parseFloat(defaultValueAsText);
            }
            return nvf.create(name, valueArray);
        }

        if (javaType.equals("Float")) {
            float[] valueArray = new float[n];
            int i = 0;
            for (String defaultValueAsText : textList) {
                valueArray[i++] = Float.parseFloat(defaultValueAsText);
            }
            return nvf.create(name, valueArray);
        }

        if (javaType.equals("Integer")) {
            int[] valueArray = new int[n];
            int i = 0;
            for (String defaultValueAsText : textList) {
                valueArray[i++] = Integer.parseInt(defaultValueAsText);
            }
            return nvf.create(name, valueArray);
        }

        if (javaType.equals("Long")) {
            long[] valueArray = new long[n];
            int i = 0;
            for (String defaultValueAsText : textList) {
                valueArray[i++] = Long.parseLong(defaultValueAsText);
            }
            return nvf.create(name, valueArray);
        }

        if (javaType.equals("Short")) {
            int[] valueArray = new int[n];
            int i = 0;
            for (String defaultValueAsText : textList) {
                valueArray[i++] = Integer.parseInt(defaultValueAsText);
            }
            return nvf.create(name, valueArray);
        }

        if (javaType.equals("String")) {
            String[] valueArray = new String[n];
            int i = 0;
            for (String defaultValueAsText : textList) {
                valueArray[i++] = defaultValueAsText;
            }

            return nvf.create(name, valueArray);
        }

        return null;
    }

    /**
     * Produces one int per default text, each set to the enum's own MOM default from
     * getDefaultValueForMomEnumRef, or 0 when that default is null. The texts only fix the array
     * length. Example: three texts and an enum default of 2 give [2, 2, 2].
     */
    private NameValue getDefaultValueArrayForMomEnumRef (String name,
                         MomEnumRef momEnumRef, List<String> textList) {

        NameValueFactory nvf = cmService.getNameValueFactory();
        int n = textList.size();
        if (n <= 0) {
            return null;
        }

        Iterator<String> iter = textList.iterator();

        String aDefaultValueAsText = null;
        NameValue defaultValueArrayAsNameValue = null;
        int[] valueArray = new int[n];
        int i = 0;
        while (iter.hasNext()) {
            aDefaultValueAsText = iter.next();
            NameValue defaultNameValue = getDefaultValueForMomEnumRef (name, momEnumRef);

            int defaultIntValue = 0;
            if (defaultNameValue == null) {
                MoAddLog.logger().info("Default value " + (i+1) + " (of " + n + ") is null");
            }
            else {
                defaultIntValue = defaultNameValue.getIntValue();
            }

            valueArray[i++] = defaultIntValue;
        }

        defaultValueArrayAsNameValue =  nvf.create(name, valueArray);
        return defaultValueArrayAsNameValue;
    }


    /**
     * Fills one Struct per default text with the member defaults from getDefaultValueForMomStruct;
     * as with enums, only the count of texts matters, so all elements have equal content.
     */
    private NameValue getDefaultValueArrayForMomStruct (String name,
                         MomStruct momStruct, List<String> textList) {

        NameValueFactory nvf = cmService.getNameValueFactory();
        int n = textList.size();
        if (n <= 0) {
            return null;
        }

        Iterator<String> iter = textList.iterator();

        String aDefaultValueAsText = null;
        NameValue defaultValueArrayAsNameValue = null;
        Struct[] valueArray = new Struct[n];
        int i = 0;
        while (iter.hasNext()) {
            aDefaultValueAsText = iter.next();
            valueArray[i++] = getDefaultValueForMomStruct (name, momStruct).getStructValue();
        }

        defaultValueArrayAsNameValue =  nvf.create(name, valueArray);
        return defaultValueArrayAsNameValue;
    }

    /**
     * Same as the struct case, with the struct first resolved through the reference for every
     * element.
     */
    private NameValue getDefaultValueArrayForMomStructRef (String name,
                         MomStructRef momStructRef, List<String> textList) {

        NameValueFactory nvf = cmService.getNameValueFactory();
        int n = textList.size();
        if (n <= 0) {
            return null;
        }

        Iterator<String> iter = textList.iterator();

        String aDefaultValueAsText = null;
        NameValue defaultValueArrayAsNameValue = null;
        Struct[] valueArray = new Struct[n];
        int i = 0;
        while (iter.hasNext()) {
            aDefaultValueAsText = iter.next();
            valueArray[i++] = getDefaultValueForMomStructRef (name, momStructRef).getStructValue();
        }

        defaultValueArrayAsNameValue =  nvf.create(name, valueArray);
        return defaultValueArrayAsNameValue;
    }


    public MomClass getMomClass() {
        return momClass;
    }

    /**
     * Throws NullPointerException if the template was built without a class.
     */
    public String getName() {
        return momClass.getName();
    }


    /**
     * Shared by the default and source-value variants. It wraps the attribute and its value, which
     * may be null, in a TypeValue and an AttributeModelImpl. It files the model under its name,
     * replacing any model already stored under that name.
     */
    private void putAttrModelInMap (TreeMap<String,AttributeModel> sortedAttrMap,
                                                MomAttribute attrInMom, NameValue srcLdnValueAsNameValue) {
        TypeValue typeValue = TypeValueFactory.createTypeValue(attrInMom, srcLdnValueAsNameValue, cmService);
        AttributeModel attributeModel = new AttributeModelImpl(attrInMom, typeValue);

        // Sort by ascending alphabetical order of the keys i.e. the AttributeModels.getName();
        sortedAttrMap.put(attributeModel.getName(), attributeModel);
    }
}
