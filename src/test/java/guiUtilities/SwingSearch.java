package guiUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;

/** Finds windows and components of the Swing tests, with a timeout so no test hangs. */
class SwingSearch {
    /**
     * Depth first, returning the first match in component order; the predicate sees only instances
     * of type; null when nothing matches.
     */
    static <T> T find(Container c, Class<T> type, Predicate<T> test) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A showing window holding a component of the given type, or null after timeoutMs. */
    static Window showing(Class<?> type, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            // Polls every 50 ms and checks at least once, even with a zero timeout; a window that
            // is itself of the type counts too.
            for (Window w : Window.getWindows())
                if (w.isShowing() && (type.isInstance(w) || find(w, type, x -> true) != null)) return w;
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
