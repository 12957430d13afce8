/*
 * Displays easy-level statistics read from SharedPreferences through SpUtils: games started, games
 * won and the best time. onCreateView inflates the layout, and onViewCreated then calls initView,
 * which finds three TextViews under getView() and fills them. getInstance hands out one shared
 * instance kept in a static field.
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

public class EasyFragment extends Fragment {
    TextView easy_start , easy_won ,easy_record;
    private static EasyFragment fragment;

    public static EasyFragment getInstance(){
        if (fragment == null){
            fragment = new EasyFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after onCreateView has returned its view, since getView() is null before that;
     * onViewCreated is the only caller.
     */
    private void initView(){
        easy_start = getView().findViewById(R.id.easy_start);
        easy_won = getView().findViewById(R.id.easy_won);
        easy_record = getView().findViewById(R.id.easy_record);

        // Appending "" makes a String; an int passed to setText would be read as a string resource
        // id.
        easy_start.setText(SpUtils.getEasyStart(getActivity())+"");
        easy_won.setText(SpUtils.getEasyFinish(getActivity())+"");
        long time = SpUtils.getEasyRecord(getActivity());
        easy_record.setText(DateUtils.convertTime(time));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.easy_fragment , container , false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }
}
