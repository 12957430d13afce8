/*
 * Hosts the grid of unfinished puzzles: a SaveBeanAdapter in in-progress mode over the collector's
 * unfinished list, laid out in two vertical staggered columns. Pull-to-refresh rebinds the grid
 * after half a second. Its public methods forward refresh, delete mode, selection clearing and
 * deletion to the adapter, and changeStatus also records delete mode and turns the pull gesture
 * off while deleting.
 */
package com.renleria.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renleria.R;
import com.renleria.adapter.SaveBeanAdapter;
import com.renleria.utils.SaveBeansCollector;

public class InProgressFragment extends Fragment {
    SaveBeanAdapter adapter;
    SwipeRefreshLayout swipe_refresh_layout;
    RecyclerView recycler_view;
    View rootView;
    /**
     * Mirrors the adapter's delete mode; only changeStatus writes it.
     */
    boolean isDeleteStatus = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("InProgressFragment", "onCreate()调用");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.inprogress_fragment, null);
        return rootView;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }
    private void initView() {
        swipe_refresh_layout = rootView.findViewById(R.id.swipe_refresh_layout);
        recycler_view = rootView.findViewById(R.id.recycler_view);
        // 1. 适配器
        adapter = new SaveBeanAdapter(this.getActivity(), SaveBeansCollector.getUnFinishBeans());
        // Type 0 makes a tap open the in-progress dialog, which offers to continue in
        // JigsawActivity or start over through ReadyActivity.
        adapter.setAdapterType(0);
        Log.i("测试", "initView: ");
        adapter.setRecyclerView(recycler_view);

        // 2. 样式：两列，纵向
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(staggeredGridLayoutManager);
        // 3. 绑定适配器和recycler视图样式
        recycler_view.setAdapter(adapter);
        // 4. 下拉刷新功能
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing is reloaded here; the delay keeps the spinner visible before the adapter
                // rebinds its existing list.
                recycler_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 1. 刷新适配器
                        adapter.notifyDataSetChanged();
                        // 2. 关闭下拉刷新
                        swipe_refresh_layout.setRefreshing(false);
                    }
                }, 500);
            }
        });
    }
    /**
     * Needs initView to have run, because both adapter and swipe_refresh_layout are set there.
     */
    public void changeStatus(boolean isDelete) {
        isDeleteStatus = isDelete;
        adapter.updateStatus(isDelete);
        swipe_refresh_layout.setEnabled(!isDeleteStatus); // 删除状态下禁止下拉刷新
    }
    public void flash() {
        Log.d("你妈妈", "InProgressFragment flash()调用");
        adapter.notifyDataSetChanged();
    }

    /**
     * These act on the adapter's selection; deleteHook removes the ticked entries from the
     * collector list that the adapter shares.
     */
    public void clearHook() {adapter.clearHook();}
    public void deleteHook() {adapter.deleteHook();}

}
