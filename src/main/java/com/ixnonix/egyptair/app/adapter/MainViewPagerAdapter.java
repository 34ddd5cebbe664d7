package com.ixnonix.egyptair.app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixnonix.egyptair.app.models.Airport;
import com.ixnonix.egyptair.app.models.MenuItem;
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
            case MenuItem.HOME_BOOK_FLIGHTS:
                // Only the most recently created search fragment is kept, or the one restored for
                // page 0 (see instantiateItem). Until page 0 is first instantiated this field is
                // null, and updateSearchFlightFragment then hits the catch below.
                searchFlightsFragment = SearchFlightsFragment.newInstance();
                return searchFlightsFragment;

            case MenuItem.HOME_SPECIAL_OFFERS:
                return SpecialOffersFragment.newInstance();

            case MenuItem.HOME_BAGGAGE:
                return BaggageTrackingFragment.newInstance();

            case MenuItem.HOME_CHECK_IN:
                return CheckInFragment.newInstance();

            case MenuItem.HOME_E_UPGRADE:
                return EUpgradeFragment.newInstance();

            case MenuItem.HOME_EGYPT_AIR_PLUS:
                return EgyptAirPlusFragment.newInstance();

            case MenuItem.HOME_MY_BOOKINGS:
                return MyBookingsFragment.newInstance();

            case MenuItem.HOME_LOUNGES:
                return loungesHomeFragment;

            case MenuItem.HOME_FLIGHT_STATUS:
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
        if (position == MenuItem.HOME_BOOK_FLIGHTS) {
            searchFlightsFragment = (SearchFlightsFragment) fragment;
        } else if (position == MenuItem.HOME_LOUNGES) {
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
