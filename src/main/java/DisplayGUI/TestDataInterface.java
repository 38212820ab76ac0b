package DisplayGUI;

import SummaryReader.Reader;
import SummaryReader.regExpressions;
import ZenveRio.SCTDBInfo;

import java.util.Hashtable;
import java.util.regex.Matcher;

/**
 * Holds the loaded test summary of each module and reads the display values from it through
 * Reader. All loaded summaries are of one test; loading a summary of another test drops the
 * summaries of the test before.
 */
public class TestDataInterface implements regExpressions, TestDataInfo {

    /**
     * The table holds one summary per module; a later summary of the same module replaces the
     * earlier one.
     */
    private Hashtable summaries = new Hashtable();   // summary text keyed by module serial number
    private int       testIndex = -1;

    /**
     * Get the index of the loaded test.
     * @return The test index, or -1 before any summary is loaded.
     */
    public int getTestIndex() {
        return testIndex;
    }

    /**
     * Keep the summary text of one module.
     * @param text The text of a test summary.
     * @return The serial number of the module, or null when the text has no serial number or
     * no test name that has a test index.
     */
    public String addSummary(String text) {

        String   serialNo = null;
        int      index    = -1;
        Matcher  matcher;
        String[] lines    = text.split("\\n");

        // The header lines are tried before the test name line, in the order Reader tries them.
        for (int a = 0; a < lines.length; a++) {
            String line = lines[a];
            // matches needs the whole line to equal %NewTest.
            if (line.equals("") || line.matches("^%NewTest")) {
                continue;
            }
            matcher = serialNoPattern.matcher(line);
            if (matcher.matches()) {
                // If several lines match, the last serial number line wins.
                serialNo = line.substring(matcher.start(1), matcher.end(1)).trim();
                continue;
            }
            if (runPattern.matcher(line).matches() || testDatePattern.matcher(line).matches()
                    || passedPattern.matcher(line).matches()
                    || problemPattern.matcher(line).matches()) {
                continue;
            }
            matcher = testregex.matcher(line);
            // The first test name line naming a known test sets the index. Unknown names let later
            // lines be tried.
            if (index == -1 && matcher.matches()) {
                // The name starts one character after the start of the match.
                String name = line.substring(matcher.start() + 1, matcher.end());
                for (int i = 0; i < SCTDBInfo.sctdaqNormalTestNames.length; i++) {
                    if (SCTDBInfo.sctdaqNormalTestNames[i].equals(name)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        // Without a serial number or a known test, nothing is stored.
        if (serialNo == null || serialNo.length() == 0 || index == -1) {
            return null;
        }
        // Loading a summary of another test clears the rest. For example, a Trim summary loaded
        // after ThreePointGain summaries leaves only the Trim one.
        if (index != testIndex) {
            summaries.clear();
            testIndex = index;
        }
        summaries.put(serialNo, text);
        return serialNo;
    }

    /**
     * Get the summary text of a module.
     * @param serialNo The module serial number.
     * @return The summary text, or null when none is loaded for the module.
     */
    public String getSummary(String serialNo) {
        return (String) summaries.get(serialNo);
    }

    /**
     * Get the values of a display parameter for a module, as Reader reads them.
     * @param serialNo The module serial number.
     * @param parameter The display parameter index: 0 test status, 1 defects, p >= 2 data
     * column p-2.
     * @return One module value or 12 chip values (null where a value is missing), or null
     * when the module has no summary.
     */
    public String[] getValues(String serialNo, int parameter) {

        String text = getSummary(serialNo);

        // A non-null text means a summary was stored, so testIndex is not -1 here.
        if (text == null || parameter < 0 || parameter >= testParameters[testIndex].length) {
            return null;
        }
        switch (parameter) {
            case 0:
                return new String[] {new Reader(text, false, true).getData()};
            case 1:
                return new String[] {new Reader(text, true, false).getData()};
            default:
                // One Reader is built for the data column and serves all 12 chip reads.
                Reader reader = new Reader(text, testIndex, parameter - 2);
                // The module IV test gives module values, one per data column.
                if (testIndex == 11) {
                    return new String[] {reader.getData(parameter - 2)};
                }
                String[] values = new String[12];
                for (int chip = 0; chip < 12; chip++) {
                    values[chip] = reader.getData(chip);
                }
                return values;
        }
    }
}
