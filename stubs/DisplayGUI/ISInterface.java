package DisplayGUI;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A plain stand-in for the online information service (IS), which can't be had here. It reads
 * the IS objects from the folder named by the system property is.dir: one sub-folder per server,
 * in the order of the display's parameters ("Raw Data", "Fitted Data", "Analysed Data"), and one
 * file per object, named "scan.serialNo" (the scan, a full stop, the module serial number; the
 * file's content is not read). No folder gives no scans and no objects.
 */
public class ISInterface {

    /** The sub-folder of each server. */
    public static final String[] serverNames = {"RawData", "FittedData", "AnalysedData"};

    private int serverIndex = 0;

    /**
     * Pick the server.
     * @param serverIndex 0 raw data, 1 fitted data, 2 analysed data.
     */
    public void setServerName(int serverIndex) {
        this.serverIndex = serverIndex;
    }

    /**
     * Count the distinct scans on the chosen server.
     * @return The number of scans, 0 when there is no folder.
     */
    public int getNoScans() {
        Hashtable scans = new Hashtable();
        String[] names = listObjects();
        for (int i = 0; i < names.length; i++) {
            int dot = names[i].lastIndexOf('.');
            if (dot > 0) {
                scans.put(names[i].substring(0, dot), names[i]);
            }
        }
        return scans.size();
    }

    /**
     * Get the names of a module's objects on the chosen server.
     * @param serialNo The module serial number.
     * @return The object names, sorted.
     */
    public Vector getObjectNames(String serialNo) {
        Vector objects = new Vector();
        String[] names = listObjects();
        for (int i = 0; i < names.length; i++) {
            if (names[i].endsWith("." + serialNo)) {
                objects.addElement(names[i]);
            }
        }
        return objects;
    }

    /**
     * Count a module's objects on the chosen server.
     * @param serialNo The module serial number.
     * @return The number of objects.
     */
    public int getNoObjects(String serialNo) {
        return getObjectNames(serialNo).size();
    }

    private String[] listObjects() {
        String dir = System.getProperty("is.dir");
        if (dir == null || serverIndex < 0 || serverIndex >= serverNames.length) {
            return new String[0];
        }
        String[] names = new File(dir, serverNames[serverIndex]).list();
        if (names == null) {
            return new String[0];
        }
        java.util.Arrays.sort(names);
        return names;
    }
}
