/*
 * Lets the user pick a departure date and, unless the trip is one way, a return date, then returns
 * both to the caller as an activity result. onCreate reads the launch extras, wires the views, and
 * loadFragment places a DatePickerFragment built from those extras. The fragment reports each
 * selection through the listener callbacks, which rebuild the toolbar subtitle from the fragment's
 * current dates. The confirm button returns the fragment's dates under KEY_DEPARTURE_DATE and
 * KEY_RETURN_DATE. The datePickerFragment field is shared by the button, the subtitle formatter
 * and loadFragment, so it can only be used once onCreate has run loadFragment.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.DateTimeHelper;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.software.shell.fab.ActionButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerFragment;

import java.util.Calendar;

public class CalendarActivity extends BaseActivity implements DatePickerFragment.OnDateSetListener {

    /**
     * Public because callers use the same keys to pass the starting dates in and to read the
     * chosen dates from the result intent.
     */
    public static final String KEY_DEPARTURE_DATE = "key_departure_date";
    public static final String KEY_RETURN_DATE = "key_return_date";
    public static final String KEY_PREVIOUS_DATE = "canSelectPreviousDate";
    public static final String KEY_START_YEAR_DATE = "startYear";
    private static final String KEY_DATE = "key_date";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_IS_DEPARTURE_DATE_SELECTED = "key_is_departure_date_selected";

    private Calendar departureDate = null;
    private Calendar returnDate = null;
    private String title;
    private boolean isDepartureDateSelected;
    private DatePickerFragment datePickerFragment;

    private Toolbar toolbarCalendar;
    private ActionButton fabConfirmDate;
    private boolean canSelectPreviousDate;
    private int startYear;
    private boolean oneWayTrip;

    /**
     * Launches without asking for a result, so no chosen dates come back to the caller. The date
     * goes under KEY_DATE, and the trip-type and start-year extras are not set, so onCreate falls
     * back to its defaults for them.
     */
    public static void startActivity(Context context, String title, Calendar date, boolean isDepartureDateSelected) {
        Intent intent = new Intent(context, CalendarActivity.class);
        intent.putExtra(CalendarActivity.KEY_TITLE, title);
        intent.putExtra(CalendarActivity.KEY_DATE, date);
        intent.putExtra(CalendarActivity.KEY_IS_DEPARTURE_DATE_SELECTED, isDepartureDateSelected);
        context.startActivity(intent);
    }

    /**
     * Shorter form for callers that keep the default limits: without KEY_PREVIOUS_DATE and
     * KEY_START_YEAR_DATE, onCreate uses false and 1900. Either Calendar may be null.
     */
    public static Intent createIntent(Context context, String title, Calendar departureDate, Calendar returnDate, boolean isDepartureDateSelected, boolean oneWayTrip) {
        Intent intent = new Intent(context, CalendarActivity.class);
        intent.putExtra(CalendarActivity.KEY_TITLE, title);
        intent.putExtra(CalendarActivity.KEY_DEPARTURE_DATE, departureDate);
        intent.putExtra(CalendarActivity.KEY_RETURN_DATE, returnDate);
        intent.putExtra(CalendarActivity.KEY_IS_DEPARTURE_DATE_SELECTED, isDepartureDateSelected);
        // This literal key is repeated in both createIntent overloads and in onCreate; all three
        // must match or the trip type reads as false.
        intent.putExtra("key_one_way_trip", oneWayTrip);
        return intent;
    }

    public static Intent createIntent(Context context, String title, Calendar departureDate, Calendar returnDate, boolean isDepartureDateSelected, boolean oneWayTrip, boolean canSelectPreviousDate, int startYear) {
        Intent intent = new Intent(context, CalendarActivity.class);
        intent.putExtra(CalendarActivity.KEY_TITLE, title);
        intent.putExtra(CalendarActivity.KEY_DEPARTURE_DATE, departureDate);
        intent.putExtra(CalendarActivity.KEY_RETURN_DATE, returnDate);
        intent.putExtra(CalendarActivity.KEY_IS_DEPARTURE_DATE_SELECTED, isDepartureDateSelected);
        intent.putExtra(CalendarActivity.KEY_PREVIOUS_DATE, canSelectPreviousDate);
        intent.putExtra(CalendarActivity.KEY_START_YEAR_DATE, startYear);
        intent.putExtra("key_one_way_trip", oneWayTrip);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        title = getIntent().getStringExtra(KEY_TITLE);
        // The cast is needed because getSerializableExtra returns Serializable; a missing extra
        // gives null, which is passed to the fragment unchanged.
        departureDate = (Calendar) getIntent().getSerializableExtra(KEY_DEPARTURE_DATE);
        returnDate = (Calendar) getIntent().getSerializableExtra(KEY_RETURN_DATE);
        isDepartureDateSelected = getIntent().getBooleanExtra(KEY_IS_DEPARTURE_DATE_SELECTED, false);
        canSelectPreviousDate = getIntent().getBooleanExtra(KEY_PREVIOUS_DATE, false);
        startYear = getIntent().getIntExtra(KEY_START_YEAR_DATE, 1900);
        oneWayTrip = getIntent().getBooleanExtra("key_one_way_trip", false);

        // Views are looked up before setListeners and setToolbar use them. loadFragment runs last,
        // so the subtitle is set before the fragment can report a selection.
        initializeViews();
        setListeners();
        setToolbar(toolbarCalendar, title, true, false);

        String subTitle;
        if (oneWayTrip) {
            subTitle = getString(R.string.selectDepartureDate);
        } else {
            // A round trip shows both prompts joined by " - ", the same layout that
            // formatToolbarText later fills with real dates.
            subTitle = String.format("%s - %s", getString(R.string.selectDepartureDate), getString(R.string.selectReturnDate));
        }
        setToolbarSubTitle(toolbarCalendar, subTitle);
        loadFragment();
    }


    @Override
    protected void initializeViews() {
        toolbarCalendar = findViewById(R.id.toolbarCalendar);
        fabConfirmDate = findViewById(R.id.fabConfirmDate);
    }

    @Override
    protected void setListeners() {
        fabConfirmDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A round trip needs a chosen return date; without one, a toast asks for it and
                // the activity stays open.
                if (oneWayTrip || datePickerFragment.getReturnDate() != null) {
                    if (datePickerFragment != null) {
                        Intent intent = new Intent();
                        intent.putExtra(CalendarActivity.KEY_DEPARTURE_DATE, datePickerFragment.getDepartureDate());
                        intent.putExtra(CalendarActivity.KEY_RETURN_DATE, datePickerFragment.getReturnDate());
                        // For a one-way trip the return date in the result may be null.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else
                    UIUtilities.showToast(CalendarActivity.this, getString(R.string.pleaseSelectReturnDate));
            }
        });
    }

    /**
     * The new fragment is assigned to datePickerFragment inside the call, so the field is set at
     * once even though commit applies the replacement later. replace removes any fragment already
     * in the container.
     */
    private void loadFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.lnrCalendarContainer,
                datePickerFragment = DatePickerFragment.newInstance(this.departureDate, this.returnDate, this.isDepartureDateSelected, oneWayTrip, canSelectPreviousDate, startYear)
        ).commit();

    }


    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back key. No result is set on this path, so the caller
        // receives RESULT_CANCELED.
        onBackPressed();
        return true;
    }

    @Override
    public void onDateSet(DatePickerFragment datePickerDialog, int i, int i1, int i2) {

    }

    @Override
    public void onDepartureDateSelected() {
        // The subtitle is rebuilt from the fragment's state, because this callback carries no
        // date.
        setToolbarSubTitle(formatToolbarText());
    }

    @Override
    public void onReturnDateSelected() {
        setToolbarSubTitle(formatToolbarText());
    }

    /**
     * Each missing date falls back to its prompt string. Example: a round trip with only a
     * departure chosen gives the departure formatted as EEE, dd MMM, then " - ", then the
     * select-return prompt. A one-way trip gives the departure part alone.
     */
    private String formatToolbarText() {
        String departureDate = getString(R.string.selectDepartureDate);
        if (datePickerFragment.getDepartureDate() != null && datePickerFragment.getDepartureDate().getTime() != null) {
            departureDate = DateTimeHelper.convertDateToString(datePickerFragment.getDepartureDate().getTime(), "EEE, dd MMM");
        }

        if (oneWayTrip) {
            return departureDate;
        } else {
            String returningDate = getString(R.string.selectReturnDate);
            if (datePickerFragment.getReturnDate() != null && datePickerFragment.getReturnDate().getTime() != null) {
                returningDate = DateTimeHelper.convertDateToString(datePickerFragment.getReturnDate().getTime(), "EEE, dd MMM");
            }

            return String.format("%s - %s", departureDate, returningDate);
        }
    }
}
