/*
 * Shows a non-cancelable dialog from finish_dialogfragment with two choices: a new game, which
 * asks the host SudokuActivity to open its popup window, and restart, which calls reCreateTable on
 * the DialogCallback. The callback is either given through setCallback or taken in initView as the
 * host's gl_matrix view, and either button closes the dialog.
 */
package com.soltevik.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.soltevik.R;
import com.soltevik.activity.SudokuActivity;
import com.soltevik.impl.DialogCallback;

public class FinishDialogFragment extends DialogFragment implements View.OnClickListener{
    private Context mContext;
    private View view;
    private TextView tv_new_game, tv_restart;
    DialogCallback callback;

    /**
     * context must be a SudokuActivity. Without setCallback, initView uses the host's
     * ControllerView.
     */
    public FinishDialogFragment(Context context) {
        mContext = context;
    }

    /**
     * Used when the system re-creates the dialog; initView then takes the context and the callback
     * (its ControllerView) from the host SudokuActivity.
     */
    public FinishDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a second onCreateView reuses it.
        if (view==null){
            view = inflater.inflate(R.layout.finish_dialogfragment,container);
        }
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps can't close the dialog, so one of the two buttons must be
        // used.
        setCancelable(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // Fills in what the constructors left empty, from the host activity; gl_matrix must be a
        // view that implements DialogCallback.
        if (mContext == null) mContext = requireActivity();
        if (callback == null) callback = requireActivity().findViewById(R.id.gl_matrix);
        tv_new_game = view.findViewById(R.id.tv_new_game);
        tv_new_game.setOnClickListener(this);
        tv_restart = view.findViewById(R.id.tv_restart);
        tv_restart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tv_new_game){
            ((SudokuActivity)mContext).popupWindow(false);
        }
        if (v.getId()==R.id.tv_restart){
            callback.reCreateTable();
        }
        // Both buttons, and any other click, close the dialog.
        dismiss();
    }


    public void setCallback(DialogCallback callback){
        this.callback= callback;
    }
}
