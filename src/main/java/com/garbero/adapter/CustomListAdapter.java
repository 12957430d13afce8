/*
 * Shows each saved custom text as a row, with its best and average time once it has been played,
 * and wires each row to play or edit it. Playing loads the text's characters into CustomUtil and
 * starts PlayActivity with a board type sized to the text. Editing hands the text and its index to
 * EditActivity. Deleting updates this list, the view and the saved JSON together.
 */
package com.garbero.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garbero.R;
import com.garbero.activity.EditActivity;
import com.garbero.activity.PlayActivity;
import com.garbero.entity.CustomBean;
import com.garbero.util.CustomUtil;
import com.garbero.util.FileUtils;
import com.garbero.view.MyListItem;

import java.util.List;
import java.util.Locale;

/**
 * Rows of the custom list. A tap on the text plays it, "edit" opens EditActivity for the result
 * that CustomActivity handles, and a long press (MyListItem) deletes it.
 */
public class CustomListAdapter extends RecyclerView.Adapter<CustomListAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Held, not copied; deleteOne removes from it and saves it through FileUtils.
     */
    private final List<CustomBean> list;

    public CustomListAdapter(Context context, List<CustomBean> list) {
        mContext = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.shult_custom_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CustomBean bean = list.get(position);
        ((MyListItem) holder.itemView).setAdapter(this);
        ((MyListItem) holder.itemView).setPosition(position);
        String text = bean.getContent();
        // -1 means the text has no recorded games, so only the text is shown. Times are in ms: a
        // best of 12345 shows as 12.35 before the unit.
        if (bean.getTopScore() != -1) {
            String unit = mContext.getString(R.string.unit);
            text += String.format(Locale.ENGLISH, "\n%s%.2f%s | %s%.2f%s",
                    mContext.getString(R.string.topScore), bean.getTopScore() / 1000f, unit,
                    mContext.getString(R.string.avgScore), bean.getAvgScore() / 1000, unit);
        }
        holder.tv_content.setText(text);
        holder.tv_content.setOnClickListener(view -> {
            // The position is read when tapped, not when bound, so the row's current entry is
            // played.
            String content = list.get(holder.getAdapterPosition()).getContent();
            // createChars appends, so the previous text's characters must be cleared first or they
            // would stay in the tap order.
            CustomUtil.clearData();
            CustomUtil.createChars(content);
            Intent intent = new Intent(mContext, PlayActivity.class);
            intent.putExtra("type", typeOf(content.length()));
            intent.putExtra("beanIndex", holder.getAdapterPosition());
            intent.putExtra("length", content.length());
            mContext.startActivity(intent);
        });
        holder.tv_edit.setOnClickListener(view -> {
            // mContext must be an Activity, since the result request (code 2) is started through
            // it.
            Intent intent = new Intent(mContext, EditActivity.class);
            intent.putExtra("content", list.get(holder.getAdapterPosition()).getContent());
            intent.putExtra("target", holder.getAdapterPosition());
            ((Activity) mContext).startActivityForResult(intent, 2);
        });
    }

    /** The smallest board of 4, 5 or 8 columns whose square holds the text. */
    private static int typeOf(int length) {
        // 16 is 4x4 and 25 is 5x5; a 17-character text gives 5, and anything past 25 gets 8.
        if (length <= 16) return 4;
        if (length <= 25) return 5;
        return 8;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void deleteOne(int position) {
        list.remove(position);
        // notifyDataSetChanged rebinds every row, so rows after the removed one get their new
        // positions.
        notifyDataSetChanged();
        // Writes the shortened list and makes the wrapper's list match it.
        FileUtils.toJson(mContext, list);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;
        TextView tv_edit;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_custom_content);
            tv_edit = itemView.findViewById(R.id.tv_custom_edit);
        }
    }
}
