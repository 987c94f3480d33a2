package se.elnolia.cello.emt.motools.common.momodel;

import java.util.List;

import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.neal.cm.Mo;

/**
 * The MoTemplate interface is used for handling the default values and selected default values of the MO (Managed Object) type.
 */
public interface MoTemplate {

    /**
     * The method returns all the attributes specified for the mom class as a typed list of AttributeModels. 
     * All values of the attribute models will be selected default values.
     * 
     * @return null if there isn't any attribute specified for the mom class 
     */
    public List<AttributeModel> getDefaultAttributeModels();

    /**
     * The method returns the attributes specified for the mom class with the specified default values but 
     * those selected attributes that has not specified default values, are using their "original" values on the node.
     * The MO's values are retrieved from the source MO on the node. 
     * The method returns a typed list of AttributeModels.
     * 
     * @param src Source MO (Managed Object) that will be used for selecting the attribute values when the default values
     * are not utilized.
     * @return null if there isn't any attribute specified for the mom class 
     */
    public List<AttributeModel> getAttributeModelsWithSrcLdnValue(Mo src);

    /**
     * The template contains an associated MO (Managed Object) type.
     * 
     * @return MomClass
     */
    public MomClass getMomClass();

    /**
     * Each MoTemplate is given a name.
     * 
     * @return Name
     */
    public String getName();


    /**
     * This method returns all the attributes specified for the mom class as a typed list of AttributeModels.
     * The values of the attribute models will be the actual values read from the source (e.g. MO onto which
     * the template is applied) node.
     * 
     * @return null if there isn't any attribute specified for the mom class
     */
    public List<AttributeModel> getAttributeModels();


}
