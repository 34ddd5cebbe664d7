/*
 * Lets the user pick a hotel sort key, a sort direction and a minimum star count, then returns
 * them to the caller as a HotelFilterCriteria result. The caller passes its current criteria in
 * the intent built by createIntent. onCreate wires the views into two GRadioGroup instances, and
 * setupOldFilters checks the buttons that match those criteria. The done button builds a fresh
 * criteria object from the checked buttons and the stepper and finishes with RESULT_OK, while back
 * and Up finish with RESULT_CANCELED. The clear menu item only resets the controls; nothing is
 * returned until done is pressed.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.models.HotelFilterCriteria;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.GRadioGroup;
import com.ixnonix.egyptair.app.ui.views.Stepper;
import com.software.shell.fab.ActionButton;

public class HotelBookingHotelsFilterActivity extends BaseActivity {

    /**
     * Extra key used both for the criteria passed in and for the result intent, so the caller
     * reads its result under the same key it sent.
     */
    public static final String KEY_FILTER_CRITERIA = "key_filter_criteria";
    private static final String DIRECTION_DESCENDING = "descending";
    private static final String DIRECTION_ASCENDING = "ascending";
    /**
     * These sort key strings are written into and read back from the criteria's order key.
     * setupOldFilters and the done listener must use the same values for a returned key to restore
     * the same button.
     */
    private static final String SORT_BY_PRICE = "price";
    private static final String SORT_BY_CATEGORY = "category";
    private static final String SORT_BY_DISTANCE = "distance";
    private static final String SORT_BY_HOTEL_NAME = "hotelName";
    /**
     * Empty string marking automatic sorting; the done listener stores it as both the order key
     * and the order direction.
     */
    private static final String SORT_BY_AUTOMATIC = "";

    private Toolbar toolbarFilterHotels;
    private Stepper stepperStars;
    private GRadioGroup sortingRadioGroup;
    private GRadioGroup sortingTypeRadioGroup;
    private RadioButton rdBtnAutomatic;
    private RadioButton rdBtnPrice;
    private RadioButton rdBtnStars;
    private RadioButton rdBtnDistance;
    private RadioButton rdBtnHotelName;
    private RadioButton rdBtnAscending;
    private RadioButton rdBtnDescending;
    private ActionButton fabDoneFilteringHotels;

    private Context context;

    /**
     * Opens the screen without a criteria extra, so setupOldFilters gets a null criteria and
     * onCreate's catch block prints the exception, leaving every button unchecked.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HotelBookingHotelsFilterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds the intent a caller should launch for a result; the parcelable criteria put here is
     * what setupOldFilters reads back.
     */
    public static Intent createIntent(Context context, HotelFilterCriteria currentFilterCriteria) {
        Intent intent = new Intent(context, HotelBookingHotelsFilterActivity.class);
        intent.putExtra(KEY_FILTER_CRITERIA, currentFilterCriteria);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_hotels);

        context = this;

        // Views must be found before setRadioGroups, because the button arrays capture the field
        // values at that moment and would otherwise hold nulls.
        initializeViews();
        setListeners();
        setToolbar(toolbarFilterHotels, getString(R.string.FilterSort), true, false);

        // The groups must exist before setupOldFilters, which calls clearSelection on both of
        // them.
        setRadioGroups();

        // Restoring can throw, for example on a missing criteria extra or a non-numeric min
        // category; the exception is only printed, and the screen stays usable with whatever was
        // checked so far.
        try {
            setupOldFilters();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_clear, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_clear) {
            // Resets the controls to automatic sort, no direction and zero minimum stars; the
            // caller sees this only if done is pressed afterwards.
            sortingRadioGroup.clearSelection();
            rdBtnAutomatic.setChecked(true);
            sortingTypeRadioGroup.clearSelection();
            stepperStars.updateCount(0);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initializeViews() {
        toolbarFilterHotels = findViewById(R.id.toolbarFilterHotels);
        stepperStars = findViewById(R.id.stepperStars);
        rdBtnAutomatic = findViewById(R.id.rdBtnAutomatic);
        rdBtnPrice = findViewById(R.id.rdBtnPrice);
        rdBtnStars = findViewById(R.id.rdBtnStars);
        rdBtnDistance = findViewById(R.id.rdBtnDistance);
        rdBtnHotelName = findViewById(R.id.rdBtnHotelName);
        rdBtnAscending = findViewById(R.id.rdBtnAscending);
        rdBtnDescending = findViewById(R.id.rdBtnDescending);
        fabDoneFilteringHotels = findViewById(R.id.fabDoneFilteringHotels);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests on the app-wide request queue that carry the hotel booking cities tag
        // when this screen is destroyed.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.HOTEL_BOOKING_CITIES);
    }

    @Override
    protected void setListeners() {
        fabDoneFilteringHotels.setOnClickListener(doneFilteringClickListener);
    }

    private void setRadioGroups() {
        // Sort-key buttons form one group and direction buttons another, so a direction choice is
        // independent of the key choice.
        RadioButton[] arrRadioButtons1 = {rdBtnAutomatic, rdBtnPrice, rdBtnStars, rdBtnDistance, rdBtnHotelName};
        sortingRadioGroup = new GRadioGroup(arrRadioButtons1);

        RadioButton[] arrRadioButtons2 = {rdBtnAscending, rdBtnDescending};
        sortingTypeRadioGroup = new GRadioGroup(arrRadioButtons2);
    }

    private void setupOldFilters() {
        sortingTypeRadioGroup.clearSelection();
        sortingRadioGroup.clearSelection();

        HotelFilterCriteria currentCriteria = getIntent().getParcelableExtra(KEY_FILTER_CRITERIA);
        // A null key and the empty automatic key both restore the automatic button; any other
        // unrecognised key leaves the sort group cleared.
        if (currentCriteria.getOrderKey() == null) {
            rdBtnAutomatic.setChecked(true);
        } else {
            switch (currentCriteria.getOrderKey()) {
                case SORT_BY_PRICE:
                    rdBtnPrice.setChecked(true);
                    break;

                case SORT_BY_CATEGORY:
                    rdBtnStars.setChecked(true);
                    break;

                case SORT_BY_DISTANCE:
                    rdBtnDistance.setChecked(true);

                    break;

                case SORT_BY_HOTEL_NAME:
                    rdBtnHotelName.setChecked(true);
                    break;

                case SORT_BY_AUTOMATIC:
                    rdBtnAutomatic.setChecked(true);
                    break;
            }
        }

        // A null or unrecognised direction leaves both direction buttons unchecked.
        if (currentCriteria.getOrderDirection() != null) {
            switch (currentCriteria.getOrderDirection()) {
                case DIRECTION_ASCENDING:
                    rdBtnAscending.setChecked(true);
                    break;

                case DIRECTION_DESCENDING:
                    rdBtnDescending.setChecked(true);
                    break;
            }
        }

        // A null or empty min category keeps the stepper's current count; otherwise the string is
        // parsed, so "4" sets the stepper to 4.
        if (!TextUtils.isEmpty(currentCriteria.getMinCategory())) {
            stepperStars.updateCount(Integer.valueOf(currentCriteria.getMinCategory()));
        }
    }

    private View.OnClickListener doneFilteringClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Starts from a new criteria object rather than the one passed in, so only the three
            // values set below are returned.
            HotelFilterCriteria filterCriteria = new HotelFilterCriteria();

            // With no direction button checked, no direction is set on the result.
            switch (sortingTypeRadioGroup.getCheckedRadioButtonId()) {
                case R.id.rdBtnAscending:
                    filterCriteria.setOrderDirection(DIRECTION_ASCENDING);
                    break;

                case R.id.rdBtnDescending:
                    filterCriteria.setOrderDirection(DIRECTION_DESCENDING);
                    break;
            }

            // Running after the direction switch means choosing automatic overwrites any chosen
            // direction with the empty string. For example, Price plus Descending yields key
            // "price" and direction "descending", while Automatic plus Descending yields an empty
            // key and an empty direction.
            switch (sortingRadioGroup.getCheckedRadioButtonId()) {
                case R.id.rdBtnPrice:
                    filterCriteria.setOrderKey(SORT_BY_PRICE);
                    break;

                case R.id.rdBtnStars:
                    filterCriteria.setOrderKey(SORT_BY_CATEGORY);
                    break;

                case R.id.rdBtnDistance:
                    filterCriteria.setOrderKey(SORT_BY_DISTANCE);
                    break;

                case R.id.rdBtnHotelName:
                    filterCriteria.setOrderKey(SORT_BY_HOTEL_NAME);
                    break;

                case R.id.rdBtnAutomatic:
                    filterCriteria.setOrderKey(SORT_BY_AUTOMATIC);
                    filterCriteria.setOrderDirection(SORT_BY_AUTOMATIC);
                    break;
            }

            // Minimum stars is always stored as a decimal string, including "0" when the stepper
            // is at zero, and setupOldFilters parses it back.
            filterCriteria.setMinCategory(String.valueOf(stepperStars.getCount()));

            Intent data = new Intent();
            data.putExtra(KEY_FILTER_CRITERIA, filterCriteria);

            // Only this path gives the caller a result intent carrying the criteria under
            // KEY_FILTER_CRITERIA.
            setResult(RESULT_OK, data);
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // A cancelled result carries no intent, so the caller gets no new criteria from back or
        // Up.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_CANCELED);
        return super.onSupportNavigateUp();
    }
}
