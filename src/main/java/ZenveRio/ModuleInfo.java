package ZenveRio;

import guiUtilities.DaveUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gathers the serial numbers of a module's parts, its ASICs with their correction factors, the
 * data sheet test status and metrology tests. All of it is read in the constructor; errors are
 * printed, not thrown.
 */
public class ModuleInfo implements SCTDBInfo {
  Statement       statement;
  ResultSet       resultSet;
  StringBuffer    sqlStat;
 
  private Vector sensorList; 
  private Vector asicList;
  private Vector metrologyList;
  
  private Hashtable testDataHash;
  private Hashtable asicMfrHash;
  private Hashtable correctionHash;
  private Hashtable metrologyHash;
  
  private Hashtable snHash;
  private SCTDBInterface db;
  
  int recordCount;
  Pattern lotNoPattern;
  String   moduleSerialNo;

   public ModuleInfo(String moduleSerialNo) { 	
     this.moduleSerialNo=moduleSerialNo;
     // Group 1 is the lot and wafer part of a manufacturer serial number, e.g. "Z123-W4rest" gives
     // "Z123-W4".
     lotNoPattern=Pattern.compile("(Z\\d+-W\\d+).*");
     metrologyList=new Vector();
     sensorList=new Vector();
     asicList=new Vector();
     
     snHash=new Hashtable();
     testDataHash=new Hashtable();
     asicMfrHash=new Hashtable();
     correctionHash=new Hashtable();
     metrologyHash=new Hashtable();
    
    db = SCTDBInterface.getInstance();
   
    // Construct a hashtable containing all the serial numbers
    fillSNHash();
    
    // Check the current status of the data sheet
    getDataSheetInfo();
    
    // Get any metrology on the module
    try {getMetrologyData();}
    catch(Exception er) {System.err.println(er.toString());}

   }
   
  /**
   * Returns "Not known" when that part's serial number could not be found.
   */
  public String getSerialNo(int part) {
    if(snHash.containsKey(moduleParts[part])) {
	    return (String)snHash.get(moduleParts[part]);
    } 
    return "Not known";
  }
  
  /** Returns the vector of baseboard sensor serial numbers.*/
  public Vector getSensorList() {return sensorList;}
  
  /** Returns the vector of ASIC ids on the module, ordered by position. */
  public Vector getAsicList() {return asicList;}
  
  /** Returns the number of metrology tests.*/
  public int noMetrologyTests() {return metrologyList.size();}
  
  /** Returns the metrology data for test with index.
    The metrology tests are returned sorted by test date.*/
  public MetrologyTest getMetrologyTest(int index) {
    String test_no=(String)metrologyList.elementAt(index);
    return (MetrologyTest)metrologyHash.get(test_no);
  }
  
  
  /**Returns the test number for a datasheet test.*/
  public String getDataSheetTestNo(int testNo) {
    // Returns null when no test of that kind is recorded.
    if(testDataHash.containsKey(dataSheetTestDBNames[testNo])) {
      return (String)testDataHash.get(dataSheetTestDBNames[testNo]);
    }
    return null;
  }
  /** Returns information on the ASIC with serial no. asicSerialNo*/
  public String getASICInfo(String asicSerialNo) {
    if(!asicMfrHash.containsKey(asicSerialNo)) return null;
    return (String)asicMfrHash.get(asicSerialNo);
  }
 /**
  * Returns the correction factor of the ASIC's wafer lot, or null when the ASIC, its lot number or
  * its factor is unknown.
  */
 public String getASICcorrFactor(String asicSerialNo) {
    if(!asicMfrHash.containsKey(asicSerialNo)) return null;
    String asic_info=(String)asicMfrHash.get(asicSerialNo);
    Matcher m=lotNoPattern.matcher(asic_info);
    
    if(m.matches()) {
      String lotNo=asic_info.substring(m.start(1),m.end(1));
      if(correctionHash.containsKey(lotNo)) {
	      return (String)correctionHash.get(lotNo);
      }
      return null;
    }
    return null;
  }
  
  /** Constructs a hashtable of all the component serial numbers.*/
  private void fillSNHash(){
    // The module serial no.
    snHash.put(moduleParts[0],moduleSerialNo);
    
    // The component serial numbers on the hybrid have the same 
    // numerical part but the "8" in the 8th position.
    String hybridSBSerialNo=moduleSerialNo.substring(0,7)+"8"+moduleSerialNo.substring(8);
    // The substring calls need a serial number of at least eight characters, or they throw before
    // anything else is stored.
    snHash.put(moduleParts[1],hybridSBSerialNo);
    
    // Get the ASICs on the hybrid
    try {getChipInfo(hybridSBSerialNo);}
    catch(Exception er) {System.err.println(er.toString());}
    
    // Same numerical part but a "7" in the 8th position
    snHash.put(moduleParts[2],moduleSerialNo.substring(0,7)+"7"+moduleSerialNo.substring(8));
    
    // The sensor baseboard serial no. and its sensors
    try {String sensorSerialNo=getSensorBaseboardSN(moduleSerialNo);
	          // Without a baseboard the sensor list stays empty and its parts stay "Not known".
	          if(sensorSerialNo!=null) {
		          sensorList=getSensorList(sensorSerialNo);
		          snHash.put(moduleParts[3],sensorSerialNo);
              snHash.put(moduleParts[4],sensorSerialNo.substring(0,7)+"8"+sensorSerialNo.substring(8));
	          } 
	  }
    catch(Exception er) {System.err.println(er.toString());}
  }
  
   /** Returns the hybrid serial number of the module.*/
  public String getHybridSN(String moduleSerialNo) throws Exception {
   // Check if we are still connected
   if (!db.isConnected()) {throw new Exception("No database connection");}

    // Set up the sql
    sqlStat= new StringBuffer ("SELECT ");
    sqlStat.append("ser_no, posn from ASSM_ITEMS WHERE assm_ser_no=? AND (ctype LIKE 'fhHybrid%' OR ctype LIKE 'bmHASIC') ORDER BY posn");   
    PreparedStatement ps=db.connection.prepareStatement(sqlStat.toString());
    ps.setString(1,moduleSerialNo);
    statement=ps;
    resultSet = ps.executeQuery();

    // recordCount is reset but never counted.
    recordCount = 0;
    String hybridSN = null;
    
    boolean nullTest=resultSet.next();
    
    // Only the last row is kept, which by the ORDER BY is the one with the highest position.
    while(nullTest) {
	    hybridSN = resultSet.getString(1);
	    nullTest=resultSet.next();
    }
    closeTheStatement();
    return hybridSN;
  }
  
  
  /** Returns the sensor baseboard serial number of the module.*/
  public String getSensorBaseboardSN(String moduleSerialNo) throws Exception {
    // Check if we are still connected
   if (!db.isConnected()) {throw new Exception("No database connection");}

    // Set up the sql
    sqlStat= new StringBuffer ("SELECT ");
    sqlStat.append("ser_no, posn from ASSM_ITEMS WHERE assm_ser_no=? AND ctype LIKE 'bmSB' ORDER BY posn");   
    PreparedStatement ps=db.connection.prepareStatement(sqlStat.toString());
    ps.setString(1,moduleSerialNo);
    statement=ps;
    resultSet = ps.executeQuery();

    recordCount = 0;
    String sensorSerialNo = null;
    
    boolean nullTest=resultSet.next();
    
    while(nullTest) {
	    sensorSerialNo = resultSet.getString(1);
	    nullTest=resultSet.next();
    }
    closeTheStatement();
    return sensorSerialNo;
  }
  
  /** Returns a vector of the sensor serial numbers on the sensor baseboard.*/
   public Vector getSensorList(String sensorSerialNo) throws Exception {
    // Check if we are still connected
   if (!db.isConnected()) {throw new Exception("No database connection");}

    // Shadows the field; the caller assigns the result.
    Vector sensorList=new Vector();
    // Set up the sql
    sqlStat= new StringBuffer ("SELECT ");
    sqlStat.append("ser_no, posn from ASSM_ITEMS WHERE assm_ser_no=? AND ctype LIKE '%SiDetector%' ORDER BY posn");   
    PreparedStatement ps=db.connection.prepareStatement(sqlStat.toString());
    ps.setString(1,sensorSerialNo);
    statement=ps;
    resultSet = ps.executeQuery();

    recordCount = 0;
    String sensorSerialNo_i = null;
    
    boolean nullTest=resultSet.next();
    
    while(nullTest) {
	    sensorSerialNo_i = resultSet.getString(1);
	    sensorList.addElement(sensorSerialNo_i);
	    nullTest=resultSet.next();
    }
    closeTheStatement();
    return sensorList;
  }
  
  /** Fills the ASIC list, the ASIC manufacturer info and the
      correction factors for the ASICs on the hybrid.*/
  public void getChipInfo(String hybridSN) throws Exception { 
    // Check if we are still connected
   if (!db.isConnected()) {throw new Exception("No database connection");}
 
   Hashtable mfrSNHash=new Hashtable();
    // Set up the sql
    sqlStat= new StringBuffer ("SELECT ");
    // Positions are returned in order, so asicList is ordered by position on the hybrid.
    sqlStat.append("ASSM_ITEMS.ser_no,ASSM_ITEMS.posn,items.mfr_ser_no from ASSM_ITEMS,items WHERE assm_ser_no=?");
    sqlStat.append(" AND items.ser_no=assm_items.ser_no AND assm_items.ctype = 'chABCD3T'");
    sqlStat.append(" ORDER BY ASSM_ITEMS.posn");
    
    PreparedStatement ps=db.connection.prepareStatement(sqlStat.toString());
    ps.setString(1,hybridSN);
    statement=ps;
    try {
      resultSet = ps.executeQuery();
   
      String asicSN = null;
      String posn = null;
      String mfrSN = null;
      int asicCount=0;
    
      boolean nullTest=resultSet.next();
    
      while(nullTest) {
	    asicSN=resultSet.getString(1);
	    posn=resultSet.getString(2);
	    mfrSN=resultSet.getString(3);
	    // An ASIC without a manufacturer serial number has no lot number either
	    if(mfrSN==null) mfrSN="";
	  
	    // Add to mfrHash
	    asicMfrHash.put(asicSN,mfrSN);
	  
	    Matcher m=lotNoPattern.matcher(mfrSN);
	  
	    asicList.addElement(asicSN);
	    int pos=Integer.parseInt(posn);
	     // Positions are turned 0-based and padded to two digits, e.g. "3" becomes "02".
	     pos--;
	     posn=Integer.toString(pos);
	   
	     if(m.matches()) {
	      String lotNo=mfrSN.substring(m.start(1),m.end(1));
	    	    
	      if(posn.length() < 2) posn="0"+posn;
	      mfrSNHash.put(posn,lotNo);
	     }
	   
	    asicCount++;
	    nullTest=resultSet.next();
     }
    } finally {
      closeTheStatement();
    }
   
  // Correction factors are only looked up when all twelve chips have a lot number.
  if(mfrSNHash.size() != 12) {
    System.out.println("No asic assembly data for hybrid "+hybridSN);
    return;
   }
  
  int missing=0;
  // The asics are those that have the correction factors
  for(Enumeration e =mfrSNHash.keys();e.hasMoreElements();) {
    String posn=(String)e.nextElement();
    String waferSN=(String)mfrSNHash.get(posn);
	  
	  // A lot is looked up once; chips from the same wafer share the cached factor.
	  if(!correctionHash.containsKey(waferSN)){
	    String calCorrFactor=WaferUtilities.getCalCorrFactor(waferSN);
	    // An empty answer means no factor, and the chip counts as missing.
	    if(!calCorrFactor.equals("")) correctionHash.put(waferSN,calCorrFactor);
	  }
	  
	  if(correctionHash.containsKey(waferSN)){
	    mfrSNHash.put(posn,correctionHash.get(waferSN));
	  } else missing++;
  }

  if(missing > 0) {
    System.out.println("WARNING: CalCorr factors not found for "+missing+" chips");
  }
 }
  
  
  /** Gets the status of the Data Sheet tests.*/
  public void getDataSheetInfo() { 
    String sensorBaseboardSerialNo=null;
    // Use the sensor baseboard serial no. if it is known
    if(snHash.containsKey(moduleParts[3])) {
	    sensorBaseboardSerialNo = (String)snHash.get(moduleParts[3]);
    }
    // On failure testDataHash keeps its empty table, so getDataSheetTestNo returns null.
    try {testDataHash=BarrelUtilities.getDataSheetStatus(moduleSerialNo,sensorBaseboardSerialNo);} 
    catch(Exception er) {System.err.println(er.toString());}
  }
  /** Gets the metrology data on the module.*/
  public void getMetrologyData() throws Exception {
     // XY Data
     StringBuffer xyStat= new StringBuffer 
       ("SELECT tests.test_no,tests.LOCN_NAME,tests.test_date,SCT_TSTBMSURVEYXY.event,tests.pass,tests.problem");
     xyStat.append(" FROM tests,SCT_TSTBMSURVEYXY WHERE tests.ser_no =?");
     xyStat.append(" AND SCT_TSTBMSURVEYXY.test_no=tests.test_no");
     xyStat.append(" ORDER BY tests.test_date,tests.test_no");
     
     PreparedStatement xyPs=db.connection.prepareStatement(xyStat.toString());
     xyPs.setString(1,moduleSerialNo);
     statement=xyPs;
     try {
       resultSet = xyPs.executeQuery(); 
       boolean nullTest=resultSet.next();
  
       while(nullTest) {
         String test_no=resultSet.getString(1);
         String locn_name=resultSet.getString(2);
         String test_date=resultSet.getString(3);
         test_date=DaveUtils.extractDate(test_date);
         String event=resultSet.getString(4);
         String pass=resultSet.getString(5);
         String problem=resultSet.getString(6);
       
         // XY status reads Good and Z status reads PASS for the same pass flag.
         String status="<font color=red>Fail</font>";
         if("YES".equals(pass)) status="<font color=green>Good</font>";
         if("YES".equals(pass)&& "YES".equals(problem)) status="<font color=orange>HOLD</font>";
       
         MetrologyTest test=new MetrologyTest(test_no,locn_name,test_date,event,"XY",status);
         metrologyHash.put(test_no,test);
         // XY tests come first in the list, then Z tests, each group in date order.
         metrologyList.addElement(test_no);
       
         nullTest=resultSet.next();
       } 
     } finally {
       statement.close();
     }
     
    // Z Data 
    StringBuffer zStat= new StringBuffer 
       ("SELECT tests.test_no,tests.LOCN_NAME,tests.test_date,SCT_TSTBMSURVEYZ.event,tests.pass,tests.problem");
     zStat.append(" FROM tests,SCT_TSTBMSURVEYZ WHERE tests.ser_no =?");
     zStat.append(" AND SCT_TSTBMSURVEYZ.test_no=tests.test_no");
     zStat.append(" ORDER BY tests.test_date,tests.test_no");
     
     PreparedStatement zPs=db.connection.prepareStatement(zStat.toString());
     zPs.setString(1,moduleSerialNo);
     statement=zPs;
     try {
       resultSet = zPs.executeQuery(); 
       boolean nullTest=resultSet.next();
  
       while(nullTest) {
         String test_no=resultSet.getString(1);
         String locn_name=resultSet.getString(2);
         String test_date=resultSet.getString(3);
         test_date=DaveUtils.extractDate(test_date);
       
         String event=resultSet.getString(4);
         String pass=resultSet.getString(5);
         String problem=resultSet.getString(6);
       
         String status="<font color=red>Fail</font>";
         if("YES".equals(pass)) status="<font color=green>PASS</font>";
         if("YES".equals(pass)&& "YES".equals(problem)) status="<font color=orange>HOLD</font>";
       
         MetrologyTest test=new MetrologyTest(test_no,locn_name,test_date,event,"Z",status);
         metrologyHash.put(test_no,test);
         metrologyList.addElement(test_no);
       
         nullTest=resultSet.next();
       }
     } finally {
       statement.close();
     }
 }
  
  /**
   * Prints any SQL warnings before closing the current statement.
   */
  public void closeTheStatement() throws Exception {
   SQLWarning warning = statement.getWarnings();
   while (warning!=null) {
     System.out.println("Warning : "+warning.getMessage()+":"+warning.getSQLState());
     warning=warning.getNextWarning();
   }
   statement.close();
  }
}
