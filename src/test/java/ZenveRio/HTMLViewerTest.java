package ZenveRio;

import static ZenveRio.GuiDriver.*;
import static org.junit.Assert.*;

import guiUtilities.HTMLViewer;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * HTMLViewer keeps every shown report until its window closes: back and forward, refresh and the
 * caption history menu move between them.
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
        JPopupMenu menu = captionMenu();
        click(menu, "History A");
        shown("History A", a);
        SwingUtilities.invokeLater(() -> menu.setVisible(false));
    }

    @Test(timeout = 60000)
    public void eachReportKeepsItsOwnEntry() throws Exception {
        HTMLViewer viewer = HTMLViewer.getInstance();
        // Two reports asked for before the first is shown
        SwingUtilities.invokeLater(() -> { viewer.show(html("Quick 1"), "Quick 1"); viewer.show(html("Quick 2"), "Quick 2"); });
        showing("Quick 2", "Quick 2");
        click(viewer, " < ");
        showing("Quick 1", "Quick 1");

        // Two reports under one caption: the later item of the menu shows the later report
        viewer.show(html("Same 1"), "Same");
        showing("Same", "Same 1");
        viewer.show(html("Same 2"), "Same");
        showing("Same", "Same 2");
        click(viewer, " < ");
        showing("Same", "Same 1");
        JPopupMenu menu = captionMenu();
        Component[] items = menu.getComponents();
        SwingUtilities.invokeLater(((JMenuItem) items[items.length - 1])::doClick);
        showing("Same", "Same 2");
        SwingUtilities.invokeLater(() -> menu.setVisible(false));
    }

    @Test(timeout = 60000)
    public void closingTheWindowStartsAFreshHistory() throws Exception {
        HTMLViewer viewer = HTMLViewer.getInstance();
        viewer.show(html("Before close"), "Before close");
        showing("Before close", "Before close");
        SwingUtilities.invokeAndWait(() -> viewer.dispatchEvent(new WindowEvent(viewer, WindowEvent.WINDOW_CLOSING)));
        viewer.show(html("After close"), "After close");
        showing("After close", "After close");
        assertFalse(find(viewer, JButton.class, " < ").isEnabled());
        JPopupMenu menu = captionMenu();
        assertEquals(1, menu.getComponentCount());
        SwingUtilities.invokeLater(() -> menu.setVisible(false));
    }

    private static String html(String body) {
        return "<html><body>" + body + "</body></html>";
    }

    /** Waits until the viewer shows this caption over a page that holds the body. */
    private static void showing(String caption, String body) throws Exception {
        waitFor(caption + " " + body, () -> find(HTMLViewer.getInstance(), JLabel.class, caption) != null && page() != null
                && new File(page().toURI()).exists() && read(new File(page().toURI())).contains(body));
    }

    /** Right-clicks the page and returns the caption menu once it shows. */
    private static JPopupMenu captionMenu() throws Exception {
        JEditorPane pane = find(HTMLViewer.getInstance(), JEditorPane.class, null);
        SwingUtilities.invokeLater(() -> pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), InputEvent.BUTTON3_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
        JPopupMenu[] menu = new JPopupMenu[1];
        waitFor("caption menu", () -> {
            for (Window w : Window.getWindows()) {
                JPopupMenu m = find(w, JPopupMenu.class, null);
                if (m != null && m.isShowing()) menu[0] = m;
            }
            return menu[0] != null;
        });
        return menu[0];
    }
}
