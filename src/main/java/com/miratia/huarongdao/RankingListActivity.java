/*
 * Shows leaderboards for the 3x3, 4x4 and 5x5 boards, one at a time in the fragment container,
 * switched by the bottom radio group. Each board's rows are read from the local SQLite database
 * the first time that board is shown. The rows and the fragment built around them are then kept in
 * fields of this activity, so later switches reuse them without querying again. The inner adapter
 * turns each row into a list item with a rank badge, account, time and formatted date.
 */
package com.miratia.huarongdao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miratia.huarongdao.R;
import com.miratia.huarongdao.dao.MySQLiteOpenHelper;
import com.miratia.huarongdao.entity.ArrayIcon;
import com.miratia.huarongdao.entity.RankingItem;
import com.miratia.huarongdao.fragment.RankingListFragment;

import java.util.ArrayList;

/**
 * Acts as its own listener for the bottom radio group, so onCheckedChanged receives every tab
 * switch.
 */
public class RankingListActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    private Button rbut_3x3,rbut_4x4,rbut_5x5;
    private RadioGroup bar_bottom;
    private RankingListAdapter rankingListAdapter;
    /**
     * Cached rows per board size; null until that size is first shown, then reused by every later
     * switch.
     */
    private ArrayList<RankingItem> items_3x3;
    private ArrayList<RankingItem> items_4x4;
    private ArrayList<RankingItem> items_5x5;

    /**
     * Cached fragments per board size, built lazily alongside the rows they display.
     */
    private Fragment fragment_3x3,fragment_4x4,fragment_5x5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {  //隐藏掉整个ActionBar
            getSupportActionBar().hide();
        }
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ranking_list);

        // Runs after setContentView because every lookup in bindViews needs the inflated layout.
        bindViews();
    }

    private void bindViews() {
        rbut_3x3 = findViewById(R.id.rbut_3x3);
        rbut_4x4 = findViewById(R.id.rbut_4x4);
        rbut_5x5 = findViewById(R.id.rbut_5x5);

        bar_bottom = findViewById(R.id.bar_bottom);
        bar_bottom.setOnCheckedChangeListener(this);

        // Shows the 3x3 board by default, using the same lazy build as the 3x3 branch of
        // onCheckedChanged, so a later tap on that tab reuses this fragment.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment_3x3 == null) {
            if (items_3x3==null) {
                items_3x3 = getRankingList(3);
            }
            fragment_3x3 = new RankingListFragment(new RankingListAdapter(items_3x3,RankingListActivity.this),"3x3华容道排行榜");
        }
        ft.replace(R.id.fragment,fragment_3x3);
        ft.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (checkedId==R.id.rbut_3x3) {
            if (fragment_3x3 == null) {
                if (items_3x3==null) {
                    items_3x3 = getRankingList(3);
                }
                fragment_3x3 = new RankingListFragment(new RankingListAdapter(items_3x3,RankingListActivity.this),"3x3华容道排行榜");
            }
            ft.replace(R.id.fragment,fragment_3x3);
        } else if (checkedId==R.id.rbut_4x4) {
            if (fragment_4x4 == null) {
                if (items_4x4==null) {
                    items_4x4 = getRankingList(4);
                }
                fragment_4x4 = new RankingListFragment(new RankingListAdapter(items_4x4,RankingListActivity.this),"4x4华容道排行榜");
            }
            ft.replace(R.id.fragment,fragment_4x4);
        } else if (checkedId==R.id.rbut_5x5) {
            if (fragment_5x5 == null) {
                if (items_5x5==null) {
                    items_5x5 = getRankingList(5);
                }
                fragment_5x5 = new RankingListFragment(new RankingListAdapter(items_5x5,RankingListActivity.this),"5x5华容道排行榜");
            }
            ft.replace(R.id.fragment,fragment_5x5);
        }
        ft.commit();
    }

    /**
     * rank_type is the board's side length, 3, 4 or 5. The query joins each attempt to its user by
     * userid to get the account, sorts by time_spent ascending and breaks ties by the earlier
     * date. Position in that order picks the badge: the first row gets icons[0] (number_1), the
     * second icons[1], and so on. No matching rows yields an empty list, not null.
     */
    public ArrayList<RankingItem> getRankingList(int rank_type) {
        ArrayList<RankingItem> items = new ArrayList<>();
        MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(this,"huarongdao.db",null,1);
        SQLiteDatabase db = mySQLiteOpenHelper.getReadableDatabase();
        String sql = "select account,time_spent,date from ranking_list,user where user.userid=ranking_list.userid and rank_type=? order by time_spent asc,date asc";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(rank_type)});
        if (cursor.moveToFirst()) {
            int index = 0;
            do {
                String account = cursor.getString(0);
                String time_spent = cursor.getString(1);
                String date = cursor.getString(2);
                items.add(new RankingItem(ArrayIcon.icons[index],account,time_spent,date));
                index++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        mySQLiteOpenHelper.close();
        return items;
    }

    /**
     * Adapts one board's rows to list items; the list is held by reference, so the adapter sees
     * the same list the activity caches.
     */
    public class RankingListAdapter extends BaseAdapter {

        private ArrayList<RankingItem> items;
        private Context mContext;

        public RankingListAdapter(ArrayList<RankingItem> items,Context context) {
            this.items = items;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Holds the child views of one inflated item so recycled rows skip repeated findViewById
         * lookups.
         */
        class ViewHolder {
            ImageView img;
            TextView account;
            TextView time_spent;
            TextView date;
            LinearLayout layout;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Log.d("BaseAdapter","convertView"+view+",position"+i);
            ViewHolder viewHolder;
            // A null view means nothing can be recycled, so an item is inflated and its holder is
            // stored as the tag. Otherwise the holder saved on the recycled view is reused.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.list_item_ranking,viewGroup,false );
                viewHolder = new ViewHolder();
                viewHolder.img = view.findViewById(R.id.list_item_ranking_img);
                viewHolder.account = view.findViewById(R.id.list_item_ranking_tv_account);
                viewHolder.time_spent = view.findViewById(R.id.list_item_ranking_tv_time_spent);
                viewHolder.date = view.findViewById(R.id.list_item_ranking_tv_date);
                viewHolder.layout = view.findViewById(R.id.list_item_ranking);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.img.setImageResource(items.get(i).getImg());
            viewHolder.account.setText(items.get(i).getAccount());
            viewHolder.time_spent.setText(items.get(i).getTime_spent());
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            // The date column must hold epoch milliseconds as text, since it is parsed with
            // Long.parseLong before being formatted as a local date and time.
            viewHolder.date.setText(format.format(Long.parseLong(items.get(i).getDate())));

            // Alternates backgrounds by position: rows 0, 2, 4 get the selector drawable and rows
            // 1, 3, 5 the white one. It is set on every call because a recycled view still carries
            // its previous position's background.
            if (i%2==0) {
                viewHolder.layout.setBackgroundResource(R.drawable.listview_item_selector);
            } else {
                viewHolder.layout.setBackgroundResource(R.drawable.listview_item_white);
            }

            return view;
        }
    }

}
