/*
 * Collects descriptive strings about the data-acquisition run through setters and renders them as
 * an HTML table with one header row and one value row.
 */
package SummaryReader;

public class DAQInfo
{
    String host;
    String version;
    String time;
    String date;

    public void setHost(String host) { this.host = host;}

    public void setTime(String time) { this.time = time;}

    public void setDate(String date) { this.date = date;}

    public void setVersion(String version) { this.version = version;}

    public String getSummaryTable()
    {
        StringBuffer buffer = new StringBuffer("<h3>DAQ Info</h3>\n");
	buffer.append("<table border=1>\n");
	buffer.append("<tr><td>DAQ Version</td><td>Host</td><td>Date</td><td>Time</td></tr>\n");
	// Missing host, version and time are overwritten in the fields with "Unknown", so the
	// placeholder persists after the first call; date gets no such default.
	if (host == null) host = new String("Unknown");
	if (version == null) version = new String("Unknown");
	if (time == null) time = new String("Unknown");
	buffer.append("<tr><td>"+version+"</td><td>"+host+"</td><td>"+date+"</td><td>"+time+"</td></tr>\n");
	buffer.append("</table>\n");

	return buffer.toString();
    }  
    
}
