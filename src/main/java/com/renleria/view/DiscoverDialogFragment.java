package com.renleria.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.renleria.R;
import com.renleria.impl.DiscoverDialogCallback;

/**
 * Confirmation dialog: "yes" runs the callback, and both buttons close it.
 */
public class DiscoverDialogFragment  extends DialogFragment implements View.OnClickListener {

    private TextView tv_cancel;
    private TextView tv_yes;
    DiscoverDialogCallback callback;
    private Context mContext;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Built from the host's Context (a re-created fragment has no other), with the fragment's
        // theme. NoLeakDialog drops every listener or message set on it.
        return new NoLeakDialog(requireContext(), getTheme());
    }

    /** The framework re-creates the shown dialog through this one after the activity is re-created. */
    public DiscoverDialogFragment() {
    }

    public DiscoverDialogFragment(Context mContext) {
        this.mContext = mContext;
        Log.e("DiscoverDialogFragment", "DiscoverDialogFragment()调用");
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discover_dialog_fragment, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        if(getView()==null){
            Log.d("7777","view == null");
        }
        // getView() is non-null here because this runs from onViewCreated; the check above only
        // logs.
        tv_yes = getView().findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(this);
        tv_cancel = getView().findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        // A transparent window background lets the layout's own shape show, with no default frame.
        getDialog().getWindow().setBackgroundDrawable(drawable);
        // Back press and outside touches do nothing, so the dialog closes only through its two
        // buttons.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Only "yes" calls the callback, so setCallback must run before the dialog is shown. A
        // dialog re-created by the framework has none and only closes. "Cancel" just falls
        // through to dismiss().
        if (v.getId() == R.id.tv_yes && callback != null) {
            callback.onDiscoverDialogCallback();
        }
        if (v.getId() == R.id.tv_cancel) {

        }
        dismiss();

    }

    public void setCallback(DiscoverDialogCallback callback) {
        this.callback = callback;
    }

    /** Dialog that ignores listeners and messages, so it holds no references back to its owner. */
    static class NoLeakDialog extends Dialog {

        public NoLeakDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        }

        @Override
        public void setOnShowListener(@Nullable DialogInterface.OnShowListener listener) {
        }

        @Override
        public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        }

        @Override
        public void setCancelMessage(@Nullable Message msg) {
        }

        @Override
        public void setDismissMessage(@Nullable Message msg) {
        }
    }
}
