/*
 * Shows the hotel booking terms and conditions screen, setting only its toolbar title over the
 * inflated layout.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;

public class HotelBookingTermsAndConditionsActivity extends BaseActivity {

    private Toolbar toolbarHotelBookingTerms;

    private Context context;

    /**
     * Starts the screen with no extras; nothing is read from the intent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HotelBookingTermsAndConditionsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_terms_and_conditions);

        initializeViews();
        setListeners();
        setToolbar(toolbarHotelBookingTerms, getString(R.string.TermsAndConditions), true, false);
        // context is assigned after the toolbar setup, so nothing above this line can use it.
        context = this;

    }

    @Override
    protected void initializeViews() {
        toolbarHotelBookingTerms = findViewById(R.id.toolbarHotelBookingTerms);
    }

    /**
     * Nothing is wired here; initializeViews finds only the toolbar.
     */
    @Override
    protected void setListeners() {

    }
}
