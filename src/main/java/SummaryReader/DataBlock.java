/*
 * Holds a grid of string values, twelve chip rows by a caller-chosen column count, plus one header
 * per column, and renders it as an HTML table whose row labels come from chips inherited from
 * regExpressions.
 */
package SummaryReader;

public class DataBlock implements regExpressions
{
    String[][] data = new String[12][];
    String title;
    String[] headers;

    public DataBlock(String title, int columns)
    {
	this.title = title;
	for (int i = 0; i < 12; i++)
	  data[i] = new String[columns];
	headers = new String[columns];
    }

    /**
     * chip must be 0 to 11 and offset below the column count given to the constructor, otherwise
     * the array access throws.
     */
    public void add(int chip, int offset, String value)
    {
	data[chip][offset] = value;
    }

    public void add(int offset, String title)
    {
	headers[offset] = title;
    }

    public String getTitle()
    {
	return title;
    }

    public String get(int chip, int offset)
    {
	return data[chip][offset];
    }

    public String getSummaryTable()
    {
	StringBuffer buffer = new StringBuffer("<h3>" +title + "</h3>\n");
	buffer.append("<table border=1>\n");
	buffer.append("<tr><td>Chip</td>");
	for (int i = 0; i < headers.length; i++)
	  buffer.append("<td>"+headers[i]+"</td>");
	buffer.append("</tr>");
	for (int i = 0; i < 12; i++)
	{
	    buffer.append("<tr><td>" + chips[i] + "</td>");
	    // Null cells are printed empty, so every value stays under its own header.
	    for (int k = 0; k < data[i].length; k++)
	      buffer.append("<td>" + (data[i][k] != null ? data[i][k] : "") + "</td>");
	    buffer.append("</tr>");
	}
	buffer.append("</table>\n");
	return buffer.toString();
    }    
    
}
