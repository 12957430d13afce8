package com.soltevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.soltevik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages for the how-to-play pager. Each page is the same frame layout, and its ConstraintLayout
 * gets the layout at that position in pageLayouts.
 */
public class HowToPlayAdapter extends RecyclerView.Adapter<HowToPlayAdapter.HorizontalVpViewHolder> {

    private Context mContext;
    private List<Integer> pageLayouts;
    public HowToPlayAdapter(Context context) {
        mContext = context;
        // The order of the adds sets the page order. The number of entries is the page count.
        if (pageLayouts == null) {
            pageLayouts = new ArrayList<>();
            pageLayouts.add(R.layout.fragment_sudoku_details1);
            pageLayouts.add(R.layout.fragment_sudoku_details2);
        }
    }

    @NonNull
    @Override
    public HowToPlayAdapter.HorizontalVpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HorizontalVpViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.myviewpager2_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HowToPlayAdapter.HorizontalVpViewHolder holder, int position) {
        // The page layout is inflated with attachToRoot false and then attached by addView, so the
        // frame is its parent. A holder bound again drops its old page first.
        holder.cl.removeAllViews();
        holder.cl.addView(LayoutInflater.from(mContext)
                .inflate(pageLayouts.get(position), holder.cl, false));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero pages.
        return pageLayouts == null ? 0 : pageLayouts.size();
    }

    static class HorizontalVpViewHolder extends RecyclerView.ViewHolder{

        ConstraintLayout cl ;

        HorizontalVpViewHolder(@NonNull View itemView) {
            super(itemView);
            cl = itemView.findViewById(R.id.cl_bg);
        }
    }
}
