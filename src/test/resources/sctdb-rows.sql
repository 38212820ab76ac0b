-- Test rows for src/main/resources/sctdb-schema.sql. Module 1 (20220040200001) has every kind of
-- test, module 2 (20220040200002) a delay and a trim test. Binary columns left NULL here are
-- filled by TestDatabase from the file of the same name under sctdb/.

INSERT INTO locns VALUES (1,'Oxford','oxford'),(2,'RAL','ral'),(3,'Hamamatsu','hpk');
INSERT INTO persons VALUES ('AB','Oxford'),('CD','Oxford'),('EF','RAL');
INSERT INTO asic_wafers VALUES ('Z40123-W7',1.024),('Z40124-W2',0.987);

-- Modules, hybrids, sensor baseboards, sensors 20220130000001-4 (module 1) and -5 to -8 (module 2), and
-- sensor -9 on no module and with no manufacturer sheet
INSERT INTO items VALUES (20220040200001,'bmModule','Oxford',NULL),(20220040200002,'bmModule','RAL',NULL),
  (20220048200001,'fhHybrid','Oxford',NULL),(20220048200002,'fhHybrid','RAL',NULL),
  (20220140100001,'bmSB','Oxford',NULL),(20220140100002,'bmSB','RAL',NULL);
INSERT INTO items SELECT 20220130000000+g,'bmSiDetector','Hamamatsu',NULL FROM generate_series(1,9) g;
-- ASICs 20220150000101-112 (hybrid 1; the last from a wafer with no factor) and -201 to -212
INSERT INTO items SELECT 20220150000100+g,'chABCD3T','Oxford',
  CASE WHEN g<=6 THEN 'Z40123-W7-' WHEN g<=11 THEN 'Z40124-W2-' ELSE 'Z40125-W1-' END||g FROM generate_series(1,12) g;
INSERT INTO items SELECT 20220150000200+g,'chABCD3T','RAL','Z40124-W2-'||(g+20) FROM generate_series(1,12) g;

INSERT INTO assm_items VALUES (20220040200001,20220048200001,'fhHybrid',1),(20220040200001,20220140100001,'bmSB',2),
  (20220040200002,20220048200002,'fhHybrid',1),(20220040200002,20220140100002,'bmSB',2);
INSERT INTO assm_items SELECT 20220140100000+(g+3)/4,20220130000000+g,'bmSiDetector',(g-1)%4+1 FROM generate_series(1,8) g;
INSERT INTO assm_items SELECT 20220048200000+(g+11)/12,20220150000000+(g+11)/12*100+(g-1)%12+1,'chABCD3T',(g-1)%12+1
  FROM generate_series(1,24) g;

INSERT INTO tests VALUES
  (1001,20220040200001,'bmMOD_DataSheet','2023-01-10','Oxford',NULL,NULL,'YES','NO'),
  (1002,20220140100001,'bmSB_DataSheet','2023-01-05','Oxford',NULL,NULL,'YES','NO'),
  (1011,20220040200001,'bmSurveyXY','2023-01-20','Oxford',NULL,NULL,'YES','NO'),
  (1012,20220040200001,'bmSurveyZ','2023-01-21','Oxford',NULL,NULL,'YES','YES'),
  (1021,20220040200001,'DetModIV','2023-02-01','Oxford',NULL,NULL,'YES','NO'),
  (1022,20220040200001,'DetModIV','2023-03-12','Oxford',NULL,NULL,'YES','YES'),
  (1031,20220040200001,'HybDelay','2023-03-10','Oxford',NULL,NULL,'YES','NO'),
  (1032,20220040200001,'HybTrim','2023-03-10','Oxford',NULL,NULL,'YES','NO'),
  (1033,20220040200001,'HybRC','2023-03-10','Oxford',NULL,NULL,'YES','YES'),
  (1034,20220040200001,'HybNoise','2023-03-10','Oxford',NULL,NULL,'YES','NO'),
  (1035,20220040200001,'HybTW','2023-03-10','Oxford',NULL,NULL,'YES','NO'),
  (1036,20220040200001,'Hyb3PGain','2023-03-10','Oxford',NULL,NULL,'YES','NO'),
  (1041,20220040200001,'HybRC','2023-03-10','Oxford',NULL,NULL,'NO','NO'),
  (1051,20220040200001,'bmMOD_RData','2023-04-01','Oxford','Oxford','SIGNOFF','YES','NO'),
  (1052,20220040200001,'bmMOD_RData','2023-04-05','RAL','RAL','SIGNOFF','YES','NO'),
  (1121,20220130000001,'DetVDep','2022-09-02','Oxford',NULL,NULL,'YES','NO'),
  (1122,20220130000001,'DetDefect','2022-09-03','Oxford',NULL,NULL,'YES','NO'),
  (1123,20220130000001,'Visual_Inspection','2022-09-04','Oxford',NULL,NULL,'YES','YES'),
  (1131,20220130000009,'DetIVscan','2022-10-01','Oxford',NULL,NULL,'YES','NO'),
  (1132,20220130000009,'DetVDep','2022-10-02','Oxford',NULL,NULL,'YES','NO'),
  (2001,20220040200002,'HybDelay','2023-05-02','RAL',NULL,NULL,'YES','NO'),
  (2002,20220040200002,'HybTrim','2023-05-02','RAL',NULL,NULL,'YES','YES');
INSERT INTO tests SELECT 1100+g,20220130000000+g,'DetMfrSheet','2022-06-01','Hamamatsu',NULL,NULL,'YES','NO'
  FROM generate_series(1,8) g;
INSERT INTO tests SELECT 1110+g,20220130000000+g,'DetIVscan','2022-09-01','Oxford',NULL,NULL,'YES',
  CASE WHEN g=4 THEN 'YES' ELSE 'NO' END FROM generate_series(1,4) g;

INSERT INTO tstdetmfrs SELECT 1100+g,'111','Hamamatsu',285,0.1*g,0.15*g,20,60+g FROM generate_series(1,8) g;
INSERT INTO tstdetivs VALUES (1111,0.2,0.3,20),(1112,0.15,0.25,20),(1113,0.25,0.35,20),(1114,0.1,0.2,20),
  (1021,0.6,0.9,21),(1022,1.5,2,24),(1131,0.4,0.6,20);
INSERT INTO tstdetopts VALUES (1121,65),(1132,70);
INSERT INTO sct_tstbmsurveyxy VALUES (1011,'After assembly');
INSERT INTO sct_tstbmsurveyz VALUES (1012,'After assembly');

INSERT INTO test_rawdata VALUES (1021,'iv_1021.zip',NULL),
  (1036,'rc_1036.dat',convert_to(E'# charge occupancy\n1.5 0.5\n','UTF8')),
  (1022,'iv_1022.dat',convert_to(E'# V I(uA) T=24\n100 0.9\n500 2.4\n','UTF8')),
  (1051,'signoff_1051.txt',convert_to(E'# signoff\n%SERIAL NUMBER\n20220040200001\n%CATEGORY\nPASS\n'
    '%COMMENT\nGood module\nno problems\n%IV_CATEGORY\nA\n','UTF8')),
  (1052,'signoff_1052.txt',convert_to(E'%CATEGORY\nFAIL\n%BARREL\n56\n','UTF8'));
INSERT INTO test_rawdata SELECT 1110+g,'ivscan_'||(1110+g)||'.dat',
  convert_to(E'# V I(uA)\n450 0.3\n500 '||(0.35+0.05*g),'UTF8') FROM generate_series(1,4) g;
INSERT INTO test_cmnts VALUES (1033,'Gain low on S3'),(1112,'Noisy above 400 V'),
  (1123,'Scratch near strip 5'),(1123,'cleaned');
INSERT INTO test_images VALUES (1123,'Scratch on strip 5','visual_1123.png',NULL);
INSERT INTO web_links VALUES (1021,'IV plot','file:src/test/resources/sctdb/iv_1021.ps'),
  (1033,'RC plot','http://fileserver.example/cgibin/getfile.pl?file=rc_1033.ps');
INSERT INTO defects VALUES (1032,101,104,'TR_RANGE'),(1033,100,102,'DEAD'),(1041,700,701,'NOISY'),
  (2002,1200,1200,'TR_STEP'),(1122,12,12,'Pinhole'),(1122,300,301,'Short'),(1122,5,5,'Scratch');

-- SCTDAQ tests: warm (T0 25.5, no T1 reading) and cold on the same day, and module 2
INSERT INTO sct_tstdcsinfo SELECT g,25.5,128,150,0.7,3.5,900,4,600,2.5 FROM unnest('{1031,1032,1033,1034,1035,1036}'::int[]) g;
INSERT INTO sct_tstdcsinfo VALUES (1041,-6,-7.5,150,0.2,3.5,880,4,590,4),
  (2001,24,23.5,150,0.5,3.5,910,4,610,1),(2002,24,23.5,150,0.5,3.5,910,4,610,1.5);
INSERT INTO sct_tstdaqinfo VALUES (1033,'pcsct01','3.53','barrel','14:05:00');
INSERT INTO sct_tstscaninfo (test_no,point_type,n_points,point_0,point_1,point_2) VALUES (1033,'Charge',3,1.5,2,2.5);

-- Chip data: one line of 12 chip values (SCTDBInfo.chipDBnames order) per parameter (DBChipParameterNames order)
INSERT INTO sct_tsthybdelay VALUES (1031,
  21,19,23,19,22,21,18,22,18,21,19,19);
INSERT INTO sct_tsthybdelay VALUES (2001,
  21,25,19,20,23,26,23,21,26,18,25,20);
INSERT INTO sct_tsthybtrim VALUES (1032,1.0,0,1,
  0,0,0,0,0,0,0,0,0,0,0,0,
  80,80,80,80,80,80,80,80,80,80,80,80,
  128,128,128,127,128,128,128,128,128,128,128,128,
  80.8,79.6,80.4,80.2,80.2,79.9,80.7,80.9,79.9,80.3,79.1,80.4,
  0.95,1.20,1.08,0.70,0.77,0.97,0.52,0.82,0.62,0.58,0.54,1.04,
  11.6,12.2,13.0,15.4,11.4,13.2,13.7,15.4,15.1,15.3,12.4,13.1,
  1.36,1.88,1.96,1.15,1.18,1.23,1.23,1.48,1.59,1.26,1.00,1.42,
  3.76,3.90,4.17,3.98,3.86,3.93,3.97,3.54,4.13,4.05,4.11,4.06,
  0.18,0.18,0.12,0.23,0.11,0.11,0.14,0.13,0.17,0.11,0.10,0.13);
INSERT INTO sct_tsthybtrim VALUES (2002,1.0,0,1,
  0,0,0,0,0,0,0,0,0,0,0,0,
  80,80,80,80,80,80,80,80,80,80,80,80,
  128,128,128,128,128,128,128,128,128,128,128,128,
  79.7,79.4,80.6,81.0,80.7,80.6,80.6,80.5,79.5,80.0,79.7,79.1,
  0.52,0.70,0.68,0.98,1.17,0.81,1.16,1.19,1.17,0.76,0.65,0.66,
  12.0,12.0,14.1,15.5,15.2,13.4,14.3,15.0,11.4,14.3,15.5,14.9,
  1.75,1.48,1.18,1.79,1.33,1.80,1.97,1.40,1.40,1.95,1.72,1.17,
  3.59,3.61,4.13,4.06,3.60,4.08,4.19,3.96,3.75,3.88,3.59,3.51,
  0.29,0.23,0.21,0.29,0.19,0.27,0.27,0.14,0.15,0.16,0.15,0.22);
INSERT INTO sct_tsthybrc VALUES (1033,
  77.6,79.2,76.3,84.1,78.5,79.6,80.8,84.0,79.2,84.2,80.0,80.3,
  3.05,2.04,2.88,2.37,2.01,3.60,2.34,2.95,3.45,3.11,2.65,3.04,
  55.3,56.7,52.6,55.4,53.5,53.7,56.6,55.0,55.4,56.6,57.5,54.7,
  2.23,2.01,2.02,2.39,1.90,2.07,1.96,2.88,2.40,2.75,2.88,1.52,
  31.2,38.9,36.8,22.7,22.4,28.8,21.5,24.8,21.5,33.4,35.7,37.9,
  3.46,5.15,4.98,3.43,5.65,5.90,3.66,5.86,4.19,4.46,5.97,5.50,
  6.32,6.86,7.03,6.68,6.39,6.64,7.44,6.04,7.11,6.88,6.04,6.66,
  1544,1527,1460,1598,1568,1596,1466,1490,1456,1567,1491,1469,
  56.9,76.5,72.8,50.3,46.0,76.8,62.8,68.0,43.6,42.3,67.5,57.0);
INSERT INTO sct_tsthybrc VALUES (1041,
  75.7,84.4,81.3,83.0,75.8,83.6,75.7,83.6,79.5,78.4,80.5,84.3,
  2.54,2.26,3.05,2.48,2.22,2.32,2.10,2.40,2.62,2.61,3.52,2.58,
  55.0,53.1,54.1,52.1,53.5,52.1,56.4,55.3,53.1,54.8,57.6,52.6,
  2.64,1.86,1.99,2.67,1.79,2.01,2.38,2.96,1.69,2.66,2.41,2.27,
  28.1,27.0,21.1,22.6,21.4,34.8,25.1,23.3,21.7,36.8,37.4,33.4,
  3.85,3.73,3.88,4.38,3.47,4.34,3.79,5.89,5.92,4.64,3.73,5.90,
  6.62,6.71,6.00,6.76,6.95,7.01,6.40,7.01,6.01,6.53,6.18,6.80,
  1456,1453,1496,1485,1538,1529,1563,1549,1557,1582,1508,1499,
  79.4,46.0,69.0,65.7,41.8,73.4,75.7,65.1,69.4,72.5,45.6,61.0);
INSERT INTO sct_tsthybnoise VALUES (1034,
  30.1,36.7,36.1,36.5,31.7,37.9,33.7,33.9,24.6,20.6,22.7,27.2,
  1.8e-05,7.7e-05,5.5e-05,6.0e-05,6.0e-05,6.4e-05,4.9e-05,1.0e-05,7.4e-05,7.0e-05,5.0e-05,5.3e-05,
  3.6e-06,1.3e-06,3.9e-06,2.0e-06,1.3e-06,2.1e-06,3.9e-06,1.8e-06,4.0e-06,4.9e-06,3.0e-06,2.5e-06,
  1472,1503,1515,1493,1496,1412,1422,1438,1511,1446,1485,1402);
INSERT INTO sct_tsthybtw VALUES (1035,
  20.2,21.1,22.7,22.8,22.7,21.2,22.1,21.9,21.9,20.5,23.6,20.8,
  220,219,200,209,216,219,209,205,204,219,204,212);
