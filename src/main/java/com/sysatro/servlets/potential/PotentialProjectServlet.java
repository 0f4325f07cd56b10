/*
 * Holds one potential project's fields as instance state and moves them between three places:
 * request parameters (getFormParameters), the PMS_Project row with its co-firm and co-follower
 * tables (loadProjectInfo, updateProjectInfo, updateCoFirms, updateCoFollowers), and request
 * attributes and HTML fragments for the form view (prefillProjectInfo). resetData puts the same
 * defaults back that the field initialisers set. Every method keys on the inherited _projectID and
 * _userID, and text values placed inside quoted SQL pass through sqlText. getNextStep walks the
 * approval tables in order and leaves nextURL and nextLabel set, so getNextStepLink and
 * getSubmitButtons must run after it.
 */
package com.sysatro.servlets.potential;

import com.sysatro.servlets.PMSServlet;
import com.sysatro.util.DateUtil;
import com.sysatro.views.ComponentFactory;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

abstract public class PotentialProjectServlet extends PMSServlet {
	
	String currentPage = "";
	
	/**
	 * Target and caption of the next-step link and of the second submit button. getNextStep
	 * overwrites both for projects whose ID starts with "10P"; for any other ID they keep whatever
	 * they last held.
	 */
	String nextURL="register";
	String nextLabel = "Register Project";
	
	/**
	 * Form defaults for a new project; resetData repeats these same values, so a change here must
	 * also be made there to keep a fresh form and a reset form alike.
	 */
	int poolflag = 1;
	String npService = "C";
	String projectName = "";
	String alias = "";
	String location = "";
	String countryCode = "THA";
	String buCode = "";
	String deptCode = "";
	int groupCode = 3;
	String caseCode = "B";
	String priorityCode = "C";
	String year ="";
	/**
	 * Several amounts and percentages are boxed Double, so they print through Double.toString, for
	 * example 40.0 appears as "40.0" both in request attributes and in the INSERT built by
	 * updateProjectQueryString.
	 */
	Double chance = 0.0;
	String projectStatus = "03";
	String subStatus ="03e";
	String serviceType="";
	String clientID="";
	String faID = "";
	String capitalType = "B";
	Double contractAmount = 0.0;
	Double tgcAmount = 0.0;
	Double poolAmount = 0.0;
	Double compAmount = 0.0;
	String leadType = "";
	String leadID = "";
	Double proportion = 0.0;
	Double expenseP = 60.0;
	Double mfP = 0.0;
	String hostID = "";
	String eStartDate = "";
	String eFinishDate = "";
	String ePQDate = "";
	String ePSDate = "";
	String mainFollower = "";
	String pq = "";
	String ps = "";
	Double revenue = 0.0;
	Double mmExpense = 0.0;
	Double ODCExpense = 0.0;
	int duration = 0;
	String factor = "";
	String fund = "";
	String pmID = "";
	String edID = "";
	String pdID = "";
	String pfoID = "";
	String pcoID = "";
	String psoID = "";
	String pcid = "";
	String psid = "";
	String importance = "";
	String aRiskLevel = "3";
	String fRiskLevel = "3";
	String oRiskLevel = "3";
	String pRiskLevel = "3";
	String cRiskLevel = "3";
	String otherRiskFactor = "";
	String otherRiskLevel = "";
	
	String cStartDate, cEndDate, aStartDate, aEndDate;
	
	/**
	 * cofirms, cofirmTypes and cofirmProportions are parallel lists indexed by co-firm row: entry
	 * i of each describes the same firm, and updateCoFirms reads all three with one index.
	 */
	ArrayList<String> cofirms = new ArrayList<String>();
	ArrayList<String> cofirmTypes = new ArrayList<String>();
	ArrayList<Double> cofirmProportions = new ArrayList<Double>();
	
	ArrayList<String> cofollowers = new ArrayList<String>();
	
	/**
	 * Name of the document table that updateDocumentStatus writes its approval columns into; it is
	 * pasted into the SQL without quoting, and nothing in this class assigns it beyond the empty
	 * default.
	 */
	String _dbTable = "";
	
	private Logger logger = Logger.getLogger("PotentialProjectServlet");

	/* (non-Javadoc)
	 * @see com.sysatro.servlets.PMSServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Reads are handled entirely by the PMSServlet parent.
		super.doGet(req, resp);
	}

	/* (non-Javadoc)
	 * @see com.sysatro.servlets.PMSServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		
	}
	
	/**
	 * Copies every editable form field from the request into the instance fields, overwriting what
	 * loadProjectInfo or resetData left there. projectStatus, duration, pcid and psid are not
	 * read, so they keep their previous values.
	 */
	protected void getFormParameters(HttpServletRequest req) {
		poolflag = getValidNumber( req, "poolStatus");
		npService = getValidString( req, "npService");
		projectName = getValidString( req, "projectName");
		alias =getValidString( req, "projectAlias");
		location = getValidString( req, "projectLocation");
		countryCode = getValidString( req, "country");
		
		buCode = getValidString( req, "bu");
		deptCode = getValidString( req, "department");
		groupCode = getValidNumber( req, "group");
		caseCode = getValidString( req, "case");
		priorityCode = getValidString( req, "priority");
		chance = getValidDouble( req, "chance");
		year = getValidString( req, "year");
		
		subStatus = getValidString( req, "substatus");
		// Service type and success factor may carry several checked values, so they use the
		// list-aware reader rather than getValidString.
		serviceType =getValidStringFromList( req, "serviceType");
		clientID =getValidString( req, "clientID");
		faID = getValidString( req, "financialAgencyID");
		capitalType = getValidString( req, "capitalType");
		contractAmount = getValidDouble( req, "contractAmount");
		tgcAmount = getValidDouble( req, "tgcAmount");
		poolAmount = getValidDouble( req, "poolAmount");
		compAmount = getValidDouble( req, "leadAmount");
		leadID = getValidString( req, "leadFirmID");
		leadType = getValidString( req, "searchLead");
		proportion = getValidDouble( req, "leadRatio");
		expenseP = getValidDouble( req, "expensePercent");
		mfP = getValidDouble( req, "mfPercent");
		cofirms = getStringList(req,"coFirmID[]");
		// The co-firm TGC/Non-TGC radios are named searchCoFirm1, searchCoFirm2 and so on by
		// coFirmRow, so the number of groups read here is taken from the count of submitted firm
		// IDs; with 2 IDs, groups 1 and 2 are read.
		cofirmTypes = getStringListMultipleVar( req, "searchCoFirm", cofirms.size());
		cofirmProportions = getDoubleList(req, "ratio[]");
		
		hostID = getValidString( req, "mainCompany");
		eStartDate = getValidDate( req, "estStartDate");
		eFinishDate = getValidDate( req, "estFinishDate");
		ePSDate = getValidDate( req, "PSDate");
		ePQDate = getValidDate( req, "PQDate");
		mainFollower = getValidString( req, "mainFollowerID");
		cofollowers = getStringList(req,"coFollowerID[]");
		pq =getValidString( req, "PQOrganizer");
		ps =getValidString( req, "PSOrganizer");
		// Revenue, the two expense figures and the funding source are not on this form; they are
		// zeroed or emptied here, so a save through updateProjectQueryString writes 0.0 and empty
		// text for them.
		revenue =0.0;
		mmExpense =0.0;
		ODCExpense =0.0;
		factor =getValidStringFromList( req, "successFactor");
		fund ="";
		pmID =getValidString( req, "PMID");
		edID =getValidString( req, "EDID");
		pdID =getValidString( req, "PDID");
		pfoID =getValidString( req, "PFOID");
		pcoID =getValidString( req, "PCOID");
		psoID =getValidString( req, "PSOID");
		
		importance =getValidString( req, "importance");
		//Risks
		aRiskLevel = getValidString( req, "awardRisk");
		fRiskLevel = getValidString( req, "financialRisk");
		oRiskLevel = getValidString( req, "operationRisk");
		pRiskLevel = getValidString( req, "partnerRisk");
		cRiskLevel = getValidString( req, "customerRisk");
		otherRiskFactor = getValidString( req, "otherRiskFactor");
		otherRiskLevel = getValidString( req, "otherFactorRisk");
		
		//Contract and actual dates
		cStartDate = getValidDate( req, "conStartDate");
		cEndDate = getValidDate( req, "conEndDate");
		aStartDate = getValidDate( req, "actualStartDate");
		aEndDate = getValidDate( req, "actualEndDate");	
	}

	  
	/**
	 * Fills the instance fields from the PMS_Project row of _projectID and then reloads the
	 * co-firm and co-follower lists from their own tables. Returns true once a row is found, even
	 * if a later column read throws, and false when no row exists; an SQLException is printed
	 * rather than thrown.
	 */
	protected boolean loadProjectInfo() {
		String queryString = "SELECT [Project ID], [Pool Project Flag], [NP Service Code], [Project Name], [Project Alias], [Project Location], [Country Code], [BU Code], [Department Code], [Group Code], [Case Code], [Priority Code], [Chance], [Year], [Project Status],  [Project Substatus], [Service Type], [Client ID], [Financial Agency ID], [Capital Type Code], [Contract Amount], [TGC Amount], [POOL Amount], [Company Amount], [Lead Firm ID], [Proportion], [Expense Percentage], [MF Expense Percentage], [Host Company ID], [Estimated Start Date], [Estimated Finish Date], [Project Duration],  [Estimated PS Date], [Estimated PQ Date], [Main Follower], [Co-Follower], [PQ_EOI Organizer], [PS Organizer], [Revenue], [MM Expense], [ODC Expense], [Success Factor], [Funding Source], [PM ID], [ED ID], [PD ID], [PFO ID], [PC ID], [PS ID], [Award Risk Level], [Financial Risk Level], [Operation Risk Level], [Partner Risk Level], [Client Risk Level], [Other Risk Factor], [Other Risk Factor Level], [Contract Start Date], [Contract End Date], [Actual Start Date], [Actual End Date], [Lead Firm Type] " +
		 "FROM [PMS_Project] WHERE [Project ID] = '" + sqlText(_projectID) + "'";
		
		ResultSet rs = _db.query(queryString);
		boolean status = false;
		try {
			// Only the first matching row is used; column numbers below follow the SELECT list.
			// Columns 1 (Project ID), 15 (Project Status), 32 (Project Duration) and 36
			// (Co-Follower) are skipped: projectStatus keeps its current value, duration is
			// recomputed from the dates, and co-followers come from retrieveCoFollowers.
			if ( rs.next()) {
				// Every date column is turned into a dd/MM/yyyy string, the same text the form
				// fields show and that updateProjectQueryString later writes back.
				SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
				status = true;
				poolflag = rs.getInt( 2 );
				npService = rs.getString( 3 );
				projectName = rs.getString( 4 );
				alias = rs.getString( 5 );
				location = rs.getString( 6 );
				countryCode = rs.getString( 7 );
				buCode = rs.getString( 8 );
				deptCode = rs.getString( 9 );
				groupCode = rs.getInt( 10 );
				caseCode = rs.getString( 11 );
				priorityCode = rs.getString( 12 );
				chance = rs.getDouble( 13 );
				year = rs.getString( 14 );
				subStatus = rs.getString( 16 );
				serviceType =rs.getString( 17 );
				clientID =rs.getString( 18 );
				faID = rs.getString( 19 );
				capitalType = rs.getString( 20 );
				contractAmount = rs.getDouble( 21 );
				tgcAmount = rs.getDouble( 22 );
				poolAmount = rs.getDouble( 23 );
				compAmount = rs.getDouble( 24 );
				leadID = rs.getString( 25 );
				proportion = rs.getDouble( 26 );
				expenseP = rs.getDouble( 27 );
				mfP = rs.getDouble( 28 );
				hostID = rs.getString( 29 );
				eStartDate = formatter.format( rs.getDate( 30 ));
				eFinishDate = formatter.format( rs.getDate( 31 ));
				try {
					// Duration is derived by parsing the two formatted date strings back into
					// dates and taking DateUtil's day difference; on a parse failure the error is
					// logged and duration keeps its prior value.
					duration = (int)DateUtil.dayDifference(formatter.parse( eStartDate ), formatter.parse( eFinishDate ));
				} catch (ParseException e) {
					logger.severe("String is not well formatted. Can't parse into date");
				}
				
				ePSDate = formatter.format( rs.getDate( 33 ));
				ePQDate = formatter.format( rs.getDate( 34 ));
				mainFollower = rs.getString( 35 );
				pq = rs.getString( 37 );
				ps = rs.getString( 38 );
				revenue = rs.getDouble( 39 );
				mmExpense = rs.getDouble( 40 );
				ODCExpense = rs.getDouble( 41 );
				factor = rs.getString( 42 );
				fund = rs.getString( 43 );
				pmID = rs.getString( 44 );
				edID = rs.getString( 45 );
				pdID = rs.getString( 46 );
				pfoID = rs.getString( 47 );
				pcoID = rs.getString( 48 );
				psoID = rs.getString( 49 );

				aRiskLevel = rs.getString( 50 );
				fRiskLevel = rs.getString( 51 );
				oRiskLevel = rs.getString( 52 );
				pRiskLevel = rs.getString( 53 );
				cRiskLevel = rs.getString( 54 );
				otherRiskFactor = rs.getString( 55 );
				otherRiskLevel = rs.getString( 56 );
								
				cStartDate = formatter.format( rs.getDate( 57 ));
				cEndDate = formatter.format( rs.getDate( 58 ));
				aStartDate = formatter.format( rs.getDate( 59 ));
				aEndDate = formatter.format( rs.getDate( 60 ));
				leadType = rs.getString( 61 );
				
				// Must run after the main row is read, because both helpers rebuild their lists
				// from the current _projectID.
				retrieveCoFirms();
				retrieveCoFollowers();
				
				logger.info("Contract Start Date: " + cStartDate);
				logger.info("Contract End Date: " + cEndDate);
				logger.info("Actual Start Date: " + aStartDate);
				logger.info("Actual End Date: " + aEndDate);
				
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * Restores every field to the initial defaults. The lists are replaced with new empty ones
	 * rather than cleared, so a list handed out earlier is left unchanged.
	 */
	protected void resetData() {
		poolflag = 1;
		npService = "C";
		projectName = "";
		alias = "";
		location = "";
		countryCode = "THA";
		buCode = "";
		deptCode = "";
		groupCode = 3;
		caseCode = "B";
		priorityCode = "C";
		year ="";
		chance = 0.0;
		projectStatus = "03";
		subStatus ="03e";
		serviceType="";
		clientID="";
		faID = "";
		capitalType = "B";
		contractAmount = 0.0;
		tgcAmount = 0.0;
		poolAmount = 0.0;
		compAmount = 0.0;
		leadType = "";
		leadID = "";
		proportion = 0.0;
		expenseP = 60.0;
		mfP = 0.0;
		hostID = "";
		eStartDate = "";
		eFinishDate = "";
		ePQDate = "";
		ePSDate = "";
		mainFollower = "";
		pq = "";
		ps = "";
		revenue = 0.0;
		mmExpense = 0.0;
		ODCExpense = 0.0;
		duration = 0;
		factor = "";
		fund = "";
		pmID = "";
		edID = "";
		pdID = "";
		pfoID = "";
		pcoID = "";
		psoID = "";
		pcid = "";
		psid = "";
		importance = "";
		
		aRiskLevel = "3";
		fRiskLevel = "3";
		oRiskLevel = "3";
		pRiskLevel = "3";
		cRiskLevel = "3";
		otherRiskFactor = "";
		otherRiskLevel = "";
		cStartDate = cEndDate = aStartDate = aEndDate = "";
		
		cofirms = new ArrayList<String>();
		cofirmTypes = new ArrayList<String>();
		cofirmProportions = new ArrayList<Double>();
		cofollowers = new ArrayList<String>();	
	}
	
	/**
	 * Puts the current user and every project field onto the request as attributes for the form
	 * view, building dropdowns, radios and repeated rows from the instance fields. Lookups (names,
	 * clients, companies) each issue their own query, so this method reads the database many times
	 * per call.
	 */
	protected void prefillProjectInfo(HttpServletRequest req){

		// A session is created if none exists; the user's display name is cached in it under
		// "username".
		HttpSession session = req.getSession( true );
		
		session.setAttribute("userid", _userID);
		String queryString = "SELECT firstname_en, lastname_en FROM TEAMDATABASE.dbo.HR_PERSON WHERE emp_no = '"+ sqlText(_userID) +"'";
		ResultSet userinfo = _db.query(queryString);
		try {
			if ( userinfo.next() ) {
				session.setAttribute("username", userinfo.getString(1) + " " + userinfo.getString(2));
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		// employeeName is read back from the session, so if the HR lookup finds no row the name
		// cached by an earlier request is shown.
		req.setAttribute("userID" , "[" +  _userID + "]");
		req.setAttribute("employeeName" , session.getAttribute("username"));
		
		req.setAttribute("projectID", _projectID);
		req.setAttribute("projectName", projectName);
		req.setAttribute("alias", alias);
		req.setAttribute("location", location );
		req.setAttribute("poolStatus" , getPoolStatus());
		req.setAttribute("npServiceType" , getNPServiceType());
		req.setAttribute("countryList" , getCountryList() );
		req.setAttribute("buList", getBUList() );
		req.setAttribute("departmentList" , getDeptList() );
		req.setAttribute("yearList" ,getYearList());
		req.setAttribute("priorityList" ,getPriorityList());
		req.setAttribute("caseList" , getCaseList());
		req.setAttribute("groupList", getGroupList());
		req.setAttribute("substatusList", getSubstatusList());
		req.setAttribute("chance" , String.valueOf( chance ) );
		req.setAttribute("typeOfService" , getTypeOfService());
		req.setAttribute("capitalList", getCapitalList());
		req.setAttribute("mainCompany" , getCompanyList( hostID ) );
		req.setAttribute("expensePercent" , String.valueOf( expenseP ) );
		req.setAttribute("mfPercent", String.valueOf( mfP ));
		req.setAttribute("pqDate" , ePQDate );
		req.setAttribute("psDate" ,ePSDate);
		req.setAttribute("eStartDate" ,eStartDate);
		req.setAttribute("eFinishDate" ,eFinishDate);
		req.setAttribute("duration" , String.valueOf( duration ) );

		req.setAttribute("mainFollower" , getEmployeeName(mainFollower) );
		req.setAttribute("pqOrganizer" , getEmployeeName(pq));
		req.setAttribute("psOrganizer" , getEmployeeName(ps));
		
		// The financial agency name is looked up in the same client table as the client, keyed by
		// faID.
		req.setAttribute("clientName", getClientName(clientID));
		req.setAttribute("clientNature", getNatureOfClient(clientID));
		req.setAttribute("financialAgency", getClientName(faID));

		req.setAttribute("cAmount", String.valueOf(contractAmount));
		req.setAttribute("tgcAmount", String.valueOf(tgcAmount));
		req.setAttribute("poolAmount", String.valueOf(poolAmount));
		
		req.setAttribute("cStartDate", cStartDate);
		req.setAttribute("cEndDate", cEndDate);
		req.setAttribute("aStartDate", aStartDate );
		req.setAttribute("aEndDate" , aEndDate );
		
		//Lead Firm
		req.setAttribute("leadFirm", getCompanyName(leadID));
		req.setAttribute("leadFirmID", leadID);
		
		req.setAttribute("ratio", String.valueOf(proportion));
		// The first co-firm ratio and amount fields start at "0" regardless of stored co-firm
		// data; the stored ratios are rendered inside getCoFirms instead.
		req.setAttribute("ratio1", "0");
		req.setAttribute("amount1", "0");
		
		//co-firms
		req.setAttribute("coFirms", getCoFirms());
		
		req.setAttribute("coFollowers", getCoFollowers());
		
		req.setAttribute("awardRisk", this.getRiskList("awardRisk", aRiskLevel));
		req.setAttribute("financialRisk", this.getRiskList("financialRisk", fRiskLevel));
		req.setAttribute("operationRisk", this.getRiskList("operationRisk", oRiskLevel));
		req.setAttribute("partnerRisk", this.getRiskList("partnerRisk", pRiskLevel));
		req.setAttribute("customerRisk", this.getRiskList("customerRisk", cRiskLevel));
		req.setAttribute("otherFactorRisk", this.getRiskList("otherFactorRisk", otherRiskLevel));


		req.setAttribute("leadFirmType", this.getLeadFirmRadio());

		req.setAttribute("clientID", clientID);
		req.setAttribute("faID", faID);
		req.setAttribute("mainFollowerID", mainFollower);
		req.setAttribute("pq", pq);
		req.setAttribute("ps", ps);
		req.setAttribute("pmID", pmID);
		req.setAttribute("edID", edID);
		req.setAttribute("pdID", pdID);
		req.setAttribute("pfoID", pfoID);
		req.setAttribute("pcoID", pcoID);
		req.setAttribute("psoID", psoID);
		req.setAttribute("compAmount", String.valueOf(compAmount));
		req.setAttribute("factor", factor);
		req.setAttribute("otherRiskFactor", otherRiskFactor);
		
		//Next Step
		req.setAttribute("nextStep" , getNextStep());
		req.setAttribute("nextStepLink" , getNextStepLink());
		
	}
	
	/**
	 * Sets only the Project Status column of this project's PMS_Project row; other columns are
	 * left alone.
	 */
	protected void updateProjectStatus( String status ) {
		String queryString = "UPDATE [PMS].[dbo].[PMS_Project] SET "
			+ " [Project Status] = '" + sqlText(status) + "'"
			+ " WHERE [Project ID] = '" + sqlText(_projectID) + "'";
		_sql.updateDB(queryString );
	}
	
	/**
	 * Records a workflow action in the table named by _dbTable. An action containing "Submit"
	 * (case-sensitive, so the button caption "Submit P1" matches) sets status W with submitter and
	 * time; "approve" and "disapprove" (any case) set Y or N with approver and time. Any other
	 * action, such as "Save", writes nothing.
	 */
	protected void updateDocumentStatus(String action) {
		// Local copies shadow the fields with quote-doubled text so the three statements below can
		// paste them straight into SQL literals.
		String _projectID = sqlText(this._projectID);
		String _userID = sqlText(this._userID);
		if ( action.contains("Submit")) {
			String queryString = "UPDATE [PMS].[dbo]." + _dbTable + " SET "
				+ " [Approval Status] = 'W'"
				+ " ,[Submitted By] = '" + _userID + "'"
				+ " ,[Submit Date] = getdate() "
				+ " WHERE [Project ID] = '" + _projectID + "'";	
			logger.info( queryString );
			_sql.updateDB(queryString );
		} else if ( action.equalsIgnoreCase("approve")) {
			String queryString = "UPDATE [PMS].[dbo]." + _dbTable + " SET "
				+ " [Approval Status] = 'Y'"
				+ " ,[Approved By] = '" + _userID + "'"
				+ " ,[Approved Date] = getdate() "
				+ " WHERE [Project ID] = '" + _projectID + "'";	
			logger.info( queryString );
			_sql.updateDB(queryString );
		} else if ( action.equalsIgnoreCase( "disapprove")) {
			String queryString = "UPDATE [PMS].[dbo]." + _dbTable + " SET "
				+ " [Approval Status] = 'N'"
				+ " ,[Approved By] = '" + _userID + "'"
				+ " ,[Approved Date] = getdate() "
				+ " WHERE [Project ID] = '" + _projectID + "'";	
			logger.info( queryString );
			_sql.updateDB(queryString );
		}
	}
	
	/**
	 * Forwards the same request and response to the "/list" path of this web application;
	 * forwarding and I/O failures are printed, not passed to the caller.
	 */
	protected void forwardToProjectList(HttpServletRequest req, HttpServletResponse resp) {
		HttpSession session = req.getSession( true);
		RequestDispatcher dp = session.getServletContext().getRequestDispatcher("/list");
		
		try {
			dp.forward(req, resp);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Produces File P0 link markup only when PMS_P0 has no row for this project; once a P0 record
	 * exists it returns an empty string.
	 */
	private String getP0Links() {
		String links = "";
		//If p0 not found, create new link
		String queryString = "SELECT * FROM [PMS].[dbo].[PMS_P0] WHERE [Project ID] = '" + sqlText(_projectID) + "'";
		Vector<Object> records = _sql.getStringFromSQL(queryString);
		if ( records.size() == 0){
			String url = "p0";
			String label = "File P0";
			for ( int i = 1; i <= 2; i++){
				links = links + this.getLink(url, label );
			}
		}
		
		return links;
	}
	
	/**
	 * Builds the HTML for all co-firm rows: one filled row per entry in cofirms, then one blank
	 * row at index cofirms.size() for adding a firm. With two co-firms, rows 0 and 1 carry their
	 * IDs and row 2 is empty; with none, only a blank row 0 is returned.
	 */
	private String getCoFirms() {
		String tag = "";

		String firm = "";
		
		if ( cofirms.size() == 0) {
			coFirmRow(0, "");
		}
		
		for ( int i = 0; i < cofirms.size(); i++ ) {
			firm = cofirms.get(i);
			tag = tag + coFirmRow(i, firm);
			logger.info("cofirm " + (i+1) + ": " + cofirms.get(i));
		}
		
		tag = tag + coFirmRow(cofirms.size(), "");
		
		return tag;
	}
	
	/**
	 * Renders one co-firm row. Row 0 has a "Co-Firm 1" label; later rows get a remove icon
	 * instead. The radio group is named searchCoFirm plus row+1, matching what getFormParameters
	 * reads back. isTGC is queried here and again by checkTGC and checkNTGC, so each row costs at
	 * least three lookups.
	 */
	private String coFirmRow(int row, String id) {
		String tag = "";
		String companyName = "";
		String poolFlag = "N";
		
		// TGC firms take their name and pool flag from HR_COMPANY; others take the name from the
		// client table and keep pool flag "N". An empty ID counts as TGC because isTGC defaults to
		// "T".
		if (isTGC( id )) {
			companyName = getCompanyName( id );
			poolFlag = getPoolFlag(id);
		} else {
			companyName = getClientName( id );
		}
		
		if ( row == 0) {
			tag = tag + "<div class=\"coFirm-row\">\r"
				+ "<label>Co-Firm " + (row + 1) + "</label>\r"
				+ "<input type=\"radio\" name=\"searchCoFirm" + (row+1) + "\" id=\"searchCoFirmT\" value=\"T\" " + checkTGC( id ) + "/>\r"
				+ "<label>TGC</label>\r"
				+ "<input type=\"radio\" name=\"searchCoFirm" + (row+1) + "\" id=\"searchCoFirmN\" value=\"N\" " + checkNTGC( id ) + "/>\r"
				+ "<label>Non-TGC</label>\r"
				+ "<label>Company</label>\r"
				+ "<input name=\"coFirm[]\" value=\"" + escapeHtml(companyName) + "\" id=\"coFirm\" />\r"
				+ "<input name=\"coFirmID[]\" value=\"" + escapeHtml(id) + "\" id=\"coFirmID\" type=\"hidden\" />\r"
				+ "<input name=\"poolFlag[]\" value=\"" + poolFlag + "\" id=\"poolFlag\" type=\"hidden\" />\r"
				+ "<label>Ratio (%)</label>\r"
				+ "<input name=\"ratio[]\" id=\"ratio\" value=\"" + getCoFirmRatio(row) + "\" type=\"text\" class=\"validate[custom[number]] textbox_numeric\" />\r"
				+ "<label>Amount</label\r>"
				+ "<input name=\"amount[]\" id=\"amount\" type=\"text\" class=\"validate[custom[currency]] textbox_numeric\" />\r"
				+ "</div>";	
		} else {
			tag = tag + "<div class=\"coFirm-row\">\r"
			+ "<a id=\"deleteCoFirm\"><img src=\"images/icon-minus.png\" alt=\"Remove Co-Firm\" title=\"Remove Co-Firm\"></a>\r"
			+ "<input type=\"radio\" name=\"searchCoFirm" + (row+1) + "\" id=\"searchCoFirmT\" value=\"T\" " + checkTGC( id ) + "/>\r"
			+ "<label>TGC</label>\r"
			+ "<input type=\"radio\" name=\"searchCoFirm" + (row+1) + "\" id=\"searchCoFirmN\" value=\"N\" " + checkNTGC( id ) + "/>\r"
			+ "<label>Non-TGC</label>\r"
			+ "<label>Company</label>\r"
			+ "<input name=\"coFirm[]\" value=\"" + escapeHtml(companyName) + "\" id=\"coFirm\" />\r"
			+ "<input name=\"coFirmID[]\" value=\"" + escapeHtml(id)  + "\" id=\"coFirmID\" type=\"hidden\" />\r"
			+ "<input name=\"poolFlag[]\" value=\"" + poolFlag + "\" id=\"poolFlag\" type=\"hidden\" />\r"
			+ "<label>Ratio (%)</label>"
			+ "<input name=\"ratio[]\" id=\"ratio\" value=\"" + getCoFirmRatio(row) + "\" type=\"text\" class=\"validate[custom[number]] textbox_numeric\" />\r"
			+ "<label>Amount</label>"
			+ "<input name=\"amount[]\" id=\"amount\" type=\"text\" class=\"validate[custom[currency]] textbox_numeric\" />\r"
			+ "</div>\r";
		}
		return tag;
	}
	
	/**
	 * Same layout as getCoFirms for co-followers: one row per stored follower ID plus a trailing
	 * blank row at index cofollowers.size().
	 */
	private String getCoFollowers() {
		String tag = "";
		
		String follower = "";
		
		if ( cofollowers.size() == 0) {
			cofollowerRow(0, "");
		}
		
		for ( int i = 0; i < cofollowers.size(); i++ ) {
			follower = cofollowers.get(i);
			tag = tag + cofollowerRow(i, follower);
			logger.info("cofollower " + (i+1) + ": " + cofollowers.get(i));
		}
		
		tag = tag + cofollowerRow(cofollowers.size(), "");
		
		return tag;
			
	}
	
	/**
	 * Row 0 is the labelled first row; later rows get a remove icon. The visible field shows the
	 * employee's name and the hidden coFollowerID[] field carries the ID that getFormParameters
	 * reads back.
	 */
	private String cofollowerRow(int row, String id) {
		String tag = "";
		
		if ( row == 0) {
			tag = tag + "<div class=\"coFollower-row\">"
				+ "<label>Co-Follower</label>"
				+ "<input name=\"coFollower[]\" value=\"" + escapeHtml(getEmployeeName( id )) + "\"" 
				+ "id=\"coFollower\" />"
				+ "<input name=\"coFollowerID[]\" value=\"" + escapeHtml(id) + "\""
				+ "id=\"coFollowerID\" type=\"hidden\" />"
				+ "</div>";
		} else {
			tag = tag + "<div class=\"coFollower-row\"><a id=\"deleteCoFollower\"><img src=\"images/icon-minus.png\" alt=\"Remove Co-Follower\" title=\"Remove Co-Follower\"></a>"
				+ "<input name=\"coFollower[]\" value=\"" + escapeHtml(getEmployeeName( id )) + "\"" 
				+ "id=\"coFollower\" />"
				+ "<input name=\"coFollowerID[]\" value=\"" +  escapeHtml(id) + "\"" 
				+ "id=\"coFollowerID\" type=\"hidden\" />"
				+ "</div>";
		}
		
		return tag;
	}
	
	/**
	 * Rows past the end of cofirmProportions, such as the trailing blank row, get an empty ratio
	 * instead of an index error.
	 */
	private String getCoFirmRatio(int row) {
		return row < cofirmProportions.size() ? String.valueOf(cofirmProportions.get(row)) : "";
	}

	/**
	 * Reloads co-firm IDs and proportions for _projectID. cofirms is cleared in place while
	 * cofirmProportions is replaced by a new list; cofirmTypes is not touched here.
	 */
	private void retrieveCoFirms() {
		cofirms.clear();
		cofirmProportions = new ArrayList<Double>();
		String cofirmQueryString = "SELECT [Firm ID], [Firm Proportion] FROM [PMS].[dbo].[PMS_Co_Firm] WHERE [Project ID] = '" + sqlText(_projectID) + "'";
		logger.info(cofirmQueryString);
		Vector<Object> cofirmList = _sql.getStringFromSQL(cofirmQueryString);
		int numColumns = 2;
		// The query helper returns one flat vector of column values, so the loop steps two at a
		// time: element i is the firm ID and i+1 its proportion. For three firms the vector holds
		// six values read at offsets 0, 2 and 4.
		for ( int i = 0; i < cofirmList.size(); i += numColumns) {
			cofirms.add((String) cofirmList.elementAt( i + 0 )); 
			// Appending "" turns whatever object the helper returned into text before parsing, so
			// both numeric and string column values parse the same way.
			cofirmProportions.add(Double.parseDouble(cofirmList.elementAt( i + 1 ) + ""));
		}
	}
	
	/**
	 * One column per row, so each vector element is one follower ID.
	 */
	private void retrieveCoFollowers() {
		cofollowers.clear();
		String followerQueryString = "SELECT [Follower ID]FROM [PMS].[dbo].[PMS_Co_Follower] WHERE [Project ID] = '" + sqlText(_projectID) + "'";
		Vector<Object> followerList = _sql.getStringFromSQL(followerQueryString);
		int numColumns = 1;
		for ( int i = 0; i < followerList.size(); i += numColumns) {
			cofollowers.add((String) followerList.elementAt(i)); 
		}
	}
	
	/**
	 * Returns the pool column of the HR_COMPANY row for this company code, or "N" when the code is
	 * not found.
	 */
	private String getPoolFlag(String id) {
		String firmType = "N";
		
		String queryString = "SELECT [pool] FROM [TEAMDATABASE].[dbo].[HR_COMPANY] WHERE [ncom_code] = '" + sqlText(id) + "'";
		Vector<Object> results = _sql.getStringFromSQL(queryString);
		if ( results.size() > 0 ) {
			firmType = (String) results.elementAt(0);
		}
		
		return firmType;
	}
	
	/**
	 * Looks up the firm type stored for this firm ID in PMS_Co_Firm under any project and uses the
	 * first value returned. Only "T" (any case) counts as TGC, and an ID with no stored rows
	 * counts as TGC as well.
	 */
	private boolean isTGC(String id) {
		String firmType = "T";
		String queryString = "SELECT [Firm Type] FROM [PMS].[dbo].[PMS_Co_Firm] WHERE [Firm ID] = '" + sqlText(id) + "'";
		Vector<Object> company = _sql.getStringFromSQL(queryString);
		if ( company.size() > 0 ) {
			firmType = (String) company.elementAt(0);
		}
		return firmType.equalsIgnoreCase("T");
	}
	
	/**
	 * checkTGC and checkNTGC return opposite results for the same ID, so exactly one of the two
	 * radios in a co-firm row is checked.
	 */
	protected String checkTGC( String id ) {
		if ( isTGC(id))
			return "checked=\"checked\"";
		else
			return "";
	}
	
	protected String checkNTGC( String id) {
		if ( !isTGC(id))
			return "checked=\"checked\"";
		else
			return "";
	}
	
	/**
	 * Joins first and last English names with a space; an ID with no HR row gives an empty string.
	 */
	protected String getEmployeeName(String id) {
		String name = "";
		String queryString = "SELECT firstname_en, lastname_en FROM TEAMDATABASE.dbo.[HR_PERSON] WHERE emp_no = '" + sqlText(id) + "'";
		Vector<Object> results = _sql.getStringFromSQL(queryString);
		if ( results.size() > 0) {
			name = results.elementAt(0) + " " + results.elementAt(1);
		}
		return name;
	}
	
	/**
	 * The query returns code then name, so the name is element 1.
	 */
	protected String getCompanyName(String id) {
		String name = "";
		String queryString = "SELECT ncom_code, companyname_eng FROM TEAMDATABASE.dbo.[HR_COMPANY] WHERE ncom_code = '" + sqlText(id) + "'";
		Vector<Object> results = _sql.getStringFromSQL(queryString);
		if ( results.size() > 0) {
			name = (String) results.elementAt(1);
		}
		return name;
	}
	
	/**
	 * Returns the first English name column of the client record, or an empty string when no
	 * client has this code.
	 */
	protected String getClientName(String id) {
		String name = "";
		String queryString = "SELECT cln_name1en FROM CENTER2.dbo.[crm_client] WHERE cln_code = '" + sqlText(id) + "'";
		logger.info(queryString);
		Vector<Object> results = _sql.getStringFromSQL(queryString);
		if (results.size() > 0 ) {
			name = (String) results.elementAt(0);
		}
		return name;
	}
	
	/**
	 * Reads the nature from the client record in the client table; getClientNature below reads a
	 * different table keyed by clientID.
	 */
	protected String getNatureOfClient(String id) {
		String nature = "";
		String queryString = "SELECT cln_noc FROM CENTER2.dbo.[crm_client] WHERE cln_code = '" + sqlText(id) + "'";
		logger.info(queryString);
		Vector<Object> results = _sql.getStringFromSQL(queryString);
		if ( results.size() > 0 ) {
			nature = (String) results.elementAt(0);
		}
		return nature;
	}
	
	protected String getClientID(String name) {
		return name;
	}
	
	
	protected String getFinancialAgencyName(String id) {
		String name = "";
		return name;
	}
	
	protected String getFinancialAgencyID(String name) {
		return name;
	}
	
	//Next step after registration: P1, BG2, P2, P3
	protected String getNextStep() {
		String label = "Register";
		String queryString  = "";
		Vector<Object> records = null;
		if ( _projectID.startsWith( "10P")) {
			//check for P1
			queryString = "SELECT * FROM [PMS].[dbo].[PMS_P1] WHERE [Project ID] = '" + sqlText(_projectID) + "'";
			records = _sql.getStringFromSQL( queryString );
			if ( records.size() == 0) {
				label = "P1";
				nextURL = "p1";
				nextLabel = "Submit P1";
			} else {
				queryString = "SELECT * FROM [PMS].[dbo].[PMS_BG2_MAIN] WHERE [Project ID] = '" + sqlText(_projectID) + "'";
				records = _sql.getStringFromSQL( queryString );
				if ( records.size() == 0) {
					label = "BG2";
					nextURL = "bg2";
					nextLabel = "Submit BG2";
				} else {
					queryString = "SELECT * FROM [PMS].[dbo].[PMS_P2] WHERE [Project ID] = '" + sqlText(_projectID) + "'";
					records = _sql.getStringFromSQL( queryString );
					if ( records.size() == 0) {
						label = "P2";
						nextURL = "p2";
						nextLabel = "Submit P2";
					} else {
						queryString = "SELECT * FROM [PMS].[dbo].[PMS_P3] WHERE [Project ID] = '" + sqlText(_projectID) + "'";
						records = _sql.getStringFromSQL( queryString );
						if ( records.size() == 0) {
							label = "P3";
							nextURL = "p3";
							nextLabel = "Submit P3";
						} else {
							label = "Done";
							nextURL = "";
							nextLabel = "";
						}
					}
				}
			}
		}
		return label;
	}
	
	protected String getNextStepLink() {
		return getLink( nextURL, nextLabel );
	}
	
	/**
	 * Wraps the URL and label in a list item link without escaping, so both must already be
	 * HTML-safe.
	 */
	protected String getLink(String url , String label) {
		return "<li><a href=\"" + url + "\">" + label +"</a></li>";
	}
	
	/**
	 * Users of type "ed" (any case) get Approve and Disapprove buttons; everyone else gets Save
	 * plus a button captioned with nextLabel, so getNextStep must have run first. The button
	 * captions are the action strings that updateDocumentStatus matches on.
	 */
	protected String getSubmitButtons(String usertype)
	{
		String buttons = "";
		if (usertype.equalsIgnoreCase("ed")) {
			buttons = "<input type=\"submit\" name=\"submit\" value=\"Approve\" />" +
					"<input type=\"submit\" name=\"submit\" value=\"Disapprove\" />"; 
		} else {
			buttons = "<input type=\"submit\" name=\"submit\" value=\"Save\" />" +
					"<input type=\"submit\" name=\"submit\" value=\"" + nextLabel + "\" />";
		}
		return buttons;
	}
	
	/**
	 * Label order sets the radio values: "Non Pool" is first and "Pool" second, and poolflag picks
	 * the checked one.
	 */
	protected String getPoolStatus() {
		ArrayList<String> labels = new ArrayList<String>();
		labels.add("Non Pool");
		labels.add("Pool");
		return getFlag2RadioButton("poolStatus", labels, poolflag );
	}
	
	protected String getNPServiceType() {
		return getCode2RadioButton("[PMS]", "[PMS_NP_Service]", "npService", npService);
	}
	
	protected String getCountryList() {
		return getCode2DropDown("[PMS]", "[PMS_COUNTRY]", false, countryCode );
	}
	protected String getCountryList(String defaultValue) {
		return getCode2DropDown("[PMS]", "[PMS_COUNTRY]", false, defaultValue );
	}
	
	protected String getCompanyList() {
		return getCode2DropDown("SELECT ncom_code, companyname_eng FROM [TEAMDATABASE].dbo.[HR_COMPANY] ORDER BY ncom_code", false); 
	}
	
	protected String getCompanyList(String value) {
		return getCode2DropDown("SELECT ncom_code, companyname_eng FROM [TEAMDATABASE].dbo.[HR_COMPANY] ORDER BY ncom_code", false, value );
	}
	
	protected String getBUList() {
		return getBUList( buCode );
	}
	
	/**
	 * Options carry no value attribute, so the browser submits the visible business alias text
	 * itself; the option whose text equals code, ignoring case, is marked selected.
	 */
	protected String getBUList(String code) {
		String list = "";
		String queryString = "SELECT DISTINCT business_alias FROM [TEAMDATABASE].[dbo].[HR_BUSINESS_UNIT] WHERE business_alias IS NOT NULL ";
		ResultSet rs = _db.query( queryString );
		logger.info( queryString );
		try {
			while ( rs.next()) {
				list = list + "<option";
				if (rs.getString(1).equalsIgnoreCase( code )) {
					list = list + " selected=\"selected\"";
				}
				list = list + ">";
				list = list + rs.getString(1);
				list = list + "</option>\n";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	protected String getDeptList() {
		// Departments depend on the chosen business unit, so with no BU a single placeholder
		// option is returned and no query runs.
		if ( buCode.length() == 0)
			return "<option>Choose a department</option>";
		String list = "";
		String queryString = "SELECT depart_code FROM [TEAMDATABASE].[dbo].[HR_DEPARTMENT] WHERE bu = '" + sqlText(buCode) + "'";
		
		ResultSet rs = _db.query( queryString );
		try {
			while( rs.next() ) {
				list = list  + "<option";
				if (rs.getString(1).equalsIgnoreCase( deptCode )) {
					list = list +" selected=\"selected\"";
				}
				list = list + ">";
				list = list + rs.getString(1);
				list = list + "</option>\n";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	protected String getYearList(String selected) {
		String list = "";
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get( Calendar.YEAR );
		
		for ( int i = 0; i < 10; i++ ) {
			list = list + "<option";
			if (year == selected ) {
				list = list + " selected=\"selected\"";
			}
			list = list + ">" + (currentYear + i) + "</option>\n";
		}
		return list;
	}
	
	/**
	 * Offers ten years starting from the current calendar year; if that year is Y the options run
	 * Y to Y+9, and the stored year is selected only when it falls in that range.
	 */
	protected String getYearList() {
		String list = "";
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get( Calendar.YEAR );
		
		for ( int i = 0; i < 10; i++ ) {
			list = list + "<option";
			if (String.valueOf(currentYear + i).equals(year) ) {
				list = list + " selected=\"selected\"";
			}
			list = list + ">" + (currentYear + i) + "</option>\n";
		}
		return list;
	}
	
	protected String getPriorityList() {
		return getCode2DropDown("[PMS]", "[PMS_Priority]", true, priorityCode );
	}
	
	protected String getPriorityList(String value) {
		return getCode2DropDown("[PMS]", "[PMS_Priority]", true, value );
	}
	
	protected String getCaseList() {
		return getCode2DropDown("[PMS]", "[PMS_Case]", true, caseCode );
	}
	
	protected String getCaseList(String value) {
		return getCode2DropDown("[PMS]", "[PMS_Case]", true, value );
	}
	
	protected String getGroupList() {
		return getCode2DropDown("[PMS]", "[PMS_Group]", true, String.valueOf(groupCode) );
	}
	
	/**
	 * Reads the nature from PMS_Company_Contact for the current clientID; the first matching row
	 * wins and an empty string is returned when none exists.
	 */
	protected String getClientNature() {
		String queryString = "SELECT [Nature] FROM [PMS_Company_Contact] WHERE [Company ID] = '" + sqlText(clientID) + "'";
		ResultSet rs = _db.query( queryString );
		String nature = "";
		try {
			if (rs.next()) {
				nature = rs.getString( 1 );
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return nature;
	}
	
	protected String getClientNatureList() {
		return getCode2DropDown("[PMS]", "[PMS_Client_Nature]", false );
	}
	
	protected String getCapitalList() {
		return getCode2DropDown("[PMS]", "[PMS_Capital_Type]", false, capitalType );
	}
	
	protected String getCapitalList(String value) {
		return getCode2DropDown("[PMS]", "[PMS_Capital_Type]", false, value );
	}
	
	protected String getStatusList() {
		return getCode2DropDown("[PMS]", "[PMS_Project_Status]", true, projectStatus );
	}
	
	/**
	 * Lists only substatuses of status code "03"; each option's value is the substatus code and
	 * its text is "code - description". The entry whose code equals subStatus, ignoring case, is
	 * selected.
	 */
	private String getSubstatusList() {
		String list = "";
		String queryString = "SELECT [Substatus Code], [Description] FROM [PMS].[dbo].[PMS_Project_Substatus] WHERE [Status Code] = '03'";
		ResultSet rs = _db.query( queryString );
		try {
			while (rs.next()) {
				list = list + "<option value=\"";
				list = list + rs.getString(1) + "\"";
				if (rs.getString(1).equalsIgnoreCase(subStatus)) {
					list = list + " selected=\"selected\"";
				}
				list = list + ">";
				list = list + rs.getString(1) + " - ";
				list = list + rs.getString(2);
				
				list = list + "</option>\n";
			}			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	private String getTypeOfService() {
		return getCode2CheckBox("[PMS]" , "[PMS_Service_Type]", "serviceType", 4, serviceType );
	}
	
	private String getRiskList(String name, String value) {
		return getCode2RadioButton("[PMS]", "[PMS_Project_Risk]", name, value, "DESC" );
	}
	
	/**
	 * Any lead type other than "N", including an empty one, checks the TGC radio, so a new project
	 * defaults to a TGC lead firm.
	 */
	private String getLeadFirmRadio() {
		boolean tgc = true;
		if (leadType.equalsIgnoreCase("N")) {
			tgc = false;
		}
		String tag = ComponentFactory.createRadioButton("searchLeadT", "searchLead", "radiobutton", "T", tgc );
		tag = tag + ComponentFactory.createLabel("shorttext", "TGC");
		tag = tag + ComponentFactory.createRadioButton("searchLeadN", "searchLead", "radiobutton", "N", !tgc);
		tag = tag + ComponentFactory.createLabel("shorttext", "Non-TGC" );
		return tag;
	}
	
	/**
	 * Builds an INSERT of all project fields into PMS_Project, not an UPDATE, stamping the current
	 * user and the database time as the modifier. Text fields are quoted; pool flag, group code,
	 * amounts, percentages, revenue, expenses and duration are inserted as bare numbers, while
	 * chance is quoted even though it is numeric.
	 */
	protected String updateProjectQueryString() {
		// Text values are quoted as SQL string literals.
		String _projectID = sqlText(this._projectID);
		String npService = sqlText(this.npService);
		String projectName = sqlText(this.projectName);
		String alias = sqlText(this.alias);
		String location = sqlText(this.location);
		String countryCode = sqlText(this.countryCode);
		String buCode = sqlText(this.buCode);
		String deptCode = sqlText(this.deptCode);
		String caseCode = sqlText(this.caseCode);
		String priorityCode = sqlText(this.priorityCode);
		String year = sqlText(this.year);
		String projectStatus = sqlText(this.projectStatus);
		String subStatus = sqlText(this.subStatus);
		String serviceType = sqlText(this.serviceType);
		String clientID = sqlText(this.clientID);
		String faID = sqlText(this.faID);
		String capitalType = sqlText(this.capitalType);
		String leadType = sqlText(this.leadType);
		String leadID = sqlText(this.leadID);
		String hostID = sqlText(this.hostID);
		String eStartDate = sqlText(this.eStartDate);
		String eFinishDate = sqlText(this.eFinishDate);
		String ePSDate = sqlText(this.ePSDate);
		String ePQDate = sqlText(this.ePQDate);
		String mainFollower = sqlText(this.mainFollower);
		String pq = sqlText(this.pq);
		String ps = sqlText(this.ps);
		String factor = sqlText(this.factor);
		String fund = sqlText(this.fund);
		String pmID = sqlText(this.pmID);
		String edID = sqlText(this.edID);
		String pdID = sqlText(this.pdID);
		String pfoID = sqlText(this.pfoID);
		String pcoID = sqlText(this.pcoID);
		String psoID = sqlText(this.psoID);
		String aRiskLevel = sqlText(this.aRiskLevel);
		String fRiskLevel = sqlText(this.fRiskLevel);
		String oRiskLevel = sqlText(this.oRiskLevel);
		String pRiskLevel = sqlText(this.pRiskLevel);
		String cRiskLevel = sqlText(this.cRiskLevel);
		String otherRiskFactor = sqlText(this.otherRiskFactor);
		String otherRiskLevel = sqlText(this.otherRiskLevel);
		String cStartDate = sqlText(this.cStartDate);
		String cEndDate = sqlText(this.cEndDate);
		String aStartDate = sqlText(this.aStartDate);
		String aEndDate = sqlText(this.aEndDate);
		String _userID = sqlText(this._userID);
		String queryString = "INSERT INTO [PMS].[dbo].[PMS_Project] ("+
				 "[Project ID] " +
				 ",[Pool Project Flag] " +
				 ",[NP Service Code] " +
				 ",[Project Name] " +
				 ",[Project Alias] " +
				 ",[Project Location] " +
				 ",[Country Code] " +
				 ",[BU Code] " +
				 ",[Department Code] " +
				 ",[Group Code] " +
				 ",[Case Code] " +
				 ",[Priority Code] " +
				 ",[Chance] " +
				 ",[Year] " +
				 ",[Project Status] " +
				 ",[Project Substatus] " +
				 ",[Service Type] " +
				 ",[Client ID] " +
				 ",[Financial Agency ID] " +
				 ",[Capital Type Code] " +
				 ",[Contract Amount] " +
				 ",[TGC Amount] " +
				 ",[POOL Amount] " +
				 ",[Company Amount] " +
				 ",[Lead Firm Type] " +
				 ",[Lead Firm ID] " +
				 ",[Proportion] " +
				 ",[Host Company ID] " +
				 ",[Expense Percentage] " +
				 ",[MF Expense Percentage] " +
				 ",[Estimated Start Date] " +
				 ",[Estimated Finish Date] " +
				 ",[Estimated PS Date] " +
				 ",[Estimated PQ Date] " +
				 ",[Main Follower] " +
				 ",[Co-Follower] " +
				 ",[PQ_EOI Organizer] " +
				 ",[PS Organizer] " +
				 ",[Revenue] " +
				 ",[MM Expense] " +
				 ",[ODC Expense] " +
				 ",[Success Factor] " +
				 ",[Funding Source] " +
				 ",[PM ID] " +
				 ",[ED ID] " +
				 ",[PD ID] " +
				 ",[PFO ID] " +
				 ",[PC ID] " +
				 ",[PS ID] " +
				 ",[Award Risk Level] " +
				 ",[Financial Risk Level] " +
				 ",[Operation Risk Level] " +
				 ",[Partner Risk Level] " +
				 ",[Client Risk Level] " +
				 ",[Other Risk Factor] " +
				 ",[Other Risk Factor Level] " +
				 ",[Contract Start Date] " +
				 ",[Contract End Date] " +
				 ",[Project Duration] " +
				 ",[Actual Start Date] " +
				 ",[Actual End Date] " +
				 ",[Modified by] " +
				 ",[Modified Date]) " +
				 "VALUES ('" 
				 + _projectID		+"'" 
				 +","+ poolflag
				 +", '"+ npService
				 +"', '"+ projectName
				 +"', '"+ alias
				 +"', '"+ location
				 +"', '"+ countryCode
				 +"', '"+ buCode
				 +"', '"+ deptCode
				 +"', "+ groupCode
				 +", '"+ caseCode
				 +"', '"+ priorityCode
				 +"', '"+ chance
				 +"', '"+ year
				 +"', '"+ projectStatus
				 +"', '"+ subStatus
				 +"', '"+ serviceType
				 +"', '"+ clientID
				 +"', '"+ faID
				 +"', '"+ capitalType
				 +"', "+  contractAmount
				 +", "+   tgcAmount
				 +", "+   poolAmount
				 +", "+   compAmount
				 +", '"+ leadType
				 +"', '"+ leadID
				 +"', "+  proportion
				 +", '"+ hostID
				 +"', "+ expenseP
				 +", "+  mfP
				 +", '"+ eStartDate
				 +"', '"+ eFinishDate
				 +"', '"+ ePSDate
				 +"', '"+ ePQDate
				 +"', '"+ mainFollower
				 +"', '"
				 +"', '"+ pq
				 +"', '"+ ps
				 +"', "+  revenue
				 +", "+	mmExpense
				 +", "+	ODCExpense
				 +", '"+ factor
				 +"', '"+ fund
				 +"', '"+ pmID
				 +"', '"+ edID
				 +"', '"+ pdID
				 +"', '"+ pfoID														
				 +"', '"+ pcoID														
				 +"', '"+ psoID	
				 +"', '"+ aRiskLevel
				 +"', '"+ fRiskLevel
				 +"', '"+ oRiskLevel
				 +"', '"+ pRiskLevel
				 +"', '"+ cRiskLevel
				 +"', '"+ otherRiskFactor
				 +"', '"+ otherRiskLevel
				 +"', '"+ cStartDate
				 +"', '"+ cEndDate
				 +"', "+ duration
				 +", '"+ aStartDate
				 +"', '"+ aEndDate
				 +"', '"+ _userID
				 +"', getdate())";
		return queryString;
	}
	
	/**
	 * Writes the project row by executing the INSERT from updateProjectQueryString; the full SQL
	 * is logged first.
	 */
	protected void updateProjectInfo() {
		String queryString = updateProjectQueryString();
		logger.info("queryString: " + queryString);
		_sql.updateDB(queryString );
	}
	
	/**
	 * Replaces the stored co-firms of this project: existing rows are deleted, then one row is
	 * inserted per entry in cofirms. cofirmProportions and cofirmTypes must each be at least as
	 * long as cofirms, because entry i of all three is read together.
	 */
	protected void updateCoFirms() {
		String queryString = "SELECT * FROM [PMS].[dbo].[PMS_Co_Firm] WHERE [Project ID] = '" + sqlText(_projectID) + "'";
		Vector<Object> cofirmList = _sql.getStringFromSQL(queryString);
		if ( cofirmList.size() > 0) {
			deleteAllCoFirms();
		}
		for ( int i = 0; i < cofirms.size(); i++ ) {
			String addfirmQueryString = "INSERT INTO [PMS].[dbo].[PMS_Co_Firm] ( [Project ID], [Firm ID], [Firm Proportion], [Firm Type]) VALUES( '"
				+ sqlText(_projectID) + "'"
				+ ", '" + sqlText(cofirms.get(i)) + "'"
				+ ", " + cofirmProportions.get( i ) + "" + ", '"
				+ sqlText(cofirmTypes.get( i )) + "'"
				+ ")";
			_sql.updateDB(addfirmQueryString);
		}
	}
	
	protected void deleteAllCoFirms() {
		String queryString = "DELETE FROM [PMS].[dbo].[PMS_Co_Firm] WHERE [Project ID] = '" + sqlText(_projectID) + "'";
		_sql.updateDB(queryString);
	}
	
	/**
	 * Replaces the stored co-followers in the same way: delete any existing rows for the project,
	 * then insert one row per ID in cofollowers. An empty list leaves the project with no
	 * co-followers.
	 */
	protected void updateCoFollowers() {
		String queryString = "SELECT * FROM [PMS].[dbo].[PMS_Co_Follower] WHERE [Project ID] = '" + sqlText(_projectID) + "'";
		Vector<Object> followerList = _sql.getStringFromSQL(queryString);
		if ( followerList.size() > 0) {
			deleteAllCoFollowers();
		}
		for ( String follower : cofollowers ) {
			String addFollowerQueryString = "INSERT INTO [PMS].[dbo].[PMS_Co_Follower] ( [Project ID], [Follower ID]) VALUES( '"
				+ sqlText(_projectID) + "'"
				+ ", '" + sqlText(follower) + "'"
				+ ")";
			_sql.updateDB(addFollowerQueryString);
		}
	}
	
	protected void deleteAllCoFollowers() {
		String queryString = "DELETE FROM [PMS].[dbo].[PMS_Co_Follower] WHERE [Project ID] = '" + sqlText(_projectID) + "'";
		_sql.updateDB(queryString);
	}
	
	// Quotes a value for use inside a T-SQL string literal.
	static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
