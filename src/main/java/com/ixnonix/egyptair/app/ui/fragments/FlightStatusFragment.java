/*
 * Collects a flight-status query, either a flight number or a from/to airport route plus a day
 * relative to today, and opens the result screen with it. onCreateView binds the views, wires the
 * listeners and sets the check button's first state. Each input change (search-type switch, typed
 * text, an airport picker result, or setAirports from outside) ends in enableCheckButton, which
 * enables the button only when the active mode has enough input. The mode flag and the two airport
 * fields are the shared state these handlers read, and the check-status click turns them and the
 * date radio choice into the launch call.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.DateTimeHelper;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.models.Airport;
import com.ixnonix.egyptair.app.ui.activities.ActivitySubscribedFlights;
import com.ixnonix.egyptair.app.ui.activities.AirportsActivity;
import com.ixnonix.egyptair.app.ui.activities.FlightStatusResultActivity;
import com.ixnonix.egyptair.app.ui.base.BaseFragment;
import com.ixnonix.egyptair.app.ui.views.ActionButton;

import java.util.Calendar;

/**
 * Use the {@link FlightStatusFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FlightStatusFragment extends BaseFragment {
    /**
     * Request codes given to startActivityForResult so onActivityResult can tell which picker
     * returned; the two must differ.
     */
    private static final int CODE_AIRPORT_FROM = 0;
    private static final int CODE_AIRPORT_TO = 1;

    private Context context;
    private RadioGroup rdGrpFlightStatusSearchType, rdGrpFlightDate;
    private LinearLayout lnrBar, lnrRouteContainer;
    private ImageView imgBar;
    private RelativeLayout rlvCityFrom, rlvCityTo, rlvFlightNumberContainer;
    private TextView txtAirportFrom, txtCountryFrom, txtAirportTo, txtCountryTo, txtSubscribedFlights;
    private EditText edtFlightNumber;
    private ActionButton btnCheckStatus;

    /**
     * Starts true, so until the search-type group reports a change the button depends only on the
     * flight number text and the airports are ignored.
     */
    private boolean searchByFlightNumber = true;
    /**
     * Null means not chosen yet; in route mode the check button stays disabled while either one is
     * null.
     */
    private Airport airportFrom, airportTo;

    public FlightStatusFragment() {
        // Required empty public constructor
    }

    public static FlightStatusFragment newInstance() {
        FlightStatusFragment fragment = new FlightStatusFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_flight_status, container, false);
        // context is set before enableCheckButton because that method resolves colors through it,
        // and initializeViews must run before setListeners and enableCheckButton, which
        // dereference the view fields.
        context = getActivity();
        initializeViews(view);
        setListeners();
        enableCheckButton();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void initializeViews(View view) {
        rdGrpFlightStatusSearchType = view.findViewById(R.id.rdGrpFlightStatusSearchType);
        rdGrpFlightDate = view.findViewById(R.id.rdGrpFlightDate);
        lnrBar =  view.findViewById(R.id.lnrBar);
        imgBar = view.findViewById(R.id.imgBar);

        lnrRouteContainer = view.findViewById(R.id.lnrRouteContainer);
        rlvCityFrom = view.findViewById(R.id.rlvCityFrom);
        txtAirportFrom = view.findViewById(R.id.txtAirportFrom);
        txtCountryFrom = view.findViewById(R.id.txtCountryFrom);
        rlvCityTo = view.findViewById(R.id.rlvCityTo);
        txtAirportTo = view.findViewById(R.id.txtAirportTo);
        txtCountryTo = view.findViewById(R.id.txtCountryTo);
        rlvFlightNumberContainer = view.findViewById(R.id.rlvFlightNumberContainer);

        edtFlightNumber = view.findViewById(R.id.edtFlightNumber);

        btnCheckStatus = view.findViewById(R.id.btnCheckStatus);
        txtSubscribedFlights = view.findViewById(R.id.txtSubscribedFlights);
    }

    @Override
    protected void setListeners() {
        rdGrpFlightStatusSearchType.setOnCheckedChangeListener(searchTypeChangeListener);
        rlvCityFrom.setOnClickListener(airportsClickListener);
        rlvCityTo.setOnClickListener(airportsClickListener);
        edtFlightNumber.addTextChangedListener(flightNumberTextWatcher);
        btnCheckStatus.setOnClickListener(checkStatusClickListener);
        txtSubscribedFlights.setOnClickListener(onOpenSubscribedFlightsClickListener);
    }

    /**
     * A null destination puts the prompt strings back, which is how a new origin clears the old
     * destination on screen.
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

    private void updateAirportFrom() {
        txtCountryFrom.setText(airportFrom.getCityName());
        txtAirportFrom.setText(airportFrom.getCode());
    }

    /**
     * Lets the host prefill the route; a null argument keeps the current choice, so one end can be
     * set alone. It writes to the label views, so it only works after onCreateView has bound them,
     * and unlike picking an origin it does not clear the destination.
     */
    public void setAirports(Airport airportFrom, Airport airportTo) {
        if (airportFrom != null) {
            this.airportFrom = airportFrom;
            updateAirportFrom();
        }

        if (airportTo != null) {
            this.airportTo = airportTo;
            updateAirportTo();
        }
        enableCheckButton();
    }

    /**
     * && binds tighter than ||, so this reads (number mode and non-empty text) or (route mode and
     * both airports set). In route mode with only an origin chosen, both halves fail and the
     * button is disabled. In number mode with "12" typed, the first half passes whatever the
     * airports are. The text color follows the enabled state.
     */
    private void enableCheckButton() {
        if (searchByFlightNumber && !TextUtils.isEmpty(edtFlightNumber.getText().toString()) ||
                !searchByFlightNumber && airportFrom != null && airportTo != null) {
            btnCheckStatus.setEnabled(true);
            btnCheckStatus.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            btnCheckStatus.setEnabled(false);
            btnCheckStatus.setTextColor(ContextCompat.getColor(context, R.color.colorTextDisabled));
        }
    }

    /**
     * Shows one input block and hides the other, then rechecks the button because the enabling
     * rule depends on the mode; an unknown id leaves the flag unchanged.
     */
    private RadioGroup.OnCheckedChangeListener searchTypeChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rdBtnFlightNumber:
                    searchByFlightNumber = true;
                    lnrRouteContainer.setVisibility(View.GONE);
                    rlvFlightNumberContainer.setVisibility(View.VISIBLE);
                    break;
                case R.id.rdBtnRoute:
                    searchByFlightNumber = false;
                    lnrRouteContainer.setVisibility(View.VISIBLE);
                    rlvFlightNumberContainer.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            enableCheckButton();
        }
    };

    private View.OnClickListener airportsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.rlvCityFrom:
                    // The origin picker gets no prior choice, while the destination picker is
                    // given airportFrom.
                    intent = AirportsActivity.createIntent(context, false);
                    startActivityForResult(intent, CODE_AIRPORT_FROM);
                    break;
                case R.id.rlvCityTo:
                    intent = AirportsActivity.createIntent(context, airportFrom, false);
                    startActivityForResult(intent, CODE_AIRPORT_TO);
                    break;
			}
        }
    };

    private TextWatcher flightNumberTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            enableCheckButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnClickListener checkStatusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Starts from the current time. Tomorrow adds one day and Yesterday subtracts one,
            // with Calendar rolling the month and year over. Any other checked id, including -1
            // when nothing is checked, keeps today.
            Calendar calendar = Calendar.getInstance();
            switch (rdGrpFlightDate.getCheckedRadioButtonId()){
                case R.id.rdBtnTomorrow:
                    calendar.add(Calendar.DATE, 1);
                    break;
                case R.id.rdBtnYesterday:
                    calendar.add(Calendar.DATE, -1);
                    break;
                default:
                    break;
            }

            Utilities.hideKeyboard(context);

            // Only the date part is sent, as two-digit month, two-digit day and four-digit year
            // separated by slashes.
            String date = DateTimeHelper.convertDateToStringForServer(calendar.getTime(), "MM/dd/yyyy");

            // The mode flag, not which fields are filled, picks the overload, so airports left
            // over from route mode are ignored in number mode; the number is trimmed before it is
            // sent.
            if (searchByFlightNumber) {
                String flightNumber = edtFlightNumber.getText().toString().trim();
                FlightStatusResultActivity.startActivity(context, date, flightNumber);
            } else {
                FlightStatusResultActivity.startActivity(context, date, airportFrom, airportTo);
            }
        }
    };

    private View.OnClickListener onOpenSubscribedFlightsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ActivitySubscribedFlights.startActivity(context);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves both airports as they were, but the button is still rechecked
        // below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_AIRPORT_FROM:
                    // A new origin clears the destination, because the destination picker was
                    // opened with the previous origin.
                    airportFrom = data.getParcelableExtra(AirportsActivity.KEY_AIRPORT);
                    updateAirportFrom();
                    airportTo = null;
                    updateAirportTo();
                    break;
                case CODE_AIRPORT_TO:
                    airportTo = data.getParcelableExtra(AirportsActivity.KEY_AIRPORT);
                    updateAirportTo();
                    break;
            }
        }

        enableCheckButton();
    }

}
