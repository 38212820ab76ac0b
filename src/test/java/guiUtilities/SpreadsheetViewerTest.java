/*
 * Drives a SpreadsheetViewer on the event thread. The first vector in the data becomes the column
 * header and the rest become table rows. The save button opens a file chooser, and approving it
 * writes the rows tab-separated. Tests find the chooser through SwingSearch with a timeout and
 * dispose the viewer after each test.
 */
package guiUtilities;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class SpreadsheetViewerTest {
    /**
     * Created on the event thread by show and disposed by close after each test.
     */
    private SpreadsheetViewer viewer;

    private void show(Vector data) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            viewer = new SpreadsheetViewer();
            viewer.updateResultTable(data, "Results");
        });
    }

    private static Vector row(String... s) {
        return new Vector(Arrays.asList(s));
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> viewer.dispose());
    }

    @Test
    public void shownRowsAreSavedTabSeparated() throws Exception {
        show(new Vector(Arrays.asList(row("Module", "Value"), row("20220040200001", "1.5"), row("20220040200002", "2"))));
        // Three vectors give two rows, because the first one became the header.
        assertEquals(2, viewer.table.getModel().getRowCount());
        assertEquals("20220040200002", viewer.table.getModel().getValueAt(1, 0));

        File out = new File(System.getProperty("java.io.tmpdir"), "spreadsheet-test.txt");
        out.delete();
        // invokeLater rather than invokeAndWait, because the chooser is modal and the call would
        // not return until it is answered.
        SwingUtilities.invokeLater(() -> viewer.saveButton.doClick());
        Window dialog = SwingSearch.showing(JFileChooser.class, 5000);
        assertNotNull("no file chooser", dialog);
        JFileChooser chooser = SwingSearch.find(dialog, JFileChooser.class, x -> true);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(out);
            chooser.approveSelection();
        });
        // writeTXT runs on the event thread once the chooser has returned
        for (int i = 0; i < 100 && !(out.exists() && Files.readAllLines(out.toPath()).size() == 3); i++)
            Thread.sleep(50);
        assertEquals(Arrays.asList("Module\tValue", "20220040200001\t1.5", "20220040200002\t2"),
                     Files.readAllLines(out.toPath()));
        out.delete();
    }

    @Test
    public void emptyTableIsNotSaved() throws Exception {
        show(new Vector(Arrays.asList(row("Module", "Value"))));
        SwingUtilities.invokeLater(() -> viewer.saveButton.doClick());
        // This empty task waits until the queued click has run, so the short search below starts
        // after the click.
        SwingUtilities.invokeAndWait(() -> { });
        Window dialog = SwingSearch.showing(JFileChooser.class, 300);
        // Any chooser found is disposed before the assertion, so a failure does not leave a modal
        // window open for later tests.
        if (dialog != null) dialog.dispose();
        assertNull("a file chooser opened", dialog);
    }
}
