/*
 * Gathers the leakage-current data for one module and its sensors from the database, all inside
 * the constructor. initVariables runs the steps in a fixed order: read the sensors' DetIVscan
 * rows, fill any gaps from DetMfrSheet rows, then add up the temperature-corrected sensor
 * currents, but only when every sensor has data. It then reads the module's own DetModIV tests,
 * their 500V currents and their web links. The results sit in hashtables keyed by sensor serial
 * number or test number, and the getters only read them. The queries share the statement and
 * resultSet fields, and an exception from any step is printed and ends the remaining steps.
 */
package ZenveRio;

import guiUtilities.DaveUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ModuleIVInfo implements SCTDBInfo {
  Statement       statement;
  ResultSet       resultSet;
  StringBuffer    sqlStat;
  SCTDBInterface  db;
 
  /**
   * Sensor serial numbers, each bound as one parameter of the sensor queries; an empty vector
   * skips every sensor step.
   */
  private Vector sensors; 
  /**
   * DetModIV test numbers in query order (test date, then test number), used as keys into
   * moduleTestNoHash.
   */
  private Vector modIVs;
  String   moduleSerialNo;
  /**
   * These per-sensor tables hold the raw string columns of the last row read for each serial
   * number.
   */
  Hashtable i150Hash;
  Hashtable i350Hash;
  Hashtable temperatureHash;
  Hashtable testnoHash;
  Hashtable moduleTestNoHash;
  /**
   * Location name of the last sensor row read by either sensor query; it stays " - " when no
   * sensor row was read.
   */
  String    dataOrigin;
  /**
   * tMin starts high and tMax starts at zero, so the first summed temperature replaces both.
   */
  private double tMin;
  private double tMax;
  private double i150Total;
  private double i350Total;
  private double i500Total;
  DecimalFormat ivFormatter= new DecimalFormat("#.###");
  DecimalFormat temperatureFormatter= new DecimalFormat("#.#");
  
   public ModuleIVInfo(String moduleSerialNo) {
     this.moduleSerialNo=moduleSerialNo;
     sensors=new Vector();
     initVariables();
   }
   /**
    * Keeps the caller's vector itself, so its size at construction decides which sensor steps run.
    */
   public ModuleIVInfo(String moduleSerialNo, Vector sensors) {
      this.moduleSerialNo=moduleSerialNo;
      this.sensors=sensors;
      initVariables(); 
   }
  
  private void initVariables() {
    modIVs=new Vector();
    i150Hash=new Hashtable();
    i350Hash=new Hashtable();
    temperatureHash=new Hashtable();
    testnoHash=new Hashtable();
    moduleTestNoHash=new Hashtable();
    dataOrigin=new String(" - ");
    tMin=100;
    tMax=0;
    i150Total=0.;
    i350Total=0.;
    i500Total=0.;
    db = SCTDBInterface.getInstance();
    try { 
      // Get the DetIVscan info on the sensors
      if(sensors.size()>0) {
       // The manufacturer query runs only when some sensor lacks scan data, and the sums are made
       // only when every sensor then has a 150V value.
       getSensorIVInfo();
      
      // Get any missing data from the manufacturers sheets
      if(i150Hash.size()!=sensors.size()) getMfrIVInfo();
      
      // Sum up the total currents
      if(i150Hash.size()==sensors.size()) getSensorSums();
      }
      
      // Get the Module IV Test info
      getModuleIVs();
      
      // Get the 500V test data
      getModule500VData();
      
      // Get any attached IV plot links
      getModuleIVPlots();
       
    } catch (Exception er) {System.err.println(er.toString());}
  }
  
  /** Returns the summed, temperature corrected currents of the sensors.*/
  public double geti150SensorCurrent() {return i150Total;}
  /**
   * Stays 0 unless getSensorSums completed.
   */
  public double geti350SensorCurrent() {return i350Total;}
  /**
   * Non-zero only when every summed sensor returned a positive 500V current.
   */
  public double geti500SensorCurrent() {return i500Total;}
  /**
   * For example, tMin 21.34 and tMax 23.06 give "21.3-23.1".
   */
  public String getTemperatureRange() { 
    // tMax still at its start value means no sensor temperatures were summed.
    if(tMax==0) return " - "; 
    return new StringBuffer(temperatureFormatter.format(tMin)).append("-").
      append(temperatureFormatter.format(tMax)).toString();
  }
  public String getOrigin() {return dataOrigin;}
  
  /** Returns the number of module IV tests.*/
  public int noModuleIVs() {return modIVs.size();}
  
  /** Returns information on the individual tests on the module.
     The DetModIV tests are returned sorted by test date.*/
  public ModuleIV getModuleIV(int index) {
    // index must lie in 0..noModuleIVs()-1, otherwise elementAt throws.
    String testNo=(String)modIVs.elementAt(index);
    return (ModuleIV)moduleTestNoHash.get(testNo);
  }
  
  /** Returns information on the last tests on the module. */
  public ModuleIV getLastModuleIV() {
    // With no module tests, lastElement throws NoSuchElementException.
    String testNo=(String)modIVs.lastElement();
    return (ModuleIV)moduleTestNoHash.get(testNo);
  }
  
  /** Fills the sensor hashtables with the DetIVscan info.*/
  private void getSensorIVInfo() throws Exception { 
   if(sensors.size()==0) return;
   
   // One placeholder per sensor, so three sensors give "?,?,?".
   StringBuffer ser_list = new StringBuffer();
   for(int i=0 ; i < sensors.size() ; i++) { 
     if(i>0)ser_list.append(",");
     ser_list.append("?");
   }
   
    // Check if we are still connected
    if (!db.isConnected()) {throw new Exception("No database connection");}
    
    // Set up the sql
    StringBuffer sql= new StringBuffer ("SELECT ");
    sql.append("tests.ser_no,tstdetivs.i_leak_150,tstdetivs.i_leak_350,tstdetivs.temperature, tests.locn_name,tests.test_no");
    sql.append(" FROM tests,tstdetivs");
    sql.append(" WHERE tests.ser_no IN ("+ser_list.toString()+")");
    sql.append(" AND tests.test_name='DetIVscan'");
    sql.append(" AND tstdetivs.test_no=tests.test_no AND tstdetivs.temperature>0");
    sql.append(" ORDER BY tests.test_date,tests.test_no");
      
   PreparedStatement ps=db.connection.prepareStatement(sql.toString());
   // Parameters are 1-based, so sensor i fills placeholder i+1.
   for(int i=0 ; i < sensors.size() ; i++) ps.setString(i+1,(String)sensors.elementAt(i));
   statement=ps;
   try {
     resultSet = ps.executeQuery();
    
     // Rows come oldest first, so a later scan of the same sensor overwrites an earlier one and
     // the tables keep the newest values.
     boolean nullTest=resultSet.next();
     while(nullTest) {
        String serial_no=resultSet.getString(1);
        i150Hash.put(serial_no,resultSet.getString(2));
        i350Hash.put(serial_no,resultSet.getString(3));
        temperatureHash.put(serial_no,resultSet.getString(4));
        dataOrigin=resultSet.getString(5);
        testnoHash.put(serial_no,resultSet.getString(6));
        nullTest=resultSet.next();
     }
   } finally {
     statement.close();
   }
  }
  
  /** Fills the sensor hashtables with the manufacturer data sheet info.*/
  private void getMfrIVInfo() throws Exception {
   // Check if we are still connected
   if (!db.isConnected()) {throw new Exception("No database connection");}
   
   StringBuffer ser_list = new StringBuffer();
   for(int i=0 ; i < sensors.size() ; i++) { 
      if(i>0)ser_list.append(",");
      ser_list.append("?");
   }
   
   StringBuffer sql = new StringBuffer ("SELECT tests.ser_no,i_leak_150,i_leak_350,temperature,tests.locn_name");
   sql.append(" FROM tests,tstdetmfrs WHERE tstdetmfrs.test_no=tests.test_no");
   sql.append(" AND tests.ser_no IN ("+ser_list.toString()+")");
   sql.append(" AND tests.test_name='DetMfrSheet'");
   sql.append(" ORDER BY tests.test_date,tests.test_no");
      
   PreparedStatement ps=db.connection.prepareStatement(sql.toString());
   for(int i=0 ; i < sensors.size() ; i++) ps.setString(i+1,(String)sensors.elementAt(i));
   statement=ps;
   try {
     resultSet = ps.executeQuery();
     boolean nullTest=resultSet.next();
     while(nullTest) {
       String serial_no=resultSet.getString(1);
       // Only sensors without a scan of their own take the sheet's values
       if(!testnoHash.containsKey(serial_no)) {
         i150Hash.put(serial_no,resultSet.getString(2));
         i350Hash.put(serial_no,resultSet.getString(3));
         temperatureHash.put(serial_no,resultSet.getString(4));
         dataOrigin=resultSet.getString(5);
       }
       nullTest=resultSet.next();
     }
   } finally {
     statement.close();
   }
 }
 
 /**
  * Adds up the corrected 150V, 350V and 500V currents over every sensor in i150Hash and widens
  * tMin/tMax to cover their temperatures.
  */
 private void getSensorSums() {
   int no500=0;
   try {
     for (Enumeration e = i150Hash.keys() ; e.hasMoreElements() ;) {
      String serial_no=(String)e.nextElement();
      String test_no=(String)testnoHash.get(serial_no);
      String i150_value=(String)i150Hash.get(serial_no);
      String i350_value=(String)i350Hash.get(serial_no);
      // A missing temperature makes parseDouble throw a RuntimeException, which leads to the reset
      // below.
      double temperature=Double.parseDouble((String)temperatureHash.get(serial_no));
    
      // Sum up the 500V values
      try { 
        // A failing 500V lookup is printed and skipped for this sensor only, so no500 stays short
        // and the 500V total is cleared at the end.
        double current=GeneralUtilities.get500VData(test_no);
        if(current>0) no500++;
        i500Total=i500Total+DaveUtils.getCorrectedCurrent(current,temperature);
       } catch (Exception er) {System.err.println(er.toString());}
    
      // Sum up the 150 and 350V detector currents
      i150Total=i150Total+DaveUtils.getCorrectedCurrent(Double.parseDouble(i150_value),temperature);
      // A null or non-numeric current ends the whole sum with an exception, which the constructor
      // catches and prints; no total is kept.
      i350Total=i350Total+DaveUtils.getCorrectedCurrent(Double.parseDouble(i350_value),temperature);
    
      // For example, sensors at 21.5 and 23.0 leave tMin 21.5 and tMax 23.0.
      if(temperature>tMax) tMax=temperature;
      if(temperature<tMin) tMin=temperature;
     }
   } catch (RuntimeException er) {
     // The sums made so far are not valid, so the start values come back
     i150Total=0.; i350Total=0.; i500Total=0.; tMin=100; tMax=0;
     // Rethrown to initVariables, whose catch also skips the module test, 500V and link steps.
     throw er;
   }
   
   // The 500V total is only valid if every sensor has 500V data
   if(no500!=i150Hash.size()) i500Total=0.; 
 }
 
 private void getModuleIVs() throws Exception {
     // Set up the "SELECT" part of the sql
    StringBuffer sql= new StringBuffer ("SELECT ");
    sql.append("tests.ser_no,tests.test_date,tests.locn_name,tests.problem,tests.pass,tstdetivs.i_leak_150,tstdetivs.i_leak_350,tstdetivs.temperature,tests.test_no");
    sql.append(" FROM tests,tstdetivs");
    // Only the module's own serial number is bound here.
    sql.append(" WHERE tests.ser_no=? AND tests.test_name='DetModIV'");
    sql.append(" AND tstdetivs.test_no=tests.test_no AND tstdetivs.temperature>0");
    sql.append(" ORDER BY tests.test_date,tests.test_no");
      
   PreparedStatement ps=db.connection.prepareStatement(sql.toString());
   ps.setString(1,moduleSerialNo);
   statement=ps;
   try {
     resultSet = ps.executeQuery();
     boolean nullTest=resultSet.next();
     while(nullTest) {
       String serial_no=resultSet.getString(1);
       String test_date=DaveUtils.extractDate(resultSet.getString(2));
       String locn_name=resultSet.getString(3);
       String problem=resultSet.getString(4);
       String pass=resultSet.getString(5);
     
       String i150=resultSet.getString(6);
       String i350=resultSet.getString(7);
       String temperature=resultSet.getString(8);
       String test_no=resultSet.getString(9);
     
       // With pass and problem both YES the status is Problem, with only pass YES it is Ok, and
       // anything else is FAIL.
       String status="FAIL";
       // A null pass or problem column counts as not YES.
       if("YES".equals(pass)) status="Ok";
       if("YES".equals(pass)&& "YES".equals(problem)) status="Problem";
     
       // Each row's currents are corrected with that row's temperature; a null or non-numeric
       // value throws and stops reading the remaining rows.
       double corrI150=DaveUtils.getCorrectedCurrent(Double.parseDouble(i150),Double.parseDouble(temperature));
       double corrI350=DaveUtils.getCorrectedCurrent(Double.parseDouble(i350),Double.parseDouble(temperature));
     
       ModuleIV modIV=new ModuleIV(serial_no,test_date,status,temperature,locn_name,test_no,corrI150,corrI350);
       // If a test number repeats, the hash keeps the last row's ModuleIV while the vector lists
       // that number twice.
       moduleTestNoHash.put(test_no,modIV);
       modIVs.add(test_no);
       nullTest=resultSet.next();
     }
   } finally {
     statement.close();
   }
 }
   
 /**
  * Attaches the corrected 500V current to each module test; a failure for one test is printed and
  * the loop goes on with the next.
  */
 private void getModule500VData() {
   for(int i=0;i<modIVs.size();i++) {
     String test_no=(String)modIVs.elementAt(i);
     ModuleIV modIV=(ModuleIV)moduleTestNoHash.get(test_no);
     String temperature=modIV.getTemperature();
     try {
         double current=GeneralUtilities.get500VData(test_no);
         double corrI500=DaveUtils.getCorrectedCurrent(current,Double.parseDouble(temperature));
         modIV.add500VData(corrI500);
         moduleTestNoHash.put(test_no,modIV);
     } catch (Exception er) {System.err.println(er.toString());}
   }
 }
  
   /**
    * Attaches every stored web link URL to its ModuleIV, so one test can collect several links.
    */
   private void getModuleIVPlots() throws Exception {
     int count=0;
     StringBuffer test_nos = new StringBuffer();
     // The test numbers are joined straight into the SQL text: tests 101 and 205 give "101,205",
     // in the hashtable's enumeration order.
     for (Enumeration e = moduleTestNoHash.keys() ; e.hasMoreElements() ;) {
       if(count>0) test_nos.append(",");
       count++;
       test_nos.append(e.nextElement());
     }
     StringBuffer sql = new StringBuffer ("SELECT "); 
     sql.append("test_no,url FROM web_links");
     sql.append(" WHERE test_no IN ("+test_nos.toString()+")");
      
    statement=db.connection.createStatement();
    try {
      resultSet = statement.executeQuery(sql.toString());
      boolean nullTest=resultSet.next();
      while(nullTest) {
	      String test_no=resultSet.getString(1);
	      String url=resultSet.getString(2);
	      // Every test number in this IN list comes from the hash, so the lookup finds the
	      // ModuleIV each returned link belongs to.
	      ModuleIV modIV=(ModuleIV)moduleTestNoHash.get(test_no);
	      modIV.addLink(url);
	      moduleTestNoHash.put(test_no,modIV);
	      nullTest=resultSet.next();
      }
    } finally {
      statement.close();
    }
   }
   
 
}
