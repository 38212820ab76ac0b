package guiUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * <p>Title: userPrompt</p>
 *
 * <p>Description: Modal dialog asking for one value from a list. The list is editable, but OK
 * accepts only a text that is one of its entries; Cancel or closing the window gives "None".</p>
 *
 */

public class userPrompt extends JDialog {
    private JLabel promptLabel;
    private JComboBox choiceBox;
    private JLabel messageLabel;
    private JButton okButton;
    private JButton cancelButton;
    private Vector validChoices;
    /**
     * Stays "None" unless OK accepts a text, so every other way out reports "None".
     */
    private String validatedText = "None";

    /**
     * extra, when not empty, heads the list before the choices (e.g. "Any").
     */
    public userPrompt(JFrame parent, String extra, String label, Vector choices) {
        // Modal: showing the dialog blocks the caller until it is hidden, after which
        // getValidatedText can be read.
        super(parent, label, true);

        // Entries are kept as their toString text, so the contains check in acceptText compares
        // strings; null choices are skipped.
        validChoices = new Vector();
        if (extra != null && extra.length() > 0)
            validChoices.addElement(extra);
        if (choices != null) {
            for (int i = 0; i < choices.size(); i++) {
                if (choices.elementAt(i) != null)
                    validChoices.addElement(choices.elementAt(i).toString());
            }
        }

        getContentPane().setLayout(new GridBagLayout());
        // Closing by the window frame resets the answer as Cancel does.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                validatedText = "None";
            }
        });

        promptLabel = new JLabel(label);
        promptLabel.setFont(new Font("Arial", Font.BOLD, 12));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.insets = new Insets(10, 10, 5, 10);
        getContentPane().add(promptLabel, c);

        choiceBox = new JComboBox(validChoices);
        // Editable, so the user can type any text; this is why acceptText checks it against the
        // list.
        choiceBox.setEditable(true);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 10, 5, 10);
        getContentPane().add(choiceBox, c);

        // Says why a text was refused; empty until then.
        messageLabel = new JLabel(" ");
        messageLabel.setForeground(Color.red);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        c.insets = new Insets(0, 10, 0, 10);
        getContentPane().add(messageLabel, c);

        okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The editor's item is read, not the selected item, so a typed text that was never
                // committed is the one checked.
                acceptText(choiceBox.getEditor().getItem());
            }
        });
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0.5;
        c.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(okButton, c);

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                validatedText = "None";
                closeForm();
            }
        });
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 3;
        c.anchor = GridBagConstraints.EAST;
        c.weightx = 0.5;
        c.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(cancelButton, c);
        // Enter presses OK and goes through the same check.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * The text typed or picked is accepted only when it is one of the list entries; otherwise the
     * dialog says so and stays open.
     */
    private void acceptText(Object item) {
        // Surrounding blanks are ignored; a null item gives "", which is accepted only if a
        // choice's text is "".
        String text = item == null ? "" : item.toString().trim();
        if (validChoices.contains(text)) {
            validatedText = text;
            closeForm();
        } else {
            messageLabel.setText("\"" + text + "\" is not in the list");
            // Re-packs so the longer message fits.
            pack();
        }
    }

    private void closeForm() {
        // Hiding the modal dialog returns control to the code that showed it.
        setVisible(false);
        dispose();
    }

    /**
     * The accepted text, or "None" when the dialog was cancelled or closed.
     */
    public String getValidatedText() {
        return validatedText;
    }
}
