/*
 * Feeds a caller-supplied fragment list to a FragmentPagerAdapter, titling each page by position
 * from a three-entry array.
 */
package com.soltevik.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFragments;

    private final String[] mTitles = {"Easy", "Medium", "Hard"};

    public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragments = fragments;

    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles pair with fragments by index only, so the list should hold at most three
        // fragments; position 3 or above has no title.
        return mTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
}
