/*
 * Loads the downloadable puzzle list through Request and shows it in a two-column staggered grid.
 * initView binds a DiscoverAdapter to the fragment's own beans list, then requests data and turns
 * on the refresh spinner; pull-to-refresh requests again. Request reports back through onResult or
 * onUpgrade, and both go through parseNode. parseNode turns each node into a DownloadBean, swaps
 * the contents of beans and posts the adapter refresh and spinner stop to the UI thread.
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renleria.R;
import com.renleria.adapter.DiscoverAdapter;
import com.renleria.utils.DownloadBean;
import com.lib.request.NodeBean;
import com.lib.request.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragment extends Fragment implements Request.Callback {
    SwipeRefreshLayout swipe_refresh_layout;
    RecyclerView recycler_view;
    View rootView;
    DiscoverAdapter adapter;
    /**
     * The adapter holds this same list, so updates replace its contents rather than the field, and
     * the lock guards that swap.
     */
    final ArrayList<DownloadBean> beans = new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.discover_layout, null);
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
        adapter = new DiscoverAdapter(this.getActivity(), beans);
        // 2. 样式：两列，纵向
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(staggeredGridLayoutManager);
        // 3. 绑定适配器和recycler视图样式
        recycler_view.setAdapter(adapter);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting with zero delay runs the request on a later pass of the UI message queue
                // rather than inside the refresh callback.
                recycler_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        request();
                    }
                }, 0);
            }
        });
        // The spinner is switched on here for the first load, since only a user pull turns it on
        // by itself; parseNode switches it off.
        request();
        swipe_refresh_layout.setRefreshing(true);
    }
    private void request() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The system property "jigsaw.server" points the list at another server (tests: the stub).
            String url = System.getProperty("jigsaw.server", " https://res.app-host.example/launcher").trim();
            Request.Companion.reqData(activity, url, "launcher-puzzle", "puzzle", "launcher-puzzle", this);
        }
    }
    private void parseNode(ArrayList<NodeBean> nodeBeans) throws IOException {
        ArrayList<DownloadBean> downList = new ArrayList<>();
        for (NodeBean nodeBean : nodeBeans) {
            DownloadBean downloadBean = new DownloadBean();
            // A fresh random id is made for each bean on every parse, so the same node gets a
            // different id after each refresh.
            downloadBean.setId(UUID.randomUUID().toString());
            downloadBean.setName(nodeBean.getName());
            downloadBean.setPreview(nodeBean.getPreview());
            try {
                // resources is a JSON object whose tag and data fields become the bean's tag and
                // image; optString does not throw when a field is absent.
                JSONObject jsonObject = new JSONObject(nodeBean.resources);
                String tag = jsonObject.optString("tag");
                String img = jsonObject.optString("data");
                downloadBean.setImg(img);
                downloadBean.setTag(tag);
                Log.e("卧槽", "downloadBean name=" + nodeBean.name);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            downList.add(downloadBean);
        }
        // The parsed list is built outside the lock, so beans is held only for the quick
        // clear-and-add.
        synchronized (beans) {
            beans.clear();
            beans.addAll(downList);
        }
        // The notify and the spinner run on the UI thread. A fragment detached by the time results
        // arrive has no screen to refresh.
        FragmentActivity activity = getActivity();
        if (activity != null) activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("7777", "刷新Adapter");
                adapter.notifyDataSetChanged();
                swipe_refresh_layout.setRefreshing(false);
            }
        });
    }
    @Override
    public void onResult(ArrayList<NodeBean> nodeBeans) {
        try {
            Log.d("7777", "onResult");
            parseNode(nodeBeans);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onUpgrade(ArrayList<NodeBean> nodeBeans) {
        try {
            Log.d("7777", "onUpgrade");
            parseNode(nodeBeans);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
