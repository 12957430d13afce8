/*
 * Statistics screen with Easy, Medium and Hard pages in a ViewPager, linked both ways with a
 * TabLayout. A page change selects the matching tab, and a tab selection moves the pager through
 * this activity acting as the listener. The order of fragments in mFragments must match the tab
 * order, because both sides share the same positions.
 */
package com.soltevik.activity;

import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.soltevik.R;
import com.soltevik.adapter.MyPagerAdapter;
import com.soltevik.statics.EasyFragment;
import com.soltevik.statics.HardFragment;
import com.soltevik.statics.MediumFragment;
import com.soltevik.view.MyActionBar;

import java.util.ArrayList;

public class StaticsActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    MyActionBar myActionBar;

    ArrayList<Fragment> mFragments = new ArrayList<>();

    TabLayout tabLayout;
    ViewPager viewPager;

    MyPagerAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statics);

        initView();
    }

    private void initView() {
        mFragments.add(EasyFragment.getInstance());
        mFragments.add(MediumFragment.getInstance());
        mFragments.add(HardFragment.getInstance());

        myActionBar = findViewById(R.id.myActionBar);
        myActionBar.setTitle("Statistics");

        viewPager = findViewById(R.id.vp);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(),mFragments);
        viewPager.setAdapter(mAdapter);
        // With three fragments the limit is 2, so every page stays loaded whichever one is shown.
        viewPager.setOffscreenPageLimit(mFragments.size() - 1);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting the tab triggers onTabSelected, which points the pager at the position
                // it already shows.
                tabLayout.getTabAt(position).select();
            }
        });

        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Easy"));
        tabLayout.addTab(tabLayout.newTab().setText("Medium"));
        tabLayout.addTab(tabLayout.newTab().setText("Hard"));
        tabLayout.addOnTabSelectedListener(this);

        // Long-press is turned off on each tab view. On API 26 and later, where tooltips exist,
        // the tooltip is also cleared, so a long press shows no label popup.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.view.setLongClickable(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tab.view.setTooltipText(null);
                }
            }
        }


    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions 0 to 2 map to the pages at the same index in mFragments.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
