/*
 * Shows the rules as swipeable pages: a ViewPager2 fed by HowToPlayAdapter, with a MyPointsView
 * indicator kept in step with the pager by a page-change callback.
 */
package com.soltevik.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.soltevik.R;
import com.soltevik.adapter.HowToPlayAdapter;
import com.soltevik.view.MyActionBar;
import com.soltevik.view.MyPointsView;

public class HowToPlayActivity extends AppCompatActivity {

    MyActionBar myActionBar;
    MyPointsView mpv_points;
    ViewPager2 vp;

    HowToPlayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_play);

        initView();
    }

    private void initView(){
        myActionBar = findViewById(R.id.myActionBar);
        myActionBar.setTitle("Classic Sudoku Rules");

        mpv_points = findViewById(R.id.mpv_points);
        vp = findViewById(R.id.vp_content);

        adapter = new HowToPlayAdapter(this);

        vp.setAdapter(adapter);

        // Each page selection passes its zero-based position to the indicator, so the selected dot
        // follows the visible page.
        vp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mpv_points.setSelectedItem(position);
            }
        });


    }

}
