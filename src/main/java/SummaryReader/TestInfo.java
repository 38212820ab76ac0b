package SummaryReader;

/**
 * The test name, run and scan numbers and the pass and problem flags of a test summary.
 */
public class TestInfo
{
    /**
     * All values are kept as text as read; null means not set.
     */
    String name;
    String runNo;
    String scanNo;
    String passed;
    String problem;

    public void setName(String name) { this.name = name;}

    public void setRunNo(String runNo) { this.runNo = runNo;}

    public void setScanNo(String scanNo) { this.scanNo = scanNo;}

    public void setPassed(String passed) { this.passed = passed;}

    public void setProblem(String problem) { this.problem = problem;}

    /**
     * Values that were never set are shown as "Unknown".
     */
    public String getSummaryTable()
    {
	StringBuffer buffer = new StringBuffer("<h3>Test Info</h3>\n");
	buffer.append("<table border=1>\n");
	buffer.append("<tr><td>Test</td><td>Run</td><td>Scan</td><td>Passed</td><td>Problem</td></tr>\n");
	// Cell order must follow the header row above.
	buffer.append("<tr><td>"+known(name)+"</td><td>"+known(runNo)+"</td><td>"+known(scanNo)+"</td><td>"
		      +known(passed)+"</td><td>"+known(problem)+"</td></tr>\n");
	buffer.append("</table>\n");

	return buffer.toString();
    }

    /**
     * Only null becomes "Unknown"; an empty string gives an empty cell.
     */
    private String known(String value)
    {
	return (value == null) ? "Unknown" : value;
    }

}
