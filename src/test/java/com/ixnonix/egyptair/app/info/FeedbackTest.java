/*
 * Checks the feedback form from the menu and from a direct start. Send stays disabled until the
 * address, the text and a face rating are all given; once sent, the app returns to the home
 * screen, shows a toast, and the stub server's InfoService records the posted fields. The second
 * test shows an address without a domain and a blank text being refused one after the other, with
 * nothing recorded.
 */
package com.ixnonix.egyptair.app.info;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixnonix.egyptair.app.AppLauncher;
import com.ixnonix.egyptair.app.AppTest;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.models.MenuItem;
import com.ixnonix.egyptair.app.ui.activities.FeedbackActivity;
import com.ixnonix.egyptair.app.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.InfoService;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J17: the feedback form, sent with SendFeedback once it is complete, and the answer told. */
public class FeedbackTest extends AppTest {

    @Before
    public void start() throws Exception {
        // Runs before each test: returning user, stub server up.
        returningUser();
        StubServer.start();
    }

    @Test
    public void feedbackFromTheMenuIsSentWithItsRatingOnceTheFormIsComplete() throws Exception {
        Activity feedback = Screens.fromMenu(MenuItem.FEEDBACK);
        assertEquals(FeedbackActivity.class, feedback.getClass());

        type(feedback, R.id.edtFeedbackEmail, "amal@example.com");
        type(feedback, R.id.edtFeedback, "Great app, thanks!");
        // With the address and text filled but no face chosen yet, Send is still disabled.
        assertFalse(feedback.findViewById(R.id.btnSendFeedback).isEnabled());
        feedback.findViewById(R.id.imgFeedbackHappy).performClick();
        feedback.findViewById(R.id.btnSendFeedback).performClick();
        Activity shown = AppLauncher.settle();

        assertEquals(feedback.getString(R.string.FeedbackSentSuccessfully), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, shown.getClass());
        // The last entry InfoService recorded holds every field the app posted; the happy face is
        // sent as rating "3", next to the platform and the language.
        assertEquals(Map.of("email", "amal@example.com", "body", "Great app, thanks!", "rating", "3", "platform", "Android", "language", "English"),
                InfoService.feedback().get(InfoService.feedback().size() - 1));
    }

    @Test
    public void anInvalidAddressIsNotSentAndABlankTextIsRefused() throws Exception {
        Activity feedback = AppLauncher.startActivity(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        // The recorded count before sending, so the last check can prove that nothing was posted.
        int sent = InfoService.feedback().size();
        feedback.findViewById(R.id.imgFeedbackSad).performClick();
        type(feedback, R.id.edtFeedback, "   ");
        type(feedback, R.id.edtFeedbackEmail, "amal@");

        feedback.findViewById(R.id.btnSendFeedback).performClick();
        // settle() returns the activity in front; the form staying there shows that nothing was
        // sent.
        assertEquals(feedback, AppLauncher.settle());
        assertEquals(feedback.getString(R.string.PleaseEnterEmailCorrectly), ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.edtFeedbackEmail, "amal@example.com");
        feedback.findViewById(R.id.btnSendFeedback).performClick();
        assertEquals(feedback, AppLauncher.settle());
        // With a valid address the blank text is the next thing refused, with its own toast, and
        // no request reaches the server.
        assertEquals(feedback.getString(R.string.FeedbackNotSentSuccessfully), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, InfoService.feedback().size());

        type(feedback, R.id.edtFeedbackEmail, "");
        // Clearing the address disables Send again.
        assertFalse(feedback.findViewById(R.id.btnSendFeedback).isEnabled());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
