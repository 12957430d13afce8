/*
 * Dialog fragment with two choices, continue and start new. Each button reports through
 * InProgressDialogCallback, and then the dialog closes. The buttons are wired in onViewCreated,
 * after the dialog and its window exist.
 */
package com.renleria.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.renleria.R;
import com.renleria.impl.InProgressDialogCallback;

public class InProgressDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView tv_continue;
    private TextView tv_startNew;
    InProgressDialogCallback callback;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inprogress_dialog_fragment, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();

    }

    /**
     * Runs from onViewCreated, when getView and getDialog are both available.
     */
    private void initView() {
        if(getView()==null){
            Log.d("7777","view == null");
        }
        tv_continue = getView().findViewById(R.id.tv_continue);
        tv_continue.setOnClickListener(this);
        tv_startNew = getView().findViewById(R.id.tv_startNew);
        tv_startNew.setOnClickListener(this);
        // A transparent window background keeps the dialog's default frame from showing behind the
        // inflated layout.
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        getDialog().getWindow().setBackgroundDrawable(drawable);
        // A back press closes the dialog without calling either callback method.
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        // The callback must be set before a click. Each button calls its own method, then both
        // dismiss. A dialog re-created by the framework has none and only closes.
        if (v.getId() == R.id.tv_continue && callback != null) {
            callback.onInProgressDialogCallbackContinue();
        }
        if (v.getId() == R.id.tv_startNew && callback != null) {
            callback.onInProgressDialogCallbackStartNew();
        }
        dismiss();

    }

    /**
     * Setting the callback again replaces the previous one; only one receives clicks.
     */
    public void setCallback(InProgressDialogCallback callback) {
        this.callback = callback;
    }
}
