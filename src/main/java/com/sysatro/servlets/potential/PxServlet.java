/*
 * Sets a project's approval state in the table named by _dbTable, which is inserted into the
 * statement as-is. "submit" marks the row waiting (W) and records the submitter and date.
 * "approve" sets Y and "disapprove" sets N, and both record the approver and date. The action is
 * matched ignoring case, and any other action changes nothing.
 */
package com.sysatro.servlets.potential;

import com.sysatro.servlets.PMSServlet;

public class PxServlet extends PMSServlet {
	
	protected String _dbTable;

	// quotes are doubled so the value stays inside an SQL string literal
	private static String sqlText(Object value){
		// String.valueOf turns a null into the text "null", so a missing user or project ID is
		// written as that literal word.
		return String.valueOf(value).replace("'", "''");
	}

	protected void updateDocumentStatus(String action) {
		if(action.equalsIgnoreCase("submit")){ //Submit
			String queryString = "UPDATE [PMS].[dbo]."+_dbTable+" SET "
			+" [Approval Status] = 'W'"
			+" ,[Submitted By] = '"+ sqlText(_userID) +"'"
			+" ,[Submit Date] = getdate() "
			+" WHERE [Project ID] = '"+ sqlText(_projectID) +"'";
			_sql.updateDB(queryString);
		}else if(action.equalsIgnoreCase("approve")){ //approve
			String queryString = "UPDATE [PMS].[dbo]."+_dbTable+" SET "
				+" [Approval Status] = 'Y'"
				+" ,[Approved By] = '"+ sqlText(_userID) +"'"
				+" ,[Approved Date] = getdate() " 
				+" WHERE [Project ID] = '"+ sqlText(_projectID) +"'";
			_sql.updateDB(queryString);
		}else if(action.equalsIgnoreCase("disapprove")){
			String queryString = "UPDATE [PMS].[dbo]."+_dbTable+" SET "
				+" [Approval Status] = 'N'"
				+" ,[Approved By] = '"+ sqlText(_userID) +"'"
				+" ,[Approved Date] = getdate() " 
				+" WHERE [Project ID] = '"+ sqlText(_projectID) +"'";
			_sql.updateDB(queryString);			
		}
	}
}
