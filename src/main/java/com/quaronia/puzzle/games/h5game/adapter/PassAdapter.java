/*
 * Supplies 76 numbered level cells for the one-stroke grid. Each bind reads the
 * semicolon-separated "passLevel" string that OneStrokeDraw stores in shared preferences and adds
 * its numbers to passInt. A cell is marked cleared when its 1-based number is in that set, and
 * tapping it opens OneStrokeDraw for that position.
 */
package com.quaronia.puzzle.games.h5game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.puzzle.games.R;
import com.quaronia.puzzle.games.h5game.game.OneStrokeDraw;

import java.util.HashSet;

public class PassAdapter extends RecyclerView.Adapter {

    /**
     * Cleared level numbers gathered across binds. Because it is a set, numbers parsed again on
     * later binds add nothing new.
     */
    private HashSet<Integer> passInt = new HashSet<>();
    private final Context context;
    private int curDetailPosition;

    public PassAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_difficulty_detail, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The default is null when nothing has been cleared yet, so the isEmpty check below skips
        // parsing.
        String passLevel = context.getSharedPreferences(OneStrokeDraw.ONE_STROKE_PREF_NAME, Context.MODE_PRIVATE).getString("passLevel", null);
        Log.i("Ceshi", "onBindViewHolder: passLevel==" + passLevel);
        if (!TextUtils.isEmpty(passLevel)) {
            // For example, "3;7;3" splits into 3, 7 and 3, and the set keeps {3, 7}.
            // Integer.parseInt throws on any piece that is not a number.
            String[] strings = passLevel.split(";");
            for (String x : strings) {
                passInt.add(Integer.parseInt(x));
            }
        }
        Log.i("ceshi", "onBindViewHolder: passInt=" + passInt);
        TextView tvPass = holder.itemView.findViewById(R.id.itemDifficultyDetail);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(tvPass, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Labels are 1-based: position 0 shows "1", and that label is what is looked up in
        // passInt.
        tvPass.setText((position + 1) + "");

        // While no level is cleared, no background is set here and the cell keeps its layout
        // default.
        if (passInt != null && passInt.size() > 0) {
            if (passInt.contains(position + 1)) {
                tvPass.setBackgroundResource(R.drawable.shape_gray_selected);
            } else {
                tvPass.setBackgroundResource(R.drawable.shape_gray_unselected);
            }
        }

        tvPass.setOnClickListener(v -> {
            // Passes the 0-based position, not the label. Position 0 therefore reaches
            // OneStrokeDraw as which_pass 0, which is not -1, so the page loads with level=0.
            OneStrokeDraw.startActivity(context, position);
        });
    }

    @Override
    public int getItemCount() {
        return 76;
    }
}
