/*
 * Formats and parses dates with the shared dd-MM-yyyy HH:mm:ss pattern, day first and hours on a
 * 24-hour clock. parse prints the stack trace and returns null when the text does not match, so
 * callers must check for null.
 */
package es.zaltaren.maps.internal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    static public String format(Date date) {
        return dateTimeFormat.format(date);
    }

    static public Date parse(String dateString) {
        try {
            return dateTimeFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
