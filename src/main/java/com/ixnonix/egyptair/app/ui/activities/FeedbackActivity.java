/*
 * Collects an email address, free-text feedback and a three-face rating, then posts them through
 * ServicesHelper and reports the outcome in a toast. Text changes in either field and taps on any
 * face all re-run enableSendButton, which gates the send button on all three inputs being present.
 * A send tap checks the email format before sendFeedback hides the keyboard, runs the plane
 * progress and fires the request. The shared feedbackID field carries the chosen rating from the
 * face listener to the request. Requests tagged FEEDBACK are cancelled in onDestroy.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.ActionButton;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

public class FeedbackActivity extends BaseActivity {
    private Context context;
    private Toolbar toolbarFeedback;
    private EditText edtFeedbackEmail, edtFeedback;
    private ActionButton btnSendFeedback;
    private PlaneProgress progressFeedback;

    private ImageView imgFeedbackHappy, imgFeedbackNatural, imgFeedbackSad;

    /**
     * Rating codes sent to the server as decimal strings through String.valueOf, so picking the
     * happy face sends "3" and the sad face sends "1".
     */
    private static int FEEDBACK_SAD = 1,
            FEEDBACK_NATURAL = 2,
            FEEDBACK_HAPPY = 3;
    /**
     * -1 means no face has been tapped yet; while it stays -1, enableSendButton keeps the send
     * button disabled.
     */
    private int feedbackID = -1;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initializeViews();
        setListeners();

        // context is assigned before enableSendButton runs because that method reads its text
        // colors through context.
        setToolbar(toolbarFeedback, getString(R.string.Feedback), false, false);
        context = this;

        // Sets the button's initial state from the starting field contents and the unset rating,
        // before any user input arrives.
        enableSendButton();
    }

    @Override
    protected void initializeViews() {
        toolbarFeedback = findViewById(R.id.toolbarFeedback);
        edtFeedbackEmail = findViewById(R.id.edtFeedbackEmail);

        // Hints come from string resources and are shown upper-cased in the current default
        // locale.
        edtFeedbackEmail.setHint(getString(R.string.Email).toUpperCase());

        edtFeedback = findViewById(R.id.edtFeedback);
        edtFeedback.setHint(getString(R.string.Feedback).toUpperCase());

        imgFeedbackHappy = findViewById(R.id.imgFeedbackHappy);
        imgFeedbackNatural = findViewById(R.id.imgFeedbackNatural);
        imgFeedbackSad = findViewById(R.id.imgFeedbackSad);

        btnSendFeedback = findViewById(R.id.btnSendFeedback);
        progressFeedback = findViewById(R.id.progressFeedback);
    }

    @Override
    protected void setListeners() {
        edtFeedbackEmail.addTextChangedListener(textWatcher);
        edtFeedback.addTextChangedListener(textWatcher);
        btnSendFeedback.setOnClickListener(sendFeedbackClickListener);

        imgFeedbackHappy.setOnClickListener(feedbackImagesClickListener);
        imgFeedbackNatural.setOnClickListener(feedbackImagesClickListener);
        imgFeedbackSad.setOnClickListener(feedbackImagesClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops Volley from delivering responses to listeners that would touch
        // this destroyed screen's views and toasts.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.FEEDBACK);
    }

    /**
     * One watcher is shared by both fields; only onTextChanged acts, re-checking the button state
     * on every edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            enableSendButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The button is enabled only when both fields are non-empty and a rating is set. Text is not
     * trimmed here, so a field holding only spaces counts as filled; the email format is checked
     * only later, on click.
     */
    private void enableSendButton() {
        if (!TextUtils.isEmpty(edtFeedback.getText().toString())
                && !TextUtils.isEmpty(edtFeedbackEmail.getText().toString())
                && feedbackID != -1) {
            btnSendFeedback.setEnabled(true);
            btnSendFeedback.setTextColor(ContextCompat.getColor(context,
                    R.color.colorGold));
        } else {
            btnSendFeedback.setEnabled(false);
            btnSendFeedback.setTextColor(ContextCompat.getColor(context, R.color.colorTextDisabled));
        }
    }

    private View.OnClickListener feedbackImagesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch sets the rating and redraws all three faces, so exactly one face shows
            // its selected drawable and tapping another face moves the selection.
            switch (v.getId()) {
                case R.id.imgFeedbackHappy:
                    feedbackID = FEEDBACK_HAPPY;
                    imgFeedbackHappy.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.feedback_happy_selected));
                    imgFeedbackNatural.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.feedback_natural));
                    imgFeedbackSad.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.feedback_sad));
                    break;

                case R.id.imgFeedbackNatural:
                    feedbackID = FEEDBACK_NATURAL;
                    imgFeedbackHappy.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.feedback_happy));
                    imgFeedbackNatural.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.feedback_natural_selected));
                    imgFeedbackSad.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.feedback_sad));
                    break;

                case R.id.imgFeedbackSad:
                    feedbackID = FEEDBACK_SAD;
                    imgFeedbackHappy.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.feedback_happy));
                    imgFeedbackNatural.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.feedback_natural));
                    imgFeedbackSad.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.feedback_sad_selected));
                    break;
            }
            // Re-checked here because choosing a face may have been the last missing condition for
            // enabling send.
            enableSendButton();
        }
    };

    private View.OnClickListener sendFeedbackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Validation uses the trimmed email; on failure only a toast is shown and no request
            // is made. Both values are trimmed again before sending.
            if (validateEmail()) {
                sendFeedback(edtFeedbackEmail.getText().toString().trim(),
                        edtFeedback.getText().toString().trim());
            } else {
                UIUtilities.showToast(context, getString(R.string.PleaseEnterEmailCorrectly));
            }
        }
    };

    private boolean validateEmail() {
        return Utilities.isEmailValid(edtFeedbackEmail.getText().toString().trim());
    }

    private void sendFeedback(String email, String feedback) {
        // The keyboard is hidden and the progress animation started before the request, and every
        // outcome path below dismisses the progress.
        Utilities.hideKeyboard(context);
        progressFeedback.startAnimation();

        // The request needs the language name; when no Language is available the request is
        // skipped, the progress is dismissed and a generic error toast is shown.
        Language language = Language.getLanguage(context);
        if (language != null) {
            ServicesHelper.getInstance().sendFeedback(email
                    , feedback
                    , String.valueOf(feedbackID)
                    , language.getLanguageName()
                    , new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The body is compared case-insensitively to "true": a match shows the
                            // success toast and opens the main screen, and any other body shows
                            // the failure toast and leaves the user here.
                            if (response.equalsIgnoreCase("true")) {
                                UIUtilities.showToast(context,
                                        getString(R.string.FeedbackSentSuccessfully));
                                MainActivity.startActivity(context);
                            } else {
                                UIUtilities.showToast(context,
                                        getString(R.string.FeedbackNotSentSuccessfully));

                            }
                            progressFeedback.dismiss();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or server errors are turned into a user message by
                            // VolleyErrorHandler.
                            progressFeedback.dismiss();

                            UIUtilities.showToast(context, VolleyErrorHandler.getErrorMessage(context, error));
                        }
                    });
        } else {
            progressFeedback.dismiss();
            UIUtilities.showToast(context, getString(R.string.somethingWrong));
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the main screen through MainActivity.startActivity instead of the default
        // back handling.
        MainActivity.startActivity(context);
    }
}
