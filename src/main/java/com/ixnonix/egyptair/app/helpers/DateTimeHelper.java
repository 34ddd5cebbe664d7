/*
 * Formats and reformats dates with a new SimpleDateFormat per call, so no formatter state is
 * shared between calls or threads.
 */
package com.ixnonix.egyptair.app.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting. Server strings always use Locale.ENGLISH; display strings follow the default
 * locale unless one is given.
 */
public class DateTimeHelper {

    public static String convertDateToStringForServer(Date date, String pattern) {
        // English keeps month names and digits in ASCII whatever the device language.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    public static String convertDateToString(Date date, String pattern) {
        // Output follows the process default locale, which LocalizationHelper and
        // LocaleContextWrapper change.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Parses date with inputPattern in English and formats it with outputPattern in the default
     * locale.
     */
    public static String formatDate(String inputPattern, String outputPattern, String date) {
        return formatDate(inputPattern, outputPattern, date, Locale.ENGLISH, Locale.getDefault());
    }

    /**
     * Returns date unchanged when it is null or does not match inputPattern.
     */
    public static String formatDate(String inputPattern, String outputPattern, String date,
                                    Locale inputLocale, Locale outputLocale) {
        if (date == null) {
            return null;
        }
        try {
            // parse reads from the start and may stop before the end, so trailing text after a
            // match is ignored; text that does not match at the start throws ParseException.
            Date parsedDate = new SimpleDateFormat(inputPattern, inputLocale).parse(date);
            return new SimpleDateFormat(outputPattern, outputLocale).format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }
}
