/*
 * Fills the medium-level statistics screen with the start count, win count and best time stored
 * through SpUtils. Only after onCreateView inflates the layout does onViewCreated call initView,
 * which locates the three TextViews on getView() and writes their values. A static field keeps a
 * single instance for getInstance.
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

public class MediumFragment extends Fragment {


    TextView medium_start , medium_won , medium_record;
    private static MediumFragment fragment;

    public static MediumFragment getInstance(){
        if (fragment == null){
            fragment = new MediumFragment();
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
        return  inflater.inflate(R.layout.medium_fragment , container , false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }
    private void initView(){
        medium_start =getView().findViewById(R.id.medium_start);
        medium_won = getView().findViewById(R.id.medium_won);
        medium_record = getView().findViewById(R.id.medium_record);

        // Counts are int, so they are concatenated with "" before setText; a bare int would be
        // taken as a resource id.
        medium_start.setText(SpUtils.getMediumStart(getActivity())+"");
        medium_won.setText(SpUtils.getMediumFinish(getActivity())+"");
        long time = SpUtils.getMediumRecord(getActivity());
        // convertTime formats milliseconds as hours, minutes and seconds, or shows the no-record
        // text while the stored default is unchanged.
        medium_record.setText(DateUtils.convertTime(time));
    }
}
