/*
 * Provides a login form for a membership account. Two text fields control whether the view-account
 * button is enabled. A tap sends the trimmed id and pin through ServicesHelper, shows a progress
 * animation, parses the string response with EgyptAirPlusParser and opens
 * EgyptAirPlusResultActivity with the parsed info. Pending requests with the EGYPT_AIR_PLUS tag
 * are cancelled when the screen is destroyed. Back navigation hands off to MainActivity.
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.models.EgyptAirPlusInfo;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.parsers.EgyptAirPlusParser;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.ActionButton;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class EgyptAirPlusActivity extends BaseActivity {

    private Toolbar toolbarEgyptAirPlus;
    private EditText edtMembershipId, edtPin;
    private ActionButton btnViewAccount;
    private Context context;

    private PlaneProgress progressEgyptAirPlus;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, EgyptAirPlusActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_egypt_air_plus);
        initializeViews();
        setListeners();
        setToolbar(toolbarEgyptAirPlus, getString(R.string.EGYPTAIRPlus), false, false);
        // This must run before enableCheckButton, which resolves colors through this context. The
        // listeners set above only fire once the user types.
        context = this;

        enableCheckButton();
    }

    @Override
    protected void initializeViews() {
        toolbarEgyptAirPlus = findViewById(R.id.toolbarEgyptAirPlus);

        edtMembershipId = findViewById(R.id.edtMembershipId);
        // The hints are taken from string resources and upper-cased at runtime, so the resource
        // text itself can stay in normal case.
        edtMembershipId.setHint(getResources().getString(R.string.MembershipID).toUpperCase());
        edtPin = findViewById(R.id.edtPin);
        edtPin.setHint(getResources().getString(R.string.Pin).toUpperCase());

        btnViewAccount = findViewById(R.id.btnViewAccount);

        progressEgyptAirPlus = findViewById(R.id.progressEgyptAirPlus);
    }

    @Override
    protected void setListeners() {
        edtMembershipId.addTextChangedListener(textWatcher);
        edtPin.addTextChangedListener(textWatcher);

        btnViewAccount.setOnClickListener(viewAccountClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Volley does not deliver callbacks for cancelled requests, so pending membership lookups
        // cannot touch this activity's views after it is destroyed.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.EGYPT_AIR_PLUS);
    }

    /**
     * The button is enabled only when both fields are non-empty. For example, id "123" with an
     * empty pin leaves it disabled with the transparent text color. The check runs on untrimmed
     * text, so a field holding only spaces counts as filled, although the click handler trims it
     * to "".
     */
    private void enableCheckButton() {
        if (TextUtils.isEmpty(edtMembershipId.getText().toString()) || TextUtils.isEmpty(edtPin.getText().toString())) {
            btnViewAccount.setEnabled(false);
            btnViewAccount.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryTextTransparent));
        } else { // enable button
            btnViewAccount.setEnabled(true);
            btnViewAccount.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
    }

    /**
     * Only the two text fields are toggled here. The button's state stays with enableCheckButton.
     */
    private void enableFields(boolean enabled) {
        edtPin.setEnabled(enabled);
        edtMembershipId.setEnabled(enabled);
    }

    private void getEgyptAirPlusResult(String membershipID, String pin) {
        progressEgyptAirPlus.setVisibility(View.VISIBLE);
        progressEgyptAirPlus.startAnimation();
        // Locks the fields while the request runs. Both the success and error callbacks unlock
        // them again.
        enableFields(false);
        ServicesHelper.getInstance().getEgyptAirPlusResult(membershipID, pin, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                enableFields(true);
                progressEgyptAirPlus.dismiss();

                try {
                    // The parser takes an InputStream, so the response string is wrapped as UTF-8
                    // bytes. Any exception, from the encoding or from parsing, ends in the generic
                    // error toast and skips navigation.
                    InputStream inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                    EgyptAirPlusInfo info = EgyptAirPlusParser.ParseEgyptAirPlusInfo(inputStream);
                    progressEgyptAirPlus.dismiss();
                    EgyptAirPlusResultActivity.startActivity(context, info);

                } catch (Exception e) {
                    e.printStackTrace();
                    UIUtilities.showToast(context, getString(R.string.somethingWrong));
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                enableFields(true);
                progressEgyptAirPlus.dismiss();
                // Every Volley error, including a network failure, is reported to the user as an
                // incorrect membership id or pin.
                UIUtilities.showToast(context, getString(R.string.InCorrectMembershipOrPin));
            }
        });
    }

    /**
     * One watcher is shared by both fields. Each edit in either field re-evaluates the button
     * through enableCheckButton.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            enableCheckButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private View.OnClickListener viewAccountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the soft keyboard so it does not cover the progress animation and any toast.
            Utilities.hideKeyboard(context);
            getEgyptAirPlusResult(edtMembershipId.getText().toString().trim(), edtPin.getText().toString().trim());
        }
    };

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not finish this screen by default. It
        // only starts MainActivity.
        MainActivity.startActivity(context);
    }
}
