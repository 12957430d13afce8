/*
 * Previews the chosen picture before a puzzle starts. initView reads the intent flags, loads the
 * bitmap and name from the collector list that matches them, and shows the image in ImgDivideView.
 * The SelectView is wired to that view so a grid choice updates the preview. The start button
 * forwards the chosen grid type and every flag to JigsawActivity, then closes this screen.
 */
package com.renleria.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renleria.R;
import com.renleria.utils.DownloadBean;
import com.renleria.utils.SaveBean;
import com.renleria.utils.SaveBeansCollector;
import com.renleria.view.ImgDivideView;
import com.renleria.view.SelectView;

public class ReadyActivity extends AppCompatActivity {
    ImgDivideView idv_picture;
    TextView tv_start;
    SelectView sv_selectView;
    Bitmap source;
    boolean fromComplete;
    boolean fromInProgress;
    //从旧页面开始是点击了“继续”还是“重新开始”
    boolean startNewFromInProgress;
    int sourceIndex;
    String sourceName;
    /**
     * Guard that lets only the first matching branch load. That makes the check order the
     * priority: in-progress restart, success restart, continue, finished, download.
     */
    boolean hasInit = false;
    boolean startNewFromSucceed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready);
        initView();
    }

    private void initView() {
        idv_picture = findViewById(R.id.idv_picture);
        fromComplete = getIntent().getBooleanExtra("fromComplete", false);
        fromInProgress = getIntent().getBooleanExtra("fromInProgress", false);
        startNewFromInProgress = getIntent().getBooleanExtra("startNewFromInProgress", false);
        // Defaults to 0 when absent, so a missing extra on the download path shows the first
        // download.
        sourceIndex = getIntent().getIntExtra("sourceIndex", 0);
        sourceName = getIntent().getStringExtra("sourceName");
        startNewFromSucceed = getIntent().getBooleanExtra("startNewFromSucceed", false);
        if (startNewFromInProgress) {
            if (!hasInit) {
                source = SaveBeansCollector.getUnFinishBeans().get(sourceIndex).getSource();
                sourceName = SaveBeansCollector.getUnFinishBeans().get(sourceIndex).getName();
                hasInit = true;
            }

        }
        if (startNewFromSucceed) {
            if (!hasInit) {
                // Ignores sourceIndex and uses the bitmap and name JigsawActivity last stored.
                source = SaveBeansCollector.getBitmapJigsaw();
                sourceName = SaveBeansCollector.getBitmapJigsawName();
                hasInit = true;
                Log.e("测试", "ReadyActivity 入口：成功页跳转 每次重新开始都是最后新完成的一幅图");
            }

        }
        if (fromInProgress) {
            if (!hasInit) {
                sourceIndex = getIntent().getIntExtra("sourceIndex", 0);
                source = SaveBeansCollector.getUnFinishBeans().get(sourceIndex).getSource();
                sourceName = SaveBeansCollector.getUnFinishBeans().get(sourceIndex).getName();
                hasInit = true;
            }

        }
        if (fromComplete) {
            if (!hasInit) {
                sourceIndex = getIntent().getIntExtra("sourceIndex", 0);
                source = SaveBeansCollector.getFinishBeans().get(sourceIndex).getSource();
                sourceName = SaveBeansCollector.getFinishBeans().get(sourceIndex).getName();
                hasInit = true;
            }

        }
        // Reached for the two restart flags as well, but hasInit is already set on those paths, so
        // the download list is only read for a plain new start.
        if (!fromInProgress && !fromComplete) {
            if (!hasInit) {
                source = SaveBeansCollector.getDownloadBeans().get(sourceIndex).getSource();
                sourceName = SaveBeansCollector.getDownloadBeans().get(sourceIndex).getName();
                hasInit = true;
            }

        }
        Log.d("7777", "ReadyActivity sourceIndex=" + sourceIndex);
        if (source == null) {
            Log.d("7777", "source==null");
        } else {
            Log.d("7777", "source!=null");
        }
        // setBg receives null if the chosen entry had no bitmap; the null case is only logged.
        idv_picture.setBg(source);
        //点击开始，进入拼图页面
        tv_start = findViewById(R.id.tv_start);
        // The listener reads sv_selectView at click time, so assigning that field further down
        // still works.
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReadyActivity.this, JigsawActivity.class);
                // The selected grid type becomes JigsawActivity's scaleType and so its piece grid
                // size.
                intent.putExtra("scaleType", sv_selectView.getCurrent_type());
                intent.putExtra("sourceIndex", sourceIndex);
                intent.putExtra("sourceName", sourceName);
                intent.putExtra("startNewFromSucceed", startNewFromSucceed);
                intent.putExtra("startNewFromInProgress", startNewFromInProgress);
                intent.putExtra("fromInProgress", fromInProgress);
                intent.putExtra("fromComplete", fromComplete);
                startActivity(intent);
                finish();
            }
        });
        sv_selectView = findViewById(R.id.sv_selectView);
        // The preview is registered as the selector's listener so it can redraw for each grid
        // choice.
        sv_selectView.setListener(idv_picture);
    }

    /**
     * Back button handler that closes the preview without starting a puzzle.
     */
    public void click(View view) {
        finish();
    }
}
