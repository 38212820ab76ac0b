package ZenveRio;

/**
 * Names of the SCTDB tests, tables and columns. The SCTDAQ arrays are indexed by the test index
 * that Reader and DisplayGUI.TestDataInfo use.
 */
public interface SCTDBInfo {

    /** SCTDB test names (tests.test_name). */
    String[] sctdaqDBTestNames = {"HybHardReset", "HybRedundancy", "HybFullBypass", "HybPipeline",
        "HybDelay", "Hyb3PGain", "HybTrim", "HybRC", "HybNoise", "HybTW", "HybLongTerm",
        "DetModIV", "HybDoubleTrigNoise"};

    /** The names the test summaries give the same tests. */
    String[] sctdaqNormalTestNames = {"HardReset", "Redundancy", "FullBypass", "PipelineTest",
        "StrobeDelay", "ThreePointGain", "Trim", "ResponseCurve", "NO", "TimeWalk", "LongTerm",
        "DetModIV", "DoubleTriggerNoise"};

    /** The table holding each test's data; "" where the test keeps none. */
    String[] sctdaqDBTableNames = {"sct_tsthybhardreset", "", "sct_tsthybfullbypass",
        "sct_tsthybpipe", "sct_tsthybdelay", "sct_tsthybrc", "sct_tsthybtrim", "sct_tsthybrc",
        "sct_tsthybnoise", "sct_tsthybtw", "sct_tsthyblongterm", "tstdetivs", ""};

    /** Per-chip column suffixes of each test's table (module columns for DetModIV). */
    String[][] DBChipParameterNames = {
        {},
        {},
        {"TOKEN", "R_TKN"},
        {"DEF_PIPE"},
        {"DELAY"},
        {"RC_MN_VT50", "RC_RMS_VT50", "RC_MN_GAIN", "RC_RMS_GAIN", "RC_MN_OFFSET",
         "RC_RMS_OFFSET", "RC_MN_OUTNSE", "RC_MN_ENC", "RC_RMS_ENC"},
        {"TR_RANGE", "TR_TARGET", "TR_NTRIM", "TR_VT50", "TR_RMS_VT50", "TR_OFFSET",
         "TR_RMS_OFFSET", "TR_STEP", "TR_RMS_STEP"},
        {"RC_MN_VT50", "RC_RMS_VT50", "RC_MN_GAIN", "RC_RMS_GAIN", "RC_MN_OFFSET",
         "RC_RMS_OFFSET", "RC_MN_OUTNSE", "RC_MN_ENC", "RC_RMS_ENC"},
        {"NO_OFFSET", "NO_MN_OCC", "NO_RMS_OCC", "NO_NSE"},
        {"TW", "TCAL"},
        {},
        {"I_LEAK_150", "I_LEAK_350"},
        {}
    };

    /** Report names of the same parameters. */
    String[][] fullTestParameterNames = {
        {},
        {},
        {"Token", "R-Token"},
        {"Defective Pipelines"},
        {"Strobe Delay"},
        {"VT50 (mV)", "VT50 rms (mV)", "Gain (mV/fC)", "Gain rms (mV/fC)", "Offset (mV)",
         "Offset rms (mV)", "Output Noise (mV)", "Input Noise (ENC)", "Input Noise rms (ENC)"},
        {"Trim Range", "Target (mV)", "Trimmed Channels", "VT50 (mV)", "VT50 rms (mV)",
         "Trim Offset", "Trim Offset rms", "Trim Step (mV)", "Trim Step rms (mV)"},
        {"VT50 (mV)", "VT50 rms (mV)", "Gain (mV/fC)", "Gain rms (mV/fC)", "Offset (mV)",
         "Offset rms (mV)", "Output Noise (mV)", "Input Noise (ENC)", "Input Noise rms (ENC)"},
        {"Offset (mV)", "Occupancy", "Occupancy rms", "Noise (ENC)"},
        {"TimeWalk (ns)", "TCal"},
        {},
        {"I @ 150V", "I @ 350V"},
        {}
    };

    /** Column prefixes of the 12 chips; the last character separates them from the parameter. */
    String[] chipDBnames = {"M0_", "S1_", "S2_", "S3_", "S4_", "E5_",
        "M8_", "S9_", "S10_", "S11_", "S12_", "E13_"};

    /** The parts of a module, in the order ModuleInfo.fillSNHash finds their serial numbers. */
    String[] moduleParts = {"Module", "Hybrid", "Hybrid Substrate", "Sensor Baseboard", "Baseboard"};

    /** The data sheet test of each module part. */
    String[] dataSheetTestDBNames = {"bmMOD_DataSheet", "bmHYB_DataSheet", "bmHSUB_DataSheet",
        "bmSB_DataSheet", "bmBB_DataSheet"};
}
