/*
 * Opens each kind of SCTDB report through ReportDownloader against the database TestDatabase loads
 * once, then checks the HTML that HTMLViewer shows, or the contents of RawDataViewer, or the file
 * handed to the postscript viewer. Cases that end in a report call run() directly on the test
 * thread, and GuiDriver.report waits for the new page and returns its HTML. Cases that end in a
 * modal dialog call start() instead, so the test thread can find the dialog, press OK and then
 * join the downloader. Links in one report are followed by building the matching ReportDownloader,
 * such as the Type8 warm and cold references of the summary and the Type5 test references of the
 * characterisation lists.
 */
package ZenveRio;

import static ZenveRio.GuiDriver.*;
import static org.junit.Assert.*;

import Preferences.PreferencesInterface;

import guiUtilities.DaveUtils;
import guiUtilities.HTMLViewer;
import guiUtilities.RawDataViewer;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SCTDB reports as the program opens them: the module summary report and the reports its links
 * start, each shown in HTMLViewer (raw data in RawDataViewer, plots in the postscript viewer).
 */
public class ReportDownloaderTest {

    /**
     * The module serial number shared by the tests; it also appears inside the report links built
     * from it.
     */
    static final String MODULE = "20220040200001";

    @BeforeClass
    public static void loadDatabase() throws Exception {
        TestDatabase.load();
    }

    /**
     * Expected IV values are computed with the same correction the report uses, so the test does
     * not hard-code corrected numbers.
     */
    private static double corrected(double current, double temperature) {
        return DaveUtils.getCorrectedCurrent(current, temperature);
    }

    @Test(timeout = 60000)
    public void moduleSummaryReport() throws Exception {
        // The third constructor argument is 0 for this report type. The caption must match
        // exactly, or report() times out waiting for it.
        String html = report("Summary Report for Module " + MODULE, () -> new ReportDownloader(HTMLViewer.MODULESUMMARY, MODULE, 0).run());
        // Assembly: parts with their data sheets, sensors, ASICs with the factor of their wafer
        assertTrue(html.contains("<td>Module</td><td>" + MODULE + "</td><td>n/a</td><td colspan=2><a href=\"Datasheet&sn=" + MODULE + "&testno=1001\">"));
        assertTrue(html.contains("<td>Hybrid</td><td>20220048200001</td><td>n/a</td><td colspan=2>Datasheet not available"));
        assertTrue(html.contains("Datasheet&sn=20220140100001&testno=1002"));
        assertTrue(html.contains("<td>Sensor</td><td>20220130000004</td><td>4</td><td colspan=2><a href=Type4&ref=20220130000004>"));
        assertTrue(html.contains("<td>20220150000101</td><td>1</td><td>Z40123-W7-1</td><td>cFactor 1.024</td>"));
        assertTrue(html.contains("<td>Z40124-W2-11</td><td>cFactor 0.987</td>"));
        assertTrue(html.contains("<td>Z40125-W1-12</td><td>cFactor null</td>"));
        // Metrology
        assertTrue(html.contains("<td>XY</td><td>After assembly</td><td><font color=green>Good</font></td><td>Oxford</td><td>2023-01-20</td>"));
        assertTrue(html.contains("<td>Z</td><td>After assembly</td><td><font color=orange>HOLD</font></td>"));
        // IV: the four sensors summed at 20 C, module tests corrected to 20 C, red above 1.25 times the sum
        assertTrue(html.contains("<td>Sensor Sum</td><td>Oxford</td><td> - </td><td>0.7</td><td>1.1</td><td>1.9</td><td>20-20</td>"));
        // "#.###" prints at most three decimals and drops trailing zeros (1.0 prints as "1"), so
        // the expected strings are formatted the same way the table cells are.
        DecimalFormat f = new DecimalFormat("#.###");
        // The 21 C temperature and the uncorrected 1.1 at the third position agree with the raw
        // data of test 1021 in rawDataZippedAndPlain.
        assertTrue(html.contains("<td>2023-02-01</td><td>" + f.format(corrected(0.6, 21)) + "</td><td>" + f.format(corrected(0.9, 21))
                + "</td><td>" + f.format(corrected(1.1, 21)) + "</td><td>21</td><td><a href=Type6&ref=file:src/test/resources/sctdb/iv_1021.ps\">Plot</a>"));
        // With the sensor sum at 0.7, 1.1 and 1.9, the red limit for the first column is 1.25 ×
        // 0.7 = 0.875. In the 24 C test the first two columns are red and the third is not, so
        // each column is compared on its own. This row has no plot link.
        assertTrue(html.contains("<td>2023-03-12</td><td><font color=red>" + f.format(corrected(1.5, 24)) + "</td><td><font color=red>"
                + f.format(corrected(2, 24)) + "</td><td>" + f.format(corrected(2.4, 24)) + "</td><td>24</td><td> - </td>"));
        // SCTDAQ characterisations: defects without and with trim defects, channels and longest run
        assertTrue(html.contains("<td>Oxford</td><td>2023-03-10</td><td>Warm</td><td>0.0</td><td>3</td><td>3</td><td>5</td><td>4</td>"
                + "<td><a href=Type8&ref=" + MODULE + "__Oxford__2023-03-10__Warm\">"));
        // The cold row's first value, 1.5, is printed in red, while the warm row's 0.0 is not.
        assertTrue(html.contains("<td>Cold</td><td><font color=red>1.5</font></td><td>2</td><td>2</td><td>2</td><td>2</td>"));
    }

    @Test(timeout = 60000)
    public void sensorSumFallsBackOnManufacturerData() throws Exception {
        // Module 2's sensors have manufacturer sheets only: no 500 V sum, and no module IV or SCTDAQ rows
        String html = report("Summary Report for Module 20220040200002", () -> new ReportDownloader(HTMLViewer.MODULESUMMARY, "20220040200002", 0).run());
        // The 0 in the third column is the missing 500 V sum noted above.
        assertTrue(html.contains("<td>Sensor Sum</td><td>Hamamatsu</td><td> - </td><td>2.6</td><td>3.9</td><td>0</td><td>20-20</td>"));
        assertFalse(html.contains("<td>Module</td><td>RAL"));
        assertFalse(html.contains("Type8&ref="));
        // A sensor with a scan of its own keeps it when another sensor falls back on its sheet
        Vector sensors = new Vector(Arrays.asList("20220130000001", "20220130000005"));
        // Sensor ...001's own scan reads 0.2, as its sensor test report shows, and sensor ...005
        // falls back on a sheet value of 0.5, so the sum is 0.7.
        assertEquals(0.2 + 0.5, new ModuleIVInfo("20220040200002", sensors).geti150SensorCurrent(), 1e-6);
    }

    @Test(timeout = 60000)
    public void serialNumberThatIsNotAModuleGivesNoReport() throws Exception {
        // A sensor serial number is given where a module is expected. The dialog names its type,
        // the same bmSiDetector that GeneralUtilitiesTest finds in generalHash.
        ReportDownloader downloader = new ReportDownloader(HTMLViewer.MODULESUMMARY, "20220130000001", 0);
        downloader.start();
        Window dialog = dialog("Not a module", downloader);
        assertNotNull(find(dialog, JLabel.class, "20220130000001 is a bmSiDetector (not a module)"));
        click(dialog, "OK");
        downloader.join(20000);
        assertFalse(downloader.isAlive());
        // An empty invokeAndWait lets event-thread work already queued finish first, so a summary
        // caption queued by the downloader would show up before the check.
        SwingUtilities.invokeAndWait(() -> { });
        assertNull(find(HTMLViewer.getInstance(), JLabel.class, "Summary Report for Module 20220130000001"));
    }

    @Test(timeout = 60000)
    public void sensorTestReport() throws Exception {
        // This report type takes a Vector of sensor serial numbers instead of a single reference.
        Vector sensors = new Vector();
        sensors.addElement("20220130000001");
        String html = report("Sensor Test Report for 20220130000001", () -> new ReportDownloader(HTMLViewer.SENSORTESTDATA, sensors).run());
        assertTrue(html.contains("<tr><td>20220130000001</td><td>111</td><td>Hamamatsu</td><td>285</td></tr>"));
        assertTrue(html.contains("<td>20220130000001</td><td><font color=green>Oxford</font></td><td>2022-09-01</td><td>0.2</td><td>0.3</td><td>20</td><td>Pass</td>"));
        assertTrue(html.contains("<td>2022-09-02</td><td>65</td><td>Pass</td>"));
        // Channel counts are followed by their channel numbers in parentheses, as in "2
        // (300,301)".
        assertTrue(html.contains("<td>2022-09-03</td><td>3</td><td nowrap>1 (12)</td><td nowrap>0</td><td nowrap>2 (300,301)</td>"));
        assertTrue(html.contains("<td><font color=red>PROBLEM</font></td><td nowrap>Scratch near strip 5 cleaned</td><td nowrap>Scratch on strip 5</td>"));
        // The picture is saved beside the report page, which shows it
        assertTrue(html.contains("<p><img src=visual_1123.png>"));
        // The picture is looked for in the directory of the shown page file, because the page
        // refers to it by bare file name.
        File picture = new File(new File(page().toURI()).getParentFile(), "visual_1123.png");
        assertArrayEquals(TestDatabase.bytes("/sctdb/visual_1123.png"), Files.readAllBytes(picture.toPath()));

        // A sensor with no manufacturer sheet still has its IV and depletion tests listed
        Vector other = new Vector(Arrays.asList("20220130000009"));
        html = report("Sensor Test Report for 20220130000009", () -> new ReportDownloader(HTMLViewer.SENSORTESTDATA, other).run());
        assertTrue(html.contains("<td>20220130000009</td><td><font color=green>Oxford</font></td><td>2022-10-01</td><td>0.4</td>"));
        assertTrue(html.contains("<td>2022-10-02</td><td>70</td><td>Pass</td>"));
    }

    @Test(timeout = 60000)
    public void characterisationReportsKeepWarmAndColdApart() throws Exception {
        // The caption is built from the four parts joined in the reference: Warm or Cold, module,
        // institute and date.
        String warm = report("Warm SCTDAQ Tests of " + MODULE + " at Oxford on 2023-03-10",
                () -> new ReportDownloader(HTMLViewer.SCTDAQTESTLIST, MODULE + "__Oxford__2023-03-10__Warm", 0).run());
        // Each link pairs a test number with the code that SCTDAQTESTDATA takes as its third
        // argument, so "1033__7" opens as new ReportDownloader(SCTDAQTESTDATA, "1033", 7) in
        // sctdaqTestReport.
        for (String link : new String[] {"1031__4", "1032__6", "1033__7", "1034__8", "1035__9", "1036__5"})
            assertTrue(warm.contains("<a href=\"Type5&ref=" + link + "\">Test Report</a>"));
        assertTrue(warm.contains("<a href=Type7&ref=1036>RC</a>"));
        // Test 1041 belongs to the cold run and 1033 to the warm one; each list must leave out the
        // other run's tests.
        assertFalse(warm.contains("1041__7"));
        assertTrue(warm.contains("<td valign=top align=left>TrimRange 0</td>"));
        assertTrue(warm.contains("1 channels masked<br><b>4 defect(s)</b>"));
        assertTrue(warm.contains("Noise from 1456 to 1598 ENC<br><b>3 defect(s)</b>"));
        assertTrue(warm.contains("<a href=Type6&ref=http://fileserver.example/cgibin/getfile.pl?file=rc_1033.ps&module=" + MODULE + ">RC plot</a>"));
        // The 5 and 4 asserted here also appear as the last two counts in the warm row of the
        // module summary.
        assertTrue(warm.contains("Channels with any defect(s)</td><td align=left>5<"));
        assertTrue(warm.contains("Channels with non-trim and trim defect(s)</td><td align=left>2<"));
        assertTrue(warm.contains("(non-trim defects only)</td><td align=left>3<"));
        assertTrue(warm.contains("(any defect)</td><td align=left>4<"));

        String cold = report("Cold SCTDAQ Tests of " + MODULE + " at Oxford on 2023-03-10",
                () -> new ReportDownloader(HTMLViewer.SCTDAQTESTLIST, MODULE + "__Oxford__2023-03-10__Cold", 0).run());
        // The FAIL and negative values sit in the cold run's own columns; the warm list shows
        // TrimRange 0 in its place.
        assertTrue(cold.contains("<td valign=top align=left>FAIL</td><td valign=top align=left>-6</td><td valign=top align=left>-7.5</td>"));
        assertTrue(cold.contains("<b>2 defect(s)</b></td><td valign=top align=left><a href=\"Type5&ref=1041__7\">"));
        assertFalse(cold.contains("1033__7"));
        // Each defect range also names the test it came from, by type, institute and date.
        assertTrue(cold.contains("<td align=left>700-701</td><td align=left>NOISY (ResponseCurve at Oxford on 2023-03-10)</td>"));
    }

    @Test(timeout = 60000)
    public void sctdaqTestReport() throws Exception {
        // Only the test number and type code are given. The caption's test type, module, date and
        // institute are all looked up from the test.
        String html = report("ResponseCurve test of " + MODULE + " on 2023-03-10 at Oxford", () -> new ReportDownloader(HTMLViewer.SCTDAQTESTDATA, "1033", 7).run());
        assertTrue(html.contains("Gain low on S3<br>"));
        assertTrue(html.contains("<td valign=top align=left>pcsct01</td><td valign=top align=left>3.53</td>"));
        assertTrue(html.contains("<tr><td>25.5</td><td>128</td><td>150</td>"));
        assertTrue(html.contains("<td valign=top align=left>Charge</td><td valign=top align=left>3</td><td valign=top align=left>1.5,2,2.5"));
        assertTrue(html.contains("<td><b>M0</b></td>"));
        assertTrue(html.contains("<tr><td>Gain (mV/fC)</td><td>55.3</td><td>56.7</td>"));
        assertTrue(html.contains("<tr><td>100-102</td><td>DEAD</td></tr>"));
        assertTrue(html.contains(">RC plot</td>"));
    }

    @Test(timeout = 60000)
    public void sctdaqTestReportsOfTrimAndNoiseTests() throws Exception {
        // The type code selects the layout: 6 gives the trim table with per-chip trimmed channel
        // counts, and 8 gives the noise table with occupancy and ENC.
        String trim = report("Trim test of " + MODULE + " on 2023-03-10 at Oxford", () -> new ReportDownloader(HTMLViewer.SCTDAQTESTDATA, "1032", 6).run());
        assertTrue(trim.contains("Charge=1 Type=0 Algorithm=1"));
        assertTrue(trim.contains("<tr><td>Trimmed Channels</td><td>128</td><td>128</td><td>128</td><td>127</td>"));
        String noise = report("NO test of " + MODULE + " on 2023-03-10 at Oxford", () -> new ReportDownloader(HTMLViewer.SCTDAQTESTDATA, "1034", 8).run());
        assertTrue(noise.contains("<tr><td>Occupancy</td><td>1.8E-5</td><td>7.7E-5</td>"));
        assertTrue(noise.contains("<tr><td>Noise (ENC)</td><td>1472</td>"));
    }

    @Test(timeout = 60000)
    public void sctdaqTestReportOfUnknownTestSaysSo() throws Exception {
        // 999 is not a test in the database. The downloader shows a modal "No Data" dialog, so it
        // runs on its own thread, and it must end once OK is pressed.
        ReportDownloader downloader = new ReportDownloader(HTMLViewer.SCTDAQTESTDATA, "999", 7);
        downloader.start();
        click(dialog("No Data", downloader), "OK");
        downloader.join(20000);
        assertFalse(downloader.isAlive());
    }

    @Test(timeout = 60000)
    public void rawDataZippedAndPlain() throws Exception {
        // No dialog is expected, so run() is called on the test thread and the singleton viewer is
        // checked right after it returns.
        RawDataViewer viewer = RawDataViewer.getInstance();
        new ReportDownloader(HTMLViewer.RAWDATA, "1021", 0).run();
        assertEquals("iv_1021.dat", find(viewer, JComboBox.class, null).getItemAt(0));
        // The text is shown as stored: the 1021 file ends with a newline and the 1022 file does
        // not. Its "500 1.1" line is the value get500VData returns for 1021.
        assertEquals("# V I(uA) T=21\n100 0.4\n500 1.1\n", find(viewer, JTextArea.class, null).getText());
        assertNotNull(find(viewer, JLabel.class, "Raw Data for DetModIV test of " + MODULE + " on 2023-02-01 at Oxford"));
        assertTrue(viewer.isVisible());

        new ReportDownloader(HTMLViewer.RAWDATA, "1022", 0).run();
        assertEquals("iv_1022.dat", find(viewer, JComboBox.class, null).getItemAt(0));
        assertEquals("# V I(uA) T=24\n100 0.9\n500 2.4", find(viewer, JTextArea.class, null).getText());
    }

    @Test(timeout = 60000)
    public void postscriptPlotIsShownInTheViewer() throws Exception {
        // The viewer preference names a script, in a folder with a space in its name, that records
        // the file it is given
        File dir = new File(System.getProperty("user.home"), "ps viewer");
        dir.mkdirs();
        File record = new File(dir, "shown.txt");
        // A record left by an earlier run is removed first, so the wait below cannot pass before
        // the viewer has run.
        record.delete();
        File viewer = new File(dir, "viewer.sh");
        FileWriter out = new FileWriter(viewer);
        // The script writes to a temporary file and then renames it, so the record appears only
        // once it is complete, and waitFor cannot read a half-written path.
        out.write("#!/bin/sh\necho \"$1\" > \"" + record.getAbsolutePath() + ".tmp\"\nmv \"" + record.getAbsolutePath() + ".tmp\" \"" + record.getAbsolutePath() + "\"\n");
        out.close();
        // The script must be executable, because the preference is launched as a program.
        viewer.setExecutable(true);
        // Setting the preference changes the shared PreferencesInterface instance, not just this
        // test.
        PreferencesInterface.getInstance().setPreference(PreferencesInterface.PSVIEWER, viewer.getAbsolutePath());

        // The file: URL is relative to the working directory. The viewer is handed a copy in the
        // scratch directory, not the resource path, as the next two assertions check.
        new ReportDownloader(HTMLViewer.URLTOPOSTSCRIPT, "file:src/test/resources/sctdb/iv_1021.ps", 0).run();
        waitFor("the viewer", record::exists);
        File shown = new File(read(record).trim());
        assertEquals(new File(PreferencesInterface.getInstance().getPreference(PreferencesInterface.SCRATCH_DIR), "iv_1021.ps").getAbsolutePath(), shown.getPath());
        assertArrayEquals(TestDatabase.bytes("/sctdb/iv_1021.ps"), Files.readAllBytes(shown.toPath()));
    }
}
