package ZenveRio;

import guiUtilities.HTMLViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Drives the program's windows from a test thread; every wait gives up after 20 seconds.
 */
public class GuiDriver {

    public interface Check {
        boolean ok() throws Exception;
    }

    public static void waitFor(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /** The showing window (frame or dialog) with this title. */
    public static Window window(String title) throws Exception {
        Window[] found = new Window[1];
        waitFor("window " + title, () -> {
            for (Window w : Window.getWindows()) {
                String t = (w instanceof Dialog) ? ((Dialog) w).getTitle() : (w instanceof Frame) ? ((Frame) w).getTitle() : null;
                if (w.isShowing() && title.equals(t)) found[0] = w;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The dialog with this title, once the thread that shows it (a modal dialog shown off the event
     * thread) waits in it; a dialog closed before that would leave the thread waiting for good.
     */
    public static Window dialog(String title, Thread shownBy) throws Exception {
        Window w = window(title);
        waitFor(title + " to wait", () -> Arrays.stream(shownBy.getStackTrace())
                .anyMatch(f -> f.getClassName().equals("java.awt.WaitDispatchSupport")));
        return w;
    }

    /** The first component of this class under c whose text (of a button or label) is text; any one when text is null. */
    public static <T extends Component> T find(Container c, Class<T> cls, String text) {
        for (Component child : c.getComponents()) {
            String t = (child instanceof AbstractButton) ? ((AbstractButton) child).getText()
                    : (child instanceof JLabel) ? ((JLabel) child).getText() : null;
            if (cls.isInstance(child) && (text == null || text.equals(t))) return cls.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, cls, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Presses a button on the event thread without waiting, since it may open a modal dialog. */
    public static void click(Container c, String text) {
        AbstractButton b = find(c, AbstractButton.class, text);
        if (b == null) throw new AssertionError("No button " + text);
        SwingUtilities.invokeLater(b::doClick);
    }

    /** The page HTMLViewer shows. */
    public static URL page() {
        return find(HTMLViewer.getInstance(), JEditorPane.class, null).getPage();
    }

    /** Waits until HTMLViewer shows this caption and page. */
    public static void shown(String caption, URL page) throws Exception {
        waitFor(caption, () -> page.equals(page()) && find(HTMLViewer.getInstance(), JLabel.class, caption) != null);
    }

    /** Runs the action, waits until HTMLViewer shows a new page under this caption and returns its HTML. */
    public static String report(String caption, Runnable action) throws Exception {
        URL before = page();
        action.run();
        waitFor(caption, () -> page() != null && !page().equals(before)
                && find(HTMLViewer.getInstance(), JLabel.class, caption) != null);
        return read(new File(page().toURI()));
    }

    public static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }
}
