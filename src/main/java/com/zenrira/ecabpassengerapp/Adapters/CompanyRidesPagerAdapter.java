/*
 * Supplies a ViewPager2 with two CompanyRidesTabFragment pages, each created with the filter
 * string at its index. Titles and filters are parallel arrays, so position 0 is Upcoming and
 * position 1 is Past.
 */
package com.zenrira.ecabpassengerapp.Adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.zenrira.ecabpassengerapp.MainFragments.CompanyRidesTabFragment;

/**
 * PagerAdapter for company rides tabs (Upcoming/Past)
 */
public class CompanyRidesPagerAdapter extends FragmentStateAdapter {

    private static final String[] TAB_TITLES = {"Upcoming", "Past"};
    private static final String[] TAB_FILTERS = {"upcoming", "past"};

    public CompanyRidesPagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The pager only asks for positions below getItemCount, so the index stays in range.
        // FragmentStateAdapter manages the created fragment's lifecycle and saved state.
        return CompanyRidesTabFragment.newInstance(TAB_FILTERS[position]);
    }

    @Override
    public int getItemCount() {
        return TAB_FILTERS.length;
    }

    /**
     * Positions outside 0 to 1 throw ArrayIndexOutOfBoundsException; the same holds for
     * getTabFilter.
     */
    public String getTabTitle(int position) {
        return TAB_TITLES[position];
    }

    public String getTabFilter(int position) {
        return TAB_FILTERS[position];
    }
}
