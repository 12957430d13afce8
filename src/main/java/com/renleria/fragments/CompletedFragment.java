/*
 * Hosts the grid of finished puzzles. It builds a SaveBeanAdapter in completed mode over the
 * collector's finished list, lays it out in two vertical staggered columns and lets
 * pull-to-refresh rebind it after a short delay. Its public methods forward list refresh, delete
 * mode, selection clearing and deletion to the adapter, so they only work once the view has been
 * created.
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

public class CompletedFragment extends Fragment {
    SaveBeanAdapter adapter;
    SwipeRefreshLayout swipe_refresh_layout;
    RecyclerView recycler_view;
    View rootView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept because initView, which runs from onViewCreated, looks up its child
        // views through it.
        rootView = inflater.inflate(R.layout.completed_fragment, null);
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
        adapter = new SaveBeanAdapter(this.getActivity(), SaveBeansCollector.getFinishBeans());
        // Type 1 makes a tap open the completed-puzzle dialog, whose answer starts ReadyActivity
        // with fromComplete set.
        adapter.setAdapterType(1);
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
                // The refresh loads nothing itself. After 500 ms it rebinds the adapter over the
                // same list object it was given, so it only shows changes made to that list
                // elsewhere, and then stops the spinner.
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
    public void flash() {
        Log.d("你妈妈", "CompletedFragment flash()调用");
        adapter.notifyDataSetChanged();
    }
    /**
     * Unlike InProgressFragment, this leaves pull-to-refresh enabled in delete mode.
     */
    public void changeStatus(boolean isDelete) {adapter.updateStatus(isDelete);}
    public void deleteHook() {adapter.deleteHook();}
    public void clearHook() {adapter.clearHook();}
}
