/*
 * Pages through arrival guide continents, one ContinentFragment per continent, built from the list
 * given to the constructor. As a FragmentStatePagerAdapter, it asks getItem for a new fragment
 * whenever a page is needed and may drop off-screen fragments while keeping their saved state.
 */
package com.ixnonix.egyptair.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixnonix.egyptair.app.models.ArrivalGuideContinent;
import com.ixnonix.egyptair.app.ui.fragments.ContinentFragment;

import java.util.List;

public class ContinentsViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<ArrivalGuideContinent> continents;

    public ContinentsViewPagerAdapter(FragmentManager fm, List<ArrivalGuideContinent> continents) {
        super(fm);
        this.continents = continents;
    }


    @Override
    public Fragment getItem(int position) {
        return ContinentFragment.newInstance(continents.get(position));
    }

    @Override
    public int getCount() {
        return continents.size();
    }
}
