/*
 * Checks that dates sent to servers keep English digits and names whatever the default locale is,
 * while display strings follow the default locale, and that formatDate hands back any input it
 * cannot parse.
 */
package com.ixnonix.egyptair.app.helpers;

import com.ixnonix.egyptair.app.AppTest;

import org.junit.After;
import org.junit.Test;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DateTimeHelperTest extends AppTest {

    /**
     * Captured when the test instance is built, before any setDefault call, and restored after
     * each test so the changed default locale does not leak into later tests.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void serverStringsStayEnglishWhileDisplayStringsFollowTheLocale() {
        // Calendar months count from 0, so 2 is March: the date is 5 March 2024 at 14:30.
        Date date = new GregorianCalendar(2024, 2, 5, 14, 30).getTime();

        // Arabic writes its own digits; what goes to the servers must not.
        Locale.setDefault(new Locale("ar"));
        assertEquals("03/05/2024", DateTimeHelper.convertDateToStringForServer(date, "MM/dd/yyyy"));
        assertEquals("2024-03-05", DateTimeHelper.convertDateToStringForServer(date, "yyyy-MM-dd"));
        assertEquals("03/05/2024 02:30 PM", DateTimeHelper.formatDate("dd-MM-yyyy hh:mm a", "MM/dd/yyyy hh:mm a",
                "05-03-2024 02:30 PM", Locale.ENGLISH, Locale.ENGLISH));
        // Without locales the input is read in English and written in the default locale.
        assertEquals("مارس", DateTimeHelper.formatDate("MM/dd/yyyy hh:mm:ss a", "MMMM", "03/05/2024 02:30:00 PM"));

        Locale.setDefault(Locale.GERMAN);
        assertEquals("März 2024", DateTimeHelper.convertDateToString(date, "MMMM yyyy"));
        // The + in the pattern is a literal, so +02:00 is read as hours and minutes and only the
        // date reaches the output.
        assertEquals("05 März 2024", DateTimeHelper.formatDate("yyyy-MM-dd+hh:mm", "dd MMMM yyyy", "2024-03-05+02:00"));

        // What does not match the input pattern is shown as it came.
        assertEquals("soon", DateTimeHelper.formatDate("yyyy-MM-dd+hh:mm", "dd MMMM yyyy", "soon"));
        assertNull(DateTimeHelper.formatDate("yyyy-MM-dd+hh:mm", "dd MMMM yyyy", null));
    }
}
