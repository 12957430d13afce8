/*
 * Shows hard-level statistics: starts, wins and best time, all read through SpUtils from
 * SharedPreferences. The layout is inflated in onCreateView; onViewCreated then calls initView,
 * which looks the TextViews up on getView() and sets their text. One instance is cached in a
 * static field and returned by getInstance.
 */
package com.soltevik.statics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.soltevik.R;
import com.soltevik.tools.DateUtils;
import com.soltevik.tools.SpUtils;

public class HardFragment extends Fragment {
    TextView hard_start ,hard_won ,hard_record;
    private static HardFragment fragment;

    public static HardFragment getInstance(){
        if (fragment == null){
            fragment = new HardFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hard_fragment , container , false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();

    }
    /**
     * Relies on getView() being set, which holds from onViewCreated onward; called earlier it
     * would throw a NullPointerException.
     */
    private void initView(){
        hard_start = getView().findViewById(R.id.hard_start);
        hard_won = getView().findViewById(R.id.hard_won);
        hard_record = getView().findViewById(R.id.hard_record);

        hard_start.setText(SpUtils.getHardStart(getActivity())+"");
        hard_won.setText(SpUtils.getHardFinish(getActivity())+"");
        long time =SpUtils.getHardRecord(getActivity());
        // An unset record comes back as DateUtils.DAY_IN_MILLIS, which convertTime turns into the
        // no-record message.
        hard_record.setText(DateUtils.convertTime(time));
    }
}
