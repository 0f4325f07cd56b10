/*
 * Plain data holder with name, level, position, standard, total, month-count and start month-year
 * fields, plus an ordered list of ratio strings, all reached through its getters and setters.
 */
package com.sysatro.servlets.json;

import java.util.ArrayList;
import java.util.logging.Logger;

public class ClassAMAServlet {
    private String _Name;
    private String _Level;
    private String _Position;
    private String _Standard;
    /**
     * The constructor does not set this field, so it stays null until set_Total is called.
     */
    private String _Total;
    
    private int _numMonth;
    private String _StartMonthYear; 
    /**
     * Starts empty, and addRatio appends in call order, so list positions follow the order the
     * ratios were added.
     */
    private ArrayList<String> _ratio = new ArrayList<String>();
    private static Logger logger = Logger.getLogger("ClassAMAServlet");
    public ClassAMAServlet(String _Name, String _Level, String _Position,
            String _Standard,
            int _numMonth, String _StartMonthYear) {
        super();
        this._Name = _Name;
        this._Level = _Level;
        this._Position = _Position;
        this._Standard = _Standard;
        this._numMonth = _numMonth;
        this._StartMonthYear = _StartMonthYear;
    }
    
   
    
    public void addRatio(String ratio){
        _ratio.add(ratio);
    }

    public String get_Name() {
        return _Name;
    }

    public void set_Name(String _Name) {
        this._Name = _Name;
    }

    public String get_Level() {
        return _Level;
    }

    public void set_Level(String _Level) {
        this._Level = _Level;
    }

    public String get_Position() {
        return _Position;
    }

    public void set_Position(String _Position) {
        this._Position = _Position;
    }

    public String get_Standard() {
        return _Standard;
    }

    public void set_Standard(String _Standard) {
        this._Standard = _Standard;
    }

    public String get_Total() {
        return _Total;
    }

    public void set_Total(String _Total) {
        this._Total = _Total;
    }

    public int get_numMonth() {
        return _numMonth;
    }

    public void set_numMonth(int _numMonth) {
        this._numMonth = _numMonth;
    }

    public String get_StartMonthYear() {
        return _StartMonthYear;
    }

    public void set_StartMonthYear(String _StartMonthYear) {
        this._StartMonthYear = _StartMonthYear;
    }

    /**
     * Returns the live list, so changes the caller makes show up in this object.
     */
    public ArrayList<String> get_ratio() {
        return _ratio;
    }

    /**
     * Replaces the list outright; later addRatio calls append to the list passed in here.
     */
    public void set_ratio(ArrayList<String> _ratio) {
        this._ratio = _ratio;
    }
    
}
