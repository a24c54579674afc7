/*
 * Supplies the pages for a tab pager. Position 0 shows an UpcomingQuizFragment and every other
 * position shows a PastQuizFragment. Both fragments are built in the constructor and reused on
 * later getItem calls. The caller supplies the titles and the page count, so the titles array must
 * have at least as many entries as the count.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evrerex.kd.aptitudeguru.QuizModule.Fragments.PastQuizFragment;
import com.evrerex.kd.aptitudeguru.QuizModule.Fragments.UpcomingQuizFragment;

public class OnlineQuizPagerAdapter extends FragmentStatePagerAdapter {
    private CharSequence _titles[];
    private int _numOfTabs;
    private UpcomingQuizFragment _firstTab;
    private PastQuizFragment _secondTab;


    public OnlineQuizPagerAdapter(FragmentManager fm, CharSequence[] mTitles, int mNumOfTabs) {
        super(fm);

        this._titles = mTitles;
        this._numOfTabs = mNumOfTabs;

        _firstTab= new UpcomingQuizFragment();

        _secondTab= new PastQuizFragment();
    }

    /**
     * The null checks rebuild a tab only if its field has been cleared, because the constructor
     * already fills both.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            if (_firstTab == null){
                _firstTab = new UpcomingQuizFragment();
            }
            return _firstTab;
        } else  {
            if (_secondTab == null){
                _secondTab = new PastQuizFragment();
            }
            return _secondTab;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return _titles[position];
    }

    @Override
    public int getCount() {
        return _numOfTabs;
    }
}
