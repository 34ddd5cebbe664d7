/*
 * Check-in screen with two actions. The button opens the check-in page in WebViewActivity, with a
 * URL built from the saved language and country. The info text opens CheckInInfoActivity. The host
 * activity is captured in onCreateView, and the listeners read it only when clicked.
 */
package com.ixnonix.egyptair.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.Constants;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.ui.activities.CheckInInfoActivity;
import com.ixnonix.egyptair.app.ui.activities.WebViewActivity;
import com.ixnonix.egyptair.app.ui.base.BaseFragment;

public class CheckInFragment extends BaseFragment
{
    private Button btnCheckIn;
    private TextView txtCheckInInfo;
    /**
     * Set to the host activity in onCreateView; both click listeners launch activities with it.
     */
    private Context context;

    public CheckInFragment()
    {
        // Required empty public constructor
    }

    public static CheckInFragment newInstance()
    {
        CheckInFragment fragment = new CheckInFragment();
        // An empty bundle is attached, so getArguments returns non-null even though no argument is
        // read.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The result is discarded, so this call has no effect.
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_check_in, container, false);

        context = getActivity();

        // Views must be found before setListeners, which attaches listeners to them.
        initializeViews(view);

        setListeners();
        return view;
    }

    @Override
    protected void initializeViews(View view)
    {
        btnCheckIn = view.findViewById(R.id.btnCheckIn);
        txtCheckInInfo = view.findViewById(R.id.txtCheckInInfo);
    }

    @Override
    protected void setListeners()
    {
        btnCheckIn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Language language = Language.getLanguage(context);
                Country country = Country.getCountry(context);
                // Language is read again on every click, so the URL uses the settings current at
                // that moment. The country part is getCountry(), unlike the e-upgrade screen,
                // which passes getISO().
                WebViewActivity.startWebViewActivity(context, Constants.URLs.getCheckInURL(language.getAbb(), country.getCountry()));
            }
        });

        txtCheckInInfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CheckInInfoActivity.startActivity(context);
            }
        });
    }
}
