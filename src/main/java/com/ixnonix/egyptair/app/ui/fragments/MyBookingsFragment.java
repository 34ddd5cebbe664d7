/*
 * Collects a last name and a reservation number and turns them into a booking page in the web
 * view. A shared text watcher re-checks both fields on every edit. The button is enabled, and
 * drawn in the primary colour, only while both trimmed fields are non-empty. A click hides the
 * keyboard and sends the trimmed values to ServicesHelper with the country and language. The
 * answer becomes a URL through getBookingUrl and opens in WebViewActivity. The request is
 * cancelled by its MY_BOOKINGS tag in onDestroyView, which Volley takes to mean that neither
 * listener runs after the view is gone.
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
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.MyApplication;
import com.ixnonix.egyptair.app.helpers.UIUtilities;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.helpers.VolleyErrorHandler;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.networking.ServicesHelper;
import com.ixnonix.egyptair.app.ui.activities.WebViewActivity;
import com.ixnonix.egyptair.app.ui.base.BaseFragment;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

/**
 * Form for last name and reservation number. The server answers with the booking page, either as
 * a full URL or as an encoded value for the booking site, which is opened in the web view.
 */
public class MyBookingsFragment extends BaseFragment
{
    private EditText edtMyBookingsLastName, edtReservationNumber;
    private Button btnMyBookings;
    private PlaneProgress progressMyBookings;
    /**
     * Set from getActivity in onCreateView and used for colours, saved country and language,
     * toasts and starting the web view; it stays null before the first onCreateView.
     */
    private Context context;

    public MyBookingsFragment()
    {
        // Required empty public constructor
    }

    public static MyBookingsFragment newInstance()
    {
        MyBookingsFragment fragment = new MyBookingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_my_bookings, container, false);
        context = getActivity();
        initializeViews(view);
        setListeners();
        // Sets the button's starting state. With both fields empty it starts disabled and grey;
        // later changes come through the text watcher.
        enableMyBookingsButton();
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        MyApplication.requestQueue.cancelAll(ServicesHelper.Tag.MY_BOOKINGS);
    }

    @Override
    protected void initializeViews(View view)
    {
        edtMyBookingsLastName = view.findViewById(R.id.edtMyBookingsLastName);
        edtReservationNumber = view.findViewById(R.id.edtReservationNumber);
        btnMyBookings = view.findViewById(R.id.btnMyBookings);
        progressMyBookings = view.findViewById(R.id.progressMyBookings);
    }

    @Override
    protected void setListeners()
    {
        edtMyBookingsLastName.addTextChangedListener(textWatcher);
        edtReservationNumber.addTextChangedListener(textWatcher);
        btnMyBookings.setOnClickListener(myBookingsClickListener);
    }

    /**
     * Built as a field initializer, so it already exists when setListeners attaches it to both
     * fields; only onTextChanged does anything.
     */
    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            enableMyBookingsButton();
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    private void enableMyBookingsButton()
    {
        // Trimming makes blank input count as empty. For example, a last name of "  " with
        // reservation "ABC123" keeps the button disabled.
        if (!TextUtils.isEmpty(edtMyBookingsLastName.getText().toString().trim()) && !TextUtils.isEmpty(edtReservationNumber.getText().toString().trim()))
        {
            btnMyBookings.setEnabled(true);
            btnMyBookings.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        else
        {
            btnMyBookings.setEnabled(false);
            btnMyBookings.setTextColor(ContextCompat.getColor(context, R.color.colorTextDisabled));
        }
    }

    private View.OnClickListener myBookingsClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Utilities.hideKeyboard(context);
            getMyBooking(edtMyBookingsLastName.getText().toString().trim(), edtReservationNumber.getText().toString().trim());
        }
    };

    /**
     * Same country rule as the flight search: the English country name, or "Worldwide" when there
     * is none.
     */
    private String getCountryName()
    {
        // Starts empty, so a throwing lookup and an empty English name both end in "Worldwide".
        String countryName = "";
        try
        {
            countryName = Country.getCountry(context).getCountry_En();
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
        return TextUtils.isEmpty(countryName) ? "Worldwide" : countryName;
    }

    private void getMyBooking(String lastName, String reservationNumber)
    {
        // Both the success and the error listener dismiss this animation, so it stops whichever
        // way the request ends.
        progressMyBookings.startAnimation();
        ServicesHelper.getInstance().getMyBookingParams(lastName, reservationNumber, getCountryName(),
                Language.getLanguage(context).getLanguageName(), new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        progressMyBookings.dismiss();
                        WebViewActivity.startWebViewActivity(context, getBookingUrl(response));
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        progressMyBookings.dismiss();
                        UIUtilities.showToast(context, VolleyErrorHandler.getErrorMessage(context, error));
                    }
                });
    }

    /**
     * As for the flight search: an answer holding "http" is the page itself, anything else is the
     * ENC value for the booking site.
     */
    private String getBookingUrl(String response)
    {
        // Any answer that contains "http" anywhere is taken as the page. It goes through
        // removeQuotes and then removeBackslashes and is used unchanged otherwise.
        if (response.contains("http"))
        {
            return Utilities.removeBackslashes(Utilities.removeQuotes(response));
        }
        // Otherwise only removeQuotes is applied. The result goes after ENC=, with LANGUAGE from
        // the saved language's getAmadeusLang and fixed ENCT, SITE and EMBEDDED_TRANSACTION
        // values.
        return "https://booking.airline.example/plnext/airlineDX/Override.action?ENC=" + Utilities.removeQuotes(response)
                + "&LANGUAGE=" + Language.getLanguage(context).getAmadeusLang()
                + "&ENCT=1&SITE=BAYLBNEW&EMBEDDED_TRANSACTION=RetrievePNR";
    }
}
