-- SCTDB tables read by the ZenveRio package, for PostgreSQL.
-- Serial numbers are BIGINT, test numbers INTEGER, test dates DATE, pass and problem 'YES'/'NO'.
-- Chip columns are named <chip prefix><parameter>, the prefixes and parameters of SCTDBInfo.

CREATE TABLE items (
  ser_no BIGINT PRIMARY KEY,
  ctype VARCHAR(40),
  locn_name VARCHAR(40),
  mfr_ser_no VARCHAR(40)
);

CREATE TABLE assm_items (
  assm_ser_no BIGINT,
  ser_no BIGINT,
  ctype VARCHAR(40),
  posn INTEGER
);

CREATE TABLE locns (
  locn INTEGER,
  locn_name VARCHAR(40),
  username VARCHAR(40)
);

CREATE TABLE persons (
  initls VARCHAR(10),
  locn_name VARCHAR(40)
);

-- Calibration correction factor of each ASIC wafer (lot and wafer, e.g. Z40123-W7)
CREATE TABLE asic_wafers (
  wafer_lot VARCHAR(20) PRIMARY KEY,
  calcorr_factor NUMERIC(5,3)
);

CREATE TABLE tests (
  test_no INTEGER PRIMARY KEY,
  ser_no BIGINT,
  test_name VARCHAR(40),
  test_date DATE,
  locn_name VARCHAR(40),
  test_locn VARCHAR(40),
  run_no VARCHAR(20),
  pass VARCHAR(3),
  problem VARCHAR(3)
);

CREATE TABLE test_rawdata (
  test_no INTEGER,
  filename VARCHAR(200),
  raw_data BYTEA
);

CREATE TABLE test_cmnts (
  test_no INTEGER,
  cmnt_text VARCHAR(2000)
);

CREATE TABLE test_images (
  test_no INTEGER,
  title VARCHAR(200),
  name VARCHAR(200),
  data BYTEA
);

CREATE TABLE web_links (
  test_no INTEGER,
  web_link_desc VARCHAR(200),
  url VARCHAR(400)
);

CREATE TABLE defects (
  test_no INTEGER,
  chan_1st INTEGER,
  chan_last INTEGER,
  defect_name VARCHAR(40)
);

CREATE TABLE tstdetivs (
  test_no INTEGER,
  i_leak_150 REAL,
  i_leak_350 REAL,
  temperature REAL
);

CREATE TABLE tstdetmfrs (
  test_no INTEGER,
  substr_orient VARCHAR(10),
  substr_origin VARCHAR(40),
  thickness REAL,
  i_leak_150 REAL,
  i_leak_350 REAL,
  temperature REAL,
  v_dep REAL
);

CREATE TABLE tstdetopts (
  test_no INTEGER,
  v_dep REAL
);

CREATE TABLE sct_tstbmsurveyxy (
  test_no INTEGER,
  event VARCHAR(40)
);

CREATE TABLE sct_tstbmsurveyz (
  test_no INTEGER,
  event VARCHAR(40)
);

CREATE TABLE sct_tstdcsinfo (
  test_no INTEGER,
  t0 REAL, t1 REAL,
  vdet REAL, idet REAL,
  vcc REAL, icc REAL,
  vdd REAL, idd REAL,
  time_powered REAL
);

CREATE TABLE sct_tstdaqinfo (
  test_no INTEGER,
  host VARCHAR(40),
  version VARCHAR(20),
  dut VARCHAR(20),
  test_time TIME
);

CREATE TABLE sct_tstscaninfo (
  test_no INTEGER,
  point_type VARCHAR(20),
  n_points INTEGER,
  point_0 REAL, point_1 REAL, point_2 REAL, point_3 REAL,
  point_4 REAL, point_5 REAL, point_6 REAL, point_7 REAL,
  point_8 REAL, point_9 REAL, point_10 REAL, point_11 REAL,
  point_12 REAL, point_13 REAL, point_14 REAL, point_15 REAL
);

CREATE TABLE sct_tsthybhardreset (
  test_no INTEGER,
  icc_noconfig REAL, idd_noconfig REAL,
  icc_noclock REAL, idd_noclock REAL
);

CREATE TABLE sct_tsthybfullbypass (
  test_no INTEGER,
  m0_token INTEGER, s1_token INTEGER, s2_token INTEGER, s3_token INTEGER,
  s4_token INTEGER, e5_token INTEGER, m8_token INTEGER, s9_token INTEGER,
  s10_token INTEGER, s11_token INTEGER, s12_token INTEGER, e13_token INTEGER,
  m0_r_tkn INTEGER, s1_r_tkn INTEGER, s2_r_tkn INTEGER, s3_r_tkn INTEGER,
  s4_r_tkn INTEGER, e5_r_tkn INTEGER, m8_r_tkn INTEGER, s9_r_tkn INTEGER,
  s10_r_tkn INTEGER, s11_r_tkn INTEGER, s12_r_tkn INTEGER, e13_r_tkn INTEGER
);

CREATE TABLE sct_tsthybpipe (
  test_no INTEGER,
  m0_def_pipe INTEGER, s1_def_pipe INTEGER, s2_def_pipe INTEGER, s3_def_pipe INTEGER,
  s4_def_pipe INTEGER, e5_def_pipe INTEGER, m8_def_pipe INTEGER, s9_def_pipe INTEGER,
  s10_def_pipe INTEGER, s11_def_pipe INTEGER, s12_def_pipe INTEGER, e13_def_pipe INTEGER
);

CREATE TABLE sct_tsthybdelay (
  test_no INTEGER,
  m0_delay INTEGER, s1_delay INTEGER, s2_delay INTEGER, s3_delay INTEGER,
  s4_delay INTEGER, e5_delay INTEGER, m8_delay INTEGER, s9_delay INTEGER,
  s10_delay INTEGER, s11_delay INTEGER, s12_delay INTEGER, e13_delay INTEGER
);

CREATE TABLE sct_tsthybtrim (
  test_no INTEGER,
  tr_charge REAL, tr_type INTEGER, tr_algorithm INTEGER,
  m0_tr_range INTEGER, s1_tr_range INTEGER, s2_tr_range INTEGER, s3_tr_range INTEGER,
  s4_tr_range INTEGER, e5_tr_range INTEGER, m8_tr_range INTEGER, s9_tr_range INTEGER,
  s10_tr_range INTEGER, s11_tr_range INTEGER, s12_tr_range INTEGER, e13_tr_range INTEGER,
  m0_tr_target REAL, s1_tr_target REAL, s2_tr_target REAL, s3_tr_target REAL,
  s4_tr_target REAL, e5_tr_target REAL, m8_tr_target REAL, s9_tr_target REAL,
  s10_tr_target REAL, s11_tr_target REAL, s12_tr_target REAL, e13_tr_target REAL,
  m0_tr_ntrim INTEGER, s1_tr_ntrim INTEGER, s2_tr_ntrim INTEGER, s3_tr_ntrim INTEGER,
  s4_tr_ntrim INTEGER, e5_tr_ntrim INTEGER, m8_tr_ntrim INTEGER, s9_tr_ntrim INTEGER,
  s10_tr_ntrim INTEGER, s11_tr_ntrim INTEGER, s12_tr_ntrim INTEGER, e13_tr_ntrim INTEGER,
  m0_tr_vt50 REAL, s1_tr_vt50 REAL, s2_tr_vt50 REAL, s3_tr_vt50 REAL,
  s4_tr_vt50 REAL, e5_tr_vt50 REAL, m8_tr_vt50 REAL, s9_tr_vt50 REAL,
  s10_tr_vt50 REAL, s11_tr_vt50 REAL, s12_tr_vt50 REAL, e13_tr_vt50 REAL,
  m0_tr_rms_vt50 REAL, s1_tr_rms_vt50 REAL, s2_tr_rms_vt50 REAL, s3_tr_rms_vt50 REAL,
  s4_tr_rms_vt50 REAL, e5_tr_rms_vt50 REAL, m8_tr_rms_vt50 REAL, s9_tr_rms_vt50 REAL,
  s10_tr_rms_vt50 REAL, s11_tr_rms_vt50 REAL, s12_tr_rms_vt50 REAL, e13_tr_rms_vt50 REAL,
  m0_tr_offset REAL, s1_tr_offset REAL, s2_tr_offset REAL, s3_tr_offset REAL,
  s4_tr_offset REAL, e5_tr_offset REAL, m8_tr_offset REAL, s9_tr_offset REAL,
  s10_tr_offset REAL, s11_tr_offset REAL, s12_tr_offset REAL, e13_tr_offset REAL,
  m0_tr_rms_offset REAL, s1_tr_rms_offset REAL, s2_tr_rms_offset REAL, s3_tr_rms_offset REAL,
  s4_tr_rms_offset REAL, e5_tr_rms_offset REAL, m8_tr_rms_offset REAL, s9_tr_rms_offset REAL,
  s10_tr_rms_offset REAL, s11_tr_rms_offset REAL, s12_tr_rms_offset REAL, e13_tr_rms_offset REAL,
  m0_tr_step REAL, s1_tr_step REAL, s2_tr_step REAL, s3_tr_step REAL,
  s4_tr_step REAL, e5_tr_step REAL, m8_tr_step REAL, s9_tr_step REAL,
  s10_tr_step REAL, s11_tr_step REAL, s12_tr_step REAL, e13_tr_step REAL,
  m0_tr_rms_step REAL, s1_tr_rms_step REAL, s2_tr_rms_step REAL, s3_tr_rms_step REAL,
  s4_tr_rms_step REAL, e5_tr_rms_step REAL, m8_tr_rms_step REAL, s9_tr_rms_step REAL,
  s10_tr_rms_step REAL, s11_tr_rms_step REAL, s12_tr_rms_step REAL, e13_tr_rms_step REAL
);

CREATE TABLE sct_tsthybrc (
  test_no INTEGER,
  m0_rc_mn_vt50 REAL, s1_rc_mn_vt50 REAL, s2_rc_mn_vt50 REAL, s3_rc_mn_vt50 REAL,
  s4_rc_mn_vt50 REAL, e5_rc_mn_vt50 REAL, m8_rc_mn_vt50 REAL, s9_rc_mn_vt50 REAL,
  s10_rc_mn_vt50 REAL, s11_rc_mn_vt50 REAL, s12_rc_mn_vt50 REAL, e13_rc_mn_vt50 REAL,
  m0_rc_rms_vt50 REAL, s1_rc_rms_vt50 REAL, s2_rc_rms_vt50 REAL, s3_rc_rms_vt50 REAL,
  s4_rc_rms_vt50 REAL, e5_rc_rms_vt50 REAL, m8_rc_rms_vt50 REAL, s9_rc_rms_vt50 REAL,
  s10_rc_rms_vt50 REAL, s11_rc_rms_vt50 REAL, s12_rc_rms_vt50 REAL, e13_rc_rms_vt50 REAL,
  m0_rc_mn_gain REAL, s1_rc_mn_gain REAL, s2_rc_mn_gain REAL, s3_rc_mn_gain REAL,
  s4_rc_mn_gain REAL, e5_rc_mn_gain REAL, m8_rc_mn_gain REAL, s9_rc_mn_gain REAL,
  s10_rc_mn_gain REAL, s11_rc_mn_gain REAL, s12_rc_mn_gain REAL, e13_rc_mn_gain REAL,
  m0_rc_rms_gain REAL, s1_rc_rms_gain REAL, s2_rc_rms_gain REAL, s3_rc_rms_gain REAL,
  s4_rc_rms_gain REAL, e5_rc_rms_gain REAL, m8_rc_rms_gain REAL, s9_rc_rms_gain REAL,
  s10_rc_rms_gain REAL, s11_rc_rms_gain REAL, s12_rc_rms_gain REAL, e13_rc_rms_gain REAL,
  m0_rc_mn_offset REAL, s1_rc_mn_offset REAL, s2_rc_mn_offset REAL, s3_rc_mn_offset REAL,
  s4_rc_mn_offset REAL, e5_rc_mn_offset REAL, m8_rc_mn_offset REAL, s9_rc_mn_offset REAL,
  s10_rc_mn_offset REAL, s11_rc_mn_offset REAL, s12_rc_mn_offset REAL, e13_rc_mn_offset REAL,
  m0_rc_rms_offset REAL, s1_rc_rms_offset REAL, s2_rc_rms_offset REAL, s3_rc_rms_offset REAL,
  s4_rc_rms_offset REAL, e5_rc_rms_offset REAL, m8_rc_rms_offset REAL, s9_rc_rms_offset REAL,
  s10_rc_rms_offset REAL, s11_rc_rms_offset REAL, s12_rc_rms_offset REAL, e13_rc_rms_offset REAL,
  m0_rc_mn_outnse REAL, s1_rc_mn_outnse REAL, s2_rc_mn_outnse REAL, s3_rc_mn_outnse REAL,
  s4_rc_mn_outnse REAL, e5_rc_mn_outnse REAL, m8_rc_mn_outnse REAL, s9_rc_mn_outnse REAL,
  s10_rc_mn_outnse REAL, s11_rc_mn_outnse REAL, s12_rc_mn_outnse REAL, e13_rc_mn_outnse REAL,
  m0_rc_mn_enc INTEGER, s1_rc_mn_enc INTEGER, s2_rc_mn_enc INTEGER, s3_rc_mn_enc INTEGER,
  s4_rc_mn_enc INTEGER, e5_rc_mn_enc INTEGER, m8_rc_mn_enc INTEGER, s9_rc_mn_enc INTEGER,
  s10_rc_mn_enc INTEGER, s11_rc_mn_enc INTEGER, s12_rc_mn_enc INTEGER, e13_rc_mn_enc INTEGER,
  m0_rc_rms_enc REAL, s1_rc_rms_enc REAL, s2_rc_rms_enc REAL, s3_rc_rms_enc REAL,
  s4_rc_rms_enc REAL, e5_rc_rms_enc REAL, m8_rc_rms_enc REAL, s9_rc_rms_enc REAL,
  s10_rc_rms_enc REAL, s11_rc_rms_enc REAL, s12_rc_rms_enc REAL, e13_rc_rms_enc REAL
);

CREATE TABLE sct_tsthybnoise (
  test_no INTEGER,
  m0_no_offset REAL, s1_no_offset REAL, s2_no_offset REAL, s3_no_offset REAL,
  s4_no_offset REAL, e5_no_offset REAL, m8_no_offset REAL, s9_no_offset REAL,
  s10_no_offset REAL, s11_no_offset REAL, s12_no_offset REAL, e13_no_offset REAL,
  m0_no_mn_occ REAL, s1_no_mn_occ REAL, s2_no_mn_occ REAL, s3_no_mn_occ REAL,
  s4_no_mn_occ REAL, e5_no_mn_occ REAL, m8_no_mn_occ REAL, s9_no_mn_occ REAL,
  s10_no_mn_occ REAL, s11_no_mn_occ REAL, s12_no_mn_occ REAL, e13_no_mn_occ REAL,
  m0_no_rms_occ REAL, s1_no_rms_occ REAL, s2_no_rms_occ REAL, s3_no_rms_occ REAL,
  s4_no_rms_occ REAL, e5_no_rms_occ REAL, m8_no_rms_occ REAL, s9_no_rms_occ REAL,
  s10_no_rms_occ REAL, s11_no_rms_occ REAL, s12_no_rms_occ REAL, e13_no_rms_occ REAL,
  m0_no_nse INTEGER, s1_no_nse INTEGER, s2_no_nse INTEGER, s3_no_nse INTEGER,
  s4_no_nse INTEGER, e5_no_nse INTEGER, m8_no_nse INTEGER, s9_no_nse INTEGER,
  s10_no_nse INTEGER, s11_no_nse INTEGER, s12_no_nse INTEGER, e13_no_nse INTEGER
);

CREATE TABLE sct_tsthybtw (
  test_no INTEGER,
  m0_tw REAL, s1_tw REAL, s2_tw REAL, s3_tw REAL,
  s4_tw REAL, e5_tw REAL, m8_tw REAL, s9_tw REAL,
  s10_tw REAL, s11_tw REAL, s12_tw REAL, e13_tw REAL,
  m0_tcal REAL, s1_tcal REAL, s2_tcal REAL, s3_tcal REAL,
  s4_tcal REAL, e5_tcal REAL, m8_tcal REAL, s9_tcal REAL,
  s10_tcal REAL, s11_tcal REAL, s12_tcal REAL, e13_tcal REAL
);

CREATE TABLE sct_tsthyblongterm (
  test_no INTEGER,
  duration REAL, fail_time REAL,
  t0_min REAL, t0_max REAL, t1_min REAL, t1_max REAL,
  idet_min REAL, idet_max REAL,
  icc_min REAL, icc_max REAL, idd_min REAL, idd_max REAL,
  icc_typ REAL, idd_typ REAL
);
