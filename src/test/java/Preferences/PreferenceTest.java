/*
 * Sets the institute preference to Oxford, opens the Set Preference dialog and presses Change...,
 * which shows an Institute prompt. Its list must hold "Any" and then the locations TestDatabase
 * loads. RAL is picked, the dialog must show the new value, and after Close both the preference
 * and the guiprefs.dat file in the user's home directory must hold RAL.
 */
package Preferences;

import static org.junit.Assert.*;

import ZenveRio.GuiDriver;
import ZenveRio.TestDatabase;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The institute preference is chosen from "Any" and the SCTDB locations and kept in guiprefs.dat.
 */
public class PreferenceTest {

    @Test(timeout = 60000)
    public void instituteIsChosenFromAnyAndTheLocations() throws Exception {
        TestDatabase.load();
        PreferencesInterface.getInstance().setPreference(PreferencesInterface.INSTITUTE, "Oxford");
        // The Preference dialog is modal, so it is opened with invokeLater and found by title.
        SwingUtilities.invokeLater(() -> new Preference(null, PreferencesInterface.INSTITUTE));
        Window dialog = GuiDriver.window("Set Preference");
        GuiDriver.click(dialog, "Change...");

        Window prompt = GuiDriver.window("Institute");
        JComboBox box = GuiDriver.find(prompt, JComboBox.class, null);
        Object[] choices = new Object[box.getItemCount()];
        for (int i = 0; i < choices.length; i++) choices[i] = box.getItemAt(i);
        // "Any" heads the list, ahead of the locations.
        assertEquals(Arrays.asList("Any", "Hamamatsu", "Oxford", "RAL"), Arrays.asList(choices));
        SwingUtilities.invokeAndWait(() -> box.setSelectedItem("RAL"));
        // OK accepts RAL because it is one of the list entries.
        GuiDriver.click(prompt, "OK");

        GuiDriver.waitFor("the new value", () -> GuiDriver.find(dialog, JLabel.class, "RAL") != null);
        GuiDriver.click(dialog, "Close");
        assertEquals("RAL", PreferencesInterface.getInstance().getPreference(PreferencesInterface.INSTITUTE));
        // The file keeps the preference as its key and value joined by %, on its own line.
        assertTrue(GuiDriver.read(new File(System.getProperty("user.home"), "guiprefs.dat")).contains("INSTITUTE%RAL\n"));
    }
}
