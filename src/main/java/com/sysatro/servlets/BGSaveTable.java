/*
 * A servlet base that writes project staffing and cost lists, sent as pipe-separated request
 * parameters, into four tables whose names embed _dbTable. Each request runs inside one
 * transaction on the inherited _sql. AMA2DB upserts actual member allocations and their monthly
 * man-months. ODC2DB replaces a task's monthly other-cost rows, and PP2DB deletes and reinserts a
 * project's proposed allocations. Month rows are dated from the inherited _StartYear and
 * _StartMonth for _numMonth + 1 months, and each write method overwrites _projectID from the
 * request.
 */
package com.sysatro.servlets;

import com.sysatro.servlets.json.DatabaseServlet;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("serial")
public class BGSaveTable extends DatabaseServlet{

	/**
	 * With the empty default, the ODC table name becomes [PMS].[dbo].[PMS__ODC].
	 */
	protected String _dbTable="";
	private static Logger logger = Logger.getLogger("BGSaveTableServlet");

	// One save is one transaction: when a list fails part way, the rows it was to replace stay as they were
	@Override
	protected synchronized void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// synchronized keeps requests from interleaving on this servlet's single _sql transaction.
		// saved stays false if super.service throws, so finally rolls back; only a normal return
		// commits.
		boolean saved = false;
		_sql.beginTransaction();
		try {
			super.service(req, resp);
			saved = true;
		} finally {
			_sql.endTransaction(saved);
		}
	}

	/**
	 * Builds the first day of the given year and month, adds number months, and formats the result
	 * back. For example, month 11 plus 3 rolls into month 2 of the next year. _dateFormat must
	 * parse the year.month.01 text, or ParseException is thrown.
	 */
	protected String setDateformat(String year, String month, int number) throws ParseException{
	       String dt = year+"."+month+".01";
	       Calendar c = Calendar.getInstance(); 
	       c.setTime(_dateFormat.parse(dt));
	       c.add(Calendar.MONTH, number);
	       dt=_dateFormat.format(c.getTime()); 
	       return dt;
	}
	
	/**
	 * For each entry of ampaName, takes the employee ID from between '[' and ']', then inserts or
	 * updates the member row. It then reads back the member number and writes one man-month row
	 * per month. ampaName, ampaPosition and ampaCost line up by index.
	 */
	protected void AMA2DB(HttpServletRequest req) throws ParseException{
		if((req.getParameter("ampaName")) != null){
			String[] amaName = req.getParameter("ampaName").split("\\|");						
			String[] ampaPosition = req.getParameter("ampaPosition").split("\\|");
			String[] ampaCost = req.getParameter("ampaCost").split("\\|");
			_projectID = req.getParameter("projectid");
			logger.info("amaName: " + amaName);
			
			for (int i=0; i<amaName.length; i ++){
				// An entry like "Name [E12]" gives "E12]" here and "E12" after the replace. An
				// entry with no '[' throws ArrayIndexOutOfBoundsException, which rolls back the
				// whole save.
				String ID = amaName[i].split("\\[")[1];
				String employeeID = ID.replace("]", "");
				
				String projectQuery = "SELECT [Project Member Number]  FROM "+ getAMPTableName() +" WHERE [Project ID] = '"+ quote(_projectID) +"'"+
				" AND [Employee ID]= '"+quote(employeeID)+"'";
				Vector<Object> check = _sql.getStringFromSQL(projectQuery);
				logger.info("Check parameter: "+ check.size()+" "+ employeeID + " "+ampaPosition[i]);
				String queryString ="";
				// check is never null at this point, so only its size matters: no row means the
				// member is new to the project.
				if (check.size()==0 && check != null){
					queryString ="INSERT INTO " + getAMPTableName()+" ("+
									" [Project ID]" +
									" ,[Position]" +
									" ,[Employee Id]) "+
									" VALUES" +
									"("+
									" '"+quote(_projectID)+"'" +
									" ,'"+quote(ampaPosition[i])+"'" +
									" ,'"+quote(employeeID)+"')";
							_sql.updateDB(queryString);
							logger.info(queryString);
							check = _sql.getStringFromSQL("SELECT [Project Member Number] FROM " + getAMPTableName()+
									" WHERE [Project ID] = '" +quote(_projectID) + "' AND "+
									"[Employee Id]='"+quote(employeeID)+"' ") ;
				}
				else {
					// The key columns are set to the same values they are matched on, so only
					// Position actually changes.
					queryString = "UPDATE "+ getAMPTableName() +" SET "+
					" [Position] = '"+quote(ampaPosition[i])+"'" +
					" , [Employee ID] = '"+quote(employeeID)+"'" +
					 " WHERE [Project ID] = '"+ quote(_projectID) +"'"+
					 " AND [Employee ID] = '"+quote(employeeID)+"'";
					_sql.updateDB(queryString);	
					check = _sql.getStringFromSQL("SELECT [Project Member Number] FROM " + getAMPTableName()+
							" WHERE [Project ID] = '" +quote(_projectID) + "' AND "+
							"[Employee Id]='"+quote(employeeID)+"' ") ;

				}
				
				// The first value of the read-back row is the member number. It must be integral,
				// and the int round trip turns it into plain digits for the queries below.
				String Key= 	String.valueOf(Integer.parseInt(String.valueOf(check.elementAt(0))));
				logger.info(":::"+Key);

				//Insert or update man-month
				Vector<Object> checkManmonth = _sql.getStringFromSQL(
							"SELECT [Manmonth] "+
							"FROM " + getMMTableName() +
							" WHERE [Project Member Number]='"+Key+"'"+								
							" ORDER by  [MONTH Year] " );
					// Month values are comma-separated. There must be at least _numMonth + 1 of
					// them, or the month loops throw out of bounds.
					String[] monthCost= ampaCost[i].split(",");
					if(checkManmonth.size()==0 && checkManmonth!= null){
						// Offsets run from 0 through _numMonth inclusive, giving _numMonth + 1
						// month rows per member.
						for (int j=0; j <=_numMonth; j++){
						logger.info("Result:"+j);
						String d = setDateformat(_StartYear, _StartMonth, j);
						if(monthCost[j]==null){
							monthCost[j]="0";
						}
						String queryManmonth = "INSERT INTO "+ getMMTableName() +" ([Project Member Number]"+ 										
								", [Month Year]" +
								", [Manmonth]) " +
								"VALUES (" + 								
								Key +
								", convert(DATETIME, '"+d+"', 102),'" +
								quote(monthCost[j]) +"')";
					_sql.updateDB(queryManmonth); 						
					}
					}else{
						// For an existing member, each month row is updated, matched by member
						// number and the formatted date string.
						for (int j=0; j <=_numMonth; j++){
						String d = setDateformat(_StartYear, _StartMonth, j);									
						String updatemanmonth = "UPDATE "+ getMMTableName() +
								" SET [Manmonth] = '"+ 
								quote(monthCost[j]) +
								"' WHERE [Project Member Number] = "+ 
								Key +
								" AND [Month Year] = "+
								"'"+d+"'";								
						_sql.updateDB(updatemanmonth);
					}
					}
			}
		}
	}
	
	/**
	 * For each odcItem entry, the task code is the text before the first ']' with '[' removed; for
	 * example, "[T1] Travel" gives T1. Its monthly costs come from the odcCost entry at the same
	 * index.
	 */
	protected void ODC2DB(HttpServletRequest req) throws ParseException{
		if((req.getParameter("odcItem")) != null){
			String[] odcItem = req.getParameter("odcItem").split("\\|");								
			_projectID = req.getParameter("projectid");			
			for (int i=0; i<odcItem.length; i ++){
				String ID= odcItem[i].split("]")[0];
				String taskCode = ID.replace("[", "");
				String odcCost = req.getParameter("odcCost").split("\\|")[i];
				String[] monthCost =odcCost.split(",");
				// All of the task's rows for this project are deleted first, so the check below
				// finds no row and every month is inserted again.
				String deleteString = "DELETE FROM "+ getODCTableName()+" WHERE [Task Code] = '"+quote(taskCode)+"' and [Project ID] ='"+quote(_projectID)+"'";
				_sql.updateDB(deleteString);				
				for (int j=0; j <=_numMonth; j++){
				String d = setDateformat(_StartYear, _StartMonth, j);
				Vector<Object> check = _sql.getStringFromSQL("SELECT [Project ID]"+
																	" ,[Task Code]"+
																	" ,[Month Year]"+
																	" ,[ODC Amount]"+
																	" FROM " +getODCTableName()+
																	" WHERE [Task Code] = '"+quote(taskCode)+"' and [Project ID] ='"+quote(_projectID)+"' and [Month Year] = convert(DATETIME, '"+d+"', 102)");
				if(check.size() == 0 && check != null){
					String insert = "INSERT INTO "+ getODCTableName() +" ([Project ID] ,[Task Code] ,[Month Year] ,[ODC Amount])"
							+" VALUES ('"+quote(_projectID)+"' ,'"+quote(taskCode)+"' ,convert(DATETIME, '"+d+"', 102) ,'"+quote(monthCost[j])+"')";
					_sql.updateDB(insert);
					logger.info("Result"+_projectID+":"+taskCode+":"+d+":"+monthCost[j]);
				}								
					}
			}
			
		}		
	}
	
	/**
	 * Replaces the project's whole proposed allocation: one delete, then one insert per psName
	 * entry, reading psPosition, psMM, psMP and psChargeRate at the same index.
	 */
	protected void PP2DB(HttpServletRequest req){
		if((req.getParameter("psName")) != null){
			_projectID = req.getParameter("projectid");
			String[] psName = req.getParameter("psName").split("\\|");
			String[] psPosition = 		req.getParameter("psPosition").split("\\|");
			String[] psMM = 	req.getParameter("psMM").split("\\|");
			String[] psMP = 	req.getParameter("psMP").split("\\|");
			String[] psChargeRate = 	req.getParameter("psChargeRate").split("\\|");
				String deleteString= "DELETE FROM "+ getPPTableName()+" WHERE [Project ID] ='"+quote(_projectID)+"'";
				logger.info(deleteString);
				_sql.updateDB(deleteString);
							for (int i=0; i< psName.length; i++){
								String ID= psName[i].split("\\[")[1];
								String employeeID = ID.replace("]", "");
								// The three numbers are parsed as doubles and go into the query
								// unquoted. Non-numeric text throws NumberFormatException, and
								// service then rolls back the earlier delete as well.
								String insert =
										"INSERT INTO "+ getPPTableName() +" ([Project ID] " +
										",[Position] " +
										",[Employee ID] " +
										",[Total Manmonth]  "+
										",[Multiplier] " +
										",[Charge Rate]) " +
										" VALUES (" +
										"'"+quote(_projectID)+"' " +
										" ,'" + quote(psPosition[i]) + "' "+
										",'"+quote(employeeID)+ "'," +
										Double.parseDouble(psMM[i])+ "," +
										Double.parseDouble(psMP[i]) + "," +										 
										Double.parseDouble(psChargeRate[i])+ ")";
								logger.info(insert);
								_sql.updateDB(insert);
							}
		}
	}
	
	// Quotes are doubled so the value stays a literal in the query
	private static String quote(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * The four table-name getters differ only in suffix; each builds a bracketed three-part SQL
	 * Server name around _dbTable.
	 */
	private String getAMPTableName(){
		return "[PMS].[dbo].[PMS_"+_dbTable+"_Actual_MP_Allocation]";
	}
	
	private String getODCTableName(){
		return "[PMS].[dbo].[PMS_"+_dbTable+"_ODC]";
	}
	
	private String getMMTableName(){
		return "[PMS].[dbo].[PMS_"+_dbTable+"_MM_Breakdown]";
	}
	
	private String getPPTableName(){
		return "[PMS].[dbo].[PMS_"+_dbTable+"_Proposed_MP_Allocation]";
	}
	
}
