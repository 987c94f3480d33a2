/*
 * Sorts attributes into group panels, one LabelledComponentTable per attribute group name, and
 * files attributes with no group under a default panel. addAttribute creates or returns the
 * group's panel and records each attribute's group; doLayout then places all group panels into a
 * caller's panel, and getAttributePanel and getGroupName look up what was recorded. guiRowsList is
 * public; this class only reads and clears it. removeAllGui empties everything so groups can be
 * added again, while destroy nulls the tables, so destroy has to be the last call.
 */
package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.Container;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.JPanel;

import se.elnolia.cello.emt.motools.common.momodel.AttributeModel;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;

public class AttributeGroupManager {
	private GUI_Container theGuiContainer = null;

	private SmartProperties properties = null;

	/**
	 * Group name to its panel, one panel per group.
	 */
	private Hashtable<String, LabelledComponentTable> attrPanelTable = null;

	/**
	 * Attribute name to the group it was first added under.
	 */
	private Hashtable<String, String> groupTable = null;

	/**
	 * Key for attributes with no group; an attribute whose group is literally this string shares
	 * the default panel.
	 */
	private static final String defaultGroupName = "defaultGroupName";
	
	public LinkedList<GuiRow> guiRowsList = null;

	private ToolServices myToolServices = null;
	
	public AttributeGroupManager(GUI_Container guiContainer, SmartProperties smartProperties,ToolServices toolServices) {
		super();
		attrPanelTable = new Hashtable<String, LabelledComponentTable>();
		groupTable = new Hashtable<String, String>();
		guiRowsList = new LinkedList<GuiRow>();
		theGuiContainer = guiContainer;
		properties = smartProperties;
		
		myToolServices = toolServices;
	}

	/**
	 * Returns null until addAttribute has created the panel for this attribute's group.
	 */
	public LabelledComponentTable getAttributePanel(AttributeModel attr) {
		String groupName = null;
		groupName = attr.getAttributeGroup();
		if (groupName == null) {
			groupName = defaultGroupName;
		}

		LabelledComponentTable groupPanel = null;

		groupPanel = attrPanelTable.get(groupName);
		if (groupPanel != null) {
			return groupPanel;
		}
		return null;
	}

	/**
	 * Returns null for an attribute name that was never added.
	 */
	public String getGroupName(String attrName) {
		String groupName = null;

		groupName = groupTable.get(attrName);
		if (groupName != null) {
			return groupName;
		}
		return null;
	}

	public LabelledComponentTable addAttribute(AttributeModel attr) {
		String groupName = null;
		String attrName = null;

		groupName = attr.getAttributeGroup();
		if (groupName == null) {
			groupName = defaultGroupName;
		}

		attrName = attr.getName();
		// For a repeated attribute name the first recorded group is kept.
		if (groupTable.get(attrName) == null) {
			groupTable.put(attrName, groupName);
		}

		LabelledComponentTable groupPanel = null;

		LabelledComponentTable existingPanel = null;
		existingPanel = attrPanelTable.get(groupName);

		if (existingPanel == null) {
			// The default panel has no title and gets the properties; a named group's panel uses
			// the group name as its title and gets null properties.
			if (groupName.equals(defaultGroupName)) {
				groupPanel = new LabelledComponentTable("", "", 3, 3, properties,
						"PropertiesNotNamed", true, theGuiContainer, false, myToolServices);
			} else {
				groupPanel = new LabelledComponentTable(groupName,groupName, 3, 3, null,
						"PropertiesNotNamed", false, theGuiContainer, true, myToolServices);
			}
			attrPanelTable.put(groupName, groupPanel);
		} else {
			groupPanel = existingPanel;
		}

		return groupPanel;
	}

	public Container doLayout(JPanel attrPanel) {

		// A null panel lays out nothing and returns null.
		if (attrPanel != null) {
			attrPanel.removeAll();

			Set<String> keySet = attrPanelTable.keySet();
			String groupName = null;
			Iterator<String> iter = keySet.iterator();

			// get default group first
			LabelledComponentTable groupPanel = null;
			// The default group always goes first; the other groups follow in Hashtable key order,
			// which has no set order.
			groupPanel = attrPanelTable
					.get(defaultGroupName);
			if (groupPanel != null) {
				attrPanel.add(groupPanel.getPanel());
			}

			while (iter.hasNext()) {
				groupName = iter.next();
				if (groupName.equals(defaultGroupName)) {
					continue;
				}
				groupPanel = attrPanelTable
						.get(groupName);

				attrPanel.add(groupPanel.getPanel());
			}

			// Validates and repaints, then tells the enclosing container to update.
			attrPanel.validate();
			attrPanel.repaint();

			theGuiContainer.updateNeeded();
			return attrPanel;

		}
		return null;
	}

	public LabelledComponentTable[] getMemberGuiPanel() {

		LabelledComponentTable[] guis = null;
		int count = 0;

		Set<String> keySet = attrPanelTable.keySet();
		Iterator<String> iter = keySet.iterator();

		String groupName = null;
		LabelledComponentTable groupPanel = null;

		// Sized to the group count and filled in Hashtable key order.
		guis = new LabelledComponentTable[keySet.size()];
		while (iter.hasNext()) {
			groupName = iter.next();
			groupPanel = attrPanelTable.get(groupName);

			guis[count++] = groupPanel;
		}
		return guis;
	}

	public void removeAllGui(JPanel attrPanel) {

		// Each group panel is emptied and removed from attrPanel, then the maps and row list are
		// cleared and replaced with new empty ones so addAttribute can start over.
		Set<String> keySet = attrPanelTable.keySet();
		String groupName = null;
		Iterator<String> iter = keySet.iterator();

		LabelledComponentTable groupPanel = null;
		while (iter.hasNext()) {
			groupName = iter.next();
			groupPanel = attrPanelTable
					.get(groupName);
			groupPanel.getPanel().removeAll();
			attrPanel.remove(groupPanel.getPanel());
		}

		//clear all data in attrPanelTable
		attrPanelTable.clear();		
		groupTable.clear();
		guiRowsList.clear();

		attrPanelTable = new Hashtable<String, LabelledComponentTable>();
		groupTable = new Hashtable<String, String>();
		guiRowsList = new LinkedList<GuiRow>();


		attrPanel.revalidate();
		
	}

	public GuiRow[] getGuiRows() {

		GuiRow[] rows = null;
		rows = guiRowsList.toArray(new GuiRow[0]);

		return rows;
	}

	public GuiRow getRow(AttributeModel attr) {

		GuiRow theRow = null;
		Iterator<GuiRow> iter = guiRowsList.iterator();

		String name = attr.getName();
		String guiName = null;
		boolean found = false;

		// Linear search returning the first row whose attribute has the same name, or null if none
		// matches.
		while (iter.hasNext()) {
			theRow = iter.next();
			guiName = theRow.attr.getName();
			if (name.equals(guiName)) {
				found = true;
				break;
			}
		}
		if (found) {
			return theRow;
		}

		return null;
	}

	public void destroy() {


		//remove all components from each group panel
		Set<String> keySet = attrPanelTable.keySet();
		String groupName = null;
		Iterator<String> iter = keySet.iterator();

		LabelledComponentTable groupPanel = null;
		while (iter.hasNext()) {
			groupName = iter.next();
			groupPanel = attrPanelTable.get(groupName);			
			groupPanel.getPanel().removeAll();

		}

		//clear all data in attrPanelTable
		attrPanelTable.clear();		
		groupTable.clear();
		guiRowsList.clear();

		// After this, every method that reads these fields throws NullPointerException.
		attrPanelTable = null;
		groupTable = null;
		guiRowsList = null;
	}
}
