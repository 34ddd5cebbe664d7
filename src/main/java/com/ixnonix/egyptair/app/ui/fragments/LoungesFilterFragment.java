/*
 * Lets the user pick an airport and an airline to filter lounges, and reports each airport choice
 * to a host listener. The starting airport comes from the factory argument, from getAirports (the
 * nearest known airport or a fallback from the loaded list), or from updateSelectedAirport. Each
 * path runs through setSelectedAirport, which updates the label and calls onAirportSelected.
 * onAttach requires a LocationRequestListener on the host, while the filter listener is optional
 * and null-checked at each use. Airports and airlines load asynchronously through shared helpers
 * and share one progress view and one error view, and showing an error hides the filter row.
 */
package com.ixnonix.egyptair.app.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AirlinesHelper;
import com.ixnonix.egyptair.app.helpers.AirportsHelper;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.interfaces.AirlinesListener;
import com.ixnonix.egyptair.app.interfaces.AirportsListener;
import com.ixnonix.egyptair.app.interfaces.LocationRequestListener;
import com.ixnonix.egyptair.app.models.Airline;
import com.ixnonix.egyptair.app.models.Airport;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.activities.AirlinesActivity;
import com.ixnonix.egyptair.app.ui.activities.AirportsActivity;
import com.ixnonix.egyptair.app.ui.base.BaseFragment;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import java.util.List;

/**
 * Use the {@link LoungesFilterFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoungesFilterFragment extends BaseFragment {
    /**
     * Request codes that tell the airport picker from the airline picker in onActivityResult.
     */
    private static final int REQUEST_CODE_AIRPORT = 0;
    private static final int REQUEST_CODE_AIRLINE = 1;

    private Context context;
    private RelativeLayout rlvAirport, rlvAirline;
    private LinearLayout lnrViewFilterLounges;
    private TextView txtAirport, txtAirportTitle, txtAirline, txtAirlineTitle, txtErrorFilterLounges;
    private PlaneProgress progressFilterLounges;

    private Airport selectedAirport;
    private Airline selectedAirline;

    private LoungesFilterFragmentListener mListener;
    private LocationRequestListener locationRequestListener;

    public LoungesFilterFragment() {
        // Required empty public constructor
    }

    public static LoungesFilterFragment newInstance() {
        LoungesFilterFragment fragment = new LoungesFilterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The airport is stored under the key that onCreate reads back; a null airport makes
     * onActivityCreated take the location path.
     */
    public static LoungesFilterFragment newInstance(Airport airport) {
        LoungesFilterFragment fragment = new LoungesFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_selected_airport", airport);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedAirport = getArguments().getParcelable("key_selected_airport");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter_lounges, container, false);
        context = getActivity();
        initializeViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is tried first, then the target fragment. A failed cast is only
        // printed, so mListener may stay null and each use checks it.
        try {
            mListener = (LoungesFilterFragmentListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        if (mListener == null) {
            try {
                mListener = (LoungesFilterFragmentListener) getTargetFragment();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        // Unlike the filter listener, a host without LocationRequestListener is rejected with a
        // RuntimeException during attach.
        try {
            locationRequestListener = ((LocationRequestListener) context);
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString()
                    + " must implement LocationRequestListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the location listener is cleared here; mListener keeps its reference.
        locationRequestListener = null;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no preset airport, the host is asked for a location and the progress keeps
        // animating. With a preset airport, the filter row is shown at once and the airport is
        // pushed to the listener. Airlines load in both cases.
        if (selectedAirport == null) {
            if (locationRequestListener != null) {
                Log.d("LoungesFilterFragment", "onActivityCreated");

                locationRequestListener.requestLocation();
            }
        } else {
            if (mListener != null) {
                mListener.showFilterContainer();
            }
            lnrViewFilterLounges.setVisibility(View.VISIBLE);
            progressFilterLounges.dismiss();
            setSelectedAirport();
        }
        getAirlines();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged AIRPORTS on the application-wide queue so their
        // callbacks no longer reach this fragment's views.
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.AIRPORTS);
    }

    @Override
    protected void initializeViews(View view) {
        lnrViewFilterLounges = view.findViewById(R.id.lnrViewFilterLounges);
        rlvAirport = view.findViewById(R.id.rlvAirport);
        txtAirportTitle = view.findViewById(R.id.txtAirportTitle);
        txtAirport = view.findViewById(R.id.txtAirport);
        rlvAirline = view.findViewById(R.id.rlvAirline);
        txtAirlineTitle = view.findViewById(R.id.txtAirlineTitle);
        txtAirline = view.findViewById(R.id.txtAirline);
        txtErrorFilterLounges = view.findViewById(R.id.txtErrorFilterLounges);
        progressFilterLounges = view.findViewById(R.id.progressFilterLounges);
        // The progress animates from the moment the views are bound until a load callback or the
        // preset-airport path dismisses it.
        progressFilterLounges.startAnimation();
    }

    @Override
    protected void setListeners() {
        rlvAirport.setOnClickListener(airportClickListener);
        rlvAirline.setOnClickListener(airlineClickListener);
    }


    private View.OnClickListener airportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent intent = AirportsActivity.createIntent(context, false);
            startActivityForResult(intent, REQUEST_CODE_AIRPORT);
        }
    };

    private View.OnClickListener airlineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent intent = AirlinesActivity.createIntent(context);
            startActivityForResult(intent, REQUEST_CODE_AIRLINE);
        }
    };

    /**
     * Restarts the shared progress view, then asks AirportsHelper for the list. The result arrives
     * in the callback below.
     */
    public void getAirports() {
        progressFilterLounges.startAnimation();

        AirportsHelper.getInstance().getAirports(context, new AirportsListener() {
            @Override
            public void onAirportsLoaded(List<Airport> airportList) {
                if (airportList != null && airportList.size() != 0) {
                    // A nearest airport counts only when its code is non-empty; otherwise the
                    // fallback is taken from the loaded list. A null or empty list is treated as
                    // an error, not as "no selection".
                    if (AirportsHelper.getInstance().getNearestAirport() != null && !TextUtils.isEmpty(AirportsHelper.getInstance().getNearestAirport().getCode())) {
                        selectedAirport = AirportsHelper.getInstance().getNearestAirport();
                    } else {
                        selectedAirport = AirportsHelper.getInstance().getCairoAirport(airportList);
                    }
                    setSelectedAirport();
                    if (mListener != null)
                        mListener.showFilterContainer();
                    lnrViewFilterLounges.setVisibility(View.VISIBLE);
                } else {
                    showError(getString(R.string.somethingWrong));
                }
                // Dismissed on every outcome; showError also dismisses it, so the error branch
                // dismisses twice with no harm.
                progressFilterLounges.dismiss();
            }

            @Override
            public void onAirportsLoadingFailed(String errorMsg) {
                progressFilterLounges.dismiss();
                showError(errorMsg);

            }
        });
    }

    private void getAirlines() {
        progressFilterLounges.startAnimation();

        // Uses the same progressFilterLounges as getAirports, so whichever load finishes first
        // stops the animation while the other may still be running.
        AirlinesHelper.getInstance().getAirlines(context, new AirlinesListener() {
            @Override
            public void onAirlinesLoaded(List<Airline> airlineList) {
                if (airlineList != null && airlineList.size() != 0) {
                    // Defaults to the airline AirlinesHelper picks from the list. A failure here
                    // calls showError, which hides the whole filter row even if an airport is
                    // already shown.
                    selectedAirline = AirlinesHelper.getInstance().getEgyptAirAirline(airlineList);
                    setSelectedAirline();
                } else {
                    showError(getString(R.string.somethingWrong));
                }
                progressFilterLounges.dismiss();
            }

            @Override
            public void onAirlinesLoadingFailed(String errorMsg) {
                progressFilterLounges.dismiss();
                showError(errorMsg);
            }
        });
    }

    /**
     * Each airport change passes through here; a null airport leaves both the label and the
     * listener untouched.
     */
    private void setSelectedAirport() {
        if (selectedAirport != null) {
            txtAirport.setText(selectedAirport.getAirportName());
            loadLounges();
        }
    }

    /**
     * Only the label changes; unlike the airport, the airline choice is not reported to mListener.
     */
    private void setSelectedAirline() {
        if (selectedAirline != null) {
            txtAirline.setText(selectedAirline.getAirlineName());
        }
    }

    private void loadLounges() {
        if (mListener != null) {
            mListener.onAirportSelected(selectedAirport);
        }

    }

    /**
     * Replaces the filter row with the message. hideError does the reverse and also asks the host
     * to show its filter container.
     */
    private void showError(String message) {
        progressFilterLounges.dismiss();
        txtErrorFilterLounges.setText(message);
        txtErrorFilterLounges.setVisibility(View.VISIBLE);
        lnrViewFilterLounges.setVisibility(View.GONE);
    }

    private void hideError() {
        txtErrorFilterLounges.setVisibility(View.GONE);
        lnrViewFilterLounges.setVisibility(View.VISIBLE);
        if (mListener != null) {
            mListener.showFilterContainer();
        }

    }

    /**
     * A null airport clears the field but keeps the old label and sends no callback.
     */
    public void updateSelectedAirport(Airport airport) {
        selectedAirport = airport;
        setSelectedAirport();
    }

    /**
     * Implemented by the host activity or the target fragment. onAirportSelected receives each
     * non-null airport set in this fragment. showFilterContainer is called each time the fragment
     * makes its filter row visible.
     */
    public interface LoungesFilterFragmentListener {
        void onAirportSelected(Airport selectedAirport);

        void showFilterContainer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_AIRPORT:
                    // A picked airport replaces the current one and is reported to the listener,
                    // while a cancelled pick changes nothing.
                    selectedAirport = data.getParcelableExtra(AirportsActivity.KEY_AIRPORT);
                    setSelectedAirport();
                    break;

                case REQUEST_CODE_AIRLINE:
                    selectedAirline = data.getParcelableExtra(AirlinesActivity.KEY_AIRLINE);
                    setSelectedAirline();
                    break;

            }
        }
    }
}
