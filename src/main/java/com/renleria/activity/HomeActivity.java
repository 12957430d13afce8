/*
 * Home screen with two ViewPager pages, index 0 the discover fragment and 1 the mine fragment,
 * reached by swiping or by tapping the two NavigateView tabs. Tab clicks and page changes both go
 * through changeToDiscover or changeToMine, which set the title, the tab highlight and the delete
 * icon. Delete mode swaps the normal action bar for a confirm/cancel bar and tells mineFragment to
 * change status. Confirming deletes, leaves that mode and saves the SaveBeansCollector data to
 * local storage.
 */
package com.renleria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renleria.R;
import com.renleria.adapter.MyPagerAdapter;
import com.renleria.fragments.DiscoverFragment;
import com.renleria.fragments.MineFragment;
import com.renleria.utils.ActivityCollector;
import com.renleria.utils.SaveBeansCollector;
import com.renleria.view.NavigateView;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity {

    TextView tv_delete_confirm;
    TextView tv_delete_cancel;
    ConstraintLayout cl_actionbar_delete;
    ConstraintLayout cl_actionbar;
    TextView tv_navigate_type;
    ImageView iv_delete;
    ViewPager vp;
    ImageView iv_setting;
    NavigateView nv_discover;
    NavigateView nv_mine;
    /**
     * Created with the activity, because the delete, status and refresh methods call this instance
     * directly rather than through the adapter.
     */
    MineFragment mineFragment = new MineFragment();
    DiscoverFragment discoverFragment = new DiscoverFragment();
    MyPagerAdapter adapter;
    ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tracks whether the delete action bar is showing: toDeleteStatus sets it true and
     * toNormalStatus sets it false.
     */
    boolean isDeleteStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
        ActivityCollector.addActivity(this);
        // Loads the saved data on each creation; confirm-delete and flashData write it back with
        // saveToLocal.
        SaveBeansCollector.readFromLocal(this);
    }

    private void initView() {
        tv_delete_confirm = findViewById(R.id.tv_delete_confirm);
        tv_delete_cancel = findViewById(R.id.tv_delete_cancel);
        cl_actionbar_delete = findViewById(R.id.ll_actionbar_delete);
        cl_actionbar = findViewById(R.id.ll_actionbar);
        tv_navigate_type = findViewById(R.id.tv_navigate_type);
        iv_delete = findViewById(R.id.iv_delete);
        vp = findViewById(R.id.vp_content);
        iv_setting = findViewById(R.id.iv_setting);
        nv_discover = findViewById(R.id.nv_discover);
        nv_mine = findViewById(R.id.nv_mine);

        nv_discover.init(R.drawable.discover_select,
                R.drawable.discover_unselect,
                getResources().getString(R.string.select_picture_to_jigsaw));
        nv_mine.init(R.drawable.mine_select,
                R.drawable.mine_unselect,
                getResources().getString(R.string.mine));

        // The ViewPager opens on page 0, discover, so its tab starts highlighted.
        nv_discover.setClick(true);

        /**
         * 点击确认删除按钮时的操作
         */
        tv_delete_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(HomeActivity.this, "Delete Succeed", Toast.LENGTH_SHORT).show();
                // Deletes before toNormalStatus, which then turns off delete status and calls
                // clearHook with the same isInProgressShown value. Saving comes last, so the
                // stored data reflects the deletion.
                mineFragment.deleteHook(mineFragment.isInProgressShown());
                toNormalStatus();
                //更新本地数据
                SaveBeansCollector.saveToLocal(HomeActivity.this);
            }
        });

        /**
         * 点击我的页面图标的操作
         */
        nv_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToMine();
                // setCurrentItem also fires onPageSelected when the page actually changes, so
                // changeToMine may run twice; it only sets view state, so the second run changes
                // nothing.
                vp.setCurrentItem(1);
            }
        });
        /**
         * 点击发现页面图标的操作
         */
        nv_discover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToDiscover();
                vp.setCurrentItem(0);
            }
        });

        /**
         * 点击设置图标的操作
         */
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SettingActivity.class));
            }
        });


        /**
         * vp根据不同页面所进行的不同操作
         */
        mFragments.add(discoverFragment);
        // Added after discoverFragment, so mine is page 1 and discover page 0, matching the switch
        // in onPageSelected and the setCurrentItem calls.
        mFragments.add(mineFragment);

        adapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments);
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Handles swipes as well as tab taps; any other position is ignored.
                switch (position) {
                    case 0: {
                        changeToDiscover();
                        break;
                    }
                    case 1: {
                        changeToMine();
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /**
         * 点击删除按钮的操作
         */
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDeleteStatus();
            }
        });

        /**
         * 点击取消按钮的操作
         */
        tv_delete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNormalStatus();
            }
        });
    }

    /**
     * Reached only from the delete icon, which changeToMine shows and changeToDiscover hides.
     */
    private void toDeleteStatus() {
        cl_actionbar.setVisibility(View.GONE);
        cl_actionbar_delete.setVisibility(View.VISIBLE);
        isDeleteStatus = true;
        mineFragment.changeStatus(true);
    }

    private void toNormalStatus() {
        cl_actionbar.setVisibility(View.VISIBLE);
        cl_actionbar_delete.setVisibility(View.GONE);
        isDeleteStatus = false;
        mineFragment.changeStatus(false);
        // Passes the same progress flag that deleteHook receives on confirm.
        mineFragment.clearHook(mineFragment.isInProgressShown());
    }

    void changeToDiscover() {
        iv_delete.setVisibility(View.GONE);
        String text = getResources().getString(R.string.select_picture_to_jigsaw);
        tv_navigate_type.setText(text);
        nv_discover.setClick(true);
        nv_mine.setClick(false);
        cl_actionbar.setVisibility(View.VISIBLE);
        cl_actionbar_delete.setVisibility(View.GONE);
        // Switching to the discover page always ends delete mode, so the hidden mine page never
        // stays in delete status.
        toNormalStatus();
    }

    /**
     * Unlike changeToDiscover, this leaves the action bars and delete status unchanged.
     */
    void changeToMine() {
        iv_delete.setVisibility(View.VISIBLE);
        String text = getResources().getString(R.string.mine);
        tv_navigate_type.setText(text);
        nv_discover.setClick(false);
        nv_mine.setClick(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("你妈妈", "onResume()调用");
    }

    public void flashData() {
        // Saves right after flash, so local storage follows any change it made to the mine page.
        mineFragment.flash();
        SaveBeansCollector.saveToLocal(HomeActivity.this);
    }

    public static void start(Context context){
        Intent intent=new Intent(context,HomeActivity.class);
        // Required when context is not an Activity, such as an application or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failed launch is only printed, and callers receive no error.
        try {
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
