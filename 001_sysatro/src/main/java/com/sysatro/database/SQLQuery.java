package com.sysatro.database;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class SQLQuery {
  private Database _db;

  public SQLQuery(String DBname, String User, String Password){
    _db = new Database("jdbc:jtds:sqlserver://db.example:1433;" +
        "databaseName="+DBname+";user="+User+";password="+Password+";");
  }
  
  public Vector<Object> getStringFromSQL(String SQL) {
	  	Vector<Object> sqlText=new Vector<Object>();
        ResultSet rs = _db.query(SQL);
        try{
            while (rs.next()) {                
                ResultSetMetaData rsmd = rs.getMetaData();
                for (int i=1; i<=rsmd.getColumnCount();i++)
                    sqlText.add(rs.getObject(i));
            }
            return sqlText;
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sqlText;        
    }
  
  public ResultSet query(String queryString){
	  ResultSet rs = _db.query(queryString);
	  return rs;
  }

  public int updateDB(String queryString){
	  try{
	  Statement st = _db.conn.createStatement();
      int val = st.executeUpdate(queryString);
      return val;
	  }catch(SQLException e){
		  e.printStackTrace();
		  return -1;
	  }
  }
  
  public ResultSet save2DB(String SQL){
	    ResultSet result = _db.queryGetKey(SQL);  	
	    return result;        
  }
  
  
  public String Vector2Dropdown(Vector<Object> list){
  	String optionformat="";
  	for (int k=0; k<list.size(); k++){
  		optionformat +="<option>"+list.get(k)+"</option>"; 
  	}
  	return optionformat;
  }
}
