package ZenveRio;

import static ZenveRio.GuiDriver.*;
import static org.junit.Assert.*;

import guiUtilities.HTMLViewer;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * HTMLViewer keeps every shown report: back and forward, refresh and the caption history menu
 * move between them.
 */
public class HTMLViewerTest {

    @Test(timeout = 60000)
    public void backForwardRefreshAndCaptionHistory() throws Exception {
        HTMLViewer viewer = HTMLViewer.getInstance();
        report("History A", () -> viewer.show("<html><body>Report A</body></html>", "History A"));
        URL a = page();
        String b = report("History B", () -> viewer.show("<html><body>Report B</body></html>", "History B"));
        URL pageB = page();
        assertFalse(find(viewer, JButton.class, " > ").isEnabled());

        click(viewer, " < ");
        shown("History A", a);
        assertTrue(find(viewer, JButton.class, " > ").isEnabled());
        click(viewer, " > ");
        shown("History B", pageB);

        // Refresh shows the same report from a new file and deletes the old one
        click(viewer, "Refresh");
        waitFor("refresh", () -> !pageB.equals(page()));
        assertEquals(b, read(new File(page().toURI())));
        assertTrue(new File(page().toURI()).getName().matches("testreport_\\d+\\.html"));
        assertFalse(new File(pageB.toURI()).exists());

        // A right click on the page opens the captions of all shown reports
        JEditorPane pane = find(viewer, JEditorPane.class, null);
        SwingUtilities.invokeLater(() -> pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), InputEvent.BUTTON3_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
        JMenuItem[] item = new JMenuItem[1];
        waitFor("caption menu", () -> {
            for (Window w : Window.getWindows()) {
                JMenuItem i = find(w, JMenuItem.class, "History A");
                if (i != null && i.isShowing()) item[0] = i;
            }
            return item[0] != null;
        });
        click(item[0].getParent(), "History A");
        shown("History A", a);
        SwingUtilities.invokeLater(() -> item[0].getParent().setVisible(false));
    }
}
