/*
 * Keeps one report window that shows HTML reports and web pages in a history the user can browse,
 * and turns clicks on specially formed links into download requests. show() queues work on the
 * event thread. That work either writes an HTML string to a numbered temporary file or takes an
 * http string as a URL, then appends the entry to three parallel histories (locations, captions
 * and popup menu items) and makes it current. The back, forward and refresh buttons and the popup
 * menu all display entries through showExistingURL(), which rebuilds a URL from the current
 * history entry. close() deletes the temporary HTML and image files and empties the history.
 */
package guiUtilities;

import Preferences.PreferencesInterface;

import ZenveRio.ReportDownloader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 *
 * <p>Title: HTMLViewer</p>
 *
 * <p>Description: Single instance window to display SCTDB reports</p>
 *
 */
public class HTMLViewer extends JFrame implements HyperlinkListener {
    /**
     * The single window is built when the class is first loaded; the constructor is private, so
     * getInstance() is the only way to reach it.
     */
    private static HTMLViewer instance = new HTMLViewer();
    JLabel title;
    JScrollPane scrollPane;
    JEditorPane editorPane;
    JLabel linkText;
    JButton refreshButton;
    JButton closeButton;
    JButton backButton;
    JButton forwardButton;
    /**
     * htmlFileList, captionList and the items of captionMenu are parallel: index i in each
     * describes the same report, and every method that adds or removes entries changes all three
     * together.
     */
    Vector htmlFileList;       // List of created html filenames or URLS
    Vector captionList;        // List of report titles
    /**
     * Guarded by its own monitor in both addImageFile() and close(), so additions and the delete
     * loop cannot interleave.
     */
    Vector imageFileList;      // List of any intermediate image files created
    /**
     * Kept between 0 and htmlFileList.size() - 1 whenever the history is not empty;
     * showExistingURL() reads the entry at this index without a bounds check.
     */
    int htmlIndex = 0;         // Index of current html file
    /**
     * Never reset, not even by close(), so a new temporary file name never reuses the number of an
     * earlier one.
     */
    int htmlCount = 0;         // Counter used to give each new html file a unique name
    JMenu captionMenu;
    /**
     * Written by the task that show() queues, just before that task uses them.
     */
    String captionString;
    String htmlString;

    /**
     * Link type numbers, matched against the number after "Type" in a hyperlink description; some
     * of them are also passed to ReportDownloader as the kind of download.
     */
    public static final int DATASHEET = 0;
    public static final int WEBLINK = 1;
    public static final int XYMETDATA = 2;
    public static final int ZMETDATA = 3;
    public static final int SENSORTESTDATA = 4;
    public static final int SCTDAQTESTDATA = 5;
    public static final int URLTOPOSTSCRIPT = 6;
    public static final int RAWDATA = 7;
    public static final int SCTDAQTESTLIST = 8;
    public static final int MODULESUMMARY = 9;


    private HTMLViewer() {
        super("Report");
        initComponents();
        // Closing the window from its title bar deletes the temporary files and history, whereas
        // the Close button only hides the window and keeps both.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });

        htmlFileList = new Vector();
        captionList = new Vector();
        imageFileList = new Vector();
        captionMenu = new JMenu();
    }

    /**
     * Returns the instance created at class load, so every caller shares one window, one history
     * and one set of temporary files.
     */
    public static HTMLViewer getInstance() {
        return instance;
    }


    // Cleanup tasks: the files go, and with them the history that points at them, so the next
    // report shown starts a new history.
    public void close() {
        // An entry is deleted only if it exists as a file; the result of delete() is not checked,
        // so a file that cannot be removed is skipped without notice.
        for (int i = 0; i < htmlFileList.size(); i++) {
            File theHTMLFile = new File((String) htmlFileList.elementAt(i));
            if (theHTMLFile.exists()) {
                System.out.println("Deleting " + theHTMLFile.getAbsolutePath());
                theHTMLFile.delete();
            }
        }
        htmlFileList.removeAllElements();
        captionList.removeAllElements();
        // The menu items are cleared together with the two lists to keep the index of each item
        // equal to the index of its entry.
        captionMenu.removeAll();
        htmlIndex = 0;

        // Uses the same lock as addImageFile(), so a file name cannot be added between the delete
        // loop and the clearing of the list.
        synchronized(imageFileList) {
            for (int i = 0; i < imageFileList.size(); i++) {
                File theImageFile = new File((String) imageFileList.elementAt(i));
                if (theImageFile.exists()) {
                    System.out.println("Deleting " + theImageFile.getAbsolutePath());
                    theImageFile.delete();
                }
            }
            imageFileList.removeAllElements();
        }
    }

    /**
     * Builds the editor, the labels and the four buttons, then lays them out in a four-column
     * grid. The back and forward buttons start disabled because the history is empty;
     * setButtonStates() turns them on later.
     */
    private void initComponents() { //GEN-BEGIN:initComponents
        editorPane = new JEditorPane();
        editorPane.setEditable(false);
        // Hyperlink events go to hyperlinkUpdate(), and mouse clicks go to the adapter that opens
        // the caption menu.
        editorPane.addHyperlinkListener(this);
        editorPane.addMouseListener(new htmlViewerMouseAdapter(this));
        scrollPane = new JScrollPane(editorPane);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setPreferredSize(new Dimension(600, 400));
        scrollPane.setMinimumSize(new Dimension(500, 400));
        title = new JLabel();
        linkText = new JLabel();
        refreshButton = new JButton();
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshButtonActionPerformed(e);
            }
        });

        closeButton = new JButton();
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeButtonActionPerformed(e);
            }
        });

        backButton = new JButton();
        backButton.setEnabled(false);
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                backButtonActionPerformed(e);
            }
        });

        forwardButton = new JButton();
        forwardButton.setEnabled(false);
        forwardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                forwardButtonActionPerformed(e);
            }
        });

        // Rows are: caption (0), report (1), link text (2) and buttons (3). The scroll pane takes
        // most of the extra height through weighty 0.8, and each button takes a quarter of the
        // extra width.
        getContentPane().setLayout(new GridBagLayout());

        //======== this ========
        title.setText("Caption to this report");
        GridBagConstraints titleConstraints = new GridBagConstraints();
        titleConstraints.gridx = 0;
        titleConstraints.gridy = 0;
        // A width of four cells makes the caption span the whole row of buttons beneath it.
        titleConstraints.gridwidth = 4;
        titleConstraints.weighty = 0.1;
        getContentPane().add(title, titleConstraints);

        GridBagConstraints scrollPaneConstraints = new GridBagConstraints();
        scrollPaneConstraints.gridx = 0;
        scrollPaneConstraints.gridy = 1;
        scrollPaneConstraints.gridwidth = 4;
        scrollPaneConstraints.fill = GridBagConstraints.BOTH;
        scrollPaneConstraints.weighty = 0.8;
        getContentPane().add(scrollPane, scrollPaneConstraints);

        linkText.setText("Link:");
        linkText.setFont(new Font("Arial", Font.BOLD, 10));
        linkText.setForeground(new Color(0,0,153));
        GridBagConstraints linkTextConstraints = new GridBagConstraints();
        linkTextConstraints.gridx = 0;
        linkTextConstraints.gridy = 2;
        linkTextConstraints.gridwidth = 4;
        linkTextConstraints.fill = GridBagConstraints.HORIZONTAL;
        linkTextConstraints.anchor = GridBagConstraints.WEST;
        linkTextConstraints.weighty = 0.05;
        getContentPane().add(linkText, linkTextConstraints);

        //---- refreshButton ----
        refreshButton.setText("Refresh");
        GridBagConstraints refreshConstraints = new GridBagConstraints();
        refreshConstraints.gridx = 0;
        refreshConstraints.gridy = 3;
        refreshConstraints.anchor = GridBagConstraints.WEST;
        refreshConstraints.weightx = 0.25;
        refreshConstraints.weighty = 0.05;
        getContentPane().add(refreshButton, refreshConstraints);

        //---- backButton ----
        backButton.setText(" < ");
        GridBagConstraints backConstraints = new GridBagConstraints();
        backConstraints.gridx = 1;
        backConstraints.gridy = 3;
        backConstraints.anchor = GridBagConstraints.EAST;
        backConstraints.weightx = 0.25;
        getContentPane().add(backButton, backConstraints);

        //---- forwardButton ----
        forwardButton.setText(" > ");
        GridBagConstraints forwardConstraints = new GridBagConstraints();
        forwardConstraints.gridx = 2;
        forwardConstraints.gridy = 3;
        forwardConstraints.anchor = GridBagConstraints.WEST;
        forwardConstraints.weightx = 0.25;
        getContentPane().add(forwardButton, forwardConstraints);

        //---- closeButton ----
        closeButton.setText("Close");
        GridBagConstraints closeConstraints = new GridBagConstraints();
        closeConstraints.gridx = 3;
        closeConstraints.gridy = 3;
        closeConstraints.anchor = GridBagConstraints.EAST;
        closeConstraints.weightx = 0.25;
        getContentPane().add(closeButton, closeConstraints);
        pack();
    } //GEN-END:initComponents

    /**
     * Does the work later on the event thread, where each call's task stores its own text and
     * caption in the fields. A string starting with "http" is loaded as a URL; anything else is
     * taken as HTML, written to a temporary file and loaded from there.
     */
    public void show(String theURLorHTMLString, String theCaption) {

        // The caller returns before anything is shown. Tasks from several calls run one at a time,
        // in the order the calls were made, so each entry goes into the history in that order.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                captionString = theCaption;
                htmlString = theURLorHTMLString;
                File theFile = null;
                URL reportURL = null;
                try {
                    // Only the prefix is tested, so any string starting with "http" counts as a
                    // web link, and everything else is written out as HTML.
                    if (!htmlString.startsWith("http")) { // Not a Web link as starts with 'http'
                        // The string that has just arrived is some html
                        String fileName = new String("testreport_" + Integer.toString(htmlCount++) + ".html");
                        // The scratch disk preference is the folder for temporary report files;
                        // RawDataViewer uses the same folder as its default save location.
                        theFile = new File(PreferencesInterface.getInstance().getPreference(PreferencesInterface.SCRATCH_DIR), fileName);
                        // The finally block closes the writer even when write() throws; the
                        // exception then goes to the catch below and no entry is added.
                        BufferedWriter out = new BufferedWriter(new FileWriter(theFile));
                        try {
                            out.write(htmlString);
                        } finally {
                            out.close();
                        }
                        // Temporary files are stored as plain absolute paths rather than URLs;
                        // showExistingURL() and close() depend on this, since one adds the "file:"
                        // prefix and the other builds a File from the string.
                        htmlFileList.addElement(theFile.getAbsolutePath());
                        String reportURLString = "file:" + theFile.getAbsolutePath();
                        reportURL = new URL(reportURLString);
                    } else {
                        reportURL = new URL(htmlString);
                        // Web links are stored exactly as given, so showExistingURL() can tell
                        // them from paths by the same "http" prefix test.
                        htmlFileList.addElement(htmlString);
                    }
                    captionList.addElement(captionString);
                    // A new report always becomes the current one and goes at the end of the
                    // history; entries after the current index are never truncated, and only
                    // close() removes entries.
                    htmlIndex = htmlFileList.size() - 1;
                    // The menu item is added after the two list entries, so its position in
                    // captionMenu matches the new entry's index, which menuItemSelected() relies
                    // on.
                    JMenuItem theMenuItem = new JMenuItem(captionString);
                    theMenuItem.setFont(new Font("Arial", Font.PLAIN, 10));
                    captionMenu.add(theMenuItem);
                    theMenuItem.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent event) {
                            menuItemSelected(event);
                        }
                    });

                    // setPage() loads the page; if it throws, the entry is already in the lists
                    // and the menu, so it stays in the history and the catch below only reports it
                    // in the title.
                    editorPane.setPage(reportURL);
                    title.setText(captionString);
                    setButtonStates();
                    setVisible(true);
                } catch (Exception e) {
                    System.out.println("Cant create URL..");
                    title.setText("Cannot show " + captionString + ": " + e);
                    setButtonStates();
                    setVisible(true);
                }
            }
        });
    }


    // A URL is already created and so we just ask it to be shown.
    public void showExistingURL() {
        // Create the URL
        String reportURLString = (String) htmlFileList.elementAt(htmlIndex);
        URL reportURL;
        try {
            // The same prefix test used by show() decides whether the stored string is a web
            // address or a file path that needs the "file:" scheme.
            if (!reportURLString.startsWith("http")) { // Not a Web link as starts with 'http'
                reportURLString = "file:" + reportURLString;
                reportURL = new URL(reportURLString);
            } else {
                reportURL = new URL(reportURLString);
            }
            // The caption is taken from the same index as the location, so the title always
            // matches the page that was asked for.
            editorPane.setPage(reportURL);
            title.setText((String) captionList.elementAt(htmlIndex));
            setButtonStates();
            setVisible(true);
        } catch (Exception e) {
            System.out.println("Cant create report URL..");
            // Unlike show(), a failure here does not make the window visible; the buttons are
            // still updated for the new index.
            title.setText("Cannot show " + captionList.elementAt(htmlIndex) + ": " + e);
            setButtonStates();
        }
    }

    /**
     * Reports a fixed 20-pixel inset on every side, which the layout then keeps clear around the
     * content pane.
     */
    public Insets getInsets() {
        return new Insets(20, 20, 20, 20);
    }

    /**
     * Descriptions that do not match "Type<n>&ref=<value>" are ignored entirely.
     */
    public void hyperlinkUpdate(HyperlinkEvent event) {
        // Get the string from the hyperlink and strip out the link type and reference
        Pattern p1 = Pattern.compile("Type(\\d+)&ref=(.*)");
        // The link's href is read as raw text, not as a URL, so a form like "Type4&ref=..." needs
        // no valid scheme.
        String DataString = event.getDescription();
        Matcher m = p1.matcher(DataString);
        if (m.matches()) {
            // For "Type4&ref=ABC" group 1 is "4" and group 2 is "ABC", so linkType is 4
            // (SENSORTESTDATA) and linkRef is "ABC". Because matches() must cover the whole
            // string, group 1 holds digits only and parseInt succeeds unless the number is too
            // large for an int.
            int linkType = Integer.parseInt(DataString.substring(m.start(1), m.end(1)));
            String linkRef = DataString.substring(m.start(2), m.end(2));

            // A click starts a download only for types 4 to 8, and only if the downloader reports
            // that it is ok to start. Types 0 to 3 and unknown types do nothing on a click.
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                switch (linkType) {
                    case DATASHEET:
                        break;
                    case WEBLINK:
                        break;
                    case XYMETDATA:
                        break;
                    case ZMETDATA:
                        break;
                    case SENSORTESTDATA:
                        // The sensor test downloader takes a list, so the single reference is
                        // wrapped in a one-element vector.
                        Vector theModuleList = new Vector();
                        theModuleList.addElement(linkRef);
                        ReportDownloader theDownloader = new ReportDownloader(SENSORTESTDATA, theModuleList);
                        if (theDownloader.isOkToStart())
                            theDownloader.start();
                        break;
                    case SCTDAQTESTDATA:
                        // The reference holds two parts joined by a double underscore: "X__12"
                        // gives "X" and the number 12. With no separator, theTestParams has one
                        // element and reading index 1 throws.
                        String [] theTestParams = linkRef.split("__");
                        theDownloader= new ReportDownloader(SCTDAQTESTDATA, theTestParams[0], Integer.parseInt(theTestParams[1]));
                        if (theDownloader.isOkToStart())
                            theDownloader.start();
                        break;
                    case URLTOPOSTSCRIPT:
                        theDownloader= new ReportDownloader(URLTOPOSTSCRIPT, linkRef, 0);
                        if (theDownloader.isOkToStart())
                            theDownloader.start();
                        break;
                    case RAWDATA:
                        theDownloader= new ReportDownloader(RAWDATA, linkRef, 0);
                        if (theDownloader.isOkToStart())
                            theDownloader.start();
                        break;
                    case SCTDAQTESTLIST:
                        theDownloader = new ReportDownloader(SCTDAQTESTLIST, linkRef, 0);
                        if (theDownloader.isOkToStart())
                            theDownloader.start();
                        break;
                    default:
                        break;
                }
            } else if (event.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                // Hovering only changes the link label, and an unknown type number still shows a
                // label.
                switch (linkType) {
                    case DATASHEET:
                        linkText.setText("Link: Data sheet for "+linkRef);
                        break;
                    case WEBLINK:
                        linkText.setText("Link: "+linkRef);
                        break;
                    case XYMETDATA:
                        linkText.setText("Link: XY metrology datasheet");
                        break;
                    case ZMETDATA:
                        linkText.setText("Link: Z metrology datasheet");
                        break;
                    case SENSORTESTDATA:
                        linkText.setText("Link: Sensor test data for "+linkRef);
                        break;
                    case SCTDAQTESTDATA:
                        linkText.setText("Link: Full SCTDAQ test report");
                        break;
                    case URLTOPOSTSCRIPT:
                        linkText.setText("Link: "+linkRef);
                        break;
                    case RAWDATA:
                        linkText.setText("Link: Raw Data for SCTDB test no "+linkRef);
                        break;
                    case SCTDAQTESTLIST:
                        linkText.setText("Link: Report of all SCTDAQ tests");
                        break;
                    default:
                        linkText.setText("Link: unrecognised");
                }
            } else if (event.getEventType() == HyperlinkEvent.EventType.EXITED)
                linkText.setText("Link:");
        }
    }

    /**
     * Reloads the current entry. A temporary file is first copied to a new numbered name and the
     * old file deleted, so the editor gets a different URL; JEditorPane.setPage() does not reload
     * a page whose URL is the one already shown.
     */
    private void refreshButtonActionPerformed(ActionEvent e) {
        try {
            // Copy to a new html file, delete old, and just redraw using showURL
            String theHTMLFileName = (String) htmlFileList.elementAt(htmlIndex);
            // Only names ending in testreport_ followed by digits and ".html" match, so web links
            // are not renamed and are just shown again.
            Pattern p3 = Pattern.compile("(.*testreport_)\\d+\\.html");
            Matcher m = p3.matcher(theHTMLFileName);
            if (m.matches()) {
                // With "dir/testreport_2.html" and htmlCount 5, group 1 is "dir/testreport_", so
                // the new name is "dir/testreport_5.html".
                String theNewHTMLFileName = theHTMLFileName.substring(m.start(1), m.end(1)) + Integer.toString(htmlCount) + ".html";
                DaveUtils.copyFile(theHTMLFileName, theNewHTMLFileName);
                File oldFile = new File(theHTMLFileName);
                oldFile.delete();
                // Update the HTML filename array storage.
                htmlFileList.setElementAt(theNewHTMLFileName, htmlIndex);
                htmlCount++;
            }
            showExistingURL();
        } catch (Exception e1) {
            System.err.println(e1.toString());
        }
    }

    /**
     * Only hides the window; the history and temporary files remain for the next show() or for the
     * title-bar close.
     */
    private void closeButtonActionPerformed(ActionEvent e) {
        setVisible(false);
    }

    /**
     * The button is enabled only when a later entry exists, so the index stays in range.
     */
    private void forwardButtonActionPerformed(ActionEvent e) {
        htmlIndex++;
        showExistingURL();
    }

    private void backButtonActionPerformed(ActionEvent e) {
        htmlIndex--;
        showExistingURL();
    }

    /**
     * With three entries and htmlIndex 2, forward is disabled (2 < 2 is false) and back is enabled
     * (2 > 0). An empty history disables both.
     */
    private void setButtonStates() {
        forwardButton.setEnabled(htmlIndex < htmlFileList.size()-1);
        backButton.setEnabled(htmlIndex > 0);
    }

    /**
     * Prints the current index and history size, then each caption with its stored location, one
     * line per entry.
     */
    private void printState() {
        System.out.println("htmlIndex="+htmlIndex+", #="+htmlFileList.size());
        for (int i=0; i < htmlFileList.size(); i++)
            System.out.println("Caption: "+captionList.elementAt(i)+" URL: "+htmlFileList.elementAt(i));
    }

    // Mouse adapter for whole drawing window
    static class htmlViewerMouseAdapter extends MouseAdapter {
        private final HTMLViewer htmlViewer;

        htmlViewerMouseAdapter(HTMLViewer theHTMLViewer) {
            htmlViewer = theHTMLViewer;
        }

        /**
         * getModifiers() must equal a button mask exactly, so only a plain middle or right click
         * opens the menu; a click with a modifier key held does not.
         */
        public void mouseClicked(MouseEvent e) {
            switch (e.getModifiers()) {
                case MouseEvent.BUTTON3_MASK: // right button
                case MouseEvent.BUTTON2_MASK: // middle button
                    // Shows captionMenu's own popup at the click point, listing every report in
                    // the history. Picking an item calls menuItemSelected().
                    JPopupMenu theMenu = htmlViewer.captionMenu.getPopupMenu();
                    theMenu.show(e.getComponent(), e.getX(), e.getY());
                    theMenu.setInvoker(htmlViewer.captionMenu);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Finds the entry by the chosen item's place in the menu, which is the entry's place in the
     * lists, so reports that share a caption each keep their own item.
     */
    public void menuItemSelected(ActionEvent event) {
        JMenuItem theMenuItem= (JMenuItem) event.getSource();
        // Stops at the length of captionList, which equals the number of menu items while the
        // lists and the menu stay parallel.
        for (int i=0; i<captionList.size(); i++) {
            if (captionMenu.getItem(i) == theMenuItem) {
                htmlIndex = i;
                showExistingURL();
                break;
            }
        }
    }

    /**
     * Records a file name for deletion at the next close(), under the same lock close() uses.
     */
    public void addImageFile(String theFileName) {
        synchronized(imageFileList) {
            imageFileList.addElement(theFileName);
        }
    }

}
