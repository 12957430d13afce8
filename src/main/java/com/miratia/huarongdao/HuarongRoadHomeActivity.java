/*
 * Shows the puzzle's home menu and routes each button to another screen. The start button and the
 * three size tiles open GameActivity with a "rankType" extra; other buttons open the rank, music
 * and ranking-list screens. Exit closes the music if it is playing, then finishes. Views and
 * listeners are bound in onResume, so they are bound again each time the menu returns to the
 * front. getBestRanking finds the player's place in the ranking table for one board size.
 */
package com.miratia.huarongdao;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miratia.huarongdao.dao.MySQLiteOpenHelper;
import com.miratia.huarongdao.utils.BgmUtil;

public class HuarongRoadHomeActivity extends BaseActivity implements View.OnClickListener {

    private static final int SET_RANK = 0;
    private Button but_start_game;
    private Button but_set_rank;
    private Button but_ranking_list;
    private Button but_set_bgm;
    private Button but_exit;

    ImageView mIv3, mIv4, mIv5;
    /**
     * Board size that the start button sends, initially 3.
     */
    private int rankType = 3;
    private TextView tv_ranking_list3;
    private TextView tv_ranking_list4;
    private TextView tv_ranking_list5;
    private String account;
    private TextView tv_account;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_huarong);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindViews();

    }




    private void bindViews() {
        mIv3 = findViewById(R.id.rt_3x3);
        mIv4 = findViewById(R.id.rt_4x4);
        mIv5 = findViewById(R.id.rt_5x5);

        mIv3.setOnClickListener(this);
        mIv4.setOnClickListener(this);
        mIv5.setOnClickListener(this);

        but_start_game = findViewById(R.id.but_start_game);
        but_set_rank = findViewById(R.id.but_set_rank);
        but_set_bgm = findViewById(R.id.but_set_bgm);
        but_ranking_list = findViewById(R.id.but_rank_list);
        but_exit = findViewById(R.id.but_exit);

        but_exit.setOnClickListener(this);
        but_ranking_list.setOnClickListener(this);
        but_set_bgm.setOnClickListener(this);
        but_set_rank.setOnClickListener(this);
        but_start_game.setOnClickListener(this);
        setViews();

    }

    private int getBestRanking(int rankType) {
        // Opens the huarongdao.db database at version 1 for reading.
        MySQLiteOpenHelper dbHelper = new MySQLiteOpenHelper(this, "huarongdao.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Log.d("account", "getBestRanking,account:" + account + ",rankType" + rankType);
        // Without an account no query runs and the method returns -1.
        if (account == null) return -1;
        Cursor cursor = db.rawQuery("select userid from user where account=?", new String[]{account});
        // Rows for this board size, sorted fastest first, with ties broken by the earlier date.
        Cursor rankingCursor = db.rawQuery("select *from ranking_list where rank_type=? order by time_spent asc,date asc", new String[]{rankType + ""});
        int ranking = 0;
        // Both cursors must have a row. Places are then counted from 1 down the sorted list, and
        // the first row with the user's id gives the result; for example, if that user's best row
        // is third, it returns 3. With no matching row it returns -1.
        if (cursor.moveToFirst() && rankingCursor.moveToFirst()) {
            int userid = cursor.getInt(0);
            do {
                ranking++;
                if (userid == rankingCursor.getInt(rankingCursor.getColumnIndex("userid"))) {
                    return ranking;
                }
            } while (rankingCursor.moveToNext());

        }
        return -1;
    }

    @Override
    public void onClick(View v) {

        int vId = v.getId();
        if (vId == R.id.but_start_game) {
            Intent intent = new Intent(HuarongRoadHomeActivity.this, GameActivity.class);
            // Starts a game sized by the rankType field.
            intent.putExtra("rankType", rankType);
            HuarongRoadHomeActivity.this.startActivity(intent);

        } else if (vId == R.id.but_set_rank) {
            Intent intent = new Intent(HuarongRoadHomeActivity.this, RankActivity.class);
            HuarongRoadHomeActivity.this.startActivity(intent);

        } else if (vId == R.id.but_set_bgm) {
            Intent intent = new Intent(HuarongRoadHomeActivity.this, BgmActivity.class);
            startActivity(intent);

        } else if (vId == R.id.but_rank_list) {
            Intent intent = new Intent(HuarongRoadHomeActivity.this, RankingListActivity.class);
            startActivity(intent);

        } else if (vId == R.id.but_exit) {
            // Closes the music only if it is playing, then finishes the menu.
            if (BgmUtil.BgmPlaying())
                BgmUtil.closeBgm(this);
            finish();

            //华容道横纵个数的选择
        } else if (vId == R.id.rt_3x3) {
            // The size tiles launch with a fixed 3, 4 or 5 and leave the rankType field unchanged.
            Intent intent = new Intent(HuarongRoadHomeActivity.this, GameActivity.class);
            intent.putExtra("rankType", 3);
            startActivity(intent);

        } else if (vId == R.id.rt_4x4) {
            Intent intent = new Intent(HuarongRoadHomeActivity.this, GameActivity.class);
            intent.putExtra("rankType", 4);
            startActivity(intent);

        } else if (vId == R.id.rt_5x5) {
            Intent intent = new Intent(HuarongRoadHomeActivity.this, GameActivity.class);
            intent.putExtra("rankType", 5);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setViews() {

    }

    /**
     * Opens this menu from any Context the caller holds.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HuarongRoadHomeActivity.class);
        context.startActivity(intent);
    }
}
