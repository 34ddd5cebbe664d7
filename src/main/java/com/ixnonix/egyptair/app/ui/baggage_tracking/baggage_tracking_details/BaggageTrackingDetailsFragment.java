/*
 * Displays the baggage route details of a BaggageReponse passed in as a parcelable fragment
 * argument. newInstance stores the response; onCreateView inflates the layout and finds the views.
 * onActivityCreated then sets up the list and adapter, builds the view model from the arguments
 * through its factory, and subscribes to its single result, registering the subscription with
 * addDisposable. A success result is appended to the adapter, while a no-data or error result
 * hides the list and shows a message.
 */
package com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.models.baggage.BagModel;
import com.ixnonix.egyptair.app.models.baggage.BaggageReponse;
import com.ixnonix.egyptair.app.models.dto.Result;
import com.ixnonix.egyptair.app.ui.base.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class BaggageTrackingDetailsFragment extends BaseFragment {

    private Context context;
    public static String TAG = "BaggageTrackingDetailsFragment";

    private BaggageTrackingDetailsViewModel baggageViewModel;

    private BaggageTrackingDetailsAdapter baggageTrackingDetailsAdapter;

    //////////////////////////////////////////Layout items///////////////////////////////
    private RecyclerView rvBaggageDetails;
    private TextView txtErrorBaggageDetails;

    /**
     * Shared key: newInstance writes the response under it and initViewModel reads it back.
     */
    static String BAGGAGE_RESPONSE_TAG = "BAGGAGE_RESPONSE_TAG";

    public static BaggageTrackingDetailsFragment newInstance(BaggageReponse baggageReponse) {
        BaggageTrackingDetailsFragment baggageTrackingDetailsFragment = new BaggageTrackingDetailsFragment();
        Bundle arguments = new Bundle();
        // Keeping the response in the arguments bundle lets it be restored when the system
        // recreates the fragment.
        arguments.putParcelable(BAGGAGE_RESPONSE_TAG, baggageReponse);
        baggageTrackingDetailsFragment.setArguments(arguments);
        return baggageTrackingDetailsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baggage_details, container, false);
        initializeViews(view);
        setListeners();
        return view;
    }

    @Override
    protected void initializeViews(View view) {
        rvBaggageDetails = view.findViewById(R.id.rvBaggageDetails);
        txtErrorBaggageDetails = view.findViewById(R.id.txtErrorBaggageDetails);
    }

    @Override
    protected void setListeners() {

    }

    private void showError(int messageResId) {
        txtErrorBaggageDetails.setText(getString(messageResId));
        txtErrorBaggageDetails.setVisibility(View.VISIBLE);
        rvBaggageDetails.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // Order matters: the adapter must exist before bindViewModel, because a success result is
        // passed straight to it.
        initRecyclerView();
        initViewModel();
        bindViewModel();
    }

    private void initRecyclerView() {
        rvBaggageDetails.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvBaggageDetails.setLayoutManager(layoutManager);
        baggageTrackingDetailsAdapter = new BaggageTrackingDetailsAdapter(context, new ArrayList<>());
        rvBaggageDetails.setAdapter(baggageTrackingDetailsAdapter);
    }

    private void initViewModel() {
        // Without an activity or arguments, no view model is made; onBindBaggageDetailsData then
        // returns early, leaving an empty list and no error message.
        if (getActivity() != null && getArguments() != null) {
            BaggageTrackingDetailsViewModelFactory factory = new BaggageTrackingDetailsViewModelFactory(getActivity().getApplication(), getArguments().getParcelable(BAGGAGE_RESPONSE_TAG));
            // The provider is scoped to this fragment and calls the factory only when no instance
            // exists yet, so a retained view model keeps the response it was first built with.
            baggageViewModel =
                    ViewModelProviders.of(this, factory).get(BaggageTrackingDetailsViewModel.class);
        }

    }

    private void bindViewModel() {
        onBindBaggageDetailsData();
    }

    private void onBindBaggageDetailsData() {
        if (baggageViewModel == null)
            return;

        // onGetBaggageDetails builds its result when called, on the calling thread; the schedulers
        // only decide where the ready value is emitted and observed.
        addDisposable(baggageViewModel.onGetBaggageDetails().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result ->
                onBindData(result), error ->
                onAnyError(error)));
    }

    private void onBindData(Result<ArrayList<BagModel>> result) {
        // There is no default branch, so any other status code leaves the screen unchanged.
        switch (result.getStatusCode()) {
            case NO_DATA:
            case ERROR:
                showError(result.getResourceMessage());
                break;
            case SUCCESS:
                // Appends to the adapter's current items; a recreated fragment builds a new
                // adapter in initRecyclerView, so it starts from an empty list.
                baggageTrackingDetailsAdapter.insertAll(result.getData());
                break;
        }
    }
}
