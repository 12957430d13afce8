/*
 * Runs the home screen. It plays the animated title image, restores and toggles a sound setting
 * kept in SharedPreferences, and opens the difficulty, random and road screens or finishes the
 * app. initView finds a resume point before wiring the play button: it walks the level groups
 * until one is not fully passed, then finds the first unpassed road in that group through MySql.
 * The sound flag passes from preferences to isVoice, and setVoiceIcon sends it to MusicService
 * each time the flag is loaded or changed.
 */
package com.game.oneline.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.game.oneline.R;
import com.game.oneline.activity.OneLineGameMainActivity;
import com.game.oneline.databinding.LayoutIndexBinding;
import com.game.oneline.model.MySql;
import com.game.oneline.utils.ActivityUtil;
import com.game.oneline.utils.RoadValuesUtil;
import com.game.oneline.utils.ValueUtil;
import com.game.oneline.utils.services.MusicService;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class IndexFragment extends BaseFragment {

    ImageView btPrimary;
    Button btRandom;
    Button startBtn;
    ImageView btSetting;
    Button btFinsh;
    GifImageView gifImageView;
    /**
     * Starts as true, is overwritten from the "isPlaying" preference in initView and flipped by
     * the settings button; setVoiceIcon reads it.
     */
    private boolean isVoice = true;

    private final MySql mySql = new MySql(getContext());

    @Override
    public int getLayoutId() {
        return R.layout.layout_index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            getNonNullArguments().putAll(savedInstanceState);
        }
        LayoutIndexBinding binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        btPrimary = binding.btPrimary;
        btRandom = binding.btRandom;
        btSetting = binding.btSetting;
        btFinsh = binding.btFinsh;
        startBtn = binding.btPlay;
        gifImageView = binding.mainImg;
        return binding.getRoot();

    }

    @Override
    public boolean initView() {

        // The cast requires the layout's main image to hold a GifDrawable; a loop count of 0 makes
        // it repeat without end, at 0.4 times normal speed.
        GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
        gifDrawable.setLoopCount(0);
        gifDrawable.setSpeed(0.4f);

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Is_Playing_Voice", Context.MODE_PRIVATE);
        // This editor is kept and reused by the settings listener below to save each toggle.
        SharedPreferences.Editor edit = sharedPreferences.edit();
        isVoice = sharedPreferences.getBoolean("isPlaying", true);
        setVoiceIcon();

        // Each navigation button works only while hosted by OneLineGameMainActivity, and shows a
        // toast otherwise.
        btPrimary.setOnClickListener(view -> {
            if (getActivity() instanceof OneLineGameMainActivity) {
                ((OneLineGameMainActivity) getActivity()).startFragment(DifficultyFragment.class, 0, null, null);
            } else {
                showToast("跳转失败，请联系开发人员");
            }
        });

        btRandom.setOnClickListener(view -> {
            if (getActivity() instanceof OneLineGameMainActivity) {
                ((OneLineGameMainActivity) getActivity()).startFragment(RandomRoadFragment.class, 0, null, null);
            } else {
                showToast("跳转失败，请联系开发人员");
            }
        });

        int passedCount = 0;
        //进行首页启动程序，提取的两个关键参数
        int level = 0;
        int position = 0;
        boolean notPass = true;
        // A local instance from getMySql() serves the level and road scans below.
        MySql mySql = getMySql();
        Log.i("Ceshi", "initView: allcount==" +mySql.getPassedCount(5));
        // level is 1-based and indexes roadValuesList at level - 1. The loop moves on while a
        // group is fully passed and a next group exists. For example, 30 passed of 30 goes on to
        // level 2, and 12 passed of 30 stops at level 1.
        while (notPass) {
            level++;
            passedCount = mySql.getPassedCount(level);//提取该游戏分类的通关关卡数
            int size = RoadValuesUtil.roadValuesList.get(level - 1).size();//该关游戏的总关卡数
            Log.i("Ceshi", "initView: passedCount= " + passedCount + " " + size);
            // The level < size test also keeps level - 1 a valid index: when every group is
            // passed, e.g. 3 of 3 groups full, the loop stops at level 3 instead of moving past
            // the list.
            if (passedCount >= size && level < RoadValuesUtil.roadValuesList.size()) {
                notPass = true;//再循环提取一次
            } else {
                notPass = false;//结束循环
            }
            Log.i("Ceshi", "initView: level= " + level);
        }

        //提取未通关的游戏详细分类中的未通关关卡
        for (position = 0; position < RoadValuesUtil.roadValuesList.get(level - 1).size(); position++) {
            //从游戏难度level中的总关卡数中提取未通过的关卡
            if (!mySql.checkPassedLineOne(RoadValuesUtil.roadValuesList.get(level - 1).get(position))) {
                break;
            }
        }
        //全部通关时从第一关开始
        if (position >= RoadValuesUtil.roadValuesList.get(level - 1).size()) {
            position = 0;
        }
        Log.i("ceshi", "initView: Level=" + level);
        // The lambda needs effectively final copies. level is 1-based but sent as the 0-based
        // Cur_Detail_Position, so level 2 at road 5 is sent as 1 and 5.
        int finalLevel = level, finalPosition = position;
        //启动首页关卡页面
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof OneLineGameMainActivity) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("Cur_Detail_Position", finalLevel - 1);
                    bundle.putInt("Cur_Road_Position", finalPosition);
                    ((OneLineGameMainActivity) getActivity()).startFragment(RoadFragment.class, 0, bundle, null);
                } else {
                    showToast("跳转失败，请联系开发人员");
                }
            }
        });

        /**
         * 设置声音
         */
        btSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click flips the flag, updates the icon and the music service, and saves the
                // new value with apply(), which writes in the background.
                isVoice = !isVoice;
                setVoiceIcon();
                edit.putBoolean("isPlaying", isVoice);
                edit.apply();
            }
        });

        // The preference flag is set to true on every initView, while the static
        // ValueUtil.toFindRoadToSql alone decides whether findRanRoadToSql runs here.
        SharedPreferences.Editor preferencesEditor = getPreferencesEditor();
        preferencesEditor.putBoolean("key_toFindRoadToSql", true);
        preferencesEditor.apply();
        if (ValueUtil.toFindRoadToSql) {
            ValueUtil.findRanRoadToSql(getContext());
        }
        /**
         * 关闭应用程序按钮
         */
        btFinsh.setOnClickListener(view -> ActivityUtil.getInstance().finishActivity());
        return true;
    }


    /**
     * 设置声音是否播放
     */
    private void setVoiceIcon() {
        // A start intent goes to MusicService on each call, with key_toPlayMusic 0 when sound is
        // on and 2 when off, and the icon is switched to match.
        Intent intent = new Intent(getContext(), MusicService.class);
        intent.putExtra("key_toPlayMusic", isVoice ? 0 : 2);
        getContext().startService(intent);


        if (!isVoice) {
            btSetting.setImageResource(R.drawable.ic_voice_quite);
        } else {
            btSetting.setImageResource(R.drawable.ic_voice_playing);
        }
    }

}
