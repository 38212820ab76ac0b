/*
 * Builds HTML fragments and whole report pages from a test database, reaching it through the
 * shared connection held by the SCTDBInterface singleton. Each public method runs one or more SQL
 * queries, appends rows to a StringBuffer, and returns the text. The single-test methods bind a
 * test number as a parameter. The sensor methods join a Vector of serial numbers into an IN list.
 * getModuleReport assembles a full page from module info objects, and its SCTDAQ links carry the
 * "serial__location__date__Warm|Cold" key that getHTMLModuleSummaryData splits apart again. Two
 * lazily filled static tables translate database test names, and links are written as
 * "Type<n>&ref=<value>" strings built from HTMLViewer constants.
 */
package ZenveRio;

import Preferences.PreferencesInterface;

import guiUtilities.DaveUtils;
import guiUtilities.HTMLViewer;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides various utilities for constructing bits of HTML reports
 * and associated data.
 */
public class HTMLReportUtilities implements SCTDBInfo {

  /**
   * When set, most query methods print their SQL text to standard output before running it. The
   * "Interrogating ..." progress lines are printed regardless of this flag, and the returned HTML
   * does not depend on it.
   */
  public static boolean DEBUG = false;
  /**
   * Maps a database test name to its display name, built from two parallel arrays in SCTDBInfo. It
   * stays null until fillHashes runs, so any method that reads it must call fillHashes first.
   */
  private static Hashtable sctdaqTestNameHash;
  /**
   * Maps a database test name to an Integer giving its position in sctdaqDBTestNames.
   * getHTMLModuleSummaryData writes this position into the "Test Report" link after the test
   * number.
   */
  private static Hashtable sctdaqTestNumberHash;
    
  /**
   * Fills both name tables once; later calls return at the null check. It relies on
   * sctdaqDBTestNames and sctdaqNormalTestNames being parallel, so a shorter display-name array
   * throws ArrayIndexOutOfBoundsException here. If a database name appears twice, the later index
   * overwrites the earlier entry in both tables.
   */
  private static void fillHashes () {
    if (sctdaqTestNameHash != null) {
          return;
      }
      // Only the name table is tested at the top, so both tables are created together here and
      // filled in the same loop. This keeps the number table non-null whenever the name table is.
      sctdaqTestNameHash = new Hashtable();
      sctdaqTestNumberHash = new Hashtable();
      for (int i=0;i<SCTDBInfo.sctdaqDBTestNames.length;i++) {
          sctdaqTestNameHash.put (SCTDBInfo.sctdaqDBTestNames[i], SCTDBInfo.sctdaqNormalTestNames[i]);
          // For example, if the database name at index 3 is N, the name table maps N to the
          // display name at index 3, and the number table maps N to Integer 3.
          sctdaqTestNumberHash.put (SCTDBInfo.sctdaqDBTestNames[i], new Integer(i));
      }
  }

  /**
   * Creates and binds a statement for the summary queries of getHTMLModuleSummaryData. The three
   * placeholders are filled strictly in order: serial number, location, date. Each SQL string must
   * therefore have "tests.ser_no=?" before the filter, which supplies "locn_name=?" and then
   * "test_date=?". The caller owns the statement and closes it.
   */
  private static PreparedStatement prepareSummaryQuery (String sql, String serNo, String locn, String date) throws Exception {
    PreparedStatement ps = SCTDBInterface.getInstance().connection.prepareStatement(sql);
    ps.setString(1, serNo);
    ps.setString(2, locn);
    ps.setString(3, date);
    return ps;
  }
    
  /** Return stored information about a particular test. 
   * @param testNo The test number
   * @return String containing test title
   */
    public static String getHTMLTestInfo (String testNo) throws Exception {
    // Must run before the lookup below, because the name table is null until it has been filled.
    fillHashes();
    StringBuffer html = new StringBuffer ();
    StringBuffer sql= new StringBuffer("SELECT test_name,ser_no,test_date,locn_name FROM tests WHERE test_no=?");
    PreparedStatement s1=SCTDBInterface.getInstance().connection.prepareStatement(sql.toString());
    s1.setString(1, testNo);
    if (DEBUG) System.out.println(sql.toString());
    ResultSet rs1 = s1.executeQuery();
    // Every matching row is appended with no separator. A test number normally matches one row,
    // which gives "<name> test of <serial> on <date> at <location>".
    boolean moreRows = rs1.next();
    int resultRows = 0;
    while (moreRows) {
      resultRows++;
      String testName = rs1.getString(1);
      // Names missing from the table are shown exactly as stored, so unknown test types still
      // produce a title.
      if (sctdaqTestNameHash.containsKey(testName)) testName = (String)sctdaqTestNameHash.get(testName);
      html.append (testName+" test"+
                   " of "+rs1.getString(2)+
                   " on "+DaveUtils.extractDate(rs1.getString(3))+
                   " at "+rs1.getString(4));
      moreRows = rs1.next();
    }
    s1.close();
    // Returns null instead of an empty string when the test number is unknown, so callers can tell
    // a missing test apart from one that has no title text.
    if (resultRows==0) {
       return null;
    }
    return html.toString();
  }

  /** Return stored comments about a test. 
   * @param testNo The test number
   * @return String containing rows of a table
   */
  public static String getHTMLCommentsTable (String testNo) throws Exception {
    // Returns the "Comments" heading followed by each stored comment on its own line, in the order
    // the query returns them.
    StringBuffer html = new StringBuffer ("<h2>Comments</h2>\n");
    StringBuffer sql= new StringBuffer("SELECT CMNT_TEXT FROM TEST_CMNTS WHERE TEST_NO=?");
    PreparedStatement s1=SCTDBInterface.getInstance().connection.prepareStatement(sql.toString());
    s1.setString(1, testNo);
    if (DEBUG) System.out.println(sql.toString());
    ResultSet rs1 = s1.executeQuery();
    boolean moreRows = rs1.next(); 
    int n=0;
    int n2=0;
    int nc=0;
    while (moreRows) {
      n++;
      String CMNT_TEXT=rs1.getString(1);
      nc++;
         html.append(CMNT_TEXT+"<br>\n");
      moreRows = rs1.next();
    }
    s1.close();
    // nc counts the fetched comments. At zero, only the "No comments found" line follows the
    // heading.
    if (nc==0) html.append("No comments found\n"); 
    else       html.append("</table>\n");
    return html.toString();
  }

    
  /** Return stored plot links. 
   * @param testNo The test number
   * @return String containing rows of a table
   */
  public static String getHTMLPlotTable (String testNo) throws Exception {
    // Keeps only tests whose name starts with "Hyb" or matches "DetModIV". The LIKE pattern for
    // DetModIV has no wildcard, so it acts as an equality test.
    String filter = " AND (tests.TEST_name LIKE 'Hyb%' OR tests.TEST_name LIKE 'DetModIV')";
    StringBuffer html = new StringBuffer ("<h2>Plots</h2>\n");
    StringBuffer sql= new StringBuffer("SELECT tests.ser_no,tests.test_no,web_links.web_link_desc,web_links.url");
    sql.append(" FROM tests,web_links"); 
    // Joins tests to web_links on test number, so each stored link of the given test becomes one
    // row.
    sql.append(" WHERE tests.test_no=web_links.test_no AND tests.test_no=?");
    sql.append(filter);
    PreparedStatement s1=SCTDBInterface.getInstance().connection.prepareStatement(sql.toString());
    s1.setString(1, testNo);
    System.out.println("Interrogating web_links table ...");
    if (DEBUG) System.out.println(sql.toString());
    ResultSet rs1 = s1.executeQuery();
    boolean moreRows = rs1.next(); 
    int n=0;
    Hashtable seenHash = new Hashtable();
    while (moreRows) {
      String ser_no=rs1.getString(1);
      String test_no=rs1.getString(2);
      String web_link_desc=rs1.getString(3);
      String URL=rs1.getString(4);
      // URLs that point at the file-server get-file script need the module serial number. Such a
      // URL gets "&module=<serial>" appended; every other URL is left unchanged.
      if (URL.indexOf ("http://fileserver.example/cgibin/getfile.pl?file=") != -1) {
        // get file query: add the serial number
        URL = URL + "&module="+ser_no;
      }
      // The table and its header are written only when the first row arrives. With no rows, only
      // the "No Plots available." message follows the heading.
      if (n==0) {
        html.append("<table cellspacing=5 border=1>\n");
      // Table of links
        for (int i=0;i<2;i++) html.append("<col width=*>\n");
        html.append("<tr><td valign=top align=left><b>Title</b></td><td valign=top align=left><b>Link</b></td></tr>\n");
      }
      n++;
      // The href uses the viewer's internal form "Type<URLTOPOSTSCRIPT>&ref=<url>", while the
      // visible link text is the URL itself.
      String link = "Type" + HTMLViewer.URLTOPOSTSCRIPT + "&ref=" + URL;
         html.append("<tr><td valign=top align=left>"+web_link_desc+
                     "</td><td valign=top align=left><a href="+link+">"+URL+"</a>"+
                     "</td></tr>\n");
      moreRows = rs1.next();
    }
    s1.close();
    if (n==0) html.append("No Plots available.\n");
    else      html.append("</table>\n");
    return html.toString();
  }

  /**
   * Builds one table row per DCS record of the test, with nine cells in the same order as the
   * SELECT list.
   */
  public static String getHTMLDCSTable (String testNo) throws Exception {
    int nc=0;
    StringBuffer html = new StringBuffer ("<h2>DCS Information</h2>\n");
    StringBuffer sql= new StringBuffer("SELECT T0,T1,VDET,IDET,VCC,ICC,VDD,IDD,TIME_POWERED");
    sql.append(" FROM SCT_TSTDCSINFO"); 
    sql.append(" WHERE TEST_NO=?");
    PreparedStatement s1=SCTDBInterface.getInstance().connection.prepareStatement(sql.toString());
    s1.setString(1, testNo);
    System.out.println("Interrogating DCS table ...");
    if (DEBUG) System.out.println(sql.toString());
    ResultSet rs1 = s1.executeQuery();
    boolean moreRows = rs1.next(); 
    int n=0;
    int n2=0;
    while (moreRows) {
      n++;
      // nc is zero only before the first row, so the header and the nine column tags are written
      // exactly once, and only when data exists.
      if (nc==0) {
        html.append("<table cellspacing=5 border=1>\n");
        for (int i=0;i<9;i++) html.append("<col width=*>\n");
        html.append("<tr><td><b>T0</b></td><td><b>T1</b></td><td><b>Vdet</b></td><td><b>Idet</b></td><td><b>Vcc</b></td><td><b>Icc</b></td><td><b>Vdd</b></td><td><b>Idd</b></td><td><b>Time Powered</b></td></tr>\n");
      }
      nc++;
      html.append("<tr>");
      // Loop index i from 0 to 8 reads JDBC columns 1 to 9, because ResultSet columns are numbered
      // from 1.
      for (int i=0;i<9;i++) {
        html.append("<td>"+rs1.getString(1+i)+"</td>");
      }
      html.append("</tr>\n");
      moreRows = rs1.next();
    }
    s1.close();
    // With no DCS rows, the section is just the heading and this message, with no table.
    if (nc==0) html.append("<p>No DCS information available\n");
    else      html.append("</table>\n");
    return html.toString();
  }

  /**
   * Same pattern as the DCS table, with four columns: host, DAQ version, device type and time.
   */
  public static String getHTMLDAQTable (String testNo) throws Exception {
    int nc=0;
    StringBuffer html = new StringBuffer ("<h2>DAQ Information</h2>\n");
    StringBuffer sql= new StringBuffer("SELECT HOST,VERSION,DUT,TEST_TIME");
    sql.append(" FROM SCT_TSTDAQINFO"); 
    sql.append(" WHERE TEST_NO=?");
    PreparedStatement s1=SCTDBInterface.getInstance().connection.prepareStatement(sql.toString());
    s1.setString(1, testNo);
    System.out.println("Interrogating DAQ table ...");
    if (DEBUG) System.out.println(sql.toString());
    ResultSet rs1 = s1.executeQuery();
    boolean moreRows = rs1.next(); 
    int n=0;
    int n2=0;
    while (moreRows) {
      n++;
      if (nc==0) {
        html.append("<table cellspacing=5 border=1>\n");
        for (int i=0;i<4;i++) html.append("<col width=*>\n");
        html.append("<tr><td valign=top align=left><b>Host</b></td><td valign=top align=left><b>DAQ Version</b></td><td valign=top align=left><b>DeviceType</b></td><td valign=top align=left><b>Time</b></td></tr>\n");
      }
      nc++;
      html.append("<tr>");
      // Columns 1 to 4 follow the SELECT order HOST, VERSION, DUT, TEST_TIME, which matches the
      // header order above.
      for (int i=0;i<4;i++) {
        html.append("<td valign=top align=left>"+rs1.getString(1+i)+"</td>");
      }
      html.append("</tr>\n");
      moreRows = rs1.next();
    }
    s1.close();
    if (nc==0) html.append("No DAQ information available\n");
    else      html.append("</table>\n");
    return html.toString();
  }

  /**
   * Reads POINT_TYPE, N_POINTS and the sixteen POINT_0 to POINT_15 columns. Each row shows only
   * the first N_POINTS values, joined by commas.
   */
  public static String getHTMLScanTable (String testNo) throws Exception {
    String[] points = new String[16];
    StringBuffer html = new StringBuffer ("<p><h2>Scan Information</h2>\n");
    StringBuffer sql= new StringBuffer("SELECT POINT_TYPE,N_POINTS");
    for (int i=0;i<16;i++) sql.append(",POINT_"+i);
    sql.append(" FROM SCT_TSTSCANINFO WHERE TEST_NO=?");
    PreparedStatement s1=SCTDBInterface.getInstance().connection.prepareStatement(sql.toString());
    s1.setString(1, testNo);
    System.out.println("Interrogating SCAN table ...");
    if (DEBUG) System.out.println(sql.toString());
    ResultSet rs1 = s1.executeQuery();
    boolean moreRows = rs1.next(); 
    int n=0;
    int n2=0;
    int nc=0;
    while (moreRows) {
      n++;
      String pointType = rs1.getString(1);
      String nPointsString = rs1.getString(2);
      // N_POINTS is parsed with Integer.parseInt, so a null or non-numeric value throws
      // NumberFormatException out of this method. The value also decides how many entries of
      // points are printed, so it must be at most 16.
      int nPoints = Integer.parseInt(nPointsString);
      for (int i=0;i<16;i++) points[i] = rs1.getString(i+3);
      if (nc==0) {
        html.append("<table cellspacing=5 border=1>\n");
        // The number of column tags comes from the first row's point count only. Later rows do not
        // add more tags.
        for (int i=0;i<2+nPoints;i++) html.append("<col width=*>\n");
        html.append("<tr><td valign=top align=left><b>Type</b></td><td valign=top align=left><b># Points</b></td><td valign=top align=left><b>Values</b></td></tr>\n");
      }
      nc++;
      html.append("<tr>");
      html.append("<td valign=top align=left>"+pointType+"</td><td valign=top align=left>"+nPointsString+"</td>");
      // The first value is written directly and the rest are each preceded by a comma. For
      // example, N_POINTS=3 with values a, b, c gives "a,b,c".
      html.append("<td valign=top align=left>"+points[0]);
      for (int i=1;i<nPoints;i++) html.append(","+points[i]);
      html.append("</tr>\n");
      moreRows = rs1.next();
    }
    s1.close();
    if (nc==0) html.append("<p>No scan information for this test type.\n");
    else      html.append("</table>\n");
    return html.toString();
  }

  /**
   * type indexes the parallel SCTDBInfo arrays (table names, parameter names, display parameter
   * names). Types 0 and 1 return a fixed message. Types 6 and 10 first write a one-line summary
   * from their table. All other types then go through the generic query loop below.
   */
  public static String getSCTDAQHTMLTestData (String testNo, int type) throws Exception {
    int nc=0;
    StringBuffer html = new StringBuffer ("<h2>Test Data</h2>\n");
    switch (type) {
      case 0:
      case 1:
        html.append ("No test data available for this test type."); 
        return html.toString();
      // Type 6 prints charge, type and algorithm for each row of its table. Several rows run
      // together with no separator.
      case 6: {
        StringBuffer sqls= new StringBuffer("SELECT TR_CHARGE,TR_TYPE,TR_ALGORITHM FROM "+SCTDBInfo.sctdaqDBTableNames[type]);
        sqls.append(" WHERE test_no=?");
        PreparedStatement ps=SCTDBInterface.getInstance().connection.prepareStatement(sqls.toString());
        ps.setString(1, testNo);
        ResultSet rs2 = ps.executeQuery();
        boolean moreRows2 = rs2.next(); 
        while (moreRows2) {
          html.append("Charge="+rs2.getString(1)+" Type="+rs2.getString(2)+" Algorithm="+rs2.getString(3));
          moreRows2 = rs2.next();
        }
        ps.close();
      }
      break;
      // Type 10 first prints the max and typical Icc/Idd pairs as "max=a/b typical=c/d". It then
      // falls through to the fixed twelve-column query below.
      case 10: {
        StringBuffer sqls= new StringBuffer("SELECT ICC_MAX,IDD_MAX,ICC_TYP,IDD_TYP FROM "+SCTDBInfo.sctdaqDBTableNames[type]);
        sqls.append(" WHERE test_no=?");
        PreparedStatement ps=SCTDBInterface.getInstance().connection.prepareStatement(sqls.toString());
        ps.setString(1, testNo);
        ResultSet rs2 = ps.executeQuery();
        boolean moreRows2 = rs2.next(); 
        while (moreRows2) {
          html.append("Icc/Idd(max)="+rs2.getString(1)+"/"+rs2.getString(2));
          html.append(" Icc/Idd(typical)="+rs2.getString(3)+"/"+rs2.getString(4));
          moreRows2 = rs2.next();
        }
        ps.close();
      }
      break;
    }

    int n=0;
    int nNames;
    // Types 0, 10 and 11 have a fixed column list and need one query. Every other type runs one
    // query per parameter name in DBChipParameterNames[type], and each query adds one row per
    // result to the shared table.
    if (type==0 || type==10 || type==11) nNames = 1;
    else                                 nNames = SCTDBInfo.DBChipParameterNames[type].length;
    for (int ip=0;ip<nNames;ip++) {
      StringBuffer sql= new StringBuffer("SELECT ");
      switch(type) {
         case 0:
            sql.append(SCTDBInfo.sctdaqDBTableNames[type]+".ICC_NOCONFIG");
            sql.append(","+SCTDBInfo.sctdaqDBTableNames[type]+".IDD_NOCONFIG");
            sql.append(","+SCTDBInfo.sctdaqDBTableNames[type]+".ICC_NOCLOCK");
            sql.append(","+SCTDBInfo.sctdaqDBTableNames[type]+".IDD_NOCLOCK");
         break;
         case 10:
            sql.append(SCTDBInfo.sctdaqDBTableNames[type]+".DURATION");
            sql.append(","+SCTDBInfo.sctdaqDBTableNames[type]+".FAIL_TIME");
            sql.append(","+SCTDBInfo.sctdaqDBTableNames[type]+".T0_MIN");
            sql.append(","+SCTDBInfo.sctdaqDBTableNames[type]+".T0_MAX");
            sql.append(","+SCTDBInfo.sctdaqDBTableNames[type]+".T1_MIN");
            sql.append(","+SCTDBInfo.sctdaqDBTableNames[type]+".T1_MAX");
            sql.append(","+SCTDBInfo.sctdaqDBTableNames[type]+".IDET_MIN");
            sql.append(","+SCTDBInfo.sctdaqDBTableNames[type]+".IDET_MAX");
            sql.append(","+SCTDBInfo.sctdaqDBTableNames[type]+".ICC_MIN");
            sql.append(","+SCTDBInfo.sctdaqDBTableNames[type]+".ICC_MAX");
            sql.append(","+SCTDBInfo.sctdaqDBTableNames[type]+".IDD_MIN");
            sql.append(","+SCTDBInfo.sctdaqDBTableNames[type]+".IDD_MAX");
         break;
         case 11:
            sql.append(SCTDBInfo.sctdaqDBTableNames[type]+".I_LEAK_150");
            sql.append(","+SCTDBInfo.sctdaqDBTableNames[type]+".I_LEAK_350");
         break;
         default:
            // Default case: each column name is a chipDBnames prefix joined to the current
            // parameter name. This gives one column per chip, in chipDBnames order, for parameter
            // ip.
            sql.append(SCTDBInfo.chipDBnames[0]+SCTDBInfo.DBChipParameterNames[type][ip]);
            for (int i=1;i<SCTDBInfo.chipDBnames.length;i++) {
                sql.append (","+SCTDBInfo.chipDBnames[i]+SCTDBInfo.DBChipParameterNames[type][ip]);
            }
         break;
      }
      sql.append(" FROM "+SCTDBInfo.sctdaqDBTableNames[type]);
      sql.append(" WHERE test_no=?");
    // This block runs once per parameter. n is declared outside the loop, so the table header is
    // written only for the first row of the first query that returns data, and later parameters
    // add rows to the same table.
    System.out.println("Interrogating tests table ...");
    if (DEBUG) System.out.println(sql.toString());
    PreparedStatement s1=SCTDBInterface.getInstance().connection.prepareStatement(sql.toString());
    s1.setString(1, testNo);
    ResultSet rs1 = s1.executeQuery();
    boolean moreRows = rs1.next(); 
      int n2=0;
      while (moreRows) {
        if (n==0) {
          html.append("<table cellspacing=5 border=1>\n");
          if (type==10) {
             html.append("<tr><td><b>Duration</b></td>");
             html.append("<td><b>Fail Time</b></td>");
             html.append("<td><b>T0(min)</b></td>");
             html.append("<td><b>T0(max)</b></td>");
             html.append("<td><b>T1(min)</b></td>");
             html.append("<td><b>T1(max)</b></td>");
             html.append("<td><b>Idet(min)</b></td>");
             html.append("<td><b>Idet(max)</b></td>");
             html.append("<td><b>Icc(min)</b></td>");
             html.append("<td><b>Icc(max)</b></td>");
             html.append("<td><b>Idd(min)</b></td>");
             html.append("<td><b>Idd(max)</b></td></tr>");
          } else if (type==0) {
             html.append("<tr><td><b>Icc NoConf</b></td>");
             html.append("<td><b>Idd NoConf</b></td>");
             html.append("<td><b>Icc NoClock</b></td>");
             html.append("<td><b>Idd NoClock</b></td></tr>\n");
          } else if (type==11) {
             html.append("<tr><td><b>I @ 150V</b></td>");
             html.append("<td><b>I @ 350V</b></td></tr>\n");
          } else {
            // Generic header: one "Parameter" label column, then one column per chip. Each chip
            // heading is its chipDBnames entry with the last character removed.
            for (int i=0;i<13;i++) html.append("<col width=*>\n");
            html.append("<tr><td><b>Parameter</b></td>");
            for (int i=0;i<SCTDBInfo.chipDBnames.length;i++) html.append("<td><b>"+SCTDBInfo.chipDBnames[i].substring(0,SCTDBInfo.chipDBnames[i].length()-1)+"</b></td>");
            html.append("</tr>\n");
          }
        }
        n++;
        n2++;
        if (type==0 || type==10 || type==11) html.append("<tr>");
        else                                 html.append ("<tr><td>"+SCTDBInfo.fullTestParameterNames[type][ip]+"</td>");
        // For type 8, parameters 1 and 2 are shown in scientific notation, for example 0.000123
        // becomes "1.23E-4". Double.valueOf throws on a null or non-numeric cell, and that
        // exception leaves the method.
        if (type==8 && ip>0 && ip<3) {
            for (int i=0;i<SCTDBInfo.chipDBnames.length;i++) {
               double x = Double.valueOf (rs1.getString(1+i)).doubleValue();
               DecimalFormat format = new DecimalFormat ("0.##E0");
               html.append("<td>"+format.format (x)+"</td>");
            }
        } else if (type==0) {
            for (int i=0;i<4;i++) 
               html.append("<td>"+rs1.getString(1+i)+"</td>");
        } else if (type==10) {
            for (int i=0;i<12;i++) 
               html.append("<td>"+rs1.getString(1+i)+"</td>");
        } else if (type==11) {
            for (int i=0;i<2;i++) 
               html.append("<td>"+rs1.getString(1+i)+"</td>");
        } else {
            for (int i=0;i<SCTDBInfo.chipDBnames.length;i++) 
               html.append("<td>"+rs1.getString(1+i)+"</td>");
        }
        html.append("</tr>\n");
        moreRows = rs1.next();
      }
      s1.close();
    }
    // n counts rows over all parameter queries together. The message appears only when none of
    // them returned anything.
    if (n==0) html.append("No test data found\n");
    else      html.append("</table>\n");
    return html.toString();
  }

  /**
   * Lists the test's defects sorted by first channel, one row per stored defect range.
   */
  public static String getHTMLDefectTable (String testNo) throws Exception {
    int nc=0;
    StringBuffer html = new StringBuffer ("<h2>Defects</h2>\n");
    StringBuffer sql= new StringBuffer("SELECT CHAN_1ST,CHAN_LAST,DEFECT_NAME");
    sql.append(" FROM DEFECTS"); 
    sql.append(" WHERE TEST_NO=?");
    sql.append(" ORDER BY CHAN_1ST");
    PreparedStatement s1=SCTDBInterface.getInstance().connection.prepareStatement(sql.toString());
    s1.setString(1, testNo);
    if (DEBUG) System.out.println(sql.toString());
    ResultSet rs1 = s1.executeQuery();
    boolean moreRows = rs1.next(); 
    int n=0;
    int n2=0;
    while (moreRows) {
      n++;
      String chan1=rs1.getString(1);
      String lastchan=rs1.getString(2);
      String def=rs1.getString(3);
      if (nc==0) {
        html.append("<table cellspacing=5 border=1>\n");
        for (int i=0;i<2;i++) html.append("<col width=*>\n");
        html.append("<tr><td><b>Channel</b></td><td><b>Defect Type</b></td></tr>\n");
      }
      nc++;
      // A range whose first and last channel strings are equal is shown as one channel. Otherwise
      // it is shown as "first-last", for example 5 and 7 give "5-7". The comparison is on the
      // strings as stored, not on numbers.
      String ch="";
      if (chan1.equals(lastchan)) ch=chan1;
      else                        ch = chan1+"-"+lastchan;
         html.append("<tr><td>"+ch+"</td><td>"+def+"</td></tr>\n");
      moreRows = rs1.next();
    }
    s1.close();
    if (nc==0) html.append("No defects found\n");
    else      html.append("</table>\n");
    return html.toString();
  }

  /** Produce a report, in HTML format, on a module.
   * @param serialNo The serial number of a module
   * @return String containing the HTML text
   */
  public static String getModuleReport (String serialNo) {
     // The report is null when the serial number is not known. An exception from the existence
     // check is ignored, and the report is then built anyway.
     try {
        if (!GeneralUtilities.itemExists(serialNo)) return null;
     } catch (Exception e) {}
     // Currents are printed with at most three decimals, for example 1.23456 becomes "1.235" and
     // 2.0 becomes "2".
     DecimalFormat format = new DecimalFormat ("#.###");
     ModuleInfo moduleInfo = new ModuleInfo(serialNo);
     StringBuffer html = new StringBuffer (DaveUtils.getHTMLHeader ("Module Summary Report for "+serialNo));
    // Assembly information 
     html.append ("<h3>Assembly Information</h3>");
       html.append ("<table border=1>");
       html.append("<tr><td>Component</td><td>SerialNo</td><td>Position</td><td colspan=2><b>Details</td></tr>\n");
       // Each index into SCTDBInfo.moduleParts is also the index passed to getSerialNo and
       // getDataSheetTestNo. A datasheet link appears only when a datasheet test number exists,
       // and the position column is always "n/a".
       for (int i=0;i<SCTDBInfo.moduleParts.length;i++) {
          String partSerNo = moduleInfo.getSerialNo(i);
          String testNo = moduleInfo.getDataSheetTestNo(i);
          String partInfo;
          if (testNo == null) partInfo = "Datasheet not available";
          else                partInfo = "<a href=\"Datasheet&sn="+partSerNo+"&testno="+testNo+"\">Datasheet</a>";
          html.append ("<tr><td>"+SCTDBInfo.moduleParts[i]+"</td><td>"+partSerNo+"</td><td>n/a</td><td colspan=2>"+partInfo+"</td></tr>\n");
       }
       Vector sensorList = moduleInfo.getSensorList();
       // Sensors are numbered from 1 in the Position column, and each row links to the sensor test
       // data view by serial number.
       if (sensorList.size() != 0) {
          for (int i=0;i<sensorList.size();i++) {
             String sensorSN = (String)sensorList.elementAt(i);
             String link = "<a href="+"Type"+Integer.toString(HTMLViewer.SENSORTESTDATA)+"&ref="+sensorSN+">All Test Data</a>";
             html.append ("<tr><td>"+"Sensor"+"</td><td>"+sensorSN+"</td><td>"+Integer.toString(i+1)+"</td><td colspan=2>"+link+"</td></tr>\n");

          }
       } else {
          html.append ("<tr><td>"+"Sensors"+"</td><td></td><td></td><td colspan=2>"+"Data not available"+"</td></tr>\n");
       }

       Vector asicList = moduleInfo.getAsicList();
       // Each ASIC row adds the text from getASICInfo and the correction factor. An empty list
       // gives one "Data not available" row instead.
       if (asicList.size() != 0) {
          for (int i=0;i<asicList.size();i++) {
             String asicSN = (String)asicList.elementAt(i);
             String asicInfo = moduleInfo.getASICInfo(asicSN);
             String asicCorrectionFactor = moduleInfo.getASICcorrFactor(asicSN);
             html.append ("<tr><td>"+"ASIC"+"</td><td>"+asicSN+"</td><td>"+Integer.toString(i+1)+"</td><td>"+asicInfo+"</td><td>cFactor "+asicCorrectionFactor+"</td></tr>\n");
          }
       } else {
          html.append ("<tr><td>"+"ASICs"+"</td><td></td><td></td><td>"+"Data not available"+"</td><td></td></tr>\n");
       }

       html.append("</table>");

    // Metrology
    
       html.append ("<h3>Metrology Data</h3>");
       // Metrology tests of type exactly "XY" link to the XY data view. Every other type links to
       // the Z view.
       if (moduleInfo.noMetrologyTests() != 0) {
          html.append ("<table border=1>");
          html.append("<tr><td>Type</td><td>Event</td><td>Status</td><td>Location</td><td>Date</td><td>Data</td></tr>\n");
          for (int i=0;i<moduleInfo.noMetrologyTests();i++) {
             MetrologyTest mt = moduleInfo.getMetrologyTest(i);
             int type=0;
             if (mt.getType().equals("XY")) type = HTMLViewer.XYMETDATA;
             else                                      type = HTMLViewer.ZMETDATA;
             String link = "<a href="+"Type"+Integer.toString(type)+"&ref="+mt.getTestNo()+"\">Datasheet</a>";
             html.append ("<tr><td>"+mt.getType()+"</td><td>"+mt.getEvent()+"</td><td>"+mt.getStatus()+"</td><td>"+mt.getLocation()+"</td><td>"+mt.getDate()+"</td><td>"+link+"</td></tr>");
          }
          html.append ("</table>");
       } else {
          html.append ("No data uploaded.");
       }

       html.append ("<h3>IV Data</h3>");
       html.append ("<table border=1>");
       html.append("<tr><td>Component</td><td>Location</td><td>Date"+
                   "</td><td>"+"150V"+
                   "</td><td>"+"350V"+
                   "</td><td>"+"500V"+
                   "</td><td>"+"Temperature"+
                   "</td><td>"+"Data"+
                   "</td></tr>\n"); 
       // The sensor list read above is handed to the IV info object. Its summed sensor currents
       // become the reference row that the module measurements below are compared with.
       ModuleIVInfo moduleIVInfo = new ModuleIVInfo(serialNo,sensorList);
       html.append ("<tr><td>Sensor Sum</td>"+
                    "<td>"+moduleIVInfo.getOrigin()+
                    "</td><td>"+" - "+"</td>");
       double i150Sum = moduleIVInfo.geti150SensorCurrent();
       double i350Sum = moduleIVInfo.geti350SensorCurrent();
       double i500Sum = moduleIVInfo.geti500SensorCurrent();
       html.append ("<td>"+
                    format.format(i150Sum)+
                    "</td><td>"+format.format(i350Sum)+
                    "</td><td>"+format.format(i500Sum)+"</td>"+
                    "<td>"+moduleIVInfo.getTemperatureRange()+
                    "</td><td>"+" - "+
                    "</td></tr>");
       for (int i=0;i<moduleIVInfo.noModuleIVs();i++) { 
          ModuleIV iventry = moduleIVInfo.getModuleIV(i);
          html.append ("<tr><td>Module</td>"+
                       "<td>"+iventry.getLocation()+
                       "</td><td>"+iventry.getDate()+
                       "</td>");
          // A current of exactly zero is treated as not measured and shown as " - ". A nonzero
          // value more than 25% above the sensor sum is shown in red. For example, with a sum of
          // 2.0 the limit is 2.5, so 2.6 is red and 2.4 is not.
          double i150 = iventry.geti150();
          if (i150==0.) html.append ("<td>"+" - "+"</td>");
          else {
             if (i150>i150Sum*1.25) html.append ("<td><font color=red>"+format.format(i150)+"</td>");
             else                   html.append ("<td>"+format.format(i150)+"</td>");
          }
          double i350 = iventry.geti350();
          if (i350==0.) html.append ("<td>"+" - "+"</td>");
          else {
             if (i350>i350Sum*1.25) html.append ("<td><font color=red>"+format.format(i350)+"</td>");
             else                   html.append ("<td>"+format.format(i350)+"</td>");
          }
          double i500= iventry.geti500();
          if (i500==0.) html.append ("<td>"+" - "+"</td>");
          else {
             if (i500> i500Sum*1.25) html.append ("<td><font color=red>"+format.format(i500)+"</td>");
             else                  html.append ("<td>"+format.format(i500)+"</td>");
          }
          html.append ("<td>"+iventry.getTemperature()+"</td>");
          String link = iventry.getLink();
          if (link==null) html.append ("<td>"+" - "+"</td>");
          else {
             String type;
             // Plot links ending in ".ps" or ".gz" open through the PostScript view type. Any
             // other link uses the plain web-link type.
             if (link.endsWith(".ps") || link.endsWith(".gz")) type = Integer.toString(HTMLViewer.URLTOPOSTSCRIPT);
             else                          type = Integer.toString(HTMLViewer.WEBLINK);
             html.append("<td>"+"<a href="+"Type"+type+"&ref="+link+"\">Plot</a>"+"</td>");
          } 
          html.append ("</tr>");
       }
       // The Category and Comments rows always show fixed placeholder text; nothing is read for
       // them.
       html.append ("<tr><td colspan=2 align=right><font color=navy>"+"Category: "+"</font></td><td colspan=6>"+
               "Not Uploaded"+"</td></tr>");
       html.append ("<tr><td colspan=2 align=right><font color=navy>"+"Comments: "+"</font></td><td colspan=6>"+
               "None Uploaded"+"</td></tr>");

       html.append ("</table>");

    
       ModuleSCTDAQInfo modulesctdaqinfo = new ModuleSCTDAQInfo(serialNo);

       html.append ("<h3>SCTDAQ Characterisations</h3>");
       html.append ("<table border=1>");
       html.append("<tr><td>Location</td><td>Date</td><td>Temperature"+
                    "</td><td>"+"DeltaT"+"</td>"+
                    "<td colspan=2 align=center>"+"Excluding Trim Defects</td>"+
                    "<td colspan=2 align=center>"+"Including Trim Defects</td>"+
                    "<td>"+"Link"+"</td>"+
                    "<td>"+"Failed Tests"+"</td></tr>\n");
       html.append ("<tr><td></td><td></td><td></td>"+
                    "<td></td>"+
                    "<td>"+"N(defects)"+"</td>"+
                    "<td>"+"N(consecutive)"+"</td>"+
                    "<td>"+"N(defects)"+"</td>"+
                    "<td>"+"N(consecutive)"+"</td>"+
       "<td></td><td></td></tr>");
       // One row per SCTDAQ characterisation, in the order noTests/getCharacterisation returns
       // them.
       for (int i=0;i<modulesctdaqinfo.noTests();i++) {
                    SCTDAQCharacterisation ch = modulesctdaqinfo.getCharacterisation(i);
                    String temperature="";
                    // The temperature is classed as "Warm" only when it is strictly above 10, so
                    // exactly 10 counts as Cold. getHTMLModuleSummaryData uses the same threshold
                    // on t0 (t0>10 versus t0<=10) when it receives this label back through the
                    // link.
                    if (ch.getTemperature() > 10.) temperature= "Warm";
                    else                           temperature= "Cold";
                    double delta = ch.getDeltaT();
                    String deltaT = "";
                    // A temperature difference of magnitude 1.0 or more is shown in red, for
                    // example -1.2 or 1.0. A value of 0.9 is shown plain.
                    if (Math.abs(delta)>=1.0) deltaT = "<font color=red>"+Double.toString(delta)+"</font>";
                    else                      deltaT = Double.toString(delta);
                    html.append("<tr><td>"+ch.getLocation()+
                                "</td><td>"+ch.getDate()+
                                "</td><td>"+temperature+"</td><td>"+deltaT+"</td>");
                    // nDefects(2) and (3) fill the "Excluding Trim Defects" column pair, and
                    // nDefects(0) and (1) fill "Including". The index order must match the header
                    // written above.
                    html.append("<td>"+Integer.toString(ch.nDefects(2))+"</td>"+
                                "<td>"+Integer.toString(ch.nDefects(3))+"</td>"); 
                    html.append("<td>"+Integer.toString(ch.nDefects(0))+"</td>"+
                                "<td>"+Integer.toString(ch.nDefects(1))+"</td>");
                    final String subSeperator = "__";
                    // Builds the key that getHTMLModuleSummaryData splits on "__", for example
                    // "SN1__LAB__DATE__Cold". A location or date that itself contains "__" would
                    // shift the fields after it.
                    StringBuffer sb = new StringBuffer (serialNo);
                    sb.append(subSeperator+ch.getLocation());
                    sb.append(subSeperator+ch.getDate());
                    sb.append(subSeperator+temperature);
                    String link = "<a href=Type"+Integer.toString(HTMLViewer.SCTDAQTESTLIST)+"&ref="+sb.toString()+"\">SCTDAQ Report</a>";
                    html.append("<td>"+link+"</td>");
                    html.append("<td>"+" - "+"</td>");
           html.append ("</tr>");
       }
       html.append ("<tr><td colspan=2 align=right><font color=navy>"+"Category: "+"</font></td><td colspan=8>"+
                     "Not Uploaded"+"</td></tr>");
       html.append ("<tr><td colspan=2 align=right><font color=navy>"+"Comments: "+"</font></td><td colspan=8>"+
                     "None Uploaded"+"</td></tr>");

       html.append ("</table>");

    html.append (DaveUtils.getHTMLFooter());
    return html.toString();
  }
    
    
  /**
   * The serial numbers are joined with commas and placed directly inside the SQL IN clause. Each
   * entry must therefore already be valid SQL value text. An empty Vector makes elementAt(0) throw
   * ArrayIndexOutOfBoundsException.
   */
  public static String getSensorMfrHTMLTable (Vector sensorList) throws Exception {
    int nc=0;
    StringBuffer html = new StringBuffer ("<h2>General Wafer Properties</h2>\n");
    String longList = (String)sensorList.elementAt(0);
    for (int i=1;i<sensorList.size();i++) {
      longList += "," + sensorList.elementAt(i);
    }
    StringBuffer sql= new StringBuffer("SELECT ");
    sql.append (" tests.ser_no,substr_orient,substr_origin,thickness,i_leak_150,i_leak_350,temperature");
    sql.append(" FROM tests,tstdetmfrs"); 
    sql.append(" WHERE tests.ser_no IN ("+longList+") AND tests.test_name='DetMfrSheet'"+
    " AND tstdetmfrs.test_no=tests.test_no");
    sql.append(" ORDER BY tests.ser_no");
    // A plain Statement is used because the IN list is built into the SQL text; there are no
    // parameters to bind.
    Statement s1=SCTDBInterface.getInstance().connection.createStatement();
    ResultSet rs1 = s1.executeQuery(sql.toString());
    boolean moreRows = rs1.next(); 
    while (moreRows) {
      if (nc==0) {
        html.append("<table cellspacing=5 border=1>\n");
        for (int i=0;i<4;i++) html.append("<col width=*>\n");
        html.append("<tr><td><b>Serial Number</b></td>"+        
                                 "<td><b>Orientation</b></td>"+       
                                 "<td><b>Origin</b></td>"+       
                                 "<td><b>Thickness(um)</b></td></tr>");
      }
      nc++;
      html.append("<tr>");
      // Only JDBC columns 1 to 4 (serial, orientation, origin, thickness) fill the four header
      // cells. The other selected columns are not shown.
      for (int i=1;i<=4;i++) html.append("<td>"+rs1.getString(i)+"</td>");
      html.append("</tr>\n");
      moreRows = rs1.next();
    }
    s1.close();
    if (nc==0) html.append("<p>No data available\n");
    else      html.append("</table>");
    return html.toString();
  }

  /**
   * Works in two passes. First, manufacturer rows (DetMfrSheet) are collected in serial order into
   * mfrseq, and each serial gets an empty Vector in IVTestHash. Then DetIVscan rows are grouped
   * under their serial. The output prints each mfrseq entry followed by that serial's IV tests.
   */
  public static String getSensorIVHTMLTable (Vector sensorList) throws Exception {
     SCTDBInterface db = SCTDBInterface.getInstance();
      // Key names for the per-row Hashtables. Both passes and the output loop must use the same
      // keys.
      String testNo_NAME       = "TESTNO";
      String sernum_NAME       = "SERIALNO";
      String locn_NAME         = "NAME";
      String testdate_NAME     = "DATE";
      String i150_NAME         = "I150";
      String i350_NAME         = "I350";
      String temperature_NAME  = "TEMP";
      String goodFlag_NAME     = "STATUS";
      String comments_NAME     = "COMNTS";
      Hashtable IVTestHash = new Hashtable();
      Vector mfrseq = new Vector();

    StringBuffer html = new StringBuffer ("<h2>IV Data</h2>\n");
    String longList = (String)sensorList.elementAt(0);
    for (int i=1;i<sensorList.size();i++) {
      longList += "," + sensorList.elementAt(i);
    }

    // Manufacturer test results
    StringBuffer sql= new StringBuffer("SELECT ");
    sql.append (" tests.ser_no,tests.locn_name,tests.test_date,i_leak_150,i_leak_350,temperature");
    sql.append(" FROM tests,tstdetmfrs"); 
    sql.append(" WHERE tests.ser_no IN ("+longList+") AND tests.test_name='DetMfrSheet'"+
    " AND tstdetmfrs.test_no=tests.test_no");
    sql.append(" ORDER BY tests.ser_no");
    Statement s1=db.connection.createStatement();
    ResultSet rs1 = s1.executeQuery(sql.toString());
    boolean moreRows = rs1.next(); 
    int n=0;
      while (moreRows) {
         String sernum = rs1.getString(1);
         Hashtable ht = new Hashtable();
         ht.put(sernum_NAME,sernum);
         ht.put(locn_NAME,rs1.getString(2));
         ht.put(testdate_NAME,DaveUtils.extractDate(rs1.getString(3)));
         ht.put(i150_NAME,rs1.getString(4));
         ht.put(i350_NAME,rs1.getString(5));
         ht.put(temperature_NAME,rs1.getString(6));
         ht.put(goodFlag_NAME,"Pass");
         ht.put(comments_NAME,"None.");
         mfrseq.addElement(ht);
         // The empty Vector registers the serial, so IV tests found in the second pass attach to
         // this manufacturer entry rather than creating a new one.
         IVTestHash.put(sernum,new Vector());
         n++;
         moreRows = rs1.next();
      }
         s1.close();

        sql= new StringBuffer("SELECT ");
        sql.append ("tests.test_no,tests.ser_no,tests.locn_name,tests.test_date,"+
                       "tests.problem,tests.pass,tstdetivs.temperature,"+
                       "tstdetivs.i_leak_150,tstdetivs.i_leak_350");
        sql.append (" FROM tests,tstdetivs");
       sql.append (" WHERE tests.ser_no IN ("+longList+")");

        sql.append(" AND tests.test_name='DetIVscan'");
        sql.append(" AND tstdetivs.test_no=tests.test_no");
        sql.append(" ORDER BY tests.ser_no,tests.test_no");
        s1=db.connection.createStatement();
        rs1 = s1.executeQuery(sql.toString());
   while (rs1.next()) {
        Hashtable ht = new Hashtable();
        Vector v = null;
        String sernum = rs1.getString(2);
        // Only the first IV row of a serial with no manufacturer row takes the else branch. The
        // put at the end of the loop stores the new Vector, so later rows for that serial find it
        // here.
        if (IVTestHash.containsKey(sernum)) v = (Vector)IVTestHash.get(sernum);
        else {
          // A sensor without a manufacturer row gets an entry of its serial number alone, so that
          // its tests are listed too
          v = new Vector();
          Hashtable mht = new Hashtable();
          mht.put(sernum_NAME,sernum);
          mfrseq.addElement(mht);
        }

        ht.put(testNo_NAME,rs1.getString(1));
        ht.put(sernum_NAME,rs1.getString(2));
        ht.put(locn_NAME,rs1.getString(3));
        ht.put(testdate_NAME,DaveUtils.extractDate(rs1.getString(4)));
        String problem = rs1.getString(5);
        String pass    = rs1.getString(6);
        String pf = "";
        // The status is "Pass" when pass is YES and problem is not, "PROBLEM" when both are YES,
        // and "FAIL" for any other pass value, including null. Putting the literal first avoids a
        // NullPointerException on null columns.
        if ("YES".equals(pass)) pf = "YES".equals(problem)?"PROBLEM":"Pass";
        else                                      pf = "FAIL";
        ht.put(goodFlag_NAME,pf);
        ht.put(temperature_NAME,rs1.getString(7));
        ht.put(i150_NAME,rs1.getString(8));
        ht.put(i350_NAME,rs1.getString(9));
        v.addElement(ht);
        IVTestHash.put(sernum,v);
        n++;
   }
        s1.close();

  // The substring runs from "WHERE" up to just before " AND tstdetivs", so it keeps the serial IN
  // list and the DetIVscan name test. testComments receives that clause, and its result is used as
  // a map from test number to comment text.
  String bits = sql.toString();
  bits = bits.substring(bits.indexOf("WHERE"),bits.indexOf("AND tstdetivs")-1);
  Hashtable commentHash = GeneralUtilities.testComments(bits);

        for (int k=0;k<mfrseq.size();k++) {
          if (k==0) {        
              html.append("<table cellspacing=5 border=1>\n");
              for (int i=0;i<8;i++) html.append("<col width=*>\n");
              html.append("<tr><td nowrap><b>Serial Number</b></td>"+
           "<td nowrap><b>Location</b></td>"+
           "<td nowrap><b>Date</b></td>"+
           "<td nowrap><b>I@150V</b></td>"+
           "<td nowrap><b>I@350V</b></td>"+
           "<td nowrap><b>Temp(C)</b></td>"+
           "<td nowrap><b>Status</b></td>"+
           "<td nowrap><b>Remarks</b></td></tr>\n");
          }
          Hashtable mht = (Hashtable)mfrseq.elementAt(k);
          String serNo = (String)mht.get(sernum_NAME);
          String locn = (String)mht.get(locn_NAME);
          String testDate = (String)mht.get(testdate_NAME);
          String i150     = (String)mht.get(i150_NAME);
          String i350     = (String)mht.get(i350_NAME);
          String temperature     = (String)mht.get(temperature_NAME);
          String pass     = (String)mht.get(goodFlag_NAME);
          String remark   = (String)mht.get(comments_NAME);
          // Entries added in the second pass hold only a serial number. Their location is null, so
          // no manufacturer row is printed and only their IV tests appear.
          if (locn!=null) html.append ("<tr><td>"+serNo+"</td><td>"+locn+"</td><td>"+testDate+"</td>"+
           "<td>"+i150+"</td><td>"+i350+"</td><td>"+temperature+"</td><td>"+pass+"</td>"+
           "<td>"+remark+"</td></tr>\n");
          if (IVTestHash.containsKey(serNo)) {
              Vector v = (Vector)IVTestHash.get(serNo);
              for (int j=0;j<v.size();j++) {
                  Hashtable ht = (Hashtable)v.elementAt(j);
                  serNo = (String)ht.get(sernum_NAME);
                  String testNoCell, testDateCell, locnCell, i150Cell, i350Cell, tempCell,  goodFlag, passCell, commentCell;
                  testNoCell   = (String)ht.get(testNo_NAME);
                  locnCell     = (String)ht.get(locn_NAME);
                  testDateCell =(String) ht.get(testdate_NAME) ;
                  i150Cell     = (String)ht.get(i150_NAME) ;
                  i350Cell     = (String)ht.get(i350_NAME);
                  tempCell     = (String)ht.get(temperature_NAME);
                  goodFlag     = (String)ht.get(goodFlag_NAME);
                  // Any status other than "Pass" is shown in red, and so is any remark other than
                  // the default "None.".
                  passCell = goodFlag.equals("Pass")?goodFlag:"<font color=red>"+goodFlag+"</font>";
                  commentCell = "None.";
                  if (commentHash.containsKey(testNoCell)) commentCell = (String)commentHash.get(testNoCell);
                  if (!commentCell.equals("None.")) commentCell = "<font color=red>"+commentCell+"</font>";
                  html.append 
      ("<tr><td>"+serNo+"</td><td><font color=green>"+locnCell+"</font></td><td>"+testDateCell+"</td><td>"+i150Cell+"</td>"+
         "<td>"+i350Cell+"</td><td>"+tempCell+"</td><td>"+passCell+"</td>"+
         "<td nowrap>"+commentCell+"</td></tr>\n");
              }
          }
        }
        // n counts manufacturer rows and IV rows together, so the message appears only when both
        // queries were empty.
        if (n==0) html.append ("<p>No data available\n");
        else      html.append ("</table>");
    return html.toString();
  }

  /**
   * Same two-pass layout as getSensorIVHTMLTable. It uses manufacturer depletion voltages from
   * tstdetmfrs and DetVDep results from tstdetopts, keyed by serial in depletionTestHash.
   */
  public static String getSensorDepletionHTMLTable (Vector sensorList) throws Exception {
     SCTDBInterface db = SCTDBInterface.getInstance();
      String testNo_NAME       = "TESTNO";
      String sernum_NAME       = "SERIALNO";
      String locn_NAME         = "NAME";
      String testdate_NAME     = "DATE";
      String vdep_NAME         = "VDEP";
      String goodFlag_NAME     = "STATUS";
      String comments_NAME     = "COMNTS";
      Hashtable depletionTestHash = new Hashtable();
      Vector mfrseq = new Vector();

    StringBuffer html = new StringBuffer ("<h2>Depletion Voltages</h2>\n");
    String longList = (String)sensorList.elementAt(0);
    for (int i=1;i<sensorList.size();i++) {
      longList += "," + sensorList.elementAt(i);
    }

    // Manufacturer test results
    StringBuffer sql= new StringBuffer("SELECT ");
    sql.append (" tests.ser_no,tests.locn_name,tests.test_date,v_dep");
    sql.append(" FROM tests,tstdetmfrs"); 
    sql.append(" WHERE tests.ser_no IN ("+longList+") AND tests.test_name='DetMfrSheet'"+
    " AND tstdetmfrs.test_no=tests.test_no");
    sql.append(" ORDER BY tests.ser_no");
    Statement s1=db.connection.createStatement();
    System.out.println("Interrogating tests and tstdetmfrs tables for depletion...");
    ResultSet rs1 = s1.executeQuery(sql.toString());
    boolean moreRows = rs1.next(); 
    int n=0;
      while (moreRows) {
         String sernum = rs1.getString(1);
         Hashtable ht = new Hashtable();
         ht.put(sernum_NAME,sernum);
         ht.put(locn_NAME,rs1.getString(2));
         ht.put(testdate_NAME,DaveUtils.extractDate(rs1.getString(3)));
         ht.put(vdep_NAME,rs1.getString(4));
         ht.put(goodFlag_NAME,"Pass");
         ht.put(comments_NAME,"None.");
         mfrseq.addElement(ht);
         // Registers the serial with an empty Vector, so DetVDep rows in the second pass are
         // listed after this manufacturer row.
         depletionTestHash.put(sernum,new Vector());
         n++;
         moreRows = rs1.next();
      }
         s1.close();

        sql= new StringBuffer("SELECT ");
        sql.append ("tests.test_no,tests.ser_no,tests.locn_name,tests.test_date,"+
                       "tests.problem,tests.pass,tstdetopts.v_dep");
        sql.append (" FROM tests,tstdetopts");
       sql.append (" WHERE tests.ser_no IN ("+longList+")");

        sql.append(" AND tests.test_name='DetVDep'");
        sql.append(" AND tstdetopts.test_no=tests.test_no");
        sql.append(" ORDER BY tests.ser_no,tests.test_no");
        s1=db.connection.createStatement();
        rs1 = s1.executeQuery(sql.toString());
   while (rs1.next()) {
        Hashtable ht = new Hashtable();
        Vector v = null;
        String sernum = rs1.getString(2);
        // A serial missing from the manufacturer pass gets a serial-only mfrseq entry on its first
        // DetVDep row. The put below makes later rows reuse the same Vector.
        if (depletionTestHash.containsKey(sernum)) v = (Vector)depletionTestHash.get(sernum);
        else {
          // A sensor without a manufacturer row gets an entry of its serial number alone, so that
          // its tests are listed too
          v = new Vector();
          Hashtable mht = new Hashtable();
          mht.put(sernum_NAME,sernum);
          mfrseq.addElement(mht);
        }

        ht.put(testNo_NAME,rs1.getString(1));
        ht.put(sernum_NAME,rs1.getString(2));
        ht.put(locn_NAME,rs1.getString(3));
        ht.put(testdate_NAME,DaveUtils.extractDate(rs1.getString(4)));
        String problem = rs1.getString(5);
        String pass    = rs1.getString(6);
        String pf = "";
        // Uses the same pass/problem mapping as the IV table: Pass, PROBLEM, or FAIL for any other
        // pass value.
        if ("YES".equals(pass)) pf = "YES".equals(problem)?"PROBLEM":"Pass";
        else                                      pf = "FAIL";
        ht.put(goodFlag_NAME,pf);
          ht.put(vdep_NAME,rs1.getString(7));
        v.addElement(ht);
        depletionTestHash.put(sernum,v);
        n++;
   }
        s1.close();

  String bits = sql.toString();
  // Cuts the SQL down to its WHERE clause, ending before " AND tstdetopts". The comment lookup
  // then covers exactly the DetVDep tests selected above.
  bits = bits.substring(bits.indexOf("WHERE"),bits.indexOf("AND tstdetopts")-1);
  Hashtable commentHash = GeneralUtilities.testComments(bits);

        for (int k=0;k<mfrseq.size();k++) {
          if (k==0) {        
              html.append("<table cellspacing=5 border=1>\n");
              for (int i=0;i<8;i++) html.append("<col width=*>\n");
              html.append("<tr><td nowrap><b>Serial Number</b></td>"+
           "<td nowrap><b>Location</b></td>"+
           "<td nowrap><b>Date</b></td>"+
           "<td nowrap><b>Depletion</b></td>"+
           "<td nowrap><b>Status</b></td>"+
           "<td nowrap><b>Remarks</b></td></tr>\n");
          }
          Hashtable mht = (Hashtable)mfrseq.elementAt(k);
          String serNo = (String)mht.get(sernum_NAME);
          String locn = (String)mht.get(locn_NAME);
          String testDate = (String)mht.get(testdate_NAME);
          String vdep     = (String)mht.get(vdep_NAME);
          String pass     = (String)mht.get(goodFlag_NAME);
          String remark   = (String)mht.get(comments_NAME);
          // Only manufacturer entries carry a location, so serial-only entries print just their
          // DetVDep rows.
          if (locn!=null) html.append ("<tr><td>"+serNo+"</td><td>"+locn+"</td><td>"+testDate+"</td>"+
           "<td>"+vdep+"</td><td>"+pass+"</td>"+
           "<td>"+remark+"</td></tr>\n");
          if (depletionTestHash.containsKey(serNo)) {
              Vector v = (Vector)depletionTestHash.get(serNo);
              for (int j=0;j<v.size();j++) {
                  Hashtable ht = (Hashtable)v.elementAt(j);
                  serNo = (String)ht.get(sernum_NAME);
                  String testNoCell, testDateCell, locnCell,  vdepCell,  goodFlag, passCell, commentCell;
                  testNoCell   = (String)ht.get(testNo_NAME);
                  locnCell     = (String)ht.get(locn_NAME);
                  testDateCell =(String) ht.get(testdate_NAME) ;
                  vdepCell     = (String)ht.get(vdep_NAME) ;
                  goodFlag     = (String)ht.get(goodFlag_NAME);
                  passCell = goodFlag.equals("Pass")?goodFlag:"<font color=red>"+goodFlag+"</font>";
                  commentCell = "None.";
                  if (commentHash.containsKey(testNoCell)) commentCell = (String)commentHash.get(testNoCell);
                  if (!commentCell.equals("None.")) commentCell = "<font color=red>"+commentCell+"</font>";
                  html.append 
      ("<tr><td>"+serNo+"</td><td><font color=green>"+locnCell+"</font></td><td>"+testDateCell+"</td><td>"+vdepCell+"</td>"+
                   "<td>"+passCell+"</td>"+
                   "<td nowrap>"+commentCell+"</td></tr>\n");
              }
          }
        }
        if (n==0) html.append ("<p>No data available\n");
        else      html.append ("</table>");
    return html.toString();
  }

  public static String getSensorDefectHTMLTable (Vector sensorList) throws Exception {
/* One row per test with columns:
Serial Number    Location    Date     #Defects  Pinhole  Oxide-PT  Short  Open  Implant-O Implant-S  Resistor
*/
   SCTDBInterface db = SCTDBInterface.getInstance();
   // Builds one row per DetDefect or DetMfrSheet test. Each row holds the defect count per type
   // and the expanded channel list, filled from a second query on the defects table.
   Vector mfrseq = new Vector();
   String serNo="";
   int nc=0;
   StringBuffer html = new StringBuffer ("<h2>Defects Summary</h2>\n");
   String longList = (String)sensorList.elementAt(0);
   for (int i=1;i<sensorList.size();i++) longList += "," + sensorList.elementAt(i);

    // The defects
      String[] defectNames = 
          {"Pinhole","Oxide-Punchthrough","Short","Open","Implant-Open","Implant-Short","Resistor-Break"};
      // Maps each defect name to its column index. defectsPerTest and defectiveChannels are
      // parallel arrays indexed the same way, and each holds a table keyed by test number.
      Hashtable defectIndexInfo = new Hashtable();
      int nDefectTypes = defectNames.length;
      Hashtable[] defectsPerTest = new Hashtable[nDefectTypes];
      Hashtable[] defectiveChannels = new Hashtable[nDefectTypes];
      for (int i=0;i<nDefectTypes;i++) {
       defectIndexInfo.put (defectNames[i], Integer.valueOf (i));
       defectsPerTest[i] = new Hashtable();
       defectiveChannels[i] = new Hashtable();
      }
      Hashtable totalDefectsPerTest = new Hashtable();
      Hashtable serialNoInfo = new Hashtable();
      Hashtable testDateInfo = new Hashtable();
      Hashtable testLocationInfo = new Hashtable();

    // The tests - if a test has no defects then it must be recorded somehow
      Vector testNos = new Vector();
      String chipSN = "";

      StringBuffer sql= new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.test_date,tests.locn_name");
      sql.append (" FROM tests");
      sql.append(" WHERE tests.ser_no IN ("+longList+")");
     sql.append (" AND ( tests.test_name='DetDefect' OR tests.test_name='DetMfrSheet')");
     sql.append(" ORDER BY tests.ser_no,tests.test_no");
     String bits=sql.toString();
     System.out.println("Interrogating tests table for defects");
     Statement s1=db.connection.createStatement();
     ResultSet rs1 = s1.executeQuery(sql.toString());
     // nc becomes nonzero as soon as any test is found. It is only ever compared with zero.
     while (rs1.next()) {
       nc++;
       serNo=rs1.getString(2);
       String testNo = rs1.getString(1);
       testDateInfo.put (testNo,DaveUtils.extractDate(rs1.getString(3)));
       testLocationInfo.put (testNo,rs1.getString(4));
       // Every test is seeded with zero counts and empty channel lists. Tests with no defect rows
       // still get a full row of zeros, and the updates below can always read an existing entry.
       for (int j=0;j<nDefectTypes;j++) {
          defectsPerTest[j].put (testNo,Integer.valueOf (0));
          defectiveChannels[j].put (testNo,"");
       }
       totalDefectsPerTest.put (testNo,Integer.valueOf (0));
       serialNoInfo.put (testNo,serNo);
       testNos.addElement (testNo);
     }
     s1.close();

  // Get defects information, restricted to the tests selected above
    bits = bits.substring(bits.indexOf("FROM"),bits.indexOf("ORDER")-1);
    sql= new StringBuffer("SELECT tests.ser_no,tests.test_no,defect_name,chan_1st,chan_last");
    sql.append(" FROM tests,defects");
    sql.append(" WHERE tests.ser_no IN ("+longList+")");
    sql.append(" AND defects.test_no=tests.test_no");
    sql.append(" AND tests.test_no IN (SELECT tests.test_no "+bits+")");
    sql.append(" ORDER BY tests.ser_no,tests.test_no");
    String defectQuery = sql.toString();
    System.out.println("Interrogating defects table");
    s1=db.connection.createStatement();
    rs1 = s1.executeQuery(defectQuery);
    while (rs1.next()) {
      nc++;
      String testNo=rs1.getString(2);
      serNo=rs1.getString(1);
      String defName=rs1.getString(3);
      String chanFirst=rs1.getString(4);
      String chanLast=rs1.getString(5);
      // Channel numbers are parsed as int, so a null or non-numeric channel throws
      // NumberFormatException out of the method.
      int chanFirstInt = Integer.parseInt(chanFirst);
      int chanLastInt = Integer.parseInt(chanLast);
      // Only the seven known names are counted. Any other defect name prints a warning and is
      // skipped, so it shows in no column and is not added to the total.
      if (defectIndexInfo.containsKey(defName)) {
        int j = ((Integer)defectIndexInfo.get(defName)).intValue();
        int oldSum    = ((Integer)defectsPerTest[j].get(testNo)).intValue();
        int oldTotSum = ((Integer)totalDefectsPerTest.get(testNo)).intValue();
        String oldBit = (String)defectiveChannels[j].get(testNo);
        // Each range is expanded channel by channel, adding one to the type count and the test
        // total for every channel. For example, channels 10 to 12 add 3 to both and append
        // "10,11,12".
        for (int ic=chanFirstInt;ic<=chanLastInt;ic++) {
          if (!oldBit.equals("")) oldBit+=",";
          oldBit+=Integer.toString(ic);
          oldSum++;
          oldTotSum++;
        }
        defectsPerTest[j].put (testNo,Integer.valueOf (oldSum));
        defectiveChannels[j].put (testNo,oldBit);
        totalDefectsPerTest.put (testNo,Integer.valueOf (oldTotSum));
      } else {
        System.out.println ("**WARNING** Strange defect declaration for "+serNo+" was ignored: "+defName);
      }
    }
    s1.close();


    // Start writing out the table
    for (int k=0;k<testNos.size();k++) {
       if (k==0) {
          html.append("<table cellspacing=5 border=1>\n");
          for (int i=0;i<11;i++) html.append("<col width=* nowrap>\n");
          html.append("<tr><td nowrap><b>Serial Number</b></td>"+
                "<td nowrap><b>Location</b></td>"+
                "<td nowrap><b>Date</b></td>"+
                "<td nowrap><b>#Defects</b></td>");
          for (int i=0;i<nDefectTypes;i++) {
            // Four long defect names get shortened column headings; the other three are shown as
            // they are.
            if (defectNames[i].equals("Oxide-Punchthrough")) html.append ("<td nowrap><b>Oxide-PT</b></td>");
            else if (defectNames[i].equals("Implant-Open")) html.append ("<td nowrap><b>Implant-O</b></td>");
            else if (defectNames[i].equals("Implant-Short")) html.append ("<td nowrap><b>Implant-S</b></td>");
            else if (defectNames[i].equals("Resistor-Break")) html.append ("<td nowrap><b>Resistor</b></td>");
            else html.append ("<td nowrap><b>"+defectNames[i]+"</b></td>");
          }
       }
       html.append ("\n<tr>");
       Vector v = new Vector();
       String testNo = (String)testNos.elementAt(k);
       serNo = (String)serialNoInfo.get(testNo);
       html.append("<td>"+serNo+"</td>");
       String thisLocation = (String)testLocationInfo.get(testNo);
       // Any location other than the two manufacturer names listed here is shown in green.
       if (!thisLocation.equals ("Hamamatsu") && !thisLocation.equals("CiS")) thisLocation = "<font color=green>"+thisLocation+"</font>";
       html.append("<td>"+thisLocation+"</td>");
       html.append("<td>"+testDateInfo.get(testNo)+"</td>");
       html.append("<td>"+((Integer)totalDefectsPerTest.get(testNo)).toString()+"</td>");
       for (int i=0;i<nDefectTypes;i++) {
        String line ="";
        String totline = (String)defectiveChannels[i].get(testNo);
        // A cell reads "count (channels)", for example "3 (10,11,12)", or just "0" when that type
        // has no channels.
        if (!totline.equals("")) totline = " ("+totline+")";
        line = ((Integer)defectsPerTest[i].get(testNo)).toString()+totline;
        html.append("<td nowrap>"+line+"</td>");
       }
       html.append ("</tr>");
   }

// Output messages
  if (nc==0) html.append ("No data available...");
  else       html.append ("\n</table>");
  return html.toString();
  }

    /**
     * Lists one row per Visual_Inspection test of the given serials, with its status, the stored
     * comment, and any pictures. Pictures are saved to the scratch directory and shown again in a
     * list of images after the table.
     */
    public static String getSensorVisualTestHTMLTable (Vector sensorList) throws Exception {

  String testNo_NAME       = "TESTNO";
  String sernum_NAME       = "SERIALNO";
  String testdate_NAME     = "DATE";
  String locn_NAME         = "LOCN";
  String comment_NAME      = "FLAG";

  Hashtable visualTestHash = new Hashtable();

  String longList = (String)sensorList.elementAt(0);
  for (int i=1;i<sensorList.size();i++) {
    longList += "," + sensorList.elementAt(i);
  }
  StringBuffer html = new StringBuffer ("<h2>Visual Inspection Results</h2>\n");

  StringBuffer sql= new StringBuffer("SELECT ");
  sql.append ("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tests.problem,tests.pass");
  sql.append(" FROM tests"); 
  sql.append(" WHERE tests.ser_no IN ("+longList+") AND tests.test_name='Visual_Inspection'");
  sql.append(" ORDER BY tests.ser_no,tests.test_no");
  String bits = sql.toString();

  System.out.println("Interrogating tests and tstdetivs tables for visual inspections...");
  Statement s1=SCTDBInterface.getInstance().connection.createStatement();
  ResultSet rs1 = s1.executeQuery(sql.toString());
  boolean moreRows = rs1.next(); 
  int n=0;
  Vector testNoSeq = new Vector();
  while (moreRows) {
      Hashtable ht = new Hashtable();
      n++;
      String testNo = rs1.getString(1);
      ht.put(sernum_NAME,rs1.getString(2));
      ht.put(testdate_NAME,DaveUtils.extractDate(rs1.getString(3)));
      // The green colouring is stored with the location itself, so every listed location appears
      // green.
      ht.put(locn_NAME,"<font color=green>"+rs1.getString(4)+"</font>");
               String problem = rs1.getString(5);
               String pass    = rs1.getString(6);
               String pf = "";
               // The status text is stored already as HTML: PROBLEM and FAIL in red, and Pass
               // plain. Null pass values give FAIL.
               if ("YES".equals(pass)) pf = "YES".equals(problem)?"<font color=red>PROBLEM</font>":"Pass";
               else                                      pf = "<font color=red>FAIL</font>";
               ht.put(comment_NAME,pf);
      visualTestHash.put(testNo,ht);
      testNoSeq.addElement(testNo);
      moreRows = rs1.next();
  }
  s1.close();

  // Keeps only the WHERE clause, without the trailing space before ORDER. The comment and picture
  // lookups then cover exactly the inspections selected above.
  bits = bits.substring(bits.indexOf("WHERE"),bits.indexOf("ORDER")-1);
  Hashtable commentHash = GeneralUtilities.testComments(bits);
  Hashtable pictureHash = GeneralUtilities.testImages(bits);

  StringBuffer imageListPart  = new StringBuffer("\n<h2>Image List:</h2>\n");
  int n3Vis=0;
  for (int k=0;k<testNoSeq.size();k++) {
    if (k==0) {        
        html.append("<table cellspacing=5 border=1>\n");
        for (int i=0;i<6;i++) html.append("<col width=* nowrap>\n");
        html.append("<tr><td nowrap><b>Serial Number</b></td>"+
           "<td nowrap><b>Location</b></td>"+
           "<td nowrap><b>Date</b></td>"+
           "<td nowrap><b>Status</b></td>"+
           "<td nowrap><b>Remarks</b></td>"+
           "<td><b>Pictures</b></td>");
    }
    html.append ("\n<tr>");
    Hashtable mht = null;
    String testNo   = (String)testNoSeq.elementAt(k);
    mht = (Hashtable)visualTestHash.get(testNo);
    String serNo    = (String)mht.get(sernum_NAME);
    String locn     = (String)mht.get(locn_NAME);
    String testDate = (String)mht.get(testdate_NAME);
    String comment  = (String)mht.get(comment_NAME);
    html.append ("<td>"+serNo+"</td><td>"+locn+"</td><td>"+testDate+"</td>"+
                 "<td>"+comment+"</td>");
    if (commentHash.containsKey(testNo)) html.append ("<td nowrap>"+commentHash.get(testNo)+"</td>");
    else                                 html.append ("<td></td>");

    if (pictureHash.containsKey(testNo)) {
      Vector v = (Vector)pictureHash.get(testNo);
      // Entries alternate: picture comment, picture file
      for (int j=0;j<v.size()/2;j++) {
        n3Vis++;
        String picCom  = (String)v.elementAt(2*j);
        String picFile = (String)v.elementAt(2*j+1);
        // Each picture is written into the directory named by the SCRATCH_DIR preference under its
        // own file name. The img tag below refers to it by that bare name.
        GeneralUtilities.saveImage (testNo, picFile, new File (
                                     PreferencesInterface.getInstance().getPreference(PreferencesInterface.SCRATCH_DIR),
                                     picFile));
        imageListPart.append ("\n<p>"+picCom+":");
        imageListPart.append ("\n<p><img src="+picFile+">");
        // The first picture closes the test's own row. Each later picture gets an extra row that
        // repeats only the serial, with its comment in the last column.
        if (j==0) html.append ("<td nowrap>"+picCom+"</td></tr>");
        else {
          html.append ("\n<tr>");
          html.append("<td>"+mht.get(sernum_NAME)+"</td>");
          html.append("<td></td>");
          html.append("<td></td>");
          html.append("<td></td>");
          html.append("<td></td>");
          html.append ("<td nowrap>"+picCom+"</td>");
          html.append("</tr>");
        }
      }
    } else {
      html.append ("<td></td></tr>");
    }
  }

    if (n==0) html.append ("No data available ...");
    else      html.append ("</table>");
  // The image list section is appended only when at least one picture was found.
  if (n3Vis>0) html.append (imageListPart);
  return html.toString();
  }

/** Return HTML-formatted summary data for a module. */
  public static String getHTMLModuleSummaryData (String moduleSummaryID) throws Exception {
     // Expects the key "serial__location__date__Warm|Cold" made by getModuleReport. Fewer than
     // four parts throws ArrayIndexOutOfBoundsException. Each section below fills a table keyed by
     // test number, and the main test query then reads those tables to build its cells.
     fillHashes();
     final String subSeperator = "__";
     String[] moduleSummaryDataComponents;
     String serNo;
     String locn;
     String date;
     boolean wantWarm;
     moduleSummaryDataComponents = moduleSummaryID.split (subSeperator);
     serNo = moduleSummaryDataComponents[0];
     locn = moduleSummaryDataComponents[1];
     date = moduleSummaryDataComponents[2];
     String temperature = moduleSummaryDataComponents[3];
     // Only the exact text "Warm" selects the warm filter, and anything else is treated as cold.
     wantWarm = (temperature.equals("Warm"))?true:false;
     // Every query below appends this filter. Each one must therefore list sct_tstdcsinfo in its
     // FROM clause and bind location and date after the serial, as prepareSummaryQuery does. The
     // threshold of 10 matches the Warm/Cold split in getModuleReport.
     StringBuffer filter = new StringBuffer (" AND (tests.test_name LIKE 'Hyb%' OR tests.test_name LIKE 'DetModIV')");
     filter.append (" AND tests.locn_name=? AND tests.test_date=?");
     if (wantWarm) filter.append (" AND sct_tstdcsinfo.t0>10 AND sct_tstdcsinfo.test_no=tests.test_no");
     else          filter.append (" AND sct_tstdcsinfo.t0<=10 AND sct_tstdcsinfo.test_no=tests.test_no");
     StringBuffer html = new StringBuffer ("<h2>Test Data</h2>\n");
        StringBuffer sql;

     // Defect maps
     Hashtable nDefectsInfo = new Hashtable();
     sql= new StringBuffer("SELECT tests.test_no,defects.CHAN_1ST,defects.CHAN_LAST FROM tests,DEFECTS,sct_tstdcsinfo");
     sql.append (" WHERE tests.test_no=defects.test_no AND tests.ser_no=?");
     sql.append(filter);
     PreparedStatement s1=prepareSummaryQuery(sql.toString(),serNo,locn,date);
     System.out.println("Interrogating defects table ...");
     if (DEBUG) System.out.println(sql.toString());
     ResultSet rs1 = s1.executeQuery();
     while (rs1.next()) {
        String testNo = rs1.getString(1);
        int first = Integer.parseInt(rs1.getString(2));
        int last = Integer.parseInt(rs1.getString(3));
        int nd=0;
        // Counts the channels in the range, so 4 to 6 gives 3. A range whose last channel is below
        // its first adds 0.
        for (int ich=first;ich<=last;ich++) nd++;
        // Counts are kept as strings, so each further range of the same test parses the stored
        // total and writes back the sum.
        if (nDefectsInfo.containsKey(testNo)) {
           nDefectsInfo.put(testNo,Integer.toString(Integer.parseInt((String)nDefectsInfo.get(testNo))+nd));
        } else {
           nDefectsInfo.put(testNo,Integer.toString(nd));
        }
     }
     s1.close();

    // Links to raw data
     Hashtable testLinks = new Hashtable();
     sql= new StringBuffer("SELECT tests.test_no,tests.test_name,test_rawdata.filename FROM tests,test_rawdata,sct_tstdcsinfo");
     sql.append (" WHERE tests.test_no=test_rawdata.test_no AND tests.ser_no=?");
     sql.append(filter);
     s1=prepareSummaryQuery(sql.toString(),serNo,locn,date);
     if (DEBUG) System.out.println(sql.toString());
     rs1 = s1.executeQuery();
     while (rs1.next()) {
        String testNo = rs1.getString(1);
        String testName = rs1.getString(2);
        String filename = rs1.getString(3);
        String label = "Raw Data";
        // RC-type tests are labelled "RC", HybTrim is labelled "Trim/Mask", and any other test
        // "Raw Data". Several files for one test are stacked in one cell, separated by <br>.
        if (testName.equals("Hyb3PGain") || testName.equals("HybRC")) label = "RC";
        if (testName.equals("HybTrim")) label = "Trim/Mask";
        String link = "Type"+HTMLViewer.RAWDATA+"&ref="+testNo;
        if (testLinks.containsKey(testNo)) {
           String oldlink = (String)testLinks.get(testNo);
           testLinks.put(testNo,oldlink+"<br>"+"<a href="+link+">"+label+"</a>");
        } else {
           testLinks.put (testNo,"<a href="+link+">"+label+"</a>");
        }
     }
     s1.close();

     // Web links
     Hashtable webLinks = new Hashtable();
     sql= new StringBuffer("SELECT tests.test_no,tests.ser_no,web_links.web_link_desc,web_links.url FROM tests,web_links,sct_tstdcsinfo");
     sql.append (" WHERE tests.test_no=web_links.test_no AND tests.ser_no=?");
     sql.append(filter);
     s1=prepareSummaryQuery(sql.toString(),serNo,locn,date);
     System.out.println("Interrogating web_links table ...");
     if (DEBUG) System.out.println(sql.toString());
     rs1 = s1.executeQuery();
     while (rs1.next()) {
        String testNo = rs1.getString(1);
        String serialNumber = rs1.getString(2);
        String description = rs1.getString(3);
        String URL = rs1.getString(4);
        // Uses the same get-file rule as getHTMLPlotTable: the serial number is appended so the
        // file-server request knows the module.
        if (URL.indexOf ("http://fileserver.example/cgibin/getfile.pl?file=") != -1) {
          // get file query: add the serial number
          URL = URL + "&module="+serialNumber;
        }
        String link = "Type"+HTMLViewer.URLTOPOSTSCRIPT+"&ref="+URL;
        if (webLinks.containsKey(testNo)) {
           String oldlink = (String)webLinks.get(testNo);
           webLinks.put(testNo,oldlink+"<br>"+"<a href="+link+">"+description+"</a>");
        } else {
           webLinks.put (testNo,"<a href="+link+">"+description+"</a>");
        }
     }
     s1.close();

     // Trim summaries; all per-test summaries share one table
     Hashtable trimTypes = new Hashtable();
     Hashtable summaryInfo = new Hashtable();
     sql= new StringBuffer("SELECT tests.test_no,tr_type");
     for (int i=0;i<SCTDBInfo.chipDBnames.length;i++) sql.append(","+SCTDBInfo.chipDBnames[i]+"tr_ntrim");
     sql.append(" FROM tests,sct_tsthybtrim,sct_tstdcsinfo");
     sql.append (" WHERE tests.test_no=sct_tsthybtrim.test_no AND tests.ser_no=?");
     sql.append(" AND tests.test_name LIKE 'HybTrim'");
     sql.append(filter);
     s1=prepareSummaryQuery(sql.toString(),serNo,locn,date);
     System.out.println("Interrogating HybTrim table ...");
     if (DEBUG) System.out.println(sql.toString());
     rs1 = s1.executeQuery();
     while (rs1.next()) {
        String testNo = rs1.getString(1);
        String trimType = rs1.getString(2);
        // The trim type is also used later: it is added to the test's display name as "Range
        // <type>".
        trimTypes.put(testNo,trimType);
        int nMaskedChannels = 0;   // 128 per chip minus the trimmed ones
        // Example: two chips with 126 and 128 trimmed channels give 2 + 0 = 2 masked. A test with
        // 0 masked adds no summary.
        for (int i=0;i<SCTDBInfo.chipDBnames.length;i++) nMaskedChannels += 128 - Integer.parseInt(rs1.getString(3+i));
        // summaryInfo has one slot per test number. A later section that matches the same test
        // replaces this text rather than adding to it.
        if (nMaskedChannels > 0) 
           summaryInfo.put(testNo,Integer.toString(nMaskedChannels)+" channels masked");
     }
     s1.close();

     // Delay summaries
     sql= new StringBuffer("SELECT tests.test_no");
     for (int i=0;i<SCTDBInfo.chipDBnames.length;i++) sql.append(","+SCTDBInfo.chipDBnames[i]+"DELAY");
     sql.append(" FROM tests,sct_tsthybdelay,sct_tstdcsinfo");
     sql.append (" WHERE tests.test_no=sct_tsthybdelay.test_no AND tests.ser_no=?");
     sql.append(" AND tests.test_name LIKE 'HybDelay'");
     sql.append(filter);
     s1=prepareSummaryQuery(sql.toString(),serNo,locn,date);
     System.out.println("Interrogating HybDelay table ...");
     if (DEBUG) System.out.println(sql.toString());
     rs1 = s1.executeQuery();
     while (rs1.next()) {
        String testNo = rs1.getString(1);
        int min=1000;
        int max=0;
        // Keeps the running minimum and maximum delay over all chips, so one summary line covers
        // the whole hybrid.
        for (int i=0;i<SCTDBInfo.chipDBnames.length;i++) {
           int x = Integer.parseInt(rs1.getString(2+i));
           if (x>max) max=x;
           if (x<min) min=x;
        }
        summaryInfo.put(testNo,"Delay from "+min+" to "+max);
     }
     s1.close();

     // RC summaries
     sql= new StringBuffer("SELECT tests.test_no");
     // Gains occupy columns 2 onward and ENC values start at column 14. That offset equals 2 plus
     // the chip count only when chipDBnames has twelve entries, so changing the chip count means
     // changing 14 here and in the noise section.
     for (int i=0;i<SCTDBInfo.chipDBnames.length;i++) sql.append(","+SCTDBInfo.chipDBnames[i]+"RC_MN_GAIN");
     for (int i=0;i<SCTDBInfo.chipDBnames.length;i++) sql.append(","+SCTDBInfo.chipDBnames[i]+"RC_MN_ENC");
     sql.append(" FROM tests,sct_tsthybrc,sct_tstdcsinfo");
     sql.append (" WHERE tests.test_no=sct_tsthybrc.test_no AND tests.ser_no=?");
     sql.append(filter);
     s1=prepareSummaryQuery(sql.toString(),serNo,locn,date);
     System.out.println("Interrogating HybRC table ...");
     if (DEBUG) System.out.println(sql.toString());
     rs1 = s1.executeQuery();
     while (rs1.next()) {
        String testNo = rs1.getString(1);
        double min=1000.;
        double max=0.;
        int iMinEnc=99000;
        int iMaxEnc=0;
        for (int i=0;i<SCTDBInfo.chipDBnames.length;i++) {
           double y = (Double.valueOf(rs1.getString(2+i))).doubleValue();
           if (y>max) max=y;
           if (y<min) min=y;
        }
        for (int i=0;i<SCTDBInfo.chipDBnames.length;i++) {
           // ENC values are parsed as integers, so a stored value with a fraction or a null throws
           // NumberFormatException.
           int j = (Integer.valueOf(rs1.getString(14+i))).intValue();
           if (j>iMaxEnc) iMaxEnc=j;
           if (j<iMinEnc) iMinEnc=j;
        }
        summaryInfo.put(testNo,"Gain from "+min+" to "+max+"mV/fC"+
                          "<br>Noise from "+iMinEnc+" to "+iMaxEnc+" ENC");
     }
     s1.close();

     // Noise summaries
     sql= new StringBuffer("SELECT tests.test_no");
     for (int i=0;i<SCTDBInfo.chipDBnames.length;i++) sql.append(","+SCTDBInfo.chipDBnames[i]+"NO_MN_OCC");
     for (int i=0;i<SCTDBInfo.chipDBnames.length;i++) sql.append(","+SCTDBInfo.chipDBnames[i]+"NO_NSE");
     sql.append(" FROM tests,sct_tsthybnoise,sct_tstdcsinfo");
     sql.append (" WHERE tests.test_no=sct_tsthybnoise.test_no AND tests.ser_no=?");
     sql.append(" AND tests.test_name LIKE 'HybNoise'");
     sql.append(filter);
     s1=prepareSummaryQuery(sql.toString(),serNo,locn,date);
     System.out.println("Interrogating noise table ...");
     if (DEBUG) System.out.println(sql.toString());
     rs1 = s1.executeQuery();
     while (rs1.next()) {
        String testNo = rs1.getString(1);
        double min=1000.;
        double max=0.;
        int iMinEnc=99000;
        int iMaxEnc=0;
        for (int i=0;i<SCTDBInfo.chipDBnames.length;i++) {
           double y = (Double.valueOf(rs1.getString(2+i))).doubleValue();
           if (y>max) max=y;
           if (y<min) min=y;
        }
        for (int i=0;i<SCTDBInfo.chipDBnames.length;i++) {
           int j = (Integer.valueOf(rs1.getString(14+i))).intValue();
           if (j>iMaxEnc) iMaxEnc=j;
           if (j<iMinEnc) iMinEnc=j;
        }
        // Occupancies are printed in scientific form, for example 0.0012 becomes "1.2E-3". ENC
        // values stay integers.
        DecimalFormat format = new DecimalFormat ("0.##E0");
        String minFormat = format.format(min);
        String maxFormat = format.format(max);
        summaryInfo.put(testNo,"Occupancy at 1fC from "+minFormat+" to "+maxFormat+
                          "<br>Estimated ENC from "+iMinEnc+" to "+iMaxEnc+" ENC");
     }
     s1.close();

     // Time walk summaries
     sql= new StringBuffer("SELECT tests.test_no");
     for (int i=0;i<SCTDBInfo.chipDBnames.length;i++) sql.append(","+SCTDBInfo.chipDBnames[i]+"TW");
     sql.append(" FROM tests,sct_tsthybTW,sct_tstdcsinfo");
     sql.append (" WHERE tests.test_no=sct_tsthybtw.test_no AND tests.ser_no=?");
     sql.append(filter);
     s1=prepareSummaryQuery(sql.toString(),serNo,locn,date);
     System.out.println("Interrogating TimeWalk table ...");
     if (DEBUG) System.out.println(sql.toString());
     rs1 = s1.executeQuery();
     int n=0;
     while (rs1.next()) {
        String testNo = rs1.getString(1);
        double min=1000.;
        double max=0.;
        n++;
        for (int i=0;i<SCTDBInfo.chipDBnames.length;i++) {
           double y = (Double.valueOf(rs1.getString(2+i))).doubleValue();
           if (y>max) max=y;
           if (y<min) min=y;
        }
        summaryInfo.put(testNo,"Timewalk from "+min+" to "+max+" ns");
     }
     s1.close();

     // Get test info
     sql= new StringBuffer("SELECT tests.test_no,tests.test_name,tests.test_date,tests.locn_name,tests.pass,tests.problem,sct_tstdcsinfo.t0,sct_tstdcsinfo.t1");
     sql.append(" FROM tests,sct_tstdcsinfo WHERE tests.test_no=sct_tstdcsinfo.test_no AND tests.ser_no=?");
     sql.append(filter);
    sql.append(" ORDER BY tests.test_date,tests.test_no");
    s1=prepareSummaryQuery(sql.toString(),serNo,locn,date);
    System.out.println("Interrogating tests table ...");
    rs1 = s1.executeQuery();
    int lines=0;
    while (rs1.next()) {
      if (lines==0) {        
          html.append("<table cellspacing=5 border=1>\n");
          for (int i=0;i<10;i++) html.append("<col width=*>\n");
          html.append("<tr><td valign=top align=left><b>Test</b></td>"+
                  "<td valign=top align=left><b>Date</b></td>"+
                  "<td valign=top align=left><b>Location</b></td>"+
                  "<td valign=top align=left><b>Status</b></td>"+
                  "<td valign=top align=left><b>T0</b></td>"+
                  "<td valign=top align=left><b>T1</b></td>"+
                  "<td valign=top align=left><b>Comments</b></td>"+
                  "<td valign=top align=left><b>Summary</b></td>"+
                  "<td valign=top align=left><b>Raw Data</b></td>"+
                  "<td valign=top align=left><b>Plots</b></td>"+
              "</tr>\n");
      }
      String testNo = rs1.getString(1);
      String testName = rs1.getString(2);
      String fullTestName = sctdaqTestNameHash.containsKey(testName)?(String)sctdaqTestNameHash.get(testName):testName;
      // Trim tests get "Range <type>" appended to their display name. The defect section below
      // tests this combined name for "Trim".
      if (trimTypes.containsKey(testNo)) fullTestName += "Range "+trimTypes.get(testNo);
      String testDate = DaveUtils.extractDate(rs1.getString(3));
      String testLocn = rs1.getString(4);
      String passed = "FAIL";
      String pass = rs1.getString(5);
      String problem = rs1.getString(6);
      // passed starts as "FAIL" and changes only when pass is YES: to "Problem" if problem is also
      // YES, otherwise to "Pass".
      if ("YES".equals(pass)) passed = "YES".equals(problem)?"Problem":"Pass";
      String t0 = rs1.getString(7);
      String t1 = rs1.getString(8);
      String dInfo = "";
         if (summaryInfo.containsKey(testNo)) {
            if (!dInfo.equals("")) dInfo += "<br>";
            dInfo += summaryInfo.get(testNo);
         }
      // The cell combines the section summary, if any, with the defect count counted earlier.
      // Tests without defect rows show "No defects".
      if (nDefectsInfo.containsKey(testNo)) {
            if (!dInfo.equals("")) dInfo += "<br>";
            dInfo += "<b>"+nDefectsInfo.get(testNo)+" defect(s)</b>";
      } else {
          if (!dInfo.equals("")) dInfo += "<br>";
         dInfo += "No defects";
      }
      int index=-1;
      if (sctdaqTestNumberHash.containsKey(testName)) index=((Integer)sctdaqTestNumberHash.get(testName)).intValue();

      String trimString = fullTestName.indexOf ("TrimRange")==-1?fullTestName:"TrimRange";
      // A "Test Report" link is made only for names found in the number table. Its ref carries
      // "<testNo>__<index>", and the check two lines below clears it for names missing from the
      // display-name table.
      String generateReport = index==-1?"":"<a href=\"Type"+HTMLViewer.SCTDAQTESTDATA+"&ref="+testNo+"__"+Integer.toString(index)+"\">Test Report</a>";

      if (!sctdaqTestNameHash.containsKey(testName)) generateReport = "";

      String links = "";
      if (testLinks.containsKey(testNo)) links = (String)testLinks.get(testNo);

      String webLinksCell = "";
        if (webLinks.containsKey(testNo)) webLinksCell = (String)webLinks.get(testNo);

      html.append ("<tr>");
          html.append ("<td valign=top align=left>"+fullTestName+
      "</td><td valign=top align=left>"+testDate+
                   "</td><td valign=top align=left>"+testLocn+
      "</td>");
          html.append ("<td valign=top align=left>"+passed+
             "</td><td valign=top align=left>"+t0+
       "</td><td valign=top align=left>"+t1+
             "</td><td valign=top align=left>"+dInfo+
             "</td>");
            html.append ("<td valign=top align=left>"+generateReport+"</td>"+
                         "<td valign=top align=left>"+links+"</td>"+
                         "<td valign=top align=left>"+webLinksCell+"</td>");
      html.append( "</tr>\n");
      lines++;
    }
    s1.close();
    // With no tests, the method returns straight after the message and skips the defect statistics
    // entirely.
    if (lines==0) {
     html.append ("<p>No tests found for "+serNo+"\n");
       return html.toString();
    }
    html.append ("</table>\n");
  
    html.append ("<p><font face=Arial color=NAVY size=+1>"+"Defects"+"</font>\n");
   
        sql= new StringBuffer("SELECT tests.test_no,tests.test_name,tests.test_date,tests.locn_name,");
        sql.append ("CHAN_1ST,CHAN_LAST,DEFECT_NAME");
        sql.append (" FROM DEFECTS,tests,sct_tstdcsinfo");
        sql.append(" WHERE tests.test_no=defects.test_no");
       sql.append(" AND tests.ser_no=?");
       sql.append(filter);
        // Ordered by first channel, so the channel lists below come out in channel order, with
        // date and test number breaking ties.
        sql.append(" ORDER by defects.chan_1st,tests.test_date,tests.test_no");
        s1=prepareSummaryQuery(sql.toString(),serNo,locn,date);
        System.out.println("Interrogating defects table ...");
        if (DEBUG) System.out.println(sql.toString());
        rs1 = s1.executeQuery();
        int maxLength=0;
        int maxTrimLength = 0;
    Hashtable nonTrimDefectInfo = new Hashtable();
    Hashtable trimDefectInfo = new Hashtable();
    Hashtable defectTypeInfo = new Hashtable();
    Vector nonTrimDefectiveChannels = new Vector();
    Vector trimDefectiveChannels = new Vector();
        while (rs1.next()) {
           String testNo     = rs1.getString(1);
           String testName     = rs1.getString(2);
           String fullTestName = sctdaqTestNameHash.containsKey(testName)?(String)sctdaqTestNameHash.get(testName):testName;
           if (trimTypes.containsKey(testNo)) fullTestName += "Range "+trimTypes.get(testNo);
           // A defect counts as a trim defect when the test's display name, including any "Range"
           // suffix, contains "Trim".
           boolean isTrimTest = fullTestName.indexOf("Trim") != -1;
           String testDate   = DaveUtils.extractDate(rs1.getString(3));
           String testLocn   = rs1.getString(4);
           String cFirst = rs1.getString(5);
           String cLast  = rs1.getString(6);
           int chanFirst     = Integer.parseInt (rs1.getString(5));
           int chanLast      = Integer.parseInt (rs1.getString(6));
           String defName    = rs1.getString(7);
           int addValue = chanLast - chanFirst;
           // Ranges are keyed as "first-last" and single channels by their number, so "5-7" and
           // "5" are separate groups.
           String chanString = addValue>0 ? cFirst+"-"+cLast : cFirst;
           String channelInfo = defName+" ("+fullTestName+" at "+testLocn+" on "+testDate+")";
           // Bit 1: trim defect, bit 2: non-trim defect
           for (int k=chanFirst;k<=chanLast;k++) {
              String ch = Integer.toString(k);
              // Flags are combined with OR across all rows for the channel. For example, a channel
              // reported by a trim test and then by a non-trim test ends at 3.
              if (!defectTypeInfo.containsKey(ch)) {
                defectTypeInfo.put(ch,new Integer(isTrimTest?1:2));
              } else {   
                int flags = ((Integer)defectTypeInfo.get(ch)).intValue();
                flags |= isTrimTest?1:2;     
                defectTypeInfo.put(ch,new Integer(flags));
              }
           }
           // ++addValue turns the span into a channel count, so 4 to 6 becomes 3. Only
           // multi-channel ranges update the maxima, and each range is measured alone without
           // merging with neighbouring rows. maxTrimLength is updated only from non-trim tests.
           if (addValue>0) {
              maxLength = ++addValue>maxLength?addValue:maxLength;
              maxTrimLength = addValue>maxTrimLength&&!isTrimTest?addValue:maxTrimLength;
            }
           // Rows are grouped by channel string, and repeated identical descriptions are dropped.
           // The Vector of channel strings keeps the order in which groups first appear, and that
           // order is used for output.
           if (!isTrimTest) {
             if (nonTrimDefectInfo.containsKey(chanString)) {
               Vector v = (Vector)nonTrimDefectInfo.get(chanString);
               if (!v.contains(channelInfo)) v.addElement(channelInfo);
               nonTrimDefectInfo.put(chanString,v);
             } else {  
               nonTrimDefectiveChannels.addElement(chanString);
               Vector v = new Vector();
               v.addElement(channelInfo);
               nonTrimDefectInfo.put(chanString,v);
             }
           } else if (trimDefectInfo.containsKey(chanString)) {
             Vector v = (Vector)trimDefectInfo.get(chanString);
             if (!v.contains(channelInfo)) v.addElement(channelInfo);
             trimDefectInfo.put(chanString,v);
           } else {
             trimDefectiveChannels.addElement(chanString);
             Vector v = new Vector();
             v.addElement(channelInfo);
             trimDefectInfo.put(chanString,v);
           }
        }
        s1.close();
    // Count the number of defective channels
    int nDefectiveChannels = 0;
    int nTrimDefectiveChannels = 0;
    int nNonTrimDefectiveChannels = 0;
    int nBothDefectiveChannels = 0;
  // Each channel has flags of 1, 2 or 3, so every entry counts once as defective. A channel with
  // flags 3 adds to the trim, non-trim and both counts.
  Enumeration e = defectTypeInfo.elements();
  while(e.hasMoreElements()) {
      int i = ((Integer)e.nextElement()).intValue();
      if (i>0) nDefectiveChannels++;
      if ((i & 1) > 0) nTrimDefectiveChannels++;
      if ((i & 2) > 0) nNonTrimDefectiveChannels++;
      if ((i & 3) == 3) nBothDefectiveChannels++;
  }
  html.append ("<br><br><b>Statistics</b>\n");
        html.append("<br><table cellspacing=5 border=1>\n");
        html.append("<col width=*><col width=*>\n");
        html.append("<tr><td align=left>"+"Channels with any defect(s)"+"</td><td align=left>"+nDefectiveChannels+"</td></tr>\n");
        html.append("<tr><td align=left>"+"Channels with non-trim defect(s)"+"</td><td align=left>"+nNonTrimDefectiveChannels+"</td></tr>\n");
        html.append("<tr><td align=left>"+"Channels with trim defect(s)"+"</td><td align=left>"+nTrimDefectiveChannels+"</td></tr>\n");
  html.append("<tr><td align=left>"+"Channels with non-trim and trim defect(s)"+"</td><td align=left>"+nBothDefectiveChannels+"</td></tr>\n");
  // The "non-trim defects only" row shows maxTrimLength, which is the maximum computed from
  // non-trim tests.
  html.append("<tr><td align=left>"+"Max consecutive bad channels (non-trim defects only)"+"</td><td align=left>"+maxTrimLength+"</td></tr>\n");
        html.append("<tr><td align=left>"+"Max consecutive bad channels (any defect)"+"</td><td align=left>"+maxLength+"</td></tr>\n");
        html.append("</table>");
  html.append("<br>");
  html.append("<br><b>Non-Trim Defects</b>");
  // Prints one row per channel group in first-seen order, with that group's descriptions separated
  // by <br>.
  if (nonTrimDefectiveChannels.size()!=0) {
      html.append("<table cellspacing=5 border=1>\n");
      html.append("<col width=*><col width=*>\n");
      html.append("<tr><td align=left>"+"<b>Channel(s)</b>"+"</td><td align=left>"+"<b>Non-Trim Defects</b>"+"</td></tr>");
      for (int i=0;i<nonTrimDefectiveChannels.size();i++) {
   String cAsic = (String)nonTrimDefectiveChannels.elementAt(i);
   Vector v = (Vector)nonTrimDefectInfo.get(cAsic);
   html.append("<tr><td align=left>"+cAsic+"</td><td align=left>");
   for (int j=0;j<v.size();j++) {
    if (j>0)  html.append("<br>");
          String defectString = (String)v.elementAt(j);
    html.append (defectString);
   }
   html.append("</td></tr>");
      }
      html.append("</table>");
  } else {
      html.append("<br>No defective channels");
  }
  html.append("<br>");              
  html.append("<br><b>Trim Defects</b>");
  // Same layout as the non-trim table, using the groups collected from trim tests.
  if (trimDefectiveChannels.size()!=0) {
      html.append("<table cellspacing=5 border=1>\n");
      html.append("<col width=*><col width=*>\n");
      html.append("<tr><td align=left>"+"<b>Channel(s)</b>"+"</td><td align=left>"+"<b>Trim Defects</b>"+"</td></tr>");
      for (int i=0;i<trimDefectiveChannels.size();i++) {
   String cAsic = (String)trimDefectiveChannels.elementAt(i);
   Vector v = (Vector)trimDefectInfo.get(cAsic);
   html.append("<tr><td align=left>"+cAsic+"</td><td align=left>");
   for (int j=0;j<v.size();j++) {
    if (j>0)  html.append("<br>");
          String defectString = (String)v.elementAt(j);
    html.append (defectString);
   }
   html.append("</td></tr>");
      }
      html.append("</table><br>");             
  } else {
      html.append("<br>No defective channels");
  }

    return html.toString();
  }
}
