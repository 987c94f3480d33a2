/*
 * Keeps one current managed object, chosen by ldn, and offers its direct child types, every type
 * reachable below it, and child creation. setLdn falls back to ManagedElement=1 when the ldn names
 * no existing MO, while updateLdn does not. getSearchableMOs resets the shared searchableMoClasses
 * and moTemplates lists and then fills them through the recursive getSearchableMoClasses, so that
 * helper must only run after those lists exist.
 */
package se.elnolia.cello.emt.motools.common.momodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;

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

public class StartMoImpl implements StartMo {

	private NodeServices nodeServices;
	/**
	 * Current MO; every listing and createChild works below it.
	 */
	private Mo mo;
	private List<MoTemplate> moTemplates = null;
	private ArrayList<MomClass> searchableMoClasses = null;
	private MimModel myMimModel = null;
	private Node myNode = null;
	private final int TRANSACTION_TIMEOUT = 1800000; // ms == 30 min

	/**
	 * Constructor for StartMoImpl
	 *
	 * @param nodeServices
	 * reference to NodeServices
	 * @param ldn
	 * ldn for the mo
	 */
	public StartMoImpl(NodeServices nodeServices, String ldn) {
		super();
		this.nodeServices = nodeServices;

		mo = nodeServices.getNode().getCmService().getMo(ldn);
		myMimModel = nodeServices.getMimModel();
		myNode = nodeServices.getNode();
	}

	/**
	 * Depth-first walk of the containment tree. A class is marked as seen before recursing, so a
	 * type that can contain itself or is reachable by two paths is visited once. Templates are
	 * added after the recursion returns: if A contains B and B contains C, the list for A is C
	 * then B.
	 */
	private void getSearchableMoClasses(String momClass) {

		Iterator<MomClass> children = nodeServices.getMimModel().getClass(momClass).getContainmentChildren();
		while (children.hasNext()) {
			MomClass child = children.next();
			if (!searchableMoClasses.contains(child)) {
				searchableMoClasses.add(child);
				getSearchableMoClasses(child.getName());
				moTemplates.add(new MoTemplateImpl(child, nodeServices.getNode().getCmService()));
			}
		}
	}

	@Override
	public Mo getMoRef() {
		return mo;
	}

	@Override
	public MomClass getMomClass(String momClass) {
		if (nodeServices.getMimModel().findClasses(momClass).hasNext()) {
			return (MomClass) nodeServices.getMimModel().findClasses(momClass).next();
		}

		return null;

	}

	@Override
	public void setLdn(String ldn) {
		mo = nodeServices.getNode().getCmService().getMo(ldn);
		// A non-existing ldn falls back to the root, so later calls work on the root instead.
		if (!mo.exists()) {
			mo = nodeServices.getNode().getCmService().getMo("ManagedElement=1");
		}
	}

	@Override
	public void updateLdn(String ldn) {
		// Unlike setLdn, no existence check; the listing methods then return empty lists for an
		// absent MO.
		mo = nodeServices.getNode().getCmService().getMo(ldn);
	}

	@Override
	public List<MoTemplate> getSearchableMOs() {
		searchableMoClasses = new ArrayList<MomClass>();
		moTemplates = new ArrayList<MoTemplate>();
		// For an MO that does not exist the result is an empty list.
		if (mo.exists()) {
			getSearchableMoClasses(mo.getType());
		}

		return moTemplates;
	}

	@Override
	public List<MoTemplate> getPossibleChildrenMOs() {
		MoAddLog.logger().log(Level.FINE, "Get the possible children");
		// Sorted and de-duplicated by template name, the same selection as ParentMoImpl uses but
		// for the current MO.
		TreeMap<String, MoTemplate> sortedTemplateMap = new TreeMap<String, MoTemplate>();
		moTemplates = new ArrayList<MoTemplate>();

		if (mo.exists()) {
			@SuppressWarnings("unchecked")
			Iterator<MomClass> children = myMimModel.getClass(mo.getType()).getContainmentChildren();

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
	public Mo createChild(MoTemplate moTemplate, String moToCreateId) {
		String type = moTemplate.getName();

		List<AttributeModel> attributeModelList = moTemplate.getDefaultAttributeModels();

		NameValue[] nameValueArray = null;

		List<NameValue> nameValueList = new ArrayList<NameValue>();

		Iterator<AttributeModel> attrModelIter = attributeModelList.iterator();

		// Only template defaults are used: mandatory attributes always go in, restricted ones only
		// when updated, others only when writable and updated.
		while (attrModelIter.hasNext() == true) {

			AttributeModel currentAttributeModel = attrModelIter.next();
			if (currentAttributeModel.getMomAttribute().isMandatory() == true) {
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
		if (null != nameValueList) {
			nameValueArray = nameValueList.toArray(new NameValue[0]);
		}
		Mo child = null;
		// A failed creation or commit is rolled back, a failed rollback only logged, and the cause
		// rethrown wrapped in a RuntimeException.
		Transaction tx = myNode.getCmService().createTransaction(TRANSACTION_TIMEOUT);
		try {
			child = mo.createChild(moToCreateId, type, nameValueArray, tx);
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

}
