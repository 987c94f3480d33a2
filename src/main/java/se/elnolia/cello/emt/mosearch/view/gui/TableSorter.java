package se.elnolia.cello.emt.mosearch.view.gui;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * 
 * This class is a "semi-generic" sorter. It presents a model that is identical
 * to the model it's constructed with. When asked for data, it gets the data
 * from its model, then organizes the indexes according to the sorting rules.
 * 
 * Only one column can be selected at a time for sorting. To have finer grain
 * sorting, you need to create a comparator which works on multiple fields. The
 * index sorter used is a shuttle sort.
 * 
 */
public class TableSorter extends TableMap
{
    private static final long   serialVersionUID = 8248278902025910748L;
    /**
     * Maps each view row to a model row: index[viewRow] is the model row shown there. Its length
     * must equal the model's row count, or checkTheModel warns.
     */
    int[]                       index;
    /**
     * Model column numbers compared in order. Earlier entries take priority. sortByColumn always
     * leaves exactly one entry.
     */
    Vector<Integer>             sortingColumn    = new Vector<Integer>();
    boolean                     ascend           = true;
    /**
     * Number of compare(int, int) calls since the last doSort.
     */
    int                         compare;

    public TableSorter()
    {
        // Stays empty until setModel is called.
        index = new int[0]; // for consistency
    }

    public TableSorter(TableModel m)
    {
        setModel(m);
    }

    public void setModel(TableModel m)
    {
        super.setModel(m);
        // Runs after super.setModel so the row count comes from the new model. Any earlier sort
        // order is dropped.
        reallocateIndex();
    }

    // helper for sorting, using class of column #col.
    public int compareRowsByColumn(int r1, int r2, int col)
    {
        // Picks the comparison from the column's declared class, not from each value's class. A
        // value not of that class fails its cast with ClassCastException.
        Class columnClass = tmodel.getColumnClass(col);
        TableModel data = tmodel;

        // Check for nulls.

        Object obj1 = data.getValueAt(r1, col);
        Object obj2 = data.getValueAt(r2, col);

        // If both values are null, return 0.
        if (obj1 == null && obj2 == null)
        {
            return 0;
        }
        else if (obj1 == null)
        { // Define null less than everything.
            return -1;
        }
        else if (obj2 == null)
        {
            return 1;
        }

        // Matches classes that extend Number directly, such as Integer, Long, Double and
        // BigDecimal. A column declared as Number itself falls through to the toString comparison.
        if(columnClass.getSuperclass() == Number.class){
              return compareNumber(data, r1, r2, col);
        }else if (columnClass == Date.class){
            return compareDate(data, r1, r2, col);
        }
        else if (columnClass == String.class){
            return compareString(data, r1, r2, col);
        }
        else if (columnClass == Boolean.class){
            return compareBoolean(data, r1, r2, col);
        }
        else{
            return compareObject(data, r1, r2, col);
        }
        
    }

    private int compareNumber( TableModel data, int r1, int r2, int col )
    {
        Number num1 = (Number) data.getValueAt(r1, col);
        // Comparing doubles lets mixed numeric types in one column compare by value, e.g. Integer
        // 3 against Double 2.5.
        double dv1 = num1.doubleValue();

        Number num2 = (Number) data.getValueAt(r2, col);
        double dv2 = num2.doubleValue();
        if (dv1 < dv2)
        {
            return -1;
        }
        else if (dv1 > dv2)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    private int compareDate( TableModel data, int r1, int r2, int col )
    {
        Date d1 = (Date) data.getValueAt(r1, col);
        long num1 = d1.getTime();
        Date d2 = (Date) data.getValueAt(r2, col);
        long num2 = d2.getTime();
        if (num1 < num2)
        {
            return -1;
        }
        else if (num1 > num2)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    private int compareString( TableModel data, int r1, int r2, int col )
    {
        String str1 = (String) data.getValueAt(r1, col);
        String str2 = (String) data.getValueAt(r2, col);
        // Case-sensitive comparison by character code, so "Z" sorts before "a". The result is
        // reduced to -1, 0 or 1.
        int results = str1.compareTo(str2);
        if (results < 0)
        {
            return -1;
        }
        else if (results > 0)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    private int compareBoolean( TableModel data, int r1, int r2, int col )
    {
        Boolean bool1 = (Boolean) data.getValueAt(r1, col);
        boolean bo1 = bool1.booleanValue();
        Boolean bool2 = (Boolean) data.getValueAt(r2, col);
        boolean bo2 = bool2.booleanValue();
        if (bo1 == bo2)
        {
            return 0;
        }
        else if (bo1 == true)
        {// Define false < true
            return 1;
        }
        else
        { // bo1 is false
            return -1;
        }
    }

    private int compareObject( TableModel data, int r1, int r2, int col )
    {
        Object val1 = data.getValueAt(r1, col);
        // Compares the text form, so values whose text is 10 and 9 order as "10" < "9".
        String s1 = val1.toString();
        Object val2 = data.getValueAt(r2, col);
        String s2 = val2.toString();
        int results = s1.compareTo(s2);
        if (results < 0)
        {
            return -1;
        }
        else if (results > 0)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * 
     * Compares two model rows by each sorting column in turn, honouring the
     * current sort direction. Counts the number of compares made.
     * 
     */

    public int compare(int r1, int r2)
    {
        compare++;
       

        for (int level = 0; level < sortingColumn.size(); level++)
        {
            Integer col = sortingColumn.elementAt(level);
            int results = compareRowsByColumn(r1, r2, col);
            // Later columns only break ties. Negating is safe because results are limited to -1, 0
            // or 1.
            if (results != 0)
                return ascend ? results : -results;
        }
        return 0;
    }

    // Resets the mapping to the identity order of the model rows.
    public void reallocateIndex()
    {
        int rows = tmodel.getRowCount();
        index = new int[rows];
        for (int r = 0; r < rows; r++)
        {
            index[r] = r;
        }
    }

    /**
     * Any model change resets the rows to model order before listeners hear of it, so the view is
     * unsorted until the next sort.
     */
    public void tableChanged( TableModelEvent event )
    {
        reallocateIndex();
        super.tableChanged(event);
    }

    public void checkTheModel()
    {
        // Only warns. If the model shrank, a stale index can still make getValueAt throw
        // ArrayIndexOutOfBoundsException.
        if (index.length != tmodel.getRowCount())
        {
            System.err.println("Sorter is not informed of a change in model.");
        }
    }

    public void doSort( Object sender )
    {
        checkTheModel();
        compare = 0;
        // The clone is the source and index receives the sorted result. Both must start with the
        // same contents.
        shuttlesort(index.clone(), index, 0, index.length);
    }

    // Simple n^2 sort, swapping rows whose compare yields -1.
    public void num2sort()
    {
        for (int m = 0; m < getRowCount(); m++)
        {
            for (int n = m + 1; n < getRowCount(); n++)
            {
                // Swaps when row m compares below row n, so the greater row ends up first. This
                // reverses the order given by compare and is not stable.
                if (compare(index[m], index[n]) == -1)
                {
                    swap(m, n);
                }
            }
        }
    }
    
    /**
     * A merge sort of the index array. It requires twice the space of an
     * in-place algorithm and makes NlogN assigments shuttling the values
     * between the two arrays. Unlike qsort, it is stable.
     */
    public void shuttlesort(int from[], int to[], int low, int high)
    {
        // Each call sorts both halves into from, using to as scratch, then merges into to.
        // Example: low=0, high=5 gives halves [0,2) and [2,5).
        if (high - low < 2)
        {
            return;
        }
        int middle = (low + high) / 2;
        shuttlesort(to, from, low, middle);
        shuttlesort(to, from, middle, high);

        int p = low;
        int q = middle;

        /* This is an optional short-cut; at each recursion */
        /* check to see if elements in this subset are */
        /* already ordered. If so, no further comparisons */
        /* needed; the sub-array can just be copied. The */
        /* array must be copied rather than assigned otherwise */
        /* sister calls in the recursion might get out of sinc. */
        /* When the number of elements is three they are partitioned */
        /* so that the first set, [low, mid), has one element and */
        /* and the second, [mid, high), has two. We skip the optimisation */
        /* when the number of elements is three or less as the first */
        /* compare in the normal merge will produce the same sequence */
        /* of steps. */

        
        if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0)
        {
            for (int i = low; i < high; i++)
            {
                to[i] = from[i];
            }
            return;
        }

        // A normal merge.

        for (int i = low; i < high; i++)
        {
            // Ties take the left element, which keeps equal rows in their earlier order.
            if (q >= high || (p < middle && compare(from[p], from[q]) <= 0))
            {
                to[i] = from[p++];
            }
            else
            {
                to[i] = from[q++];
            }
        }
    }

    public void swap(int i, int j)
    {
        int tmp = index[i];
        index[i] = index[j];
        index[j] = tmp;
    }

    // The mapping only affects the contents of the data rows.
    // Pass all requests to these rows through the mapping array: "index".

    public Object getValueAt(int aRow, int aColumn)
    {
        checkTheModel();
        // aRow is a view row and is translated to the model row through index.
        return tmodel.getValueAt(index[aRow], aColumn);
    }

    public void setValueAt(Object aValue, int aRow, int aColumn)
    {
        checkTheModel();
        tmodel.setValueAt(aValue, index[aRow], aColumn);
    }

    public void sortByColumn(int column)
    {
        sortByColumn(column, true);
    }

    public void sortByColumn(int column, boolean ascending)
    {
        ascend = ascending;

        sortingColumn.removeAllElements();
        sortingColumn.addElement(new Integer(column));

        doSort(this);
       
        
        TableModelEvent e = new TableModelEvent(this);
        // Notifies through super so this class's tableChanged does not reset index and discard the
        // sort just made.
        super.tableChanged(e);

    }

    // Add a mouse listener to the Table to trigger a table sort
    // when a column heading is clicked in the JTable.
    public void addMouseListenerToHeaderInTable( JTable t )
    {
        TableSorter tSorter = this;
        final JTable tView = t;
        tView.setColumnSelectionAllowed(false);
        MouseAdapter mouseListener = new MouseAdapter()
        {
            public void mouseClicked( MouseEvent e )
            {
                TableColumnModel columnModel = tView.getColumnModel();
                // Gives -1 when the click is outside every column. The view column is converted
                // because columns may have been reordered.
                int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                int column = tView.convertColumnIndexToModel(viewColumn);
                // Ignores the second event of a double click, which has a click count of 2.
                if (e.getClickCount() == 1 && column != -1)
                {
                    int shiftPressed = e.getModifiers() & InputEvent.SHIFT_MASK;
                    // A shift-click sorts descending.
                    boolean ascending = (shiftPressed == 0);
                    tSorter.sortByColumn(column, ascending);
                }
            }
        };

        JTableHeader th = tView.getTableHeader();
        th.addMouseListener(mouseListener);
    }

}
