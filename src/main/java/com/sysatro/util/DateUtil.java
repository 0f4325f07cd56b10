package com.sysatro.util;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Months;

/**
 * This class provides Date utility
 *
 */
public class DateUtil {

    /**
     * Provide a number of days difference between two <code>Date</code>
     * @param  date1 first date
     * @param  date2 second date
     * @return a number of days
     */
    public static long dayDifference(Date date1, Date date2) {
        // 86400000 is the number of milliseconds in a day (24 * 60 * 60 * 1000). Integer division
        // drops partial days, so 36 hours gives 1. The result is negative when date2 is before
        // date1.
        long difference = (date2.getTime() - date1.getTime()) / 86400000;
        return difference;
    }
    /**
     * Provide a number of months difference between two <code>Date</code>
     * @param date1
     * @param date2
     * @return a number of months
     */
    public static long monthDifference(Date date1, Date date2) {

        DateTime start = new DateTime(date1.getTime());
        DateTime end = new DateTime(date2.getTime());
        // Only whole months are counted, using the default time zone. The result is negative when
        // date2 is before date1.
        Months d = Months.monthsBetween(start, end);
        return d.getMonths();
    }
    /**
     * Convert a date string from dd/mm/yyyy format to mm/dd/yyyy
     * <p>
     * This function is required to care about the string format that will be recognized 
     * as a real date in database.
     * <p>
     * 081230 != 123008
     * 
     * @param earlyFormatDateString
     * @return the date sting that can be recognized as a date by DBMS.
     */
    public static String getDBDateString(String earlyFormatDateString) {

        // Empty input returns an empty string. Other input needs two slashes, or the index access
        // throws. For example, "25/12/2008" becomes "12/25/2008".
        if(earlyFormatDateString.length() > 0) {
            String[] dateParts = earlyFormatDateString.split("/");
            return dateParts[1] + "/" + dateParts[0] + "/" + dateParts[2];
        }
        else
            return "";
    }
}
