/*
 * Supplies the pages for a result tab pager. Position 0 shows a RankFragment and every other
 * position shows a UserResultFragment. Both are created in the constructor and returned again on
 * each getItem call. The caller supplies the titles and page count, so the titles array must cover
 * every position up to that count.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evrerex.kd.aptitudeguru.QuizModule.Fragments.RankFragment;
import com.evrerex.kd.aptitudeguru.QuizModule.Fragments.UserResultFragment;

public class ResultPagerAdapter extends FragmentStatePagerAdapter {

    private CharSequence _titles[];
    private int _numOfTabs;
    private RankFragment _firstTab;
    private UserResultFragment _secondTab;


    public ResultPagerAdapter(FragmentManager fm, CharSequence[] mTitles, int mNumOfTabs) {
        super(fm);

        this._titles = mTitles;
        this._numOfTabs = mNumOfTabs;

        _firstTab= new RankFragment();

        _secondTab= new UserResultFragment();
    }

    /**
     * A tab is rebuilt only if its field has been cleared, because the constructor fills both
     * fields.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            if (_firstTab == null){
                _firstTab = new RankFragment();
            }
            return _firstTab;
        } else  {
            if (_secondTab == null){
                _secondTab = new UserResultFragment();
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
