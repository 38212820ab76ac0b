package SummaryReader;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One test of a module as Reader reads it from a summary: the parts Reader hands it, the data it
 * sets by index and one module value (the test status or the defect strip count).
 */
public class Test
{
    String serialNo;
    /**
     * Shared by addDefectStripCount and addTestStatus; whichever is called later overwrites the
     * other.
     */
    String moduleValue;
    Hashtable data = new Hashtable();
    Vector dataBlocks = new Vector();
    Vector defects = new Vector();
    Vector comments = new Vector();
    TestInfo testInfo;
    DAQInfo daqInfo;
    ScanInfo scanInfo;

    public void setSerialNo(String serialNo) { this.serialNo = serialNo;}

    /**
     * Sets data value <code>index</code>: a chip number, or a data column for module tests.
     */
    public void setData(int index, String value)
    {
	// A null value is ignored, so an earlier value at that index stays.
	if (value != null) data.put(Integer.valueOf(index), value);
    }

    /**
     * Gets data value <code>index</code>; -1 gives the module value, i.e. the test status or the
     * defect strip count, whichever was added last. Null when the value was never set.
     */
    public String getData(int index)
    {
	// Index -1 always gives the module value, so a value stored by setData(-1, ...) is never
	// returned here.
	if (index == -1) return moduleValue;
	return (String) data.get(Integer.valueOf(index));
    }

    public void addDefectStripCount(String count) { moduleValue = count;}

    public void addTestStatus(String status) { moduleValue = status;}

    public void addComment(String comment) { comments.add(comment);}

    /**
     * Null blocks and defects are dropped, so getSummaryTable need not check them.
     */
    public void add(DataBlock dataBlock) { if (dataBlock != null) dataBlocks.add(dataBlock);}

    /**
     * A second call replaces the earlier part; the same holds for the DAQ and scan parts.
     */
    public void add(TestInfo testInfo) { this.testInfo = testInfo;}

    public void add(DAQInfo daqInfo) { this.daqInfo = daqInfo;}

    public void add(ScanInfo scanInfo) { this.scanInfo = scanInfo;}

    public void add(DefectInfo defectInfo) { if (defectInfo != null) defects.add(defectInfo);}

    /**
     * The report page of the test: the serial number, the parts' tables, the data blocks (the
     * untitled block Reader starts with is left out), the values set by index, the defects and the
     * comments.
     */
    public String getSummaryTable()
    {
	String module = (serialNo == null) ? "Unknown" : serialNo;
	StringBuffer buffer = new StringBuffer("<html>\n<head><title>Test Summary " + module
					       + "</title></head>\n<body>\n");
	buffer.append("<h2>Module " + module + "</h2>\n");
	if (testInfo != null) buffer.append(testInfo.getSummaryTable());
	if (daqInfo != null) buffer.append(daqInfo.getSummaryTable());
	if (scanInfo != null) buffer.append(scanInfo.getSummaryTable());

	for (int i = 0; i < dataBlocks.size(); i++)
	{
	    DataBlock dataBlock = (DataBlock) dataBlocks.get(i);
	    // Blocks with a null or empty title are left out.
	    if (dataBlock.getTitle() != null && dataBlock.getTitle().length() > 0)
	      buffer.append(dataBlock.getSummaryTable());
	}

	if (!data.isEmpty())
	{
	    buffer.append("<h3>Data</h3>\n<table border=1>\n<tr><td>Index</td><td>Value</td></tr>\n");
	    // Keys are Integers, so they sort numerically, e.g. 2 before 10.
	    Vector keys = new Vector(data.keySet());
	    java.util.Collections.sort(keys);
	    for (int i = 0; i < keys.size(); i++)
	      buffer.append("<tr><td>" + keys.get(i) + "</td><td>" + data.get(keys.get(i)) + "</td></tr>\n");
	    buffer.append("</table>\n");
	}

	buffer.append("<h3>Defects</h3>\n");
	if (defects.isEmpty())
	  buffer.append("<p>No defects</p>\n");
	else
	{
	    buffer.append("<table border=1>\n");
	    buffer.append("<tr><td>Defect</td><td>First Channel</td><td>Last Channel</td><td>Channels</td></tr>\n");
	    for (int i = 0; i < defects.size(); i++)
	    {
		DefectInfo defect = (DefectInfo) defects.get(i);
		int count = defect.getNoDefects();
		buffer.append("<tr><td>" + defect.getName() + "</td><td>" + defect.getFirstChannel()
			      + "</td><td>" + defect.getLastChannel() + "</td><td>"
			      + (count == -1 ? "Unknown" : Integer.toString(count)) + "</td></tr>\n");
	    }
	    buffer.append("</table>\n");
	}

	buffer.append("<h3>Comments</h3>\n");
	if (comments.isEmpty())
	  buffer.append("<p>None</p>\n");
	for (int i = 0; i < comments.size(); i++)
	  buffer.append("<p>" + comments.get(i) + "</p>\n");

	buffer.append("</body>\n</html>\n");
	return buffer.toString();
    }

}
