/*
 * A modal dialog that shows one preference's description and current value and lets the user
 * replace that value. The constructor builds the layout, centres the dialog on the parent frame
 * and shows it, so the call blocks until the dialog closes. The Change button branches on the
 * preference index. The institute is picked through a userPrompt over a location list, and the
 * other preferences through a file chooser. An accepted value is shown in the value label and
 * stored through the shared PreferencesInterface singleton, whose setter rewrites the preferences
 * file at once.
 */
package Preferences;

import guiUtilities.userPrompt;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class Preference extends javax.swing.JDialog{
  private JLabel titleLabel;
  private JButton updateButton;
  private JButton closeButton;
  private JLabel valueLabel;

  /**
   * Index into the PreferencesInterface arrays, expected to be one of its constants 0 to 3. A
   * value outside that range makes getDescription throw while the dialog is being built.
   */
  private int parameter;
  /**
   * Shared singleton, so a value saved here is seen by every other user of the preferences at
   * once.
   */
  private PreferencesInterface preferences = PreferencesInterface.getInstance();

  private JFrame topFrame;

  public Preference(JFrame topFrame, int  parameter) {
    super(topFrame,"Set Preference",true);
    this.topFrame = topFrame;
    this.parameter = parameter;

    initComponents();
    setLocationRelativeTo(this.topFrame);
    // Must come last: showing a modal dialog blocks until it is closed, so the components have to
    // exist before this call.
    setVisible(true);
  }

  private void initComponents() {
    this.titleLabel = new JLabel();
    this.updateButton = new JButton();
    this.closeButton = new JButton();
    this.valueLabel = new JLabel();

    getContentPane().setLayout(new GridBagLayout());

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {closeDialog(evt);}});

    this.titleLabel.setFont(new Font("Arial", Font.BOLD, 12));
    this.titleLabel.setForeground(new Color(255, 0, 0));
    this.titleLabel.setText(this.preferences.getDescription(this.parameter));
    // The grid has three rows. The title (row 0) and the value (row 1) span both columns, and
    // Change and Close share row 2 in columns 0 and 1.
    GridBagConstraints titleConstraints = new GridBagConstraints();
    titleConstraints.gridwidth = 2;
    titleConstraints.weighty = 0.4;
    titleConstraints.insets = new Insets(10, 10, 10, 10);
    getContentPane().add(this.titleLabel, titleConstraints);

    this.valueLabel.setFont(new Font("Arial", Font.PLAIN, 12));
    this.valueLabel.setText(this.preferences.getPreference(this.parameter));
    GridBagConstraints valueConstraints = new GridBagConstraints();
    valueConstraints.gridx = 0;
    valueConstraints.gridy = 1;
    valueConstraints.gridwidth = 2;
    valueConstraints.insets = new Insets(10, 10, 10, 10);
    valueConstraints.weighty = 0.3;
    getContentPane().add(this.valueLabel, valueConstraints);

    this.updateButton.setFont(new Font("Arial", Font.PLAIN, 12));
    this.updateButton.setText("Change...");
    GridBagConstraints updateConstraints = new GridBagConstraints();
    updateConstraints.gridx = 0;
    updateConstraints.gridy = 2;
    updateConstraints.anchor = GridBagConstraints.WEST;
    updateConstraints.insets = new Insets(10, 10, 10, 10);
    updateConstraints.weightx = 0.3;
    getContentPane().add(this.updateButton, updateConstraints);

    this.closeButton.setFont(new Font("Arial", Font.PLAIN, 12));
    this.closeButton.setText("Close");
    GridBagConstraints closeConstraints = new GridBagConstraints();
    closeConstraints.gridx = 1;
    closeConstraints.gridy = 2;
    closeConstraints.anchor = GridBagConstraints.EAST;
    closeConstraints.insets = new Insets(10, 10, 10, 10);
    closeConstraints.weightx = 0.3;
    getContentPane().add(this.closeButton, closeConstraints);

 // add a listener that closes the dialog
    closeButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        closeForm();
      }
    });

    // add a listener that lets the user change the preference value
    updateButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
          System.out.println("clicked update, parameter=" + parameter);
          // There is no default branch, so an index without a case leaves the Change button doing
          // nothing.
          switch (parameter){
            case PreferencesInterface.INSTITUTE:
            {
              System.out.println("Institute");
              Vector iList = new Vector();
              try{
                // If the lookup throws, the exception is swallowed and the prompt opens with the
                // empty list created above.
                iList = ZenveRio.GeneralUtilities.getLocationList();
              }catch (Exception generalexcept){}
              userPrompt prompt = new userPrompt(topFrame, "Any", "Institute",
                                                 iList);
              prompt.pack();
              prompt.setLocationRelativeTo(topFrame);
              prompt.setVisible(true);
              // A result of "None" is treated as no choice and leaves the stored value unchanged.
              String input = prompt.getValidatedText();

              // get the update text
              if(!input.equals("None")){
                valueLabel.setText(input);
                preferences.setPreference(PreferencesInterface.INSTITUTE, input);
                // Repack so the dialog grows or shrinks to fit the new value text.
                pack();
              }
              break;
            }

            case PreferencesInterface.PSVIEWER:
            {
              // This chooser keeps the default selection mode, so an executable file rather than a
              // directory is picked.
              JFileChooser chooser = new JFileChooser();
              chooser.setDialogTitle("Find a postscript viewer executable:");

              int returnVal = chooser.showOpenDialog(topFrame);
              if(returnVal == JFileChooser.APPROVE_OPTION) {
                File newFile = chooser.getSelectedFile();
                // A path typed into the chooser may not exist. Returning here keeps the dialog
                // open and leaves the saved value as it was.
                if(!newFile.exists()){
                  javax.swing.JOptionPane.showMessageDialog(null, newFile.getAbsolutePath()
                   + " does not exist", "Error",javax.swing.JOptionPane.ERROR_MESSAGE);
                  return;
                }
                else{
                  valueLabel.setText(newFile.getAbsolutePath());
                  preferences.setPreference(PreferencesInterface.PSVIEWER, newFile.getAbsolutePath());
                  pack();
                }
              }
              break;
            }

            case PreferencesInterface.UPLOAD_DIR:
            {
              JFileChooser chooser = new JFileChooser();
              chooser.setDialogTitle("Select a suitable upload directory:");
              // Only directories can be chosen for the upload location, unlike the viewer case
              // above.
              chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

              int returnVal = chooser.showOpenDialog(topFrame);
              if(returnVal == JFileChooser.APPROVE_OPTION) {
                File newDir = chooser.getSelectedFile();
                // Same rule as the viewer case: a missing directory is reported and nothing is
                // stored.
                if(!newDir.exists()){
                  javax.swing.JOptionPane.showMessageDialog(null, newDir.getAbsolutePath()
                   + " does not exist", "Error",javax.swing.JOptionPane.ERROR_MESSAGE);
                  return;
                }
                else{
                  valueLabel.setText(newDir.getAbsolutePath());
                  preferences.setPreference(PreferencesInterface.UPLOAD_DIR, newDir.getAbsolutePath());
                  pack();
                }
              }
              break;
            }

            // Follows the same flow as the upload directory and differs only in the key saved and
            // the chooser title.
            case PreferencesInterface.SCRATCH_DIR:
            {
              JFileChooser chooser = new JFileChooser();
              chooser.setDialogTitle("Select a suitable scratch disk:");
              chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

              int returnVal = chooser.showOpenDialog(topFrame);
              if(returnVal == JFileChooser.APPROVE_OPTION) {
                File newDir = chooser.getSelectedFile();
                if(!newDir.exists()){
                  javax.swing.JOptionPane.showMessageDialog(null, newDir.getAbsolutePath()
                   + " does not exist", "Error",javax.swing.JOptionPane.ERROR_MESSAGE);
                  return;
                }
                else{
                  valueLabel.setText(newDir.getAbsolutePath());
                  preferences.setPreference(PreferencesInterface.SCRATCH_DIR, newDir.getAbsolutePath());
                  pack();
                }
              }
              break;
            }
          }// end switch
      }
    });
    // Packs once after all four components are added, so the initial size fits the description and
    // current value.
    pack();
  }
  /**
   * Called by the window listener when the title-bar close is used, so it behaves the same as the
   * Close button.
   */
  final void closeDialog(WindowEvent evt) {
    closeForm();
  }

    /**
     * Hides, then disposes, to release the window's resources. Because the dialog is modal, this
     * also lets the constructor's caller continue.
     */
    private void closeForm(){
      setVisible(false);
      dispose();
    }





}
