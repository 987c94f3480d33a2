package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.Container;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.JPanel;

import se.elnolia.cello.emt.motools.common.momodel.AttributeModel;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;

/**
 * Groups attribute panels by attribute group name; attributes without a group go to one default
 * panel, and the layout always places it first.
 */
public class AttributeGroupManager {
	private GUI_Container theGuiContainer = null;

	private SmartProperties properties = null;

	private Hashtable<String, LabelledComponentTable> attrPanelTable = null;

	private Hashtable<String, String> groupTable = null;

	private static final String defaultGroupName = "defaultGroupName";
	
	public LinkedList<GuiRow> guiRowsList = null;

	private ToolServices myToolServices = null;
	
	public AttributeGroupManager(GUI_Container c, SmartProperties p,ToolServices toolServices) {
		super();
		attrPanelTable = new Hashtable<String, LabelledComponentTable>();
		groupTable = new Hashtable<String, String>();
		guiRowsList = new LinkedList<GuiRow>();
		theGuiContainer = c;
		properties = p;
		
		myToolServices = toolServices;
	}

	public LabelledComponentTable getAttributePanel(AttributeModel attr) {
		String groupName = null;
		groupName = attr.getAttributeGroup();
		// A null group maps to the shared default key, so every ungrouped attribute lands in one
		// panel.
		if (groupName == null) {
			groupName = defaultGroupName;
		}

		LabelledComponentTable myP = null;

		myP = (LabelledComponentTable) attrPanelTable.get(groupName);
		if (myP != null) {
			return myP;
		}
		return null;
	}

	public String getGroupName(String attrName) {
		String myG = null;

		myG = (String) groupTable.get(attrName);
		if (myG != null) {
			return myG;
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
		// The first group recorded for an attribute name is kept; later calls do not overwrite it.
		if (groupTable.get(attrName) == null) {
			groupTable.put(attrName, groupName);
		}

		LabelledComponentTable myP = null;

		LabelledComponentTable myO = null;
		myO = (LabelledComponentTable) attrPanelTable.get(groupName);

		if (myO == null) {
			// The default group is built with the properties object and no title. Named groups get
			// their name as title and no properties.
			if (groupName.equals(defaultGroupName)) {
				myP = new LabelledComponentTable("", "", 3, 3, properties,
						"PropertiesNotNamed", true, theGuiContainer, false, myToolServices);
			} else {
				myP = new LabelledComponentTable(groupName,groupName, 3, 3, null,
						"PropertiesNotNamed", false, theGuiContainer, true, myToolServices);
			}
			attrPanelTable.put(groupName, myP);
		} else {
			myP = myO;
		}

		return myP;
	}

	/**
	 * Rebuilds attrPanel from scratch: default group first, the others in Hashtable order, which
	 * is not insertion order.
	 */
	public Container doLayout(JPanel attrPanel) {

		if (attrPanel != null) {
			attrPanel.removeAll();

			Set<String> keySet = attrPanelTable.keySet();
			String groupName = null;
			Iterator<String> iter = keySet.iterator();

			// get default group first
			LabelledComponentTable myGroupTable = null;
			myGroupTable = (LabelledComponentTable) attrPanelTable
					.get(defaultGroupName);
			if (myGroupTable != null) {
				attrPanel.add(myGroupTable.getPanel());
			}

			while (iter.hasNext()) {
				groupName = (String) iter.next();
				if (groupName.equals(defaultGroupName)) {
					continue;
				}
				myGroupTable = (LabelledComponentTable) attrPanelTable
						.get(groupName);

				attrPanel.add(myGroupTable.getPanel());
			}

			attrPanel.validate();
			attrPanel.repaint();

			theGuiContainer.updateNeeded();
			return (Container) attrPanel;

		}
		return null;
	}

	public LabelledComponentTable[] getMemberGuiPanel() {

		LabelledComponentTable[] guis = null;
		int count = 0;

		Set<String> keySet = attrPanelTable.keySet();
		Iterator<String> iter = keySet.iterator();

		String groupName = null;
		LabelledComponentTable lpTable = null;

		guis = new LabelledComponentTable[keySet.size()];
		while (iter.hasNext()) {
			groupName = (String) iter.next();
			lpTable = (LabelledComponentTable) attrPanelTable.get(groupName);

			guis[count++] = lpTable;
		}
		return guis;
	}

	/**
	 * Detaches every group panel and starts over with new, empty tables, so the manager can be
	 * used again.
	 */
	public void removeAllGui(JPanel attrPanel) {

		Set<String> keySet = attrPanelTable.keySet();
		String groupName = null;
		Iterator<String> iter = keySet.iterator();

		LabelledComponentTable myGroupTable = null;
		while (iter.hasNext()) {
			groupName = (String) iter.next();
			myGroupTable = (LabelledComponentTable) attrPanelTable
					.get(groupName);
			myGroupTable.getPanel().removeAll();
			attrPanel.remove(myGroupTable.getPanel());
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
		rows = (GuiRow[]) guiRowsList.toArray(new GuiRow[0]);

		return rows;
	}

	public GuiRow getRow(AttributeModel attr) {

		GuiRow theRow = null;
		Iterator<GuiRow> iter = guiRowsList.iterator();

		String name = attr.getName();
		String guiName = null;
		boolean found = false;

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

	/**
	 * Unlike removeAllGui, the tables are set to null, so any later call on this manager throws
	 * NullPointerException.
	 */
	public void destroy() {


		//remove all components from each group panel
		Set<String> keySet = attrPanelTable.keySet();
		String groupName = null;
		Iterator<String> iter = keySet.iterator();

		LabelledComponentTable myGroupTable = null;
		while (iter.hasNext()) {
			groupName = (String) iter.next();
			myGroupTable = (LabelledComponentTable) attrPanelTable.get(groupName);			
			myGroupTable.getPanel().removeAll();

		}

		//clear all data in attrPanelTable
		attrPanelTable.clear();		
		groupTable.clear();
		guiRowsList.clear();

		attrPanelTable = null;
		groupTable = null;
		guiRowsList = null;
	}
}
