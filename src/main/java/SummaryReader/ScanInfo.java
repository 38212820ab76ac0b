package SummaryReader;

import java.util.Vector;

/**
 * The scan of a test summary: the type of the scanned variable, the number of points and the
 * scan point values.
 */
public class ScanInfo
{
    String type;
    String points;
    Vector scanPoints = new Vector();

    public void setType(String type) { this.type = type;}

    public void setPoints(String points) { this.points = points;}

    /**
     * Stores the value of scan point <code>index</code>.
     * @throws NumberFormatException when the value is not a number; nothing is stored then.
     */
    public void setScanPoint(int index, String value)
    {
	// Only checks that the value is a number; the text is stored as given. If it throws, the
	// vector is untouched.
	Double.parseDouble(value);
	// Grows with null entries, so points may be set in any order; gaps stay null.
	if (scanPoints.size() <= index)
	  scanPoints.setSize(index + 1);
	scanPoints.set(index, value);
    }

    /**
     * Values that were never set are shown as "Unknown"; the points are listed in scan order.
     */
    public String getSummaryTable()
    {
	StringBuffer buffer = new StringBuffer("<h3>Scan Info</h3>\n");
	buffer.append("<table border=1>\n");
	buffer.append("<tr><td>Scan Type</td><td>Points</td><td>Scan Points</td></tr>\n");
	StringBuffer values = new StringBuffer();
	for (int i = 0; i < scanPoints.size(); i++)
	{
	    // Unset gaps are skipped. For example, points 0 and 2 set to "1" and "3" give "1 3".
	    if (scanPoints.get(i) == null) continue;
	    if (values.length() > 0) values.append(" ");
	    values.append(scanPoints.get(i));
	}
	buffer.append("<tr><td>"+(type == null ? "Unknown" : type)+"</td><td>"
		      +(points == null ? "Unknown" : points)+"</td><td>"+values+"</td></tr>\n");
	buffer.append("</table>\n");

	return buffer.toString();
    }

}
