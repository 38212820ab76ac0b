/*
 * Holds one module's sign-off fields in a table keyed by the "%" keywords. It loads any existing
 * record from the database, checks which required fields are missing, and writes the two upload
 * files. The constructor parses downloaded raw text into data, and callers read and set fields
 * through the index constants. allFieldsPresent reports gaps for one of two upload types.
 * writeUploadFiles prompts for initials, then writes the data file before the upload file that
 * points to it.
 */
package ZenveRio;

import Preferences.PreferencesInterface;

import guiUtilities.DaveUtils;
import guiUtilities.userPrompt;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.Vector;

public class SignoffDataInterface {

	Hashtable data=new Hashtable();
	/**
	 * keywords, descriptions and each compulsoryFields row are aligned index by index with
	 * SERIALNO..SCURVECOMMENT, so adding a field means extending all of them together.
	 */
	public final static String [] keywords=
	{"%SERIAL NUMBER","%CATEGORY","%COMMENT","%BARREL","%B56_REASON","%FAIL_REASON",
			"%IV_CATEGORY","%IV_COMMENT","%ELECTRICAL_CATEGORY","%ELECTRICAL_COMMENT",
			"%SCURVE_CATEGORY","%SCURVE_COMMENT"
	};
	public final static String [] descriptions=
	{"Serial Number","Overall category","Overall comment","Barrel type categorisation",
			"Reason for B56 assignment","Reason for FAIL category",
			"IV categorisation","Comment on IV performance",
			"Electrical categorisation","Comment on electrical performance",
			"S-curves categorsiation","Comment on S-curves"
	};
	public final static int SERIALNO=0;
	public final static int CATEGORY=1;
	public final static int COMMENT=2;
	public final static int BARREL=3;
	public final static int B56REASON=4;
	public final static int FAILREASON=5;
	public final static int IVCATEGORY=6;
	public final static int IVCOMMENT=7;
	public final static int ELECTRICALCATEGORY=8;
	public final static int ELECTRICALCOMMENT=9;
	public final static int SCURVECATEGORY=10;
	public final static int SCURVECOMMENT=11;
	private String location;

	/**
	 * Row 0 is INSTITUTE_UPLOAD and row 1 is SIGNOFF_UPLOAD; sign-off additionally requires
	 * category, comment and barrel.
	 */
	private final static boolean[][] compulsoryFields={
			{true,false,false,false,false,false,true,true,true,true,true,true},	
			{true,true,true,true,false,false,true,true,true,true,true,true}	
	}; 

	public final static int INSTITUTE_UPLOAD=0;
	public final static int SIGNOFF_UPLOAD=1;

	/**
	 * Constructor which downloads existing data from the database
	 * @param serialNo
	 * @param location
	 */

	public SignoffDataInterface(String serialNo,String location){

		this.location=location;
		try {
			// Element 1 of the returned Vector is taken as the record text; a one-element Vector
			// throws. Any failure is caught and printed, leaving data empty.
			Vector vec=GeneralUtilities.getRawData(GeneralUtilities.getSignoffDataTestNo(serialNo,location));
			if (vec.size()>0){
				extractSignoffData((String)(vec.elementAt(1)));
			}
		}catch (Exception e) {
			System.out.println("FAILED to download signoff data: "+e.toString());
		}

	}

	/**
	 * Fill the keyword/data table from the raw text
	 * This allows keywords to span multiple lines
	 * @param rawData
	 */
	private void extractSignoffData(String rawData) {

		// Each CR and each LF counts as a separate line break.
		String [] lines=rawData.split("[\\n\\r]");
		// Data lines that come before any keyword are stored under "None", which is not in
		// keywords, so they are never read or written back.
		String currentKeyword="None";
		for (int i=0;i<lines.length;i++){
			if (!lines[i].startsWith("#")){ // trap comments


				// The whole line becomes the key and must match a keywords entry exactly. For
				// example, "%COMMENT" followed by "a" and "b" stores "a\nb".
				if (lines[i].startsWith("%")){
					// trap keywords
					currentKeyword=lines[i];
				} else {
					// must be data
					if (data.containsKey(currentKeyword)){
						// key already exists, so must be a multiline string of data
						data.put(currentKeyword,data.get(currentKeyword)+"\n"+lines[i]);
					} else {
						// original case for the first line
						data.put(currentKeyword,lines[i]);
					}
				}
			}
		}
	}



	/**
	 * parameter must be 0-11; an unset field gives null.
	 */
	public String getString(int parameter){
		if (data.containsKey(keywords[parameter])){
			return ((String)(data.get(keywords[parameter])));
		} else {
			return null;
		}
	}

	/**
	 * Replaces any earlier value; Hashtable rejects a null value with NullPointerException.
	 */
	public void setParameter(int parameter,String value){
		data.put(keywords[parameter],value);
	}

	/**
	 * uploadType selects a compulsoryFields row and must be 0 or 1. The method returns the
	 * descriptions of missing fields, so an empty Vector means the record is complete.
	 */
	public Vector allFieldsPresent(int uploadType){
		Vector missingFields=new Vector();
		for (int k=0;k<keywords.length;k++){
			if (compulsoryFields[uploadType][k]){
				if (!data.containsKey(keywords[k])){
					missingFields.add(descriptions[k]);
				}
			}
		}

		// logic for special fields
		// check for B56_REASON
		if (data.containsKey(keywords[BARREL]) && ((String)(data.get(keywords[BARREL]))).equals("56")){
			if (!data.containsKey(keywords[B56REASON])){
				missingFields.add(descriptions[B56REASON]);
			}
		}
		// check for FAIL_REASON
		if (data.containsKey(keywords[CATEGORY]) && ((String)(data.get(keywords[CATEGORY]))).equals("FAIL")){
			if (!data.containsKey(keywords[FAILREASON])){
				missingFields.add(descriptions[FAILREASON]);
			}
		}
		return missingFields;

	}

	/**
	 * Returns the absolute path of the .upl file. It returns null when the name lookup fails, the
	 * prompt yields "None", or either file cannot be written.
	 */
	public String writeUploadFiles(String serialNo){

		String username=null;
		try{
			Vector authorNames=GeneralUtilities.getNameList(PreferencesInterface.getInstance().getPreference(PreferencesInterface.INSTITUTE));
			userPrompt prompt=new userPrompt(null,"","Your initials",authorNames);
			prompt.pack();
			prompt.setVisible(true);
			username=prompt.getValidatedText();
			if (username.equals("None")){return null;} // bail out if cancelled
		}catch (Exception e) {
			System.out.println("ERROR retrieving list of users from SCTDB: "+e.toString());
			return null;
		}

		try{
			// first write out the data file
			File dataFile=writeUploadDataFile(serialNo);

			return writeUploadFile(serialNo,dataFile,username);
		} catch (Exception e) {
			System.out.println("FAILED to create upload file: "+e.toString());
			return null;
		}
	}

	private File writeUploadDataFile(String serialNo) throws Exception{

		// Both files go to the upload directory preference and overwrite any file with the same
		// name.
		File uploadDataFile=new File(PreferencesInterface.getInstance().getPreference(PreferencesInterface.UPLOAD_DIR),serialNo+"_signoffdata.txt");

		BufferedWriter out = new BufferedWriter(new FileWriter(uploadDataFile));

		// write out the data
		for (int i=0;i<keywords.length;i++){
			if (data.containsKey(keywords[i])){
				out.write(keywords[i]);
				out.newLine();
				out.write((String)(data.get(keywords[i])));
				out.newLine();
			}
		}

		out.close();
		return uploadDataFile;
	}

	private String writeUploadFile(String serialNo,File uploadDataFile,String username) throws Exception{

		File uploadFile=new File(PreferencesInterface.getInstance().getPreference(PreferencesInterface.UPLOAD_DIR),serialNo+"_signoff.upl");

		BufferedWriter out = new BufferedWriter(new FileWriter(uploadFile));
		// The header values are fixed except serial, user, location and date; the run is always
		// marked as passed.
		out.write("%NEWTEST");
		out.newLine();
		out.write("SERIAL NUMBER : "+serialNo);
		out.newLine();
		out.write("TEST MADE BY : "+username);
		out.newLine();
		out.write("LOCATION NAME : "+location);
		out.newLine();
		out.write("Run number : SIGNOFF");
		out.newLine();	
		out.write("TEST DATE : "+DaveUtils.getTodaysDate());
		out.newLine();
		out.write("PASSED : YES");
		out.newLine();
		out.write("PROBLEM : NO");	
		out.newLine();
		out.write("%bmMOD_RData");
		out.newLine();
		out.write("%TEST Rawdata");
		out.newLine();
		// The final line points to the data file and is written without a trailing newline.
		out.write("FILENAME : "+uploadDataFile.getAbsolutePath());
		out.close();

		return uploadFile.getAbsolutePath();
	}

}
