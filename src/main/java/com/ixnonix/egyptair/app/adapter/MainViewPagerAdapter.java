package com.ixnonix.egyptair.app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixnonix.egyptair.app.models.Airport;
import com.ixnonix.egyptair.app.ui.baggage_tracking.BaggageTrackingFragment;
import com.ixnonix.egyptair.app.ui.fragments.CheckInFragment;
import com.ixnonix.egyptair.app.ui.fragments.EUpgradeFragment;
import com.ixnonix.egyptair.app.ui.fragments.EgyptAirPlusFragment;
import com.ixnonix.egyptair.app.ui.fragments.FlightStatusFragment;
import com.ixnonix.egyptair.app.ui.fragments.LoungesHomeFragment;
import com.ixnonix.egyptair.app.ui.fragments.MyBookingsFragment;
import com.ixnonix.egyptair.app.ui.fragments.SearchFlightsFragment;
import com.ixnonix.egyptair.app.ui.fragments.SpecialOffersFragment;

/**
 * Holds the home pages in a fixed order. Each index maps to one fragment type, and PAGE_COUNT must
 * equal the number of cases.
 */
public class MainViewPagerAdapter extends FragmentStatePagerAdapter {

    public static final int PAGE_COUNT = 9;
    private SearchFlightsFragment searchFlightsFragment;
    private LoungesHomeFragment loungesHomeFragment;

    public MainViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        // The lounges fragment is created once and returned for page 7. This lets location updates
        // reach it even before the pager first shows that page; instantiateItem swaps in the one
        // the pager restores after a recreation.
        loungesHomeFragment = LoungesHomeFragment.newInstance();
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                // Only the most recently created search fragment is kept, or the one restored for
                // page 0 (see instantiateItem). Until page 0 is first instantiated this field is
                // null, and updateSearchFlightFragment then hits the catch below.
                searchFlightsFragment = SearchFlightsFragment.newInstance();
                return searchFlightsFragment;

            case 1:
                return SpecialOffersFragment.newInstance();

            case 2:
                return BaggageTrackingFragment.newInstance();

            case 3:
                return CheckInFragment.newInstance();

            case 4:
                return EUpgradeFragment.newInstance();

            case 5:
                return EgyptAirPlusFragment.newInstance();

            case 6:
                return MyBookingsFragment.newInstance();

            case 7:
                return loungesHomeFragment;

            case 8:
                return FlightStatusFragment.newInstance();
        }
        // Any position outside 0 to 8 gets a fresh, untracked search fragment.
        return SearchFlightsFragment.newInstance();
    }

    /**
     * After a recreation (rotation) the pager shows the fragments it restored, without calling
     * getItem, so the fields are pointed at the fragments it actually shows.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        if (position == 0) {
            searchFlightsFragment = (SearchFlightsFragment) fragment;
        } else if (position == 7) {
            loungesHomeFragment = (LoungesHomeFragment) fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    /**
     * Passes the new departure and arrival airports to the search flights fragment.
     *
     * @param departureLocation The new value of the Departure Location
     * @param arrivalLocation   The new location of the arrival Location
     */
    public void updateSearchFlightFragment(Airport departureLocation, Airport arrivalLocation) {
        try {
            searchFlightsFragment.setAirports(departureLocation, arrivalLocation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method notifies the Lounges Fragment that a new location result is available
     */
    public void onLocationRetrievingFinishedForLounges() {
        // Reaches the instance the pager displays: the one created in the constructor, or the
        // one it restored.
        loungesHomeFragment.onLocationRetrievingFinishedForLounges();
    }
}
