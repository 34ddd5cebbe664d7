/*
 * Shows the about screen: a scrollable description followed by the current app version, and a
 * terms and conditions link that opens URLsActivity. onCreate sets the layout and context first,
 * then finds the views, attaches the click listener and sets the toolbar. Pressing back opens
 * MainActivity.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;

public class AboutAppActivity extends BaseActivity {
    private Toolbar toolbarAboutApp;
    private TextView txtAboutAppText, txtTermsAndConditions;
    private Context context;
    //----------------------------------------------------------------------------------------------
    // INTENT METHODS
    //----------------------------------------------------------------------------------------------
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AboutAppActivity.class);
        context.startActivity(intent);
    }

    //----------------------------------------------------------------------------------------------
    // LIFECYCLE METHODS
    //----------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        // context must be set before initializeViews, because the version text is built with it
        // and the click listener uses it later.
        context = this;
        initializeViews();
        setListeners();
        // The toolbar is set only after initializeViews, since toolbarAboutApp is null until
        // findViewById has run.
        setToolbar(toolbarAboutApp, getString(R.string.AboutApp), false, false);
    }

    @Override
    protected void initializeViews() {
        toolbarAboutApp = findViewById(R.id.toolbarAboutApp);
        txtAboutAppText = findViewById(R.id.txtAboutAppText);
        txtTermsAndConditions = findViewById(R.id.txtTermsAndConditions);

        // With description D, label L and version V, the text reads D, a blank line, then a space
        // and "L V"; the leading space comes from the format string.
        txtAboutAppText.setText(String.format("%s\n\n %s %s",
                getString(R.string.AboutAppDescription),
                getString(R.string.CurrentVersion),
                Utilities.getAppVersionNumber(context)));

        // ScrollingMovementMethod lets the TextView scroll its own text when the description is
        // longer than the view.
        txtAboutAppText.setMovementMethod(new ScrollingMovementMethod());
    }

    //----------------------------------------------------------------------------------------------
    // SETTING LISTENERS
    //----------------------------------------------------------------------------------------------
    @Override
    protected void setListeners() {
        txtTermsAndConditions.setOnClickListener(termsAndConditionsClickListener);
    }

    //----------------------------------------------------------------------------------------------
    // LISTENERS
    //----------------------------------------------------------------------------------------------
    private View.OnClickListener termsAndConditionsClickListener = new View.OnClickListener() {
        // The 1 and true passed to URLsActivity select the page to open and how it is shown, as
        // URLsActivity defines them.
        @Override
        public void onClick(View v) {
            // 1 opens the terms and conditions page
            URLsActivity.startActivity(context, 1, true);
        }
    };


    //----------------------------------------------------------------------------------------------
    // COMMUNICATING WITH SERVER
    //----------------------------------------------------------------------------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests still queued under the FEEDBACK tag are cancelled so their listeners do not run
        // after the screen is gone.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.FEEDBACK);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back opens MainActivity instead of the default back step.
        MainActivity.startActivity(context);
    }
}
