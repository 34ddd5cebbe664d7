/*
 * Shows paged hotel offers from one ArrayList that the adapter and the response listeners share.
 * onCreate reads the search from the intent and sends the first request. firstPageListener
 * replaces the list and resets the page count, while morePagesListener appends rows and advances
 * it. The scroll listener asks for the next page only when isLoading is false and the last page
 * was full. Criteria returned from the filter screen start a new first-page search, and onDestroy
 * cancels any outstanding offers requests.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.HotelsAdapter;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.helpers.location.LocationHelper;
import com.ixnonix.egyptair.app.models.HRSConstants;
import com.ixnonix.egyptair.app.models.HRSHotelOffer;
import com.ixnonix.egyptair.app.models.HotelFilterCriteria;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.parsers.HotelBookingParser;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Hotel offers for a city, or near the saved location when no city id is given. Further pages
 * load when the list is scrolled to its end; the filter screen's criteria start a new search.
 */
public class HotelBookingHotelResultsActivity extends BaseActivity implements HotelsAdapter.HotelItemListener {

    /**
     * Request code checked in onActivityResult to recognise the filter screen's answer.
     */
    private static final int CODE_FILTER = 0;
    /**
     * The offers requests ask for this many hotels per page, so a shorter page is the last one.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Intent extra keys, written by startActivity and read back in onCreate, so both sides use the
     * same constants.
     */
    private static final String KEY_LOCATION_ID = "key_location_id";
    private static final String KEY_FROM = "key_from";
    private static final String KEY_TO = "key_to";
    private static final String KEY_SINGLE_ROOMS = "key_single_rooms";
    private static final String KEY_DOUBLE_ROOMS = "key_double_rooms";

    private Toolbar toolbarHotelResults;
    private TextView txtFilterHotels;
    private RecyclerView recyclerViewHotels;
    private TextView txtErrorHotelResults;
    private PlaneProgress progressHotelResults;

    private Context context;
    private String locationId;
    private Calendar from;
    private Calendar to;
    private int singleRooms, doubleRooms;
    /**
     * Both stay 0.0 when no location was saved, and they are still sent with every search.
     */
    private double latitude, longitude;

    /**
     * The same list instance is handed to the adapter, so it is final and changed in place.
     * Assigning a new list would leave the adapter showing the old one.
     */
    private final ArrayList<HRSHotelOffer> hotelOffers = new ArrayList<>();
    private HotelsAdapter adapter;
    private HotelFilterCriteria filterCriteria = new HotelFilterCriteria();
    /**
     * Number of the last page received. A first-page answer sets it to 1, and each extra page adds
     * one.
     */
    private int pageNumber;
    /**
     * True from startLoading until a response or error arrives, so repeated scroll events can't
     * send a second page request.
     */
    private boolean isLoading;
    /**
     * False until the first page arrives, so scrolling requests nothing before then.
     */
    private boolean hasMorePages;

    /**
     * The Calendar extras travel as Serializable and are cast back in onCreate.
     */
    public static void startActivity(Context context, String locationId, Calendar from, Calendar to, int singleRooms, int doubleRooms) {
        Intent intent = new Intent(context, HotelBookingHotelResultsActivity.class);
        intent.putExtra(KEY_LOCATION_ID, locationId);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_TO, to);
        intent.putExtra(KEY_SINGLE_ROOMS, singleRooms);
        intent.putExtra(KEY_DOUBLE_ROOMS, doubleRooms);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_booking_results);
        context = this;
        locationId = getIntent().getStringExtra(KEY_LOCATION_ID);
        from = (Calendar) getIntent().getSerializableExtra(KEY_FROM);
        to = (Calendar) getIntent().getSerializableExtra(KEY_TO);
        // Room counts fall back to 0 when the extras are missing.
        singleRooms = getIntent().getIntExtra(KEY_SINGLE_ROOMS, 0);
        doubleRooms = getIntent().getIntExtra(KEY_DOUBLE_ROOMS, 0);
        // Used only when there is no city id, for a search near the user.
        if (LocationHelper.savedLocation != null) {
            latitude = LocationHelper.savedLocation.getLatitude();
            longitude = LocationHelper.savedLocation.getLongitude();
        }

        initializeViews();
        setListeners();
        setToolbar(toolbarHotelResults, getString(R.string.HotelBooking), true, false);
        getHotelOffers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Volley does not deliver cancelled requests, so pending offer answers can't reach the
        // views of a finished activity.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.HOTEL_BOOKING_OFFERS);
    }

    @Override
    protected void initializeViews() {
        toolbarHotelResults = findViewById(R.id.toolbarHotelResults);
        txtFilterHotels = findViewById(R.id.txtFilterHotels);
        recyclerViewHotels = findViewById(R.id.recyclerViewHotels);
        txtErrorHotelResults = findViewById(R.id.txtErrorHotelResults);
        progressHotelResults = findViewById(R.id.progressHotelResults);

        recyclerViewHotels.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter receives the room counts once. They do not change for the life of this
        // activity.
        adapter = new HotelsAdapter(context, hotelOffers, singleRooms, doubleRooms);
        recyclerViewHotels.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        txtFilterHotels.setOnClickListener(filterClickListener);
        recyclerViewHotels.addOnScrollListener(scrollListener);
    }

    private final View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the current criteria so the filter screen opens with them.
            startActivityForResult(HotelBookingHotelsFilterActivity.createIntent(context, filterCriteria), CODE_FILTER);
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // dy > 0 limits this to downward scrolls, and canScrollVertically(1) returning false
            // means the bottom is reached. Example: after a full first page of 10, hasMorePages is
            // true, so reaching the end asks for page 2 unless a request is already loading.
            if (dy > 0 && !isLoading && hasMorePages && !recyclerView.canScrollVertically(1)) {
                getMoreHotelOffers();
            }
        }
    };

    private void getHotelOffers() {
        startLoading();
        // The answer goes to firstPageListener, which replaces whatever is listed.
        ServicesHelper.getInstance().getHotelOffers(HRSConstants.getSessionKey(context), locationId, latitude, longitude,
                from, to, singleRooms, doubleRooms, firstPageListener, errorListener);
    }

    private void filterHotelOffers() {
        startLoading();
        // Null criteria fields are sent as empty strings, never as null.
        ServicesHelper.getInstance().filterHotelOffers(HRSConstants.getSessionKey(context), locationId, latitude, longitude,
                from, to, singleRooms, doubleRooms, valueOrEmpty(filterCriteria.getMinCategory()),
                valueOrEmpty(filterCriteria.getOrderKey()), valueOrEmpty(filterCriteria.getOrderDirection()),
                firstPageListener, errorListener);
    }

    private void getMoreHotelOffers() {
        startLoading();
        // Asks for the page after the last one received. Unlike the first-page calls, it sends
        // only the session key and the page number.
        ServicesHelper.getInstance().getMoreHotelOffers(HRSConstants.getSessionKey(context), pageNumber + 1,
                morePagesListener, errorListener);
    }

    private static String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }

    private void startLoading() {
        isLoading = true;
        progressHotelResults.startAnimation();
    }

    private final Response.Listener<String> firstPageListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            ArrayList<HRSHotelOffer> offers = parseOffers(response);
            if (offers == null) {
                return;
            }
            pageNumber = 1;
            // Example: 10 offers leave paging on, while 7 offers mark this as the last page.
            hasMorePages = offers.size() >= PAGE_SIZE;
            hotelOffers.clear();
            hotelOffers.addAll(offers);
            adapter.notifyDataSetChanged();
            // Returns to the top, because the list now holds a new search's results.
            recyclerViewHotels.scrollToPosition(0);
            if (hotelOffers.isEmpty()) {
                recyclerViewHotels.setVisibility(View.GONE);
                UIUtilities.showNoDataErrorDark(txtErrorHotelResults, getString(R.string.noHotelsFound), context);
            } else {
                txtErrorHotelResults.setVisibility(View.GONE);
                recyclerViewHotels.setVisibility(View.VISIBLE);
            }
        }
    };

    private final Response.Listener<String> morePagesListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            ArrayList<HRSHotelOffer> offers = parseOffers(response);
            if (offers == null) {
                return;
            }
            pageNumber++;
            // A short page, for example 4 offers, turns further paging off.
            hasMorePages = offers.size() >= PAGE_SIZE;
            int start = hotelOffers.size();
            hotelOffers.addAll(offers);
            // Only the appended range is announced, so existing rows keep their positions.
            adapter.notifyItemRangeInserted(start, offers.size());
        }
    };

    /**
     * Ends the loading state. Returns null, after showing the error, when the answer can't be read.
     */
    private ArrayList<HRSHotelOffer> parseOffers(String response) {
        // Loading ends before parsing, so a parse failure still hides the progress and lets a
        // later scroll try again.
        isLoading = false;
        progressHotelResults.dismiss();
        try {
            // The parser reads a stream, so the response text is turned into UTF-8 bytes first.
            return HotelBookingParser.parseHotelOffersResponse(new ByteArrayInputStream(response.getBytes("UTF-8")));
        } catch (Exception e) {
            // Any exception here, from encoding or from parsing, is shown as the generic error.
            e.printStackTrace();
            showError(getString(R.string.somethingWrong));
            return null;
        }
    }

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Clearing the flag lets a later scroll retry the page that failed.
            isLoading = false;
            progressHotelResults.dismiss();
            showError(VolleyErrorHandler.getErrorMessage(context, error));
        }
    };

    /**
     * Offers already listed stay on screen and the error is only a toast; with none, it replaces
     * the list.
     */
    private void showError(String message) {
        if (hotelOffers.isEmpty()) {
            recyclerViewHotels.setVisibility(View.GONE);
            txtErrorHotelResults.setText(message);
            txtErrorHotelResults.setVisibility(View.VISIBLE);
        } else {
            UIUtilities.showToast(context, message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen, or an answer with no data, leaves the current results
        // untouched.
        if (requestCode == CODE_FILTER && resultCode == RESULT_OK && data != null) {
            HotelFilterCriteria criteria = data.getParcelableExtra(HotelBookingHotelsFilterActivity.KEY_FILTER_CRITERIA);
            if (criteria != null) {
                // The criteria are kept so the next visit to the filter screen starts from them.
                filterCriteria = criteria;
                filterHotelOffers();
            }
        }
    }

    @Override
    public void onHotelItemClick(HRSHotelOffer hotelOffer) {
        // The same dates and room counts go on to the details screen.
        HotelBookingHotelDetailsActivity.startActivity(context, hotelOffer.getHotelKey(), hotelOffer.getHotelName(),
                from, to, singleRooms, doubleRooms);
    }
}
