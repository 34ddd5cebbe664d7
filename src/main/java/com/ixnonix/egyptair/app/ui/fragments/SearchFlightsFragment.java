/*
 * Collects a flight search on one screen: the origin and destination airports come back from
 * AirportsActivity, the travel dates from CalendarActivity, and the passenger counts from stepper
 * views whose text watchers keep the shared count fields within limits. enableSearchButton
 * re-checks those fields after each change and keeps the search button disabled while an airport
 * is missing or, for a round trip, no return date exists. Pressing search runs a chain: a
 * travel-documents warning, an optional domestic notice, then a route-tips request whose dialog
 * calls back onConfirmTipsClick. That callback leads to prepareSearchFlightsObject and
 * searchFlights, which open the returned booking page in WebViewActivity. handleYouthPax swaps
 * between two stepper sets depending on the route and the trip type.
 */
package com.ixnonix.egyptair.app.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.dialogs.AirportTipDialog;
import com.ixnonix.egyptair.app.dto.SearchFlightsRequestObject;
import com.ixnonix.egyptair.app.helpers.AnimationHelper;
import com.ixnonix.egyptair.app.helpers.Constants;
import com.ixnonix.egyptair.app.helpers.DateTimeHelper;
import com.ixnonix.egyptair.app.helpers.EgyptAirPartnersHelper;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.models.Airport;
import com.ixnonix.egyptair.app.models.AirportTip;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.activities.AirportsActivity;
import com.ixnonix.egyptair.app.ui.activities.CalendarActivity;
import com.ixnonix.egyptair.app.ui.activities.WebViewActivity;
import com.ixnonix.egyptair.app.ui.base.BaseFragment;
import com.ixnonix.egyptair.app.ui.views.ActionButton;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;
import com.ixnonix.egyptair.app.ui.views.Stepper;

import java.util.Calendar;
import java.util.Date;

/**
 * Fragment class for search flights UI.
 */
public class SearchFlightsFragment extends BaseFragment implements AirportTipDialog.AirportTipInteractionListener {
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult. Both date
     * rows launch the calendar with CODE_DEPARTURE_DATE, and that result branch reads the
     * departure and the return extras together.
     */
    private static final int CODE_AIRPORT_FROM = 0;
    private static final int CODE_AIRPORT_TO = 1;
    private static final int CODE_DEPARTURE_DATE = 2;
    private static final int CODE_RETURN_DATE = 3;
    private static final int CODE_WEB_VIEW = 4;
    /**
     * Argument keys written by the three-argument newInstance and read back in onCreate.
     */
    private static final String KEY_SPECIAL_OFFER = "key_special_offer";
    private static final String KEY_AIRPORT_FROM = "key_airport_from";
    private static final String KEY_AIRPORT_TO = "key_airport_to";

    private TextView txtAirportFrom;
    private TextView txtCountryFrom;
    private TextView txtAirportTo;
    private TextView txtCountryTo;
    private TextView txtDepartureTitle;
    private TextView txtDeparture;
    private TextView txtReturnTitle;
    private TextView txtReturn;
    private TextView txtMultipleDestinations;
    private TextView txtPartners;
    private LinearLayout lnrSteppers;
    private LinearLayout lnrYouthPaxSteppers;
    private LinearLayout lnrDates;
    private ImageView imgBar;
    private RadioGroup rdGrpBusinessType;
    private RadioGroup rdGrpOneWayRoundTrip;
    private Stepper stepperAdults;
    private Stepper stepperChildren;
    private Stepper stepperInfants;
    private Stepper stepperPaxAdults;
    private Stepper stepperPaxChildren;
    private Stepper stepperPaxInfants;
    private Stepper stepperPaxYouth;
    private ActionButton btnSearchFlights;
    private PlaneProgress progressSearchFlights;
    private RelativeLayout rlvCityFrom;
    private RelativeLayout rlvCityTo;
    private RelativeLayout rlvDeparture;
    private RelativeLayout rlvReturn;

    /**
     * Set from getActivity in onCreateView and used for colors, toasts and intents afterwards. It
     * is null before the view is created, which onSearchFlightsBtnClicked checks for.
     */
    private Context context;

    /**
     * Both dates are replaced in onCreateView with today and today plus seven days. returnDate
     * becomes null when one-way is picked, and that null is what prepareSearchFlightsObject and
     * enableSearchButton test.
     */
    private Calendar departureDate = null;
    private Calendar returnDate = null;

    /**
     * Kept so that onConfirmTipsClick can dismiss the tip dialog that getTermsOfUse created.
     */
    private AirportTipDialog airportTipDialog;

    /**
     * When true, onCreateView shows the airports passed in the arguments instead of the empty
     * placeholders.
     */
    private boolean isSpecialOffer;
    private boolean oneWayTrip = false;
    /**
     * Shared by both stepper sets: the regular and the youth steppers write the same adultsNo,
     * childrenNo and infantsNo fields. adultsNo starts at 1, so a fresh form already counts one
     * passenger. paxYouthNo is only sent when isYouthPax is true.
     */
    private int adultsNo = 1;
    private int childrenNo;
    private int infantsNo;
    private int paxYouthNo;
    /**
     * Records which stepper set handleYouthPax last showed, so the counts are reset only when the
     * set actually switches and not on every route or trip change.
     */
    private boolean isYouthPax;

    /**
     * Null until an airport is chosen or passed in. Search code calls getCode on both without null
     * checks, relying on enableSearchButton having kept the button disabled while either one is
     * null.
     */
    private Airport airportFrom, airportTo;

    /**
     * Sets an empty argument bundle, so onCreate finds no keys: isSpecialOffer reads false and
     * both airports stay null.
     */
    public static SearchFlightsFragment newInstance() {
        SearchFlightsFragment fragment = new SearchFlightsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Prefilled variant: both airports are stored as parcelables, and the flag makes onCreateView
     * display them. A null airport is left out of the display by setAirports.
     */
    public static SearchFlightsFragment newInstance(Airport airportFrom, Airport airportTo, boolean isSpecialOffer) {
        SearchFlightsFragment fragment = new SearchFlightsFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_AIRPORT_FROM, airportFrom);
        args.putParcelable(KEY_AIRPORT_TO, airportTo);
        args.putBoolean(KEY_SPECIAL_OFFER, isSpecialOffer);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the factory arguments before any view exists, so onCreateView can already apply the
     * special-offer airports.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isSpecialOffer = getArguments().getBoolean(KEY_SPECIAL_OFFER);
            airportFrom = getArguments().getParcelable(KEY_AIRPORT_FROM);
            airportTo = getArguments().getParcelable(KEY_AIRPORT_TO);
        }
    }

    /**
     * The order matters: context must be set before initializeViews, because enableReturnDate
     * reads colors through it, and the views must exist before the listeners are attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_search_flights, container, false);
        context = getActivity();

        initializeViews(layout);
        // The listener callbacks are empty; only the entrance animation itself is needed.
        AnimationHelper.startAnimationFromBottom(context, layout.findViewById(R.id.rtvSearchFlightsContainer), new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        setListeners();

        // At this point returnDate is still null and no airport has been set on a fresh form, so
        // the button starts disabled. With the special-offer path, setAirports runs this check
        // again after the dates exist.
        enableSearchButton();

        // Example: opened on the 10th, the departure shows the 10th and the return shows the 17th.
        // These defaults are set again each time the view is recreated.
        departureDate = Calendar.getInstance();
        returnDate = Calendar.getInstance();
        returnDate.add(Calendar.DATE, 7);
        updateDepartureDateText();
        updateReturnDateText();

        if (isSpecialOffer) {
            setAirports(airportFrom, airportTo);
        }

        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Binds every view reference that the listeners and update helpers use later. It must run
     * before setListeners, or those calls would hit null fields.
     */
    @Override
    protected void initializeViews(View layout) {
        rdGrpOneWayRoundTrip = layout.findViewById(R.id.rdGrpSearchFlightsType);

        txtMultipleDestinations = layout.findViewById(R.id.txtMultipleDestinations);
        txtPartners = layout.findViewById(R.id.txtPartners);

        txtAirportFrom = layout.findViewById(R.id.txtAirportFrom);
        txtCountryFrom = layout.findViewById(R.id.txtCountryFrom);
        txtAirportTo = layout.findViewById(R.id.txtAirportTo);
        txtCountryTo = layout.findViewById(R.id.txtCountryTo);

        lnrSteppers = layout.findViewById(R.id.lnrSteppers);
        lnrYouthPaxSteppers = layout.findViewById(R.id.lnrYouthPaxSteppers);

        imgBar = layout.findViewById(R.id.imgBar);
        lnrDates = layout.findViewById(R.id.lnrDates);
        txtDepartureTitle = layout.findViewById(R.id.txtDepartureTitle);
        txtDeparture = layout.findViewById(R.id.txtDeparture);
        txtReturnTitle = layout.findViewById(R.id.txtReturnTitle);
        txtReturn = layout.findViewById(R.id.txtReturn);
        // This placeholder is overwritten by updateReturnDateText in onCreateView. It shows again
        // only when one-way is chosen later.
        txtReturn.setText(getString(R.string.selectDate));

        stepperAdults = layout.findViewById(R.id.stepperAdults);
        stepperChildren = layout.findViewById(R.id.stepperChildren);
        stepperInfants = layout.findViewById(R.id.stepperInfants);

        stepperPaxAdults = layout.findViewById(R.id.stepperPaxAdults);
        stepperPaxChildren = layout.findViewById(R.id.stepperPaxChildren);
        stepperPaxInfants = layout.findViewById(R.id.stepperPaxInfants);
        stepperPaxYouth = layout.findViewById(R.id.stepperPaxYouth);

        rdGrpBusinessType = layout.findViewById(R.id.rdGrpBusinessType);
        btnSearchFlights = layout.findViewById(R.id.btnSearchFlights);

        rlvCityTo = layout.findViewById(R.id.rlvCityTo);
        rlvCityFrom = layout.findViewById(R.id.rlvCityFrom);
        rlvDeparture = layout.findViewById(R.id.rlvDeparture);
        rlvReturn = layout.findViewById(R.id.rlvReturn);
        progressSearchFlights = layout.findViewById(R.id.progressSearchFlights);

        // On a fresh form oneWayTrip is false, so the return row starts enabled.
        enableReturnDate(!oneWayTrip);
    }

    @Override
    protected void setListeners() {
        // Each stepper gets its own watcher. The regular and youth sets write the same count
        // fields, so only the visible set should be changing them.
        rdGrpOneWayRoundTrip.setOnCheckedChangeListener(rdGrpOneWayRoundTripListener);

        rlvCityFrom.setOnClickListener(airportsClickListener);
        rlvCityTo.setOnClickListener(airportsClickListener);

        stepperAdults.addCounterWatcher(adultsTextWatcher);
        stepperChildren.addCounterWatcher(childrenTextWatcher);
        stepperInfants.addCounterWatcher(infantsTextWatcher);

        stepperPaxAdults.addCounterWatcher(paxAdultsTextWatcher);
        stepperPaxChildren.addCounterWatcher(paxChildrenTextWatcher);
        stepperPaxInfants.addCounterWatcher(paxInfantsTextWatcher);
        stepperPaxYouth.addCounterWatcher(paxYouthTextWatcher);

        // Both date rows open the same calendar with the current dates and the trip type. They
        // differ only in the boolean passed before oneWayTrip, false here and true for the return
        // row.
        rlvDeparture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = CalendarActivity.createIntent(context, getString(R.string.selectDates),
                        departureDate, returnDate, false, oneWayTrip);
                startActivityForResult(intent, CODE_DEPARTURE_DATE);
            }
        });

        rlvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = CalendarActivity.createIntent(context, getString(R.string.selectDates),
                        departureDate, returnDate, true, oneWayTrip);
                startActivityForResult(intent, CODE_DEPARTURE_DATE);
            }
        });

        btnSearchFlights.setOnClickListener(searchFlightsClickListener);

        txtMultipleDestinations.setOnClickListener(multipleDestinationsClickListener);
        txtPartners.setOnClickListener(partnersClickListener);

        // The partners link is shown only when the partners helper flag is on and the stored
        // country is Egypt; otherwise it takes no space.
        txtPartners.setVisibility(shouldShowPartners() ? View.VISIBLE : View.GONE);
    }

    /**
     * The destination picker receives the current airportFrom, which may still be null, while the
     * origin picker gets only a boolean. The results come back through onActivityResult under the
     * matching request code.
     */
    private View.OnClickListener airportsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlvCityFrom:
                    Intent intentFrom = AirportsActivity.createIntent(context, true);
                    startActivityForResult(intentFrom, CODE_AIRPORT_FROM);
                    break;
                case R.id.rlvCityTo:
                    Intent intentTo = AirportsActivity.createIntent(context, airportFrom, false);
                    startActivityForResult(intentTo, CODE_AIRPORT_TO);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps adults plus children at seven or fewer; infants are not part of that total. Example:
     * with childrenNo 3, stepping adults to 5 gives 8, so the stepper is set back to 4 and
     * adultsNo is not updated in that branch. If adults drop below the infant count, infants are
     * lowered to match: with infantsNo 3 and adults falling to 2, both fields become 2 and the
     * infant stepper is updated. Empty text changes no count but still re-checks the button.
     */
    private TextWatcher adultsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                int numberAdults = Integer.parseInt(s.toString());
                if (numberAdults + childrenNo > 7) {
                    stepperAdults.updateCount(numberAdults - 1);
                    UIUtilities.showToast(context, getString(R.string.TotalNumberAdultschildren));
                } else if (numberAdults < infantsNo) {
                    UIUtilities.showToast(context, getString(R.string.InfantsAreGreaterThanAdults));
                    adultsNo = numberAdults;
                    infantsNo = adultsNo;
                    stepperInfants.updateCount(infantsNo);
                } else {
                    adultsNo = numberAdults;
                }
            }
            enableSearchButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same seven-person cap as the adults watcher, checked against the stored adultsNo. Example:
     * adultsNo 4 and children stepped to 4 gives 8, so the stepper goes back to 3 and childrenNo
     * keeps its old value.
     */
    private TextWatcher childrenTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                int numberChildren = Integer.parseInt(s.toString());
                if (numberChildren + adultsNo > 7) {
                    stepperChildren.updateCount(numberChildren - 1);
                    UIUtilities.showToast(context, getString(R.string.TotalNumberAdultschildren));
                } else {
                    childrenNo = numberChildren;
                }
            }
            enableSearchButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Infants may not outnumber adults. Example: adultsNo 2 and infants stepped to 3 sends the
     * stepper back to 2 with a toast, and infantsNo is left as it was.
     */
    private TextWatcher infantsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                int numberInfants = Integer.parseInt(s.toString());
                if (numberInfants > adultsNo) {
                    stepperInfants.updateCount(numberInfants - 1);
                    UIUtilities.showToast(context, getString(R.string.InfantsAreGreaterThanAdults));
                } else {
                    infantsNo = numberInfants;
                }
            }
            enableSearchButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Youth-route version of the adults rule: the cap of seven also counts paxYouthNo. Example:
     * one child and two youths with adults stepped to 5 gives 8, so the stepper returns to 4.
     * Lowering adults below the infants clamps infants in the youth set.
     */
    private TextWatcher paxAdultsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                int numberAdults = Integer.parseInt(s.toString());
                if (numberAdults + childrenNo + paxYouthNo > 7) {
                    stepperPaxAdults.updateCount(numberAdults - 1);
                    UIUtilities.showToast(context, getString(R.string.TotalNumberAdultsYouthChildren));
                } else if (numberAdults < infantsNo) {
                    UIUtilities.showToast(context, getString(R.string.InfantsAreGreaterThanAdults));
                    adultsNo = numberAdults;
                    infantsNo = adultsNo;
                    stepperPaxInfants.updateCount(infantsNo);
                } else {
                    adultsNo = numberAdults;
                }
            }
            enableSearchButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Children on the youth route share the seven-person cap with adults and youths. A rejected
     * step leaves childrenNo unchanged.
     */
    private TextWatcher paxChildrenTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                int numberChildren = Integer.parseInt(s.toString());
                if (numberChildren + adultsNo + paxYouthNo > 7) {
                    stepperPaxChildren.updateCount(numberChildren - 1);
                    UIUtilities.showToast(context, getString(R.string.TotalNumberAdultsYouthChildren));
                } else {
                    childrenNo = numberChildren;
                }
            }
            enableSearchButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same infants-not-above-adults rule as the regular set, applied to the youth stepper.
     */
    private TextWatcher paxInfantsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                int numberInfants = Integer.parseInt(s.toString());
                if (numberInfants > adultsNo) {
                    stepperPaxInfants.updateCount(numberInfants - 1);
                    UIUtilities.showToast(context, getString(R.string.InfantsAreGreaterThanAdults));
                } else {
                    infantsNo = numberInfants;
                }
            }
            enableSearchButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Youths count toward the same cap of seven together with adultsNo and childrenNo. Example:
     * adultsNo 3, childrenNo 2 and youths stepped to 3 gives 8, so the stepper is set back to 2.
     */
    private TextWatcher paxYouthTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                int numberYouth = Integer.parseInt(s.toString());
                if (numberYouth + adultsNo + childrenNo > 7) {
                    stepperPaxYouth.updateCount(numberYouth - 1);
                    UIUtilities.showToast(context, getString(R.string.TotalNumberAdultsYouthChildren));
                } else {
                    paxYouthNo = numberYouth;
                }
            }
            enableSearchButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Choosing one-way drops the return date and restores its placeholder. Switching back to round
     * trip only re-enables the row, so returnDate stays null and search stays disabled until a
     * date is picked again. handleYouthPax runs afterwards because its route test depends on the
     * trip type.
     */
    private RadioGroup.OnCheckedChangeListener rdGrpOneWayRoundTripListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            switch (checkedId) {
                case R.id.rdBtnOneWay:
                    oneWayTrip = true;
                    enableReturnDate(false);
                    returnDate = null;
                    txtReturn.setText(getString(R.string.selectDate));
                    break;
                case R.id.rdBtnRoundTrip:
                    oneWayTrip = false;
                    enableReturnDate(true);
                    break;
            }
            enableSearchButton();
            handleYouthPax();
        }
    };

    /**
     * The youth steppers are shown only for two cases, compared without regard to case: one-way
     * from LHR to CAI, or round trip from CAI to LHR. Entering youth mode resets the counts to one
     * adult and nothing else. Leaving it keeps the adult count, copies it to the regular adults
     * stepper and zeroes children and infants. paxYouthNo is not cleared when leaving, but
     * prepareSearchFlightsObject ignores it outside youth mode.
     */
    private void handleYouthPax() {
        if ((oneWayTrip && airportFrom != null && airportFrom.getCode().equalsIgnoreCase("lhr")
                && airportTo != null && airportTo.getCode().equalsIgnoreCase("cai")) ||
                (!oneWayTrip && airportFrom != null && airportFrom.getCode().equalsIgnoreCase("cai")
                        && airportTo != null && airportTo.getCode().equalsIgnoreCase("lhr"))) {
            lnrSteppers.setVisibility(View.GONE);
            lnrYouthPaxSteppers.setVisibility(View.VISIBLE);
            if (!isYouthPax) {
                adultsNo = 1;
                stepperPaxAdults.updateCount(1);
                childrenNo = 0;
                stepperPaxChildren.updateCount(0);
                infantsNo = 0;
                stepperPaxInfants.updateCount(0);
                paxYouthNo = 0;
                stepperPaxYouth.updateCount(0);
                isYouthPax = true;
            }
        } else {
            lnrSteppers.setVisibility(View.VISIBLE);
            lnrYouthPaxSteppers.setVisibility(View.GONE);
            if (isYouthPax) {
                stepperAdults.updateCount(adultsNo);
                childrenNo = 0;
                stepperChildren.updateCount(childrenNo);
                infantsNo = 0;
                stepperInfants.updateCount(infantsNo);
                isYouthPax = false;
            }
        }
    }

    /**
     * Every search first shows the travel-documents warning, and the rest runs only from its OK
     * button. When a language is stored, the destination is not in the Canada code list and the
     * language is Chinese, by name or by the abbreviation ZH, the domestic notice is skipped and
     * the route tips are fetched directly. All other cases, including a null language, go through
     * onSearchFlightsBtnClicked.
     */
    private View.OnClickListener searchFlightsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UIUtilities.showBasicDialog(requireContext(), null, getString(R.string.travel_documents_warning), getString(R.string.ok),
                    (dialog, which) -> {
                        Language language = Language.getLanguage(context);
                        if (language != null && !isCanadaDestinationFlight()) {
                            if (language.getLanguageName().equals("Chinese") || language.getAbb().equals("ZH")) {
                                getTermsOfUse(airportFrom.getCode(), airportTo.getCode(),
                                        Language.getLanguage(context).getLanguageName());
                            } else {
                                onSearchFlightsBtnClicked();
                            }
                        } else {
                            onSearchFlightsBtnClicked();
                        }
                    }, null, null);
    }
    };

    /**
     * Builds the multi-destination page address from the stored language abbreviation and country
     * ISO code, then opens it in the in-app web view.
     */
    private View.OnClickListener multipleDestinationsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = Utilities.getMultiDestinationsURL(Language.getLanguage(context).getAbb(),
                    Country.getCountry(context).getISO());
            WebViewActivity.startWebViewActivity(context, url);
        }
    };

    private View.OnClickListener partnersClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same pattern as the multi-destination link, but the address comes from the partners
            // helper.
            String url = EgyptAirPartnersHelper.getPartnersURL(Language.getLanguage(context).getAbb(),
                    Country.getCountry(context).getISO());
            WebViewActivity.startWebViewActivity(context, url);
        }

    };

    /**
     * Results other than RESULT_OK, such as a cancelled picker or the return from the booking web
     * view, skip the switch. Every return still dismisses the progress view and re-checks the
     * search button, which is how the progress started by searchFlights stops after the booking
     * page closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_AIRPORT_FROM:
                    // If the new origin has the same code as the current destination, the
                    // destination is cleared, so a route can never start and end at the same
                    // airport. In that case handleYouthPax is not called here.
                    airportFrom = data.getParcelableExtra(AirportsActivity.KEY_AIRPORT);
                    updateAirportFrom();
                    if (airportTo != null && airportFrom != null && airportFrom.getCode().equalsIgnoreCase(airportTo.getCode())) {
                        airportTo = null;
                        updateAirportTo();
                    } else {
                        handleYouthPax();
                    }
                    break;
                case CODE_AIRPORT_TO:
                    airportTo = data.getParcelableExtra(AirportsActivity.KEY_AIRPORT);
                    updateAirportTo();
                    handleYouthPax();
                    break;
                case CODE_DEPARTURE_DATE:
                    // A null departure extra sets the field to null without updating its text;
                    // prepareSearchFlightsObject later falls back to the current time in that
                    // case.
                    departureDate = (Calendar) data.getSerializableExtra(CalendarActivity.KEY_DEPARTURE_DATE);
                    if (departureDate != null) {
                        updateDepartureDateText();
                    }
                    returnDate = (Calendar) data.getSerializableExtra(CalendarActivity.KEY_RETURN_DATE);
                    if (returnDate != null) {
                        updateReturnDateText();
                    } else if (!oneWayTrip && departureDate != null){
                        returnDate = departureDate;
                        updateReturnDateText();
                    }
                    break;
            }
        }
        progressSearchFlights.dismiss();
        enableSearchButton();
    }

    /**
     * Requires a non-null returnDate; every caller sets or checks it first. The text uses the
     * pattern EEE, dd MMM.
     */
    private void updateReturnDateText() {
        String dateDay = DateTimeHelper.convertDateToString(returnDate.getTime(), "EEE, dd MMM");
        txtReturn.setText(dateDay);
    }

    private void updateDepartureDateText() {
        String dateDay = DateTimeHelper.convertDateToString(departureDate.getTime(), "EEE, dd MMM");
        txtDeparture.setText(dateDay);
    }

    /**
     * Unlike updateAirportFrom, this accepts null and shows the placeholder texts, which
     * onActivityResult needs after it clears a destination that matched the origin.
     */
    private void updateAirportTo() {
        if (airportTo == null) {
            txtCountryTo.setText(getString(R.string.SelectCity));
            txtAirportTo.setText(getString(R.string.to));
        } else {
            txtCountryTo.setText(airportTo.getCityName());
            txtAirportTo.setText(airportTo.getCode());
        }
    }

    /**
     * Requires airportFrom to be non-null; setAirports and the picker result path are its only
     * callers.
     */
    private void updateAirportFrom() {
        txtCountryFrom.setText(airportFrom.getCityName());
        txtAirportFrom.setText(airportFrom.getCode());
    }

    private boolean shouldShowPartners() {
        return EgyptAirPartnersHelper.getInstance().getShouldDisplayEgyptAirPartners() && Country.isCountryEgypt(context);
    }

    /**
     * Builds the request from the shared fields and sends it. Counts are sent as strings. The
     * youth count is sent only in youth mode and is null otherwise, and the arrival date is set
     * only when a return date exists. The trip type is O for one-way and R for round trip. When
     * neither class button is checked, the class type is left unset.
     */
    private void prepareSearchFlightsObject() {
        progressSearchFlights.startAnimation();

        // Guards the case where a calendar result returned no departure date; the current time is
        // used instead.
        if (departureDate == null) {
            departureDate = Calendar.getInstance();
            departureDate.setTime(new Date());
        }

        SearchFlightsRequestObject searchFlightsRequestObject = new SearchFlightsRequestObject();

        searchFlightsRequestObject.setAdultNo(String.valueOf(adultsNo));
        searchFlightsRequestObject.setChildNo(String.valueOf(childrenNo));
        if (isYouthPax) {
            searchFlightsRequestObject.setYouthNo(String.valueOf(paxYouthNo));
        } else {
            searchFlightsRequestObject.setYouthNo(null);
        }
        searchFlightsRequestObject.setInfantNo(String.valueOf(infantsNo));

        searchFlightsRequestObject.setAirportCodeFrom(airportFrom.getCode());
        searchFlightsRequestObject.setAirportCodeTo(airportTo.getCode());

        searchFlightsRequestObject.setDepartureDate(departureDate.getTime());
        if (returnDate != null) {
            searchFlightsRequestObject.setArrivalDate(returnDate.getTime());
        }

        if (oneWayTrip) {
            searchFlightsRequestObject.setTripType("O");
        } else {
            searchFlightsRequestObject.setTripType("R");
        }

        switch (rdGrpBusinessType.getCheckedRadioButtonId()) {
            case R.id.rdBtnBestFare:
                searchFlightsRequestObject.setClassType("LONFARE");
                break;
            case R.id.rdBtnBusiness:
                searchFlightsRequestObject.setClassType("B");
                break;
        }

        // The country name falls back to Worldwide when reading the stored country throws or gives
        // an empty name, so the request always carries a country.
        String countryName = "";
        try {
            countryName = Country.getCountry(context).getCountry_En();
        } catch (Exception exp) {
            exp.printStackTrace();
            countryName = "Worldwide";
        }
        if (TextUtils.isEmpty(countryName)) {
            countryName = "Worldwide";
        }
        searchFlightsRequestObject.setCountryName(countryName);
        searchFlightsRequestObject.setLang(Language.getLanguage(context).getLanguageName());

        // A failure while sending is reported with a generic toast, and the progress started above
        // is stopped here because no response listener will run.
        try {
            searchFlights(searchFlightsRequestObject);
        } catch (Exception e) {
            UIUtilities.showToast(context, getString(R.string.somethingWrong));
            progressSearchFlights.dismiss();
        }
    }

    /**
     * Disabled when an airport is missing, when adults plus children is zero or less, or when a
     * round trip has no return date; infants do not count. Example: round trip with both airports
     * and 1 adult but returnDate null gives disabled, while switching to one-way gives enabled.
     * The text color follows the state.
     */
    private void enableSearchButton() {
        if (airportFrom == null || airportTo == null || (adultsNo + childrenNo) <= 0 ||
                (!oneWayTrip && returnDate == null)) {
            btnSearchFlights.setEnabled(false);
            btnSearchFlights.setTextColor(ContextCompat.getColor(context, R.color.colorTextDisabled));
        } else {
            btnSearchFlights.setEnabled(true);
            btnSearchFlights.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
    }

    /**
     * Disabling the row also stops its click from opening the calendar, and the dimmed colors show
     * that state.
     */
    private void enableReturnDate(boolean isEnable) {
        rlvReturn.setEnabled(isEnable);
        if (isEnable) {
            txtReturn.setTextColor(ContextCompat.getColor(context, R.color.colorGold));
            txtReturnTitle.setTextColor(ContextCompat.getColor(context, R.color.colorBlue));
        } else {
            txtReturn.setTextColor(ContextCompat.getColor(context, R.color.colorTextDimmed));
            txtReturnTitle.setTextColor(ContextCompat.getColor(context, R.color.colorTextDimmed));
        }
    }

    /**
     * Public so a host can prefill the route after creation. A null argument leaves the current
     * airport and its text as they are, and the button is re-checked in either case.
     */
    public void setAirports(Airport from, Airport to) {
        if (from != null) {
            airportFrom = from;
            updateAirportFrom();
        }
        if (to != null) {
            airportTo = to;
            updateAirportTo();
        }
        enableSearchButton();
    }

    /**
     * Get URL that includes parameters specified in request object from server and load it.
     *
     * @param searchFlightsRequestObject search flights request parameters.
     */
    private void searchFlights(SearchFlightsRequestObject searchFlightsRequestObject) {
        // A reply containing http is used as the full booking address after quotes and backslashes
        // are removed. Any other reply is treated as a token: only its quotes are removed, and it
        // is placed in the fixed booking address together with the language code. The web view
        // starts with CODE_WEB_VIEW, and onActivityResult dismisses the progress when it closes. A
        // null reply leaves the progress running.
        progressSearchFlights.startAnimation();
        ServicesHelper.getInstance().getBookingParameters(searchFlightsRequestObject,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            String urlAuth = Utilities.removeQuotes(response);
                            String bookingUrl;
                            if (response.contains("http")) {
                                bookingUrl = Utilities.removeBackslashes(Utilities.removeQuotes(response));
                            } else {
                                bookingUrl = "https://booking.airline.example/plnext/airlineDX/Override.action?ENC=" + urlAuth + "&LANGUAGE=" +
                                        Language.getLanguage(context).getAmadeusLang()
                                        + "&ENCT=1&SITE=BAYLBNEW&EMBEDDED_TRANSACTION=FlexPricerAvailability";
                            }
                            startActivityForResult(WebViewActivity.createIntent(context, bookingUrl), CODE_WEB_VIEW);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressSearchFlights.dismiss();
                        UIUtilities.showToast(context, VolleyErrorHandler.getErrorMessage(context, error));
                    }
                }
        );
    }

    /**
     * get Terms and conditions from server for all air ports.
     *
     * @param airportCodeFrom departure airport code.
     * @param airportCodeTo   destination airport code.
     * @param langName        language name.
     */
    private void getTermsOfUse(String airportCodeFrom, String airportCodeTo, String langName) {
        progressSearchFlights.startAnimation();
        // The reply is parsed with Gson into an AirportTip. A parsed tip opens AirportTipDialog,
        // which continues the search through onConfirmTipsClick. When parsing gives null, as Gson
        // does for an empty reply, the search continues at once. A null reply only shows a toast
        // and stops the chain.
        ServicesHelper.getInstance().getRouteTermsOfUse(airportCodeFrom, airportCodeTo, langName, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressSearchFlights.dismiss();
                if (response != null) {
                    Gson gson = new Gson();
                    AirportTip airportTip = gson.fromJson(response, AirportTip.class);
                    if (airportTip != null) {
                        airportTipDialog = new AirportTipDialog(context, airportFrom.getCode(), airportTip,
                                airportTo.getCode(), null, SearchFlightsFragment.this);
                        airportTipDialog.show();
                    } else {
                        prepareSearchFlightsObject();
                    }
                } else {
                    UIUtilities.showToast(context, getString(R.string.somethingWrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressSearchFlights.dismiss();
                UIUtilities.showToast(context, VolleyErrorHandler.getErrorMessage(context, error));
            }
        });
    }

    /**
     * Continues the search that getTermsOfUse paused to show the route tips.
     */
    @Override
    public void onConfirmTipsClick() {
        // airportTipDialog is assigned only in getTermsOfUse, so this check covers a confirmation
        // that arrives before any dialog was created.
        if (airportTipDialog != null) {
            airportTipDialog.dismiss();
        }
        prepareSearchFlightsObject();
    }

    /**
     * if the domestic flights check the dialog of covid then call the search flights method.
     */
    private void onSearchFlightsBtnClicked() {
        // Returns quietly when the view was never created, because the dialog and the requests
        // below need a context.
        if (context == null) {
            return;
        }
        // Domestic routes must go through the agree button of the notice before the tips are
        // fetched; other routes go straight to getTermsOfUse.
        if (isDomesticFlight()) {
            UIUtilities.showBasicDialog(context, null, R.string.domesticTextBookingDueToTheSpreadOfCovid19,
                    getString(R.string.txtAgree), mySearchFlightsPositiveListener,
                    getString(R.string.cancel), mySearchFlightsNegativeListener);
        } else {
            getTermsOfUse(airportFrom.getCode(), airportTo.getCode(),
                    Language.getLanguage(context).getLanguageName());
        }
    }

    /**
     * callback listener when the user click in agree button in domestic flights dialog.
     */
    private MaterialDialog.SingleButtonCallback mySearchFlightsPositiveListener = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@androidx.annotation.NonNull MaterialDialog dialog, @androidx.annotation.NonNull DialogAction which) {
            // Runs the same tips request as the non-domestic path, so both paths meet in
            // getTermsOfUse.
            getTermsOfUse(airportFrom.getCode(), airportTo.getCode(),
                    Language.getLanguage(context).getLanguageName());
        }
    };

    /**
     * callback listener when the user click in cancel button in domestic flights dialog.
     */
    private MaterialDialog.SingleButtonCallback mySearchFlightsNegativeListener = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@androidx.annotation.NonNull MaterialDialog dialog, @androidx.annotation.NonNull DialogAction which) {
            dialog.dismiss();
        }
    };

    /**
     * @return true if the from and destination flights are the same of the domestic
     * flights,otherwise return False.
     */
    private Boolean isDomesticFlight() {
        // Both airport codes are upper-cased before the lookup, so a lower-case code still
        // matches. The route counts as domestic only when origin and destination are both in the
        // list, and both airports must be non-null.
        return (Constants.getCodesDomesticFlights().contains(airportFrom.getCode().toUpperCase())
                && (Constants.getCodesDomesticFlights().contains(airportTo.getCode().toUpperCase())));
    }

    /**
     * @return true if the destination flights is to the canada destination, otherwise return false.
     */
    private Boolean isCanadaDestinationFlight() {
        // Only the destination code is checked, upper-cased. A match sends the Chinese-language
        // path through onSearchFlightsBtnClicked as well.
        return Constants.getCodesCanadaFlights().contains(airportTo.getCode().toUpperCase());
    }
}
