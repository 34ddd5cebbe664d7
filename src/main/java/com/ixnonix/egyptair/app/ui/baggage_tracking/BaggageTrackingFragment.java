/*
 * Collects a tracking type, a reference or ticket number and a last name, and passes each edit to
 * the view model. It then reacts to the view model's Rx streams, which enable the track button,
 * show progress, toasts and dialogs, and open the details activity with the result. A notify
 * switch is kept in step with the OS notification setting and with the view model's token. The
 * switch's state is checked again on resume, after a permission result and after returning from
 * app settings. Views and listeners are set up in onCreateView, but the view model only exists
 * after onViewCreated.
 */
package com.ixnonix.egyptair.app.ui.baggage_tracking;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.BaggageTrackingTypes;
import com.ixnonix.egyptair.app.helpers.FirebaseAnalyticsHelper;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.helpers.ValidationHelper;
import com.ixnonix.egyptair.app.models.baggage.track_baggage.TrackBaggageResponse;
import com.ixnonix.egyptair.app.push_notifications.NotificationUtils;
import com.ixnonix.egyptair.app.ui.activities.URLsActivity;
import com.ixnonix.egyptair.app.ui.baggage_tracking.baggage_tracking_details.BaggageTrackingDetailsActivity;
import com.ixnonix.egyptair.app.ui.base.BaseFragment;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BaggageTrackingFragment extends BaseFragment {

    private BaggageTrackingViewModel baggageTrackingViewModel;
    private Button btnTrackBaggage;
    private TextView tvMoreInfo;
    private EditText edtTicketOrBookingRef, edLastName;
    private RadioGroup rdGrpBaggageTrackingType;
    private Context context;
    private PlaneProgress progressTrackBaggage;
    private TextView tvBookRefOrTicketNumberHint;
    private Switch swNotify;

    /**
     * Time of the last switch change that was accepted. Any change within DEBOUNCE_INTERVAL of it
     * is ignored. For example, changes at 1000 ms and 1300 ms differ by 300, which is under 500,
     * so the second one returns early and leaves the view model's notify flag as it was.
     */
    private long lastClickTime = 0;
    private static final long DEBOUNCE_INTERVAL = 500; // 500 ms delay
    /**
     * Holds the most recent permission-denied dialog so that updateNotificationSwitchState can
     * dismiss it after the user comes back from settings.
     */
    private MaterialDialog settingDialog;
    // Launchers
    private final ActivityResultLauncher<Intent> settingsActivityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> updateNotificationSwitchState());

    private final CompoundButton.OnCheckedChangeListener notifySwitchListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
        {
            // Cleared on every switch change, including ignored ones, so a later permission denial
            // can show the dialog again.
            baggageTrackingViewModel.setHasShownPermissionDeniedDialog(false);
            long clickTime = System.currentTimeMillis();
            if (clickTime - lastClickTime < DEBOUNCE_INTERVAL) {
                return; // Ignore click if it's too soon after the last one
            }
            lastClickTime = clickTime;
            // Turning the switch on only sticks when notifications are enabled and the view model
            // holds a valid token; otherwise the switch is turned back off.
            if (checked)
            {
                if (NotificationUtils.areNotificationsEnabled(requireContext()))
                {
                    if(ValidationHelper.isValidText(baggageTrackingViewModel.getToken()))
                    {
                        baggageTrackingViewModel.setNotifyBagStatus(true);
                    }else
                    {
                        onShowDialog(R.string.somethingWrong);
                        // setChecked calls this listener again right away. Because lastClickTime
                        // was just updated, that nested call falls inside the debounce window and
                        // returns, so the flag is cleared explicitly here.
                        swNotify.setChecked(false);
                        baggageTrackingViewModel.setNotifyBagStatus(false);
                    }
                }
                else
                {
                    swNotify.setChecked(false);
                    baggageTrackingViewModel.setNotifyBagStatus(false);
                    // The outcome arrives later, either in handleNotificationPermissionResult or
                    // in the settings dialog flow, depending on the API level.
                    requestNotificationPermission();
                }
            }
            else
            {
                baggageTrackingViewModel.setNotifyBagStatus(false);
            }
        }
    };

    /**
     * Assigned in onCreate, before any view exists; requestNotificationPermission must not run
     * earlier than that.
     */
    private ActivityResultLauncher<String> requestNotificationPermissionLauncher;


    /**
     * Receives the POST_NOTIFICATIONS result. A grant turns notify on. A denial shows the settings
     * dialog only once, until the flag is reset by a grant or by the next switch change.
     */
    private void handleNotificationPermissionResult(boolean isGranted)
    {
        if(isGranted)
        {
            baggageTrackingViewModel.setNotifyBagStatus(true);
            swNotify.setChecked(true);
            baggageTrackingViewModel.setHasShownPermissionDeniedDialog(false);
        }
        else
        {
            swNotify.setChecked(false);
            if(!baggageTrackingViewModel.isHasShownPermissionDeniedDialog())
            {
                showPermissionDeniedDialog();
                baggageTrackingViewModel.setHasShownPermissionDeniedDialog(true);
            }
        }
    }

    /**
     * Runs when the settings screen returns. If notifications are still off, the switch is also
     * disabled, not just unchecked.
     */
    private void updateNotificationSwitchState()
    {
        if (NotificationUtils.areNotificationsEnabled(requireContext()))
        {
            swNotify.setChecked(true);
            baggageTrackingViewModel.setNotifyBagStatus(true);
        }
        else
        {
            swNotify.setChecked(false);
            setSwNotifyEnabling(false);
            baggageTrackingViewModel.setNotifyBagStatus(false);
        }
        if (settingDialog != null)
        {
            settingDialog.dismiss();
        }
    }

    private void setSwNotifyEnabling(boolean enable){
        swNotify.setEnabled(enable);
    }

    public static BaggageTrackingFragment newInstance() {
        return new BaggageTrackingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate so that it is in place before the fragment starts, as the
        // Activity Result API requires.
        requestNotificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                this::handleNotificationPermissionResult);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initializeViews must run before setListeners, which attaches listeners to the views it
        // finds.
        View view = inflater.inflate(R.layout.fragment_baggage, container, false);
        initializeViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The hosting activity; toasts, button colours and activity starts all use this field.
        context = getActivity();
        initViewModel();
        bindViewModel();

    }

    private void initViewModel() {
        // When detached, no view model is created, and the bind calls that follow dereference it.
        if(getActivity() == null){
            return;
        }
        // The view model is scoped to this fragment, not the activity; the factory receives the
        // Application.
        baggageTrackingViewModel = ViewModelProviders.of(this, new BaggageTrackingViewModelFactory(
                getActivity().getApplication())).get(BaggageTrackingViewModel.class);
    }

    @Override
    protected void initializeViews(View view) {
        tvBookRefOrTicketNumberHint = view.findViewById(R.id.tvBookRefOrTicketNumberHint);
        btnTrackBaggage = view.findViewById(R.id.btnTrackBaggage);
        progressTrackBaggage = view.findViewById(R.id.progressTrackBaggage);
        tvMoreInfo = view.findViewById(R.id.tvMoreInfo);
        rdGrpBaggageTrackingType = view.findViewById(R.id.rdGrpBaggageTrackingType);
        edtTicketOrBookingRef = view.findViewById(R.id.edTicketNumberOrBookingReference);
        edLastName = view.findViewById(R.id.edLastName);
        swNotify = view.findViewById(R.id.swNotify);
        // The switch starts disabled and is only enabled when shouldEnableSwitchButtonObservable
        // emits true.
        setSwNotifyEnabling(false);
    }

    @Override
    protected void setListeners() {
        btnTrackBaggage.setOnClickListener(onBtnTrackBaggageListener);
        tvMoreInfo.setOnClickListener(onBtnMoreInfoListener);
        edLastName.addTextChangedListener(textWatcherLastName);
        edtTicketOrBookingRef.addTextChangedListener(textWatcherTicketNumberOrBookingReferenceNumber);
        rdGrpBaggageTrackingType.setOnCheckedChangeListener(baggageTrackingTypeChangeListener);
        swNotify.setOnCheckedChangeListener(notifySwitchListener);
    }


    private final RadioGroup.OnCheckedChangeListener baggageTrackingTypeChangeListener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
        {
            // The input is cleared before the type changes, so text typed for one format is never
            // kept under the other.
            resetViews();
            if (checkedId == R.id.rdBtnBookingReference) {
                handleTrackingTypeChange(BaggageTrackingTypes.TRACK_BY_BOOKING_REFERENCE,
                        R.string.bookingReferenceNumber, InputType.TYPE_CLASS_TEXT, R.string.bookingReferenceHint);
            } else if (checkedId == R.id.rdBtnTicketNumber) {
                handleTrackingTypeChange(BaggageTrackingTypes.TRACK_BY_TICKET_NUMBER,
                        R.string.eTicketNumber, InputType.TYPE_CLASS_NUMBER, R.string.ticket_hint);
            }
        }

        private void resetViews()
        {
            edtTicketOrBookingRef.setText("");
        }

        // hintId sets the EditText hint and hintText sets the label above it. inputType switches
        // between a text keyboard and a numeric one, for the reference and the ticket number
        // respectively.
        private void handleTrackingTypeChange(BaggageTrackingTypes type, int hintId, int inputType, int hintText)
        {
            baggageTrackingViewModel.setBaggageTrackingType(type);
            tvBookRefOrTicketNumberHint.setText(hintText);
            edtTicketOrBookingRef.setHint(getString(hintId));
            edtTicketOrBookingRef.setInputType(inputType);
            // This also clears the last name, resets the view model's stored input and re-syncs
            // the notify switch.
            resetTrackBagByTicketNumberOrBookingRef();
        }
    };

    private final TextWatcher textWatcherLastName = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
            // Each edit pushes the whole current text to the view model, which decides through its
            // observable whether the track button is enabled.
            baggageTrackingViewModel.setLastName(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable)
        {

        }
    };

    private final TextWatcher textWatcherTicketNumberOrBookingReferenceNumber = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
            baggageTrackingViewModel.setTicketNumberOrBookingRefNumber(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable)
        {

        }
    };

    private final View.OnClickListener onBtnTrackBaggageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            // hideKeyboard needs the activity, so the keyboard is only hidden while the fragment
            // is attached.
            if (getActivity() != null) {
                hideKeyboard(getActivity());
            }
            if (baggageTrackingViewModel != null) {
                // "TicketNotifyMe" is logged before "TrackBaggage", and only when notify is on.
                // The tracking result comes back later through the redirect observable, not as a
                // return value.
                if (baggageTrackingViewModel.getNotifyBagStatus()) {
                    FirebaseAnalyticsHelper.trackEvent("TicketNotifyMe");
                }
                FirebaseAnalyticsHelper.trackEvent("TrackBaggage");
                baggageTrackingViewModel.onTrackBaggage();
            }
        }
    };

    /**
     * Opens URLsActivity with 0 as its second argument.
     */
    private final View.OnClickListener onBtnMoreInfoListener = view -> URLsActivity.startActivity(context, 0);

    private void showPermissionDeniedDialog() {
        // Confirming opens app settings through settingsActivityResultLauncher, so the return is
        // handled by updateNotificationSwitchState.
        settingDialog =   UIUtilities.basicDialog(
                requireContext(),
                R.string.notificationDenied,
                R.string.notificationDeniedContent,
                R.string.txtContinue,
                (dialog, which) -> {
                    Utilities.openAppSettings(requireContext(), settingsActivityResultLauncher);
                    dialog.dismiss();
                }
        );
    }

    private void requestNotificationPermission() {
        // From API 33 (TIRAMISU), POST_NOTIFICATIONS is a runtime permission, so it is requested
        // only when notifications are off. On older versions nothing can be requested at runtime,
        // so the user is sent toward settings, but only when a valid token exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
                requestNotificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else {
                baggageTrackingViewModel.setNotifyBagStatus(true);
            }
        } else {

            if(ValidationHelper.isValidText(baggageTrackingViewModel.getToken()))
            {
                showPermissionDeniedDialog();
            }
            else
            {
                onShowDialog(R.string.somethingWrong);
                swNotify.setChecked(false);
                baggageTrackingViewModel.setNotifyBagStatus(false);
            }
        }
    }


    /**
     * The view model call is guarded because this can run from the radio listener before or
     * without a view model.
     */
    private void resetTrackBagByTicketNumberOrBookingRef() {
        if (baggageTrackingViewModel != null) {
            baggageTrackingViewModel.resetTrackBagByTicketNumberOrBookingRef();
        }
        edLastName.setText("");
        edtTicketOrBookingRef.setText("");
        // Re-applies the rule that notify stays on only with notifications enabled and a valid
        // token.
        switchNotifyState();
    }

    /**
     * Every stream is subscribed on the io scheduler and observed on the main thread. Each
     * subscription goes through addDisposable, so the base class holds it.
     */
    private void bindViewModel() {
        onBindLoading();
        onBindToast();
        onBindError();
        onBindRedirectToTrackingBaggageByTicketOrBookingRef();
        onBindEnableBtnTracking();
        onBindEnableSwitchButtonNotify();
        onBindShowDialogObservable();
        onBindShowDialogStringResourceObservable();
    }

    private void onBindEnableSwitchButtonNotify() {
        addDisposable(baggageTrackingViewModel.shouldEnableSwitchButtonObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setSwNotifyEnabling, this::onAnyError));
    }

    private void onBindEnableBtnTracking() {
        addDisposable(baggageTrackingViewModel.getShouldEnableTrackButtonObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateBtnTracking, this::onAnyError));
    }

    /**
     * Besides enabling or disabling the button, its text colour is switched between primary and
     * disabled.
     */
    private void updateBtnTracking(Boolean show) {
        if (show) {
            btnTrackBaggage.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            btnTrackBaggage.setEnabled(true);
        } else {
            btnTrackBaggage.setEnabled(false);
            btnTrackBaggage.setTextColor(ContextCompat.getColor(context, R.color.colorTextDisabled));
        }
    }

    private void onBindRedirectToTrackingBaggageByTicketOrBookingRef() {
        addDisposable(baggageTrackingViewModel
                .getRedirectToBaggageTrackingByTicketOrBookingRefObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::redirectToTrackingBaggageByTicketOrBookingRef, this::onAnyError));
    }

    private void onBindShowDialogObservable() {
        addDisposable(baggageTrackingViewModel
                .getShowDialogObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShowDialog, this::onAnyError));
    }

    private void onBindShowDialogStringResourceObservable() {
        addDisposable(baggageTrackingViewModel
                .getShowDialogStringResourceObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stringRes -> onShowDialog((int) stringRes), this::onAnyError));
    }

    private Intent createIntent() {
        return new Intent(context, BaggageTrackingDetailsActivity.class);
    }


    /**
     * Navigation only happens when the context, the response and the view model are all non-null;
     * otherwise the emission is dropped.
     */
    private void redirectToTrackingBaggageByTicketOrBookingRef(TrackBaggageResponse trackBaggageResponse) {
        if (context != null && trackBaggageResponse != null && baggageTrackingViewModel != null)
        {
            Intent intent = createIntent();
            intent.putExtra("TRACK_BAGGAGE_RESPONSE_BY_TICKET_BOOKING_REF_TAG", trackBaggageResponse);
            // The tracking type is passed as its enum name string, for example
            // TRACK_BY_TICKET_NUMBER.
            intent.putExtra("BAGGAGE_TRACKING_TYPE", baggageTrackingViewModel.getBaggageTrackingType().name());
            intent.putExtra("TICKET_NUMBER_OR_BOOKING_REF", baggageTrackingViewModel.getTicketNumberOrBookingRefNumber());
            context.startActivity(intent);
        }
    }

    private void onBindLoading() {
        addDisposable(baggageTrackingViewModel.getLoadingObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShowProgress, this::onAnyError));
    }

    private void onBindToast() {
        addDisposable(baggageTrackingViewModel.getToastMessageObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShowMessage, this::onAnyError));
    }

    private void onBindError() {
        addDisposable(baggageTrackingViewModel.getErrorMessageObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShowError, this::onAnyError));
    }

    private void onShowError(String error) {
        UIUtilities.showToast(context, error);
    }

    private void onShowMessage(Integer stringRes) {
        UIUtilities.showToast(context, getString(stringRes));
    }

    private void onShowProgress(Boolean show) {
        // While loading, the track button is disabled. Once loading ends it is re-enabled,
        // whatever the last value from the enable-button stream was.
        disableViews(show);
        showProgress(show, progressTrackBaggage);
    }

    private void disableViews(boolean disable) {
        btnTrackBaggage.setEnabled(!disable);
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // The notification setting can change while the screen is away, so the switch is re-synced
        // each time it resumes.
        switchNotifyState();
    }

    private void switchNotifyState()
    {
        // The stored notify preference is kept only while notifications are enabled and the token
        // is valid; in every other case it is forced to false.
        if(NotificationUtils.areNotificationsEnabled(requireContext()) && (ValidationHelper.isValidText(baggageTrackingViewModel.getToken())))
        {
            swNotify.setChecked(baggageTrackingViewModel.getNotifyBagStatus());
            baggageTrackingViewModel.setNotifyBagStatus(baggageTrackingViewModel.getNotifyBagStatus());
        }
        else
        {
            swNotify.setChecked(false);
            baggageTrackingViewModel.setNotifyBagStatus(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view model is told about destruction after the base class has run its own onDestroy.
        baggageTrackingViewModel.onViewDestroy();
    }
}
