/*
 * Sorts the search result rows when the table header is clicked. mouseClicked finds the clicked
 * column, and sortAllRowsBy sorts the model's own row list in place with a ColumnSorter, then
 * fires a structure change so the table redraws. One ascending flag is flipped after every sort,
 * so the next click reverses the direction. Sorting column 1 reads the attribute name and cached
 * values through myModel, so sortAllRowsBy must set it before any compare runs.
 */
package se.elnolia.cello.emt.mosearch.view.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import se.elnolia.cello.neal.cm.Mo;

public class ColumnHeaderListener extends MouseAdapter {
	/*
	 * Sorting table by column - second click means descending.
	 */
	private boolean ascending = true;
	/**
	 * Set by sortAllRowsBy. ColumnSorter reads the attribute name and the MO-to-value cache from
	 * it.
	 */
	private SearchResultTableModel myModel;

	public void mouseReleased(MouseEvent mouseEvent) {

	}

	public void mouseClicked(MouseEvent mouseEvent) {

		JTableHeader header = (JTableHeader) mouseEvent.getSource();
		JTable table = header.getTable();
		TableColumnModel colModel = table.getColumnModel();
		// get column index where the mouse was pressed
		int vColumnIndex = colModel.getColumnIndexAtX(mouseEvent.getX());
		// getColumnIndexAtX gives -1 when the click lies past the last column, so nothing is
		// sorted and the direction is not flipped.
		if (vColumnIndex == -1) {
			return;
		}

		// sort using the selected column, alternate directions
		SearchResultTableModel tableModel = (SearchResultTableModel) table.getModel();
		sortAllRowsBy(tableModel, vColumnIndex, ascending);
		// The flag is shared by both columns, so after sorting column 0 ascending, a first click
		// on column 1 sorts it descending.
		ascending = ascending == true ? false : true;
	}

	public void sortAllRowsBy(SearchResultTableModel tableModel, int colIndex,
			boolean ascending) {

		// This must be assigned before sorting, because compare dereferences myModel for column 1.
		this.myModel = tableModel;
		List<Mo> data = tableModel.getModelData();
		// The list returned by getModelData is the model's live row list, so the table rows are
		// reordered with no copy.
		Collections
				.sort(data, new ColumnSorter(colIndex, ascending));

		// notify listeners of update
		tableModel.fireTableStructureChanged();
	}

	/**
	 * Compares MOs by LDN (column 0) or by the displayed attribute value (column 1).
	 */
	public class ColumnSorter implements Comparator<Mo> {
		int colIndex;
		boolean ascending;

		ColumnSorter(int colIndex, boolean ascending) {
			this.colIndex = colIndex;
			this.ascending = ascending;
		}

		public int compare(Mo a, Mo b) {
			String v1 = a.getLdn();
			String v2 = b.getLdn();
			
			int result = 0;

			if (colIndex == 0) {
				if (ascending) {
					result = v1.compareTo(v2);
				} else {
					result =  -1 * v1.compareTo(v2);
				}
			} else if (colIndex == 1) { // Wanted attribute col
				String aAttrName = myModel.getAttrName();
				// Without a chosen attribute, every pair compares equal. Collections.sort is
				// stable, so the row order stays unchanged.
				if (aAttrName == null || aAttrName.length()<= 0) {
					return 0;
				}
				String attr1 = "";
				String attr2 = "";
				// Only rows the table has already rendered have an entry in this cache. Unrendered
				// rows give null here.
				attr1 = myModel.getMoAttrMap().get(a);
				attr2 = myModel.getMoAttrMap().get(b);
				// Missing values are sorted last.
				if(attr1 == null && attr2 == null) {
					return 0;
				} else if(attr1 == null) {
					return 1;
				} else if(attr2 == null) {
					return -1;
				}
				
				if (ascending) {
					result = attr1.compareTo(attr2);
				} else {
					result = -1 * attr1.compareTo(attr2);
				}
			}
			// Any column index other than 0 or 1 leaves result at 0, so all rows compare equal.
			return result;
		}
	}
}
