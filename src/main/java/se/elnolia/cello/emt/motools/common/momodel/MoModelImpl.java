/*
 * Builds an editable model of one managed object on a node from its class in a parsed MIM, and
 * reads and writes the object's attribute values through the node's CM service. Construction runs
 * init, which resolves the MO and its class and throws unless both are found. It then sorts the
 * class's attribute names, or only the selected ones, into an ungrouped "ordinary" list and named
 * groups. Attribute and action models are built lazily on first request and cached until
 * clearModels. pushUpdatedAttributeModelValuesToNode writes back only changed values from those
 * cached lists, one transaction per list.
 */
package se.elnolia.cello.emt.motools.common.momodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;

import se.elnolia.cello.emt.moproperties.MoPropLog;
import se.elnolia.cello.emt.motools.common.mimparser.MimCompatibility;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValueFactory;
import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.mimparser.MomAction;
import se.elnolia.cello.mimparser.MomAttribute;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.cm.CmException;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.cm.Transaction;

/**
 * The implementation for MO Model interface.
 */
public class MoModelImpl implements MoModel {

    /**
     * Any attribute whose name starts with this case-sensitive prefix goes into the group named
     * below, even if its applicationTag names another group.
     */
    private final static String PM_ATTR_PREFIX = "pm";
    private final static String PM_ATTR_GROUP_NAME = "PM Counters";

    private String myLDN = null;
    private Mo myMoRef = null;
    private MomClass myMomClass = null;
    /**
     * Cached result of getOrdinaryAttributeModels; null means not yet loaded, and clearModels sets
     * it back to null.
     */
    private List<AttributeModel> myOrdinaryAttrModelList = null;
    /**
     * Cached result of getActionModels; null means not yet built.
     */
    private List<ActionModel> myActionModelList = null;
    private Node myNode = null;
    private MimModel myMimModel = null;
    /**
     * Never assigned in this class, so every read passes a null transaction to the MO.
     */
    private Transaction myNullTx = null;
    /**
     * Ungrouped attribute names, filled only during init, in MOM iteration order or selection
     * order; duplicate selected names are kept.
     */
    private List<String> myOrdinaryAttrNames = new ArrayList<String>(0);
    private List<String> mySelectedAttributeNames = null;
    /**
     * Set when a non-empty attribute selection is given; getActionModels then returns no actions.
     */
    private boolean myShowAttrsOnly = false;
    private String mySelectedActionName = null;
    private boolean myShowOnlySpecifiedAction = false;
    /**
     * Lazily built by getAllMomAttrsList; unlike the split lists above, it also holds
     * interface-only and obsolete attributes.
     */
    private List<String> nameListOfAttributesInMom = null;

    /*
     * myGroupedAttributeNames holds the attribute names of each group.
     * myGroupedAttributeModels is used to cache Attribute Models for Groups.
     * Both maps use the group name as a key and returns either a list of 
     * Strings or AttributeModels. 
     */
    private TreeMap<String, List<String>> myGroupedAttributeNames = new TreeMap<String, List<String>>();
    /**
     * clearModels replaces this map with a new one, so group models are reloaded from the node on
     * next access.
     */
    private TreeMap<String, List<AttributeModel>> myGroupedAttributeModels = new TreeMap<String, List<AttributeModel>>();

    /**
     * Uses all usable attributes and all usable actions of the MO's class.
     */
    public MoModelImpl(String aLDN, Node aNode, MimModel aMimParserMimModel) {
        this(aLDN, aNode, aMimParserMimModel, null);
    }

    public MoModelImpl(String aLDN, Node aNode, MimModel aMimParserMimModel,
            List<String> selectedAttributeNames) {
        this(aLDN, aNode, aMimParserMimModel, selectedAttributeNames, null);
    }

    /**
     * A null or empty selectedAttributeNames means all attributes, and a null or empty
     * selectedActionName means all actions; init may throw RuntimeException.
     */
    public MoModelImpl(String aLDN, Node aNode, MimModel aMimParserMimModel,
            List<String> selectedAttributeNames, String selectedActionName) {
        myLDN = aLDN;
        myNode = aNode;
        myMimModel = aMimParserMimModel;

        mySelectedAttributeNames = selectedAttributeNames;
        mySelectedActionName = selectedActionName;

        init();
    }

    private void init() {
        if ((myLDN != null) && (myNode != null) && (myMimModel != null)) {

            // The MO reference is resolved before the class lookup, because the class is found by
            // the MO's type.
            myMoRef = myNode.getCmService().getMo(myLDN);

            myMomClass = myMimModel.getClass(myMoRef.getType());

            // The class check comes before the existence check, so an MO of an unknown type fails
            // with the class message even if it also does not exist.
            if (myMomClass == null) {
                throw new RuntimeException(
                        "The MO class of the LDN " + myLDN + " is not specified in the MOM.");
            }

            if (!myMoRef.exists()) {
                MoPropLog.logger().log(Level.INFO,
                        "It does not exist any MO with the ldn='" + myLDN + "' on the node.");
                throw new RuntimeException("The MO " + myLDN + " does not exist.");
            }

            /*
             * Either only the selected attributes or all attributes of the 
             * MOM class are used. 
             */
            if ((mySelectedAttributeNames != null) && (mySelectedAttributeNames.size() > 0)) {
                // This flag also hides every action, so an attribute selection and an action list
                // are never shown together.
                myShowAttrsOnly = true;
                separateOrdinaryAttrsFromGroupedAttrsForSelectedAttrs();
            } else {
                separateOrdinaryAttrsFromGroupedAttrsForAllMomAttrs();
            }

            if ((mySelectedActionName != null) && (mySelectedActionName.length() > 0)) {
                myShowOnlySpecifiedAction = true;
            }

            // Only resets the caches here; no attribute value is read from the node until a getter
            // asks for models.
            clearModels();
        } else {
            throw new RuntimeException(
                    "SW Error: init(): (myLDN==null) || (myNode==null) || (myMimModel==null)");
        }
    }

    /**
     * Skips interface-only and obsolete attributes, so they appear in neither the ordinary list
     * nor any group.
     */
    private void separateOrdinaryAttrsFromGroupedAttrsForAllMomAttrs() {
        Iterator<MomAttribute> momAttrIter = myMomClass.getAttributes();
        while (momAttrIter.hasNext()) {
            MomAttribute momAttr = momAttrIter.next();

            if (!MimCompatibility.isInterfaceOnly(momAttr)
                    && (MimCompatibility.getObsolete(momAttr) == null)) {
                String attrName = momAttr.getName();
                String momAttrApplicationTag = momAttr.getApplicationTag();
                separateOrdinaryAttributeFromGroupedAttribute(attrName, momAttrApplicationTag);
            }
        }
    }

    /**
     * Unknown selected names are logged and dropped; the rest keep selection order, and a name
     * selected twice is stored twice.
     */
    private void separateOrdinaryAttrsFromGroupedAttrsForSelectedAttrs() {
        if (mySelectedAttributeNames != null) {
            Iterator<String> selectedAttrIter = mySelectedAttributeNames.iterator();
            while (selectedAttrIter.hasNext()) {
                String selectedAttrName = selectedAttrIter.next();
                MomAttribute momAttr = myMomClass.getAttribute(selectedAttrName);
                if (momAttr == null) {
                    MoPropLog.logger().log(Level.WARNING,
                            "One or more of the selected attribute was not displayed in the Properties window: "
                                    + selectedAttrName);
                } else {
                    if (!MimCompatibility.isInterfaceOnly(momAttr)
                            && (MimCompatibility.getObsolete(momAttr) == null)) {
                        separateOrdinaryAttributeFromGroupedAttribute(momAttr.getName(),
                                momAttr.getApplicationTag());
                    }
                }
            }
        }
    }

    /**
     * Examples: "pmFailures" goes to the PM group; tag "attrGroup = Radio" splits to ["attrGroup
     * ", " Radio"] and, trimmed, goes to group "Radio"; tag "attrGroup=a=b" goes to group "a"; a
     * null tag makes it ordinary; any other tag is only logged, and the attribute ends up in no
     * list at all.
     */
    private void separateOrdinaryAttributeFromGroupedAttribute(String attrName,
            String momAttrApplicationTag) {
        if (attrName.startsWith(PM_ATTR_PREFIX)) {
            storeAttributeNameInNamedGroup(attrName, PM_ATTR_GROUP_NAME);

        } else {
            if (momAttrApplicationTag != null) {
                // Expected format: attrGroup=groupName
                String[] attributeAndValue = momAttrApplicationTag.split("=");

                // For "attrGroup=" split drops the trailing empty string and yields one element,
                // so this check sends it to the ignore branch.
                if ((attributeAndValue.length >= 2)
                        && (attributeAndValue[0].trim().equals("attrGroup"))) {
                    storeAttributeNameInNamedGroup(attrName, attributeAndValue[1].trim());

                } else {
                    MoPropLog.logger().info("Unknown applicationTag contents for attribute " + attrName
                            + ": only \"attrGroup=groupName\" is supported. Ignoring.");
                }

            } else {
                myOrdinaryAttrNames.add(attrName);
            }
        }
    }

    /**
     * Creates the group's list on first use; the TreeMap keeps group names in case-sensitive
     * natural String order.
     */
    private void storeAttributeNameInNamedGroup(String attrName, String groupName) {
        List<String> groupAttrNameList = myGroupedAttributeNames.get(groupName);
        if (groupAttrNameList != null) {
            groupAttrNameList.add(attrName);
        } else {
            List<String> newAttrNameList = new ArrayList<String>(0);
            newAttrNameList.add(attrName);
            myGroupedAttributeNames.put(groupName, newAttrNameList);
        }
    }

    public List<AttributeModel> getOrdinaryAttributeModels() {
        MoPropLog.logger().log(Level.INFO, "");

        // An empty name list still yields a non-null empty result, which is cached too, so the
        // node is read only once until clearModels.
        if (myOrdinaryAttrModelList == null) {
            myOrdinaryAttrModelList = getAttributeModels(myOrdinaryAttrNames);
        }
        return myOrdinaryAttrModelList;
    }

    /**
     * Not cached here; every call checks that the MO still exists and reads the node again, and
     * the result is always sorted by arrangeAttributeModelOrder.
     */
    public List<AttributeModel> getAttributeModels(List<String> listOfAttrNames) {
        MoPropLog.logger().log(Level.INFO, "");
        List<AttributeModel> resultList = null;

        if (!myMoRef.exists()) {
            throw new RuntimeException("The MO " + myLDN + " does not exist.");
        }

        try {
            resultList = getAttributeModelsAllAtOnce(listOfAttrNames);
        } catch (Exception e) {
            MoPropLog.logger().info(
                    "Failed to read all attributed in one corba call, error: " + e.getMessage());

            resultList = getAttributeModelsOneByOne(listOfAttrNames);
        }

        resultList = arrangeAttributeModelOrder(resultList);

        return resultList;
    }

    public AttributeModel getAttributeModel(String attributeName) {
        List<String> attributeNames = new ArrayList<String>();
        attributeNames.add(attributeName);
        List<AttributeModel> attrModelList = getAttributeModels(attributeNames);
        // Returns the first model of the sorted list, or null when the list comes back empty.
        if (attrModelList.size() > 0) {
            return attrModelList.get(0);
        } else {
            return null;
        }

    }

    /**
     * Either returns one model for every requested name or throws, so a partial bulk result is
     * never returned and the caller can retry name by name.
     */
    private List<AttributeModel> getAttributeModelsAllAtOnce(List<String> listOfAttrNames) {
        // Retrieve all attributes in one Corba call
        MoPropLog.logger().log(Level.INFO, "");
        List<AttributeModel> resultList = new ArrayList<AttributeModel>();

        if ((listOfAttrNames != null) && (listOfAttrNames.size() > 0)) {

            String[] attrNames = listOfAttrNames.toArray(new String[listOfAttrNames.size()]);

            NameValue[] attributesNameValue = null;

            MoPropLog.logger().info("before myMoRef.getAttributes(attrNames, null). attrNames:"
                    + Arrays.toString(attrNames));
            attributesNameValue = myMoRef.getAttributes(attrNames, myNullTx);
            MoPropLog.logger().info("after myMoRef.getAttributes(attrNames, null)");

            // A result whose length differs from the request is treated as corrupt and rejected as
            // a whole.
            if ((attributesNameValue == null)
                    || (attributesNameValue.length != attrNames.length)) {
                MoPropLog.logger().log(Level.INFO,
                        "Failed to retrieve all attributes in one Corba call. ");
                throw new RuntimeException(
                        "Failed to read attribute information. " + "The information was corrupt.");
            }

            for (int i = 0; i < attributesNameValue.length; i++) {
                NameValue attrNameValue = attributesNameValue[i];

                if (attrNameValue == null) {
                    MoPropLog.logger().info("At least one of the attributes is null.");
                    throw new RuntimeException("Failed to retrieve all attributes in"
                            + " one Corba call. At least one of the attributes is null.");
                } else {
                    // The class attribute is looked up by the name the node returned, not by
                    // position in the request.
                    MomAttribute momAttribute = myMomClass.getAttribute(attrNameValue.getName());
                    AttributeModel newAttrModel = createAttributeModel(momAttribute, attrNameValue,
                            null);
                    resultList.add(newAttrModel);
                }
            }

        }

        return resultList;
    }

    /**
     * Yields exactly one model for each requested name: a failed read leaves the NameValue null
     * and records the exception message as that model's error.
     */
    private List<AttributeModel> getAttributeModelsOneByOne(List<String> listOfAttrNames) {

        // Retrieve one attribute at a time in several Corba calls
        List<AttributeModel> resultList = new ArrayList<AttributeModel>();
        if ((listOfAttrNames != null) && (listOfAttrNames.size() > 0)) {
            Iterator<String> attrNameIter = listOfAttrNames.iterator();

            while (attrNameIter.hasNext()) {
                String attributeErrorText = null;
                String attrName = attrNameIter.next();
                MomAttribute momAttr = myMomClass.getAttribute(attrName);
                NameValue attrNameValue = null;
                try {
                    MoPropLog.logger().log(Level.INFO, "before getAttribute for attrName:" + attrName);
                    attrNameValue = myMoRef.getAttribute(attrName, myNullTx);
                    MoPropLog.logger().log(Level.INFO, "after getAttribute for attrName:" + attrName);
                } catch (Exception e) {
                    MoPropLog.logger().log(Level.INFO,
                            "reading of NameValue for the following attr failed: attrName:" + attrName);
                    attributeErrorText = e.getMessage();
                }

                AttributeModel newAttrModel = createAttributeModel(momAttr, attrNameValue,
                        attributeErrorText);

                resultList.add(newAttrModel);
            }
        }
        return resultList;

    }

    private AttributeModel createAttributeModel(MomAttribute momAttr, NameValue attrNameValue,
            String attributeErrorText) {
        TypeValue newTypeValue = TypeValueFactory.createTypeValue(momAttr, attrNameValue,
                myMoRef.getNode().getCmService());
        // Only the per-attribute fallback passes error text; bulk-read models never carry an
        // error.
        if (attributeErrorText != null) {
            newTypeValue.setError(attributeErrorText);
        }
        AttributeModel newAttrModel = new AttributeModelImpl(momAttr, newTypeValue);
        return newAttrModel;
    }

    /**
     * Sorts by name via a TreeMap, which also collapses duplicate names, keeping the last model.
     * Then the "<ClassName>Id" attribute is moved to the front. Example for class Foo: [userLabel,
     * FooId, administrativeState] becomes [FooId, administrativeState, userLabel].
     */
    private List<AttributeModel> arrangeAttributeModelOrder(List<AttributeModel> attrModelList) {

        List<AttributeModel> resultList = new ArrayList<AttributeModel>();
        TreeMap<String, AttributeModel> sortedAttrMap = new TreeMap<String, AttributeModel>();

        if ((attrModelList != null) && (attrModelList.size() > 0)) {

            Iterator<AttributeModel> attrModelIter = attrModelList.iterator();
            while (attrModelIter.hasNext()) {
                AttributeModel attributeModel = attrModelIter.next();
                sortedAttrMap.put(attributeModel.getName(), attributeModel);
            }

            String moIdAttribute = myMomClass.getName() + "Id";

            AttributeModel idAttrModel = sortedAttrMap.get(moIdAttribute);
            sortedAttrMap.remove(moIdAttribute);
            resultList.addAll(sortedAttrMap.values());

            if (idAttrModel != null) {
                resultList.add(0, idAttrModel);
            }

        }
        return resultList;
    }

    public String getLDN() {
        return myLDN;
    }

    public Mo getMoRef() {
        return myMoRef;
    }

    public MomClass getMomClass() {
        return myMomClass;
    }

    /**
     * Built once and cached. Returns no actions while an attribute selection is active. Otherwise,
     * with a selected action name, it keeps only actions matching it case-insensitively, and it
     * always skips interface-only and obsolete actions.
     */
    public List<ActionModel> getActionModels() {
        if (myActionModelList == null) {
            myActionModelList = new ArrayList<ActionModel>();

            if (!myShowAttrsOnly) {
                Iterator<MomAction> momActionIter = myMomClass.getActions();
                while (momActionIter.hasNext()) {
                    MomAction action = momActionIter.next();
                    // Non-matching actions fall into this empty branch, so they are skipped.
                    if ((myShowOnlySpecifiedAction) && (!mySelectedActionName
                            .equalsIgnoreCase(action.getName()))) {
                        // Ignore this action

                    } else {
                        if ((!MimCompatibility.isInterfaceOnly(action))
                                && (MimCompatibility.getObsolete(action) == null)) {
                            ActionModel newActionModel = new ActionModelImpl(action, myMoRef);
                            myActionModelList.add(newActionModel);
                        }
                    }
                }
            }
        }

        return myActionModelList;
    }

    /**
     * Works only on cached model lists, so a group that was never loaded, or everything after
     * clearModels, has nothing to write. Ordinary attributes are written first, then each group in
     * sorted name order, each in its own transaction. A failure in one group leaves earlier lists
     * committed and stops before the later ones.
     */
    public void pushUpdatedAttributeModelValuesToNode() {
        MoPropLog.logger().info("before apply values for myOrdinaryAttrModelList");
        applyAttributeModelValues(myOrdinaryAttrModelList);
        MoPropLog.logger().info("after apply values for myOrdinaryAttrModelList");

        List<String> groupNameList = new ArrayList<String>(0);
        groupNameList.addAll(myGroupedAttributeNames.keySet());

        Iterator<String> groupNameIter = groupNameList.iterator();
        while (groupNameIter.hasNext()) {
            String currentGroup = groupNameIter.next();
            MoPropLog.logger().info("before apply values for attribute group: " + currentGroup);
            List<AttributeModel> attrModelListForCurrentGroup = myGroupedAttributeModels
                    .get(currentGroup);
            applyAttributeModelValues(attrModelListForCurrentGroup);
            MoPropLog.logger().info("after apply values for attribute group: " + currentGroup);
        }
    }

    /**
     * Only models whose TypeValue reports isUpdated are sent; if none changed, no transaction is
     * created.
     */
    private void applyAttributeModelValues(List<AttributeModel> attrModelList) {
        if ((attrModelList != null) && (attrModelList.size() > 0)) {
            // Create an array of NameValue to be set to the Node
            List<AttributeModel> updatedAttributeModels = new ArrayList<AttributeModel>();

            Iterator<AttributeModel> attrIter = attrModelList.iterator();
            while (attrIter.hasNext()) {
                AttributeModel anAttrModel = attrIter.next();
                if (anAttrModel.getTypeValue().isUpdated()) {
                    updatedAttributeModels.add(anAttrModel);
                }
            }
            MoPropLog.logger()
                    .info(" updatedAttributeModels.size() == " + updatedAttributeModels.size());
            if (updatedAttributeModels.size() <= 0) {
                MoPropLog.logger().info("no attribute is updated, ignore to apply values to the node");
            } else {
                NameValue[] updAttrsAsNameValue = new NameValue[updatedAttributeModels.size()];
                Iterator<AttributeModel> updAttrIter = updatedAttributeModels.iterator();
                int i = 0;
                while (updAttrIter.hasNext()) {
                    AttributeModel anUpdAttrModel = updAttrIter.next();
                    NameValue updatedNameValue = anUpdAttrModel.getTypeValue().getNameValue();
                    // The check runs before any transaction exists, so one undefined value aborts
                    // the whole list without writing anything.
                    if (updatedNameValue == null) {
                        MoPropLog.logger()
                                .info("The value for the attribute '" + anUpdAttrModel.getName()
                                + "' is not valid. " + "The value is null.");
                        throw new RuntimeException("The value for the attribute '"
                                + anUpdAttrModel.getName() + "' is not defined.");
                    }
                    updAttrsAsNameValue[i] = updatedNameValue;
                    i++;
                }

                // All changed attributes of this list are set and committed together. On any
                // failure a rollback is attempted, a failed rollback is only logged, and the
                // original exception is rethrown wrapped.
                Transaction tx = myNode.getCmService().createTransaction();
                try {
                    MoPropLog.logger().log(Level.INFO,
                            " before myMoRef.setAttributes(updAttrsAsNameValue, tx);");
                    myMoRef.setAttributes(updAttrsAsNameValue, tx);
                    MoPropLog.logger().log(Level.INFO,
                            " after myMoRef.setAttributes(updAttrsAsNameValue, tx);");

                    MoPropLog.logger().log(Level.INFO, " before tx.commit();");
                    tx.commit();
                    MoPropLog.logger().log(Level.INFO, " after tx.commit();");

                } catch (Exception e) {
                    MoPropLog.logger().log(Level.INFO,
                            " failed to set attributes for updated attributes. e.getMessage=" + e.getMessage());

                    try {
                        tx.rollback();
                    } catch (CmException cmEx) {
                        MoPropLog.logger().log(Level.INFO, " not possible to perform transaction rollback");
                    }

                    throw new RuntimeException(e);
                }
            }
        } else {
            MoPropLog.logger().info("no attr model to update to node");
        }

    }

    /**
     * Drops only the cached models; the name lists, selection flags and MO reference stay as set
     * by init, so the next getter re-reads values from the node.
     */
    public void clearModels() {
        myOrdinaryAttrModelList = null;
        myGroupedAttributeModels = new TreeMap<String, List<AttributeModel>>();

        myActionModelList = null;
    }

    public String getDescription() {
        String description = myMomClass.getDescription();
        if (description == null) {
            // Fallback text shown when the MOM class carries no description.
            return "No information available.";
        } else {
            return description;
        }
    }

    /**
     * Counts names, not loaded models, so it never reads from the node.
     */
    public int getNumberOfOrdinaryAttributes() {
        int nrOfAttrs = 0;
        if (myOrdinaryAttrNames != null) {
            nrOfAttrs = myOrdinaryAttrNames.size();
        }
        return nrOfAttrs;
    }

    /**
     * @return an empty list if there is no grouped attribute.
     */
    public List<String> getAttributeGroupNames() {
        // Returns a copy of the sorted group names, so changes by the caller do not affect this
        // model.
        List<String> resultList = new ArrayList<String>(0);
        resultList.addAll(myGroupedAttributeNames.keySet());
        return resultList;
    }

    /**
     * This method shall load the attribute values from the Node, see 
     * getOrdinaryAttributeModels().
     */
    public List<AttributeModel> getGroupedAttributeModels(String attributeGroupName) {
        // A null or unknown group name yields a new empty list; a loaded group's list is cached
        // per name and the same instance is returned afterwards.
        List<AttributeModel> resultList = new ArrayList<AttributeModel>(0);
        if (attributeGroupName != null) {
            List<AttributeModel> tmpAttrModelList = myGroupedAttributeModels.get(attributeGroupName);
            if (tmpAttrModelList != null) {
                resultList = tmpAttrModelList;
            } else {
                List<String> attrNameList = myGroupedAttributeNames.get(attributeGroupName);
                if ((attrNameList != null) && (attrNameList.size() > 0)) {
                    List<AttributeModel> newAttrModelList = getAttributeModels(attrNameList);
                    myGroupedAttributeModels.put(attributeGroupName, newAttrModelList);
                    resultList = newAttrModelList;
                } else {
                    MoPropLog.logger().info("the group name is not valid: " + attributeGroupName);
                }
            }
        }
        return resultList;
    }

    /**
     * Counts names from the grouping made in init, without reading the node; unknown or null names
     * give 0.
     */
    public int getNumberOfAttributesForGroup(String attributeGroupName) {
        int nrOfAttrsForThisGroup = 0;
        if (attributeGroupName != null) {
            List<String> attrListForThisGroup = myGroupedAttributeNames.get(attributeGroupName);
            if (attrListForThisGroup != null) {
                nrOfAttrsForThisGroup = attrListForThisGroup.size();
            }
        }
        return nrOfAttrsForThisGroup;
    }

    /**
     * An empty list gives true, and a null list throws NullPointerException. Names are checked
     * against all class attributes, including interface-only and obsolete ones, so a name can pass
     * here and still be dropped when the selection is split.
     */
    public boolean areAttributesValid(List<String> listOfAttrNames) {
        boolean ok = true;
        List<String> momAttrs = getAllMomAttrsList();
        Iterator<String> iter = listOfAttrNames.iterator();
        while (iter.hasNext()) {
            if (!momAttrs.contains(iter.next())) {
                ok = false;
                break;
            }
        }
        return ok;
    }

    /**
     * Built once on first call and then returned as the same list instance.
     */
    public List<String> getAllMomAttrsList() {
        if (nameListOfAttributesInMom == null) {
            nameListOfAttributesInMom = new ArrayList<String>();
            Iterator<MomAttribute> momAttrIter = myMomClass.getAttributes();
            while (momAttrIter.hasNext()) {
                MomAttribute momAttr = momAttrIter.next();
                String attrName = momAttr.getName();
                nameListOfAttributesInMom.add(attrName);
            }
        }
        return nameListOfAttributesInMom;
    }
}
