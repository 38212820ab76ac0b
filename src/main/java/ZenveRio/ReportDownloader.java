/*
 * Builds one report, chosen by reportType, on a minimum-priority background thread and hands it to
 * a viewer. One constructor takes a string and int pair, the other a device list. run switches on
 * the HTMLViewer constants and either assembles HTML from HTMLReportUtilities sections between a
 * DaveUtils header and footer, or fetches postscript or raw data through GeneralUtilities. Callers
 * can ask isOkToStart before start() whether another thread named "SCTDB_DOWNLOAD" is still alive.
 */
package ZenveRio;

import guiUtilities.DaveUtils;
import guiUtilities.HTMLViewer;
import guiUtilities.RawDataViewer;

import java.net.URL;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ReportDownloader extends Thread {
	
	/**
	 * reportType must be one of the HTMLViewer constants handled in run; any other value makes run
	 * do nothing.
	 */
	int reportType;
	/**
	 * Its meaning depends on reportType: a module serial, a "__"-separated key, a test number or a
	 * URL. parameter2 is read only by the SCTDAQTESTDATA branch.
	 */
	String parameter1;
	int parameter2;
	/**
	 * Set only by the second constructor and read only by the SENSORTESTDATA branch.
	 */
	Vector deviceList;
	boolean alreadyRunning=false;
	private final String thisThreadName="SCTDB_DOWNLOAD";

	/**
	 * The fixed thread name is what isOkToStart searches for.
	 */
	public ReportDownloader(int reportType,String parameter1,int parameter2) {
		super("SCTDB_DOWNLOAD");
		this.reportType=reportType;
		this.parameter1=parameter1;
		this.parameter2=parameter2;
		this.setPriority(Thread.MIN_PRIORITY);
	}

	public ReportDownloader(int reportType,Vector deviceList) {
		super("SCTDB_DOWNLOAD");
		this.reportType=reportType;
		this.deviceList=deviceList;
		this.setPriority(Thread.MIN_PRIORITY);
	}

	/**
	 * Snapshots the threads of the current group into an array sized by activeCount. It returns
	 * false at the first live thread carrying the download name. An instance not yet started is
	 * not alive, so only a download already running blocks a new one.
	 */
	public boolean isOkToStart(){
		// check we are not already running
		Thread[] threads=new Thread[Thread.activeCount()];
		int i=Thread.enumerate(threads);
		// Loops over the whole array and skips the null slots that enumerate left unfilled.
		for (i=0;i<threads.length;i++){
			if (threads[i]!=null){
				if (threads[i].getName().equals("SCTDB_DOWNLOAD")){
					if (threads[i].isAlive()){
						System.out.println("***A download from SCTDB is already in progress. Please wait...");
						return(false);
					}
				}
			}
		}// for
		return(true);
	}
	// end isOkToStart() method


	public void run(){

		StringBuffer html=new StringBuffer();
		String htmlTitle;
		switch (reportType) {  

		case HTMLViewer.MODULESUMMARY: // module summary report
			String html2=HTMLReportUtilities.getModuleReport(parameter1);
			// A null report means there is nothing to show, so no viewer window opens.
			if (html2==null){return;}
			HTMLViewer.getInstance().show(html2,"Summary Report for Module "+parameter1);
			break;

		case HTMLViewer.SCTDAQTESTLIST: // SCTDAQ characterisation

			// construct a title for the html page
			String [] f=parameter1.split("__");
			// parameter1 must hold at least four "__"-separated fields: "A__B__C__D" gives "D
			// SCTDAQ Tests of A at B on C". With fewer fields, indexing f throws before the try
			// block is reached.
			htmlTitle = f[3] + " SCTDAQ Tests of " 
			+ f[0] + " at " + f[1] +" on " + f[2];

			// now do the look up in the database
			// get the module info.
			try {
				html.append(DaveUtils.getHTMLHeader(htmlTitle));
				html.append(HTMLReportUtilities.getHTMLModuleSummaryData(parameter1));
				html.append(DaveUtils.getHTMLFooter());
				HTMLViewer.getInstance().show(html.toString(),htmlTitle);
			}catch (Exception e) {System.out.println("Exception writing html report: "+e.toString());
			}
			break;

		case HTMLViewer.SENSORTESTDATA: // sensor report
			// An empty list returns without a report; every element is expected to be a String.
			if (deviceList.size()<1){return;} // safety net on numbers of sensors selected
			// Joins the devices for the titles, so ["A","B"] becomes "A,B".
			StringBuffer devices=new StringBuffer((String)deviceList.elementAt(0));
			for (int i=1;i<deviceList.size();i++){
				devices.append(","+deviceList.elementAt(i));
			}
			try {
				html.append(DaveUtils.getHTMLHeader("Test Report for Sensor(s) " + devices.toString()));
				// The sections are appended in this order, which is their order on the page.
				html.append(HTMLReportUtilities.getSensorMfrHTMLTable(deviceList));
				html.append(HTMLReportUtilities.getSensorIVHTMLTable(deviceList));
				html.append(HTMLReportUtilities.getSensorDepletionHTMLTable(deviceList));
				html.append(HTMLReportUtilities.getSensorDefectHTMLTable(deviceList));
				html.append(HTMLReportUtilities.getSensorVisualTestHTMLTable(deviceList));

				html.append(DaveUtils.getHTMLFooter());
				HTMLViewer.getInstance().show(html.toString(),"Sensor Test Report for " + devices.toString());
			}catch (Exception e) {System.out.println("ERROR: Exception writing sensor test report: "+e.toString());
			}
			break;


		case HTMLViewer.SCTDAQTESTDATA: // SCTDAQ test report
			String testNo=parameter1;
			try {
				// A null title means the test has no database data, so a dialog is shown instead
				// of the viewer. Otherwise the title string also serves as the opening body text.
				htmlTitle = HTMLReportUtilities.getHTMLTestInfo(parameter1);
				if (htmlTitle==null){
					JOptionPane.showMessageDialog(null,"No SCTDB data for this test number","No Data",JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				html.append(DaveUtils.getHTMLHeader(htmlTitle));
				html.append((htmlTitle));
				html.append(HTMLReportUtilities.getHTMLCommentsTable(testNo));
				html.append(HTMLReportUtilities.getHTMLDAQTable(testNo));
				html.append(HTMLReportUtilities.getHTMLDCSTable(testNo));
				html.append(HTMLReportUtilities.getHTMLScanTable(testNo));
				// This is the only place parameter2 is used.
				html.append(HTMLReportUtilities.getSCTDAQHTMLTestData(parameter1,parameter2));
				html.append(HTMLReportUtilities.getHTMLDefectTable(testNo));
				html.append(HTMLReportUtilities.getHTMLPlotTable(testNo));
				html.append(DaveUtils.getHTMLFooter());
				HTMLViewer.getInstance().show(html.toString(),(htmlTitle));
			}catch (Exception e) {System.out.println("Exception writing html report: "+e.toString());
			}
			break;


		case HTMLViewer.URLTOPOSTSCRIPT: // postscript download
			try {
				// A malformed URL throws here and is caught and printed like a failed download.
				URL url=new URL(parameter1);
				GeneralUtilities.downloadPSFile(null,url);
			}catch (Exception e) {System.out.println("ERROR: Exception downloading/displaying postscript: "+e.toString());
			}
			break;

		case HTMLViewer.RAWDATA: // raw data display
			try {

				// The window title is looked up only when raw data came back; an empty result
				// shows nothing.
				Vector rawData=GeneralUtilities.getRawData(parameter1);
				// we get the test info so we can build the window title
				if (rawData.size()>0){
					htmlTitle=HTMLReportUtilities.getHTMLTestInfo(parameter1);
					RawDataViewer.getInstance().showNewData(rawData, "Raw Data for "+htmlTitle);
				}
			}catch (Exception e) {System.out.println("ERROR: Exception downloading raw data: "+e.toString());
			}
			break;

		}


	}
	// end of run()

}
