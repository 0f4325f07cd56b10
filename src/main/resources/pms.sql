-- PMS database schema (T-SQL). Run in database PMS.
-- Text columns are varchar(n), amounts float, dates datetime, as the servlets read them.

CREATE TABLE [PMS_Project] (
	[Project ID] varchar(10) NOT NULL PRIMARY KEY,
	[Pool Project Flag] int NOT NULL DEFAULT 1,
	[NP Service Code] varchar(10) NOT NULL DEFAULT 'C',
	[Project Name] varchar(255) NOT NULL DEFAULT '',
	[Project Alias] varchar(100) NOT NULL DEFAULT '',
	[Project Location] varchar(255) NOT NULL DEFAULT '',
	[Country Code] varchar(10) NOT NULL DEFAULT 'THA',
	[BU Code] varchar(20) NOT NULL DEFAULT '',
	[Department Code] varchar(20) NOT NULL DEFAULT '',
	[Group Code] int NOT NULL DEFAULT 3,
	[Case Code] varchar(10) NOT NULL DEFAULT 'B',
	[Priority Code] varchar(10) NOT NULL DEFAULT 'C',
	[Chance] float NOT NULL DEFAULT 0,
	[Year] varchar(4) NOT NULL DEFAULT '',
	[Project Status] varchar(10) NOT NULL DEFAULT '03',
	[Project Substatus] varchar(10) NOT NULL DEFAULT '03e',
	[Service Type] varchar(255) NOT NULL DEFAULT '',
	[Client ID] varchar(20) NOT NULL DEFAULT '',
	[Financial Agency ID] varchar(20) NOT NULL DEFAULT '',
	[Capital Type Code] varchar(10) NOT NULL DEFAULT 'B',
	[Contract Amount] float NOT NULL DEFAULT 0,
	[TGC Amount] float NOT NULL DEFAULT 0,
	[POOL Amount] float NOT NULL DEFAULT 0,
	[Company Amount] float NOT NULL DEFAULT 0,
	[Lead Firm ID] varchar(20) NOT NULL DEFAULT '',
	[Lead Firm Type] varchar(1) NOT NULL DEFAULT '',
	[Proportion] float NOT NULL DEFAULT 0,
	[Expense Percentage] float NOT NULL DEFAULT 0,
	[MF Expense Percentage] float NOT NULL DEFAULT 0,
	[Host Company ID] varchar(20) NOT NULL DEFAULT '',
	[Estimated Start Date] datetime NOT NULL DEFAULT '19000101',
	[Estimated Finish Date] datetime NOT NULL DEFAULT '19000101',
	[Project Duration] int NOT NULL DEFAULT 0,
	[Estimated PS Date] datetime NOT NULL DEFAULT '19000101',
	[Estimated PQ Date] datetime NOT NULL DEFAULT '19000101',
	[Main Follower] varchar(20) NOT NULL DEFAULT '',
	[Co-Follower] varchar(20) NOT NULL DEFAULT '',
	[PQ_EOI Organizer] varchar(20) NOT NULL DEFAULT '',
	[PS Organizer] varchar(20) NOT NULL DEFAULT '',
	[Revenue] float NOT NULL DEFAULT 0,
	[MM Expense] float NOT NULL DEFAULT 0,
	[ODC Expense] float NOT NULL DEFAULT 0,
	[Success Factor] varchar(255) NOT NULL DEFAULT '',
	[Funding Source] varchar(100) NOT NULL DEFAULT '',
	[PM ID] varchar(20) NOT NULL DEFAULT '',
	[ED ID] varchar(20) NOT NULL DEFAULT '',
	[PD ID] varchar(20) NOT NULL DEFAULT '',
	[PFO ID] varchar(20) NOT NULL DEFAULT '',
	[PC ID] varchar(20) NOT NULL DEFAULT '',
	[PS ID] varchar(20) NOT NULL DEFAULT '',
	[Award Risk Level] varchar(10) NOT NULL DEFAULT '',
	[Financial Risk Level] varchar(10) NOT NULL DEFAULT '',
	[Operation Risk Level] varchar(10) NOT NULL DEFAULT '',
	[Partner Risk Level] varchar(10) NOT NULL DEFAULT '',
	[Client Risk Level] varchar(10) NOT NULL DEFAULT '',
	[Other Risk Factor] varchar(255) NOT NULL DEFAULT '',
	[Other Risk Factor Level] varchar(10) NOT NULL DEFAULT '',
	[Contract Start Date] datetime NOT NULL DEFAULT '19000101',
	[Contract End Date] datetime NOT NULL DEFAULT '19000101',
	[Actual Start Date] datetime NOT NULL DEFAULT '19000101',
	[Actual End Date] datetime NOT NULL DEFAULT '19000101',
	[Modified by] varchar(20) NULL,
	[Modified Date] datetime NOT NULL DEFAULT getdate()
);

CREATE TABLE [PMS_Co_Firm] (
	[Project ID] varchar(10) NOT NULL,
	[Firm ID] varchar(20) NOT NULL,
	[Firm Proportion] float NULL,
	[Firm Type] varchar(1) NULL
);

CREATE TABLE [PMS_Co_Follower] (
	[Project ID] varchar(10) NOT NULL,
	[Follower ID] varchar(20) NOT NULL
);

CREATE TABLE [PMS_Project_Registration] (
	[Project ID] varchar(10) NULL,
	[Temp Project ID] varchar(10) NULL,
	[Submitted By] varchar(20) NULL,
	[Submitted Date] datetime NULL,
	[Approval Status] varchar(1) NULL,
	[Approved By] varchar(20) NULL,
	[Approved Date] datetime NULL
);

CREATE TABLE [PMS_P0] (
	[Document ID] varchar(10) NULL,
	[Project ID] varchar(10) NOT NULL,
	[Reason] varchar(1000) NULL,
	[Awarded Competitor] varchar(255) NULL,
	[Additional Information] varchar(1000) NULL,
	[Attached Document] varchar(255) NULL,
	[Modified By] varchar(20) NULL,
	[Modified Date] datetime NULL,
	[Approval Status] varchar(1) NULL,
	[Submitted By] varchar(20) NULL,
	[Submit Date] datetime NULL,
	[Approved By] varchar(20) NULL,
	[Approved Date] datetime NULL
);

CREATE TABLE [PMS_P1] (
	[Document ID] varchar(10) NULL,
	[Project ID] varchar(10) NOT NULL,
	[Attached Document] varchar(255) NULL,
	[Modified By] varchar(20) NULL,
	[Modified Date] datetime NULL,
	[Approval Status] varchar(1) NULL,
	[Submitted By] varchar(20) NULL,
	[Submit Date] datetime NULL,
	[Approved By] varchar(20) NULL,
	[Approved Date] datetime NULL
);

CREATE TABLE [PMS_P2] (
	[Document ID] varchar(10) NULL,
	[Project ID] varchar(10) NOT NULL,
	[Reason] varchar(1000) NULL,
	[Additional Information] varchar(1000) NULL,
	[Attached Document] varchar(255) NULL,
	[Modified By] varchar(20) NULL,
	[Modified Date] datetime NULL,
	[Approval Status] varchar(1) NULL,
	[Submitted By] varchar(20) NULL,
	[Submit Date] datetime NULL,
	[Approved By] varchar(20) NULL,
	[Approved Date] datetime NULL
);

CREATE TABLE [PMS_P3] (
	[Document ID] varchar(10) NULL,
	[Project ID] varchar(10) NOT NULL,
	[Attached Document] varchar(255) NULL,
	[Modified By] varchar(20) NULL,
	[Modified Date] datetime NULL,
	[Approval Status] varchar(1) NULL,
	[Submitted By] varchar(20) NULL,
	[Submit Date] datetime NULL,
	[Approved By] varchar(20) NULL,
	[Approved Date] datetime NULL
);

CREATE TABLE [PMS_P4A] (
	[Document ID] varchar(10) NULL,
	[Project ID] varchar(10) NOT NULL,
	[Reason] varchar(1000) NULL,
	[Project Close Date] datetime NULL,
	[Contract Guarantee Flag] varchar(1) NULL,
	[Advance Guarantee Flag] varchar(1) NULL,
	[Retention Guarantee Flag] varchar(1) NULL,
	[Additional Information] varchar(1000) NULL,
	[Attached Document] varchar(255) NULL,
	[Modified By] varchar(20) NULL,
	[Modified Date] datetime NULL,
	[Approval Status] varchar(1) NULL,
	[Submitted By] varchar(20) NULL,
	[Submit Date] datetime NULL,
	[Approved By] varchar(20) NULL,
	[Approved Date] datetime NULL
);

CREATE TABLE [PMS_P4B] (
	[Document ID] varchar(10) NULL,
	[Project ID] varchar(10) NOT NULL,
	[Last Installment Date] varchar(10) NULL,
	[PCR Submission Date] varchar(10) NULL,
	[Additional Information] varchar(1000) NULL,
	[Attached Document] varchar(255) NULL,
	[Modified By] varchar(20) NULL,
	[Modified Date] datetime NULL,
	[Approval Status] varchar(1) NULL,
	[Submitted By] varchar(20) NULL,
	[Submit Date] datetime NULL,
	[Approved By] varchar(20) NULL,
	[Approved Date] datetime NULL
);

CREATE TABLE [PMS_BG1_Main] (
	[Project ID] varchar(10) NOT NULL,
	[Revenue Amount] float NOT NULL DEFAULT 0,
	[Manmonth Amount] float NOT NULL DEFAULT 0,
	[ODC Amount] float NOT NULL DEFAULT 0,
	[Promotion Amount] float NOT NULL DEFAULT 0,
	[Other ODC Amount] float NOT NULL DEFAULT 0,
	[Markup Factor Amount] float NULL,
	[Modified By] varchar(20) NULL,
	[Modified Date] datetime NULL,
	[Submitted By] varchar(20) NULL,
	[Submitted Date] datetime NULL,
	[Status] varchar(1) NULL,
	[Approved By] varchar(20) NULL,
	[Approved Date] datetime NULL
);

CREATE TABLE [PMS_BG2_Main] (
	[Project ID] varchar(10) NOT NULL,
	[Revenue] float NOT NULL DEFAULT 0,
	[Manmonth Amount] float NOT NULL DEFAULT 0,
	[ODC Amount] float NOT NULL DEFAULT 0,
	[Promotion Amount] float NOT NULL DEFAULT 0,
	[Other ODC Amount] float NOT NULL DEFAULT 0,
	[Markup Factor Amount] float NULL,
	[Modified By] varchar(20) NULL,
	[Modified Date] datetime NULL,
	[Submitted By] varchar(20) NULL,
	[Submitted Date] datetime NULL,
	[Status] varchar(1) NULL,
	[Approved By] varchar(20) NULL,
	[Approved Date] datetime NULL
);

CREATE TABLE [PMS_BG3_Main] (
	[Project ID] varchar(10) NOT NULL,
	[Revenue] float NOT NULL DEFAULT 0,
	[Manmonth Amount] float NOT NULL DEFAULT 0,
	[ODC Amount] float NOT NULL DEFAULT 0,
	[Promotion Amount] float NOT NULL DEFAULT 0,
	[Other ODC Amount] float NOT NULL DEFAULT 0,
	[Markup Factor Amount] float NULL,
	[Modified By] varchar(20) NULL,
	[Modified Date] datetime NULL,
	[Submitted By] varchar(20) NULL,
	[Submitted Date] datetime NULL,
	[Status] varchar(1) NULL,
	[Approved By] varchar(20) NULL,
	[Approved Date] datetime NULL
);

CREATE TABLE [PMS_BDPM_Level] (
	[Code] varchar(10) NOT NULL,
	[Description] varchar(50) NOT NULL
);

CREATE TABLE [PMS_BG2_BDPM] (
	[Project ID] varchar(10) NOT NULL,
	[BD Percentage] float NOT NULL DEFAULT 0,
	[PM Percentage] float NOT NULL DEFAULT 0,
	[BD Difficulty Level] varchar(10) NULL,
	[PM Difficulty Level] varchar(10) NULL
);

CREATE TABLE [PMS_BDPM_Item] (
	[Task Code] varchar(10) NOT NULL,
	[Item Code] varchar(10) NOT NULL,
	[Description] varchar(255) NOT NULL
);

CREATE TABLE [PMS_BG2_BDPM_Company] (
	[Project ID] varchar(10) NOT NULL,
	[Company ID] varchar(20) NULL,
	[BU Code] varchar(20) NULL,
	[Task Code] varchar(10) NULL,
	[Item Code] varchar(10) NULL,
	[Percentage] float NOT NULL DEFAULT 0
);

CREATE TABLE [PMS_BG1_Actual_MP_Allocation] (
	[Project Member Number] int IDENTITY(1,1) NOT NULL,
	[Project ID] varchar(10) NOT NULL,
	[Position] varchar(100) NULL,
	[Employee ID] varchar(20) NULL
);

CREATE TABLE [PMS_BG2_Actual_MP_Allocation] (
	[Project Member Number] int IDENTITY(1,1) NOT NULL,
	[Project ID] varchar(10) NOT NULL,
	[Position] varchar(100) NULL,
	[Employee ID] varchar(20) NULL
);

CREATE TABLE [PMS_BG1_MM_Breakdown] (
	[Project Member Number] int NOT NULL,
	[Month Year] datetime NOT NULL,
	[Manmonth] float NULL
);

CREATE TABLE [PMS_BG2_MM_Breakdown] (
	[Project Member Number] int NOT NULL,
	[Month Year] datetime NOT NULL,
	[Manmonth] float NULL
);

CREATE TABLE [PMS_BG1_ODC] (
	[Project ID] varchar(10) NOT NULL,
	[Task Code] varchar(10) NOT NULL,
	[Month Year] datetime NOT NULL,
	[ODC Amount] float NULL
);

CREATE TABLE [PMS_BG2_ODC] (
	[Project ID] varchar(10) NOT NULL,
	[Task Code] varchar(10) NOT NULL,
	[Month Year] datetime NOT NULL,
	[ODC Amount] float NULL
);

CREATE TABLE [PMS_BG1_Proposed_MP_Allocation] (
	[Project ID] varchar(10) NOT NULL,
	[Position] varchar(100) NULL,
	[Employee ID] varchar(20) NULL,
	[Total Manmonth] float NULL,
	[Multiplier] float NULL,
	[Charge Rate] float NULL
);

CREATE TABLE [PMS_BG2_Proposed_MP_Allocation] (
	[Project ID] varchar(10) NOT NULL,
	[Position] varchar(100) NULL,
	[Employee ID] varchar(20) NULL,
	[Total Manmonth] float NULL,
	[Multiplier] float NULL,
	[Charge Rate] float NULL
);

CREATE TABLE [PMS_Task] (
	[Task Code] varchar(10) NOT NULL,
	[Description] varchar(255) NOT NULL
);

CREATE TABLE [PMS_BG3_Task] (
	[Project Task ID] int IDENTITY(1,1) NOT NULL,
	[Project ID] varchar(10) NOT NULL,
	[Task Group] varchar(255) NULL,
	[WT] float NOT NULL DEFAULT 0,
	[Percent Complete] float NULL
);

CREATE TABLE [PMS_BG3_Manpower] (
	[Project Task ID] int NOT NULL,
	[Employee ID] varchar(20) NULL,
	[Month Year] datetime NOT NULL,
	[Manmonth] float NULL,
	[Position] varchar(100) NULL
);

CREATE TABLE [PMS_BG3_ODC] (
	[Project Task ID] int NOT NULL,
	[Task Code] varchar(10) NULL,
	[Month Year] datetime NOT NULL,
	[Amount] float NULL
);

CREATE TABLE [PMS_BG3_Revenue] (
	[Project ID] varchar(10) NOT NULL,
	[Revenue Type] int NOT NULL,
	[Details] varchar(255) NULL,
	[Percentage] float NOT NULL DEFAULT 0,
	[Amount] float NOT NULL DEFAULT 0,
	[Invoice Date] datetime NULL,
	[Receipt Duration] int NOT NULL DEFAULT 0
);

CREATE TABLE [PMS_Contract] (
	[Contract Number] varchar(20) NOT NULL,
	[Contract Type] varchar(50) NULL,
	[Contract Name] varchar(255) NULL,
	[Risk Level] varchar(10) NULL,
	[Contract File] varchar(255) NULL,
	[Audit Flag] varchar(1) NULL,
	[Sign Flag] varchar(1) NULL
);

CREATE TABLE [PMS_Company_Contact] (
	[Company ID] varchar(20) NOT NULL,
	[English Name] varchar(255) NULL,
	[Alias] varchar(100) NULL
);

CREATE TABLE [PMS_Scope] (
	[Project ID] varchar(10) NOT NULL,
	[Scope] varchar(4000) NULL
);

CREATE TABLE [PMS_SK] (
	[Project ID] varchar(10) NOT NULL,
	[Activity Number] int NULL,
	[Activity Details] varchar(1000) NULL,
	[SK Used] varchar(1000) NULL,
	[Info Needed Flag] varchar(1) NULL,
	[Remark] varchar(1000) NULL
);

CREATE TABLE [PMS_Sector] (
	[Sector Code] varchar(10) NOT NULL,
	[Description] varchar(255) NULL
);

CREATE TABLE [PMS_Component] (
	[Sector Code] varchar(10) NOT NULL,
	[Component Code] varchar(10) NOT NULL,
	[Description] varchar(255) NULL,
	[Scale] varchar(50) NULL,
	[Measurement Unit] varchar(50) NULL
);

CREATE TABLE [PMS_Project_Component] (
	[Project ID] varchar(10) NOT NULL,
	[Sector Code] varchar(10) NOT NULL,
	[Component Code] varchar(10) NOT NULL,
	[Value] varchar(50) NULL
);

CREATE TABLE [PMS_Related_Project] (
	[Project ID] varchar(10) NOT NULL,
	[Related Project ID] varchar(10) NOT NULL
);

CREATE TABLE [PMS_Scope_Document] (
	[Document ID] int IDENTITY(1,1) NOT NULL,
	[Project ID] varchar(10) NOT NULL,
	[Document Location] varchar(255) NULL
);

CREATE TABLE [PMS_Discussion_Board] (
	[Post ID] int IDENTITY(1,1) NOT NULL,
	[Project ID] varchar(10) NOT NULL,
	[Message] varchar(4000) NULL,
	[Posted by] varchar(20) NULL,
	[Posted Date] datetime NULL
);

CREATE TABLE [PMS_Discussion_Board_Like] (
	[Post ID] int NOT NULL,
	[Liked by] varchar(20) NOT NULL
);

-- Lookups: code, label
CREATE TABLE [PMS_Project_Status] ([Status Code] varchar(10) NOT NULL, [Description] varchar(100) NOT NULL);
CREATE TABLE [PMS_Project_Substatus] ([Substatus Code] varchar(10) NOT NULL, [Description] varchar(100) NOT NULL, [Status Code] varchar(10) NOT NULL);
CREATE TABLE [PMS_Document_Status] ([Code] varchar(1) NOT NULL, [Description] varchar(100) NOT NULL);
CREATE TABLE [PMS_NP_Service] ([Code] varchar(10) NOT NULL, [Description] varchar(100) NOT NULL);
CREATE TABLE [PMS_COUNTRY] ([Country Code] varchar(10) NOT NULL, [Country Name] varchar(100) NOT NULL);
CREATE TABLE [PMS_Priority] ([Priority Code] varchar(10) NOT NULL, [Description] varchar(100) NOT NULL);
CREATE TABLE [PMS_Case] ([Case Code] varchar(10) NOT NULL, [Description] varchar(100) NOT NULL);
CREATE TABLE [PMS_Group] ([Group Code] varchar(10) NOT NULL, [Description] varchar(100) NOT NULL);
CREATE TABLE [PMS_Capital_Type] ([Capital Type Code] varchar(10) NOT NULL, [Description] varchar(100) NOT NULL);
CREATE TABLE [PMS_Client_Nature] ([Nature Code] varchar(10) NOT NULL, [Description] varchar(100) NOT NULL);
CREATE TABLE [PMS_Service_Type] ([Service Code] varchar(10) NOT NULL, [Description] varchar(100) NOT NULL);
CREATE TABLE [PMS_Project_Risk] ([Code] varchar(10) NOT NULL, [Description] varchar(100) NOT NULL);

INSERT INTO [PMS_Project_Status] VALUES ('00', 'Closed');
INSERT INTO [PMS_Project_Status] VALUES ('01', 'Running');
INSERT INTO [PMS_Project_Status] VALUES ('02', 'Negotiation');
INSERT INTO [PMS_Project_Status] VALUES ('03', 'Potential');
INSERT INTO [PMS_Project_Substatus] VALUES ('03a', 'Identified', '03');
INSERT INTO [PMS_Project_Substatus] VALUES ('03e', 'Proposal', '03');
INSERT INTO [PMS_Document_Status] VALUES ('W', 'Waiting for approval');
INSERT INTO [PMS_Document_Status] VALUES ('Y', 'Approved');
INSERT INTO [PMS_Document_Status] VALUES ('N', 'Not approved');
INSERT INTO [PMS_NP_Service] VALUES ('C', 'Consulting');
INSERT INTO [PMS_NP_Service] VALUES ('N', 'Non-consulting');
INSERT INTO [PMS_COUNTRY] VALUES ('THA', 'Thailand');
INSERT INTO [PMS_COUNTRY] VALUES ('LAO', 'Laos');
INSERT INTO [PMS_Priority] VALUES ('A', 'High');
INSERT INTO [PMS_Priority] VALUES ('B', 'Medium');
INSERT INTO [PMS_Priority] VALUES ('C', 'Low');
INSERT INTO [PMS_Case] VALUES ('A', 'Government');
INSERT INTO [PMS_Case] VALUES ('B', 'Private');
INSERT INTO [PMS_Group] VALUES ('1', 'Group 1');
INSERT INTO [PMS_Group] VALUES ('2', 'Group 2');
INSERT INTO [PMS_Group] VALUES ('3', 'Group 3');
INSERT INTO [PMS_Capital_Type] VALUES ('A', 'Loan');
INSERT INTO [PMS_Capital_Type] VALUES ('B', 'Budget');
INSERT INTO [PMS_Client_Nature] VALUES ('G', 'Government');
INSERT INTO [PMS_Client_Nature] VALUES ('P', 'Private');
INSERT INTO [PMS_Service_Type] VALUES ('DS', 'Design');
INSERT INTO [PMS_Service_Type] VALUES ('SV', 'Supervision');
INSERT INTO [PMS_Project_Risk] VALUES ('1', 'High');
INSERT INTO [PMS_Project_Risk] VALUES ('2', 'Medium');
INSERT INTO [PMS_Project_Risk] VALUES ('3', 'Low');
INSERT INTO [PMS_BDPM_Level] VALUES ('1', 'Simple');
INSERT INTO [PMS_BDPM_Level] VALUES ('2', 'Complicated');
INSERT INTO [PMS_BDPM_Item] VALUES ('BD', 'BD01', 'Proposal preparation');
INSERT INTO [PMS_BDPM_Item] VALUES ('BD', 'BD02', 'Client relation');
INSERT INTO [PMS_BDPM_Item] VALUES ('PM', 'PM01', 'Project management');
INSERT INTO [PMS_BDPM_Item] VALUES ('PM', 'PM02', 'Quality control');
INSERT INTO [PMS_Task] VALUES ('T01', 'Travel');
INSERT INTO [PMS_Task] VALUES ('T02', 'Printing');
INSERT INTO [PMS_Task] VALUES ('T03', 'Survey');
INSERT INTO [PMS_Sector] VALUES ('WAT', 'Water');
INSERT INTO [PMS_Sector] VALUES ('TRN', 'Transport');
GO

CREATE VIEW [PMSV_Project_Document_Status] AS
SELECT p.[Project ID],
	bg1.[Submitted Date] AS [BG1 Submitted Date],
	bg2.[Submitted Date] AS [BG2 Submitted Date],
	bg3.[Submitted Date] AS [BG3 Submitted Date],
	bg1.[Status] AS [BG1 Status],
	bg2.[Status] AS [BG2 Status],
	bg3.[Status] AS [BG3 Status]
FROM [PMS_Project] p
	LEFT JOIN [PMS_BG1_Main] bg1 ON bg1.[Project ID] = p.[Project ID]
	LEFT JOIN [PMS_BG2_Main] bg2 ON bg2.[Project ID] = p.[Project ID]
	LEFT JOIN [PMS_BG3_Main] bg3 ON bg3.[Project ID] = p.[Project ID]
GO

CREATE VIEW [PMSV_P_Status] AS
SELECT p.[Project ID], p.[Project Name], p.[Project Alias], p.[Country Code], p.[Lead Firm ID],
	p.[BU Code], p.[Project Status], p.[Project Location] AS [Location], p.[Client ID],
	p.[ED ID], p.[PD ID], p.[PM ID], p.[PFO ID],
	p1.[Submit Date] AS [P1 Date], p2.[Submit Date] AS [P2 Date], p3.[Submit Date] AS [P3 Date],
	p4a.[Submit Date] AS [P4A Date], p4b.[Submit Date] AS [P4B Date], p0.[Submit Date] AS [Loss Date],
	CAST(NULL AS datetime) AS [Cancel Date],
	p.[Client ID] AS [Client], c.[Country Name] AS [Country], p.[Project Status] AS [Status Code], p.[Year], p.[Case Code]
FROM [PMS_Project] p
	LEFT JOIN [PMS_COUNTRY] c ON c.[Country Code] = p.[Country Code]
	LEFT JOIN [PMS_P0] p0 ON p0.[Project ID] = p.[Project ID]
	LEFT JOIN [PMS_P1] p1 ON p1.[Project ID] = p.[Project ID]
	LEFT JOIN [PMS_P2] p2 ON p2.[Project ID] = p.[Project ID]
	LEFT JOIN [PMS_P3] p3 ON p3.[Project ID] = p.[Project ID]
	LEFT JOIN [PMS_P4A] p4a ON p4a.[Project ID] = p.[Project ID]
	LEFT JOIN [PMS_P4B] p4b ON p4b.[Project ID] = p.[Project ID]
GO

CREATE VIEW [PMSV_BG1_Actual_MM] AS
SELECT a.[Project Member Number], a.[Project ID], a.[Position], a.[Employee ID] AS [Employee Id], m.[Month Year], m.[Manmonth]
FROM [PMS_BG1_Actual_MP_Allocation] a JOIN [PMS_BG1_MM_Breakdown] m ON m.[Project Member Number] = a.[Project Member Number]
GO

CREATE VIEW [PMSV_BG2_Actual_MM] AS
SELECT a.[Project Member Number], a.[Project ID], a.[Position], a.[Employee ID] AS [Employee Id], m.[Month Year], m.[Manmonth]
FROM [PMS_BG2_Actual_MP_Allocation] a JOIN [PMS_BG2_MM_Breakdown] m ON m.[Project Member Number] = a.[Project Member Number]
GO

CREATE VIEW [PMSV_BG1_ODC] AS
SELECT o.[Task Code], t.[Description], o.[Project ID], o.[Month Year], o.[ODC Amount]
FROM [PMS_BG1_ODC] o JOIN [PMS_Task] t ON t.[Task Code] = o.[Task Code]
GO

CREATE VIEW [PMSV_BG2_ODC] AS
SELECT o.[Task Code], t.[Description], o.[Project ID], o.[Month Year], o.[ODC Amount]
FROM [PMS_BG2_ODC] o JOIN [PMS_Task] t ON t.[Task Code] = o.[Task Code]
GO
