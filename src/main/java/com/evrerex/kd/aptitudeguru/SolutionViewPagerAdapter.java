/*
 * Gives a view pager its tab titles, page count and two fragments built once at construction.
 * Titles and count come from the caller; getItem maps position 0 to the English fragment and every
 * other position to the Hindi one.
 */
package com.evrerex.kd.aptitudeguru;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pages the English and the Hindi solution. Both fragments are made once here, so getItem hands
 * out the same two instances that the callers fill with the solution text.
 */
public class SolutionViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Indexed by page position, so it needs at least NumbOfTabs entries for getPageTitle.
     */
    CharSequence Titles[];
    int NumbOfTabs;
    /**
     * Package-private and kept for the adapter's life, so callers can reach both fragments through
     * these fields before the pager asks for them.
     */
    EnglishSolutionFragment englishSolutionFragment;
    HindiSolutionFragment hindiSolutionFragment;

    public SolutionViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        englishSolutionFragment = new EnglishSolutionFragment();
        hindiSolutionFragment = new HindiSolutionFragment();
    }

    // Position 0 is the English solution, any other position the Hindi one.
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return englishSolutionFragment;
        } else {
            return hindiSolutionFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
