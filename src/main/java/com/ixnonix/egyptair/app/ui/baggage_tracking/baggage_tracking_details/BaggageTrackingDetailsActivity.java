/*
 * Fills the container with one of two bag-status fragments, chosen by whether the launching intent
 * carries a TrackBaggageResponse. With a response, the multiple-bags fragment gets it together
 * with the tracking type and the searched ticket number or booking reference. Without one, the
 * notification fragment gets the ticket number, last name and booking reference.
 */
package com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.models.baggage.track_baggage.TrackBaggageResponse;
import com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details.multiple_baggage_tracking.MultipleBaggageTrackingDetailsFragment;
import com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details.multiple_baggage_tracking.notification_baggage.NotificationBaggageTrackingDetailsFragment;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;

/**
 * Shows the bag statuses. Opened from the baggage search with the tracking response, or from a
 * baggage notification with the passenger's last name, ticket number and booking reference.
 */
public class BaggageTrackingDetailsActivity extends BaseActivity {

    /**
     * Intent extra keys. Whoever launches this screen must put its values under these exact names.
     */
    private static final String KEY_BAGGAGE_TRACKING_TYPE = "BAGGAGE_TRACKING_TYPE";
    private static final String KEY_TICKET_NUMBER_OR_BOOKING_REF = "TICKET_NUMBER_OR_BOOKING_REF";
    /**
     * These three keys carry the passenger details of a notification launch.
     */
    private static final String KEY_LAST_NAME = "LastName";
    private static final String KEY_TICKET_NUMBER = "TicketNumber";
    private static final String KEY_BOOKING_REFERENCE = "BookingReference";

    private Toolbar toolbarBaggageTrackingDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baggage_tracking_details);
        initializeViews();
        setToolbar(toolbarBaggageTrackingDetails, getString(R.string.Baggage), true, false);

        // On recreation the fragment manager restores the fragment already shown.
        if (savedInstanceState == null) {
            showDetailsFragment(getIntent());
        }
    }

    @Override
    protected void initializeViews() {
        toolbarBaggageTrackingDetails = findViewById(R.id.toolbarBaggageTrackingDetails);
    }

    @Override
    protected void setListeners() {

    }

    private void showDetailsFragment(Intent intent) {
        // The response key is taken from the fragment class, so the sender and this screen read
        // the same name.
        TrackBaggageResponse response = intent.getParcelableExtra(
                MultipleBaggageTrackingDetailsFragment.TRACK_BAGGAGE_RESPONSE_BY_TICKET_BOOKING_REF_TAG);
        if (response != null) {
            replaceFragment(MultipleBaggageTrackingDetailsFragment.newInstance(response,
                            intent.getStringExtra(KEY_BAGGAGE_TRACKING_TYPE),
                            intent.getStringExtra(KEY_TICKET_NUMBER_OR_BOOKING_REF)),
                    R.id.frmBaggageTrackingDetailsContainer, MultipleBaggageTrackingDetailsFragment.TAG,
                    false, getSupportFragmentManager(), null);
        } else {
            // A notification tap carries no response, so the fragment looks the bags up itself.
            replaceFragment(NotificationBaggageTrackingDetailsFragment.newInstance(
                            intent.getStringExtra(KEY_TICKET_NUMBER),
                            intent.getStringExtra(KEY_LAST_NAME),
                            intent.getStringExtra(KEY_BOOKING_REFERENCE)),
                    R.id.frmBaggageTrackingDetailsContainer, NotificationBaggageTrackingDetailsFragment.TAG,
                    false, getSupportFragmentManager(), null);
        }
    }
}
