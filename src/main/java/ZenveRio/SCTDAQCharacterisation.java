/*
 * Holds one characterisation run's location, date, temperature and temperature difference, plus
 * four defect counts filled in after construction.
 */
package ZenveRio;

import java.util.Vector;

public class SCTDAQCharacterisation{

	String location,date;
	Vector failedTests;
	double temperature,deltaT;
	/**
	 * Each slot stays -1 until setDefects fills it; indexes outside 0-3 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	int nDefects[]={-1,-1,-1,-1};

	public SCTDAQCharacterisation(String location,String date,double temperature,double deltaT) {
		this.date=date;
		this.location=location;
		this.deltaT=deltaT;
		this.temperature=temperature;
		this.failedTests=new Vector();
	}

	public void setDefects(int rowNumber,int noDefects){
		nDefects[rowNumber]=noDefects;
	}

	public int nDefects(int rowNumber){return nDefects[rowNumber];}
	public String getLocation(){return location;}
	public String getDate(){return date;}
	public double getDeltaT(){return deltaT;}
	public double getTemperature(){return temperature;}
	


}
