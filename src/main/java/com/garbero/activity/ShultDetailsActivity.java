/*
 * Shows detail pages in a ViewPager2 backed by MyPagerAdapter, with a dots indicator below. A
 * page-change callback passes each selected position to MyPointsView so the highlighted dot
 * follows swipes. The action bar title is cleared.
 */
package com.garbero.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.garbero.R;
import com.garbero.adapter.MyPagerAdapter;
import com.garbero.view.MyActionBar;
import com.garbero.view.MyPointsView;

public class ShultDetailsActivity extends AppCompatActivity {
    ViewPager2 vp;
    MyPagerAdapter adapter;
    MyPointsView mpv_points;
    MyActionBar mb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shult_details);
        initView();
    }

    private void initView() {
        mpv_points = findViewById(R.id.mpv_points);
        mb = findViewById(R.id.mb_myActionBar);
        mb.setTitle("");
        vp = findViewById(R.id.vp_content);
        adapter = new MyPagerAdapter(ShultDetailsActivity.this);
        vp.setAdapter(adapter);
        // onPageSelected gets the zero-based position of the settled page, and the same index
        // selects the matching dot.
        vp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mpv_points.setSelectedItem(position);
            }
        });
    }
}
