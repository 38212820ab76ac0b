/*
 * Shows rows of results in a table, with a title, and saves them to a file the user chooses. The
 * constructor builds the table once through createTable(), which also creates the table's model.
 * updateResultTable() then loads new rows into that same model and shows the window. Selecting a
 * row records its index, the save button writes the model through DaveUtils, and the "Create
 * Report" button hides the window.
 */
package guiUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <p>Title: SpreadsheetViewer</p>
 *
 * <p>Description: Tabulated test results.</p>
 *
 */

public class SpreadsheetViewer extends JFrame implements ActionListener, ListSelectionListener {
    /**
     * Index of the last row selected, updated only when a selection has finished.
     */
    int selectedRow = 0;
    JButton saveButton;
    JButton closeButton;
    JLabel title;
    JScrollPane tableAggregate;
    JTable table;
    /**
     * Created in createTable() and used as the JTable's model, so reTable() in updateResultTable()
     * changes what the table shows.
     */
    myTableAdapter resultTable;

    public SpreadsheetViewer() {
        super("Spreadsheet");

        JPanel contents = new JPanel();
        contents.setLayout(new BoxLayout(contents, BoxLayout.Y_AXIS));

        // Add blank space before
        contents.add(Box.createRigidArea(new Dimension(0, 15)));

        // Add the title of this test
        title = new JLabel("Title", SwingConstants.CENTER);
        title.setFont(new Font("SansSerif", Font.BOLD, 14));
        title.setForeground(Color.blue);
        title.setAlignmentX(Component.CENTER_ALIGNMENT);
        contents.add(title);

        // Add the table containing the test results
        tableAggregate = createTable();
        tableAggregate.setBorder(new BevelBorder(BevelBorder.LOWERED));
        contents.add(tableAggregate);

        contents.add(Box.createRigidArea(new Dimension(0, 5)));

        // Add a horizontal panel for the save and close buttons
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
        buttonPane.add(Box.createHorizontalGlue());
        saveButton = new JButton("Save Spreadsheet");
        saveButton.addActionListener(this);
        buttonPane.add(saveButton);

        buttonPane.add(Box.createHorizontalGlue());

        // Starts disabled; clicking it when enabled only hides the window.
        closeButton = new JButton("Create Report");
        closeButton.setEnabled(false);
        closeButton.addActionListener(this);
        buttonPane.add(closeButton);

        contents.add(buttonPane);
        this.setContentPane(contents);
        this.pack();
    }

    /**
     * Reuses the table and model built by the constructor rather than making a new table for each
     * set of results.
     */
    public void updateResultTable(Vector resultsTableData, String theTitle) {
        title.setText(theTitle);
        resultTable.reTable(resultsTableData);
        setVisible(true);
    }

    public Insets getInsets() {
        return new Insets(20, 20, 20, 20);
    }

    /**
     * If building the table throws, the error is printed and an empty scroll pane is returned, so
     * the window still opens.
     */
    public JScrollPane createTable() {
        JScrollPane tableAggregate = new JScrollPane();
        try {
            // Create the table
            resultTable = new myTableAdapter();
            table = new JTable(resultTable);
            table.setPreferredScrollableViewportSize(new Dimension(800, 150));
            // Add a table listener to see which single record has been selected
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            ListSelectionModel tableSelectionModel = table.getSelectionModel();
            tableSelectionModel.addListSelectionListener(this);
            // Create the scrollable viewport
            tableAggregate = new JScrollPane(table);
        } catch (Exception e) {
            System.out.println("Error " + e.toString());
        }
        return tableAggregate;
    }


    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        if (source == saveButton) {
            // Saving is skipped when the model holds no records, so no empty file is created.
            if (resultTable.recordCount == 0)
                return;
            JFileChooser theFileChooser = new JFileChooser();
            // A cancelled dialog writes nothing.
            int result = theFileChooser.showSaveDialog(this);
            if (result == JFileChooser.APPROVE_OPTION) {
                File theFile = theFileChooser.getSelectedFile();
                DaveUtils.writeTXT(theFile, resultTable);
            }
            return;
        } else if (source == closeButton) {
            this.setVisible(false);
        }
    }

    /**
     * Events sent while a selection is still changing are ignored, so dragging across rows records
     * only the row where the drag ends. Clearing the selection keeps the previous row.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Respond to selections being made in the table. Here we can only select one row at a time
        if (e.getValueIsAdjusting()) return;
        ListSelectionModel theSelectionModel = (ListSelectionModel) e.getSource();
        if (!theSelectionModel.isSelectionEmpty()) {
            selectedRow = theSelectionModel.getMinSelectionIndex();
        }
    }
}
