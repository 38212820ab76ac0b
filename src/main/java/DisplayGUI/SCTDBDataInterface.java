package DisplayGUI;

import ZenveRio.SCTDBInfo;
import ZenveRio.SCTDBInterface;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Reads the display values of each module's latest SCTDB test of the chosen test index.
 */
public class SCTDBDataInterface implements SCTDBInfo, TestDataInfo {

    /**
     * This is -1 until setTestIndex is called; getValues returns null until then.
     */
    private int testIndex = -1;

    /**
     * Get the chosen test index.
     * @return The test index, or -1 before a test is chosen.
     */
    public int getTestIndex() {
        return testIndex;
    }

    public void setTestIndex(int testIndex) {
        this.testIndex = testIndex;
    }

    /**
     * Get the test number of the module's latest test of the chosen index (latest test date,
     * then highest test number).
     * @param serialNo The module serial number.
     * @return The test number, or null when the module has no such test.
     */
    public String getTestNo(String serialNo) throws Exception {
        String[] test = getLatestTest(serialNo);
        return (test == null) ? null : test[0];
    }

    /**
     * Get the values of a display parameter from the module's latest test of the chosen index.
     * @param serialNo The module serial number.
     * @param parameter The display parameter index: 0 test status (0 pass, 1 problem, 2 fail),
     * 1 number of defective channels, p >= 2 data column p-2.
     * @return One module value or 12 chip values, or null when there is no test or no data.
     */
    public String[] getValues(String serialNo, int parameter) throws Exception {

        // Each test has its own number of parameters. For example, HardReset (index 0) has only 2,
        // so parameter 2 gives null.
        if (testIndex == -1 || parameter < 0 || parameter >= testParameters[testIndex].length) {
            return null;
        }
        String[] test = getLatestTest(serialNo);
        if (test == null) {
            return null;
        }
        switch (parameter) {
            case 0:
                // Coded as Reader codes a summary's PASSED and PROBLEM lines.
                String status = "YES".equals(test[1]) ? "0" : "2";
                if (status.equals("0") && "YES".equals(test[2])) {
                    status = "1";
                }
                return new String[] {status};
            case 1:
                return new String[] {Integer.toString(getNoDefects(test[0]))};
            default:
                return getData(test[0], parameter - 2);
        }
    }

    /**
     * Find the module's latest test of the chosen index.
     * @return test number, pass and problem, or null when there is none.
     */
    private String[] getLatestTest(String serialNo) throws Exception {

        SCTDBInterface db = SCTDBInterface.getInstance();
        // This throws instead of returning null, so DisplayPane stops reading after the first
        // failure.
        if (!db.isConnected()) {
            throw new Exception("No database connection");
        }
        StringBuffer sql = new StringBuffer("SELECT test_no,pass,problem FROM tests");
        sql.append(" WHERE ser_no=? AND test_name=?");
        // The latest date comes first, and a tie goes to the highest test number. Only the first
        // row is read.
        sql.append(" ORDER BY test_date DESC, test_no DESC");
        PreparedStatement stmt = db.connection.prepareStatement(sql.toString());
        stmt.setString(1, serialNo);
        stmt.setString(2, sctdaqDBTestNames[testIndex]);
        ResultSet rs = stmt.executeQuery();
        String[] test = null;
        if (rs.next()) {
            test = new String[] {rs.getString(1), rs.getString(2), rs.getString(3)};
        }
        stmt.close();
        return test;
    }

    /**
     * Count the defective channels of a test; a defect row covers CHAN_1ST to CHAN_LAST.
     */
    private int getNoDefects(String testNo) throws Exception {

        PreparedStatement stmt = SCTDBInterface.getInstance().connection.prepareStatement(
                "SELECT chan_1st,chan_last FROM defects WHERE test_no=?");
        stmt.setString(1, testNo);
        ResultSet rs = stmt.executeQuery();
        int noDefects = 0;
        while (rs.next()) {
            // A row covers its range inclusively: chan_1st 10 and chan_last 12 count 3 channels. A
            // non-numeric value throws.
            noDefects += Integer.parseInt(rs.getString(2)) - Integer.parseInt(rs.getString(1)) + 1;
        }
        stmt.close();
        return noDefects;
    }

    /**
     * Read data column column of a test: the 12 chip columns, or the module column of the
     * module IV test.
     */
    private String[] getData(String testNo, int column) throws Exception {

        String   table = sctdaqDBTableNames[testIndex];
        // The module IV test (index 11) reads one module value. Every other test reads one column
        // per chip name.
        int      noValues = (testIndex == 11) ? 1 : chipDBnames.length;
        String[] values = null;

        // An empty table name, or a column beyond the test's data columns, gives null.
        if (table.length() == 0 || column >= DBChipParameterNames[testIndex].length) {
            return null;
        }
        StringBuffer sql = new StringBuffer("SELECT ");
        if (testIndex == 11) {
            sql.append(DBChipParameterNames[testIndex][column]);
        } else {
            // Each column name is the chip name followed by the parameter's column name.
            sql.append(chipDBnames[0] + DBChipParameterNames[testIndex][column]);
            for (int i = 1; i < chipDBnames.length; i++) {
                sql.append("," + chipDBnames[i] + DBChipParameterNames[testIndex][column]);
            }
        }
        sql.append(" FROM " + table + " WHERE test_no=?");
        PreparedStatement stmt = SCTDBInterface.getInstance().connection.prepareStatement(sql.toString());
        stmt.setString(1, testNo);
        ResultSet rs = stmt.executeQuery();
        // With no data row for the test, the result is null.
        if (rs.next()) {
            values = new String[noValues];
            for (int i = 0; i < noValues; i++) {
                values[i] = rs.getString(1 + i);
                // The trimmed channels are shown as Reader shows them: 128 - value, the
                // channels of the chip left untrimmed, which the colour scale expects.
                if (testIndex == 6 && column == 2) {
                    // For example, a stored 100 shows as 28. A null value throws
                    // NumberFormatException.
                    values[i] = Integer.toString(128 - Integer.parseInt(values[i]));
                }
            }
        }
        stmt.close();
        return values;
    }
}
