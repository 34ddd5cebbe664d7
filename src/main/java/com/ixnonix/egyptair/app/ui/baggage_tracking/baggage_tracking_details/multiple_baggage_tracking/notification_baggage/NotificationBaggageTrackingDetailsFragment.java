/*
 * Shows the bag statuses for a ticket number or a booking reference. The fragment reads the lookup
 * values from its arguments and builds the views. In onViewCreated it sets up the list, gets
 * NotificationBaggageViewModel, subscribes to its streams and then starts the request, and onRetry
 * starts it again. Results come back on the main thread: success fills the adapter and shows the
 * tracking card and disclaimer, and an error text hides them. The context is held in a
 * WeakReference that is shared with the view model and cleared on detach, which makes the view
 * model's callbacks stop.
 */
package com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details.multiple_baggage_tracking.notification_baggage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.dialogs.RetryNetworkDialog;
import com.ixnonix.egyptair.app.helpers.ValidationHelper;
import com.ixnonix.egyptair.app.models.baggage.track_baggage.TrackBaggageResponse;
import com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details.multiple_baggage_tracking.MultipleBaggageTrackingDetailsAdapter;
import com.ixnonix.egyptair.app.ui.base.BaseFragment;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NotificationBaggageTrackingDetailsFragment extends BaseFragment implements RetryNetworkDialog.RetryListener {


    public static String TAG = NotificationBaggageTrackingDetailsFragment.class.getSimpleName();
    /**
     * These stay null until onCreate reads the arguments. Any of them may stay null if newInstance
     * was given null.
     */
    private String ticketNumber = null, lastName = null, bookingRef = null;

    private RecyclerView rvBaggageDetails;
    private TextView txtErrorBaggageDetails, txtTrackingType, txtTrackingNumberValue, txtBaggageDisclaimer, txtSomeBagsNotReceived;
    private MultipleBaggageTrackingDetailsAdapter baggageTrackingDetailsAdapter;
    private PlaneProgress progressTrackBaggage;
    private CardView cvTrackingNumber;
    private NotificationBaggageViewModel baggageTrackingViewModel;
    /**
     * Set in onAttach and cleared in onDetach. The same WeakReference object goes to the view
     * model, so clearing it here also reaches the view model.
     */
    private WeakReference<Context> contextWeakReference;


    public NotificationBaggageTrackingDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        contextWeakReference = new WeakReference<>(context);
    }

    /**
     * The bundle keys written here must match the ones onCreate reads back.
     */
    public static NotificationBaggageTrackingDetailsFragment newInstance(String ticketNumber, String lastName, String bookingReference) {
        NotificationBaggageTrackingDetailsFragment fragment = new NotificationBaggageTrackingDetailsFragment();
        Bundle args = new Bundle();
        args.putString("TicketNumber", ticketNumber);
        args.putString("LastName", lastName);
        args.putString("BookingReference", bookingReference);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ticketNumber = getArguments().getString("TicketNumber");
            lastName = getArguments().getString("LastName");
            bookingRef = getArguments().getString("BookingReference");
        }
    }

    /**
     * initializeViews must run before bindTicketCard, because bindTicketCard writes to the views
     * it looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multiple_baggage_details, container, false);
        initializeViews(view);
        bindTicketCard();
        setListeners();
        return view;
    }

    /**
     * The number shown and its label use the same isValidText test on ticketNumber, so they always
     * agree. A valid ticket number is shown under eTicketNumber, and otherwise the booking
     * reference is shown under bookingReferenceNumber.
     */
    private void bindTicketCard() {
        txtTrackingNumberValue.setText(getBaggageNumber());
        txtTrackingType.setText(getTrackingTypeText());
    }

    @Override
    protected void initializeViews(View view) {
        rvBaggageDetails = view.findViewById(R.id.rvBaggageDetails);
        txtErrorBaggageDetails = view.findViewById(R.id.txtErrorBaggageDetails);
        txtTrackingType = view.findViewById(R.id.txtTrackingType);
        txtTrackingNumberValue = view.findViewById(R.id.txtTrackingNumberValue);
        progressTrackBaggage = view.findViewById(R.id.progressTrackBaggage);
        cvTrackingNumber = view.findViewById(R.id.cvTrackingNumber);
        txtBaggageDisclaimer = view.findViewById(R.id.tvBaggageDisclaimer);
        txtSomeBagsNotReceived = view.findViewById(R.id.txtSomeBagsNotReceived);
    }

    @Override
    protected void setListeners() {

    }

    /**
     * The error text replaces the whole result: progress stops, and the list, the disclaimer and
     * the tracking card are hidden.
     */
    private void showError(String errorMessage) {
        onShowProgress(false);
        txtErrorBaggageDetails.setText(errorMessage);
        txtErrorBaggageDetails.setVisibility(View.VISIBLE);
        rvBaggageDetails.setVisibility(View.GONE);
        txtBaggageDisclaimer.setVisibility(View.GONE);
        cvTrackingNumber.setVisibility(View.GONE);
    }

    /**
     * The order matters. The adapter must exist before any success reaches onSuccess, and the
     * subscriptions are made before the request is sent.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
        initViewModel();
        bindViewModel();
        baggageTrackingViewModel.onTrackBaggageByTicketNumberOrBookingRef(lastName, ticketNumber, bookingRef);
    }

    private void initRecyclerView() {
        rvBaggageDetails.setHasFixedSize(true);
        // Starts empty; onSuccess later fills it through insertAll.
        baggageTrackingDetailsAdapter = new MultipleBaggageTrackingDetailsAdapter(new ArrayList<>());
        rvBaggageDetails.setAdapter(baggageTrackingDetailsAdapter);
    }

    private void initViewModel() {
        if (contextWeakReference == null)
            return;

        NotificationBaggageViewModelFactory baggageTrackingViewModelFactory = new NotificationBaggageViewModelFactory(contextWeakReference);
        // ViewModelProviders scoped to this fragment returns the existing instance across
        // configuration changes. The factory is used only when no instance exists yet.
        baggageTrackingViewModel = ViewModelProviders.of(this, baggageTrackingViewModelFactory).get(NotificationBaggageViewModel.class);
        // A kept view model still holds the reference the previous view's onDetach cleared.
        baggageTrackingViewModel.setContext(contextWeakReference);
    }

    private void bindViewModel() {
        onBindSuccessResponse();
        onBindNetworkError();
        onBindLoading();
        onBindError();
        onBindShowDialogObservable();
        onBindShowSomeBagsNotReceivedObservable();
    }

    /**
     * The response stream is a BehaviorSubject, so a recreated view gets the last response
     * replayed into its new, empty adapter.
     */
    private void onBindSuccessResponse() {
        addDisposable(baggageTrackingViewModel.getTrackBaggageResponseObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSuccess, this::onAnyError));
    }

    private void onSuccess(TrackBaggageResponse trackBaggageResponse) {
        onShowProgress(false);
        cvTrackingNumber.setVisibility(View.VISIBLE);
        txtErrorBaggageDetails.setVisibility(View.GONE);
        rvBaggageDetails.setVisibility(View.VISIBLE);
        baggageTrackingDetailsAdapter.insertAll(trackBaggageResponse.getBagStatuses());
        txtBaggageDisclaimer.setVisibility(View.VISIBLE);
    }

    private void onBindLoading() {
        addDisposable(baggageTrackingViewModel.getLoadingObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShowProgress, this::onAnyError));
    }

    private void onBindError() {
        addDisposable(baggageTrackingViewModel.getErrorMessageObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showError, this::onAnyError));
    }

    private void onBindNetworkError() {
        // Subscribed at once, not on io: the offline request in onViewCreated publishes right after.
        addDisposable(baggageTrackingViewModel.getDialogNetworkErrorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showNetworkDialog, this::onAnyError));
    }

    /**
     * Only true does anything, and false is ignored. The dialog gets this fragment as its retry
     * listener, so pressing retry leads to onRetry.
     */
    private void showNetworkDialog(Boolean show) {
        if (show) {
            cvTrackingNumber.setVisibility(View.GONE);
            onShowProgress(false);
            RetryNetworkDialog retryNetworkDialog = RetryNetworkDialog.newInstance();
            retryNetworkDialog.setRetryListener(this);
            retryNetworkDialog.show(requireActivity().getSupportFragmentManager(), "custom_dialog");
        }
    }

    private void onShowProgress(Boolean visible) {
        showProgress(visible, progressTrackBaggage);
    }

    @Override
    public void onRetry() {
        // Sends the same three values read from the arguments again. If the device is still
        // offline, the view model raises the network dialog once more.
        baggageTrackingViewModel.onTrackBaggageByTicketNumberOrBookingRef(lastName, ticketNumber, bookingRef);
    }

    private String getTrackingTypeText() {
        return getString(ValidationHelper.isValidText(ticketNumber) ? R.string.eTicketNumber : R.string.bookingReferenceNumber);
    }

    private String getBaggageNumber() {
        return ValidationHelper.isValidText(ticketNumber) ? ticketNumber : bookingRef;
    }

    /**
     * Skips binding when initViewModel returned early because there was no context.
     */
    private void onBindShowDialogObservable() {
        if (baggageTrackingViewModel == null)
            return;
        addDisposable(baggageTrackingViewModel.getShowDialogObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShowDialog, this::onAnyError));
    }

    private void onBindShowSomeBagsNotReceivedObservable() {
        if (baggageTrackingViewModel == null)
            return;
        // The view model publishes this message through a PublishSubject, which does not replay. A
        // view created after the response arrived therefore never gets the notice, even though it
        // gets the bag list.
        addDisposable(baggageTrackingViewModel.getErrorSomeBagsNotReceivedObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShowSomeBagsNotReceived, this::onAnyError));
    }

    /**
     * Nothing in this fragment hides the notice again once it is shown.
     */
    private void onShowSomeBagsNotReceived(String message) {
        txtSomeBagsNotReceived.setVisibility(View.VISIBLE);
        txtSomeBagsNotReceived.setText(message);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This clears the WeakReference that is shared with the view model. From then on, its
        // success and error listeners see get() == null and return early.
        contextWeakReference.clear();
    }
}
