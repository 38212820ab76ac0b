package DisplayGUI;

/**
 * The display parameters of each test type, indexed by the test index that Reader, SCTDBInfo and
 * ColorScalePane share. Entries 0 and 1 of each row are the test status and the number of defective
 * channels; entry p >= 2 is data column p-2.
 */
public interface TestDataInfo {

    /**
     * The row index is the test index, and a row's length bounds the valid parameter index. In row
     * 6, "Trimmed Channels" is data column 2, which SCTDBDataInterface shows as 128 minus the
     * stored value.
     */
    String[][] testParameters = {
        {"Test Status", "Defects"},                                          // 0 HardReset
        {"Test Status", "Defects"},                                          // 1 Redundancy
        {"Test Status", "Defects", "Token", "R-Token"},                      // 2 FullBypass
        {"Test Status", "Defects", "Defective Pipelines"},                   // 3 PipelineTest
        {"Test Status", "Defects", "Strobe Delay"},                          // 4 StrobeDelay
        {"Test Status", "Defects", "VT50", "VT50 rms", "Gain", "Gain rms",   // 5 ThreePointGain
         "Offset", "Offset rms", "Output Noise", "Input Noise", "Input Noise rms"},
        {"Test Status", "Defects", "Trim Range", "Target", "Trimmed Channels", // 6 Trim
         "VT50", "VT50 rms", "Trim Offset", "Trim Offset rms", "Trim Step", "Trim Step rms"},
        {"Test Status", "Defects", "VT50", "VT50 rms", "Gain", "Gain rms",   // 7 ResponseCurve
         "Offset", "Offset rms", "Output Noise", "Input Noise", "Input Noise rms"},
        {"Test Status", "Defects", "Offset", "Occupancy", "Occupancy rms",   // 8 NO
         "Noise (ENC)"},
        {"Test Status", "Defects", "TimeWalk", "TCal"},                      // 9 TimeWalk
        {"Test Status", "Defects"},                                          // 10 LongTerm
        {"Test Status", "Defects", "I @ 150V", "I @ 350V"},                  // 11 DetModIV
        {"Test Status", "Defects"}                                           // 12 DoubleTriggerNoise
    };

    /** Mouse options of the test data and SCTDB data modes. */
    String[] chipOptions = {"Test Report", "Module Summary Report"};
}
