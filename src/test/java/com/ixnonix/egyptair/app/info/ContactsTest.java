/*
 * Checks the contacts screen, which lists offices fetched from the stub server. Reached from the
 * menu, it shows each office with a dialable phone link and a map link that must resolve to an
 * installed viewer app. A search box then narrows the list by text, showing an error line when
 * nothing matches. Office names are read through Screens.rows, so rows off screen count as well.
 */
package com.ixnonix.egyptair.app.info;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.models.MenuItem;
import com.ixnonix.egyptair.app.ui.activities.ContactsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J16: the worldwide offices of GetWorldWideOffices, searched, with the number to dial and the map link. */
public class ContactsTest extends AppTest {

    /**
     * Every office the stub server returns, in the order the screen lists them with no search
     * text.
     */
    private static final List<String> ALL = List.of("Head office, Cairo, Egypt", "City office, Alexandria, Egypt",
            "Sales office, Paris, France", "Airport office, Dubai, United Arab Emirates");

    /**
     * Runs before each test so that each starts as a returning user with the stub server
     * answering.
     */
    @Before
    public void start() throws Exception {
        returningUser();
        StubServer.start();
    }

    @Test
    public void contactsFromTheMenuListTheOfficesWithTheNumberToDialAndTheirPlaceOnTheMap() throws Exception {
        Activity contacts = Screens.fromMenu(MenuItem.CONTACTS);

        assertEquals(ContactsActivity.class, contacts.getClass());
        assertEquals(ALL, offices(contacts));
        View first = Screens.row(contacts, R.id.recyclerView, 0);
        TextView phone = first.findViewById(R.id.txtContactPhoneValue);
        // The phone text carries a URLSpan whose URL is a tel: link, so tapping the number dials
        // it.
        assertEquals("tel:+20226966300", ((Spanned) phone.getText()).getSpans(0, phone.length(), URLSpan.class)[0].getURL());

        // Installs a viewer for geo: links first, since the map link is only started when some app
        // can show it.
        Screens.appFor("geo");
        first.findViewById(R.id.txtContactLocationMap).performClick();
        // The started Intent is the first one meant for another app; its data is a geo: point with
        // the office name as the label.
        assertEquals("geo:30.1219,31.4056?q=30.1219,31.4056(Head office, Cairo, Egypt)", Screens.startedForAnotherApp().getDataString());
    }

    @Test
    public void searchKeepsTheOfficesWhoseOfficeCityOrCountryHoldsTheText() throws Exception {
        Activity contacts = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class));
        TextView error = contacts.findViewById(R.id.txtError);

        // " EGYPT" matches offices in Egypt, so the search ignores case and the leading space.
        assertEquals(List.of("Head office, Cairo, Egypt", "City office, Alexandria, Egypt"), search(contacts, " EGYPT"));
        assertEquals(List.of("Sales office, Paris, France"), search(contacts, "sales"));
        assertEquals(List.of(), search(contacts, "Lima"));
        // If the error line is hidden this compares with an empty string, so the assertion fails
        // with the message text in its report.
        assertEquals(contacts.getString(R.string.noContactsFound), error.isShown() ? error.getText().toString() : "");
        // An empty search brings back the full list and hides the error again.
        assertEquals(ALL, search(contacts, ""));
        assertFalse(error.isShown());
    }

    private static List<String> search(Activity contacts, String text) throws Exception {
        ((EditText) contacts.findViewById(R.id.edtFilterResults)).setText(text);
        AppLauncher.settle();
        return offices(contacts);
    }

    /**
     * Reads the title of every row the adapter holds.
     */
    private static List<String> offices(Activity contacts) {
        return Screens.rows(contacts, R.id.recyclerView, R.id.txtContactTitle);
    }
}
