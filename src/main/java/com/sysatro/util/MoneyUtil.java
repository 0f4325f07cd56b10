package com.sysatro.util;

/**
 * Money String Utility
 * 
 */
public class MoneyUtil {

    /**
     * Formatting number with comma
     * @param amount
     */
    public static String addcomma(String amount) {
        // A double of 10 million or more is written as "1.25E7"; it is spelt out first.
        amount = new java.math.BigDecimal(amount).toPlainString();

        // The dot is escaped because split takes a regex. Only the first two parts are used. For
        // example, "1234567.5" gives "1,234,567.5".
        String[] numSplit = amount.split("\\.");
        String exactNumber = numSplit[0];
        String formattedNumber = "";
        String decimal = "";
        if (numSplit.length > 1) {
            decimal = numSplit[1];
            decimal = "." + decimal;
        }
        for (int i = exactNumber.length() - 1; i >= 0; i--) {
            // Digits are read from right to left. A comma goes in once a nonzero multiple of three
            // digits is already placed, and the commas themselves are not counted.
            if (formattedNumber.replaceAll(",", "").length() % 3 == 0 && formattedNumber.length() != 0) {
                formattedNumber = exactNumber.charAt(i) + "," + formattedNumber;
            } else {
                formattedNumber = exactNumber.charAt(i) + formattedNumber;
            }
        }
        return formattedNumber+decimal;
    }
    /**
     * Strip the number from comma
     * @param amount
     */
    public static Double stripComma(String amount){
    	// Only commas are removed. Any other non-numeric character makes parseDouble throw
    	// NumberFormatException.
    	return Double.parseDouble(amount.replaceAll(",", ""));
    }
}
