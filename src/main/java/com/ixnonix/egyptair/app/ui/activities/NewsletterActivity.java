/*
 * Lets the user subscribe to the newsletter with a name and email, or unsubscribe by email through
 * a dialog. The subscribe button is enabled only while the email field has text. A tap checks the
 * email format, then sends the request with the stored country and the current language, and the
 * string the service returns picks the toast shown. Unsubscribing comes back from the dialog into
 * onUnSubscribeNewsLetterClick, which locks the dialog's input during the request and hides its
 * progress on every outcome. Success in either flow closes this screen, and pending NEWSLETTER
 * requests are cancelled on destroy.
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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.dialogs.UnSubscribeNewsLetterDialog;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.ActionButton;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

public class NewsletterActivity extends BaseActivity implements UnSubscribeNewsLetterDialog.NewsLetterDialogInteractionListener
{

    /**
     * Response bodies the service returns; they are compared as exact strings, and any other body
     * counts as a failure.
     */
    private static final String RESULT_SUCCESS = "0";
    private static final String RESULT_EMAIL_ALREADY_REGISTERED = "1";
    private static final String RESULT_EMAIL_ALREADY_NOT_SUBSCRIBED = "3";

    //Field to Retain Activity Context
    private Context context;

    //Subscribe Views
    private Toolbar toolbarNewsletter;
    private EditText edtNewsletterFirstName;
    private EditText edtNewsletterLastName;
    private EditText edtNewsletterEmail;
    private PlaneProgress progressNewsLetter;
    private ActionButton btnNewsletterSubscribe;

    //UnSubscribe Views
    private TextView txtUnSubscribe;
    private UnSubscribeNewsLetterDialog unSubscribeNewsLetterDialog;

    //Callbacks
    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count)
        {
            enableCheckButton();
        }

        @Override
        public void afterTextChanged(Editable editable)
        {

        }
    };
    private View.OnClickListener subscribeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Utilities.hideKeyboard(context);

            // Checks the trimmed email format; text made only of spaces enables the button but
            // fails here.
            if (validateEmail())
            {
                // Sent as the country when the stored country lookup throws.
                String countryCode = "Worldwide";
                try
                {
                    countryCode = Country.getCountry(context).getCountry_En();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                //Subscribe
                subscribeNewsletter(edtNewsletterFirstName.getText().toString().trim(), edtNewsletterLastName.getText().toString().trim(), edtNewsletterEmail.getText().toString().trim(), countryCode, Language.getLanguage(context).getLanguageName());
            }
            else
            {
                UIUtilities.showToast(context, NewsletterActivity.this.getString(R.string.PleaseEnterEmailCorrectly));
            }
        }
    };
    private View.OnClickListener mOnUnSubscribeClick=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // A new dialog on each click. The request callbacks act on the dialog that sent the
            // email, which after a rotation is the restored one.
            unSubscribeNewsLetterDialog = UnSubscribeNewsLetterDialog.newInstance();
            unSubscribeNewsLetterDialog.show(getSupportFragmentManager(),null);
        }
    };

    public static void startActivity(Context context)
    {
        Intent intent = new Intent(context, NewsletterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsletter);

        //Init the Activity Context
        context = this;

        //Initialize Views
        initializeViews();
        setListeners();

        //Set the Activity Toolbar
        setToolbar(toolbarNewsletter, getString(R.string.newsletter), true, false);

        //Enable Subscribe Button
        enableCheckButton();

    }

    @Override
    protected void initializeViews()
    {
        //unSubscribeViews
        txtUnSubscribe = findViewById(R.id.txtUnSubscribe);

        //Toolbar
        toolbarNewsletter = findViewById(R.id.toolbarNewsletter);

        //Subscribe Views
        edtNewsletterFirstName = findViewById(R.id.edtNewsletterFirstName);
        edtNewsletterLastName = findViewById(R.id.edtNewsletterLastName);
        edtNewsletterEmail = findViewById(R.id.edtNewsletterEmail);
        // Shows the email hint in upper case.
        edtNewsletterEmail.setHint(getResources().getString(R.string.Email).toUpperCase());
        btnNewsletterSubscribe = findViewById(R.id.btnNewsletterSubscribe);
        progressNewsLetter = findViewById(R.id.progressNewsLetter);
    }

    @Override
    protected void setListeners()
    {

        txtUnSubscribe.setOnClickListener(mOnUnSubscribeClick);
        //Subscribe Button
        edtNewsletterEmail.addTextChangedListener(textWatcher);
        edtNewsletterFirstName.addTextChangedListener(textWatcher);
        edtNewsletterLastName.addTextChangedListener(textWatcher);
        btnNewsletterSubscribe.setOnClickListener(subscribeClickListener);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops pending subscribe and unsubscribe requests so their callbacks do not reach this
        // destroyed activity.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.NEWSLETTER);
    }

    /**
     * Colours the button gold and enables it when the email field has any text, including only
     * spaces, and greys it out and disables it otherwise.
     */
    private void enableCheckButton()
    {
        String email = edtNewsletterEmail.getText().toString();

        if (!TextUtils.isEmpty(email))
        {
            btnNewsletterSubscribe.setEnabled(true);
            btnNewsletterSubscribe.setTextColor(ContextCompat.getColor(context, R.color.colorGold));
        }
        else
        {
            btnNewsletterSubscribe.setEnabled(false);
            btnNewsletterSubscribe.setTextColor(ContextCompat.getColor(context, R.color.colorTextDisabled));
        }
    }

    private boolean validateEmail()
    {
        String email = edtNewsletterEmail.getText().toString().trim();
        return Utilities.isEmailValid(email);
    }

    /**
     * Shows the progress, sends the subscription and maps the reply: success shows a toast and
     * closes the screen, the already-registered code gets its own message, and any other body a
     * generic one. country is passed for two of the service's parameters.
     */
    private void subscribeNewsletter(String firstName, String lastName, String email, String country, String language)
    {
        //Call Newsletter Subscription Service
        progressNewsLetter.setVisibility(View.VISIBLE);
        progressNewsLetter.startAnimation();
        ServicesHelper.getInstance().subscribeNewsletter(firstName, lastName, email, country, language,country, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                progressNewsLetter.dismiss();

                // A null body only hides the progress, with no message.
                if (response != null)
                {
                    if (response.equals(RESULT_SUCCESS))
                    {
                        //Success
                        UIUtilities.showToast(context, NewsletterActivity.this.getString(R.string.SubscribedSuccessfully));
                        //Finish Activity
                        finish();
                    }
                    else if (response.equals(RESULT_EMAIL_ALREADY_REGISTERED))
                    {
                        //Already Subscribed
                        UIUtilities.showToast(context, NewsletterActivity.this.getString(R.string.EmailAlreadyExists));
                    }
                    else
                    {
                        //Not Subscribed
                        UIUtilities.showToast(context, NewsletterActivity.this.getString(R.string.NotSubscribed));
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressNewsLetter.dismiss();
                //Show Error
                UIUtilities.showToast(context, VolleyErrorHandler.getErrorMessage(context, error));
            }
        });
    }

    @Override
    public void onUnSubscribeNewsLetterClick(final UnSubscribeNewsLetterDialog dialog,final String email)
    {
        if(Utilities.isEmailValid(email.trim()))
        {
            dialog.enableEditText(false);
            //unSubscribeFromNewsLetter
            progressNewsLetter.setVisibility(View.VISIBLE);
            progressNewsLetter.startAnimation();
            ServicesHelper.getInstance().unSubscribeFromNewsLetter(email,Language.getLanguage(context).getLanguageName(),new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.enableEditText(true);
                    progressNewsLetter.dismiss();
                    // Checked first because a switch on a null String throws NullPointerException.
                    if (response != null)
                    {
                        switch (response){
                            case RESULT_SUCCESS:
                                //Success
                                UIUtilities.showToast(context, getString(R.string.UnSubscribedSuccessfully));
                                // On success both the dialog and this screen are closed.
                                dialog.dismiss();
                                finish();
                                break;
                            case RESULT_EMAIL_ALREADY_NOT_SUBSCRIBED:
                                UIUtilities.showToast(context,NewsletterActivity.this.getString(R.string.EmailAlreadyNotSubscribed));
                                break;
                                default:
                                    UIUtilities.showToast(context, getString(R.string.somethingWrong));
                                    break;
                        }

                    }
                    // Runs for every reply, null ones included, so the dialog's progress never
                    // stays up.
                    dialog.hideUnSubscribeProgressDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.enableEditText(true);
                    progressNewsLetter.dismiss();
                    dialog.hideUnSubscribeProgressDialog();
                    //Show Error
                    UIUtilities.showToast(context, VolleyErrorHandler.getErrorMessage(context, error));
                }
            });
        }
        else
        {
            UIUtilities.showToast(context, getString(R.string.PleaseEnterEmailCorrectly));
            // The dialog's progress is hidden here as well, since no request is sent to end it.
            dialog.hideUnSubscribeProgressDialog();
        }



    }
}
