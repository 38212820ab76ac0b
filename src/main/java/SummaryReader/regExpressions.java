package SummaryReader;

import java.util.regex.Pattern;

/**
 * The patterns of a test summary text. A summary has the header lines of an upload file
 * ("SERIAL NUMBER : 20220040200001", "Run number : 1234-5", "TEST DATE : ...", "PASSED : YES",
 * "PROBLEM : NO"), then "%NewTest" starts the test and a "%<summary name>" line names it. Sections
 * are "%" lines, "#" lines are headers and the data lines sit under them:
 *
 * <pre>
 * %DAQ_INFO            #VERSION, #HOST, #TIME, each with its value on the next line
 * %SCAN_INFO           #POINT_TYPE, #N_POINTS, #POINTS, each with its value(s) on the next line
 * %StrobeDelay         the test data, e.g. "#M0 S1 S2 S3 S4 E5" then six values
 * %Defect              "#Defects : 2 Strips : 4" (or "#No defects found"), then per defect
 *                      "#Name : DEAD", "#First channel : 10", "#Last channel : 12"
 * %Comment             the comment on the next line, in double quotes
 * </pre>
 *
 * Lines of the module IV test hold one key character and the value: "A" the current at 150 V,
 * "B" at 350 V, "C" at 500 V, "T" the temperature, e.g. "A0.52".
 */
public interface regExpressions
{
    /**
     * Exactly 14 digits; blanks around the colon and at the end are allowed.
     */
    Pattern serialNoPattern = Pattern.compile("^SERIAL NUMBER\\s*:\\s*(\\d{14})\\s*$");

    /** Group 1 is the run field, "1234-5" or a run alone. */
    Pattern runPattern = Pattern.compile("^Run number\\s*:\\s*(\\S+)\\s*$");

    /** Matched against the run field: group 1 the run number, group 2 the scan number. */
    Pattern scanNoPattern = Pattern.compile("^(\\d+)-(\\d+)$");

    /**
     * Reluctant group, so trailing blanks stay out of group 1.
     */
    Pattern testDatePattern = Pattern.compile("^TEST DATE\\s*:\\s*(\\S.*?)\\s*$");

    /**
     * Only upper-case YES or NO match; the problem line follows the same rule.
     */
    Pattern passedPattern = Pattern.compile("^PASSED\\s*:\\s*(YES|NO)\\s*$");

    Pattern problemPattern = Pattern.compile("^PROBLEM\\s*:\\s*(YES|NO)\\s*$");

    /**
     * The test name line, "%" and the summary name (letters and digits). The section lines
     * %NewTest, %Defect, %Comment, %DAQ and %Scan are not test names.
     */
    Pattern testregex = Pattern.compile(
        "^%(?!(?i:NewTest|Defect|Comment|DAQ|Scan)$)[A-Za-z][A-Za-z0-9]*$");

    /** Any line: group 1 is its content without the blanks around it. */
    Pattern spacerPattern = Pattern.compile("^\\s*(.*?)\\s*$");

    /** Group 1 the number of defects, group 2 the number of defective strips. */
    Pattern defectSummaryPattern = Pattern.compile(
        "^#Defects\\s*:\\s*(\\d+)\\s+Strips\\s*:\\s*(\\d+)\\s*$");

    /**
     * Unlike the header lines, no blanks are allowed after the value; the same holds for the
     * channel lines.
     */
    Pattern defectNamePattern = Pattern.compile("^#Name\\s*:\\s*(\\S+)$");

    Pattern defectNameDefect0 = Pattern.compile("^#First channel\\s*:\\s*(\\S+)$");

    Pattern defectNameDefect1 = Pattern.compile("^#Last channel\\s*:\\s*(\\S+)$");

    /**
     * The quotes must open and close the line. Greedy, so inner quotes stay in the comment.
     */
    Pattern commentsPattern = Pattern.compile("^\"(.*)\"$");

    /**
     * The key character is followed directly by the number, with no blank. Group 1 is only the
     * exponent, not the value.
     */
    Pattern iv150Pattern = Pattern.compile("^A[-+]?[0-9.]+([eE][-+]?\\d+)?$");

    Pattern iv350Pattern = Pattern.compile("^B[-+]?[0-9.]+([eE][-+]?\\d+)?$");

    Pattern iv500Pattern = Pattern.compile("^C[-+]?[0-9.]+([eE][-+]?\\d+)?$");

    Pattern temperaturePattern = Pattern.compile("^T[-+]?[0-9.]+([eE][-+]?\\d+)?$");

    /** The header line of each chip pair of the full bypass test; the next line is its data. */
    String[] fullBypassChipPattern = {"^#M0-S1$", "^#S2-S3$", "^#S4-E5$",
        "^#M8-S9$", "^#S10-S11$", "^#S12-E13$"};

    /** The header line of each chip; the next line is its data. */
    String[] chipNames = {"^#M0$", "^#S1$", "^#S2$", "^#S3$", "^#S4$", "^#E5$",
        "^#M8$", "^#S9$", "^#S10$", "^#S11$", "^#S12$", "^#E13$"};

    /** The chip row labels, M0 side chips 0-5 then M8 side chips 6-11. */
    String[] chips = {"M0", "S1", "S2", "S3", "S4", "E5",
        "M8", "S9", "S10", "S11", "S12", "E13"};
}
