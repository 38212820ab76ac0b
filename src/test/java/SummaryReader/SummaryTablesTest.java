/*
 * Unit checks of three summary-record classes that need no database: DataBlock must put each value
 * in its chip's row under its header column, DAQInfo must print fields never set as Unknown (one
 * shows as null), and DefectInfo must give a count only when both channel ends are set and
 * numeric.
 */
package SummaryReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SummaryTablesTest {

    @Test
    public void dataBlockTableKeepsValuesUnderTheirHeaders() {
        DataBlock block = new DataBlock("Trim Data", 2);
        block.add(0, "Range");
        block.add(1, "Target");
        // The first index picks the chip row and the second the header column, so (0, 1) is M0
        // under Target and (11, 0) is E13 under Range; an untouched row such as S1 still prints,
        // with both cells empty.
        block.add(0, 1, "100");
        block.add(11, 0, "3");
        block.add(11, 1, "90");

        String table = block.getSummaryTable();
        assertTrue(table.startsWith("<h3>Trim Data</h3>\n<table border=1>\n"
                                    + "<tr><td>Chip</td><td>Range</td><td>Target</td></tr>"));
        assertTrue(table.contains("<tr><td>M0</td><td></td><td>100</td></tr>"));
        assertTrue(table.contains("<tr><td>S1</td><td></td><td></td></tr>"));
        assertTrue(table.contains("<tr><td>E13</td><td>3</td><td>90</td></tr>"));
    }

    @Test
    public void daqInfoTableShowsUnknownForMissingValues() {
        DAQInfo info = new DAQInfo();
        info.setHost("sctpc01");
        assertTrue(info.getSummaryTable().contains(
            "<tr><td>Unknown</td><td>sctpc01</td><td>null</td><td>Unknown</td></tr>"));
    }

    @Test
    public void defectCountIsInclusiveOrMinusOne() {
        DefectInfo defect = new DefectInfo();
        assertEquals(-1, defect.getNoDefects());
        defect.setFirstChannel("10");
        assertEquals(-1, defect.getNoDefects());
        defect.setLastChannel("12");
        // 10 to 12 counts both ends, giving 3; "12a" does not parse, so the count falls back to
        // -1.
        assertEquals(3, defect.getNoDefects());
        defect.setLastChannel("12a");
        assertEquals(-1, defect.getNoDefects());
    }
}
