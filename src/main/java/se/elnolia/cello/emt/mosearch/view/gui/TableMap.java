/*
 * Wraps another TableModel and passes every read, write and query through to it. It also re-fires
 * the wrapped model's change events as its own, so listeners on this wrapper see them. The row and
 * column counts read as zero while no model is set. The remaining delegating methods dereference
 * tmodel, so setModel must run before a table asks for names, classes or cells.
 */
package se.elnolia.cello.emt.mosearch.view.gui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TableMap extends AbstractTableModel implements TableModelListener {

	private static final long serialVersionUID = 281267986860907038L;
	protected TableModel tmodel;

	public TableModel getModel() {
		return tmodel;
	}

	/**
	 * Stops listening to an earlier model, so only the new model's events are forwarded.
	 */
	public void setModel(TableModel m) {
		if (tmodel != null) {
			tmodel.removeTableModelListener(this);
		}
		tmodel = m;
		// m must be non-null. Unlike the counts, registering as a listener dereferences it
		// directly.
		m.addTableModelListener(this);
	}

	public Object getValueAt(int row, int column) {

		return tmodel.getValueAt(row, column);

	}

	public void setValueAt(Object value, int row, int column) {

		tmodel.setValueAt(value, row, column);

	}

	public int getRowCount() {
		return (tmodel == null) ? 0 : tmodel.getRowCount();
	}

	public int getColumnCount() {

		return (tmodel == null) ? 0 : tmodel.getColumnCount();

	}

	public String getColumnName(int column) {

		return tmodel.getColumnName(column);

	}

	public Class getColumnClass(int column) {

		return tmodel.getColumnClass(column);

	}

	public boolean isCellEditable(int r, int c) {

		return tmodel.isCellEditable(r, c);

	}

	public void tableChanged(TableModelEvent event) {
		// The same event object is re-fired, so its source stays the wrapped model, not this map.
		fireTableChanged(event);
	}

}
