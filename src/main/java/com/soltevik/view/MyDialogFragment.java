/*
 * Dialog that lets the player choose a sudoku difficulty or restart. initView wires four rows to
 * onClick, which stores a number through SpUtils for the three difficulty rows, asks the callback
 * to rebuild the table and closes the dialog. The inflated view is cached in a field and reused if
 * onCreateView runs again. When no context or callback was given before showing, initView takes
 * them from the host activity and its view with id gl_matrix.
 */
package com.soltevik.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.soltevik.R;
import com.soltevik.impl.DialogCallback;
import com.soltevik.tools.SpUtils;

public class MyDialogFragment extends DialogFragment implements View.OnClickListener {

    Context mContext;
    DialogCallback callback;
    private LinearLayout ll_sudoku_difficulty_easy, ll_sudoku_difficulty_medium, ll_sudoku_difficulty_hard;
    private LinearLayout ll_sudoku_restart;
    private View view;

    /**
     * Keeps the given context; the callback still comes from setCallback or from the host lookup
     * in initView.
     */
    public MyDialogFragment(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Used when the system re-creates the dialog; initView then takes the context and the callback
     * (its ControllerView) from the host SudokuActivity.
     */
    public MyDialogFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // Only the first call inflates, so a reused view keeps the listeners set on it
            // earlier.
            view = inflater.inflate(R.layout.new_dialogfragment, container);
        }

        // A fully transparent window background, so only the layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // requireActivity throws when the fragment is not attached; this runs from onViewCreated,
        // when it is.
        if (mContext == null) mContext = requireActivity();
        // The found view is assigned to a DialogCallback field, so the view with this id must
        // implement DialogCallback or the assignment throws ClassCastException.
        if (callback == null) callback = requireActivity().findViewById(R.id.gl_matrix);

        ll_sudoku_difficulty_easy = view.findViewById(R.id.ll_sudoku_difficulty_easy);
        ll_sudoku_difficulty_easy.setOnClickListener(this);

        ll_sudoku_difficulty_medium = view.findViewById(R.id.ll_sudoku_difficulty_medium);
        ll_sudoku_difficulty_medium.setOnClickListener(this);

        ll_sudoku_difficulty_hard = view.findViewById(R.id.ll_sudoku_difficulty_hard);
        ll_sudoku_difficulty_hard.setOnClickListener(this);

        ll_sudoku_restart = view.findViewById(R.id.ll_sudoku_restart);
        ll_sudoku_restart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_sudoku_difficulty_easy){
            // The three checks are independent, so a click on the restart row stores nothing and
            // keeps the difficulty already saved.
            SpUtils.setDifficulty(mContext,38);
        }
        if (v.getId() == R.id.ll_sudoku_difficulty_medium){
            SpUtils.setDifficulty(mContext,32);
        }
        if (v.getId() == R.id.ll_sudoku_difficulty_hard){
            SpUtils.setDifficulty(mContext,28);
        }

         // This runs for every click, so the table is rebuilt after restart too. Without
         // setCallback, initView has set the host's ControllerView.
         callback.reCreateTable();

        dismiss();
    }



    /**
     * Set before the dialog shows to skip the host lookup in initView; set later, it is still used
     * by the next click.
     */
    public void setCallback(DialogCallback callback){
        this.callback = callback;
    }


}
