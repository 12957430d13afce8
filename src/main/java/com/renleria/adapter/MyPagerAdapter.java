/*
 * Gives a ViewPager a fixed list of prebuilt fragments. The page count and each page come straight
 * from that list, and getItem returns the same stored instance whenever the pager asks to create a
 * page.
 */
package com.renleria.adapter;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class MyPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> mFragments;
    public MyPagerAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> mFragments) {
        super(fm);
        this.mFragments=mFragments;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Log.e("！！！！","MyPagerAdapter getItem()方法调用");
        return mFragments.get(position);
    }
}
