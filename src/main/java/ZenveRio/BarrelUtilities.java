package ZenveRio;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

/**
 * Utilities for barrel modules
 */
public class BarrelUtilities
{
	/**
	 * Find the data sheet tests recorded for a module and its sensor baseboard.
	 * @param moduleSN The module serial number.
	 * @param sensorBaseboardSN The sensor baseboard serial number, or null when it is not known.
	 * @return Hashtable of test numbers keyed by data sheet test name (SCTDBInfo.dataSheetTestDBNames);
	 * where a data sheet was recorded more than once the latest test is kept.
	 */
	static public Hashtable getDataSheetStatus(String moduleSN,String sensorBaseboardSN) throws Exception
	{
		SCTDBInterface db = SCTDBInterface.getInstance();
		if (!db.isConnected())
			throw new Exception("No database connection");

		// One placeholder per serial number and per data sheet name; the values are bound, not put
		// in the SQL text.
		StringBuffer sql = new StringBuffer("SELECT test_name,test_no FROM tests WHERE ser_no IN (?");
		if (sensorBaseboardSN!=null)
			sql.append(",?");
		sql.append(") AND test_name IN (");
		for (int i=0;i<SCTDBInfo.dataSheetTestDBNames.length;i++)
		{
			if (i>0)
				sql.append(",");
			sql.append("?");
		}
		// Same-date rows are ordered by test number, so the higher number is kept below.
		sql.append(") ORDER BY test_date,test_no");

		PreparedStatement stmt = db.connection.prepareStatement(sql.toString());
		// Placeholder position. The binding order must follow the SQL text: module, then sensor
		// baseboard, then test names.
		int n = 1;
		stmt.setString(n++,moduleSN);
		if (sensorBaseboardSN!=null)
			stmt.setString(n++,sensorBaseboardSN);
		for (int i=0;i<SCTDBInfo.dataSheetTestDBNames.length;i++)
			stmt.setString(n++,SCTDBInfo.dataSheetTestDBNames[i]);
		ResultSet rs = stmt.executeQuery();

		// Rows come in date order, so a later data sheet replaces an earlier one
		Hashtable<String,String> status = new Hashtable<String,String>();
		while (rs.next())
			status.put(rs.getString(1),rs.getString(2));
		// Closing the statement also closes its ResultSet.
		stmt.close();
		return status;
	}
}
