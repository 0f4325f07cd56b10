/*
 * A servlet whose GET and POST fall through to HttpServlet's defaults. It also has a private fee
 * calculation that lowers a percentage logarithmically as income minus other direct cost grows,
 * capped at 5.
 */
package com.sysatro.servlets;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BDPMServlet extends HttpServlet {
	private static Logger logger = Logger.getLogger("BDPMServlet");
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		super.doGet(req, resp);
	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		super.doPost(req, resp);
	}
	
	/**
	 * checkSum/1000000 is long division, so the amount is cut to whole millions before the log is
	 * taken. Level 1 starts from 5 percent, level 2 from 8.5, and any other level gives 0. For
	 * example, at level 1 a checkSum of 2,000,000 gives log 2 / log 1.259368 ≈ 3.006, so the fee
	 * is (0.05 − 0.003006)·100 ≈ 4.70.
	 */
	private Double calculateBD(int checkLevel, long income, long odc) {

        long checkSum =income - odc;
        Double cPercentFee = 0.0;
        
        if (checkLevel ==1) {
            Double redFactor = Math.log((checkSum/1000000))/Math.log(1.259368);                        
            cPercentFee = (0.05 - (0.001*redFactor))*100;
            
        } else if (checkLevel == 2) {
            Double redFactor = Math.log((checkSum/1000000))/Math.log(1.12441096);
            cPercentFee=  (0.085 - (0.001*redFactor))*100;
        }
        
        // Values of 5 or more come back as 5.0. So does NaN from a negative checkSum, and so does
        // +Infinity when checkSum is under one million (log 0 is −Infinity).
        if (cPercentFee < 5.0) {
            return cPercentFee;
        }
        else{
        	return 5.0;
        }
    }



}
