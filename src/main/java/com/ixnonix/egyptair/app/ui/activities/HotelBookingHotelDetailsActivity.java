/*
 * Shows the details of one hotel for a chosen stay. startActivity packs the hotel key, name,
 * check-in and check-out calendars and room counts into the intent, and onCreate reads them back
 * and requests the hotel details using the stored hotel booking session key. responseListener
 * parses the reply string into an HRSHotelDetailAvailResponse, keeps it in a field and renders it
 * through loadData. Volley errors and exceptions in parsing or rendering hide the content and show
 * an error text instead. The map link and the select-rooms button both read the field set by
 * responseListener.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.models.HRSHotelDetailAvailResponse;
import com.ixnonix.egyptair.app.models.LatLng;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.parsers.HotelBookingParser;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.util.Calendar;

public class HotelBookingHotelDetailsActivity extends BaseActivity
{
    private static final String KEY_HOTEL_KEY = "key_hotel_key";
    private static final String KEY_HOTEL_NAME = "key_hotel_name";
    private static final String KEY_FROM = "key_from";
    private static final String KEY_TO = "key_to";
    public static final String KEY_SINGLE_ROOMS = "key_single_rooms";
    public static final String KEY_DOUBLE_ROOMS = "key_double_rooms";

    private Context context;
    private Toolbar toolbarHotelDetails;
    private ScrollView sclHotelDetails;
    private RelativeLayout rtvHotelDetailsImageContainer;
    private ImageView imgHotelDetails;
    private TextView txtHotelDetailsHotelTitle;
    private TextView txtHotelDetailsHotelSubTitle;
    private TextView txtHotelLocation;
    private TextView txtHotelFacilities;
    private TextView txtHotelFacilitiesTitle;
    private Button btnSelectRooms;
    private TextView txtErrorHotelDetails;
    private PlaneProgress progressHotelDetails;
    private HRSHotelDetailAvailResponse hrsHotelAvailResponse;
    private LinearLayout lnrHotelMapContainer;
    private TextView txtLocationMap;

    private String hotelKey;
    private String hotelName;
    private Calendar from;
    private Calendar to;
    private int singleRooms, doubleRooms;

    /**
     * Each argument goes into an extra under the matching key constant. The Calendars are stored
     * as Serializable extras, which is why onCreate reads them with getSerializableExtra and a
     * cast.
     */
    public static void startActivity(final Context context, final String hotelKey, final String hotelName, final Calendar from,
                                     final Calendar to, final int singleRooms, final int doubleRooms)
    {
        final Intent intent = new Intent(context, HotelBookingHotelDetailsActivity.class);
        intent.putExtra(KEY_HOTEL_KEY, hotelKey);
        intent.putExtra(KEY_HOTEL_NAME, hotelName);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_TO, to);
        intent.putExtra(KEY_SINGLE_ROOMS, singleRooms);
        intent.putExtra(KEY_DOUBLE_ROOMS, doubleRooms);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hotel_details);

        initializeViews();
        setListeners();

        // The listeners registered above read context only when clicked, so assigning it here is
        // soon enough. getHotelDetails below needs it already set for the preferences lookup.
        context = this;
        hotelKey = getIntent().getStringExtra(KEY_HOTEL_KEY);
        hotelName = getIntent().getStringExtra(KEY_HOTEL_NAME);
        from = (Calendar) getIntent().getSerializableExtra(KEY_FROM);
        to = (Calendar) getIntent().getSerializableExtra(KEY_TO);
        // Room counts missing from the intent default to 0.
        singleRooms = getIntent().getIntExtra(KEY_SINGLE_ROOMS, 0);
        doubleRooms = getIntent().getIntExtra(KEY_DOUBLE_ROOMS, 0);

        setToolbar(toolbarHotelDetails, hotelName, true, false);
        getHotelDetails();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels requests in the shared queue that carry the HOTEL_BOOKING_DETAILS tag. Volley
        // does not deliver results for cancelled requests, so the listeners below do not run once
        // the activity is gone.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.HOTEL_BOOKING_DETAILS);
    }

    @Override
    protected void initializeViews()
    {
        toolbarHotelDetails = findViewById(R.id.toolbarHotelDetails);
        sclHotelDetails = findViewById(R.id.sclHotelDetails);
        rtvHotelDetailsImageContainer = findViewById(R.id.rtvHotelDetailsImageContainer);
        imgHotelDetails = findViewById(R.id.imgHotelDetails);
        txtHotelDetailsHotelTitle = findViewById(R.id.txtHotelDetailsHotelTitle);
        txtHotelDetailsHotelSubTitle = findViewById(R.id.txtHotelDetailsHotelSubTitle);
        txtHotelLocation = findViewById(R.id.txtHotelLocation);
        txtHotelFacilities = findViewById(R.id.txtHotelFacilities);
        txtHotelFacilitiesTitle = findViewById(R.id.txtHotelFacilitiesTitle);
        btnSelectRooms = findViewById(R.id.btnSelectRooms);
        txtErrorHotelDetails = findViewById(R.id.txtErrorHotelDetails);
        progressHotelDetails = findViewById(R.id.progressHotelDetails);
        txtLocationMap = findViewById(R.id.txtContactLocationMap);

        // Content stays hidden until loadData finds an offer to show. The error paths keep it
        // hidden.
        sclHotelDetails.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners()
    {
        txtLocationMap.setOnClickListener(txtLocationMapClickListener);

        btnSelectRooms.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Forwards whatever hrsHotelAvailResponse holds at click time, together with the
                // room counts taken from the intent.
                HotelBookingRoomsActivity.startActivity(context, hrsHotelAvailResponse, singleRooms, doubleRooms);
            }
        });
    }

    /**
     * Opens the map only when the response, its offer details and the geo position are all
     * present. Otherwise it hides the link, so it cannot be tapped again.
     */
    private View.OnClickListener txtLocationMapClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(hrsHotelAvailResponse != null && hrsHotelAvailResponse.getHotelOfferDetails() != null && hrsHotelAvailResponse.getHotelOfferDetails().getGeoPosition() != null)
            {
                // Copies the geo position into a LatLng and then reads the coordinates back out of
                // it for the maps call.
                final LatLng markerLocation = new LatLng(hrsHotelAvailResponse.getHotelOfferDetails().getGeoPosition().getLatitude(),
                        hrsHotelAvailResponse.getHotelOfferDetails().getGeoPosition().getLongitude());
                final String markerTitle = hrsHotelAvailResponse.getHotelOfferDetails().getHotelName();
                Utilities.openMarkerLocationOnGoogleMapsApp(context, markerLocation.getLatitude(), markerLocation.getLongitude(), markerTitle);
            }
            else
                txtLocationMap.setVisibility(View.GONE);
        }
    };

    private void getHotelDetails()
    {
        progressHotelDetails.startAnimation();
        // The session key is read from preferences. If nothing is stored under that name, the
        // given default is used.
        final String sessionKey = AppPreferences.getString("hotel_booking_session_key", context, "");
        // The result arrives later on exactly one of the two listener fields below. The progress
        // animation started above is dismissed there.
        ServicesHelper.getInstance().getHotelDetails(sessionKey, hotelKey, from, to, singleRooms, doubleRooms,
                responseListener, errorListener);
    }

    private void loadData(final HRSHotelDetailAvailResponse response)
    {
        // An offer that reports isNull means no rooms are available. In that case the no-data
        // message is shown and none of the fields below are filled.
        if(response.getHotelOfferDetails().isNull())
        {
            UIUtilities.showNoDataError(txtErrorHotelDetails, getString(R.string.noAvailableRooms), context);
            txtErrorHotelDetails.setVisibility(View.VISIBLE);
            sclHotelDetails.setVisibility(View.GONE);
            return;
        }

        sclHotelDetails.setVisibility(View.VISIBLE);

        txtHotelDetailsHotelTitle.setText(response.getHotelOfferDetails().getHotelName());

        // Hotel Sub-title
        final String subTitle = TextUtils.isEmpty(response.getHotelOfferDetails().getDistrict()) ? response.getHotelOfferDetails().getCity() :
                String.format("%s, %s", response.getHotelOfferDetails().getDistrict(), response.getHotelOfferDetails().getCity());
        // With district "Zamalek" and city "Cairo" the subtitle is "Zamalek, Cairo". With an empty
        // district it is just "Cairo".
        txtHotelDetailsHotelSubTitle.setText(subTitle);

        // Hotel Location
        txtHotelLocation.setText(String.format("%s, %s, %s, %s",
                response.getHotelOfferDetails().getStreet(),
                response.getHotelOfferDetails().getDistrict(),
                response.getHotelOfferDetails().getCity(),
                response.getHotelOfferDetails().getPhone()));

        // Hotel Facilities
        final String internetAccess = response.getHotelOfferDetails().isInternetAccessInRoom() ? "- " + getString(R.string.internetAccess) + "\n" : "";
        final String noSmokingRooms = response.getHotelOfferDetails().isNoSmokingRoom() ? "- " + getString(R.string.noSmokingRooms) + "\n" : "";
        final String parking = response.getHotelOfferDetails().isParking() ? "- " + getString(R.string.parking) + "\n" : "";
        final String restaurant = response.getHotelOfferDetails().isRestaurant() ? "- " + getString(R.string.restaurant) + "\n" : "";
        final String freeServices = response.getHotelOfferDetails().getFreeServices();
        // Each true flag adds a line of the form "- label\n" in a fixed order, and freeServices is
        // appended as-is. For example, with only parking set and freeServices "Shuttle", the text
        // is "- <parking label>\nShuttle".
        final String facilities = internetAccess + noSmokingRooms + parking + restaurant + freeServices;

        // The text is empty only when no flag is set and freeServices adds nothing. Then both the
        // heading and the body are hidden.
        if(TextUtils.isEmpty(facilities))
        {
            txtHotelFacilitiesTitle.setVisibility(View.GONE);
            txtHotelFacilities.setVisibility(View.GONE);
        }
        else
            txtHotelFacilities.setText(facilities);

        // Picasso loads the image only when a media URL is present, showing the placeholder
        // drawable until it arrives. Without a URL, the image view keeps its layout default.
        if(!TextUtils.isEmpty(response.getHotelOfferDetails().getMediaURL()))
        {
            Picasso.with(context)
                    .load(response.getHotelOfferDetails().getMediaURL())
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder))
                    .into(imgHotelDetails);
        }
    }

    // ---------------------------------------
    // region Listeners

    private Response.Listener<String> responseListener = new Response.Listener<String>()
    {
        @Override
        public void onResponse(final String response)
        {
            try
            {
                // Dismissing the progress first stops it on the success, null and exception paths
                // alike.
                progressHotelDetails.dismiss();

                // A null body changes nothing else, so the content stays hidden from
                // initializeViews.
                if (response != null)
                {
                    // The reply string is turned back into UTF-8 bytes for the stream-based
                    // parser. The result is stored in the field so that the click listeners can
                    // use it later.
                    hrsHotelAvailResponse = HotelBookingParser.parseHotelDetailsResponse(new ByteArrayInputStream(response.getBytes("UTF-8")));
                    loadData(hrsHotelAvailResponse);
                }
            }
            catch (final Exception ex)
            {
                // Any exception thrown while encoding, parsing or running loadData ends up here.
                // The generic error message replaces the content.
                ex.printStackTrace();
                txtErrorHotelDetails.setText(getString(R.string.somethingWrong));
                txtErrorHotelDetails.setVisibility(View.VISIBLE);
                sclHotelDetails.setVisibility(View.GONE);
            }
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(final VolleyError error)
        {
            // Mirrors the failure branch of responseListener, but takes the message text from
            // VolleyErrorHandler for the specific error.
            progressHotelDetails.dismiss();
            txtErrorHotelDetails.setText(VolleyErrorHandler.getErrorMessage(context, error));
            txtErrorHotelDetails.setVisibility(View.VISIBLE);
            sclHotelDetails.setVisibility(View.GONE);
        }
    };

    // endregion
}
