package Preferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

// A singleton class to provide access to the Preferences file
// also known as the guiprefs.dat file

public class PreferencesInterface{

  /**
   * Built eagerly, so the preferences file is read once, when the class is first loaded.
   */
  private static PreferencesInterface instance =
          new PreferencesInterface();

  File preferencesFile = new File(System.getProperty("user.home"), "guiprefs.dat");

  /**
   * keys, titles and values share one index, which is the value of the constants below, and the
   * arrays must stay in the same order.
   */
  private String [] keys = {"INSTITUTE%", "UPLOADDIR%", "PSVIEWER%", "SCRATCHDIR%"};
  private String [] titles = {"SCTDB Upload Institute",
                              "SCTDB Upload Directory",
                              "Postscript file Viewer",
                              "Scratch Disk"};

  private String [] values; // holds the current value of each preference

  public static final int INSTITUTE = 0;
  public static final int UPLOAD_DIR = 1;
  public static final int PSVIEWER = 2;
  public static final int SCRATCH_DIR = 3;

  private PreferencesInterface(){
    Refresh();
  }

  public static PreferencesInterface getInstance(){
    return instance;
  }

  public void Refresh(){  // reload the preferences from the file
    // Every value starts as "Not defined", so keys that are missing from the file keep that
    // marker.
    values = new String [keys.length];
    for (int i=0; i< values.length; i++){
      values[i] = new String("Not defined");
    }
    readpreferencesFile();
    // setPreference writes the file, so a default filled in here is saved straight away.
    if(values[SCRATCH_DIR].equals("Not defined")){ // scratch directory defaults to user home
      setPreference(SCRATCH_DIR, System.getProperty("user.home"));
    }
    if(values[UPLOAD_DIR].equals("Not defined")){ // upload directory defaults to user home
      setPreference(UPLOAD_DIR, System.getProperty("user.home"));
    }
  }

  public String getPreference(int which){
    return values[which];
  }

  public String getDescription(int which){
    return titles[which];
  }

  public void setPreference(int which, String value){
    values[which] = value;
    writepreferencesFile();
  }

  public int getNoPreferences(){
    return keys.length;
  }

  // Reads the preferences lines from the guiprefs.dat file
  public void readpreferencesFile(){
    String fileLine;
    int i;
    BufferedReader in = null;

    try{
      // check that preferences file exists
      if(!preferencesFile.exists()){
        return;
      }
      in = new BufferedReader(new FileReader(preferencesFile));
      do{
        fileLine = in.readLine();
        if(fileLine != null){
          for(i=0; i<keys.length; i++){
            // A key may appear anywhere in the line, but the value is always taken from just after
            // the key length, so keys are expected at the start of the line.
            if(fileLine.indexOf(keys[i]) != -1){
              // For the line "PSVIEWER%/usr/bin/gv" this stores "/usr/bin/gv".
              values[i]=fileLine.substring(keys[i].length());
              break;
            }
          }
        }
      }while(fileLine != null);
      in.close();
    }
    catch (Exception error){
      try{ if(in != null) in.close(); }catch(Exception closeError){}
      System.out.println("Failed to read Preferences file " + preferencesFile.toString()
                         + " properly. It appears to be corrupted!.");
    }
  } // end readpreferencesFile


  // writes the Preferences to the preferences file
  // the preferences are first written to {HOME}/temp.dat
  public void writepreferencesFile(){
    BufferedWriter out = null;
    boolean ok;

    // The new contents go to a temporary file first, so a failed write leaves the old preferences
    // file in place.
    File tempFile = new File(System.getProperty("user.home"),"temp.dat");

    try{
      out = new BufferedWriter(new FileWriter(tempFile));
      for(int i=0; i<keys.length; i++){
        out.write(keys[i]+values[i]);
        out.newLine();
      }
      out.close();
      // delete the existing preferences file
      ok = true;
      if(preferencesFile.exists()){
        // The old file is removed before the rename because renameTo may fail if the target
        // already exists.
        ok = preferencesFile.delete();
      }
      //prefs file deleted OK, rename the temporary file to the new one.
      if(ok){ // create new preferences file
        tempFile.renameTo(preferencesFile);
        // If the rename failed, temp.dat is kept as the only copy of the new values.
        if(preferencesFile.exists()){
          tempFile.delete();       // delete temporary preferences file
        }
        else{
          System.out.println("Preferences file lost!! Backup is at " + tempFile.toString());
        }
      }
    }
    catch (Exception error){
      try{ if(out != null) out.close(); }catch(Exception closeError){}
      System.out.println("Cant update preferences file");
    }
  } // end function


}
