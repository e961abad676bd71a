package cn.com.dorlevex.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them and as the screens show them. Parsing returns null for a null or
 * malformed string.
 * <ul>
 * <li>datetime: "yyyy-MM-dd HH:mm:ss", local time (token_expired_at, withdraw created_at)
 * <li>datetime with time zone: ISO 8601, "yyyy-MM-dd'T'HH:mm:ss[.SSS](Z|+hh:mm|+hhmm)"
 * (work created_at)
 * <li>date: "yyyy-MM-dd" (birthday, coupon dates)
 * </ul>
 */
public class DateTimeUtil {

    private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Z reads an offset only as +hhmm, which is why datetimeFromStringWithTimezone rewrites "Z"
     * and "+hh:mm" first.
     */
    private static final String DATETIME_TIMEZONE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATETIME_SHORT_FORMAT = "MM-dd HH:mm";

    public static Date datetimeFromString(String string) {
        return parse(string, DATETIME_FORMAT);
    }

    public static Date datetimeFromStringWithTimezone(String string) {
        if (string == null) {
            return null;
        }
        // Drops fractions of a second and writes the zone as SimpleDateFormat's "Z" reads it.
        String normalized = string.trim().replaceFirst("\\.\\d+", "").replaceFirst("Z$", "+0000")
                .replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        // A trailing ".123+08:00" becomes "+0800", and a trailing "Z" becomes "+0000".
        return parse(normalized, DATETIME_TIMEZONE_FORMAT);
    }

    public static Date dateFromString(String string) {
        return parse(string, DATE_FORMAT);
    }

    public static String dateToString(Date date) {
        return dateToString(date, DATE_FORMAT);
    }

    public static String datetimeShortToString(Date date) {
        return dateToString(date, DATETIME_SHORT_FORMAT);
    }

    /**
     * The date in the given SimpleDateFormat pattern; "" for a null date.
     */
    public static String dateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new SimpleDateFormat on each call, as instances are not thread-safe; Locale.US keeps
        // the digits ASCII.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static Date parse(String string, String pattern) {
        if (string == null) {
            return null;
        }
        try {
            // Lenient by default, and text after a successful match is ignored; the device's time
            // zone applies unless the pattern reads one.
            return new SimpleDateFormat(pattern, Locale.US).parse(string);
        } catch (ParseException e) {
            return null;
        }
    }
}
