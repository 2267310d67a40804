/*
 * Supplies a ViewPager2 with four index tabs. Each tab is a FahrastPlaceholderFragment built from
 * its page position.
 */
package com.elnetia.azkar.quran.ui.fahrast.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class FahrastPagerAdapter extends FragmentStateAdapter {
    private static final int NUM_PAGES = 4;

    public FahrastPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    /**
     * Position 0 becomes section 1, so positions 0 to 3 give sections 1 to 4. These match the
     * one-based cases the fragment switches on.
     */
    @Override
    public Fragment createFragment(int position) {
        // Return a NEW fragment instance in createFragment(int)
        return FahrastPlaceholderFragment.newInstance(position + 1);
    }

    @Override
    public int getItemCount() {
        return NUM_PAGES;
    }
}
