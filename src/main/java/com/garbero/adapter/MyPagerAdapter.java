/*
 * Supplies the fixed pages of the rules pager; each page is a static layout, so nothing is bound
 * to it.
 */
package com.garbero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garbero.R;

/**
 * The four pages of the rules screen, one for each dot of MyPointsView.
 */
public class MyPagerAdapter extends RecyclerView.Adapter<MyPagerAdapter.PageViewHolder> {
    private static final int[] PAGES = {R.layout.shult_details_page1, R.layout.shult_details_page2,
            R.layout.shult_details_page3, R.layout.shult_details_page4};
    private final Context mContext;

    public MyPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so each page gets its own type and
        // onCreateViewHolder can inflate it straight from viewType.
        return PAGES[position];
    }

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PageViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    /**
     * Empty: the pages have no data to fill in.
     */
    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The count comes from PAGES, so adding a layout there adds a page.
        return PAGES.length;
    }

    static class PageViewHolder extends RecyclerView.ViewHolder {
        PageViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
