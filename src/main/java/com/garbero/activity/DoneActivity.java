/*
 * Shows the result of one finished game and updates its records. The time arrives in milliseconds,
 * together with a game type and an optional custom entry index. Index -1 selects basic mode:
 * initSp resets the per-type daily best, sum and count in SpUtils on a new day, this game is added
 * to them, and findRate picks a grade image. Any other index selects custom mode: the time goes
 * into that CustomBean's history, and the list is saved to JSON in onStop. The again button
 * restarts PlayActivity with the same type, and in custom mode it rebuilds the characters from the
 * entry first.
 */
package com.garbero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.garbero.R;
import com.garbero.entity.BeanWrapper;
import com.garbero.entity.CustomBean;
import com.garbero.util.CustomUtil;
import com.soltevik.tools.DateUtils;
import com.garbero.util.FileUtils;
import com.garbero.util.SpUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DoneActivity extends AppCompatActivity {

	TextView tv_score;
	int type;
	TextView tv_history;
	/**
	 * Finishing time in milliseconds; 0 when the extra is missing.
	 */
	long gameTime;
	String unit;
	String topString;
	String avgString;
	ImageView iv_rate;
	/**
	 * -1 means basic mode; otherwise this is an index into the wrapper's CustomBean list.
	 */
	int beanIndex;
	TextView tv_again;
	List<CustomBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_done);
		gameTime = getIntent().getLongExtra("gameTime", 0);
		type = getIntent().getIntExtra("type", 4);
		beanIndex = getIntent().getIntExtra("beanIndex", -1);
		Log.d("DoneActivity", "beanIndex=" + beanIndex);

		// initSp must run before initView, so that a day change resets the counters before this
		// game is added to them.
		initSp();
		initView();
	}

	private void initView() {
		unit = getResources().getString(R.string.unit);
		topString = getResources().getString(R.string.topScore);
		avgString = getResources().getString(R.string.avgScore);
		tv_score = findViewById(R.id.tv_score);
		tv_history = findViewById(R.id.tv_history);
		iv_rate = findViewById(R.id.iv_rate);
		tv_again = findViewById(R.id.tv_again);


		tv_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (beanIndex == -1) {
					Intent intent = new Intent(DoneActivity.this, PlayActivity.class);
					intent.putExtra("type", type);
					startActivity(intent);
				} else {
					// Clears and rebuilds the character data from the entry text before
					// PlayActivity starts; the length extra is that text's length.
					CustomUtil.clearData();
					CustomUtil.createChars(list.get(beanIndex).getContent());
					list = BeanWrapper.getWrapper().getList();
					Intent intent = new Intent(DoneActivity.this, PlayActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("beanIndex", beanIndex);
					intent.putExtra("length", list.get(beanIndex).getContent().length());
					startActivity(intent);
				}
				// Closing this screen leads to onStop, which saves the custom list.
				finish();
			}
		});


		// Shown in seconds, e.g. 7350 ms gives 7.35 followed by the unit.
		tv_score.setText(gameTime / 1000f + unit);
		if (beanIndex == -1) {
			//基础模式
			findRate(type);

			long currTopScore = SpUtils.getTodayTopRecord(this, type);
			int currRecordTimes = SpUtils.getTodayTopRecordTimes(this, type);
			long currSumScore = SpUtils.getTodaySumRecord(this, type);
			// Mean over today's games including this one: with 14000 ms summed over 2 earlier
			// games and 6000 ms now, (6000+14000)/3 ≈ 6666.67 ms, shown as 6.67.
			float avgScore = gameTime + currSumScore;
			avgScore /= (currRecordTimes + 1);
			String avgScoreS = String.format(Locale.ENGLISH, "%.2f", avgScore / 1000);
			SpUtils.setTodayRecordTimes(this, type, currRecordTimes + 1);
			SpUtils.setTodaySumRecord(this, type, currSumScore + gameTime);
			// The best is the lowest time. After a daily reset it is 24 h in ms, so any game
			// shorter than that becomes the best.
			if (gameTime < currTopScore) {
				SpUtils.setTodayTopRecord(this, type, gameTime);
				String topS = String.format(Locale.ENGLISH, "%.2f", gameTime / 1000f);
				tv_history.setText(topString + topS + unit + " |  " + avgString + avgScoreS + unit);
			} else {
				String scoreS = String.format(Locale.ENGLISH, "%.2f", currTopScore / 1000f);
				tv_history.setText(topString + scoreS + unit + " |  " + avgString + avgScoreS + unit);
			}
		} else {
			//自定义
			Log.d("DoneActivity", "自定义模式");
			// Reassigns the field to the wrapper's list, so onStop saves the bean updated here.
			list = BeanWrapper.getWrapper().getList();
			CustomBean customBean = list.get(beanIndex);
			customBean.addHistoryItem(gameTime);
			list.set(beanIndex, customBean);

			long topScore = customBean.getTopScore();
			float avgTemp = customBean.getAvgScore();
			avgTemp /= 1000;
			String avgS = String.format(Locale.ENGLISH, "%.2f", avgTemp);
			// When getTopScore reports -1, this game's time is shown as the best.
			if (topScore != -1) {
				if (gameTime < topScore) {
					String topS = String.format(Locale.ENGLISH, "%.2f", gameTime / 1000f);
					tv_history.setText(topString + topS + unit + " | " + avgString + avgS + unit);
				} else {
					String scoreS = String.format(Locale.ENGLISH, "%.2f", topScore / 1000f);
					tv_history.setText(topString + scoreS + unit + " | " + avgString + avgS + unit);
				}
			} else {
				String topS = String.format(Locale.ENGLISH, "%.2f", gameTime / 1000f);
				tv_history.setText(topString + topS + unit + " | " + avgString + avgS + unit);
			}
		}
	}

	/**
	 * Picks a grade image by time thresholds for each type, e.g. type 4 at 9000 ms falls in (8000,
	 * 12000] and shows rate_b. Times above 24 h, or types other than 4 and 5, leave the image
	 * unchanged.
	 */
	private void findRate(int type) {
		switch (type) {
			case 4:
				if (gameTime <= 5000) {
					iv_rate.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.rate_s));
				} else if (gameTime <= 8000) {
					iv_rate.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.rate_a));
				} else if (gameTime <= 12000) {
					iv_rate.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.rate_b));
				} else if (gameTime <= 20000) {
					iv_rate.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.rate_c));
				} else if (gameTime <= 24*60*60*1000) {
					iv_rate.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.rate_d));
				}
				break;
			case 5:
				if (gameTime <= 13000) {
					iv_rate.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.rate_s));
				} else if (gameTime <= 18000) {
					iv_rate.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.rate_a));
				} else if (gameTime <= 25000) {
					iv_rate.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.rate_b));
				} else if (gameTime <= 30000) {
					iv_rate.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.rate_c));
				} else if (gameTime <= 24*60*60*1000) {
					iv_rate.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.rate_d));
				}
		}
	}

	/**
	 * When the stored yyyyMMdd date differs from today, the best, sum and count of both basic
	 * types (4 and 5) are reset, so neither shows an older day's records.
	 */
	private void initSp() {
		//保存日期 24h
		Log.d("6666", SpUtils.getTodayString(this));
		String newDateS = DateUtils.long2String_yyyyMMdd(new Date().getTime());
		String spDateS = SpUtils.getTodayString(this);
		Log.e("6666", "newDate=" + newDateS);
		Log.e("6666", "spDate=" + spDateS);
		// The comparison below uses the value read before this write, so a blank stored date also
		// triggers the counter reset.
		if (spDateS.equals("")) {
			SpUtils.setTodayString(this, DateUtils.long2String_yyyyMMdd(new Date().getTime()));
		}
		if (!spDateS.equals(newDateS)) {
			Log.e("6666", "保存数据");
			SpUtils.setTodayString(this, DateUtils.long2String_yyyyMMdd(new Date().getTime()));
			for (int t : new int[]{4, 5}) {
				// The best starts at 24 h in ms, so any shorter game replaces it.
				SpUtils.setTodayTopRecord(this, t, 24 * 60 * 60 * 1000);
				SpUtils.setTodaySumRecord(this, t, 0);
				SpUtils.setTodayRecordTimes(this, t, 0);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("DoneActivity", "onStop调用");
		// Only custom mode writes the list; basic mode records were already stored through SpUtils
		// in initView.
		if (beanIndex != -1) {
			FileUtils.toJson(this, list);
		}
	}
}
