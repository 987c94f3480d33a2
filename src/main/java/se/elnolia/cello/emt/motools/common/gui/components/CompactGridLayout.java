/*
 * Places a container's children in a grid with a fixed number of columns, filled row by row, where
 * each column is as wide as its widest child and each row as tall as its tallest. getRowColSizes
 * recomputes the shared numberOfRows, rowHeights and columnWidths fields from the current
 * children, and layoutContainer, minimumLayoutSize and preferredLayoutSize each call it before
 * reading them. The two size methods differ only in using minimum or preferred child sizes.
 */
package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class CompactGridLayout implements LayoutManager {
	private final int horisontalGap;
	private final int verticalGap;
	private final int numberOfColumns;
	private int numberOfRows = 0;
	private final int [] columnWidths;
	private int [] rowHeights = null;
	
	public CompactGridLayout ( int columns, int horisontalGap, int verticalGap) {
		if (columns < 1) {
			throw new IllegalArgumentException("Invalid number of columns");
		}
		numberOfColumns = columns;
		this.horisontalGap = horisontalGap;
		this.verticalGap = verticalGap;
		columnWidths = new int [columns];
	}
	
	@Override
	public void addLayoutComponent(String name, Component comp) {
		// no-op
	}

	private void getRowColSizes (boolean min, Container parent) {
		int comp = 0; //Component handle in container
		Component component = null;
		Dimension d = null;
		int numberOfComponents = parent.getComponentCount();
		// Ceiling division, so a partial last row still counts: 7 children in 3 columns give
		// (7+2)/3 = 3 rows.
		numberOfRows = (numberOfComponents + numberOfColumns - 1) / numberOfColumns;
		rowHeights = new int [numberOfRows];
		for (int row = 0; row < numberOfRows; row ++) {
			rowHeights[row] = 0;
		}
		for (int col = 0; col < numberOfColumns; col ++) {
			columnWidths[col] = 0;
		}
		for (int row = 0; row < numberOfRows; row ++) {
			// The comp bound stops the partly filled last row, so with 7 children and 3 columns
			// row 2 holds only one child.
			for (int col = 0; col < numberOfColumns && comp < numberOfComponents; col ++) {
				component = parent.getComponent(comp ++);
				if (min) {
					d = component.getMinimumSize();
				}
				else {
					d = component.getPreferredSize();
				}
				rowHeights[row] = Math.max(rowHeights[row], d.height);
				columnWidths[col] = Math.max(columnWidths[col], d.width);
			}
		}
	}
	
	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int comp = 0; //Component handle in container
		Component component = null;
		int numberOfComponents = parent.getComponentCount();
		getRowColSizes(false, parent);
		Dimension parentSize = parent.getSize();
		int w = 0;
		int h = 0;
		int x = 0;
		// A gap precedes the first row and, below, the first column, matching the n gaps the size
		// methods add for n rows or columns.
		int y = insets.top + verticalGap;
		for (int row = 0; row < numberOfRows; row ++) {
			x = insets.left + horisontalGap;
			for (int col = 0; col < numberOfColumns && comp < numberOfComponents; col ++) {
				w = columnWidths[col];
				// The cell is clipped to the room left before the right inset and kept at 0 or
				// more, while x below still advances by the full column width so later columns
				// stay aligned.
				w = Math.min(w, parentSize.width - insets.right-x);
				w = Math.max(w,0);
				h = rowHeights[row];
				h = Math.min(h, parentSize.height-insets.bottom-y);
				h = Math.max(h,0);
				component = parent.getComponent(comp ++);
				component.setBounds(x,y,w,h);
				x += (columnWidths[col] + horisontalGap);
			}
			y += (rowHeights[row] + verticalGap);
		}
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		getRowColSizes(true, parent);
		int h = addElements(rowHeights) + insets.top + insets.bottom + (numberOfRows * verticalGap);
		int w = addElements(columnWidths) + insets.left + insets.right + (numberOfColumns * horisontalGap);
		return new Dimension(w,h);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		getRowColSizes(false, parent);
		int h = addElements(rowHeights) + insets.top + insets.bottom + (numberOfRows * verticalGap);
		int w = addElements(columnWidths) + insets.left + insets.right + (numberOfColumns * horisontalGap);
		return new Dimension(w,h);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		// no-op
	}
	
	/**
	 * The null check covers rowHeights before any sizing call has created it.
	 */
	private final int addElements (int [] array) {
		int s = 0;
		if (array != null) {
			for (int i = 0; i < array.length; i ++) {
				s += array[i];
			}
		}
		return s;
	}
}
