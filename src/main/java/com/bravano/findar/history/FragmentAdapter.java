/*
 * Serves each page's fragment from a list set by setFragmentList; until that list is set it is
 * empty and getCount returns 0.
 */
package com.bravano.findar.history;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over the album fragments in list order (0 snapshots, 1 videos).
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragmentList(ArrayList<Fragment> fragmentList) {
        // Keeps the caller's list object rather than a copy.
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // An index past the end of the list throws.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
