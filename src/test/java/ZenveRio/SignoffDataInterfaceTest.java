/*
 * Tests SignoffDataInterface against the loaded test database: reading one institute's category,
 * comment and barrel fields, listing what is missing for each upload kind, and writing the data
 * and upload files. The class-level setup loads the database once before any test, so every test
 * sees the same rows. The upload test runs writeUploadFiles on its own thread because that call
 * blocks on the initials prompt. The test thread finds that prompt through GuiDriver, answers it,
 * and then joins the worker.
 */
package ZenveRio;

import static ZenveRio.SignoffDataInterface.*;
import static org.junit.Assert.*;

import Preferences.PreferencesInterface;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Signoff data: read from the institute's latest signoff test, checked and written as upload files.
 */
public class SignoffDataInterfaceTest {

    /**
     * Serial number of the module whose signoff rows the test database holds; the upload test also
     * uses it as the prefix of both file names.
     */
    static final String MODULE = "20220040200001";

    @BeforeClass
    public static void loadDatabase() throws Exception {
        TestDatabase.load();
    }

    @Test
    public void readsTheInstitutesSignoffData() {
        SignoffDataInterface oxford = new SignoffDataInterface(MODULE, "Oxford");
        assertEquals("PASS", oxford.getString(CATEGORY));
        assertEquals("Good module\nno problems", oxford.getString(COMMENT));
        // Oxford's row has no barrel value, so null comes back until setParameter stores one in
        // this object.
        assertNull(oxford.getString(BARREL));
        oxford.setParameter(BARREL, "3");
        assertEquals("3", oxford.getString(BARREL));

        // "Any" takes the latest, RAL's
        SignoffDataInterface any = new SignoffDataInterface(MODULE, "Any");
        assertEquals("FAIL", any.getString(CATEGORY));
        assertEquals("56", any.getString(BARREL));
        // An institute with no signoff test for this module gives null rather than falling back to
        // another institute's row.
        assertNull(new SignoffDataInterface(MODULE, "Hamamatsu").getString(CATEGORY));
    }

    @Test
    public void allFieldsPresentNamesWhatIsMissing() {
        SignoffDataInterface data = new SignoffDataInterface(MODULE, "Hamamatsu");
        data.setParameter(SERIALNO, MODULE);
        // Sets every field from IVCATEGORY through SCURVECOMMENT by stepping through their
        // constants in turn, so the institute upload has nothing missing.
        for (int k = IVCATEGORY; k <= SCURVECOMMENT; k++) data.setParameter(k, "x");
        assertEquals(0, data.allFieldsPresent(INSTITUTE_UPLOAD).size());
        assertEquals(Arrays.asList("Overall category", "Overall comment", "Barrel type categorisation"),
                data.allFieldsPresent(SIGNOFF_UPLOAD));
        data.setParameter(CATEGORY, "FAIL");
        data.setParameter(COMMENT, "x");
        data.setParameter(BARREL, "56");
        // Category FAIL and barrel 56 each make a reason field required, and the check reports
        // those reasons only once these values are set.
        assertEquals(Arrays.asList("Reason for B56 assignment", "Reason for FAIL category"), data.allFieldsPresent(SIGNOFF_UPLOAD));
        data.setParameter(B56REASON, "x");
        data.setParameter(FAILREASON, "x");
        assertEquals(0, data.allFieldsPresent(SIGNOFF_UPLOAD).size());
    }

    @Test(timeout = 60000)
    public void writeUploadFilesWritesTheDataAndTheUploadFile() throws Exception {
        File dir = new File(System.getProperty("user.home"), "upload");
        dir.mkdirs();
        PreferencesInterface.getInstance().setPreference(PreferencesInterface.UPLOAD_DIR, dir.getAbsolutePath());
        PreferencesInterface.getInstance().setPreference(PreferencesInterface.INSTITUTE, "Oxford");
        SignoffDataInterface data = new SignoffDataInterface(MODULE, "Oxford");
        String[] result = new String[1];
        // Runs off the test thread because writeUploadFiles waits on the initials dialog; the
        // one-element array carries its return value back to the test.
        Thread t = new Thread(() -> result[0] = data.writeUploadFiles(MODULE));
        t.start();

        // The author is picked from the names of the institute
        Window prompt = GuiDriver.dialog("Your initials", t);
        JComboBox names = GuiDriver.find(prompt, JComboBox.class, null);
        assertEquals(2, names.getItemCount());
        SwingUtilities.invokeAndWait(() -> names.setSelectedItem("CD"));
        GuiDriver.click(prompt, "OK");
        // The join is bounded, so a dialog left open cannot hang the test past the 20 s wait.
        t.join(20000);

        File dataFile = new File(dir, MODULE + "_signoffdata.txt");
        File uploadFile = new File(dir, MODULE + "_signoff.upl");
        assertEquals(uploadFile.getAbsolutePath(), result[0]);
        // The data file holds Oxford's stored values, each after a percent-sign header, with the
        // multi-line comment written as it stands.
        assertEquals("%SERIAL NUMBER\n" + MODULE + "\n%CATEGORY\nPASS\n%COMMENT\nGood module\nno problems\n%IV_CATEGORY\nA\n",
                GuiDriver.read(dataFile));
        String upload = GuiDriver.read(uploadFile);
        assertTrue(upload.startsWith("%NEWTEST\nSERIAL NUMBER : " + MODULE + "\nTEST MADE BY : CD\nLOCATION NAME : Oxford\nRun number : SIGNOFF\n"));
        // The upload file ends by naming the data file by its absolute path.
        assertTrue(upload.endsWith("%bmMOD_RData\n%TEST Rawdata\nFILENAME : " + dataFile.getAbsolutePath()));
    }
}
