package ZenveRio;

/**
 * Holds one metrology test of a module: type "XY" or "Z", the survey event and the status as the
 * report shows it.
 */
public class MetrologyTest{

	/**
	 * Stored as given, with no checks; the class has getters only and no setters.
	 */
	String testNo,location,date,event,type,status;

	public MetrologyTest(String testNo,String location,String date,String event,String type,String status) {
		this.testNo=testNo;
		this.location=location;
		this.date=date;
		this.event=event;
		this.type=type;
		this.status=status;
	}

	public String getTestNo(){return testNo;}
	public String getLocation(){return location;}
	public String getDate(){return date;}
	public String getEvent(){return event;}
	public String getType(){return type;}
	public String getStatus(){return status;}

}
