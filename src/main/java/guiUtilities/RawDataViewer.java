/*
 * Shows one of several named blocks of raw text in a small window and saves the displayed text to
 * a file. showNewData() takes a vector of alternating names and contents, fills the file name
 * combo box with the names and shows the first content. Picking a name in the combo box shows the
 * matching content, and the save button writes whatever the text area holds. Both actions arrive
 * at actionPerformed(), told apart by their action command.
 */
package guiUtilities;

import Preferences.PreferencesInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This provides a small window for viewing raw data stored in a string.
 */
public class RawDataViewer extends JFrame implements ActionListener {
    JTextArea theTextArea;
    JButton saveDataButton;
    JLabel captionLabel;
    JLabel title;
    /**
     * Flat list of pairs: element 2k is a file name and element 2k + 1 is its text, so combo box
     * item k matches element 2k + 1.
     */
    Vector theRawData;
    /**
     * Shared window built at class load and returned by getInstance().
     */
    private static RawDataViewer instance = new RawDataViewer();
    JComboBox fileNameMenu;
    int current = 0;

    public RawDataViewer() {
        super("Data Viewer");
        JPanel contents = new JPanel();
        contents.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

        title = new JLabel("The title of this Data");
        title.setFont(new Font("SansSerif", Font.BOLD, 16));
        title.setForeground(Color.blue);

        // Create a panel to hold the selecter and label horizontally
        JPanel labelandselect = new JPanel();
        labelandselect.setLayout(new BoxLayout(labelandselect, BoxLayout.X_AXIS));

        fileNameMenu = new JComboBox();
        // Placeholder shown until showNewData() replaces every item.
        fileNameMenu.addItem("None yet");
        fileNameMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        fileNameMenu.addActionListener(this);
        // Any command other than "save" counts as a new selection, so this value only has to
        // differ from the save button's command.
        fileNameMenu.setActionCommand("menuChange");

        labelandselect.add(Box.createHorizontalGlue());
        JLabel filecaption = new JLabel("Filename:");
        filecaption.setFont(new Font("SansSerif", Font.PLAIN, 12));
        filecaption.setForeground(Color.blue);
        labelandselect.add(filecaption);
        labelandselect.add(fileNameMenu);
        labelandselect.add(Box.createHorizontalGlue());

        // Create the textarea
        theTextArea = new JTextArea(60,40);
        theTextArea.setEditable(false);
        JScrollPane scrollArea = new JScrollPane(theTextArea);
        scrollArea.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollArea.setPreferredSize(new Dimension(400,300));

        // Set the main content panel to be in a VBox layout
        contents.setLayout(new BoxLayout(contents, BoxLayout.Y_AXIS));

        // Add the components one by one
        contents.add(Box.createRigidArea(new Dimension(0,20)));
        title.setAlignmentX(Component.CENTER_ALIGNMENT);
        contents.add(title);
        captionLabel = new JLabel();
        captionLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        contents.add(labelandselect);
        contents.add(scrollArea);

        // The button is added to contents here and then to aligncentre below. Since a Swing
        // component has only one parent, the second add moves it, and it ends up centred between
        // the glue.
        saveDataButton = new JButton("Save to File");
        saveDataButton.setActionCommand("save");
        saveDataButton.addActionListener(this);
        saveDataButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        contents.add(saveDataButton);
        // Add to aligned panel
        JPanel aligncentre = new JPanel();
        aligncentre.setLayout(new BoxLayout(aligncentre, BoxLayout.X_AXIS));
        aligncentre.add(Box.createHorizontalGlue());
        aligncentre.add(saveDataButton);
        aligncentre.add(Box.createHorizontalGlue());
        contents.add(aligncentre);

        this.setContentPane(contents);
        this.pack();
    }

    public static RawDataViewer getInstance() {
        return instance;
    }

    /**
     * Handles both the save button and selections in the combo box.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("save")) {
            // Save the displayed text, defaulting to the selected file name
            String theFileName = (String) fileNameMenu.getSelectedItem();
            File theDefaultDir = new File(PreferencesInterface.getInstance().getPreference(PreferencesInterface.SCRATCH_DIR));
            File theDefaultFile = new File(theDefaultDir, theFileName);
            JFileChooser theFileChooser = new JFileChooser(theDefaultDir);
            theFileChooser.setSelectedFile(theDefaultFile);
            int result = theFileChooser.showSaveDialog(this);
            // A cancelled dialog writes nothing. A write error is only printed, and the file may
            // then be left partly written.
            if (result == JFileChooser.APPROVE_OPTION) {
                File theFile = theFileChooser.getSelectedFile();
                try {
                    FileWriter theIOWriter = new FileWriter(theFile);
                    BufferedWriter theBufferedWriter = new BufferedWriter(theIOWriter);
                    try {
                        String theString = theTextArea.getText();
                        theBufferedWriter.write(theString, 0, theString.length());
                    } finally {
                        theBufferedWriter.close();
                    }
                    System.out.println("Raw data file saved ok as " + theFile.getAbsolutePath());
                } catch (IOException e1) {
                    System.out.println("Error creating file " + theFile.getAbsolutePath());
                }

            }
        } else {
            // New filename selection has been made.
            int selectedIndex = fileNameMenu.getSelectedIndex();
            if (selectedIndex >= 0) {
                String theRawDataString = (String) theRawData.elementAt(selectedIndex*2 + 1);
                theTextArea.setText(theRawDataString);
            }
        }
    }

    public void showNewData(Vector theData, String theTitle) {
        // The data is replaced before the combo box is rebuilt. The box can fire action events
        // while items are removed and added, and the handler reads the new data.
        theRawData = theData;
        fileNameMenu.removeAllItems();
        // Even elements are file names, odd elements their contents
        for (int i=0; i<theRawData.size(); i++)
            if (i%2 == 0)
                fileNameMenu.addItem((String) theData.elementAt(i));

        // Requires at least one name and content pair, since element 1 (the first file's text) is
        // shown directly, matching the first name, which the box selects.
        theTextArea.setText((String) theData.elementAt(1));
        title.setText(theTitle);
        this.pack();
        this.setVisible(true);
    }
}
