/*
 * Supplies the six top-level screens of the main pager by position, creating a fresh fragment each
 * time the pager asks for one and recording it in a sparse map by position, so other code can
 * reach the current instance through getFragmentByPos.
 */
package com.lorsavia.show.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.lorsavia.show.about.AboutFragment;
import com.lorsavia.show.brands.BrandsFragment;
import com.lorsavia.show.feedback.FeedBackFragmentMain;
import com.lorsavia.show.follow.FollowFragment;
import com.lorsavia.show.search.SearchFragment;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private SparseArray<Fragment> fragmentMap;

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentMap = new SparseArray<>(5);
    }

    /**
     * Returns the last fragment getItem made for pos, or null if none has been made yet.
     */
    public Fragment getFragmentByPos(int pos) {
        return fragmentMap.get(pos);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = HomeFragment.newInstance();
                break;
            case 1:
                fragment = BrandsFragment.newInstance();
                break;
            case 2:
                fragment = SearchFragment.newInstance();
                break;
            case 3:
                fragment = FollowFragment.newInstance();
                break;
            case 4:
                fragment = AboutFragment.newInstance();
                break;
            case 5:
                fragment = FeedBackFragmentMain.newInstance();
                break;
        }
        // Positions outside 0 to 5 fall back to a new HomeFragment rather than returning null.
        if (null == fragment) {
            fragment = HomeFragment.newInstance();
        }
        fragmentMap.put(position, fragment);

        return fragment;
    }

    @Override
    public int getCount() {
        // Matches the six cases 0 to 5 in getItem.
        return 6;
    }
}
