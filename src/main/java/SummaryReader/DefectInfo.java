/*
 * Holds a named defect spanning a channel range kept as strings, with getters that substitute
 * placeholders for unset values and a count of the channels covered.
 */
package SummaryReader;

public class DefectInfo
{
    String name;
    String first_chan;
    String last_chan;

    public void setName(String name) { this.name = name;}
    public void setFirstChannel(String first_chan) { this.first_chan = first_chan; }
    public void setLastChannel(String last_chan) { this.last_chan = last_chan; }

    public String getName() { if (name == null) return "Unknown"; else return name;}
    public String getFirstChannel() { if (first_chan == null) return "-1"; else return first_chan; }
    public String getLastChannel() { if (last_chan == null) return "-1"; else return last_chan; }

    public int getNoDefects()
    {
	if (first_chan == null || last_chan == null) return -1;

	int start = -1;
	int end = -1;

	try
	{
	    start = Integer.parseInt(first_chan);
	    end = Integer.parseInt(last_chan);
	}
	catch(Exception e)
	{
	    System.err.println("Non-integer channel numbers in DefectInfo");
	    return -1;
	}
	    
	// Inclusive range count: first 10 and last 12 give 12 - 10 + 1 = 3; unset or non-integer
	// channels give -1 instead.
	return end - start + 1;
    }

}
