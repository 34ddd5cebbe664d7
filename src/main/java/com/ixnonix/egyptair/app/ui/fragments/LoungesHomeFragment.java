/*
 * Hosts two fragments in two different fragment managers and keeps them in step. The airport
 * filter lives in the parent manager, so that it can target this fragment, and is tied to this
 * fragment's view: it is added in onViewCreated and removed in onDestroyView. A plane animation
 * runs until the filter calls showFilterContainer, which reveals the filter card. Each airport
 * picked through onAirportSelected goes to one lounges fragment in the child manager. Location
 * results from the host reach the filter only through onLocationRetrievingFinishedForLounges.
 */
package com.ixnonix.egyptair.app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.models.Airport;
import com.ixnonix.egyptair.app.ui.base.BaseFragment;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

/**
 * Lounges page of the home screen: the airport filter on top and, once an airport is picked, its
 * lounges below, as on the lounges screen. The host activity serves the filter's location
 * requests and reports back through onLocationRetrievingFinishedForLounges.
 */
public class LoungesHomeFragment extends BaseFragment implements LoungesFilterFragment.LoungesFilterFragmentListener {

    /**
     * Looked up in the parent manager, while TAG_LOUNGES is looked up in the child manager; the
     * two tags are never used in the same manager.
     */
    private static final String TAG_FILTER = "tag_home_lounges_filter";
    private static final String TAG_LOUNGES = "tag_home_lounges";

    private PlaneProgress progressHomeLounges;
    private CardView cardViewHomeFilterLounges;
    private FrameLayout frmHomeLoungesContainer;

    public LoungesHomeFragment() {
        // Required empty public constructor
    }

    public static LoungesHomeFragment newInstance() {
        LoungesHomeFragment fragment = new LoungesHomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lounges_home, container, false);
        initializeViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoungesFilterFragment filterFragment = LoungesFilterFragment.newInstance();
        // The filter reaches its listener only through its target fragment, and a target must be
        // in the same fragment manager, so the filter is added beside this fragment, into this
        // fragment's container, rather than as a child.
        filterFragment.setTargetFragment(this, 0);
        // replace, not add, swaps out any filter already in that container under the same tag, so
        // recreating the view never leaves two filters.
        getParentFragmentManager().beginTransaction()
                .replace(R.id.frmHomeLoungesFilterContainer, filterFragment, TAG_FILTER)
                .commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The filter goes with this fragment's view. When the whole activity is being destroyed
        // or saved, its fragment manager handles the filter itself.
        FragmentManager fragmentManager = getParentFragmentManager();
        Fragment filterFragment = fragmentManager.findFragmentByTag(TAG_FILTER);
        // A commit after the manager has saved its state would throw IllegalStateException, and a
        // destroyed manager takes no transactions, hence both checks.
        if (filterFragment != null && !fragmentManager.isDestroyed() && !fragmentManager.isStateSaved()) {
            fragmentManager.beginTransaction().remove(filterFragment).commit();
        }
    }

    @Override
    protected void initializeViews(View view) {
        progressHomeLounges = view.findViewById(R.id.progressHomeLounges);
        cardViewHomeFilterLounges = view.findViewById(R.id.cardViewHomeFilterLounges);
        frmHomeLoungesContainer = view.findViewById(R.id.frmHomeLoungesContainer);
        // Keeps animating until the filter fragment calls showFilterContainer.
        progressHomeLounges.startAnimation();
    }

    @Override
    protected void setListeners() {

    }

    /**
     * Called by the host after any location outcome. Does nothing until the filter is shown; a
     * filter created later asks for the location itself.
     */
    public void onLocationRetrievingFinishedForLounges() {
        // getParentFragmentManager throws while this fragment is not attached, and the host may
        // call this at any time.
        if (!isAdded()) {
            return;
        }
        Fragment filterFragment = getParentFragmentManager().findFragmentByTag(TAG_FILTER);
        // The instanceof test also rejects null. Without a view the filter has not been set up
        // yet, and it fetches airports on its own later.
        if (filterFragment instanceof LoungesFilterFragment && filterFragment.getView() != null) {
            ((LoungesFilterFragment) filterFragment).getAirports();
        }
    }

    @Override
    public void onAirportSelected(Airport selectedAirport) {
        // A callback after the view is gone would touch the views held in fields from the old
        // layout.
        if (getView() == null) {
            return;
        }
        frmHomeLoungesContainer.setVisibility(View.VISIBLE);
        // The first pick builds the lounges fragment with that airport. Later picks update the
        // same instance through setSelectedAirport instead of rebuilding it.
        LoungesFragment loungesFragment = (LoungesFragment) getChildFragmentManager().findFragmentByTag(TAG_LOUNGES);
        if (loungesFragment == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.frmHomeLoungesContainer, LoungesFragment.newInstance(selectedAirport), TAG_LOUNGES)
                    .commit();
        } else {
            loungesFragment.setSelectedAirport(selectedAirport);
        }
    }

    @Override
    public void showFilterContainer() {
        if (getView() == null) {
            return;
        }
        progressHomeLounges.dismiss();
        cardViewHomeFilterLounges.setVisibility(View.VISIBLE);
    }
}
