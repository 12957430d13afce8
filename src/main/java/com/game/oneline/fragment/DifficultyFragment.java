/*
 * Shows the difficulty screen: a back button, a list of every level group from
 * RoadValuesUtil.roadValuesList drawn by DifficultyAdapter, and a "passed/total" counter.
 * onCreateView binds the views from the data-binding layout, and initView wires them and computes
 * the counter. initView runs again when new arguments arrive or a started screen returns a result,
 * so the counter re-reads the passed count from MySql each time.
 */
package com.game.oneline.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.game.oneline.R;
import com.game.oneline.adapter.DifficultyAdapter;
import com.game.oneline.databinding.LayoutDifficultyBinding;
import com.game.oneline.model.MySql;
import com.game.oneline.model.bean.BeanRoad;
import com.game.oneline.utils.RoadValuesUtil;

import java.util.List;

public class DifficultyFragment extends BaseFragment {

    TextView difficultyHint;
    TextView completedTv;
    RecyclerView recyclerView;
    View returnButton;

    @Override
    public int getLayoutId() {
        return R.layout.layout_difficulty;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored state is merged into the arguments, so after recreation it is read the same way
        // as arguments passed in at start.
        if (savedInstanceState != null) {
            getNonNullArguments().putAll(savedInstanceState);
        }
        LayoutDifficultyBinding binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        difficultyHint = binding.difficultyHint;
        completedTv = binding.tvCompleted;
        returnButton = binding.returnButton;
        recyclerView = binding.recyclerView;
        return binding.getRoot();
    }

    @Override
    public boolean initView() {
        returnButton.setOnClickListener(view -> {
            onBackClick();
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new DifficultyAdapter(RoadValuesUtil.roadValuesList, getContext()));

        difficultyHint.setVisibility(View.VISIBLE);

        MySql mySql = new MySql(getContext());
        int count = 0;
        // Adds up the size of every group, e.g. groups of 30 and 40 roads give 70, and with 12
        // passed the text becomes "12/70".
        for (int i = 0; i < RoadValuesUtil.roadValuesList.size(); i++) {
            List<List<BeanRoad>> lists = RoadValuesUtil.roadValuesList;
            count += lists.get(i).size();
        }
        completedTv.setText(mySql.getAllLevelPassedCount() + "/" + count);

        return true;

    }

    @Override
    public void onNewArguments() {
        super.onNewArguments();
        // initView is rerun so the adapter and counter are rebuilt, and isLoaded takes its return
        // value.
        isLoaded = initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Ceshi", "onActivityResult:0 ");
        super.onActivityResult(requestCode, resultCode, data);
        // Result extras are merged into the arguments before the view is rebuilt on the UI thread
        // below.
        if (data != null && data.getExtras() != null) {
            getNonNullArguments().putAll(data.getExtras());
        }
        runOnUiThread(this::initView);
    }
}
