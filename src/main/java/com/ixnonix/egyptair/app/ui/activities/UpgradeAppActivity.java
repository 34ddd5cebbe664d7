/*
 * Shows either an app-upgrade prompt or a service-failure message with a retry button, depending
 * on how it was launched. On retry it asks the backend, through ServicesHelper, whether this
 * version code needs an upgrade. A true answer switches the screen to the upgrade prompt. Any
 * other answer moves on to the main or language-selection screen. A network error keeps the retry
 * mode and shows the new error text. serviceFailed and errorText are the shared state that
 * loadData renders.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.helpers.LocalizationHelper;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

public class UpgradeAppActivity extends BaseActivity {


    private static final String KEY_SERVICE_FAILED = "key_service_failed";
    private static final String KEY_ERROR_TEXT = "key_error_text";
    private Context context;
    private PlaneProgress progressUpgradeApp;
    private TextView txtUpgrade;
    private Button btnUpgradeNow;
    private String errorText;
    /**
     * True means the screen is in error/retry mode; the click handler and loadData both branch on
     * it.
     */
    private boolean serviceFailed;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UpgradeAppActivity.class);
        context.startActivity(intent);
    }


    /**
     * Launches in error mode when serviceFailed is true; errorMessage becomes the displayed text.
     */
    public static void startActivity(Context context, boolean serviceFailed, String errorMessage) {
        Intent intent = new Intent(context, UpgradeAppActivity.class);
        intent.putExtra(KEY_SERVICE_FAILED, serviceFailed);
        intent.putExtra(KEY_ERROR_TEXT, errorMessage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_app);
        context = this;
        // Defaults to false, so the one-argument launcher always opens the plain upgrade prompt.
        serviceFailed = getIntent().getBooleanExtra(KEY_SERVICE_FAILED, false);
        errorText = getIntent().getStringExtra(KEY_ERROR_TEXT);
        // Views must be bound before loadData writes text into them.
        initializeViews();
        setListeners();
        loadData();
    }

    /**
     * Renders the current mode: error text with "retry", or the upgrade text with "upgrade now".
     * It is re-run after each retry outcome that stays on this screen.
     */
    private void loadData() {
        if (serviceFailed) {
            txtUpgrade.setText(errorText);
            btnUpgradeNow.setText(getString(R.string.retry));
        } else {
            txtUpgrade.setText(getString(R.string.upgradeText));
            btnUpgradeNow.setText(getString(R.string.upgradeNow));
        }
    }

    @Override
    protected void initializeViews() {
        btnUpgradeNow = findViewById(R.id.btnUpgradeNow);
        txtUpgrade = findViewById(R.id.txtUpgrade);
        progressUpgradeApp = findViewById(R.id.progressUpgradeApp);
    }

    @Override
    protected void setListeners() {

        btnUpgradeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The same button retries the check in error mode, or opens the store listing in
                 // upgrade mode.
                 if (serviceFailed) {
                            isUpgradeRequired();
                } else {
                     Utilities.openAppOnPlayStore(context);
                }

            }
        });

    }


    /**
     * Sends the platform name "Android" and the installed version code, with the progress
     * animation running.
     */
    private void isUpgradeRequired() {
        progressUpgradeApp.startAnimation();
        ServicesHelper.getInstance().isUpgradeRequired("Android",
                Utilities.getAppVersionCode(context),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Boolean.parseBoolean is true only for "true", ignoring case. For
                        // example, "TRUE" switches to the upgrade prompt, while "false", null or
                        // any other body is treated as no upgrade needed.
                        if (response != null && Boolean.parseBoolean(response)) {
                            serviceFailed =false;
                            loadData();
                            progressUpgradeApp.dismiss();
                        } else {
                                openNextScreen();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressUpgradeApp.dismiss();
                        // serviceFailed stays true here, so loadData keeps the retry label and
                        // shows this new message.
                        errorText = VolleyErrorHandler.getErrorMessage(context, error);
                        loadData();
                    }
                });
    }

    /**
     * Sends users who have already chosen a language to MainActivity, after applying that
     * language. Everyone else goes to country and language selection.
     */
    private void openNextScreen() {

        Intent myIntent;

        if (AppPreferences.getBoolean("LANGUAGE_IS_SELECTED", context, false)) {
            initLanguage();
            myIntent = new Intent(context, MainActivity.class);
        } else
            myIntent = new Intent(context, SelectCountryAndLangActivity.class);

        startActivity(myIntent);
        // Finishing removes this screen from the back stack, so back does not return to the
        // upgrade check.
        finish();
    }

    private void initLanguage() {
        Language language = Language.getLanguage(context);
        // With no stored language, the app's current locale is left unchanged.
        if (language != null)
            LocalizationHelper.changeAppLanguage(language.getAbb(), context);
    }

}
