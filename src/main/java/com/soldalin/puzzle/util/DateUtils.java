/*
 * Formats a timestamp as a yyyy/MM/dd date in the default locale, accepting seconds or
 * milliseconds.
 */
package com.soldalin.puzzle.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

  private static String formatTimestamp(long millis,String pattern) {
    String date = "";
    // Values below 10000000000 are taken as seconds, so 1500000000 becomes 1500000000000 ms; a
    // formatting error returns the millisecond number as text.
    if (millis < 10000000000L) {
      millis = millis * 1000;
    }
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
      date = sdf.format(new Date(millis));
    } catch (Exception e) {
      date = "" + millis;
    }
    return date;
  }

  public static String formatDate(long millis){
    return formatTimestamp(millis, "yyyy/MM/dd");
  }


}
