/*
 * Shows a disclaimer dialog that cannot be cancelled, over a running progress animation, and
 * records in preferences that the disclaimer was shown. When the user confirms, it moves to the
 * main screen as a new task and starts push-token registration. Registration uses the country and
 * language handed over through the launching intent. The static startActivity packs those two
 * objects under the same keys that onCreate reads back, so callers are expected to go through it.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.dialogs.GdprDialog;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.push_notifications.PushNotificationsTokenService;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

public class GDPRActivity extends BaseActivity implements GdprDialog.GdprDialogInteractionListener {
    private static final String SELECTED_LANGAUGE = "selected_language";
    private static final String SELECTED_COUNTRY = "selected_country";
    private Context context;
    private Country selectedCountry;
    private Language selectedLanguage;
    private PlaneProgress progressSelectCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr);
        // The application context is kept because startApp launches MainActivity with
        // FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs.
        context = getApplicationContext();
        // Both extras are read back under the keys startActivity wrote them with; if either is
        // absent it stays null until startApp dereferences it.
        selectedCountry = getIntent().getParcelableExtra(SELECTED_COUNTRY);
        selectedLanguage = getIntent().getParcelableExtra(SELECTED_LANGAUGE);
        initializeViews();
        progressSelectCountry.startAnimation();
        setListeners();
        // A recreated activity gets its dialog back from the fragment manager.
        if (savedInstanceState == null) {
            startDialog();
        }

    }

    public static void startActivity(Context context, Country selectedCountry, Language selectedLanguage) {
        Intent intent = new Intent(context, GDPRActivity.class);
        intent.putExtra(SELECTED_COUNTRY, selectedCountry);
        intent.putExtra(SELECTED_LANGAUGE, selectedLanguage);
        context.startActivity(intent);
    }

    @Override
    protected void setListeners() {


    }

    @Override
    protected void initializeViews() {
        progressSelectCountry = findViewById(R.id.progressSelectCountry);
    }

    private void startDialog() {
        GdprDialog gdprDialog = GdprDialog.newInstance(getString(R.string.gdpr_disclaimer_title), getString(R.string.gdpr_disclaimer), getString(R.string.ok), null);
        // The flag is written as soon as the dialog is built, before the user has pressed
        // anything.
        AppPreferences.setBoolean("gdpr-disclaimer", true, this);
        // Back presses and outside touches cannot dismiss the dialog, so the positive button is
        // the only way shown to leave this screen.
        gdprDialog.setCancelable(false);
        gdprDialog.show(getSupportFragmentManager(), "gdpr-disclaimer");
    }

    @Override
    public void onPositiveBtnClick(GdprDialog gdprDialog) {
        startApp();
    }

    private void startApp() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces rather than adds, so the intent ends up with CLEAR_TASK and NEW_TASK;
        // the old task is cleared and MainActivity becomes its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        finish();
        progressSelectCountry.startAnimation();
        PushNotificationsTokenService pushNotificationsTokenService = new PushNotificationsTokenService();
        // Registration gets the language name and the country ISO code that were passed in at
        // launch.
        pushNotificationsTokenService.startService(context, selectedLanguage.getLanguageName(), selectedCountry.getISO());

    }


}
