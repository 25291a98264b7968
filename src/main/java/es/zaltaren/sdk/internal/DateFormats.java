/*
 * Holds one shared UTC date format whose parsing and formatting are locked against concurrent
 * calls.
 */
package es.zaltaren.sdk.internal;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The date format of the dashboard's answers (ISO 8601 in UTC, e.g. 2024-03-01T10:00:00Z), safe to
 * share between threads.
 */
public final class DateFormats {

    /**
     * X reads the ISO zone, e.g. Z, and setTimeZone makes formatted output UTC.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US) {
        {
            setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        // DateFormat's one-argument parse and format pass through these overloads, so they are
        // locked too.
        @Override
        public synchronized Date parse(String text, ParsePosition position) {
            return super.parse(text, position);
        }

        @Override
        public synchronized StringBuffer format(Date date, StringBuffer buffer, FieldPosition position) {
            return super.format(date, buffer, position);
        }
    };

    private DateFormats() {
    }
}
