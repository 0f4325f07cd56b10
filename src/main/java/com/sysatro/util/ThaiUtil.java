package com.sysatro.util;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility for Thai language
 * 
 */
public class ThaiUtil {
     
    /**
     * Convert ASCII character encoding to Unicode
     * @param ASCIIString
     * @return UNICODE String
     */
    public static String ASCII2Unicode(String ASCIIString) {
        String UnicodeString;
        try {

            // Each character holds one byte of the Windows-874 text, so the bytes are taken
            // one per character (ISO-8859-1) and then decoded as Windows-874.
            UnicodeString = new String(ASCIIString.getBytes("ISO-8859-1"), "Windows-874");  //Note : For UTF-8 conversion use, UTF-8  

        } catch (UnsupportedEncodingException ex) {
            // If the charset is unsupported, the error is logged and an empty string is returned.
            Logger.getLogger(ThaiUtil.class.getName()).log(Level.SEVERE, null, ex);
            return "";
        }
        return UnicodeString;
    }
   
}
