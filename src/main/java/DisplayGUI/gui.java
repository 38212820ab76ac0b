package DisplayGUI;

import Preferences.Preference;
import Preferences.PreferencesInterface;
import ZenveRio.GeneralUtilities;
import ZenveRio.SCTDBInfo;
import ZenveRio.SCTDBInterface;

import guiUtilities.HTMLViewer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The main window: the selector pane at the left, the module display in the middle with the
 * colour scale pane under it, the tables pane at the right, and the File, Display and Preferences
 * menus.
 */
public class gui extends JFrame implements ActionListener, displayParams {

    /**
     * Holds the display mode as 1 to 4, in the order of displayModeNames.
     */
    DisplayStatus      displayStatus;
    TestDataInterface  testDataInterface;
    SCTDBDataInterface sctdbDataInterface;
    DisplayPane        displayPane;
    ISInterface        isInterface;
    TablesDisplayPane  tablesDisplayPane;
    ColorScalePane     colorScalePane;
    SelectorPane       selectorPane;

    private JMenuItem   openItem;
    private JMenuItem   addModuleItem;
    private JMenuItem   exitItem;
    /** The display modes, status 1 to 4. */
    private String[]    displayModeNames = {"Module Groups", "IS Data", "Test Data", "SCTDB Data"};
    /**
     * Item i selects display mode i + 1.
     */
    private JMenuItem[] displayItems     = new JMenuItem[displayModeNames.length];
    private JMenuItem[] preferenceItems;
    private JFileChooser chooser;     // kept, so it opens where the last summaries were

    /**
     * Construction: builds the window; it is shown by the caller.
     */
    public gui() {
        super("Module Test Display");

        displayStatus      = new DisplayStatus();
        testDataInterface  = new TestDataInterface();
        sctdbDataInterface = new SCTDBDataInterface();
        isInterface        = new ISInterface();
        selectorPane       = new SelectorPane(this);
        colorScalePane     = new ColorScalePane(this);
        displayPane        = new DisplayPane(this);
        tablesDisplayPane  = new TablesDisplayPane(this);

        // The viewport takes the background colour, so the area not covered by the display matches
        // the panes.
        JScrollPane displayScrollPane = new JScrollPane(displayPane);
        displayScrollPane.getViewport().setBackground(backgroundColor);
        JPanel centrePane = new JPanel(new BorderLayout());
        centrePane.add(displayScrollPane, BorderLayout.CENTER);
        centrePane.add(colorScalePane, BorderLayout.SOUTH);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().setBackground(backgroundColor);
        getContentPane().add(selectorPane, BorderLayout.WEST);
        getContentPane().add(centrePane, BorderLayout.CENTER);
        getContentPane().add(tablesDisplayPane, BorderLayout.EAST);

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        openItem      = addItem(fileMenu, "Open Test Data...");
        addModuleItem = addItem(fileMenu, "Add Module...");
        fileMenu.addSeparator();
        exitItem      = addItem(fileMenu, "Exit");
        menuBar.add(fileMenu);

        JMenu displayMenu = new JMenu("Display");
        for (int i = 0; i < displayModeNames.length; i++) {
            displayItems[i] = addItem(displayMenu, displayModeNames[i]);
        }
        menuBar.add(displayMenu);

        JMenu preferencesMenu = new JMenu("Preferences");
        PreferencesInterface preferences = PreferencesInterface.getInstance();
        // One item per preference; item i opens preference i.
        preferenceItems = new JMenuItem[preferences.getNoPreferences()];
        for (int i = 0; i < preferenceItems.length; i++) {
            preferenceItems[i] = addItem(preferencesMenu, preferences.getDescription(i) + "...");
        }
        menuBar.add(preferencesMenu);
        setJMenuBar(menuBar);

        // Closing the window goes through exit(), so the report viewer is closed before the
        // program ends.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                exit();
            }
        });
        // Sizes the window to its panes. main centres it after this, so the centring uses the real
        // size.
        pack();
    }

    /**
     * Every item reports to actionPerformed, which tells the items apart by event source.
     */
    private JMenuItem addItem(JMenu menu, String name) {
        JMenuItem item = new JMenuItem(name);
        item.setFont(displayScaleFont);
        item.addActionListener(this);
        menu.add(item);
        return item;
    }

    /**
     * Start the program.
     */
    public static void main(String[] args) {
        // The window is built and shown on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                gui mainWindow = new gui();
                mainWindow.setLocationRelativeTo(null);
                mainWindow.setVisible(true);
            }
        });
    }

    /**
     * Handle the menus.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        if (source == openItem) {
            // Created once and kept, so later dialogs open in the last folder used.
            if (chooser == null) {
                chooser = new JFileChooser();
                chooser.setDialogTitle("Open test summaries");
                chooser.setMultiSelectionEnabled(true);
            }
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                openTestData(chooser.getSelectedFiles());
            }
        } else if (source == addModuleItem) {
            String serialNo = JOptionPane.showInputDialog(this, "Module serial number:",
                    "Add Module", JOptionPane.QUESTION_MESSAGE);
            // Null means the dialog was cancelled. Blank input is ignored and the serial number is
            // trimmed.
            if (serialNo != null && serialNo.trim().length() > 0) {
                addModule(serialNo.trim());
            }
        } else if (source == exitItem) {
            exit();
        }
        // These loops run for every menu event; an event from a File item matches none of their
        // entries.
        for (int i = 0; i < displayItems.length; i++) {
            if (source == displayItems[i]) {
                setDisplayMode(i + 1);
            }
        }
        for (int i = 0; i < preferenceItems.length; i++) {
            if (source == preferenceItems[i]) {
                new Preference(this, i);
            }
        }
    }

    /**
     * Load test summary files; their modules join the display.
     * @param files The summary files, one module's test in each.
     */
    public void openTestData(File[] files) {
        // Names of files that could not be read or that addSummary returned null for.
        Vector refused = new Vector();

        // Each file is handled on its own, so one bad file does not stop the others.
        for (int i = 0; i < files.length; i++) {
            String serialNo = null;
            try {
                BufferedReader in = new BufferedReader(new FileReader(files[i]));
                StringBuffer text = new StringBuffer();
                String line;
                while ((line = in.readLine()) != null) {
                    text.append(line).append("\n");
                }
                in.close();
                serialNo = testDataInterface.addSummary(text.toString());
            } catch (Exception e) {
                // Any exception, whether reading or adding, leaves serialNo null, so the file is
                // listed as refused.
                System.err.println("Cannot read " + files[i] + ": " + e.toString());
            }
            if (serialNo == null) {
                refused.addElement(files[i].getName());
            } else {
                displayPane.addModule(serialNo);
            }
        }
        // A new test changes the parameters of the test data mode.
        if (displayStatus.getStatus() == 3) {
            selectorPane.initParamList();
        }
        // Runs even when every file was refused.
        refreshDisplayMode();
        if (refused.size() > 0) {
            JOptionPane.showMessageDialog(this, "Not read as a test summary: " + refused,
                    "Open Test Data", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Add a module to the display when SCTDB knows it as a module; otherwise GeneralUtilities
     * says why it is refused.
     * @param serialNo The module serial number.
     * @return True when the module was added.
     */
    public boolean addModule(String serialNo) {
        boolean ok;
        try {
            // A failed lookup shows the error and returns false; the display is left unchanged.
            ok = GeneralUtilities.itemExists(serialNo);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Cannot look up " + serialNo + " in SCTDB: "
                    + e.toString(), "Add Module", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (ok) {
            displayPane.addModule(serialNo);
            refreshDisplayMode();
        }
        return ok;
    }

    /**
     * Change the display mode and refresh the panes for it. "SCTDB Data" first asks which test.
     * @param status 1 module groups, 2 IS data, 3 test data, 4 SCTDB data.
     */
    void setDisplayMode(int status) {
        // Mode 4 needs a test first. On cancel, the mode and the test index stay as they were.
        if (status == 4) {
            int testIndex = chooseSCTDBTest();
            if (testIndex == -1) {
                return;
            }
            sctdbDataInterface.setTestIndex(testIndex);
        }
        // The status is set before the refresh, because refreshDisplayMode reads it.
        displayStatus.setStatus(status);
        selectorPane.initParamList();
        refreshDisplayMode();
    }

    /**
     * Ask which SCTDB test to show, from the tests that keep data in SCTDB.
     * @return The test index, or -1 when cancelled or SCTDB can't be reached.
     */
    private int chooseSCTDBTest() {
        if (!SCTDBInterface.getInstance().isConnected()) {
            JOptionPane.showMessageDialog(this, "No connection to SCTDB", "SCTDB Data",
                    JOptionPane.ERROR_MESSAGE);
            return -1;
        }
        Vector names = new Vector();
        // Only tests with a data table are offered, so position in names is not the test index.
        // The choice is mapped back by name below.
        for (int i = 0; i < SCTDBInfo.sctdaqDBTableNames.length; i++) {
            if (SCTDBInfo.sctdaqDBTableNames[i].length() > 0) {
                names.addElement(SCTDBInfo.sctdaqDBTestNames[i]);
            }
        }
        int current = sctdbDataInterface.getTestIndex();
        Object choice = JOptionPane.showInputDialog(this, "Test:", "SCTDB Data",
                JOptionPane.QUESTION_MESSAGE, null, names.toArray(),
                (current == -1) ? names.elementAt(0) : SCTDBInfo.sctdaqDBTestNames[current]);
        // A cancelled dialog gives null, which skips the loop and returns -1.
        for (int i = 0; choice != null && i < SCTDBInfo.sctdaqDBTestNames.length; i++) {
            if (SCTDBInfo.sctdaqDBTestNames[i].equals(choice)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The refresh SelectorPane.valueChanged does for the current mode and selection: server,
     * colour scale, cell colours, display, and the tables pane.
     */
    private void refreshDisplayMode() {
        int status = displayStatus.getStatus();

        // In IS mode the server follows the selected parameter before the scale and colours are
        // set.
        if (status == 2) {
            isInterface.setServerName(selectorPane.getDisplayParameterIndex());
        }
        colorScalePane.setColorScale();
        displayPane.setDisplayColors();
        displayPane.refreshDisplay();
        // IS objects are listed only once a cell has been clicked.
        if (status == 2 && displayPane.getLastClickedCell() != null) {
            tablesDisplayPane.listISObjects(displayPane.getLastClickedCell());
        }
        if (status == 3 || status == 4) {
            tablesDisplayPane.listTestResults();
        }
    }

    /**
     * Leave the program; the report viewer's temporary files go.
     */
    void exit() {
        // Closed first, since System.exit ends the JVM and nothing after it runs.
        HTMLViewer.getInstance().close();
        System.exit(0);
    }
}
