/*
 * Opens a userPrompt with two choices on the event thread, types into its combo box editor and
 * presses a button by its label. It then reads the value getValidatedText returns once the prompt
 * closes. A one-slot queue carries that value from the event thread to the test, and an empty
 * queue shows the prompt has not returned.
 */
package guiUtilities;

import static org.junit.Assert.*;

import java.awt.Window;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class userPromptTest {
    /**
     * Holds at most one result; polling with a timeout keeps a test from hanging when the prompt
     * never closes.
     */
    private final ArrayBlockingQueue<String> result = new ArrayBlockingQueue<String>(1);

    /** Opens the prompt as Preference does and returns it once it shows. */
    private userPrompt open() throws Exception {
        final Vector choices = new Vector(Arrays.asList("Cambridge", "Geneva"));
        SwingUtilities.invokeLater(() -> {
            userPrompt prompt = new userPrompt(null, "Any", "Institute", choices);
            prompt.pack();
            prompt.setLocationRelativeTo(null);
            prompt.setVisible(true);
            // setVisible does not return while the prompt is shown, so the value is queued only
            // after OK or Cancel closes it.
            result.add(prompt.getValidatedText());
        });
        Window w = SwingSearch.showing(userPrompt.class, 5000);
        assertNotNull("prompt not shown", w);
        return (userPrompt) w;
    }

    private void press(userPrompt p, String typed, String button) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            if (typed != null) SwingSearch.find(p, JComboBox.class, x -> true).getEditor().setItem(typed);
            SwingSearch.find(p, JButton.class, b -> b.getText().equals(button)).doClick();
        });
    }

    @Test
    public void okWithAListedChoiceReturnsIt() throws Exception {
        press(open(), "Geneva", "OK");
        assertEquals("Geneva", result.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void unlistedTextIsRefusedAndCancelGivesNone() throws Exception {
        userPrompt p = open();
        press(p, "Nowhere", "OK");
        // Text that is not among the choices keeps the prompt open and shows a label naming the
        // rejected entry.
        assertTrue(p.isShowing());
        assertNotNull(SwingSearch.find(p, JLabel.class, l -> l.getText().contains("Nowhere")));
        assertNull(result.peek());
        press(p, null, "Cancel");
        // Cancel yields the string "None" rather than null.
        assertEquals("None", result.poll(5, TimeUnit.SECONDS));
    }
}
