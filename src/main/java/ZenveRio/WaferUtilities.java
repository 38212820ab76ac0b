package ZenveRio;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Utilities for the ASIC wafers recorded in the database
 */
public class WaferUtilities
{
	/**
	 * Retrieve the calibration correction factor of an ASIC wafer.
	 * @param waferLot The lot and wafer part of the ASIC manufacturer serial number, e.g. "Z40123-W7".
	 * @return The correction factor, or "" when none is recorded for the wafer.
	 */
	static public String getCalCorrFactor(String waferLot) throws Exception
	{
		SCTDBInterface db = SCTDBInterface.getInstance();
		if (!db.isConnected())
			throw new Exception("No database connection");

		String sql = "SELECT calcorr_factor FROM asic_wafers WHERE wafer_lot=?";
		// Only the first matching row is read.
		PreparedStatement stmt = db.connection.prepareStatement(sql);
		stmt.setString(1,waferLot);
		ResultSet rs = stmt.executeQuery();
		String factor = "";
		// No row for the wafer and a row whose factor is NULL both give "".
		if (rs.next() && rs.getString(1)!=null)
			factor = rs.getString(1);
		stmt.close();
		return factor;
	}
}
