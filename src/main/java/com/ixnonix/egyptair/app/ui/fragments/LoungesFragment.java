/*
 * Loads the lounges of the selected airport through three asynchronous steps: a token request, a
 * lounge request for the airport code with that token, and an airline lookup that adds logos
 * before the adapter is built. Failures in the first two steps end in showError or the no-lounges
 * message. The search box filters the current adapter as the text changes, and text typed before
 * the list arrives is applied once it does. Changing airport or destroying the view cancels both
 * tagged requests.
 */
package com.ixnonix.egyptair.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.LoungesAdapter;
import com.ixnonix.egyptair.app.helpers.AirlinesHelper;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.interfaces.AirlinesListener;
import com.ixnonix.egyptair.app.models.Airline;
import com.ixnonix.egyptair.app.models.Airport;
import com.ixnonix.egyptair.app.models.Lounge;
import com.ixnonix.egyptair.app.models.dto.GetStarAllianceLoungesResponse;
import com.ixnonix.egyptair.app.models.dto.GetStarAllianceTokenRequest;
import com.ixnonix.egyptair.app.models.dto.GetStarAllianceTokenResponse;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.base.BaseFragment;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import org.json.JSONObject;

import java.util.List;

/**
 * Searchable list of the lounges at one airport. Each load first asks for a lounge service token,
 * then for the lounges, then adds the operating airlines' logos.
 */
public class LoungesFragment extends BaseFragment {

    private static final String KEY_SELECTED_AIRPORT = "key_selected_airport";
    /**
     * Credentials sent in the token request on every load.
     */
    private static final String STAR_ALLIANCE_CLIENT_ID = "YOUR_STAR_ALLIANCE_CLIENT_ID";
    private static final String STAR_ALLIANCE_CLIENT_SECRET = "YOUR_STAR_ALLIANCE_CLIENT_SECRET";
    /**
     * Airline code sent with each lounge request.
     */
    private static final String CALLING_AIRLINE = "MS";

    private Context context;
    private EditText edtSearchLounges;
    private RecyclerView recyclerViewLounges;
    private TextView txtErrorLoungesList;
    private PlaneProgress progressLoungesList;

    /**
     * Read from the arguments in onCreate and replaced by setSelectedAirport. When it is null,
     * loadLounges does nothing.
     */
    private Airport selectedAirport;
    /**
     * Null until the first lounges arrive, which is why the search watcher and setSelectedAirport
     * check it.
     */
    private LoungesAdapter adapter;

    public LoungesFragment() {
        // Required empty public constructor
    }

    public static LoungesFragment newInstance(Airport airport) {
        LoungesFragment fragment = new LoungesFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_SELECTED_AIRPORT, airport);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedAirport = getArguments().getParcelable(KEY_SELECTED_AIRPORT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lounges, container, false);
        // The host activity is stored before initializeViews, which needs it for the layout
        // manager. Later callbacks use it too.
        context = getActivity();
        initializeViews(view);
        setListeners();
        // A load starts each time the view is created, because onDestroyView cancels any load
        // still running.
        loadLounges();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling both tags stops token and lounge callbacks from reaching views that are gone.
        cancelRequests();
    }

    @Override
    protected void initializeViews(View view) {
        edtSearchLounges = view.findViewById(R.id.edtSearchLounges);
        recyclerViewLounges = view.findViewById(R.id.recyclerViewLounges);
        txtErrorLoungesList = view.findViewById(R.id.txtErrorLoungesList);
        progressLoungesList = view.findViewById(R.id.progressLoungesList);
        recyclerViewLounges.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void setListeners() {
        edtSearchLounges.addTextChangedListener(searchTextWatcher);
    }

    /**
     * Replaces the airport and reloads its lounges, clearing the search and the old list first.
     */
    public void setSelectedAirport(Airport airport) {
        selectedAirport = airport;
        // Before the view exists only the airport is stored, and onCreateView loads it later.
        if (getView() == null) {
            return;
        }
        // Clearing the text fires the watcher, which filters the old adapter with an empty query
        // before that adapter is cleared.
        edtSearchLounges.setText("");
        if (adapter != null) {
            adapter.clearData();
        }
        loadLounges();
    }

    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (adapter != null) {
                // Filtering runs on every change against the current adapter. Text typed before an
                // adapter exists is applied later in showLounges.
                adapter.getFilter().filter(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void cancelRequests() {
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.STAR_ALLIANCE_TOKEN);
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.LOUNGES);
    }

    private void loadLounges() {
        if (selectedAirport == null) {
            return;
        }
        // A newer airport wins over any load still running for the previous one.
        cancelRequests();
        // Hides any earlier error so only the progress is visible.
        txtErrorLoungesList.setVisibility(View.GONE);
        progressLoungesList.startAnimation();
        ServicesHelper.getInstance().getStarAllianceToken(
                new GetStarAllianceTokenRequest(STAR_ALLIANCE_CLIENT_ID, STAR_ALLIANCE_CLIENT_SECRET),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Malformed JSON leaves tokenResponse null, and that is handled like a
                        // missing token.
                        GetStarAllianceTokenResponse tokenResponse = null;
                        try {
                            tokenResponse = new Gson().fromJson(response, GetStarAllianceTokenResponse.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With no usable token the chain stops with the generic error, and the
                        // lounge service is never called.
                        if (tokenResponse == null || TextUtils.isEmpty(tokenResponse.getAccessToken())) {
                            showError(getString(R.string.somethingWrong));
                        } else {
                            getLounges(tokenResponse.getAccessToken());
                        }
                    }
                }, errorListener);
    }

    private void getLounges(String token) {
        // The token from the first step goes with the airport's code in this request.
        ServicesHelper.getInstance().getStarAllianceLoungesV2(token, selectedAirport.getCode(), CALLING_AIRLINE,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        GetStarAllianceLoungesResponse loungesResponse = null;
                        try {
                            loungesResponse = new Gson().fromJson(response.toString(), GetStarAllianceLoungesResponse.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A null body, a null list and an empty list all show the no-lounges
                        // message. Only a non-empty list moves on to the logo step.
                        if (loungesResponse == null || loungesResponse.getLounges() == null || loungesResponse.getLounges().isEmpty()) {
                            progressLoungesList.dismiss();
                            recyclerViewLounges.setVisibility(View.GONE);
                            UIUtilities.showNoDataErrorDark(txtErrorLoungesList, getString(R.string.noLoungesFound), context);
                        } else {
                            addAirlineLogos(loungesResponse.getLounges());
                        }
                    }
                }, errorListener);
    }

    /**
     * The lounges are shown whether or not the airlines load; only the logos depend on them.
     */
    private void addAirlineLogos(final List<Lounge> lounges) {
        AirlinesHelper.getInstance().getAirlines(context, new AirlinesListener() {
            @Override
            public void onAirlinesLoaded(List<Airline> airlinesList) {
                // Each lounge gets the logo of the first airline whose code matches its member
                // airline code, ignoring case. Airlines with a null code are skipped. Example: a
                // lounge with member code "ab" matches an airline coded "AB".
                if (airlinesList != null) {
                    for (Lounge lounge : lounges) {
                        for (Airline airline : airlinesList) {
                            if (airline.getAirlineCode() != null && airline.getAirlineCode().equalsIgnoreCase(lounge.getMemberAirlineCode())) {
                                lounge.addLogoUrl(airline.getAirlineLogo());
                                // Stopping at the first match adds at most one logo per lounge in
                                // this pass.
                                break;
                            }
                        }
                    }
                }
                showLounges(lounges);
            }

            @Override
            public void onAirlinesLoadingFailed(String errorMessage) {
                showLounges(lounges);
            }
        });
    }

    private void showLounges(List<Lounge> lounges) {
        // The airline callback may arrive after the view is destroyed, so nothing is touched in
        // that case.
        if (getView() == null) {
            return;
        }
        progressLoungesList.dismiss();
        // Each load builds a new adapter instead of updating the old one.
        adapter = new LoungesAdapter(context, lounges);
        recyclerViewLounges.setAdapter(adapter);
        recyclerViewLounges.setVisibility(View.VISIBLE);
        txtErrorLoungesList.setVisibility(View.GONE);
        // Keeps a search typed while the lounges were loading.
        if (!TextUtils.isEmpty(edtSearchLounges.getText())) {
            adapter.getFilter().filter(edtSearchLounges.getText());
        }
    }

    private void showError(String message) {
        progressLoungesList.dismiss();
        recyclerViewLounges.setVisibility(View.GONE);
        txtErrorLoungesList.setText(message);
        txtErrorLoungesList.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by the token and lounge requests, so a network failure at either step ends the chain
     * with the handler's message.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            showError(VolleyErrorHandler.getErrorMessage(context, error));
        }
    };
}
