package DisplayGUI;

/**
 * The display mode of the main window: 0 before a mode is chosen, 1 module groups, 2 IS data,
 * 3 test data, 4 SCTDB data.
 */
public class DisplayStatus {

    /**
     * This is 0 until a mode is set. setStatus takes any int, and DisplayPane treats values
     * outside 1 to 4 like 0.
     */
    private int status = 0;

    /**
     * Get the current display mode.
     * @return The display status, 0 to 4.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Set the display mode.
     * @param status The new display status, 0 to 4.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
