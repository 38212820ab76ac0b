/*
 * Drives the main window through its menus, selector lists and cells, and checks cell colours,
 * pixels, the tables pane and the colour scale text. Before each test the is.dir property is
 * pointed at the /is test resources and a window is opened; after each test every window except
 * the shared HTMLViewer is disposed. Swing work runs on the event thread through edt, which blocks
 * and returns a result. Actions that open a modal dialog are started with invokeLater instead, and
 * the test then finds the dialog by title through GuiDriver and presses its buttons. Test data
 * comes either from the summary files under /summaries or from TestDatabase.load.
 */
package DisplayGUI;

import static org.junit.Assert.*;

import ZenveRio.GuiDriver;
import ZenveRio.TestDatabase;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The jobs of the main window, driven through its menus, lists and cells. */
public class GuiTest {
    /**
     * Serial numbers of the two modules whose StrobeDelay summaries most tests open.
     */
    static final String M1 = "20220040200001", M2 = "20220040200002";
    gui g;

    @Before
    public void open() throws Exception {
        System.setProperty("is.dir", new File(getClass().getResource("/is").toURI()).getPath());
        // invokeAndWait makes sure g is built and shown before any test step reads it.
        SwingUtilities.invokeAndWait(() -> { g = new gui(); g.setVisible(true); });
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Dialogs a failing test leaves open are closed here too, so they cannot be found by
            // title in the next test.
            for (Window w : Window.getWindows()) if (w != guiUtilities.HTMLViewer.getInstance()) w.dispose();
        });
    }

    /**
     * The callable runs on the event thread while the caller waits; its result comes back through
     * a one-element array because the lambda cannot assign a local, and a checked exception is
     * rethrown wrapped in a RuntimeException.
     */
    static <T> T edt(Callable<T> c) throws Exception {
        Object[] r = new Object[1];
        SwingUtilities.invokeAndWait(() -> { try { r[0] = c.call(); } catch (Exception e) { throw new RuntimeException(e); } });
        return (T) r[0];
    }

    /**
     * Menu indexes follow the menu bar: 0 is File, 1 is Display and 2 is Preferences, as
     * windowHasPanesAndMenus checks.
     */
    void menu(int menu, int item) throws Exception {
        edt(() -> { g.getJMenuBar().getMenu(menu).getItem(item).doClick(); return null; });
    }

    /** The selector's list holding this entry. */
    JList list(String entry) {
        // Searches every descendant of the selector pane, not only its direct children, and
        // returns the first list whose model holds the entry.
        for (Component c : all(g.selectorPane))
            if (c instanceof JList && entries((JList) c).contains(entry)) return (JList) c;
        throw new AssertionError("No list with " + entry);
    }

    /** Selects an entry of the selector's lists, as a user click does. */
    void select(String entry) throws Exception {
        // Selection is made without scrolling, and the selection listeners react as they do to a
        // user's click.
        edt(() -> { list(entry).setSelectedValue(entry, false); return null; });
    }

    static java.util.List<Component> all(java.awt.Container c) {
        java.util.List<Component> l = new java.util.ArrayList<>();
        // Depth first, each container listed before its own children.
        for (Component k : c.getComponents()) { l.add(k); if (k instanceof java.awt.Container) l.addAll(all((java.awt.Container) k)); }
        return l;
    }

    static java.util.List<Object> entries(JList list) {
        ListModel m = list.getModel();
        java.util.List<Object> l = new java.util.ArrayList<>();
        for (int i = 0; i < m.getSize(); i++) l.add(m.getElementAt(i));
        return l;
    }

    void click(String serialNo) throws Exception {
        edt(() -> {
            // The click lands 5 pixels inside the cell's top-left corner, as a single click with
            // no modifier keys, dispatched straight to the display pane.
            Rectangle b = g.displayPane.getCell(serialNo).getBounds();
            g.displayPane.dispatchEvent(new MouseEvent(g.displayPane, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, b.x + 5, b.y + 5, 1, false));
            return null;
        });
    }

    /**
     * GuiDriver.report takes a Runnable for the action that opens a report, so the checked
     * exceptions of click are wrapped here.
     */
    Runnable clicking(String serialNo) {
        return () -> { try { click(serialNo); } catch (Exception e) { throw new RuntimeException(e); } };
    }

    void openTestData(String... names) throws Exception {
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++)
            files[i] = new File(getClass().getResource("/summaries/" + names[i] + ".txt").toURI());
        edt(() -> { g.openTestData(files); return null; });
    }

    void chooseSCTDBTest(String name) throws Exception {
        TestDatabase.load();
        // Display item 3 is "SCTDB Data", which opens a modal dialog; invokeLater keeps this
        // thread free to find and answer that dialog.
        SwingUtilities.invokeLater(() -> g.getJMenuBar().getMenu(1).getItem(3).doClick());
        Window w = GuiDriver.window("SCTDB Data");
        edt(() -> { GuiDriver.find((java.awt.Container) w, JComboBox.class, null).setSelectedItem(name); return null; });
        GuiDriver.click((java.awt.Container) w, "OK");
        // Polls until the display status shows SCTDB mode, so the choice has been applied before
        // the test reads colours.
        GuiDriver.waitFor("SCTDB mode", () -> g.displayStatus.getStatus() == 4);
        // An empty call on the event thread returns only after events queued before it have run.
        edt(() -> null);
    }

    Color color(String serialNo) {
        return g.displayPane.getCell(serialNo).getColor();
    }

    Color scale(double value) {
        return g.colorScalePane.getColorScale().getColor(value);
    }

    String[] row(int r) throws Exception {
        return edt(() -> {
            TableModel m = GuiDriver.find(g.tablesDisplayPane, JTable.class, null).getModel();
            String[] s = new String[m.getColumnCount()];
            // A negative r reads the column names in place of a row; the cells are read as
            // Strings.
            for (int c = 0; c < s.length; c++) s[c] = r < 0 ? m.getColumnName(c) : (String) m.getValueAt(r, c);
            return s;
        });
    }

    Color pixel(int x, int y) throws Exception {
        return edt(() -> {
            // Paints the pane into an off-screen RGB image, so the pixel reflects what the pane
            // draws, whatever covers it on screen.
            BufferedImage img = new BufferedImage(g.displayPane.getWidth(), g.displayPane.getHeight(), BufferedImage.TYPE_INT_RGB);
            g.displayPane.paint(img.getGraphics());
            return new Color(img.getRGB(x, y));
        });
    }

    @Test
    public void windowHasPanesAndMenus() throws Exception {
        // The selector pane lies left of the display, the tables pane to its right and the colour
        // scale below it.
        JMenuBar bar = g.getJMenuBar();
        assertEquals(Arrays.asList("File", "Display", "Preferences"),
                Arrays.asList(bar.getMenu(0).getText(), bar.getMenu(1).getText(), bar.getMenu(2).getText()));
        assertEquals("Open Test Data...", bar.getMenu(0).getItem(0).getText());
        assertEquals("SCTDB Data", bar.getMenu(1).getItem(3).getText());
        assertEquals(4, bar.getMenu(2).getItemCount());
        int x = SwingUtilities.convertPoint(g.displayPane, 0, 0, g).x;
        assertTrue(SwingUtilities.convertPoint(g.selectorPane, 0, 0, g).x < x);
        assertTrue(SwingUtilities.convertPoint(g.tablesDisplayPane, 0, 0, g).x > x);
        assertTrue(SwingUtilities.convertPoint(g.colorScalePane, 0, 0, g).y > SwingUtilities.convertPoint(g.displayPane, 0, 0, g).y);
        assertTrue(g.displayPane.isShowing() && g.colorScalePane.isShowing());
    }

    @Test
    public void displayModesSetListsAndScale() throws Exception {
        // Each Display mode sets the selector's parameter and option; with no test loaded, test
        // data mode has no parameter and no scale.
        menu(1, 0);
        assertEquals("Module Group", g.selectorPane.getDisplayParameter());
        assertEquals("Add to Group 1", g.selectorPane.getOption());
        assertEquals(Color.ORANGE, scale(0));
        menu(1, 1);
        assertEquals("Raw Data", g.selectorPane.getDisplayParameter());
        assertEquals("List Data objects", g.selectorPane.getOption());
        assertEquals("Number of IS data objects", g.colorScalePane.scaleDescription);
        menu(1, 2);  // no test loaded
        assertNull(g.selectorPane.getDisplayParameter());
        assertEquals("Test Report", g.selectorPane.getOption());
        assertNull(g.colorScalePane.getColorScale());
        chooseSCTDBTest("HybDelay");
        assertEquals(4, g.sctdbDataInterface.getTestIndex());
        assertEquals("Test Status", g.selectorPane.getDisplayParameter());
        assertEquals("Test Status", g.colorScalePane.scaleDescription);
    }

    @Test
    public void viewsRedrawModulesAndChips() throws Exception {
        openTestData("FullBypass_20220040200003");
        menu(1, 2);
        // In the module view the whole cell takes its single colour.
        select("Token");  // chips 0 and 1 read 3.0 and 4.0
        Rectangle b = g.displayPane.getCell("20220040200003").getBounds();
        assertEquals(color("20220040200003"), pixel(b.x + 3, b.y + 3));
        select("Chips");
        // In the chip view the two sampled points follow the values of chips 0 and 1, which must
        // give different colours, and the module's corner is left white.
        assertEquals(scale(3.0), pixel(b.x + 16, b.y + 31));
        assertEquals(scale(4.0), pixel(b.x + 36, b.y + 31));
        assertNotEquals(scale(3.0), scale(4.0));
        assertEquals(Color.white, pixel(b.x + 3, b.y + 3));
    }

    @Test
    public void groupsColourCellsOrangeAndCyan() throws Exception {
        openTestData("StrobeDelay_20220040200001", "StrobeDelay_20220040200002");
        menu(1, 0);
        assertEquals(Color.white, color(M1));
        // The chosen option applies to the next click, so M1 joins group 2 (cyan) and M2 group 1
        // (orange).
        select("Add to Group 2");
        click(M1);
        select("Add to Group 1");
        click(M2);
        assertEquals(Color.cyan, color(M1));
        assertEquals(Color.ORANGE, color(M2));
    }

    @Test
    public void isDataColoursByObjectCountAndListsObjects() throws Exception {
        openTestData("StrobeDelay_20220040200001", "StrobeDelay_20220040200002");
        menu(1, 1);  // raw data: 2 scans, M1 2 objects, M2 1
        assertEquals(Color.green, color(M1));
        // M2 has fewer objects than M1, so it takes the scale's colour for one object and not
        // green.
        assertEquals(scale(1), color(M2));
        assertNotEquals(Color.green, color(M2));
        select("Fitted Data");  // 1 scan, M1 1 object, M2 none
        assertEquals(Color.green, color(M1));
        assertEquals(Color.red, color(M2));
        click(M1);
        // Clicking a cell lists its data objects in the table: the serial number, then the object
        // name "1-1." followed by the serial.
        assertArrayEquals(new String[] {M1, "1-1." + M1}, row(0));
        assertEquals(1, GuiDriver.find(g.tablesDisplayPane, JTable.class, null).getRowCount());
        // A raw data server with one scan describes its 0/1 scale too, not with the last mode's text
        menu(1, 0);
        // A fresh directory holding a single RawData object gives a server with one scan; module
        // group mode is entered first so that the previous mode's description differs.
        File one = java.nio.file.Files.createTempDirectory("is").toFile();
        new File(one, "RawData").mkdir();
        new File(one, "RawData/1-1." + M1).createNewFile();
        System.setProperty("is.dir", one.getPath());
        menu(1, 1);
        assertEquals("Number of IS data objects", g.colorScalePane.scaleDescription);
    }

    @Test
    public void testDataColoursListsAndReports() throws Exception {
        TestDatabase.load();
        openTestData("StrobeDelay_20220040200001", "StrobeDelay_20220040200002");
        menu(1, 2);
        // The list holding "Strobe Delay" shows exactly the parameters TestDataInfo keeps for this
        // test type.
        assertEquals(Arrays.asList(TestDataInfo.testParameters[4]), entries(list("Strobe Delay")));
        assertEquals("Test Status", g.colorScalePane.scaleDescription);
        assertEquals(Color.green, color(M1));   // passed
        assertEquals(Color.orange, color(M2));  // problem
        select("Defects");
        assertEquals("Number of defective channels", g.colorScalePane.scaleDescription);
        // M1's summary has 4 defective channels, so its row reads 4 and its cell takes the scale's
        // colour for 4.
        assertArrayEquals(new String[] {M1, "4"}, row(0));
        assertEquals(scale(4), color(M1));
        select("Strobe Delay");
        assertEquals("Strobe Delay", g.colorScalePane.scaleDescription);
        // Column 0 holds the serial number, so column c holds chip c - 1: column 12 is chip 11 of
        // M1, and column 7 is chip 6 of M2, whose chip colour is checked below.
        assertEquals("S1", row(-1)[2]);
        assertEquals("31", row(0)[12]);
        assertEquals("36", row(1)[7]);
        assertEquals(scale(36), g.displayPane.getCell(M2).getChipColor(6));

        // GuiDriver.report runs the click, waits for the report window with this title and returns
        // its page text.
        String page = GuiDriver.report("StrobeDelay test of " + M1, clicking(M1));
        assertTrue(page.contains("Module " + M1) && page.contains("Bond on S3 repaired"));
        // After this option is picked, a click opens the module's summary report in place of the
        // test report.
        select("Module Summary Report");
        page = GuiDriver.report("Summary Report for Module " + M2, clicking(M2));
        assertTrue(page.contains(M2));
    }

    @Test
    public void openTestDataRefusesNonSummariesAndAnotherTestReplacesTheLoadedOne() throws Exception {
        openTestData("StrobeDelay_20220040200001");
        menu(1, 2);
        // A PipelineTest summary is sent together with a raw data object that is not a summary.
        File[] files = {new File(getClass().getResource("/summaries/PipelineTest_20220040200003.txt").toURI()),
                        new File(getClass().getResource("/is/RawData/1-1." + M2).toURI())};
        // invokeLater, because the refusal appears in a modal message box that this thread must
        // answer.
        SwingUtilities.invokeLater(() -> g.openTestData(files));
        Window w = GuiDriver.window("Open Test Data");
        assertEquals("Not read as a test summary: [1-1." + M2 + "]",
                GuiDriver.find((java.awt.Container) w, JOptionPane.class, null).getMessage());
        GuiDriver.click((java.awt.Container) w, "OK");
        edt(() -> null);
        // The PipelineTest summary replaces the loaded StrobeDelay test: its parameters fill the
        // list, M2 gets no cell, and M1 is left with no value.
        assertEquals(3, g.testDataInterface.getTestIndex());
        assertEquals(Arrays.asList(TestDataInfo.testParameters[3]), entries(list("Defective Pipelines")));
        assertNull(g.displayPane.getCell(M2));
        assertEquals(Color.white, color(M1));        // its StrobeDelay summary is dropped
        assertArrayEquals(new String[] {M1, ""}, row(0));
        assertEquals(Color.red, color("20220040200003"));   // failed
    }

    @Test
    public void sctdbDataColoursFromLatestTestAndOpensItsReport() throws Exception {
        TestDatabase.load();
        // addModule reports whether the module was added; both calls must succeed.
        assertTrue(edt(() -> g.addModule(M1) && g.addModule(M2)));
        chooseSCTDBTest("HybRC");
        assertEquals(Color.red, color(M1));         // latest HybRC test 1041 failed
        assertEquals(Color.white, color(M2));       // no HybRC test
        assertArrayEquals(new String[] {M1, "2"}, row(0));
        assertArrayEquals(new String[] {M2, ""}, row(1));
        select("Defects");
        assertArrayEquals(new String[] {M1, "2"}, row(0));
        select("VT50");
        // The value is compared as a number, within 1e-6, since its text form is not fixed.
        assertEquals(75.7, Double.parseDouble(row(0)[1]), 1e-6);
        assertEquals(scale(75.7), g.displayPane.getCell(M1).getChipColor(0));
        String page = GuiDriver.report("ResponseCurve test of " + M1 + " on 2023-03-10 at Oxford",
                clicking(M1));
        assertTrue(page.contains("Test Data"));
    }

    @Test
    public void sctdbTrimmedChannelsAreShownAsTheUntrimmedOnes() throws Exception {
        TestDatabase.load();
        assertTrue(edt(() -> g.addModule(M1)));
        chooseSCTDBTest("HybTrim");
        select("Trimmed Channels");
        // Only the serial number and the first four chips are compared; chip 3 is the one not
        // fully trimmed.
        assertArrayEquals(new String[] {M1, "0", "0", "0", "1"}, Arrays.copyOf(row(0), 5));
        assertEquals(Color.green, g.displayPane.getCell(M1).getChipColor(0));   // "100%"
        assertEquals(Color.red, g.displayPane.getCell(M1).getChipColor(3));     // "<100%"
        // A REAL column prints the same on every refresh
        for (int i = 0; i < 7; i++) {
            // Switching away and back makes the Target column print again each time.
            select("Trim Range");
            select("Target");
            assertEquals("80", row(0)[1]);
        }
        select("Trim Offset");
        // The Trim Offset scale labels the value -20 as "-20.".
        assertEquals("-20.", g.colorScalePane.getColorScale().getLabel("-20"));
    }

    /**
     * Adds a module that must be refused, answers the message box titled title and returns its
     * text; the cell for serialNo must still be absent.
     */
    String refused(String serialNo, String title) throws Exception {
        Boolean[] added = new Boolean[1];
        // addModule shows a modal message before it returns, so it runs through invokeLater, and
        // added stays null until it returns.
        SwingUtilities.invokeLater(() -> added[0] = g.addModule(serialNo));
        Window w = GuiDriver.window(title);
        String message = (String) GuiDriver.find((java.awt.Container) w, JOptionPane.class, null).getMessage();
        GuiDriver.click((java.awt.Container) w, "OK");
        // The result is awaited after OK is pressed, since addModule returns only once the message
        // box closes.
        GuiDriver.waitFor("refusal", () -> added[0] != null);
        assertFalse(added[0]);
        assertNull(g.displayPane.getCell(serialNo));
        return message;
    }

    @Test
    public void addModuleAcceptsModulesOnly() throws Exception {
        TestDatabase.load();
        assertTrue(edt(() -> g.addModule(M1)));
        assertNotNull(g.displayPane.getCell(M1));
        // A known device that is not a module and a serial number missing from the database are
        // refused with different titles and messages.
        assertEquals("20220048200001 is a fhHybrid (not a module)", refused("20220048200001", "Not a module"));
        assertEquals("20229999999999 does not exist in the database!", refused("20229999999999", "No such device"));
    }

    @Test
    public void spreadsheetShowsTheListedRows() throws Exception {
        openTestData("StrobeDelay_20220040200001", "StrobeDelay_20220040200002");
        menu(1, 2);
        // The Spreadsheet window shows the rows listed in the tables pane, with Test Status as its
        // second column.
        GuiDriver.click(g.tablesDisplayPane, "Spreadsheet...");
        Window w = GuiDriver.window("Spreadsheet");
        TableModel m = GuiDriver.find((java.awt.Container) w, JTable.class, null).getModel();
        assertEquals(2, m.getRowCount());
        assertEquals("Test Status", m.getColumnName(1));
        assertEquals(Arrays.asList(M2, "1"), Arrays.asList(m.getValueAt(1, 0), m.getValueAt(1, 1)));
    }

    @Test
    public void preferenceItemsOpenTheirDialogs() throws Exception {
        Preferences.PreferencesInterface p = Preferences.PreferencesInterface.getInstance();
        // Preferences item i opens the dialog for preference i, which shows its description; each
        // dialog is closed and awaited before the next item is clicked.
        for (int i = 0; i < p.getNoPreferences(); i++) {
            // A final copy of i for the lambda.
            int item = i;
            SwingUtilities.invokeLater(() -> g.getJMenuBar().getMenu(2).getItem(item).doClick());
            Window w = GuiDriver.window("Set Preference");
            assertNotNull(GuiDriver.find((java.awt.Container) w, javax.swing.JLabel.class, p.getDescription(i)));
            GuiDriver.click((java.awt.Container) w, "Close");
            GuiDriver.waitFor("dialog closed", () -> !w.isShowing());
        }
    }
}
