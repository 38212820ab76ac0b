/*
 * Parses the text summary of chip tests line by line into a Test object, which callers read back
 * through getTest and getData. The constructor used picks the parser: getTestData extracts one
 * column of one test type, getTestInfo builds data blocks plus test, DAQ, scan, defect and comment
 * details, and getDefectInfo and getTestStatusInfo pull out a defect count or a pass status. Every
 * parser splits the input on newlines and matches each line against patterns inherited from the
 * implemented interfaces. Many steps use flags set on one line to read the following line as data.
 * All parsers reuse the matcher field and replace testObject.
 */
package SummaryReader;

import DisplayGUI.TestDataInfo;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;

/**
 * Names such as passedPattern, chipNames, fullBypassChipPattern and testParameters are used
 * unqualified and are not declared in this class, so they come from the two implemented
 * interfaces.
 */
public class Reader implements regExpressions, TestDataInfo {

	/**
	 * Shared by every parsing method and reassigned before each match, so a Reader's parsers
	 * cannot run at the same time.
	 */
	Matcher matcher;
	/**
	 * The Test being filled; each parser starts a new one, and a %NewTest line replaces it again
	 * partway through the input.
	 */
	Test testObject;
	Vector testObjects;
	/**
	 * Assigned only by the (String, int, int) constructor; getTestData reads both, while
	 * getTestInfo uses its own local testType.
	 */
	int parameterType, testType;
	/**
	 * Assigned only by the single-argument constructor; getTestInfo looks up every test-name line
	 * in it, so on a Reader built any other way that lookup would throw NullPointerException.
	 */
	Hashtable testMapping;
	
	/**
	 * Reads the data of a single test type.
	 * 
	 * <code>testType</code> selects how the lines are parsed.
	 * 
	 * <code>parameterType</code> selects which column of the data is taken.
	 *  
	 * */
	public Reader(String inputString, int testType, int parameterType){
		// parse the data of the given test type
		this.testType = testType;
		this.parameterType = parameterType;
		// The two fields must be assigned first, because getTestData reads them while parsing.
		getTestData(inputString);
	}
	
	public Reader(String inputString){
		// Get test mapping info
		testMapping = getTestMapping();
		// testMapping is built on the line above because getTestInfo needs it as soon as it meets
		// a test-name line.
		getTestInfo(inputString);
	}
	
	/**
	 * Method to get information about the testObject being read.
	 * <code>defects</code> True if defect information is desired.
	 * <code>testStatus</code> True if status information is desired.
	 */
	public Reader(String inputString, boolean defects, boolean testStatus){
		// When both flags are true, getTestStatusInfo starts a new Test, so the defect count
		// stored by getDefectInfo is not in the Test that getTest returns afterwards; when both
		// are false, testObject stays null and getData or getTest give nothing usable.
		if (defects)
			getDefectInfo(inputString);
		if (testStatus)
			getTestStatusInfo(inputString);
	}
	
	public String getData(int parameter){
		// The parameter goes straight to the current Test, so it should be one of the indices that
		// the chosen parser passed to setData.
		return this.testObject.getData(parameter);
	}
	
	public String getData(){
		// Forwards -1 to the current Test instead of a column index.
		return this.testObject.getData(-1);
	}
	
	public Test getTest(){
		return testObject;
	}
	
	/**
	 * Formulate the testObject data objects from the given test text.
	 * */
	 public void getDefectInfo(String inputString)
	    {
	        // Holds a defect strip count only if one of the two line kinds below is found;
	        // otherwise the Test stays empty.
	        testObject = new Test(); 
	        String[] lines = inputString.split("\\n");
	        String line;
	        
	        for (int a=0; a < lines.length; a++) { 
	            line = lines[a];
	                
	            // Only the first matching line counts: group 2 of a summary line is stored and the
	            // loop stops, so any later summary lines are ignored.
	            matcher = defectSummaryPattern.matcher(line);
	            if (matcher.matches())
	            {
	                testObject.addDefectStripCount(line.substring(matcher.start(2),matcher.end(2)));
	                break;
	            }
	            
	            // A line starting with this text records a count of "0" and also ends the scan.
	            if (line.startsWith("#No defects found")) {
	                testObject.addDefectStripCount("0");
	                break;
	            }
	        }
	    }
	 
	 /**
	  * Formulate the testObject data objects from the given test text.
	  * */
	 public void getTestStatusInfo(String inputString) {
	     
	    // passed and problem stay null until their lines are seen; a status is stored only if both
	    // appear.
	    testObject = new Test();
        String passed = null;
        String problem = null;

        String[] lines = inputString.split("\\n");
        String line;
        
        for (int a=0; a < lines.length; a++) { 
            line = lines[a];
            
            // A passed line is only matched and never checked as a problem line; the early exit
            // test sits in the else branch, so it runs only on lines that are not passed lines.
            matcher = passedPattern.matcher(line);
            if (matcher.matches())
                passed = line.substring(matcher.start(1), matcher.end(1));
            else
            {
                matcher = problemPattern.matcher(line);
                if (matcher.matches())
                    problem = line.substring(matcher.start(1),matcher.end(1));
                
                // Stops once both values are known, so later passed or problem lines do not
                // overwrite them.
                if (problem != null && passed != null)
                    break;
            }
        }

        if(passed != null && problem != null)
        {
            String status;

            // Status codes: passed "YES" with problem "NO" gives "0", passed "YES" with problem
            // "YES" gives "1", and any passed value other than "YES" gives "2" whatever the
            // problem value is.
            status = (passed.equals("YES") ? "0" : "2");
            
            if (status.equals("0") && problem.equals("YES"))
                status ="1";

            testObject.addTestStatus(status);
        }
	 }
	 
	
  /**
	 * Formulate the testObject data objects from the given test text.
	 * */ 
    
	 public void getTestData(String inputString)
	    {
	        // One flag per chip, twelve in all: a flag set on a chip-name line marks the following
	        // line as that chip's data.
	        boolean chipData[] = new boolean[] {false,false,false,false,false,
	        		false,false,false,false,false,false,false};
	        boolean loopData = false;
	        boolean m0 = false;
	        boolean m8 = false;
	        // speedType is -1 until a #TW (0) or #TCAL (1) line; chipComment is -1 until #Comment
	        // (1) or the token header (0); bypassChip holds the chip pair 0 to 5 whose data is on
	        // the next line, or -1.
	        int speedType = -1;
	        int chipComment = -1;
	        int bypassChip = -1;

	        testObject = new Test();
	        String[] lines = inputString.split("\\n");
	        String line;
	        
	        // traverse each line
	        for (int a=0; a < lines.length; a++) { 
	            line = lines[a];
	            // Empty lines are skipped before any flag is updated, so a chip or section marker
	            // still applies to the next non-empty line.
	            if(line.equals("")) continue;  // go to the next line
	            
	            // Found a new test
	            if(line.matches("^%NewTest")) {
	                testObject = new Test();
	                continue;
	            }
	            
	            if(testObject == null) continue;   // no test to fill, continue to next line
	          
	            // Check for spacer string
	            matcher = spacerPattern.matcher(line);
	            // When the spacer pattern matches, only its first group is parsed from here on.
	            if(matcher.matches())
	                line = line.substring(matcher.start(1), matcher.end(1));
	            	            
	            // Test types come from the mapping in getTestMapping, for example 4 for
	            // StrobeDelay and 8 for NO; any other value stores nothing.
	            switch(testType) {
	            
		            case 2:	            
		                // Bypass data is read only after the token header line, and a later
		                // #Comment line turns reading off again.
		                if(line.matches("^#Comment$"))
		                    chipComment = 1;
		                if(line.matches("^#token\\s+r_tkn\\s+token\\s+r_tkn$"))
		                    chipComment = 0;
		                
		                if((chipComment != -1) && (chipComment == 0))
		                { 
		                    if (bypassChip != -1)
		                    {
		                        String fields[] = line.split("\\s+");
		                        // A line without exactly four fields leaves the switch here,
		                        // before bypassChip is reset, so the same chip pair is tried again
		                        // on the next line.
		                        if(fields.length != 4) break;
		                        
		                        int param = -1;
		                        // Maps parameterType onto the first pair of columns: 0 and 2 pick
		                        // fields 0 and 2, while 1 and 3 pick fields 1 and 3.
		                        if (parameterType > 1)
		                            param = parameterType-2;
		                        else
		                            param = parameterType;
		                        
		                        // Each chip pair fills two slots: for pair 2, field param goes to
		                        // index 4 and field param+2 to index 5.
		                        testObject.setData((bypassChip * 2), fields[param]);
		                        testObject.setData((bypassChip * 2 + 1),fields[param+2]);
		                    }
		                    
		                    // Reset on every line that reaches here, so a pair stays selected only
		                    // for the single line that follows its chip pattern.
		                    bypassChip = -1;
		                    // Find which chip pair the following data line belongs to
		                    for(int i = 0; i < 6; i++ )
		                    {
		                        if(line.matches(fullBypassChipPattern[i]))
		                        {
		                            bypassChip = i;
		                            break;
		                        }
		                    }
		                }
		                break;
		        case 3:
		            // m0 and m8 reflect the previous line, so the six numbers on the line after
		            // #M0 go to chips 0 to 5 and those after #M8 to chips 6 to 11.
		            if (m0 || m8) {
		                String fields[] = line.split("\\s+");
		                if(fields.length != 6) break;
		                
		                int chipNo;
		                for (int i = 0; i < fields.length; i++) {
		                    chipNo = 0;
		                    if(m8) chipNo = i + 6;
		                    else chipNo = i;
		                    try {
		                    	// A numeric field becomes 128 minus its value, so "100" becomes
		                    	// "28". A field that does not parse is stored unchanged, because
		                    	// the exception skips the reassignment.
		                    	int value = 128-Integer.parseInt(fields[i]);
		                    	fields[i] = Integer.toString(value);
		                   } catch (Exception exception) {
		                   } 
		                    testObject.setData(chipNo,fields[i]);
		                }
		            }	                
		            
		            // Recomputed after the data step, so each marker affects only the line right
		            // after it; a row with a field count other than six leaves the switch early
		            // and skips this update.
		            m0 = line.startsWith("#M0");
		            m8 = line.startsWith("#M8");
		            break;
		                 
		        case 4:
		            if (m0 || m8) 
		            {
		                String fields[] = line.split("\\s+");
		                if(fields.length != 6) break;
		                
		                int chipNo;
		                for (int i = 0; i < fields.length; i++) 
		                {
		                    chipNo = 0;
		                    if(m8) chipNo = i + 6;
		                    else chipNo = i;
		                    
		                    testObject.setData(chipNo, fields[i]);
		                }
		            }
		            
		            m0 = line.startsWith("#M0");
		            m8 = line.startsWith("#M8");
		            break;
		            
		        case 5:
		        	// Once #LoopB has been seen, loopData stays true for the rest of the input, so
		        	// no chip lines before it are read.
		        	if(!loopData)
		        		loopData = line.startsWith("#LoopB");
		        		
		        	if(loopData){
		                for (int i = 0; i < 12; i++) 
		                {
		                    if(chipData[i]) 
		                    {
		                        String fields[] = line.split("\\s+");
		                        // Takes column parameterType of the line after a chip-name line; a
		                        // line with fewer than parameterType+1 fields throws
		                        // ArrayIndexOutOfBoundsException out of the constructor.
		                        testObject.setData(i, fields[parameterType]);
		                    }
		                    
		                    // Updated after the read, so a chip-name line sets its flag for the
		                    // next line and every other line clears it.
		                    chipData[i] = line.matches(chipNames[i]);
		                }
		            }
		        	else
		        		continue;
		        	break;
		            
		        case 7:
		        	// Response Curve shares the information with the ThreePointGain, look for #LoopB start
		        	if(!loopData)
		        		loopData = line.startsWith("#LoopB");
		        		
		        	if(loopData){
		                for (int i = 0; i < 12; i++) 
		                {
		                    if(chipData[i]) 
		                    {
		                        String fields[] = line.split("\\s+");
		                        testObject.setData(i, fields[parameterType]);
		                    }
		                    
		                    chipData[i] = line.matches(chipNames[i]);
		                }
		            }
		        	else
		        		continue;
		        	break;
                 case 6:
                    // Unlike types 5 and 7, no section marker is needed: chip data is read
                    // anywhere in the input.
                    for (int i = 0; i < 12; i++) {
                        if (chipData[i]) {
                            String[] fields = line.split("\\s+");
                            
                            // Parameter 2 is shown as 128 - value
                            if(parameterType == 2){
                            	try {
                            		// For example a field of "100" is stored as "28"; a field that
                            		// does not parse as an integer is stored unchanged.
                            		int value = 128-Integer.parseInt(fields[parameterType]);
                            		fields[parameterType] = Integer.toString(value);
                            	}catch (Exception exception){
                            	}
                            }
                            testObject.setData(i, fields[parameterType]);
                        }
                        chipData[i] = line.matches(chipNames[i]);
                    }
                    break;

                 case 8:
                	 for (int i = 0; i < 12; i++) {
                         if (chipData[i]) 
                         {
                             String fields[] = line.split("\\s+");
                             
                             // Parameters 1 and 2 are shown in scientific notation
                             if ((parameterType == 1) ||(parameterType == 2))
                			 {
                             	// For example 0.000123 becomes "1.23E-4"; a field that is not a
                             	// number throws NumberFormatException, which is not caught here.
                             	fields[parameterType] = new java.text.DecimalFormat("0.##E0").format(Double.parseDouble(fields[parameterType]));
                             }
                                 
                             testObject.setData(i, fields[parameterType]);
                         }
                         chipData[i] = line.matches(chipNames[i]);
                     }
	                 break;
	                 
                 case 9:
                	 
	                	// The section marker is checked first, so the marker line itself sets
	                	// speedType before the filter below.
	                	if(line.startsWith("#TW"))
	                		speedType = 0;
	                	if(line.startsWith("#TCAL"))
	                		speedType = 1;
	                	
	                	// Only the section chosen by parameterType is kept: 0 keeps #TW data, 1
	                	// keeps #TCAL data, and lines before either marker are skipped because
	                	// speedType is still -1.
	                	if (speedType != parameterType)
	                	 break;
		                if (m0 || m8) {
		                    String fields[] = line.split("\\s+");
		                    if(fields.length != 6) break;

		                    for (int i = 0; i < fields.length; i++) {
		                        // m8 shifts the six values onto chips 6 to 11; otherwise they go
		                        // to chips 0 to 5.
		                        testObject.setData((m8?(i+6):i),fields[i]);
		                    }
		                }
		                m0 = line.startsWith("#M0");
		                m8 = line.startsWith("#M8");
		                break;
		                    
                 case 11:
	                // IV values at 150, 350 and 500
	                matcher = iv150Pattern.matcher(line);
	                if(matcher.matches()) {
	                    // matches() covers the whole line, so start() is 0 and the stored value is
	                    // the line without its first character.
	                    testObject.setData(0,line.substring(matcher.start() + 1, matcher.end()));
	                    break;
	                }
	                
	                matcher = iv350Pattern.matcher(line);
	                if(matcher.matches()) {
	                    testObject.setData(1,line.substring(matcher.start() + 1, matcher.end()));
	                    break;
	                }
	                matcher = iv500Pattern.matcher(line);
	                if(matcher.matches()) {
	                    testObject.setData(2,line.substring(matcher.start() + 1, matcher.end()));
	                    break;
	                }
	                // Next check for temperature
	                matcher = temperaturePattern.matcher(line);
	                if(matcher.matches()) {
	                    testObject.setData(3,line.substring(matcher.start()+1, matcher.end()));
	                    break;
	                }
                    // Lines matching none of the four patterns are ignored.
                    break;
                    
                 default:
                	 break;
	            }// switch 
	        } // traversing lines

	    } // getTestData

	 public void getTestInfo(String inputString)
	    {
	        // Same per-line state as in getTestData, plus flags that mark the next line as the DAQ
	        // version, time, host, scan type, point count, scan points or a comment.
	        boolean chipData[] = new boolean[] {false,false,false,false,false,
	        		false,false,false,false,false,false,false};
	        boolean m0 = false;
	        boolean m8 = false;
	        boolean versionLine = false;
	        boolean timeLine = false;
	        boolean hostLine = false;
	        boolean scanTypeLine = false;
	        boolean scanPointsTaken = false;
	        boolean scanPointsLine = false;
	        boolean commentsLine = false;
	        // Next free index for scan points, advanced across the lines that follow #POINTS.
	        int scanIndex = 0;
	        int speedType = -1;
	        int chipComment = -1;
	        int bypassChip = -1;
	        
	        
	        testObject = new Test();
	        // Starts as a one-column placeholder with an empty title; a test-name line for a known
	        // type replaces it, and whatever block is current at the end is added to the Test.
	        DataBlock dataBlock = new DataBlock("",1);
	        DAQInfo daqInfo = new DAQInfo();
	        TestInfo testInfo = new TestInfo();
	        ScanInfo scanInfo = new ScanInfo();
	        DefectInfo defectInfo = new DefectInfo();
	        // 999 selects the default branches, so nothing is parsed into the data block until a
	        // test-name line names a test found in testMapping.
	        int testType = 999;
	        
	        String[] lines = inputString.split("\\n");
	        String line;
	        
	        // traverse each line
	        for (int a=0; a < lines.length; a++) { 
	            line = lines[a];
	            if(line.equals("")) continue;  // go to the next line
	            
	            // Found a new test
	            if(line.matches("^%NewTest")){
	                testObject = new Test();
	                continue;
	            }
	            
	            if(testObject == null) continue;   // no test to fill, continue to next line
	            
	            // The header checks below each end with continue, so a header line is never
	            // treated as test data or as a marker.
	            matcher = serialNoPattern.matcher(line);
	            if(matcher.matches()) {
	                String result = line.substring(matcher.start(1), matcher.end(1));
	                testObject.setSerialNo(result);
	                continue;
	            }

	            matcher = runPattern.matcher(line);
	            if(matcher.matches()) {
	                // The run number may also carry a scan number
	                String result = line.substring(matcher.start(1), matcher.end(1));
	                
	                // When the run field also contains a scan number, group 1 is the run and group
	                // 2 the scan; otherwise the whole field is the run and the scan is "None".
	                matcher = scanNoPattern.matcher(result);
	                if(matcher.matches()) {
	                    testInfo.setRunNo(result.substring(matcher.start(1), matcher.end(1)));
	                    testInfo.setScanNo(result.substring(matcher.start(2), matcher.end(2)));
	                } else {
	                    testInfo.setRunNo(result);
	                    testInfo.setScanNo("None");
	                }
	                continue;
	            }

	            matcher = testDatePattern.matcher(line);
	            if(matcher.matches()) {
	                daqInfo.setDate(line.substring(matcher.start(1), matcher.end(1)));
	                continue;
	            }

	            matcher = passedPattern.matcher(line);
	            if(matcher.matches()) {
	                testInfo.setPassed(line.substring(matcher.start(1), matcher.end(1)));
	                continue;
	            }

	            matcher = problemPattern.matcher(line);
	            if(matcher.matches()) {
	                testInfo.setProblem(line.substring(matcher.start(1), matcher.end(1)));
	                continue;
	            }
	            
	            // The name is the line without its first character; a name missing from
	            // testMapping keeps the previous testType and still falls into the switch below.
	            matcher = testregex.matcher(line);
	            if(matcher.matches())
	            {
	                String result = line.substring(matcher.start() + 1, matcher.end());
	                testInfo.setName(result);	                
	                if (testMapping.containsKey(result))
	                	testType = ((Integer) (testMapping.get(result))).intValue();
	                
	                // Initialize the dataBlocks with labels based on test type
	                switch(testType) {
	                case 2:
	                	// Column labels come from testParameters skipping its first two entries,
	                	// so an entry with five names gives a block of three columns labelled by
	                	// entries 2 to 4.
	                	dataBlock = new DataBlock("FullBypass Data",testParameters[testType].length-2);
	                	for (int i = 2; i < testParameters[testType].length ; i++) {
	                		dataBlock.add(i-2,testParameters[testType][i]);
	                	}
	                    break;
	                case 3:
	                	// Types 3 and 4 use a single column, which the parsing below fills with
	                	// column 0 for every chip.
	                	dataBlock = new DataBlock("Number of Good Channels",1);
	                    dataBlock.add(0,"#Channels");
	                    break;
	                case 4:                	
	                	dataBlock = new DataBlock("Optimum Strobe Delays",1);
	                    dataBlock.add(0,"Delay");
	                    break;
	                case 6:
	                	dataBlock = new DataBlock("Trim Data",testParameters[testType].length-2);
	                	for (int i = 2; i < testParameters[testType].length ; i++) {
	                		dataBlock.add(i-2,testParameters[testType][i]);
	                	}
	                    break;
	                case 8:
	                	dataBlock = new DataBlock("Noise Data",testParameters[testType].length-2);
	                	for (int i = 2; i < testParameters[testType].length ; i++) {
	                		dataBlock.add(i-2,testParameters[testType][i]);
	                	}
	                    break;
	                case 9:
	                	dataBlock = new DataBlock("TimeWalk Data",testParameters[testType].length-2);
	                	for (int i = 2; i < testParameters[testType].length ; i++) {
	                		dataBlock.add(i-2,testParameters[testType][i]);
	                	}
	                    break;
	                default:
	                	break;
                }
	                continue;
	            }// end of testregex
	            	
	            // Check for spacer string
	            matcher = spacerPattern.matcher(line);
	            if(matcher.matches())
	                line = line.substring(matcher.start(1), matcher.end(1));
	            
	            // Parse the logic for the certain test types
	            switch(testType) {
		        case 2:	            
		                if(line.matches("^#Comment$"))
		                    chipComment = 1;
		                if(line.matches("^#token\\s+r_tkn\\s+token\\s+r_tkn$"))
		                    chipComment = 0;
		                
		                // As in getTestData, reading starts after the token header and stops at
		                // #Comment, but here both column pairs are stored for every chip pair.
		                if((chipComment != -1) && (chipComment == 0)){ 
		                    if (bypassChip != -1){
		                        String fields[] = line.split("\\s+");
		                        // Leaving the switch before the reset keeps the chip pair selected
		                        // for the next line.
		                        if(fields.length != 4) break;
		                        
		                        // Column 0 is token (fields 0 and 2), column 1 r_tkn (fields 1 and 3)
		                        for (int param = 0; param < 2; param++) {
		                            dataBlock.add((bypassChip * 2), param, fields[param]);
		                            dataBlock.add((bypassChip * 2 + 1), param, fields[param+2]);
		                        }
		                    }
		                    
		                    bypassChip = -1;
		                    // Find which chip pair the following data line belongs to
		                    for(int i = 0; i < 6; i++ )
		                    {
		                        if(line.matches(fullBypassChipPattern[i]))
		                        {
		                            bypassChip = i;
		                            break;
		                        }
		                    }
		                }
		                break;
		        case 3:
		                if (m0 || m8) {
		                    String fields[] = line.split("\\s+");
		                    if(fields.length != 6) break;
		                    
		                    int chipNo;
		                    for (int i = 0; i < fields.length; i++) {
		                        chipNo = 0;
		                        if(m8) chipNo = i + 6;
		                        else chipNo = i;
		                        // Writes into column 0 of chip chipNo, one value per field, for
		                        // the line right after #M0 or #M8.
		                        dataBlock.add(chipNo,0,fields[i]);
		                    }
		                }
		                
		                m0 = line.startsWith("#M0");
		                m8 = line.startsWith("#M8");
		                break;
		                
		        case 4:
		                if (m0 || m8) {
		                    String fields[] = line.split("\\s+");
		                    if(fields.length != 6) break;
		                    
		                    int chipNo;
		                    for (int i = 0; i < fields.length; i++) {
		                        chipNo = 0;
		                        if(m8) chipNo = i + 6;
		                        else chipNo = i;
		                        
		                        dataBlock.add(chipNo, 0, fields[i]);
		                    }
		                }
		                
		                m0 = line.startsWith("#M0");
		                m8 = line.startsWith("#M8");
		                break;
		            
		        case 5:
		        case 7:
		                // #LoopA and #LoopB replace the data block in turn, and continue skips
		                // every later check for these marker lines.
		                if(line.startsWith("#LoopA")){
		                	// Response Curve and NpTGain combined
		                	dataBlock = new DataBlock("Fit Parameters",4);
			                dataBlock.add(0,"Function");
			                dataBlock.add(1,"P0");
			                dataBlock.add(2,"P1");
			                dataBlock.add(3,"P2");
		                	continue;
		                }
		                
		                // The fit-parameter block is handed to the Test before the NPtGain block
		                // replaces it, so the Test receives both.
		                if(line.startsWith("#LoopB")){
		                	// Was table for response curve, new table for NPTGain Data
		                	if( dataBlock != null)
		                		testObject.add(dataBlock);
		                	dataBlock = new DataBlock("NPtGain Data",testParameters[testType].length-2);
		                	for (int i = 2; i < testParameters[testType].length ; i++){
		                		dataBlock.add(i-2,testParameters[testType][i]);
		                	}

		                		continue;
		                }
		                
		                for (int i = 0; i < 12; i++) 
		                {
		                    if(chipData[i]) 
		                    {
		                        String fields[] = line.split("\\s+");
		                        // Every field of the chip's data line is stored, so column j
		                        // follows the field order of that line.
		                        for(int j = 0; j < fields.length; j++)
		                            dataBlock.add(i,j, fields[j]);
		                    }
		                    
		                    chipData[i] = line.matches(chipNames[i]);
		                }
		            break;
                 case 6:
                    for (int i = 0; i < 12; i++) {
                        if (chipData[i]) {
                            String[] fields = line.split("\\s+");
                            for (int j = 0; j < fields.length; j++) {
                                    // Column 2 is shown as 128 - value
                                    if(j == 2){
                                    	try {
                                    		// Only column 2 is converted, for example "100" to
                                    		// "28"; fields that do not parse as integers are kept
                                    		// as written.
                                    		int value = 128-Integer.parseInt(fields[j]);
                                    		fields[j] = Integer.toString(value);
                                    	}catch (Exception exception){
                                    	}
                                    }
                                    dataBlock.add(i, j, fields[j]);
                            }
                        }
                        chipData[i] = line.matches(chipNames[i]);
                    }
                    break;

                 case 8:
                	for (int i = 0; i < 12; i++) {
                        if (chipData[i]) 
                        {
                            String fields[] = line.split("\\s+");
                            for (int j = 0; j < fields.length; j++) 
                            {
                            	 if ((j == 1) ||(j == 2))
                        		 {
                                    	// Columns 1 and 2 are reformatted, for example 12345
                                    	// becomes "1.23E4"; an unparsable value throws
                                    	// NumberFormatException out of the constructor.
                                    	fields[j] = new java.text.DecimalFormat("0.##E0").format(Double.parseDouble(fields[j]));
                                 }
                                    
                                 dataBlock.add(i, j, fields[j]);
                            }
                        }
                        
                        chipData[i] = line.matches(chipNames[i]);
                    }// loop for chips
	                 break;
	                 
                 case 9:
                		if(line.startsWith("#TW"))
                			speedType = 0;
                		if(line.startsWith("#TCAL"))
                			speedType = 1;
                		
		                // Each section goes into its own column
		                if ((m0 || m8) && speedType != -1) {
		                    String fields[] = line.split("\\s+");
		                    if(fields.length != 6) break;
		
		                    for (int i = 0; i < fields.length; i++) {
		                        // For example, after #TCAL, a row following #M8 fills chips 6 to
		                        // 11 in column 1.
		                        dataBlock.add((m8?(i+6):i),speedType, fields[i]);
		                    }
		                }
		                
		                m0 = line.startsWith("#M0");
		                m8 = line.startsWith("#M8");
		                break;
		                    
                 case 11:
	                // IV values at 150, 350 and 500
	                matcher = iv150Pattern.matcher(line);
	                if(matcher.matches()) {
	                	// The IV and temperature values go straight into the Test, and continue
	                	// skips the later checks so these lines never set any marker flag.
	                	testObject.setData(0,line.substring(matcher.start() + 1, matcher.end()));
	                    continue;
	                }
	                
	                matcher = iv350Pattern.matcher(line);
	                if(matcher.matches()) {
	                	testObject.setData(1,line.substring(matcher.start() + 1, matcher.end()));
	                    continue;
	                }
	                matcher = iv500Pattern.matcher(line);
	                if(matcher.matches()) {
	                	testObject.setData(2,line.substring(matcher.start() + 1, matcher.end()));
	                    continue;
	                }
	                // Next check for temperature
	               matcher = temperaturePattern.matcher(line);
	               if(matcher.matches()) {
	            	   testObject.setData(3,line.substring(matcher.start()+1, matcher.end()));
	                    continue;
	                }
                    break;
   
                    
                 default:
                	 break;
	            }// switch 
	            
	            // Check to see if we are parsing plot data
	            if (scanPointsLine) {
	                // A line starting with % or # ends the scan points
	                if(line.startsWith("%") || line.startsWith("#")){
	                    scanPointsLine = false;
	                    continue;
	                }
	                try {
	                    String[] fields = line.split("\\s+");
	                    for(int i = 0; i < fields.length; i++)
	                        scanInfo.setScanPoint(scanIndex+i,fields[i]);
	                    // For example the lines "1 2 3" and "4 5" fill scan points 0 to 4; if
	                    // setScanPoint throws, the line falls through to the checks below.
	                    scanIndex+=fields.length;
	                    continue;
	                }
	                catch(Exception exception) { 
	                }
	            }// if PointsLine
  
	            // A defect is added to the Test only when its last-channel line arrives, so a name
	            // or first channel without a later last channel is never stored.
	            matcher = defectNamePattern.matcher(line);
	            if(matcher.matches()) {
	                defectInfo = new DefectInfo();
	                defectInfo.setName(line.substring(matcher.start(1), matcher.end(1)));
	                continue;
	            }
	            
	            matcher = defectNameDefect0.matcher(line);
	            if(matcher.matches()) {
	                defectInfo.setFirstChannel(line.substring(matcher.start(1), matcher.end(1)));
	                continue;
	            }
	            
	            matcher = defectNameDefect1.matcher(line);
	            if(matcher.matches()) {
	                defectInfo.setLastChannel(line.substring(matcher.start(1), matcher.end(1)));
	                testObject.add(defectInfo);
	                continue;
	            }	            
	            
	            // Only the line right after %Comment is tested, and only its first group is kept
	            // as a comment.
	            if(commentsLine) {
	                matcher = commentsPattern.matcher(line);
	                if(matcher.matches())
	                	testObject.addComment(line.substring(matcher.start(1), matcher.end(1)));
	            }
	            
	            // Each flag below was set by the previous line and is cleared once used, so a
	            // marker line such as #TIME takes the next line as its value, with quotes removed
	            // for time and host.
	            if(versionLine) {
	            	daqInfo.setVersion(line);
	            	versionLine = false;
	            }
	            
	            if(timeLine) {
	            	daqInfo.setTime(line.replaceAll("\"",""));
	                timeLine = false;
	            }
	            
	            if(hostLine) {
	            	daqInfo.setHost(line.replaceAll("\"",""));
	                hostLine = false;
	            }
	            
	            if(scanTypeLine) {
	            	scanInfo.setType(line);
	                scanTypeLine = false;
	            }
	            
	            if(scanPointsTaken) {
	            	scanInfo.setPoints(line);
	                scanPointsTaken = false;
	            }
	            
	            // Check conditions to indicate where various data might be here
                versionLine = line.matches("^[\\s#]?VERSION.*");
                timeLine = line.matches("^#TIME$");
                hostLine = line.matches("^#HOST$");
                scanTypeLine = line.matches("^#POINT_TYPE$");
                scanPointsTaken = line.matches("^#N_POINTS$");
                scanPointsLine = line.matches("^#POINTS$");
                commentsLine = line.matches("^%Comment$");
	        }

	        // These helpers are created once and added only after the loop, so they go into the
	        // Test that is current at the end, after any %NewTest line.
	        testObject.add(dataBlock);
	        testObject.add(testInfo);
	        testObject.add(daqInfo);
	        testObject.add(scanInfo);
	    }
	 
	 /**
	  * Maps test names to test types.
	  */
	 private Hashtable getTestMapping() {

	        // Keys are the test names read from the test-name line; the numbers are the testType
	        // values that both parsers switch on.
	        Hashtable tests = new Hashtable();
	        tests.put("StrobeDelay", new Integer(4));
	        tests.put("ThreePointGain", new Integer(5));
	        tests.put("ResponseCurve", new Integer(7));
	        tests.put("PipelineTest", new Integer(3));
	        tests.put("NO", new Integer(8)); //NO = Noise Occupancy
	        tests.put("Trim", new Integer(6));
	        tests.put("DetModIV", new Integer(11));
	        tests.put("FullBypass", new Integer(2));
	        tests.put("TimeWalk", new Integer(9));
	        return tests;
	    }
}
