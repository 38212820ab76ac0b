package guiUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>Title: DaveUtils</p>
 *
 * <p>Description: Static helpers shared by the report, upload and table code.</p>
 *
 */

public class DaveUtils {
    /**
     * Today's date as yyyy-mm-dd, the form the database takes for a test date.
     */
    public static String getTodaysDate() {
        // A new formatter on each call, as SimpleDateFormat is not thread-safe; "MM" is the month
        // ("mm" would be minutes), in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Returns the yyyy-mm-dd part of a date or timestamp as the JDBC driver gives it, e.g.
     * "2004-03-15" or "2004-03-15 10:22:01.0" both give "2004-03-15". A null value stays null.
     */
    public static String extractDate(String dbValue) {
        if (dbValue == null)
            return null;
        String theDate = dbValue.trim();
        // Trimming first keeps a leading blank from cutting the date to "". A value with no blank
        // is returned whole.
        int space = theDate.indexOf(' ');
        if (space >= 0)
            theDate = theDate.substring(0, space);
        return theDate;
    }

    /**
     * Start of a report page, up to and including the body tag.
     */
    public static String getHTMLHeader(String title) {
        return "<html>\n<head>\n<title>" + title + "</title>\n</head>\n<body>\n";
    }

    /**
     * End of a report page opened by getHTMLHeader.
     */
    public static String getHTMLFooter() {
        return "\n</body>\n</html>\n";
    }

    /**
     * Scales a silicon leakage current measured at temperatureC (Celsius) to 20 C:
     * I(Tref) = I(T) * (Tref/T)^2 * exp(-Eg/2k * (1/Tref - 1/T)), temperatures in Kelvin.
     */
    public static double getCorrectedCurrent(double current, double temperatureC) {
        double bandGap = 1.12;        // eV, silicon
        double boltzmann = 8.617e-5;  // eV/K
        // temperatureC must be above -273.15; at exactly that value t is 0 and the factor is
        // infinite.
        double t = temperatureC + 273.15;
        double tRef = 20.0 + 273.15;
        // The factor is 1 at 20 C. At 25 C: (293.15/298.15)^2 = 0.967, exp(-6498.8 * 5.72e-5) =
        // 0.690, so the current is scaled by about 0.667.
        double factor = (tRef / t) * (tRef / t)
                * Math.exp(-bandGap / (2.0 * boltzmann) * (1.0 / tRef - 1.0 / t));
        return current * factor;
    }

    /**
     * Writes the column names and then every row of the table, tab separated, one line each.
     */
    public static void writeTXT(File theFile, myTableAdapter theTable) {
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(theFile));
            // The column count is read once, so every line has the same number of tabs; a null
            // cell is written as an empty field.
            int columns = theTable.getColumnCount();
            for (int c = 0; c < columns; c++) {
                if (c > 0) out.write("\t");
                out.write(theTable.getColumnName(c));
            }
            out.newLine();
            for (int r = 0; r < theTable.getRowCount(); r++) {
                for (int c = 0; c < columns; c++) {
                    if (c > 0) out.write("\t");
                    Object value = theTable.getValueAt(r, c);
                    if (value != null) out.write(value.toString());
                }
                out.newLine();
            }
            out.close();
        } catch (IOException e) {
            // The caller gets no exception; a failed write is only reported on standard output.
            System.out.println("Error writing " + theFile.getAbsolutePath() + ": " + e.toString());
        }
    }

    /**
     * Copies a file, replacing the target if it exists.
     */
    public static void copyFile(String from, String to) throws IOException {
        // Without REPLACE_EXISTING an existing target would throw FileAlreadyExistsException; a
        // missing source still throws an IOException.
        Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
    }
}
