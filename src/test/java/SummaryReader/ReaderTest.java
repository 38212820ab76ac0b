/*
 * Checks Reader on the summary files under /summaries, using three of its constructors.
 * Reader(text) gives the test whose HTML summary table must hold each part of the summary.
 * Reader(text, type, parameter) gives one value per chip through getData(chip). Reader(text, flag,
 * flag) gives one module-wide value, the defect count or the status, or null when the summary has
 * none.
 */
package SummaryReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Test;

public class ReaderTest {

    static String summary(String name) throws Exception {
        // The resource is read whole as UTF-8 and the stream is closed by try-with-resources.
        try (InputStream in = ReaderTest.class.getResourceAsStream("/summaries/" + name + ".txt")) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static void assertHas(String page, String part) {
        // The failure message holds the whole page, so a mismatch in the markup can be seen.
        assertTrue("missing " + part + " in\n" + page, page.contains(part));
    }

    @Test
    public void reportPageShowsEveryPartOfTheSummary() throws Exception {
        String page = new Reader(summary("StrobeDelay_20220040200001")).getTest().getSummaryTable();

        assertHas(page, "<h2>Module 20220040200001</h2>");
        assertHas(page, "<tr><td>StrobeDelay</td><td>1234</td><td>5</td><td>YES</td><td>NO</td></tr>");
        assertHas(page, "<tr><td>3.42</td><td>sctpc01</td><td>2004-03-12</td><td>14:02:11</td></tr>");
        assertHas(page, "<tr><td>StrobeDelay</td><td>3</td><td>0 32 63</td></tr>");
        assertHas(page, "<h3>Optimum Strobe Delays</h3>");
        assertHas(page, "<tr><td>M0</td><td>20</td></tr>");
        assertHas(page, "<tr><td>E13</td><td>31</td></tr>");
        assertHas(page, "<tr><td>DEAD</td><td>10</td><td>12</td><td>3</td></tr>");
        assertHas(page, "<tr><td>NOISY</td><td>700</td><td>700</td><td>1</td></tr>");
        assertHas(page, "<p>Bond on S3 repaired</p>");
    }

    @Test
    public void reportPageOfLoopBlocksIvValuesAndRunWithoutScan() throws Exception {
        // ThreePointGain: the #LoopA block and the #LoopB block are both kept.
        String page = new Reader(summary("ThreePointGain_20220040200001")).getTest().getSummaryTable();
        assertHas(page, "<h3>Fit Parameters</h3>");
        assertHas(page, "<tr><td>M0</td><td>erfc</td><td>1.0</td><td>2.0</td><td>3.0</td></tr>");
        assertHas(page, "<h3>NPtGain Data</h3>");
        assertHas(page, "<tr><td>E13</td><td>111</td><td>2.11</td>");

        page = new Reader(summary("DetModIV_20220040200001")).getTest().getSummaryTable();
        assertHas(page, "<tr><td>0</td><td>0.52</td></tr>");
        assertHas(page, "<tr><td>3</td><td>21.3</td></tr>");

        // FullBypass and TimeWalk fill both columns of their data blocks.
        page = new Reader(summary("FullBypass_20220040200003")).getTest().getSummaryTable();
        assertHas(page, "<h3>FullBypass Data</h3>");
        assertHas(page, "<tr><td>S1</td><td>4.0</td><td>4.1</td></tr>");
        page = new Reader(summary("TimeWalk_20220040200001")).getTest().getSummaryTable();
        assertHas(page, "<h3>TimeWalk Data</h3>");
        assertHas(page, "<tr><td>E13</td><td>2.1</td><td>61</td></tr>");

        // Replacing the run text "1234-6" with SIGNOFF gives a run with no scan, which the page
        // shows as None; this summary also reports No defects.
        page = new Reader(summary("StrobeDelay_20220040200002").replace("1234-6", "SIGNOFF"))
            .getTest().getSummaryTable();
        assertHas(page, "<td>SIGNOFF</td><td>None</td>");
        assertHas(page, "<p>No defects</p>");
    }

    /**
     * Builds one Reader for the type and parameter and checks that chips[i] reads values[i]; the
     * message names the type, parameter and chip.
     */
    static void assertChips(String text, int type, int parameter, int[] chips, String... values) {
        Reader reader = new Reader(text, type, parameter);
        for (int i = 0; i < chips.length; i++)
            assertEquals("type " + type + " parameter " + parameter + " chip " + chips[i],
                         values[i], reader.getData(chips[i]));
    }

    @Test
    public void chipValuesOfEachTestType() throws Exception {
        // Chips 0, 1 and 11 are checked for most test types.
        int[] ends = {0, 1, 11};
        String bypass = summary("FullBypass_20220040200003");
        assertChips(bypass, 2, 0, ends, "3.0", "4.0", "4.5");
        assertChips(bypass, 2, 1, ends, "3.1", "4.1", "4.6");

        // 128 - value on every chip
        assertChips(summary("PipelineTest_20220040200003"), 3, 0, new int[] {0, 1, 3, 5, 8, 9},
                    "0", "1", "8", "2", "3", "0");
        assertChips(summary("StrobeDelay_20220040200001"), 4, 0, new int[] {0, 5, 6, 11},
                    "20", "25", "26", "31");

        // Only #LoopB data counts, not the #LoopA line of M0.
        String gain = summary("ThreePointGain_20220040200001");
        assertChips(gain, 5, 0, ends, "100", "101", "111");
        // Parameter 7 of ThreePointGain reads the same values as parameter 3 of the noise test.
        assertChips(gain, 7, 7, ends, "1510", "1511", "1521");

        // Trimmed channels are shown as 128 - value; other columns as they are.
        String trim = summary("Trim_20220040200001");
        // Trimmed channels follow the 128 - value rule, so 108 comes from 20; column 3 is passed
        // through unchanged.
        assertChips(trim, 6, 2, ends, "108", "107", "97");
        assertChips(trim, 6, 3, ends, "101.0", "101.1", "101.11");

        String noise = summary("NO_20220040200001");
        // Exponent values keep the text of the summary and are not reformatted.
        assertChips(noise, 8, 1, ends, "1.23E4", "1.23E4", "1.23E5");
        assertChips(noise, 8, 2, ends, "3.1E-6", "3.1E-6", "3.1E-6");
        assertChips(noise, 8, 3, ends, "1510", "1511", "1521");

        String timeWalk = summary("TimeWalk_20220040200001");
        assertChips(timeWalk, 9, 0, ends, "1.0", "1.1", "2.1");
        assertChips(timeWalk, 9, 1, ends, "50", "51", "61");

        assertChips(summary("DetModIV_20220040200001"), 11, 0, new int[] {0, 1, 2, 3},
                    "0.52", "0.81", "1.2", "21.3");
    }

    @Test
    public void defectStripCountAndStatus() throws Exception {
        String first = summary("StrobeDelay_20220040200001");
        String second = summary("StrobeDelay_20220040200002");
        // A true first flag gives the number of defective strips: 4 and 0 for the two StrobeDelay
        // summaries, and null for the Trim summary.
        assertEquals("4", new Reader(first, true, false).getData());
        assertEquals("0", new Reader(second, true, false).getData());
        assertNull(new Reader(summary("Trim_20220040200001"), true, false).getData());

        // A true second flag gives the status: 0 for the first summary and 1 for the second;
        // PASSED : NO turns the second's 1 into 2, and removing the PROBLEM line leaves no status
        // at all.
        assertEquals("0", new Reader(first, false, true).getData());
        assertEquals("1", new Reader(second, false, true).getData());
        assertEquals("2", new Reader(summary("PipelineTest_20220040200003"), false, true).getData());
        assertEquals("2", new Reader(second.replace("PASSED : YES", "PASSED : NO"), false, true).getData());
        assertNull(new Reader(first.replace("PROBLEM : NO", ""), false, true).getData());
    }
}
