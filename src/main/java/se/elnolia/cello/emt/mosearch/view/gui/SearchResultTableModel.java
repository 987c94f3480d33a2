/*
 * Backs the search result table with two columns: each MO's LDN, and the value of one chosen
 * attribute. setData replaces the rows with the values of a hashtable. setAttrName must run before
 * the table asks for columns, because colNames starts out null. Column 1 is read live from the MO
 * on each getValueAt, formatted according to the attribute's MOM type, and cached in myMoAttrMap,
 * where ColumnHeaderListener looks it up for sorting. getModelData exposes the live row list so
 * that listener can reorder it in place.
 */
package se.elnolia.cello.emt.mosearch.view.gui;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import se.elnolia.cello.emt.mosearch.model.MoSearchModel;
import se.elnolia.cello.emt.motools.common.momodel.StartMo;
import se.elnolia.cello.mimparser.MomAttribute;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.mimparser.MomEntity;
import se.elnolia.cello.mimparser.MomEnum;
import se.elnolia.cello.mimparser.MomEnumMember;
import se.elnolia.cello.mimparser.MomEnumRef;
import se.elnolia.cello.mimparser.MomStruct;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.cm.Struct;

/**
 * Table model which shows the LDN and the value of the selected attribute
 * for each MO in the search result.
 */

public class SearchResultTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 8416938339828928154L;
	private String[] colNames = null; // Initialized in setAttrName()
	protected final String ldn = "LDN";
	protected final String noSelected = "Not Selected";
	private String attrName; // This is supposed to reflect the model class
								// attributes
	final int[] columnWidth = { 300, 200 };
	protected final int MIN_PREFERRED_COLUMN_WIDTH = 20;
	/**
	 * Both columns are read-only, and setValueAt ignores writes in any case.
	 */
	final boolean[] editable = { false, false };

	private Hashtable<String, Mo> data = null;
	private List<Mo> myMoList = new ArrayList<Mo>();
	/**
	 * A TreeMap without a comparator, so Mo keys are placed and matched by their natural ordering.
	 * An entry exists only for rows whose column 1 has been rendered.
	 */
	private SortedMap<Mo,String> myMoAttrMap = new TreeMap<Mo,String>();

	private MoSearchModel searchModel;

	public SearchResultTableModel(MoSearchModel searchModel) {
		this.searchModel = searchModel;
	}

	public void init() {
	}

	public int getColumnCount() {
		return colNames.length;
	}

	public int getRowCount() {
		if (myMoList == null)
			return 0;
		else {
			return myMoList.size();
		}
	}

	public String getColumnName(int column) {
		return colNames[column];
	}

	/**
	 * Does not notify listeners itself. Cached values from a previous attribute stay in
	 * myMoAttrMap until their rows are rendered again.
	 */
	public synchronized void setAttrName(String aName) {
		attrName = aName;
		colNames = new String[] { ldn, attrName };
	}

	public String getAttrName() {
		return this.attrName;
	}

	public Object getValueAt(int row, int column) {
		String aLDN = null;
		String aValue = null;
		Mo aMo = myMoList.get(row);
		switch (column) {
		case 0:
			try {
				aLDN = aMo.getLdn();
			} catch (Exception e) {
				aLDN = "Error LDN";
			}
			return aLDN;

		case 1:
			aValue = getAttrValue(aMo);
			// Every render refreshes the cache that ColumnHeaderListener sorts by.
			myMoAttrMap.put(aMo, aValue);
			return aValue;

		default:
			return "Data error.";
		}
	}

	/**
	 * Fetches only the chosen attribute, then looks up its MOM type in the MO's class to choose
	 * the format. An enum reference becomes a symbol plus its number, a struct becomes its member
	 * values joined together, and anything else uses valueToString. The MO's class and the
	 * attribute must be known to the start MO.
	 */
	private String getAttrValue(Mo mo) {

		String[] attrs = new String[1];
		attrs[0] = this.attrName;
		NameValue[] nameValues = mo.getAttributes(attrs, null);
		
		StartMo startMo = this.searchModel.getStartMo();
		
		String givenMoType = mo.getType();
		MomClass aMomClass = startMo.getMomClass(givenMoType);
		
		MomAttribute aMomAttr = aMomClass.getAttribute(this.attrName);
		MomEntity momEntity = aMomAttr.getType();
		
		
		if (momEntity instanceof MomEnumRef) {
			return getEnumSymbolAndDigit((MomEnumRef) momEntity, nameValues[0].getIntegerValue());
		} else if (momEntity instanceof MomStruct) {
			return getStructValue(nameValues[0]);
		}
		return nameValues[0].valueToString();
	}
	
	/**
	 * For example, a member ENABLED with value 1 and an input of 1 gives "ENABLED [1]". A value
	 * matching no member gives "".
	 */
	private String getEnumSymbolAndDigit(MomEnumRef enumRef, int value) {
		MomEnum momEnum = enumRef.getEnum();
		Iterator<?> iter = momEnum.getMembers();
		while ( iter.hasNext() ){
			MomEnumMember member = (MomEnumMember) iter.next();
			if(member.getValue().intValue() == value){
				return member.getName() + " [" + value + "]";
			}
		}		
		return "";
	}

	private String getStructValue(NameValue value) {
		String ret = "";
		Struct structValue = value.getStructValue();
		NameValue[] nameValues = structValue.getNameValueArray();
		for (int i = 0; i < nameValues.length; i++) {
			// Member values are joined with no separator. For example, members "1" and "2" give
			// "12".
			ret += nameValues[i].valueToString();
		}
		return ret;
	}

	public Class getColumnClass(int column) {
		return String.class; // We have a table of printable types
	}

	public boolean isCellEditable(int row, int column) {
		return editable[column];
	}

	public void setValueAt(Object value, int row, int column) {
	}

	/**
	 * Replaces the table rows with the MOs in the given table.
	 * 
	 * @param t
	 *            The new data value
	 */
	public void setData(Hashtable t) {
		// Only the hashtable's values become rows, in its iteration order, and the keys are
		// ignored. myMoAttrMap is not cleared here.
		data = t;
		myMoList.clear();
		if (t != null && t.size() > 0)
			myMoList.addAll(data.values());
		// A full change event with no row range makes listeners re-read the row count and all
		// cells.
		this.fireTableChanged(new TableModelEvent(this));
	}

	/**
	 * The JTable must already have at least two columns, so setAttrName and column creation must
	 * come first. Otherwise getColumn fails.
	 */
	protected void initColumns(JTable jTable) {
		TableColumn tableColumn = null;
		for (int i = 0; i < columnWidth.length; i++) {
			tableColumn = jTable.getColumnModel().getColumn(i);
			tableColumn.setPreferredWidth(columnWidth[i]);
		}
	}

	/**
	 * @return the myMoList
	 */
	public List<Mo> getModelData() {
		return myMoList;
	}
	
	public SortedMap<Mo,String> getMoAttrMap() {
		return myMoAttrMap;
	}

}
