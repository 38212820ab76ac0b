package ZenveRio;

import Preferences.Preference;
import Preferences.PreferencesInterface;

import guiUtilities.HTMLViewer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * General utility methods for tasks such as downloading files and images from the database
 */
public class GeneralUtilities
{
	/**
	 * Maps serial number to ctype for every item found by the range form of itemExists. Entries
	 * accumulate across calls until reset is passed.
	 */
	public static Hashtable<String,String> generalHash;
	
	/**
	 * Check that any of a set of serial numbers already exist in the database.<br>
	 * @param serFrom The first serial number to check.
	 * @param serTo The last serial number to check.
	 * @param reset Whether to start with a new table of existing items.
	 */
	static public void itemExists(String serFrom,String serTo,boolean reset) throws Exception
	{
		int nRet = 0;
		String serNo = null;
		String ctype = null;
		String locn = null;

		// The table is rebuilt only on the first call or when reset is true. Otherwise new hits
		// are added to the existing entries.
		if (reset || (generalHash==null))
			generalHash = new Hashtable<String,String>();
	
		Vector<String> testNo = new Vector<String>();
		StringBuffer sql = new StringBuffer("SELECT ");
		sql.append("ser_no,ctype,locn_name FROM items WHERE ser_no >=? AND ser_no <=?");
		sql.append(" ORDER BY ser_no");
		PreparedStatement stmt = SCTDBInterface.getInstance().connection.prepareStatement(sql.toString());
		stmt.setString(1,serFrom);
		stmt.setString(2,serTo);
		ResultSet rs = stmt.executeQuery();
		boolean res = rs.next();
		while (res)
		{
			nRet++;
			serNo = rs.getString(1);
			ctype = rs.getString(2);
			locn = rs.getString(3);
			generalHash.put(serNo,ctype);
			System.out.println(serNo+"("+ctype+") already exists, located at "+locn);
			res = rs.next();
		}
		stmt.close();
	}	
	
	/**
	 * Check that a serial number already exists in the database.<br>
	 */
	static public boolean itemExists(String serNo) throws Exception
	{
		boolean ok = false;
		String ctype = null;
		
		StringBuffer sql = new StringBuffer("SELECT ctype FROM items WHERE ser_no=?");
		PreparedStatement stmt = SCTDBInterface.getInstance().connection.prepareStatement(sql.toString());
		stmt.setString(1,serNo);
		ResultSet rs = stmt.executeQuery();
		boolean res = rs.next();
		while (res)
		{
			// Check that its really a module
			ctype = rs.getString(1);
			// Any row whose ctype contains "Module" makes the result true. Otherwise ctype is left
			// holding the last row's value.
			if (ctype.indexOf("Module")!= -1)
				ok = true;
			res = rs.next();
		}
		stmt.close();
		// If not, put up a suitable message and do nothing
		if (!ok)
		{
			// A null ctype here means no row matched the serial number.
			if (ctype == null)
			{
				JOptionPane.showMessageDialog(null,
					serNo+" does not exist in the database!",
					"No such device", JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				JOptionPane.showMessageDialog(null,
					serNo+" is a "+ctype+" (not a module)",
					"Not a module", JOptionPane.INFORMATION_MESSAGE);
			}
		}
		return ok;
	}		

	/**
	 * Validates whether a location matches an entry in the database.
	 * @param locn either the location name or number that we wish to validate.
	 * @return The valid location name.
	 */
	static public String validateLocation(String locn) throws Exception
	{
		String loc = "unknown";
		
		boolean isnum = true;
		int num;
		try
		{
			// The parsed value is used only to choose the query; the input is still bound as a
			// string.
			num = Integer.parseInt(locn);
		}
		catch(Exception e) // Not a number
		{
			isnum = false;
		}
		
		StringBuffer sql = new StringBuffer("SELECT locn_name FROM LOCNS");
		// Numeric input is matched against locn, anything else against locn_name or username. The
		// result is the last matching name, or "unknown" if none matched.
		if (isnum)
			sql.append(" WHERE locn=?");
		else
			sql.append(" WHERE (locn_name=? OR username=?)");
		PreparedStatement stmt = SCTDBInterface.getInstance().connection.prepareStatement(sql.toString());
		if (!isnum)
		{
			stmt.setString(1,locn);
			stmt.setString(2,locn);
		}
		else
			stmt.setString(1,locn);
		ResultSet rs = stmt.executeQuery();
		boolean res = rs.next();
		int nRet = 0;
		while (res)
		{
			nRet++;
			loc = rs.getString(1);
			res = rs.next();
		}
		stmt.close();
		return loc;
	}	
	
	/**
	 * Validates whether a person's initials matches an entry in the database.
	 * @param initial the initials that we wish to validate.
	 * @return The valid person's initials.
	 */
	static public String validatePersonInitial(String initial) throws Exception
	{
		String pers = "unknown";
		
		StringBuffer sql = new StringBuffer("SELECT initls FROM persons WHERE initls=?");

		PreparedStatement stmt = SCTDBInterface.getInstance().connection.prepareStatement(sql.toString());
		stmt.setString(1,initial);
		stmt.executeQuery();
		ResultSet rs = stmt.executeQuery();
		boolean res = rs.next();
		int nRet = 0;
		while (res)
		{
			nRet++;
			pers = rs.getString(1);
			res = rs.next();
		}
		stmt.close();
		return pers;
	}		
	
	/**
	 * Retrieves user names from the database
	 * @param locn The location for which to search for user names
	 * @return A Vector of strings containing the initials of the names defined for the location
	 */
	static public Vector getNameList(String locn) throws Exception
	{
		StringBuffer sql = new StringBuffer("SELECT initls FROM persons");
		// LIKE lets the caller pass a pattern, for example "%" to match every location.
		sql.append(" WHERE persons.locn_name LIKE ?");

		SCTDBInterface dbi = SCTDBInterface.getInstance();
		PreparedStatement stmt = dbi.connection.prepareStatement(sql.toString());
		stmt.setString(1,locn);
		ResultSet rs = stmt.executeQuery();
		boolean res = rs.next();
		int nRet = 0;
		Vector<String> ret = new Vector<String>();
		while (res)
		{
			nRet++;
			ret.addElement(rs.getString(1));
			res = rs.next();
		}
		System.out.println("Retrieved "+nRet+" names in total.");
		stmt.close();
		
		// If no names were defined for the location, return all names in the database
		if (ret.size()>0)
			return ret;
		

		System.out.println("As there are no users defined at "+locn+" I will return all users in the database.");
		StringBuffer sql2 = new StringBuffer("SELECT initls FROM persons ORDER BY initls");
		Statement stmt2 = dbi.connection.createStatement();
		ResultSet rs2 = stmt2.executeQuery(sql2.toString());
		res = rs2.next();
		nRet = 0;
		while (res)
		{
			nRet++;
			ret.addElement(rs2.getString(1));
			res = rs2.next();
		}
		stmt2.close();
		System.out.println("Retrieved "+nRet+" names in total.");
		
		return ret;
	}
	
	/**
	 * Retrieve the raw data associated with a particular test.
	 * @param testNo The test number
	 * @return Vector of Strings in the form RawDatafileName,RawDatafileContents
	 */
	static public Vector getRawData(String testNo) throws Exception
	{
		Vector<String> ret = new Vector<String>();
		
		File file;
		String sql = "SELECT filename from test_rawdata WHERE test_no=?";
		PreparedStatement stmt = SCTDBInterface.getInstance().connection.prepareStatement(sql);
		stmt.setString(1,testNo);
		boolean res;
		ResultSet result = stmt.executeQuery();
		res = result.next();
		String filename = null;
		while (res)
		{
			filename = result.getString(1);
			res = result.next();
		}
		stmt.close();
		// filename holds the last row's value, or null when the test has no raw data row. Both
		// that case and a zero-byte download return an empty Vector.
		if (filename==null)
		{
			System.out.println("No raw data file found");
			return ret;
		}
		
		file = new File(PreferencesInterface.getInstance().getPreference(PreferencesInterface.SCRATCH_DIR),filename);
		// Now retrieve the raw data file for this test from the database
		if (downloadFile(testNo,file)==0)
			return ret;
		try
		{
			// The result is name,contents pairs in both branches. A zip gives one pair per entry,
			// and the fallback prepends the bare file name to the single text element.
			ret = unZipFile(file);
		}
		catch (Exception e)
		{
			ret = getFileContent(file);
			// getName() strips any directory part of the stored file name.
			ret.insertElementAt(new File(filename).getName(),0);
		}
		// The scratch file is removed only after its contents have been read.
		file.delete();
		return ret;
	}
	
	static public Vector getFileContent(File file) throws Exception
	{
		Vector<String> ret = new Vector<String>();
		BufferedReader br = new BufferedReader(new FileReader(file));
		String line;
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		// Lines are joined with "\n" and no trailing newline is added, so "\r\n" endings become
		// "\n". The result always holds exactly one element.
		while ((line = br.readLine()) != null)
		{
			if (first==false)
				sb.append("\n");
			sb.append(line);
			first = false;
		}
		br.close();
		ret.addElement(sb.toString());
		return ret;
	}
	
	static public int downloadFile(String testNo,File file) throws Exception
	{
		int size = 32000;
		byte[] data = new byte[size];
		String sql = "SELECT raw_data FROM test_rawdata WHERE test_no=?";

		PreparedStatement stmt = SCTDBInterface.getInstance().connection.prepareStatement(sql);
		stmt.setString(1,testNo);
		ResultSet result = stmt.executeQuery();
		
		boolean res = result.next();
		int ilen = 0;
		int nread = 0;
		// The file is created or truncated even when no row is found, leaving it empty with a
		// return of 0.
		FileOutputStream fos = new FileOutputStream(file);
		// The binary data of every matching row is appended to the same file, and the returned
		// byte count is the total across rows.
		while(res)
		{
			InputStream imagestream = result.getBinaryStream(1);
			nread = imagestream.read(data);
			while(nread > 0)
			{
				ilen += nread;
				fos.write(data,0,nread);
				nread = imagestream.read(data);
			}
			res = result.next();
		}
		fos.close();
		stmt.close();
		if (ilen==0)
			System.out.println("No raw data available for test "+testNo);
		else
			System.out.println("Downloaded "+file.getName()+", size "+ilen+" bytes.");
		return ilen;
	}
	
	/**
	 * Uncompress a compressed (zipped) file containing raw data.
	 * @param file The input compressed File.
	 */
	static public Vector unZipFile(File file) throws Exception
	{
		Vector<String> ret = new Vector<String>();
		// Opening ZipFile here throws for data that is not a zip archive, which is what sends
		// getRawData to its plain-text fallback. A ZipInputStream alone would just find no entries
		// and return an empty Vector.
		ZipFile zipFile = new ZipFile(file);
		System.out.println("Unzipping raw data file, entries in zip = "+zipFile.size());
		zipFile.close();
		FileInputStream fis = new FileInputStream(file);
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
		ZipEntry entry;
		int count;
		
		while ((entry = zis.getNextEntry()) != null)
		{
			ret.addElement(entry.getName());

			byte[] data = new byte[2048];
			StringBuffer sb = new StringBuffer();
			while ((count = zis.read(data, 0, 2048)) != -1)
				sb.append(new String(data,0,count));
			ret.addElement(sb.toString());
		}
		zis.close();
		return ret;
	}
	
	/**
	 * Retrieve the 500V current from the raw data. Simple-minded - looks for last
	 * instance of a line containing the string "500" followed by a decimal number.
	 * Assumes that the decimal number is the last 500V reading and is represented in uA.
	 * @param testNo The test number to retrieve.
	 * @return 500V current in uA.
	 */
	static public double get500VData(String testNo) throws Exception
	{
		Pattern pat = Pattern.compile(".*500[\\.\\d]*\\s*([\\.\\d]+).*");
		Matcher matcher;

		String ret;
		Vector rawdata = getRawData(testNo);
		// No raw data: no 500V reading
		if (rawdata.size()<2)
			return 0.0;
		// Element 1 is the contents of the first file, either the first zip entry or the plain
		// file.
		ret = (String)rawdata.elementAt(1);
		String[] lines = ret.split("[\\r\\n]");
		// Lines are scanned from the end so the last 500V reading wins. For example "500 1.25"
		// yields 1.25, and no matching line yields 0.0.
		for (int i=lines.length-1;i>=0;i--)
		{
			ret = lines[i];
			matcher = pat.matcher(ret);
			if (matcher.matches())
			{
				return Double.parseDouble(lines[i].substring(matcher.start(1),matcher.end(1)));
			}
		}
		return 0.0;
	}
	
	/**
	 * Get the list of valid names of institutes in the database.
	 * @return A Vector of name Strings.
	 */
	static public Vector getLocationList() throws Exception
	{
		System.out.println("Retrieving list of valid institute names from database ...");
		Statement stmt = SCTDBInterface.getInstance().connection.createStatement();
		String sql = "SELECT locn_name FROM locns ORDER BY locn_name";
		ResultSet result = stmt.executeQuery(sql);
		
		Vector<String> locns = new Vector<String>();
		boolean res = result.next();
		while(res)
		{
			locns.addElement(result.getString(1));
			res = result.next();
		}
		stmt.close();
		return locns;
	}
	
	/**
	 * Download the specified PS file to disk, then attempt to invoke the PS viewer with the 
	 * downloaded file as the input parameter.
	 * @param url the URL containing the PS file.
	 */
	public static void downloadPSFile(JFrame parent,URL url)
	{
		URL url2 = null;
		String newstr = null;
		String filename = null;
		String filepath = url.getFile();
		String urlstring = url.toString();
		System.out.println("Downloading "+urlstring);
		// Extract the host portion of the full filepath string 
		filepath = urlstring.substring(0,urlstring.indexOf(filepath));
		
		String query = url.getQuery();
		if (query!=null)
			filename = query;
		else
			filename = url.getFile();
		// The name is the text after the last "=" and then after the last "/", with ".ps" added if
		// missing. For example "?file=x/run1" gives "run1.ps".
		int index = filename.lastIndexOf("=");
		if (index != -1)
			filename = filename.substring(index+1);
		index = filename.lastIndexOf("/");
		if (index != -1)
			filename = filename.substring(index+1);
		if (!filename.endsWith(".ps"))
			filename = filename + ".ps";
		
		File file = new File(PreferencesInterface.getInstance().getPreference(PreferencesInterface.SCRATCH_DIR),filename);
		
		// Now retrieve the ps file  
		// If it is an invalid URL (eg. if it has been supplied as a relative pathname)
		// an exception will be thrown
		try
		{
			downloadURL(file,url,filename);
		}
		catch (Exception e)
		{
		
		// Recover in the case of failure due to invalid URL specified as a relative filepath
			
			String str = e.toString();
			// Only an exception whose text contains "no protocol: " is recovered. The text after
			// that 13-character marker is treated as a path on the original host.
			index = str.indexOf("no protocol: ");
			if (index == -1)
			{
				System.out.println("Error downloading from URL: "+str);
				return;
			}
			str = str.substring(index+13);
			newstr = filepath+str;
		}
		try
		{
			// newstr is set only by the recovery branch above, so after a successful first
			// download this block is skipped.
			if (newstr != null)
			{
				System.out.println("Invalid URL - maybe relative pathname - reconstructing new URL from relative pathname...");
				url2 = new URL(newstr);
				filepath = url2.getFile();
				index = filepath.lastIndexOf("/");
				if (index != -1)
					filepath = filepath.substring(index+1);
				// Everything from ".gz" onward is dropped from the local name.
				index = filepath.indexOf(".gz");
				if (index != -1)
					filepath = filepath.substring(0,index);
				
				file = new File(PreferencesInterface.getInstance().getPreference(PreferencesInterface.SCRATCH_DIR),filepath);

				downloadURL(file,url2,filepath);
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception downloading from relative pathname in URL: "+e.toString());
			return;
		}
		
		String psv = PreferencesInterface.getInstance().getPreference(PreferencesInterface.PSVIEWER);
		// "Not defined" is the unset marker. The preference dialog is offered once, and the method
		// returns silently if the viewer is still unset or the path does not exist.
		if (psv.equals("Not defined"))
		{
			new Preference(parent,PreferencesInterface.PSVIEWER);
			psv = PreferencesInterface.getInstance().getPreference(PreferencesInterface.PSVIEWER);
		}
		if (psv.equals("Not defined"))
			return;		
		try
		{
			File f = new File(psv);
			if (f.exists() == false)
				return;
			
			System.out.println(psv+" "+file.getAbsolutePath());
			// Passing an array keeps a path with spaces as a single argument.
			Runtime.getRuntime().exec(new String[] {psv,file.getAbsolutePath()});

		}
		catch (Exception e)
		{
			System.out.println("Exception invoking ps viewer: "+e.toString());
			return;
		}
	}
	
	/**
	 *  Download a file using the specified URL.
	 * @param file The destination File.
	 * @param url The URL to open.
	 * @param filename The name of the file to download.
	 */
	public static void downloadURL(File file,URL url,String filename) throws Exception
	{
		int size = 128000;
		byte[] data = new byte[size];
		int ilen = 0;
		int nread = 0;
		// The output stream is closed in finally even if reading fails, so a partial file can
		// remain. The file is registered with the viewer only after a complete read.
		FileOutputStream fos = new FileOutputStream(file);
		try
		{
			InputStream imagestream = url.openStream();
			nread = imagestream.read(data);
			while(nread > 0)
			{
				ilen += nread;
				fos.write(data,0,nread);
				nread = imagestream.read(data);
			}
			imagestream.close();
		}
		finally
		{
			fos.close();
		}
		System.out.println("Wrote "+ilen+" bytes to "+file.getAbsolutePath());
		// Add the file to the vector of open image files
		HTMLViewer.getInstance().addImageFile(file.getAbsolutePath());
	}

	/**
	 * Find the test number of the primary signoff Viewer data for the specified institute.<br>
	 * bmMOD_RData is the standard for this atm. If the specified institute is "Any" then
	 * the most recent signoff test number will be returned.<br>
	 * @param serno The module serial number to search on.
	 * @param locn The institute name.
	 * @return The testNo
	 */
	static public String getSignoffDataTestNo(String serno,String locn) throws Exception
	{
		// Construct Sql to retrieve the test number from the database
		StringBuffer sql = new StringBuffer("SELECT test_no FROM tests");
		sql.append(" WHERE ser_no=? AND run_no='SIGNOFF' AND test_name='bmMOD_RData'");
		// The second placeholder is bound only under this same condition, so the two tests must
		// stay in step. locn must not be null.
		if (!locn.equals("Any"))
			sql.append(" AND locn_name=?");
		sql.append(" ORDER BY test_date DESC, test_no DESC");
		
		PreparedStatement stmt = SCTDBInterface.getInstance().connection.prepareStatement(sql.toString());
		stmt.setString(1,serno);
		if (!locn.equals("Any"))
			stmt.setString(2,locn);
		ResultSet rs = stmt.executeQuery();
		
		String testno = null;
		// Rows are newest first, so this is the latest signoff test, or null if there is none.
		if (rs.next())
			testno = rs.getString(1);
		
		stmt.close();
		return testno;
	}
	
	/**
	 * Find the test numbers of all signoff Viewer data.
	 * @param serno The module serial number to search on.
	 * @return A vector of testNo Strings.
	 */
	static public Vector getSignoffDataTestNo(String serno) throws Exception
	{
		Vector<String> tests = new Vector<String>();
		// Construct Sql to retrieve test name and location from the database
		StringBuffer sql = new StringBuffer("SELECT test_locn,test_no FROM tests");
		sql.append(" WHERE ser_no=? AND run_no='SIGNOFF' AND test_name='bmMOD_RData'");
		sql.append(" ORDER BY test_date DESC, test_no DESC");
		
		PreparedStatement stmt = SCTDBInterface.getInstance().connection.prepareStatement(sql.toString());
		stmt.setString(1,serno);
		ResultSet rs = stmt.executeQuery();
		Hashtable<String,String> testNos = new Hashtable<String,String>();
		String testno;
		
		boolean res = rs.next();
		while (res)
		{
			String locn = rs.getString(1);
			testno = rs.getString(2);
			// Rows arrive newest first, so only the most recent test per test_locn is kept.
			if (!testNos.containsKey(locn))
			{
				testNos.put(locn,testno);
				tests.addElement(testno);
			}
			res = rs.next();
		}
		
		stmt.close();
		return tests;
	}
	

	static public Hashtable testComments(String testList) throws Exception
	{
		// Hashtable of Strings, keyed by testNo
		Hashtable<String,String> comments = new Hashtable<String,String>();
		
		StringBuffer sql = new StringBuffer("SELECT test_no,cmnt_text FROM test_cmnts");
		sql.append(" WHERE test_no IN (SELECT tests.test_no FROM tests ");
		// testList is appended as raw SQL and must be text valid after "FROM tests", such as a
		// WHERE clause.
		sql.append(testList+")");
	
		Statement stmt = SCTDBInterface.getInstance().connection.createStatement();
		ResultSet rs = stmt.executeQuery(sql.toString());
	
		boolean res = rs.next();
		int count = 0;
		String commentText;
		while (res)
		{
			count++;
			if (count % 100 == 0)
				System.out.println("Retrieved "+count+" comments so far...");
			String t = rs.getString(1);
			commentText = rs.getString(2);
			// Several comments for one test are joined with a space, in result-set order.
			if (comments.containsKey(t))
			{
				commentText = comments.get(t)+" "+commentText;
			}
			comments.put(rs.getString(1),commentText);
			res = rs.next();
		}
		stmt.close();
		return comments;
	}

	static public Hashtable testImages(String testList) throws Exception
	{
		// Hashtable of Vectors of Strings, keyed by testNo. The Vector of Strings
		// contains title,name
		Hashtable<String,Vector> ret = new Hashtable<String,Vector>();
		System.out.println("Checking for test images...");
		StringBuffer sql = new StringBuffer("SELECT test_no,title,name FROM test_images");
		sql.append(" WHERE test_no IN (SELECT tests.test_no FROM tests ");
		sql.append(testList+")");
	
		Statement stmt = SCTDBInterface.getInstance().connection.createStatement();
		ResultSet rs = stmt.executeQuery(sql.toString());
	
		boolean res = rs.next();
		int count = 0;
		while (res)
		{
			count++;
			if (count % 100 == 0)
				System.out.println("Retrieved "+count+" test images so far...");
			String testNo = rs.getString(1);
			String title = rs.getString(2);
			String name = rs.getString(3);
			Vector<String> names;
			if (ret.containsKey(testNo))
				names = ret.get(testNo);
			else
				names = new Vector<String>();
			// Each test's Vector alternates title,name, so its size is twice the image count.
			names.addElement(title);
			names.addElement(name);
			ret.put(testNo,names);
			res = rs.next();
		}
		System.out.println("Retrieved "+count+" test images in total.");
		stmt.close();
		return ret;
	}

	/**
	 * Retrieve an test image file from the database and save it as a disk file.
	 * @param testNo Test number to retrieve.
	 * @param imageName Name of the image to retrieve.
	 * @param file File object to write to.
	 */
	static public void saveImage(String testNo,String imageName,File file) throws Exception
	{
		// The file is created or truncated before the query, so it exists even when no image
		// matches.
		FileOutputStream fos = new FileOutputStream(file);
		try
		{
			int size = 128000;
			byte[] data = new byte[size];
		
			String sql = "SELECT data FROM test_images WHERE test_no=?";
			sql = sql+" AND name=?";
		
			PreparedStatement stmt = SCTDBInterface.getInstance().connection.prepareStatement(sql);
			stmt.setString(1,testNo);
			stmt.setString(2,imageName);
	
			ResultSet rs = stmt.executeQuery();
		
			System.out.println("Retrieving "+imageName+" ...");
			boolean res = rs.next();
			int ilen = 0;
			int nread = 0;
			while(res)
			{
				InputStream imagestream = rs.getBinaryStream(1);
				nread = imagestream.read(data);
				while(nread > 0)
				{
					// ilen is not reset per row, so the log shows a running total when several
					// rows match. Every row's data goes into the same file.
					ilen += nread;
					fos.write(data,0,nread);
					nread = imagestream.read(data);
				}
				System.out.println("Saved image "+imageName+" with size "+ilen+" bytes...");
				// Add this image file to the list of displayable Detector images
				HTMLViewer.getInstance().addImageFile(file.getAbsolutePath());

				res = rs.next();
			}
			stmt.close();
		}
		finally
		{
			fos.close();
		}
	}			

}
