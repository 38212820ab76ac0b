package ZenveRio;

/**
 * Holds one module IV test: its temperature corrected currents at 150V, 350V and, when added,
 * 500V, and the link to its plot.
 */
public class ModuleIV{

	String serialNo,date,status,temperature,location,testNo;
	/**
	 * Always set by the constructor; the 500V current and the link are optional.
	 */
	double i150,i350;
	/**
	 * Stays 0 until add500VData is called; the report shows 0 as no value.
	 */
	double i500=0.;
	/**
	 * Stays null until addLink is called; the report shows null as no plot.
	 */
	String link;

	public ModuleIV(String serialNo,String date,String status,String temperature,String location,
			String testNo,double i150,double i350) {
		this.serialNo=serialNo;
		this.date=date;
		this.status=status;
		this.temperature=temperature;
		this.location=location;
		this.testNo=testNo;
		this.i150=i150;
		this.i350=i350;
	}

	/**
	 * A measured 0 here cannot be told apart from never adding a value.
	 */
	public void add500VData(double i500){this.i500=i500;}
	public void addLink(String link){this.link=link;}
	public String getTemperature(){return temperature;}
	public String getLocation(){return location;}
	public String getDate(){return date;}
	public double geti150(){return i150;}
	public double geti350(){return i350;}
	public double geti500(){return i500;}
	public String getLink(){return link;}

}
