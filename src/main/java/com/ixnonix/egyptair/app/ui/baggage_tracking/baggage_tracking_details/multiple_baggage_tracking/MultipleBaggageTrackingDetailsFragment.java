/*
 * Shows the bags of one tracking response; the response, the tracking type's enum name and the
 * searched number arrive as fragment arguments. After the view is built, the fragment creates its
 * list adapter, obtains a view model seeded with the parcelled response, and subscribes to three
 * streams: bag results, dialog messages and a some-bags-not-received notice. A SUCCESS result
 * reveals the tracking-number card, the list and the disclaimer, then fills the adapter. ERROR or
 * NO_DATA hides them and shows the result's message in an error text instead. Progress shows from
 * view creation until one of those results arrives.
 */
package com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details.multiple_baggage_tracking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.BaggageTrackingTypes;
import com.ixnonix.egyptair.app.models.baggage.track_baggage.BagStatus;
import com.ixnonix.egyptair.app.models.baggage.track_baggage.TrackBaggageResponse;
import com.ixnonix.egyptair.app.models.dto.Result;
import com.ixnonix.egyptair.app.ui.base.BaseFragment;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MultipleBaggageTrackingDetailsFragment extends BaseFragment {
    public static String TAG = "BaggageTrackingDetailsByTicketFragment";
    private RecyclerView rvBaggageDetails;
    private MultipleBaggageTrackingDetailsAdapter baggageTrackingDetailsAdapter;
    private MultipleBaggageTrackingDetailsViewModel baggageViewModel;
    public static final String TRACK_BAGGAGE_RESPONSE_BY_TICKET_BOOKING_REF_TAG = "TRACK_BAGGAGE_RESPONSE_BY_TICKET_BOOKING_REF_TAG";
    private TextView txtErrorBaggageDetails;
    private TextView txtTrackingType;
    private TextView txtTrackingNumberValue;
    private PlaneProgress progressTrackBaggage;
    private TextView txtBaggageDisclaimer;
    private CardView cvTrackingNumber;
    private TextView txtSomeBagsNotReceived;

    /**
     * bookingReference is shown as the searched number whichever type is used. baggageTrackingType
     * must be an enum name for getTrackingTypeText to match it.
     */
    public static MultipleBaggageTrackingDetailsFragment newInstance(TrackBaggageResponse trackBaggageResponse, String baggageTrackingType, String bookingReference) {

        MultipleBaggageTrackingDetailsFragment fragment = new MultipleBaggageTrackingDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(TRACK_BAGGAGE_RESPONSE_BY_TICKET_BOOKING_REF_TAG, trackBaggageResponse);
        args.putString("BAGGAGE_TRACKING_TYPE", baggageTrackingType);
        args.putString("TICKET_NUMBER_OR_BOOKING_REF", bookingReference);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multiple_baggage_details, container, false);
        initializeViews(view);
        setListeners();
        // Progress starts here and is cleared only when a bag result arrives, whether success or
        // error.
        onShowProgress(true);
        return view;
    }

    @Override
    protected void initializeViews(View view) {
        rvBaggageDetails = view.findViewById(R.id.rvBaggageDetails);
        txtErrorBaggageDetails = view.findViewById(R.id.txtErrorBaggageDetails);
        txtTrackingType = view.findViewById(R.id.txtTrackingType);
        txtTrackingNumberValue = view.findViewById(R.id.txtTrackingNumberValue);
        progressTrackBaggage = view.findViewById(R.id.progressTrackBaggage);
        txtBaggageDisclaimer = view.findViewById(R.id.tvBaggageDisclaimer);
        cvTrackingNumber = view.findViewById(R.id.cvTrackingNumber);
        txtSomeBagsNotReceived = view.findViewById(R.id.txtSomeBagsNotReceived);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters. The adapter must exist before binding, since a result can arrive and call
        // insertAll on it. The view model must exist before its streams are subscribed.
        initRecyclerView();
        initViewModel();
        bindViewModel();

    }

    private void initRecyclerView() {
        rvBaggageDetails.setHasFixedSize(true);
        baggageTrackingDetailsAdapter = new MultipleBaggageTrackingDetailsAdapter(new ArrayList<>());
        rvBaggageDetails.setAdapter(baggageTrackingDetailsAdapter);
    }

    private void initViewModel() {
        // Without an activity or arguments the view model stays null, every bind method returns
        // early, and the progress keeps showing.
        if (getActivity() != null && getArguments() != null) {
            // Scoped to this fragment, so the provider returns the same view model after a
            // configuration change and the factory's response is used only on first creation.
            baggageViewModel = ViewModelProviders.of(this,
                    new MultipleBaggageTrackingDetailsViewModelFactory(
                            getArguments().getParcelable(TRACK_BAGGAGE_RESPONSE_BY_TICKET_BOOKING_REF_TAG)
                    )
            ).get(MultipleBaggageTrackingDetailsViewModel.class);
        }
    }

    private void bindViewModel() {
        onBindBaggageDetailsData();
        onBindShowDialogObservable();
        onBindShowSomeBagsNotReceivedObservable();
    }

    private void onBindBaggageDetailsData() {
        if (baggageViewModel == null) return;

        // Subscribed on the io scheduler and observed on the main thread because the handlers
        // touch views; addDisposable hands each subscription to the base fragment.
        addDisposable(baggageViewModel.onGetBaggageDetails()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBindData,
                        this::onAnyError));
    }

    private void onBindShowDialogObservable() {
        if (baggageViewModel == null) return;

        addDisposable(baggageViewModel.getShowDialogObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> onShowDialog(message),
                        this::onAnyError));
    }

    private void onBindShowSomeBagsNotReceivedObservable(){
        if (baggageViewModel == null) return;

        addDisposable(baggageViewModel.getErrorSomeBagsNotReceivedObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShowSomeBagsNotReceived,
                        this::onAnyError));
    }

    /**
     * The notice is made visible only here, so it stays hidden unless the view model emits.
     */
    private void onShowSomeBagsNotReceived(String message){
        txtSomeBagsNotReceived.setVisibility(View.VISIBLE);
        txtSomeBagsNotReceived.setText(message);
    }

    /**
     * Error layout: the message text is shown, and the list, the disclaimer and the tracking card
     * are hidden.
     */
    private void showError(String error) {
        onShowProgress(false);
        txtErrorBaggageDetails.setText(error);
        txtErrorBaggageDetails.setVisibility(View.VISIBLE);
        rvBaggageDetails.setVisibility(View.GONE);
        txtBaggageDisclaimer.setVisibility(View.GONE);
        cvTrackingNumber.setVisibility(View.GONE);
    }

    private void onBindData(Result<List<BagStatus>> baggageDetailsListResult) {
        // Any other status code matches no case and changes nothing.
        switch (baggageDetailsListResult.getStatusCode()) {
            case SUCCESS:
                onSuccess();
                baggageTrackingDetailsAdapter.insertAll(baggageDetailsListResult.getData());
                break;

            case ERROR:
            case NO_DATA:
                // The result carries a string resource id that is resolved here; requireContext
                // throws if the fragment is detached.
                showError(requireContext().getString(baggageDetailsListResult.getResourceMessage()));
                break;
        }
    }

    private void onShowProgress(Boolean show) {
        showProgress(show, progressTrackBaggage);
    }

    private void onSuccess() {
        onShowProgress(false);

        if (getArguments() != null) {
            // The number and the type label come from the arguments, not from the response.
            txtTrackingNumberValue.setText(getArguments().getString("TICKET_NUMBER_OR_BOOKING_REF"));
            txtTrackingType.setText(getTrackingTypeText());
        }
        cvTrackingNumber.setVisibility(View.VISIBLE);
        txtErrorBaggageDetails.setVisibility(View.GONE);
        rvBaggageDetails.setVisibility(View.VISIBLE);
        txtBaggageDisclaimer.setVisibility(View.VISIBLE);
    }

    private String getTrackingTypeText() {
        // Example: the argument "TRACK_BY_TICKET_NUMBER" gives the eTicketNumber string, while a
        // missing or unmatched value gives an empty string rather than null, so setText never
        // receives null.
        String trackingTypeText = null;
        String trackingType = null;
        if (getArguments() != null) {
            trackingType = getArguments().getString("BAGGAGE_TRACKING_TYPE");
        }
        if (trackingType != null) {
            if (BaggageTrackingTypes.TRACK_BY_BOOKING_REFERENCE.name().equals(trackingType)) {
                trackingTypeText = getString(R.string.bookingReferenceNumber);
            } else if (BaggageTrackingTypes.TRACK_BY_TICKET_NUMBER.name().equals(trackingType)) {
                trackingTypeText = getString(R.string.eTicketNumber);
            }
        }
        return trackingTypeText != null ? trackingTypeText : "";
    }
}
