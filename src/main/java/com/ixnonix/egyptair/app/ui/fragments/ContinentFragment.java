/*
 * Receives an ArrivalGuideContinent in its arguments bundle and lists that continent's countries
 * in a vertical RecyclerView through DestinationGuideAdapter in country mode. It must be created
 * with newInstance, because onCreate reads the continent back from the arguments. Without them the
 * list stays empty.
 */
package com.ixnonix.egyptair.app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.adapter.DestinationGuideAdapter;
import com.ixnonix.egyptair.app.models.ArrivalGuideContinent;
import com.ixnonix.egyptair.app.ui.base.BaseFragment;

/**
 * Lists the countries of one continent. Taps go to the host activity, which must implement
 * DestinationGuideAdapter.DestinationGuideItemListener.
 */
public class ContinentFragment extends BaseFragment {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String KEY_CONTINENT = "key_continent";

    private RecyclerView recyclerViewContinentCountries;
    private ArrivalGuideContinent continent;

    /**
     * The system recreates fragments through this constructor, so the continent travels in the
     * arguments and not as a constructor parameter.
     */
    public ContinentFragment() {
        // Required empty public constructor
    }

    public static ContinentFragment newInstance(ArrivalGuideContinent continent) {
        ContinentFragment fragment = new ContinentFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_CONTINENT, continent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The arguments outlive recreation, so the continent is read again here every time.
            continent = getArguments().getParcelable(KEY_CONTINENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_continent, container, false);
        initializeViews(view);
        setListeners();
        return view;
    }

    @Override
    protected void initializeViews(View view) {
        recyclerViewContinentCountries = view.findViewById(R.id.recyclerViewContinentCountries);
        // A fixed size lets RecyclerView skip measuring itself again when the items change.
        recyclerViewContinentCountries.setHasFixedSize(true);
        recyclerViewContinentCountries.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // With no continent, no adapter is set and the list shows nothing.
        if (continent != null) {
            // The activity is passed as the context so that the adapter reports taps to it.
            recyclerViewContinentCountries.setAdapter(new DestinationGuideAdapter(getActivity(), continent, DestinationGuideAdapter.TYPE_COUNTRY));
        }
    }

    @Override
    protected void setListeners() {

    }
}
