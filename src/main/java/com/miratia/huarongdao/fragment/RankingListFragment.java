package com.miratia.huarongdao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miratia.huarongdao.R;

/**
 * One ranking list: its title and a ListView over the adapter it is given.
 */
public class RankingListFragment extends Fragment {

    private ListAdapter adapter;
    private String title;

    /**
     * For the FragmentManager when it rebuilds the fragment; that shows an empty list.
     */
    public RankingListFragment() {
    }

    public RankingListFragment(ListAdapter adapter, String title) {
        this.adapter = adapter;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking_list, container, false);
        TextView tv_title = view.findViewById(R.id.ranking_list_title);
        ListView lv_ranking = view.findViewById(R.id.ranking_list_view);
        tv_title.setText(title);
        lv_ranking.setAdapter(adapter);
        return view;
    }
}
