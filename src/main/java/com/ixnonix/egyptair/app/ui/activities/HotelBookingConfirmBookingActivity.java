/*
 * Shows a summary of the chosen hotel offers and collects guest and credit-card details before
 * sending a room reservation. onCreate reads the availability response from the launching Intent.
 * loadData then fills the summary, room counts, offer keys and the expiry spinners, and only after
 * that are listeners attached. Every text change, spinner pick and card-type choice re-runs
 * enableConfirmButton, which keeps the confirm button disabled until all required input is
 * present. Tapping the button validates the email and calls reserveHotelRoom; the two Volley
 * listeners stop the progress animation and report success or the parsed error, and onDestroy
 * cancels requests tagged for this screen.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AppPreferences;
import com.ixnonix.egyptair.app.helpers.DateTimeHelper;
import com.ixnonix.egyptair.app.helpers.LocalizationHelper;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.models.HRSHotelDetailAvailResponse;
import com.ixnonix.egyptair.app.models.HRSRoom;
import com.ixnonix.egyptair.app.models.HRSRoomOfferDetails;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.parsers.HotelBookingParser;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.ActionButton;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Relies on BaseActivity for the inherited setToolbar helper and for the initializeViews and
 * setListeners hooks it overrides.
 */
public class HotelBookingConfirmBookingActivity extends BaseActivity {

    private Context context;
    private TextView txtHotelCity, txtHotelName, txtHotelPrice, txtHotelTravelPeriod, txtRooms, txtBreakfast,
            txtCardType;
    private EditText edtFirstName, edtLastName, edtPhone, edtEmail, edtHolderName, edtCardNumber, edtSecurityCode;
    private Spinner spMonth, spYear;
    private ArrayAdapter<String> monthsDataAdapter;
    private ArrayAdapter<String> yearsDataAdapter;
    private ActionButton btnHotelConfirmBooking;
    private LinearLayout lnrCardType;
    private PlaneProgress planeProgress;
    private Toolbar toolbarConfirmHotelBooking;

    /**
     * Totals of selected single and double rooms, accumulated by loadData; offers of any other
     * room type are counted in neither total.
     */
    private int singleRooms = 0, doubleRooms = 0;
    /**
     * -1 marks each choice as not made yet, and enableConfirmButton treats -1 as missing. Once
     * set, monthSelected holds 1 to 12 and yearSelected holds the four-digit year.
     * cardTypeSelectedIndex is handed to the card dialog as its preselected item.
     */
    private int cardTypeSelectedIndex = -1, monthSelected = -1, yearSelected = -1;
    private String creditCardType;
    private HRSHotelDetailAvailResponse hotelDetailAvailResponse;
    /**
     * One key per booked room: an offer with two selected rooms contributes two keys. The list is
     * built by fillOfferKeys and sent with the reservation.
     */
    private List<String> offersKeys;

    /**
     * Extra name under which the parcelable availability response travels from startActivity to
     * onCreate.
     */
    public static final String KEY_HOTEL_RESPONSE = "key_hotel_response";

    public static void startActivity(Context context, HRSHotelDetailAvailResponse hotelDetailAvailResponse) {
        Intent intent = new Intent(context, HotelBookingConfirmBookingActivity.class);
        intent.putExtra(KEY_HOTEL_RESPONSE, hotelDetailAvailResponse);
        context.startActivity(intent);
    }

    /**
     * Passes no response extra, so onCreate reads null for hotelDetailAvailResponse.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HotelBookingConfirmBookingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_booking_confirm_booking);

        context = this;

        initializeViews();
        setToolbar(toolbarConfirmHotelBooking, getString(R.string.ConfirmBooking), true, false);

        // Everything that reads the response sits inside this try, so an exception there leaves
        // the inflated views in place but skips data loading and listener setup.
        try {

            hotelDetailAvailResponse = getIntent().getParcelableExtra(KEY_HOTEL_RESPONSE);
            planeProgress.dismiss();

            // loadData must run first: it installs the spinner adapters and room counts that
            // enableConfirmButton and the listeners rely on. The button starts out disabled
            // because no card type or expiry has been chosen yet.
            loadData();
            enableConfirmButton();
            setListeners();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initializeViews() {

        planeProgress = findViewById(R.id.planeProgressConfirmBooking);
        toolbarConfirmHotelBooking = findViewById(R.id.toolbarConfirmHotelBooking);

        txtHotelCity = findViewById(R.id.txtHotelCity);
        txtHotelName = findViewById(R.id.txtHotelName);

        txtHotelPrice = findViewById(R.id.txtHotelPrice);
        txtHotelTravelPeriod = findViewById(R.id.txtHotelTravelPeriod);
        txtRooms = findViewById(R.id.txtRooms);
        txtBreakfast = findViewById(R.id.txtBreakfast);
        txtCardType = findViewById(R.id.txtCardType);

        edtFirstName = findViewById(R.id.edtFirstName);
        edtFirstName.setHint(getString(R.string.FirstName).toUpperCase());
        edtLastName = findViewById(R.id.edtLastName);
        edtLastName.setHint(getString(R.string.LastName).toUpperCase());
        edtPhone = findViewById(R.id.edtPhone);
        edtPhone.setHint(getString(R.string.Phone).toUpperCase());
        edtEmail = findViewById(R.id.edtEmail);
        edtEmail.setHint(getResources().getString(R.string.Email).toUpperCase());
        lnrCardType = findViewById(R.id.lnrCardType);
        edtHolderName = findViewById(R.id.edtHolderName);
        edtHolderName.setHint(getString(R.string.HolderName).toUpperCase());
        edtCardNumber = findViewById(R.id.edtCardNumber);
        edtCardNumber.setHint(getString(R.string.CardNumber).toUpperCase());
        spMonth = findViewById(R.id.spMonth);
        spYear = findViewById(R.id.spYear);
        edtSecurityCode = findViewById(R.id.edtSecurityCode);
        edtSecurityCode.setHint(getString(R.string.securityCode).toUpperCase());

        btnHotelConfirmBooking = findViewById(R.id.btnHotelConfirmBooking);
    }

    @Override
    protected void setListeners() {

        // All seven text fields share one watcher whose only job is to re-evaluate the button
        // state.
        edtFirstName.addTextChangedListener(textWatcher);
        edtLastName.addTextChangedListener(textWatcher);
        edtPhone.addTextChangedListener(textWatcher);
        edtEmail.addTextChangedListener(textWatcher);
        edtHolderName.addTextChangedListener(textWatcher);
        edtSecurityCode.addTextChangedListener(textWatcher);
        edtCardNumber.addTextChangedListener(textWatcher);
        spMonth.setOnItemSelectedListener(monthsSelectionListener);
        spYear.setOnItemSelectedListener(yearsSelectionListener);

        btnHotelConfirmBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.hideKeyboard(context);
                confirmBooking();
            }
        });

        lnrCardType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offers the accepted card types from the response. The chosen index is stored so
                // that reopening the dialog preselects it, and the text at that index becomes
                // creditCardType, which enableConfirmButton then checks.
                UIUtilities.showMaterialDialogWithRadioGroup(context, getString(R.string.selectCardType), cardTypeSelectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        cardTypeSelectedIndex = which;
                        creditCardType = hotelDetailAvailResponse.getHotelOfferDetails().getAcceptedCreditCardTypes().get(which);
                        txtCardType.setText(creditCardType);
                        enableConfirmButton();
                        return false;
                    }
                }, hotelDetailAvailResponse.getHotelOfferDetails().getAcceptedCreditCardTypes());
            }
        });
    }

    private void loadData() {

        // Both sums are weighted by how many rooms of each offer are selected. For example, an
        // offer with totalPrice "120.5" and 2 selected rooms adds 241.0, while an offer with 0
        // selected adds nothing.
        double averageBreakfastPrice = 0, totalPrice = 0;

        for (int i = 0; i < hotelDetailAvailResponse.getHotelOfferDetails().getRooms().size(); i++) {

            for (int k = 0; k < hotelDetailAvailResponse.getHotelOfferDetails().getRooms().get(i).getRoomOfferDetails().size(); k++) {

                // Prices arrive as strings, so a non-numeric value throws from parseDouble and is
                // caught in onCreate.
                totalPrice += Double.parseDouble(hotelDetailAvailResponse.getHotelOfferDetails().getRooms().get(i).getRoomOfferDetails().get(k).getTotalPrice())
                        * hotelDetailAvailResponse.getHotelOfferDetails().getRooms().get(i).getRoomOfferDetails().get(k).getCurrentSelectedRoomOffers();

                averageBreakfastPrice += Double.parseDouble(hotelDetailAvailResponse.getHotelOfferDetails().getRooms().get(i).getRoomOfferDetails().get(k).getAverageBreakfastPrice())
                        * hotelDetailAvailResponse.getHotelOfferDetails().getRooms().get(i).getRoomOfferDetails().get(k).getCurrentSelectedRoomOffers();

                if (hotelDetailAvailResponse.getHotelOfferDetails().getRooms().get(i).getRoomType().equalsIgnoreCase("single")) {

                    singleRooms += hotelDetailAvailResponse.getHotelOfferDetails().getRooms().get(i).getRoomOfferDetails().get(k).getCurrentSelectedRoomOffers();

                } else if (hotelDetailAvailResponse.getHotelOfferDetails().getRooms().get(i).getRoomType().equalsIgnoreCase("double")) {

                    doubleRooms += hotelDetailAvailResponse.getHotelOfferDetails().getRooms().get(i).getRoomOfferDetails().get(k).getCurrentSelectedRoomOffers();
                }
            }
        }

        // Any positive breakfast cost across the selected offers means breakfast is charged
        // separately and is shown as excluded; a sum of 0 is shown as included.
        if (averageBreakfastPrice > 0) {
            txtBreakfast.setText(getString(R.string.excluded));
        } else {
            txtBreakfast.setText(getString(R.string.included));
        }

        txtHotelCity.setText(hotelDetailAvailResponse.getHotelOfferDetails().getCity());
        txtHotelName.setText(hotelDetailAvailResponse.getHotelOfferDetails().getHotelName());
        // The currency comes only from the first offer of the first room, so at least one room
        // with one offer must exist. The total is printed with one decimal, e.g. 241.0 followed by
        // the currency code.
        txtHotelPrice.setText(String.format(Locale.ENGLISH, "%.1f %s", totalPrice, hotelDetailAvailResponse.getHotelOfferDetails().getRooms().get(0).getRoomOfferDetails().get(0).getTotalPriceCurrency()));

        Locale languageLocale = LocalizationHelper.getLocale(context);

        // Any language code containing "ar" switches the dates to English; the same locale is
        // passed for both parsing and formatting.
        if (languageLocale.getLanguage().toLowerCase().contains("ar"))
            languageLocale = Locale.ENGLISH;

        String fromDate = DateTimeHelper.formatDate("yyyy-MM-dd+hh:mm", "dd MMM yyyy", hotelDetailAvailResponse.getFrom(), languageLocale, languageLocale);
        String toDate = DateTimeHelper.formatDate("yyyy-MM-dd+hh:mm", "dd MMM yyyy", hotelDetailAvailResponse.getTo(), languageLocale, languageLocale);

        txtHotelTravelPeriod.setText(String.format("%s - %s", fromDate, toDate));
        // Both counts always appear on separate lines, even when a count is 0.
        txtRooms.setText(String.format(Locale.ENGLISH, "%d %s\n%d %s", singleRooms, getString(R.string.SingleRooms), doubleRooms, getString(R.string.DoubleRooms)));

        fillOfferKeys();

        monthsDataAdapter = new ArrayAdapter<>(context, R.layout.textview_sp_title, getMonthsList());
        monthsDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMonth.setAdapter(monthsDataAdapter);

        yearsDataAdapter = new ArrayAdapter<>(context, R.layout.textview_sp_title, getYearsList());
        yearsDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spYear.setAdapter(yearsDataAdapter);

        // When the offer does not demand a security code, the field is hidden and
        // enableConfirmButton stops requiring it.
        if (!hotelDetailAvailResponse.getHotelOfferDetails().isCreditCardSecurityCodeRequired()) {
            edtSecurityCode.setVisibility(View.GONE);
        }
    }

    /**
     * For each offer, takes the first N of its keys, where N is the selected room count. For
     * example, 2 selected rooms take the keys at positions 0 and 1; an offer listing fewer keys
     * than its count makes get(j) throw.
     */
    private void fillOfferKeys() {

        offersKeys = new ArrayList<>();

        for (int i = 0; i < hotelDetailAvailResponse.getHotelOfferDetails().getRooms().size(); i++) {

            for (int k = 0; k < hotelDetailAvailResponse.getHotelOfferDetails().getRooms().get(i).getRoomOfferDetails().size(); k++) {

                for (int j = 0; j < hotelDetailAvailResponse.getHotelOfferDetails().getRooms().get(i).getRoomOfferDetails().get(k).getCurrentSelectedRoomOffers(); j++) {

                    offersKeys.add(hotelDetailAvailResponse.getHotelOfferDetails().getRooms().get(i).getRoomOfferDetails().get(k).getOffersKeys().get(j));
                }
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            enableConfirmButton();
        }
    };

    private AdapterView.OnItemSelectedListener monthsSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

            // Position 0 is the placeholder, so positions 1 to 12 equal the month number used
            // later in the expiry date; picking the placeholder resets the value to -1.
            if (position > 0) {

                monthSelected = position;

            } else {

                monthSelected = -1;
            }

            enableConfirmButton();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private AdapterView.OnItemSelectedListener yearsSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

            if (position > 0) {

                // Unlike the month, the year is parsed from the item text, because its position
                // only counts upward from the current year.
                yearSelected = Integer.parseInt(String.valueOf(adapterView.getItemAtPosition(position)));

            } else {

                yearSelected = -1;
            }

            enableConfirmButton();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Yields the placeholder followed by the current year and the nine years after it, eleven
     * entries in all. The year is read from the device clock.
     */
    private ArrayList<String> getYearsList() {

        ArrayList<String> years = new ArrayList<>();

        for (int i = 0; i < 10; i++) {

            years.add(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + i));
        }

        years.add(0, getString(R.string.selectYear));

        return years;
    }

    private ArrayList<String> getMonthsList() {

        ArrayList<String> months = new ArrayList<>();

        // Calendar.JANUARY is 0, so these are the zero-based indices that Calendar.MONTH expects.
        int[] months_ints = {Calendar.JANUARY, Calendar.FEBRUARY, Calendar.MARCH, Calendar.APRIL, Calendar.MAY,
                Calendar.JUNE, Calendar.JULY, Calendar.AUGUST, Calendar.SEPTEMBER, Calendar.OCTOBER, Calendar.NOVEMBER,
                Calendar.DECEMBER};

        for (int i = 0; i < months_ints.length; i++) {
            int month = months_ints[i];
            Calendar c = Calendar.getInstance();

            Locale languageLocale = null;

            try {

                // The locale comes from the app's language setting; if reading it throws,
                // languageLocale stays null and the month names fall back to English.
                languageLocale = new Locale(Language.getLanguage(context).getAbb());

            } catch (Exception e) {

                e.printStackTrace();
            }

            SimpleDateFormat df = languageLocale != null ? new SimpleDateFormat("MMMM", languageLocale) : new SimpleDateFormat("MMMM", Locale.ENGLISH);

            // Day 1 first, so that a shorter month does not roll over into the next one.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.MONTH, month);
            String monthName = df.format(c.getTime());

            months.add(monthName);
        }

        // The placeholder is inserted at index 0 after the twelve names, which is what lets the
        // month listener treat position as the month number.
        months.add(0, getString(R.string.selectMonth));

        return months;
    }

    /**
     * Called after every input change. Text fields are trimmed, so a field holding only spaces
     * counts as empty, and the security code is required only when the offer demands it.
     */
    private void enableConfirmButton() {

        if (!TextUtils.isEmpty(edtFirstName.getText().toString().trim())
                && !TextUtils.isEmpty(edtLastName.getText().toString().trim())
                && !TextUtils.isEmpty(edtPhone.getText().toString().trim())
                && !TextUtils.isEmpty(edtEmail.getText().toString().trim())
                && !TextUtils.isEmpty(edtHolderName.getText().toString().trim())
                && !TextUtils.isEmpty(edtCardNumber.getText().toString().trim())
                && !TextUtils.isEmpty(creditCardType)
                && monthSelected != -1
                && yearSelected != -1
                && ((hotelDetailAvailResponse.getHotelOfferDetails().isCreditCardSecurityCodeRequired() && !TextUtils.isEmpty(edtSecurityCode.getText().toString().trim())) || !hotelDetailAvailResponse.getHotelOfferDetails().isCreditCardSecurityCodeRequired())) {

            btnHotelConfirmBooking.setEnabled(true);
            // Text colour mirrors the enabled state: gold when the booking can be sent, the
            // disabled colour otherwise.
            btnHotelConfirmBooking.setTextColor(ContextCompat.getColor(context, R.color.colorGold));

        } else {

            btnHotelConfirmBooking.setEnabled(false);
            btnHotelConfirmBooking.setTextColor(ContextCompat.getColor(context, R.color.colorTextDisabled));
        }
    }

    private void confirmBooking() {

        // Email format is the only check made on click, since the button can only be enabled once
        // the other fields are non-empty.
        if (!Utilities.isEmailValid(edtEmail.getText().toString().trim())) {
            UIUtilities.showToast(context, getString(R.string.PleaseEnterEmailCorrectly));
            return;
        }

        planeProgress.startAnimation();

        String rq_from = hotelDetailAvailResponse.getFrom();
        String rq_to = hotelDetailAvailResponse.getTo();

        // Builds an MM/YY expiry: month 3 becomes "03", and substring(2) keeps the last two digits
        // of the four-digit year.
        String year = String.valueOf(yearSelected).substring(2);
        String month = String.format(Locale.US, "%02d", monthSelected);
        String creditCardExpiry = month + "/" + year;

        // Sends the session key stored under hotel_booking_session_key, or an empty string if none
        // was stored. The security code is sent even when its field is hidden.
        ServicesHelper.getInstance().reserveHotelRoom(AppPreferences.getString("hotel_booking_session_key", context, ""), offersKeys, rq_from, rq_to,
                singleRooms, doubleRooms, edtFirstName.getText().toString().trim(), edtLastName.getText().toString().trim(),
                edtCardNumber.getText().toString().trim(), edtHolderName.getText().toString().trim(), creditCardType,
                creditCardExpiry, edtPhone.getText().toString().trim(), edtEmail.getText().toString().trim(),
                edtSecurityCode.getText().toString().trim(), responseListener, errorListener);
    }

    private Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {

                planeProgress.dismiss();

                // A null body leaves the screen with the progress dismissed and no message shown.
                if (response != null) {

                    if (HotelBookingParser.parseHotelReservationResponse(new ByteArrayInputStream(response.getBytes("UTF-8")))) {

                        // On success, the dialog's button opens MainActivity.
                        UIUtilities.showMaterialDialogWithText(context, getString(R.string.congratulations), getString(R.string.BookingCompletedSuccessfully), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                dialog.dismiss();
                                MainActivity.startActivity(context);
                            }
                        });

                    } else {

                        // Error text is read from a new stream over the same bytes, so the error
                        // parse starts at the beginning of the body.
                        String error = HotelBookingParser.parseHotelReservationError(new ByteArrayInputStream(response.getBytes("UTF-8")));

                        // Falls back to the generic message when the parser finds no error text.
                        if (TextUtils.isEmpty(error)) {

                            error = getString(R.string.somethingWrong);
                        }

                        UIUtilities.showToast(context, error);
                    }
                }

            } catch (Exception e) {

                // Any parse or encoding exception gets the same generic message as an empty error.
                e.printStackTrace();
                UIUtilities.showToast(context, getString(R.string.somethingWrong));
            }
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            // Network failures also stop the animation, and their message text comes from
            // VolleyErrorHandler.
            planeProgress.dismiss();
            UIUtilities.showToast(context, VolleyErrorHandler.getErrorMessage(context, error));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels requests queued under this screen's tag, so their listeners are not invoked
        // after the activity is gone.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.HOTEL_BOOKING_CONFIRM);
    }
}
