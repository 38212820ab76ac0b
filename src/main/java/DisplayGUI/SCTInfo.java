package DisplayGUI;

/**
 * Names of the views of the detector display.
 */
public interface SCTInfo {

    /** "Modules" draws each module in one colour, "Chips" draws its 12 chips. */
    String[] SCTViewNames = {"Modules", "Chips"};
}
