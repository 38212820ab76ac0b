/*
 * Loads, for one module serial number, its 'HybRC' test characterisations from the database and
 * attaches defect counts to each. The constructor runs two passes in a fixed order.
 * getCharacterisationList builds one SCTDAQCharacterisation per test row in date order. getDefects
 * then revisits every entry and queries the defects of 'Hyb%' tests with the same date and
 * temperature band. Both passes reuse the shared statement and resultSet fields and close the
 * statement in a finally block.
 */
package ZenveRio;

import guiUtilities.DaveUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

public class ModuleSCTDAQInfo implements SCTDBInfo {

	/**
	 * statement and resultSet are overwritten by each query method and the statement is closed
	 * when that query ends, so they only hold live objects during a query.
	 */
	Statement statement;
	ResultSet resultSet;
	StringBuffer sqlStat;
	SCTDBInterface db;
	String moduleSerialNo;
	/**
	 * Holds SCTDAQCharacterisation objects in the query's date order; the position in this Vector
	 * is the testNumber that getCharacterisation takes.
	 */
	Vector Tests;

	DecimalFormat ivFormatter = new DecimalFormat ("#.###");
	DecimalFormat temperatureFormatter = new DecimalFormat ("#.#");


	/**
	 * Never throws: a missing connection or failed query is printed to stderr, leaving Tests empty
	 * or partly filled. getDefects must run second because it walks the list the first call built.
	 */
	public ModuleSCTDAQInfo(String moduleSerialNo) {
		this.moduleSerialNo = moduleSerialNo;
		Tests = new Vector();
		db=SCTDBInterface.getInstance();
		try {
			getCharacterisationList();
			getDefects();
		} catch (Exception e) {System.err.println(e.toString());}
	}


	public int noTests() {
		return Tests.size();
	}


	/**
	 * testNumber must lie in 0..noTests()-1, otherwise Vector.elementAt throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public SCTDAQCharacterisation getCharacterisation(int testNumber){
		return (SCTDAQCharacterisation)(Tests.elementAt(testNumber));
	}



	private void getCharacterisationList() throws Exception {
		String location,date;
		double temperature,deltaT,t1;


		if (!db.isConnected()){throw new Exception("No database connection");}

		StringBuffer sql=new StringBuffer("SELECT tests.ser_no,tests.locn_name,tests.test_date,sct_tstdcsinfo.T0,sct_tstdcsinfo.T1");
		sql.append(" FROM tests,sct_tstdcsinfo");
		sql.append(" WHERE tests.ser_no = ?");
		sql.append(" AND tests.test_name = 'HybRC'");
		sql.append(" AND sct_tstdcsinfo.test_no=tests.test_no");
		sql.append(" ORDER BY tests.test_date,tests.test_no");

		PreparedStatement query=db.connection.prepareStatement(sql.toString());
		// The serial number is bound as a parameter rather than concatenated into the SQL text.
		query.setString(1,moduleSerialNo);
		statement=query;
		try {
			resultSet = query.executeQuery();

			boolean more=resultSet.next();
			while (more){

				location=resultSet.getString(2);
				// getDefects later binds this same string to tests.test_date, so its defects are
				// only found when this extracted form matches the stored column value.
				date=DaveUtils.extractDate(resultSet.getString(3));
				// T0 and T1 arrive as strings; a non-numeric value throws NumberFormatException,
				// which ends the loop and reaches the constructor's catch.
				temperature=Double.parseDouble(resultSet.getString(4));
				t1=Double.parseDouble(resultSet.getString(5));
				// a T1 reading of 128 means no second sensor value
				if (t1==128.0){
					deltaT=0.0;
				} else {
					// For example, T0 25.3 and T1 20.1 give a deltaT of about 5.2.
					deltaT=temperature-t1;}



				SCTDAQCharacterisation ac=new SCTDAQCharacterisation(location,date,temperature,deltaT);
				Tests.addElement(ac);
				more=resultSet.next();
			}
		} finally {
			statement.close();
		}
	}


	private void getDefects() throws Exception {
		for (int i=0;i<Tests.size();i++){
			SCTDAQCharacterisation ac=(SCTDAQCharacterisation)(Tests.elementAt(i));
			String date=ac.getDate();
			boolean above10Degrees;
			// Splits runs at 10 degrees, and a T0 of exactly 10.0 falls in the <=10 branch. The
			// matching SQL condition keeps warm and cold runs made on the same date from sharing
			// defects.
			above10Degrees=(ac.getTemperature()>10.0);
			if (!db.isConnected()){throw new Exception("No database connection");}

			StringBuffer sql=new StringBuffer("SELECT chan_1st,chan_last,defect_name");
			sql.append(" FROM tests,defects,sct_tstdcsinfo");
			sql.append(" WHERE tests.ser_no = ?");
			sql.append(" AND tests.test_name LIKE 'Hyb%'");
			sql.append(" AND defects.test_no=tests.test_no AND sct_tstdcsinfo.test_no=tests.test_no");
			sql.append(" AND tests.test_date=?");
			if (above10Degrees){
				sql.append(" AND sct_tstdcsinfo.T0>10");
			} else {
				sql.append(" AND sct_tstdcsinfo.T0<=10");
			}
			sql.append(" ORDER BY tests.test_date,tests.test_no");

			PreparedStatement query=db.connection.prepareStatement(sql.toString());
			query.setString(1,moduleSerialNo);
			query.setString(2,date);
			statement=query;
			try {
				resultSet = query.executeQuery();
				// The tallies are distinct defective channels and the widest single defect span,
				// then the same two counted only over defects whose name lacks "TR_".
				int totalValidDefects=0,maxTotalValidDefects=0,totalValidDefectsNoTRDefects=0,maxTotalValidDefectsNoTRDefects=0;
				int startChannel,endChannel,spanChannels;
				boolean defectIsTrDefect;
				boolean more;
				Hashtable allDefects=new Hashtable();
				Hashtable allDefectsNoTRDefects=new Hashtable();
		
				more=resultSet.next();
				while (more){
					String s0=resultSet.getString(1);
					String s1=resultSet.getString(2);
					defectIsTrDefect=(resultSet.getString(3).indexOf("TR_")!=-1);

					startChannel=Integer.parseInt(s0);
					endChannel=Integer.parseInt(s1);
					// The span is inclusive: chan_1st 5 and chan_last 8 give 4.
					spanChannels=endChannel-startChannel+1;
					if (spanChannels>maxTotalValidDefects){maxTotalValidDefects=spanChannels;}
					if (!defectIsTrDefect && spanChannels>maxTotalValidDefectsNoTRDefects){maxTotalValidDefectsNoTRDefects=spanChannels;}

					// The Hashtables count each channel once. Overlapping ranges 5-8 and 7-10 give
					// 6 distinct channels with a maximum span of 4, and a range whose last channel
					// is below its first adds nothing.
					for (int j=startChannel;j<=endChannel;j++){
						Integer channelNo=new Integer(j);
						if (!allDefects.containsKey(channelNo)){
							allDefects.put(channelNo,"1");
							totalValidDefects++;
						}
						if (!defectIsTrDefect){
							if (!allDefectsNoTRDefects.containsKey(channelNo)){
								allDefectsNoTRDefects.put(channelNo,"1");
								totalValidDefectsNoTRDefects++;
							}
						}
					}

					more=resultSet.next();
				}
				// Slots 0-3 take the tallies in the order declared above, which is the order
				// SCTDAQCharacterisation.nDefects reads them back.
				ac.setDefects(0,totalValidDefects);
				ac.setDefects(1,maxTotalValidDefects);
				ac.setDefects(2,totalValidDefectsNoTRDefects);
				ac.setDefects(3,maxTotalValidDefectsNoTRDefects);
				// ac was changed in place, so this puts the same object back at index i.
				Tests.setElementAt(ac,i);
			} finally {
				statement.close();
			}
		} 
	}

}
