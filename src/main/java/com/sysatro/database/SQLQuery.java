/*
 * Wraps one Database, built from a jTDS SQL Server JDBC URL, and passes queries, updates and
 * transaction control through to it. getStringFromSQL flattens a result into one vector, so
 * callers must know the column count to split it back into rows. beginTransaction and
 * endTransaction act on the Database's conn field, so statements run through this object between
 * the two calls fall into one transaction.
 */
package com.sysatro.database;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

public class SQLQuery {
  private Database _db;

  /**
   * The database name, user and password are placed into the URL as semicolon-separated key=value
   * pairs.
   */
  public SQLQuery(String DBname, String User, String Password){
    _db = new Database("jdbc:jtds:sqlserver://db.example:1433;" +
        "databaseName="+DBname+";user="+User+";password="+Password+";");
  }
  
  /**
   * Returns every column of every row in row order. For example, two rows of three columns give a
   * vector of six values. An empty result gives an empty vector, and SQL errors are rethrown
   * unchecked.
   */
  public Vector<Object> getStringFromSQL(String SQL, Object... params) {
	  	Vector<Object> sqlText=new Vector<Object>();
        ResultSet rs = _db.query(SQL, params);
        try{
            while (rs.next()) {                
                ResultSetMetaData rsmd = rs.getMetaData();
                for (int i=1; i<=rsmd.getColumnCount();i++)
                    sqlText.add(rs.getObject(i));
            }
            // By JDBC rules, closing the statement also closes rs.
            rs.getStatement().close();
            return sqlText;
            
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
  
  public ResultSet query(String queryString, Object... params){
	  return _db.query(queryString, params);
  }

  public int updateDB(String queryString, Object... params){
	  return _db.update(queryString, params);
  }
  
  /** Holds the statements that follow until endTransaction. */
  public void beginTransaction(){
	  try{
		  // With auto-commit off, later statements on this connection wait for commit or rollback.
		  _db.conn.setAutoCommit(false);
	  }catch(SQLException e){
		  throw new IllegalStateException(e);
	  }
  }

  /** Keeps (commit) or drops the statements since beginTransaction. */
  public void endTransaction(boolean commit){
	  try{
		  if (commit) {
			  _db.conn.commit();
		  } else {
			  _db.conn.rollback();
		  }
		  // Auto-commit is turned back on so that statements after the transaction commit one by
		  // one again.
		  _db.conn.setAutoCommit(true);
	  }catch(SQLException e){
		  throw new IllegalStateException(e);
	  }
  }

  public void closeConnection(){
	  _db.closeConnection();
  }

  public ResultSet save2DB(String SQL){
	    return _db.queryGetKey(SQL);
  }
  
  
  /**
   * Puts each value's toString text into its own option element, in list order. An empty list
   * gives an empty string.
   */
  public String Vector2Dropdown(Vector<Object> list){
  	String optionformat="";
  	for (int k=0; k<list.size(); k++){
  		optionformat +="<option>"+list.get(k)+"</option>"; 
  	}
  	return optionformat;
  }
}
