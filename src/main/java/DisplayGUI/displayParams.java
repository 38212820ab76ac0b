package DisplayGUI;

import java.awt.Color;
import java.awt.Font;

/**
 * Colours and fonts shared by the display panes.
 */
public interface displayParams {

    /**
     * Fields of an interface are implicitly public, static and final, so these are shared
     * constants.
     */
    Color backgroundColor = new Color(230, 230, 240);
    Color darkBlueColor   = new Color(0, 0, 153);
    Font  displayScaleFont = new Font("Arial", Font.PLAIN, 11);
    Font  displayTextFont  = new Font("Arial", Font.BOLD, 11);
}
