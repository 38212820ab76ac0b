package guiUtilities;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Title: myTableAdapter</p>
 *
 * <p>Description: Table model filled from a Vector whose first element holds the column names and
 * every further element one row.</p>
 *
 */

public class myTableAdapter extends AbstractTableModel {
    /**
     * Number of rows (records) in the table.
     */
    public int recordCount = 0;
    Vector columnNames = new Vector();
    Vector rows = new Vector();

    /**
     * Element 0 of v is the row of column names (a Vector or an array), every further element a
     * row (a Vector or an array). A null or empty v empties the table.
     */
    public void reTable(Vector v) {
        columnNames = new Vector();
        rows = new Vector();
        if (v != null && v.size() > 0) {
            // A row given as a Vector is kept as is, not copied, so later changes to it by the
            // caller show in the table.
            columnNames = toVector(v.elementAt(0));
            for (int i = 1; i < v.size(); i++)
                rows.addElement(toVector(v.elementAt(i)));
        }
        // recordCount always follows rows.size().
        recordCount = rows.size();
        // A structure change, not just a data change, since the number of columns may differ from
        // the last table.
        fireTableStructureChanged();
    }

    /**
     * An array is copied element by element, any other non-null object becomes a one-cell row, and
     * null becomes an empty row.
     */
    private static Vector toVector(Object row) {
        if (row instanceof Vector)
            return (Vector) row;
        Vector theRow = new Vector();
        if (row instanceof Object[]) {
            Object[] items = (Object[]) row;
            for (int i = 0; i < items.length; i++)
                theRow.addElement(items[i]);
        } else if (row != null) {
            theRow.addElement(row);
        }
        return theRow;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(int column) {
        // A column outside the names throws ArrayIndexOutOfBoundsException.
        Object name = columnNames.elementAt(column);
        return name == null ? "" : name.toString();
    }

    /**
     * A row shorter than the column names gives null for the missing cells.
     */
    public Object getValueAt(int row, int column) {
        Vector theRow = (Vector) rows.elementAt(row);
        // Cells beyond the column names are never shown, since getColumnCount follows the names.
        if (column >= theRow.size())
            return null;
        return theRow.elementAt(column);
    }
}
