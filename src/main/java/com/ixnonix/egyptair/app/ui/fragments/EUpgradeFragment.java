/*
 * Screen with a single button that opens the e-upgrade page in WebViewActivity. The URL is built
 * from the saved language abbreviation and the country's ISO value, both read at click time
 * through the host activity captured in onCreateView.
 */
package com.ixnonix.egyptair.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.Constants;
import com.ixnonix.egyptair.app.models.Country;
import com.ixnonix.egyptair.app.models.Language;
import com.ixnonix.egyptair.app.ui.activities.WebViewActivity;
import com.ixnonix.egyptair.app.ui.base.BaseFragment;

/**
 * This class is responsible for showing the EUpgrade fragment (depends on EUpgrade view)
 */
public class EUpgradeFragment extends BaseFragment
{
    private Button btnEUpgrade;
    private Context context;

    public EUpgradeFragment()
    {
        // Required empty public constructor
    }

    public static EUpgradeFragment newInstance()
    {
        EUpgradeFragment fragment = new EUpgradeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_e_upgrade, container, false);
        // The activity is stored before the listener is attached, because the click handler reads
        // it.
        context = getActivity();
        initializeViews(view);
        setListeners();
        return view;
    }

    @Override
    protected void initializeViews(View view)
    {
        btnEUpgrade = view.findViewById(R.id.btnEUpgrade);
    }

    @Override
    protected void setListeners()
    {
        btnEUpgrade.setOnClickListener(btnEUpgradeClickListener);
    }

    /**
     * This field is initialised when the fragment is constructed, so it already exists by the time
     * setListeners runs in onCreateView.
     */
    private View.OnClickListener btnEUpgradeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Language language = Language.getLanguage(context);
            Country country = Country.getCountry(context);
            // getISO() is used here where the check-in screen passes getCountry(), so the two URLs
            // take different country values.
            WebViewActivity.startWebViewActivity(context, Constants.URLs.getEUpgradeURL(language.getAbb(), country.getISO()));
        }
    };
}
