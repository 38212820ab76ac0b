package DisplayGUI;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * One module of the display: its serial number, its group, where the display pane draws it and
 * the colours the display pane last gave the module and its 12 chips.
 */
public class ModuleCell {

    private String    serialNo;
    /**
     * -1 means no group until setGroup is called.
     */
    private int       group      = -1;
    private Rectangle bounds     = new Rectangle();
    private Color     color      = Color.white;
    /**
     * The constructor fills all 12 entries, so getChipColor never returns null before values are
     * read.
     */
    private Color[]   chipColors = new Color[12];

    /**
     * Construction.
     * @param serialNo The module serial number.
     */
    public ModuleCell(String serialNo) {
        this.serialNo = serialNo;
        setColors(Color.white);
    }

    public String getSerialNo() {
        return serialNo;
    }

    /**
     * Get the module group.
     * @return -1 for no group, 0 for Group 1, 1 for Group 2.
     */
    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public Rectangle getBounds() {
        // The live rectangle is returned. DisplayPane positions the cell by changing it in place.
        return bounds;
    }

    public Color getColor() {
        return color;
    }

    public Color getChipColor(int chip) {
        // The chip must be 0 to 11; any other index throws.
        return chipColors[chip];
    }

    /**
     * Give the module and all its chips one colour.
     * @param color The colour.
     */
    public void setColors(Color color) {
        this.color = color;
        for (int i = 0; i < chipColors.length; i++) {
            chipColors[i] = color;
        }
    }

    /**
     * Give the module and each of its chips its own colour.
     * @param color The module colour.
     * @param chipColors The 12 chip colours.
     */
    public void setColors(Color color, Color[] chipColors) {
        this.color = color;
        // The colours are copied into this cell's own array, which needs at least 12 entries.
        // Later changes to the caller's array do not change the cell.
        for (int i = 0; i < this.chipColors.length; i++) {
            this.chipColors[i] = chipColors[i];
        }
    }
}
