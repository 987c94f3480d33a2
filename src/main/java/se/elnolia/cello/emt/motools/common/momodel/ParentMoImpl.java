/*
 * Answers where managed objects may sit in the node's containment tree and creates children under
 * a given parent. A parent's MIM class lists its containment children, each wrapped in a
 * MoTemplate and sorted by name. isValidParentLdn walks an ldn piece by piece and, through
 * isChildPossible, asks getPossibleChildrenMOs whether each step's real MO type is allowed below
 * the prefix before it. createChild picks attribute values from a template and sends them in one
 * transaction.
 */
package se.elnolia.cello.emt.motools.common.momodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.elnolia.cello.emt.moadd.MoAddLog;
import se.elnolia.cello.emt.moproperties.MoPropLog;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.cm.CmException;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.cm.Transaction;

public class ParentMoImpl implements ParentMo {

	private NodeServices nodeServices;
	/**
	 * Reassigned to a fresh list by every getPossibleChildrenMOs call, including the ones made
	 * while validating an ldn.
	 */
	private List<MoTemplate> moTemplates = null;
	private MimModel myMimModel = null;
	private Node myNode = null;
	private final int TRANSACTION_TIMEOUT = 1800000; // ms == 30 min

	public ParentMoImpl(NodeServices nodeServices, String ldn) {
		super();
		this.nodeServices = nodeServices;
		myMimModel = nodeServices.getMimModel();
		myNode = nodeServices.getNode();
	}

	@Override
	public Mo getMoRef(String ldn) {
		return nodeServices.getNode().getCmService().getMo(ldn);
	}

	@Override
	public MomClass getMomClass(String momClass) {
		if (nodeServices.getMimModel().findClasses(momClass).hasNext()) {
			return (MomClass) nodeServices.getMimModel().findClasses(momClass).next();
		}

		return null;

	}

	@Override
	public List<MoTemplate> getPossibleChildrenMOs(String parentLdn) {
		MomClass classToValidate = myMimModel.getClass(getMoRef(parentLdn).getType());
		MoAddLog.logger().log(Level.FINE, "Get the possible children");
		// Keyed by template name, so the result is alphabetical and two children with the same
		// name keep only the last one put.
		TreeMap<String, MoTemplate> sortedTemplateMap = new TreeMap<String, MoTemplate>();
		moTemplates = new ArrayList<MoTemplate>();

		// A parent type the model does not know yields an empty list.
		if (classToValidate != null) {
			@SuppressWarnings("unchecked")
			Iterator<MomClass> children = classToValidate.getContainmentChildren();

			while (children.hasNext()) {
				MomClass child = children.next();

				MoTemplate newMoTemplate = new MoTemplateImpl(child, myNode.getCmService());

				sortedTemplateMap.put(newMoTemplate.getName(), newMoTemplate);
			}
			moTemplates.addAll(sortedTemplateMap.values());
		}

		return moTemplates;
	}

	@Override
	public Mo createChild(MoTemplate moTemplate, String moToCreateId, String parentLdn, Mo sourceMo) {
		String type = moTemplate.getName();

		Mo moRef = getMoRef(parentLdn);

		List<AttributeModel> attributeModelList = null;

		// Without a source the template's defaults are used; with one, values come from the source
		// MO for copying.
		if (sourceMo == null) {
			attributeModelList = moTemplate.getDefaultAttributeModels();

		} else { // if sourceMO is given - it's for copy, then select
					// attributes not read only OR
					// updated
			attributeModelList = moTemplate.getAttributeModelsWithSrcLdnValue(sourceMo);
		}

		List<NameValue> nameValueList = new ArrayList<NameValue>();

		// In a copy every writable attribute is sent; otherwise mandatory ones always are,
		// restricted ones only when updated, and others only when writable and updated. A new MO
		// with one mandatory and two untouched optional attributes sends one value.
		for (AttributeModel currentAttributeModel : attributeModelList) {
			if ((sourceMo != null) && (currentAttributeModel.isReadOnly() == false)) {
				nameValueList.add(currentAttributeModel.getTypeValue().getNameValue());
			} else if (currentAttributeModel.getMomAttribute().isMandatory() == true) {
				nameValueList.add(currentAttributeModel.getTypeValue().getNameValue());
			} else {
				if (currentAttributeModel.getMomAttribute().isRestricted() == true) {
					if (currentAttributeModel.getTypeValue().isUpdated() == true) {
						nameValueList.add(currentAttributeModel.getTypeValue().getNameValue());
					}
				} else { // if the attribute is not restricted & user has
							// updated to create mo
					if ((currentAttributeModel.isReadOnly() == false)
							&& (currentAttributeModel.getTypeValue().isUpdated() == true)) {
						nameValueList.add(currentAttributeModel.getTypeValue().getNameValue());
					}
				}
			}
		}

		Mo child = null;
		// Any failure in creation or commit triggers a rollback; a failed rollback is only logged
		// and the first exception is rethrown wrapped in a RuntimeException.
		Transaction tx = myNode.getCmService().createTransaction(TRANSACTION_TIMEOUT);
		try {
			MoPropLog.logger().fine("Creating  " + type + "=" + moToCreateId);
			child = moRef.createChild(moToCreateId, type, nameValueList.toArray(new NameValue[0]), tx);
			tx.commit();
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
		return child;

	}

	@Override
	public boolean isValidParentLdn(String parentLdn, String sourceLdn) {

		String possibleParentTypeLdn = null;

		// String.split drops trailing empty strings, so "ManagedElement=1," would otherwise split
		// into one valid piece and pass.
		if (parentLdn.endsWith(",") == true) {
			return false;
		}

		// When a source MO is named, its type must also be a legal child of the proposed parent.
		if (sourceLdn != null && !isChildPossible(sourceLdn, parentLdn)) {
			return false;
		}

		String[] typeLdnsFromLdn = null;

		typeLdnsFromLdn = parentLdn.split(",");

		// For "ManagedElement=1,Equipment=1" the first piece must equal the root exactly, then the
		// MO at the two-piece ldn must have a type listed as a child of ManagedElement=1.
		for (int i = 0; i < typeLdnsFromLdn.length; i++) {
			String typeLdnToValidate = typeLdnsFromLdn[i];

			if (validateFormatOnLdnString(typeLdnToValidate) == false) {
				return false;
			}

			if (i == 0) { // the root node is "ManagedElement=1"
				if (typeLdnToValidate.equals("ManagedElement=1") == false) {
					return false;
				}
				possibleParentTypeLdn = typeLdnToValidate;
			} else { // i > 0
				if (isChildPossible(possibleParentTypeLdn + "," + typeLdnToValidate, possibleParentTypeLdn) == false) {
					return false;
				}
				possibleParentTypeLdn += "," + typeLdnToValidate;
			}
		}

		return true;
	}

	/**
	 * Find the matching node in possible childNodes of parent node
	 *
	 * @param possibleChildLdn
	 * @param possibleParentLdn
	 * @return boolean if possibleChild exists in parentNode
	 */
	private boolean isChildPossible(String possibleChildLdn, String possibleParentLdn) {
		List<MoTemplate> possibleChildren = getPossibleChildrenMOs(possibleParentLdn);

		if (possibleChildren.size() > 0) {
			for (MoTemplate template : possibleChildren) {
				// Compares the type of the MO at the child ldn, read from the node, with each
				// template name.
				if (template.getName().equals(getMoRef(possibleChildLdn).getType())) { // found
																						// match
					return true;
				}
			}
		}

		return false;
	}

	private boolean validateFormatOnLdnString(String ldn) { // example:
															// "ManagedElement=1"

		String patternStr = "([^=,]+)=([^=,]+)";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(ldn);

		// find() succeeds when some part of the piece is a name=value pair, as in
		// "ManagedElement=1"; an empty name or value fails.
		if (matcher.find() == true) {
			return true;
		}

		return false;
	}
}
