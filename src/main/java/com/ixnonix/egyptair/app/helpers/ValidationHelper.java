/*
 * Small null-tolerant checks and filters for strings and lists. isValidText treats null and
 * whitespace-only as invalid, and isEmptyOrNullString builds on it to turn such input into "". The
 * digit and alphanumeric pattern checks trim first and need non-null input.
 */
package com.ixnonix.egyptair.app.helpers;

import java.util.ArrayList;
import java.util.List;

public class ValidationHelper {
    public static boolean isValidText(String string) {
        return string != null && !string.trim().isEmpty();
    }

    public static boolean isString13Digits(String string) {
        // Trims first, so " 1234567890123 " passes; exactly 13 ASCII digits are required.
        return string.trim().matches("\\d{13}");

    }

    public static boolean isString6CharAlphaNumeric(String string) {
        return string.trim().matches("[a-zA-Z0-9]{6}");
    }


    /**
     * Returns the original untrimmed string when valid, so "  ab " stays as is while "   " becomes
     * "".
     */
    public static String isEmptyOrNullString(String str) {
        if (isValidText(str)) {
            return str;
        } else {
            return "";
        }
    }

    /**
     * Builds a new list in the same order without nulls; the input list is not changed.
     */
    public static <T> List<T> filterNonNullElements(List<T> list)
    {
        List<T> filteredList= new ArrayList<>();
        for (T item:list) {
            if (isValidObject(item))
                filteredList.add(item);
        }

        return filteredList;
    }


    public static boolean isValidObject(Object object)
    {

        if (object != null) {
            return true;
        } else {
            return false;
        }
    }
}
