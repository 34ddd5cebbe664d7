/*
 * Covers subscribing to and leaving the newsletter through the UI, checking both the toast shown
 * and what NewsService recorded for an address. newsletter() opens the news screen and taps its
 * Subscribe link. subscribe fills the three fields and presses the button. unsubscribe opens the
 * dialog, types an address and presses its button. Each helper settles before it returns, so
 * assertions see the finished outcome. A successful subscribe or unsubscribe leaves the newsletter
 * screen, which is why the tests open a fresh one for each later step.
 */
package com.ixnonix.egyptair.app.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.ui.activities.NewsActivity;
import com.ixnonix.egyptair.app.ui.activities.NewsletterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.NewsService;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J18: subscribing to the newsletter (SubscribeNewsletter) and leaving it (UnSubscribeFromNewLetters). */
public class NewsletterTest extends AppTest {

    @Before
    public void start() throws Exception {
        returningUser();
        StubServer.start();
    }

    @Test
    public void subscribeFromTheNewsScreenSendsTheNamesAndAddress() throws Exception {
        Activity newsletter = newsletter();
        assertEquals(NewsletterActivity.class, newsletter.getClass());

        // The activity in front afterwards is NewsActivity, so a successful subscribe closes the
        // newsletter screen.
        Activity shown = subscribe(newsletter, "Mona", "El Sayed", "mona@example.com");

        assertEquals(newsletter.getString(R.string.SubscribedSuccessfully), ShadowToast.getTextOfLatestToast());
        assertEquals(NewsActivity.class, shown.getClass());
        // Country and language are recorded along with the typed names, even though the form has
        // no fields for them.
        assertEquals(Map.of("firstName", "Mona", "lastName", "El Sayed", "country", "Egypt", "language", "English"),
                NewsService.subscriber("mona@example.com"));
    }

    @Test
    public void anInvalidAddressIsNotSentAndOneSubscribedTwiceIsToldAlreadyRegistered() throws Exception {
        Activity newsletter = newsletter();
        // subscribe returns the activity in front after settling; getting the same newsletter
        // screen back means it stayed open on the malformed address.
        assertEquals(newsletter, subscribe(newsletter, "Omar", "", "omar@example"));
        assertEquals(newsletter.getString(R.string.PleaseEnterEmailCorrectly), ShadowToast.getTextOfLatestToast());
        // Nothing is recorded for the rejected address, so it was never sent.
        assertNull(NewsService.subscriber("omar@example"));

        // This valid subscribe closes the screen, so a new one is opened for the repeat attempt.
        subscribe(newsletter, "Omar", "", "omar@example.com");
        Activity again = newsletter();
        // The repeat differs only in the letter case of the address, yet it is rejected as already
        // registered, so the check ignores case.
        assertEquals(again, subscribe(again, "Omar", "", "Omar@example.com"));
        assertEquals(again.getString(R.string.EmailAlreadyExists), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unsubscribeThroughTheDialogAndOneNotSubscribedIsTold() throws Exception {
        // Blank first and last names still subscribe, which sets up an address to remove.
        subscribe(newsletter(), "", "", "laila@example.com");

        Activity newsletter = newsletter();
        unsubscribe(newsletter, "laila@example.com");
        assertEquals(newsletter.getString(R.string.UnSubscribedSuccessfully), ShadowToast.getTextOfLatestToast());
        // A successful unsubscribe finishes the newsletter screen.
        assertTrue(newsletter.isFinishing());
        assertNull(NewsService.subscriber("laila@example.com"));

        Activity again = newsletter();
        Dialog dialog = unsubscribe(again, "laila@example.com");
        assertEquals(again.getString(R.string.EmailAlreadyNotSubscribed), ShadowToast.getTextOfLatestToast());
        // For an address that is not subscribed, the dialog stays open with its field showing, so
        // another address can be tried.
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.edtEmail).isShown());
    }

    @Test
    public void theDialogRestoredAfterARotationUnsubscribes() throws Exception {
        Activity newsletter = newsletter();
        newsletter.findViewById(R.id.txtUnSubscribe).performClick();
        AppLauncher.settle();
        // recreate() rebuilds the activity as a configuration change would, and the dialog that is
        // showing afterwards must still work.
        newsletter.recreate();
        Activity restored = AppLauncher.settle();
        // getLatestDialog gives the most recently shown dialog, which here is the one shown with
        // the rebuilt activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtEmail)).setText("nour@example.com");
        dialog.findViewById(R.id.btnUnSubscribe).performClick();
        AppLauncher.settle();

        assertEquals(restored.getString(R.string.EmailAlreadyNotSubscribed), ShadowToast.getTextOfLatestToast());
        // The email field is enabled again after the reply, so the dialog is ready for another
        // attempt.
        assertTrue(dialog.findViewById(R.id.edtEmail).isEnabled());
    }

    /** The newsletter screen, opened from the news screen's Subscribe link. */
    private static Activity newsletter() throws Exception {
        Activity news = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class));
        news.findViewById(R.id.txSubscribe).performClick();
        return AppLauncher.settle();
    }

    private static Activity subscribe(Activity newsletter, String firstName, String lastName, String email) throws Exception {
        ((EditText) newsletter.findViewById(R.id.edtNewsletterFirstName)).setText(firstName);
        ((EditText) newsletter.findViewById(R.id.edtNewsletterLastName)).setText(lastName);
        ((EditText) newsletter.findViewById(R.id.edtNewsletterEmail)).setText(email);
        newsletter.findViewById(R.id.btnNewsletterSubscribe).performClick();
        return AppLauncher.settle();
    }

    /**
     * Returns the dialog so callers can check whether it is still showing after the reply.
     */
    private static Dialog unsubscribe(Activity newsletter, String email) throws Exception {
        newsletter.findViewById(R.id.txtUnSubscribe).performClick();
        AppLauncher.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtEmail)).setText(email);
        dialog.findViewById(R.id.btnUnSubscribe).performClick();
        AppLauncher.settle();
        return dialog;
    }
}
