/*
 * Switches between the in-progress and completed puzzle grids with a toggle button. initView adds
 * both child fragments to one container through the activity's fragment manager, showing
 * in-progress and hiding completed. updateModel later flips which one is shown in answer to the
 * toggle. inProgressShown tracks the visible page so callers can direct clearHook and deleteHook
 * at it, while refresh and delete mode go to both grids at once.
 */
package com.renleria.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renleria.R;
import com.renleria.impl.ToggleClickListener;
import com.renleria.view.MyToggleButton;

public class MineFragment extends Fragment implements ToggleClickListener {
    MyToggleButton toggleButton;
    FrameLayout fl_mine_container;
    /**
     * Both grids are created once here and afterwards only shown or hidden, never replaced.
     */
    InProgressFragment inProgressFragment = new InProgressFragment();
    CompletedFragment completedFragment = new CompletedFragment();
    FragmentManager manager;
    boolean inProgressShown = true;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_layout, null);
        // toggleButton is found here because initView, called from onViewCreated, sets its
        // listener and model.
        toggleButton = view.findViewById(R.id.tbn_toggleBtn);
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 1. 切换fragment
        fl_mine_container = view.findViewById(R.id.fl_mine_container);
        // 2. inprogress和completed切换按钮监听
        initView();
    }
    private void initView() {
        toggleButton.setListener(this);
        // Model 0 matches the in-progress page shown below and the initial inProgressShown value.
        toggleButton.setModel(0);
        if (getActivity() != null) {
            // manager stays null when there is no activity, and updateModel uses it without a
            // check, so the toggle relies on this branch having run.
            manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fl_mine_container, inProgressFragment);
            transaction.add(R.id.fl_mine_container, completedFragment);
            transaction.show(inProgressFragment);
            transaction.hide(completedFragment);
            transaction.commit();
        }
    }
    @Override
    public void updateModel(int modelType) {
        FragmentTransaction transaction = manager.beginTransaction();
        // Any modelType other than 0 or 1 commits an empty transaction and leaves inProgressShown
        // unchanged.
        switch (modelType) {
            case 0:
                transaction.show(inProgressFragment);
                transaction.hide(completedFragment);
                // inProgressShown is true while the in-progress page is showing.
                inProgressShown = true;
                break;
            case 1:
                transaction.show(completedFragment);
                transaction.hide(inProgressFragment);
                inProgressShown = false;
                break;
        }
        transaction.commit();
        Log.d("你妈妈", "flash()调用");
    }

    public void flash() {
        Log.d("你妈妈", "flash()调用");
        inProgressFragment.flash();
        completedFragment.flash();
    }
    // 启动/取消：删除状态
    public void changeStatus(boolean isDelete) {
        // Both grids enter or leave delete mode together, whichever one is showing.
        completedFragment.changeStatus(isDelete);
        inProgressFragment.changeStatus(isDelete);
    }

    // 取消列表中的打钩记录
    public void clearHook(boolean isProgress) {
        // isProgress picks the grid; passing the value of isInProgressShown limits the effect to
        // the visible page's selection.
        if (isProgress) inProgressFragment.clearHook();
        else completedFragment.clearHook();
    }
    // 删除对应的列表
    public void deleteHook(boolean isProgress) {
        if (isProgress) inProgressFragment.deleteHook();
        else completedFragment.deleteHook();
    }

    public boolean isInProgressShown() {
        return inProgressShown;
    }

    public void setInProgressShown(boolean inProgressShown_) {
        inProgressShown = inProgressShown_;
    }
}
