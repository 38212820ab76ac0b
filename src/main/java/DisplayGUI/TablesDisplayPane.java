/*
 * Lists rows of strings in a table under a title label. Rows come from one of two listings:
 * listISObjects takes one module's IS object names, and listTestResults takes the selected
 * parameter's values for every module in the display pane. Each listing builds a header row
 * followed by one row per entry, then passes them to showRows. showRows keeps the rows and title
 * as shared state and hands the rows to the table adapter. The Spreadsheet button reads that same
 * state, so it always shows the latest listing.
 */
package DisplayGUI;

import ZenveRio.SCTDBInfo;

import guiUtilities.SpreadsheetViewer;
import guiUtilities.myTableAdapter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * The tables pane lists the values of the modules in the display, or the IS objects of one
 * module, in a table; "Spreadsheet..." opens the same rows in a SpreadsheetViewer.
 */
public class TablesDisplayPane extends JPanel implements ActionListener, displayParams {

    private gui               guiControl;
    private myTableAdapter    tableAdapter;
    private JTable            table;
    private JLabel            titleLabel;
    private JButton           spreadsheetButton;
    /**
     * Element 0 is the header row of column names and each later element is one String[] row. A
     * new listing replaces the whole vector rather than editing it.
     */
    private Vector            rows  = new Vector();   // the rows as given to the table
    private String            title = "";
    private SpreadsheetViewer spreadsheetViewer;

    /**
     * Construction.
     */
    public TablesDisplayPane(gui runControl) {
        guiControl = runControl;
        setLayout(new BorderLayout());
        setBackground(backgroundColor);
        setBorder(new TitledBorder(null, "Tables", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, displayScaleFont, darkBlueColor));

        titleLabel = new JLabel(" ");
        titleLabel.setFont(displayTextFont);
        titleLabel.setForeground(darkBlueColor);
        add(titleLabel, BorderLayout.NORTH);

        tableAdapter = new myTableAdapter();
        table = new JTable(tableAdapter);
        table.setFont(displayScaleFont);
        // With auto-resize off, the widths set in showRows are kept, and a wide 13-column listing
        // scrolls sideways instead of being squeezed into the pane.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JScrollPane tableScrollPane = new JScrollPane(table);
        tableScrollPane.setPreferredSize(new Dimension(280, 600));
        add(tableScrollPane, BorderLayout.CENTER);

        spreadsheetButton = new JButton("Spreadsheet...");
        spreadsheetButton.setFont(displayScaleFont);
        spreadsheetButton.addActionListener(this);
        JPanel buttonPane = new JPanel();
        buttonPane.setBackground(backgroundColor);
        buttonPane.add(spreadsheetButton);
        add(buttonPane, BorderLayout.SOUTH);
    }

    /**
     * List the module's IS objects on the chosen server.
     * @param cell The module's cell.
     */
    public void listISObjects(ModuleCell cell) {
        Vector newRows = new Vector();
        Vector names   = guiControl.isInterface.getObjectNames(cell.getSerialNo());

        // The header row goes first, because the adapter and the spreadsheet take the column names
        // from row 0.
        newRows.addElement(new String[] {"Module", "IS Object"});
        for (int i = 0; i < names.size(); i++) {
            newRows.addElement(new String[] {cell.getSerialNo(), (String) names.elementAt(i)});
        }
        showRows("IS objects of " + cell.getSerialNo(), newRows);
    }

    /**
     * List every module in the display with its value(s) of the selected parameter of the loaded
     * test (status 3) or of its latest SCTDB test (status 4).
     */
    public void listTestResults() {
        int    status    = guiControl.displayStatus.getStatus();
        int    testIndex = (status == 3) ? guiControl.testDataInterface.getTestIndex()
                                         : guiControl.sctdbDataInterface.getTestIndex();
        int    parameter = guiControl.selectorPane.getDisplayParameterIndex();
        Vector newRows   = new Vector();

        // Outside test data and SCTDB modes, before a test is chosen, or with no parameter
        // selected, the table is cleared and the title is blanked.
        if ((status != 3 && status != 4) || testIndex == -1 || parameter < 0) {
            showRows("", newRows);
            return;
        }
        // Test status, defects and the module IV values are module values, the rest chip values.
        boolean moduleValues = (parameter < 2 || testIndex == 11);
        String  parameterName = guiControl.selectorPane.getDisplayParameter();
        String[] names = new String[moduleValues ? 2 : 13];
        names[0] = "Module";
        if (moduleValues) {
            names[1] = parameterName;
        } else {
            for (int i = 0; i < 12; i++) {
                // Each chip column is named after its chipDBnames entry with the last character
                // removed.
                names[1 + i] = SCTDBInfo.chipDBnames[i].substring(0, SCTDBInfo.chipDBnames[i].length() - 1);
            }
        }
        newRows.addElement(names);

        // Rows follow the order in which the display pane's cells were added.
        Vector cells = guiControl.displayPane.getCells();
        for (int i = 0; i < cells.size(); i++) {
            ModuleCell cell   = (ModuleCell) cells.elementAt(i);
            String[]   row    = new String[names.length];
            String[]   values = null;
            try {
                values = guiControl.displayPane.getValues(cell);
            } catch (Exception e) {
                System.err.println("Cannot read the values of " + cell.getSerialNo() + ": " + e.toString());
            }
            row[0] = cell.getSerialNo();
            // A value is copied only when the returned array's length equals the number of value
            // columns. For example, 12 chip values fill 12 columns. A null result, a failed read,
            // a length mismatch or a null entry leaves the cell as an empty string.
            for (int j = 1; j < row.length; j++) {
                row[j] = (values != null && values.length == row.length - 1 && values[j - 1] != null)
                        ? values[j - 1] : "";
            }
            newRows.addElement(row);
        }
        // Status 3 names the loaded test, and status 4 adds "Latest " before the SCTDB test name.
        String source = (status == 3) ? SCTDBInfo.sctdaqNormalTestNames[testIndex]
                                      : "Latest " + SCTDBInfo.sctdaqDBTestNames[testIndex];
        showRows(source + ": " + parameterName, newRows);
    }

    private void showRows(String newTitle, Vector newRows) {
        title = newTitle;
        rows  = newRows;
        // An empty title is shown as one space, so the label still holds a line of text.
        titleLabel.setText(title.length() == 0 ? " " : title);
        tableAdapter.reTable(rows);
        // The serial numbers get the first column's width in full.
        for (int i = 0; i < table.getColumnCount(); i++) {
            // Column 0 holds serial numbers and is 110 wide; every value column is 70.
            table.getColumnModel().getColumn(i).setPreferredWidth((i == 0) ? 110 : 70);
        }
    }

    /**
     * "Spreadsheet..." shows the listed rows in the spreadsheet viewer.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == spreadsheetButton) {
            // The viewer is created on the first click and reused after that. Each click passes it
            // the current rows and title.
            if (spreadsheetViewer == null) {
                spreadsheetViewer = new SpreadsheetViewer();
            }
            spreadsheetViewer.updateResultTable(rows, title);
        }
    }
}
