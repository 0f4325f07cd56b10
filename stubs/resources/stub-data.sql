-- STAND-IN data (not part of PMS): the HR (TEAMDATABASE) and CRM (CENTER2) tables of the
-- other systems on the SQL Server, with a few rows, and a handful of PMS sample projects.
-- Loaded by StandInDriver after pms.sql. Catalog names are ignored by H2, so these tables
-- stand beside the PMS tables.

CREATE TABLE [HR_PERSON] (emp_id int NOT NULL, emp_no varchar(20) NOT NULL, firstname_en varchar(50), lastname_en varchar(50),
	firstname varchar(50), lastname varchar(50), firstname_th varchar(50));
CREATE TABLE [HR_POSITION] (emp_id int NOT NULL, is_pm int NOT NULL, is_ed int NOT NULL, is_pfo int NOT NULL, is_mdbu int NOT NULL, level_position_id int NOT NULL);
CREATE TABLE [ST_STANDARDRATE_EMP] (emp_id int NOT NULL, [year] varchar(4) NOT NULL, budget float NOT NULL);
CREATE TABLE [HR_COMPANY] (ncom_code varchar(20) NOT NULL, companyname_eng varchar(100), [pool] varchar(1));
CREATE TABLE [HR_BUSINESS_UNIT] (business_alias varchar(20));
CREATE TABLE [HR_DEPARTMENT] (depart_code varchar(20) NOT NULL, depart_ename varchar(100), bu varchar(20));
CREATE TABLE [CRM_CLIENT] (cln_code varchar(20) NOT NULL, cln_name1en varchar(100), cln_name1th varchar(100), cln_noc varchar(50), bsn_code varchar(10));
CREATE TABLE [CRM_BSN_INDUSTRY] (bsn_code varchar(10) NOT NULL, bsn_edesc varchar(100));

INSERT INTO [HR_PERSON] VALUES (1, '01E0002', 'Prasert', 'Wongsa', 'Prasert', 'Wongsa', 'Prasert');
INSERT INTO [HR_PERSON] VALUES (2, '05E0101', 'Somchai', 'Jaidee', 'Somchai', 'Jaidee', 'Somchai');
INSERT INTO [HR_PERSON] VALUES (3, '05E0102', 'Malee', 'Suksan', 'Malee', 'Suksan', 'Malee');
INSERT INTO [HR_PERSON] VALUES (4, '05E0103', 'Anong', 'Rattana', 'Anong', 'Rattana', 'Anong');
INSERT INTO [HR_PERSON] VALUES (5, '05E0104', 'Niran', 'Chaiyo', 'Niran', 'Chaiyo', 'Niran');
INSERT INTO [HR_PERSON] VALUES (6, '05E0105', 'Kanya', 'Thongdee', 'Kanya', 'Thongdee', 'Kanya');
INSERT INTO [HR_PERSON] VALUES (7, '05E0106', 'Wichai', 'Srisuk', 'Wichai', 'Srisuk', 'Wichai');
INSERT INTO [HR_POSITION] VALUES (1, 0, 0, 0, 0, 2);
INSERT INTO [HR_POSITION] VALUES (2, 1, 0, 0, 0, 2);
INSERT INTO [HR_POSITION] VALUES (3, 0, 1, 0, 0, 2);
INSERT INTO [HR_POSITION] VALUES (4, 0, 0, 1, 0, 1);
INSERT INTO [HR_POSITION] VALUES (5, 0, 0, 0, 0, 1);
INSERT INTO [HR_POSITION] VALUES (6, 1, 0, 0, 0, 1);
INSERT INTO [HR_POSITION] VALUES (7, 0, 0, 0, 1, 2);
INSERT INTO [ST_STANDARDRATE_EMP] VALUES (1, '2011', 250000);
INSERT INTO [ST_STANDARDRATE_EMP] VALUES (2, '2011', 180000);
INSERT INTO [ST_STANDARDRATE_EMP] VALUES (3, '2011', 200000);
INSERT INTO [ST_STANDARDRATE_EMP] VALUES (4, '2011', 90000);
INSERT INTO [ST_STANDARDRATE_EMP] VALUES (5, '2011', 60000);
INSERT INTO [ST_STANDARDRATE_EMP] VALUES (6, '2011', 120000);
INSERT INTO [ST_STANDARDRATE_EMP] VALUES (7, '2011', 220000);
INSERT INTO [HR_COMPANY] VALUES ('TEAM', 'Team Consulting Engineering', 'Y');
INSERT INTO [HR_COMPANY] VALUES ('TGC', 'Team Group Consulting', 'N');
INSERT INTO [HR_BUSINESS_UNIT] VALUES ('WRE');
INSERT INTO [HR_BUSINESS_UNIT] VALUES ('INF');
INSERT INTO [HR_DEPARTMENT] VALUES ('WRE1', 'Water Planning', 'WRE');
INSERT INTO [HR_DEPARTMENT] VALUES ('WRE2', 'Water Design', 'WRE');
INSERT INTO [HR_DEPARTMENT] VALUES ('INF1', 'Roads', 'INF');
INSERT INTO [CRM_BSN_INDUSTRY] VALUES ('GOV', 'Government');
INSERT INTO [CRM_BSN_INDUSTRY] VALUES ('ENE', 'Energy');
INSERT INTO [CRM_CLIENT] VALUES ('C001', 'Royal Irrigation Department', 'Krom Chonprathan', 'Government', 'GOV');
INSERT INTO [CRM_CLIENT] VALUES ('C002', 'Electricity Authority', 'Kan Faifa', 'State enterprise', 'ENE');
INSERT INTO [CRM_CLIENT] VALUES ('C003', 'Asian Development Bank', 'ADB', 'Agency', 'GOV');

INSERT INTO [PMS_Company_Contact] VALUES ('C001', 'Royal Irrigation Department', 'RID');
INSERT INTO [PMS_Company_Contact] VALUES ('C002', 'Electricity Authority', 'EA');

INSERT INTO [PMS_Project] ([Project ID], [Project Name], [Project Alias], [Project Location], [BU Code], [Department Code], [Year],
	[Project Status], [Client ID], [Financial Agency ID], [Lead Firm ID], [Lead Firm Type], [Contract Amount], [Chance], [Main Follower],
	[PM ID], [ED ID], [PD ID], [PFO ID], [Award Risk Level], [Financial Risk Level], [Operation Risk Level], [Partner Risk Level],
	[Client Risk Level], [Service Type], [Estimated Start Date], [Estimated Finish Date], [Estimated PS Date], [Estimated PQ Date],
	[Contract Start Date], [Contract End Date], [Actual Start Date], [Actual End Date], [Modified by], [Modified Date])
VALUES ('10P0001', 'Chao Phraya Dam Study', 'CPD', 'Chainat', 'WRE', 'WRE1', '2011', '01', 'C001', 'C003', 'TEAM', 'T', 12000000, 80,
	'05E0104', '05E0101', '05E0102', '05E0101', '05E0103', '3', '3', '2', '3', '3', 'DS', '2011-01-01', '2011-12-31', '2010-11-01',
	'2010-10-01', '2011-01-15', '2011-12-15', '2011-02-01', '2011-06-30', '05E0101', '2011-01-20'),
('10P0002', 'Power Line Supervision', 'PLS', 'Khon Kaen', 'INF', 'INF1', '2011', '03', 'C002', 'C003', 'TGC', 'T', 5000000, 50,
	'05E0104', '05E0101', '05E0102', '05E0101', '05E0103', '2', '3', '3', '3', '1', 'SV', '2011-03-01', '2012-02-28', '2011-01-10',
	'2011-01-05', '2011-03-01', '2012-02-28', '2011-03-01', '2011-08-31', '05E0101', '2011-02-10'),
('10T0001', 'Canal Rehabilitation', 'CR', 'Ayutthaya', 'WRE', 'WRE2', '2011', '03', 'C001', 'C003', 'TEAM', 'T', 3000000, 30,
	'05E0104', '05E0101', '05E0102', '05E0101', '05E0103', '3', '3', '3', '3', '3', 'DS', '2011-05-01', '2011-11-30', '2011-03-01',
	'2011-02-01', '2011-05-01', '2011-11-30', '2011-05-01', '2011-09-30', '05E0101', '2011-03-05'),
('10P0003', 'Harbour Road Design', 'HRD', 'Chonburi', 'INF', 'INF1', '2011', '02', 'C002', 'C003', 'TGC', 'T', 8000000, 70,
	'05E0104', '05E0105', '05E0102', '05E0105', '05E0103', '3', '3', '3', '3', '3', 'DS', '2011-04-01', '2012-03-31', '2011-02-01',
	'2011-01-15', '2011-04-01', '2012-03-31', '2011-04-01', '2011-10-31', '05E0105', '2011-02-20');

INSERT INTO [PMS_BG1_Main] ([Project ID], [Revenue Amount], [Manmonth Amount], [ODC Amount], [Promotion Amount], [Other ODC Amount],
	[Markup Factor Amount], [Modified By], [Modified Date], [Submitted By], [Submitted Date], [Status])
VALUES ('10P0001', 12000000, 6000000, 1500000, 500000, 1000000, 12, '05E0101', '2011-01-20', '05E0101', '2011-01-21', 'Y');
INSERT INTO [PMS_BG1_Main] ([Project ID], [Revenue Amount], [Manmonth Amount], [ODC Amount], [Promotion Amount], [Other ODC Amount],
	[Markup Factor Amount], [Modified By], [Modified Date])
VALUES ('10P0002', 5000000, 2500000, 700000, 200000, 500000, 12, '05E0101', '2011-02-10');

INSERT INTO [PMS_Contract] VALUES ('CT-001', 'Consulting', 'Chao Phraya Dam Study Agreement', '2', 'cpd_contract.pdf', 'Y', 'Y');
INSERT INTO [PMS_Contract] VALUES ('CT-002', 'Supervision', 'Power Line Supervision Agreement', '3', 'pls_contract.pdf', 'N', 'Y');

INSERT INTO [PMS_Scope] VALUES ('10P0001', 'Feasibility study and detailed design of the dam');
INSERT INTO [PMS_SK] VALUES ('10P0001', 1, 'Hydrology survey', 'Rainfall model', 'Y', 'Needs 10 years of data');
INSERT INTO [PMS_SK] VALUES ('10P0001', 2, 'Dam design', 'Concrete design manual', 'N', '');
INSERT INTO [PMS_Related_Project] VALUES ('10P0001', '10P0002');
INSERT INTO [PMS_Related_Project] VALUES ('10P0001', '10P0003');
INSERT INTO [PMS_Component] VALUES ('WAT', 'D01', 'Dam', 'Large', 'm3');
INSERT INTO [PMS_Component] VALUES ('WAT', 'C01', 'Canal', 'Medium', 'km');
INSERT INTO [PMS_Component] VALUES ('TRN', 'R01', 'Road', 'Small', 'km');
INSERT INTO [PMS_Project_Component] VALUES ('10P0001', 'WAT', 'D01', '2');
INSERT INTO [PMS_Project_Component] VALUES ('10P0001', 'WAT', 'C01', '15');

-- documents waiting for the Chairman
INSERT INTO [PMS_Project_Registration] ([Project ID], [Temp Project ID], [Submitted By], [Submitted Date], [Approval Status])
VALUES ('10T0001', '10T0001', '05E0101', '2011-03-06', 'W');
INSERT INTO [PMS_P1] ([Document ID], [Project ID], [Attached Document], [Modified By], [Modified Date], [Approval Status], [Submitted By], [Submit Date])
VALUES ('ss', '10P0001', 'p1.doc', '05E0101', '2011-01-22', 'W', '05E0101', '2011-01-22');
INSERT INTO [PMS_P2] ([Document ID], [Project ID], [Reason], [Additional Information], [Attached Document], [Modified By], [Modified Date], [Approval Status], [Submitted By], [Submit Date])
VALUES ('ss', '10P0001', '', 'Shortlisted', 'p2.doc', '05E0101', '2011-01-25', 'W', '05E0101', '2011-01-25');
INSERT INTO [PMS_BG2_Main] ([Project ID], [Revenue], [Manmonth Amount], [ODC Amount], [Promotion Amount], [Other ODC Amount],
	[Markup Factor Amount], [Modified By], [Modified Date], [Submitted By], [Submitted Date], [Status])
VALUES ('10P0003', 8000000, 4000000, 900000, 300000, 600000, 12, '05E0105', '2011-02-21', '05E0105', '2011-02-22', 'W');
