/*
 * Runs the static lookups of GeneralUtilities against the database that TestDatabase loads once
 * for the class. The lookups cover item types gathered into the shared generalHash table, location
 * and initials validation, sign-off test numbers, 500 V currents read from raw data, and test
 * comments and images. The unknown-serial case of itemExists opens a modal dialog, so that call
 * runs on its own thread while GuiDriver waits for the dialog and presses OK.
 */
package ZenveRio;

import static org.junit.Assert.*;

import Preferences.PreferencesInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The public GeneralUtilities calls against the test database.
 */
public class GeneralUtilitiesTest {

    static final String MODULE = "20220040200001";

    @BeforeClass
    public static void loadDatabase() throws Exception {
        // Every test here reads this one loaded database, so none of them loads or resets it
        // itself.
        TestDatabase.load();
    }

    @Test(timeout = 60000)
    public void itemExists() throws Exception {
        // The size of generalHash after each call depends on all three arguments. The table does
        // not accumulate across calls: it holds 5 entries after the second call and only 1 after
        // the third.
        GeneralUtilities.itemExists("20220130000001", "20220130000003", true);
        assertEquals(3, GeneralUtilities.generalHash.size());
        assertEquals("bmSiDetector", GeneralUtilities.generalHash.get("20220130000002"));
        GeneralUtilities.itemExists(MODULE, "20220040200002", false);
        assertEquals(5, GeneralUtilities.generalHash.size());
        GeneralUtilities.itemExists(MODULE, MODULE, true);
        assertEquals(1, GeneralUtilities.generalHash.size());
        assertEquals("bmModule", GeneralUtilities.generalHash.get(MODULE));

        // The one-argument form answers whether a serial number is a module.
        assertTrue(GeneralUtilities.itemExists("20220040200002"));
        // An unknown serial number is not a module, and the user is told so
        boolean[] answer = {true};
        // The call is made off the test thread because the dialog it opens is modal and blocks its
        // caller until OK is pressed. The checked exception is wrapped because a Runnable cannot
        // throw it.
        Thread t = new Thread(() -> {
            try {
                answer[0] = GeneralUtilities.itemExists("20229999999999");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        // dialog() returns only once the thread is blocked inside the dialog, so the click cannot
        // land before the dialog is waiting for it.
        GuiDriver.click(GuiDriver.dialog("No such device", t), "OK");
        // The join is bounded so that a thread that stays stuck fails the test through the
        // assertion instead of hanging it.
        t.join(20000);
        assertFalse(answer[0]);
    }

    @Test
    public void locationsAndPersons() throws Exception {
        assertEquals("RAL", GeneralUtilities.validateLocation("RAL"));
        // Matching ignores case, the string "1" also resolves to a location, and any other name
        // gives "unknown".
        assertEquals("RAL", GeneralUtilities.validateLocation("ral"));
        assertEquals("Oxford", GeneralUtilities.validateLocation("1"));
        assertEquals("unknown", GeneralUtilities.validateLocation("Nowhere"));
        assertEquals("AB", GeneralUtilities.validatePersonInitial("AB"));
        assertEquals("unknown", GeneralUtilities.validatePersonInitial("XY"));
        // Only the initials of people at the given location are returned.
        assertEquals(Arrays.asList("AB", "CD"), GeneralUtilities.getNameList("Oxford"));
        // Nobody at the location: every name
        assertEquals(Arrays.asList("AB", "CD", "EF"), GeneralUtilities.getNameList("Hamamatsu"));
        // Locations come back in the order asserted, which is alphabetical here.
        assertEquals(Arrays.asList("Hamamatsu", "Oxford", "RAL"), GeneralUtilities.getLocationList());
    }

    @Test
    public void signoffDataTestNumbers() throws Exception {
        // With a named institute, the lookup returns that institute's sign-off test. "Any" gives
        // the latest of all, 1052, and an institute with no sign-off gives null.
        assertEquals("1051", GeneralUtilities.getSignoffDataTestNo(MODULE, "Oxford"));
        assertEquals("1052", GeneralUtilities.getSignoffDataTestNo(MODULE, "Any"));
        assertNull(GeneralUtilities.getSignoffDataTestNo(MODULE, "Hamamatsu"));
        // One per institute, latest first
        assertEquals(Arrays.asList("1052", "1051"), GeneralUtilities.getSignoffDataTestNo(MODULE));
    }

    @Test
    public void fiveHundredVoltCurrentFromZippedAndPlainRawData() throws Exception {
        // The readings match the 500 V lines of the raw data files; for 1021 that is "500 1.1", as
        // shown in the raw data test of ReportDownloaderTest.
        assertEquals(1.1, GeneralUtilities.get500VData("1021"), 1e-9);
        assertEquals(2.4, GeneralUtilities.get500VData("1022"), 1e-9);
        assertEquals(0.4, GeneralUtilities.get500VData("1111"), 1e-9);
        // A test without raw data has no 500 V reading
        assertEquals(0.0, GeneralUtilities.get500VData("1031"), 0);
    }

    @Test
    public void commentsAndImagesOfSelectedTests() throws Exception {
        // The selection is passed as a ready SQL WHERE clause on the tests table.
        String selection = "WHERE tests.ser_no IN (20220130000001,20220130000002)";
        // Both tables are keyed by test number. Comments map to their text, and images map to a
        // caption and file name pair.
        Hashtable comments = GeneralUtilities.testComments(selection);
        assertEquals(2, comments.size());
        assertEquals("Scratch near strip 5 cleaned", comments.get("1123"));
        assertEquals("Noisy above 400 V", comments.get("1112"));

        Hashtable images = GeneralUtilities.testImages(selection);
        assertEquals(1, images.size());
        assertEquals(Arrays.asList("Scratch on strip 5", "visual_1123.png"), images.get("1123"));
        // The saved file is written to the preference scratch directory, and its bytes must equal
        // the image resource byte for byte.
        File file = new File(PreferencesInterface.getInstance().getPreference(PreferencesInterface.SCRATCH_DIR), "saved_1123.png");
        GeneralUtilities.saveImage("1123", "visual_1123.png", file);
        assertArrayEquals(TestDatabase.bytes("/sctdb/visual_1123.png"), Files.readAllBytes(file.toPath()));
    }
}
