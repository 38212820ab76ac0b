package ZenveRio;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Single shared connection to SCTDB. The database is given by the system properties sctdb.url,
 * sctdb.user and sctdb.password; the connection is opened once, when the instance is first asked
 * for.
 */
public class SCTDBInterface
{
	private static SCTDBInterface instance;

	/** The open connection, or null when the database could not be reached. */
	public Connection connection;

	private SCTDBInterface()
	{
		// The properties are read only once, on first use; changing them afterwards has no effect.
		String url = System.getProperty("sctdb.url",
			"jdbc:postgresql://localhost:5432/sctdb?stringtype=unspecified&prepareThreshold=0");
		String user = System.getProperty("sctdb.user","sctdb");
		String password = System.getProperty("sctdb.password","sctdb");
		try
		{
			connection = DriverManager.getConnection(url,user,password);
		}
		catch (Exception e)
		{
			System.err.println("Cannot connect to SCTDB at "+url+" as "+user+": "+e.getMessage());
			// Not retried. The instance keeps a null connection, so isConnected stays false for
			// the rest of the run.
			connection = null;
		}
	}

	/**
	 * Synchronized, so two threads cannot each create an instance and open a connection.
	 */
	public static synchronized SCTDBInterface getInstance()
	{
		if (instance == null)
			instance = new SCTDBInterface();
		return instance;
	}

	/**
	 * Whether the connection is open.
	 */
	public boolean isConnected()
	{
		try
		{
			return connection != null && !connection.isClosed();
		}
		catch (Exception e)
		{
			// An exception from isClosed counts as not connected.
			return false;
		}
	}
}
