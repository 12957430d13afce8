/*
 * Runs one jigsaw session. onCreate reads the intent flags to pick the source bitmap, either
 * restoring an unfinished save or cutting and shuffling a fresh set of pieces into the
 * MoveViewContainer. Every onStop writes the container's state back to SaveBeansCollector and asks
 * HomeActivity to refresh its lists. The chosen bitmap and name are also stored in the collector,
 * so a restart from the success screen can reuse them. toSuccess passes the origin flags, index
 * and grid size on to SuccessActivity.
 */
package com.renleria.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renleria.R;
import com.renleria.utils.ActivityCollector;
import com.renleria.utils.AnimationTools;
import com.renleria.utils.DownloadBean;
import com.renleria.utils.ImgPiece;
import com.renleria.utils.MusicUtils;
import com.renleria.utils.SaveBean;
import com.renleria.utils.SaveBeansCollector;
import com.renleria.utils.SpUtils;
import com.renleria.view.MoveViewContainer;

import java.util.Collections;
import java.util.List;

public class JigsawActivity extends AppCompatActivity {
    MoveViewContainer container;
    ImageView iv_view_original_img, check, hint;
    ConstraintLayout cl_view_original_img, ll_actionbar;
    //记录check是否激活了
    boolean checkSource = false;
    Bitmap source;        //记录通过bitmap来回传
    String sourceName;
    /**
     * scaleType is the grid size given to split; sourceIndex indexes whichever collector list the
     * entry path reads.
     */
    int scaleType, sourceIndex;
    /**
     * Shuffled piece list built by updateContainer; it stays null on the continue path, which
     * restores pieces from the save instead.
     */
    List<ImgPiece> result;
    /*在拼图的时候会根据来源，来决定是否需要重新设置图片*/
    boolean fromComplete, fromInProgress;
    //从旧页面开始是点击了“继续”还是“重新开始”
    boolean startNewFromInProgress = false;
    /**
     * Unlike startNewFromInProgress, this flag only picks the source bitmap and plays no part in
     * how onStop saves.
     */
    boolean startNewFromSucceed = false;
    //仅第一次开启拼图页面，才去播放背景音乐。在用户切换后台、锁屏刷新再回来拼图后，背景音乐播放
    boolean firstStart = true;
    //引导用指引
    ConstraintLayout instructor_cl;
    ImageView finger_iv;
    Animation finger_anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jigsaw);
        initView();
        fromComplete = getIntent().getBooleanExtra("fromComplete", false);
        fromInProgress = getIntent().getBooleanExtra("fromInProgress", false);

        // If both flags were true, both blocks would run, and the second would replace the source
        // and rebuild the container.
        if (fromInProgress || fromComplete) {
            if (fromInProgress) {
                Log.e("测试", "入口3：从InProgress页面继续");
                // The default here is -1, not 0 as on the fresh-start path, so a missing extra
                // gives an index outside the list.
                sourceIndex = getIntent().getIntExtra("sourceIndex", -1);
                SaveBean sb = SaveBeansCollector.getUnFinishBeans().get(sourceIndex);
                source = sb.getSource();
                scaleType = sb.getScaleType();
                sourceName = sb.getName();
                container.setSourceName(sourceName);
                Log.d("9999", "容器scaleType=" + scaleType);
                container.setScaleType(scaleType);

                // Placed pieces come back from the save, then the remaining tray pieces, so
                // progress is kept rather than the bitmap being cut again.
                container.addMoveViewFromSB(sb);
                container.addRecyclerView(sb.getRvData());

            }
            if (fromComplete) {
                Log.e("测试", "入口4：从fromComplete页面新开始");
                // The grid size comes from the intent, not a saved bean, so a finished picture is
                // cut again at the size chosen on ReadyActivity.
                scaleType = getIntent().getIntExtra("scaleType", 0);
                sourceIndex = getIntent().getIntExtra("sourceIndex", -1);
                source = SaveBeansCollector.getFinishBeans().get(sourceIndex).getSource();
                sourceName = getIntent().getStringExtra("sourceName");

                updateContainer();
            }
        } else {
            //其他情况，把图片都截取成部分来拼
            scaleType = getIntent().getIntExtra("scaleType", 0);
            sourceIndex = getIntent().getIntExtra("sourceIndex", 0);
            //入口1，Succeed页面点击了“重新开始”
            //入口0，InProgress页面点击了“重新开始”
            startNewFromInProgress = getIntent().getBooleanExtra("startNewFromInProgress", false);
            startNewFromSucceed = getIntent().getBooleanExtra("startNewFromSucceed", false);
            if (startNewFromInProgress) {
                Log.e("测试", "入口0：InProgress 重新开始");
                source = SaveBeansCollector.getUnFinishBeans().get(sourceIndex).getSource();
            } else if (startNewFromSucceed) {
                Log.e("测试", "入口1：Succeed 页面重新开始");
                source = SaveBeansCollector.getBitmapJigsaw();
            } else {
                Log.e("测试", "入口2：Discover 新开始");
                source = SaveBeansCollector.getDownloadBeans().get(sourceIndex).getSource();
            }
            sourceName = getIntent().getStringExtra("sourceName");
            updateContainer();
        }
        // Runs on every entry path, so the success screen and ReadyActivity can restart from the
        // last puzzle played.
        SaveBeansCollector.setBitmapJigsaw(source);
        SaveBeansCollector.setBitmapJigsawName(sourceName);
        iv_view_original_img.setImageBitmap(source);

    }

    private void initView() {
        hint = findViewById(R.id.hint);
        ll_actionbar = findViewById(R.id.ll_actionbar);
        container = findViewById(R.id.container);
        instructor_cl = findViewById(R.id.instructor_cl);
        finger_iv = findViewById(R.id.finger_iv);
        cl_view_original_img = findViewById(R.id.cl_view_original_img);
        iv_view_original_img = findViewById(R.id.iv_view_original_img);
        check = findViewById(R.id.check);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the reference-image panel with a 150 fade; the hint button is hidden
                // while the original is on screen.
                checkSource = !checkSource;
                if (checkSource) {
                    AnimationTools.showAndHiddenAnimation(cl_view_original_img, AnimationTools.AnimationState.STATE_SHOW, 150);
                    check.setImageDrawable(AppCompatResources.getDrawable(JigsawActivity.this, R.drawable.eye_enable));
                    hint.setVisibility(View.INVISIBLE);
                } else {
                    AnimationTools.showAndHiddenAnimation(cl_view_original_img, AnimationTools.AnimationState.STATE_HIDDEN, 150);
                    check.setImageDrawable(AppCompatResources.getDrawable(JigsawActivity.this, R.drawable.eye_disable));
                    hint.setVisibility(View.VISIBLE);
                }
            }
        });

        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("尼玛", "点击了提示");
                container.moveHint();
            }
        });

        // Music starts here on creation; onResume skips its first call through firstStart so it is
        // not started twice.
        if (SpUtils.getBGMSwitch(this)) {
            //背景音乐
            MusicUtils.startPlayBGM(this);
        }
        // The guide overlay only gets its tap-to-dismiss listener inside updateContainer.
        if (SpUtils.getFirstBoot(this)) {
            //引导用指引
            instructor_cl.setVisibility(View.VISIBLE);
            finger_anim = AnimationUtils.loadAnimation(this, R.anim.finger);
            Log.d("7777", "finger_anim=" + finger_anim);
            finger_iv.startAnimation(finger_anim);
        }
    }

    /**
     * Cuts source into pieces with scaleType as all three split arguments and shuffles them so the
     * tray order is random. When source is null the container is left untouched, but the overlay
     * listener is still attached.
     */
    private void updateContainer() {
        if (source != null) {
            container.setSource(source);
            result = SaveBeansCollector.split(source, scaleType, scaleType, scaleType);
            container.setScaleType(scaleType);
            container.setSourceName(sourceName);
            Collections.shuffle(result);
            // Clears existing children before the tray is added, so no pieces from an earlier
            // layout remain.
            container.removeAllViews();
            container.addRecyclerView(result);
        }
        instructor_cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instructor_cl.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only logs each action and then defers to super, so touch handling is unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.e("8888888888888888888", "Activity onTouchEvent()——>ACTION_DOWN");
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Log.e("8888888888888888888", "Activity onTouchEvent()——>ACTION_MOVE");
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.e("8888888888888888888", "Activity onTouchEvent()——>ACTION_UP");
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Log.e("8888888888888888888", "Activity dispatchTouchEvent()——>ACTION_DOWN");
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            Log.e("8888888888888888888", "Activity dispatchTouchEvent()——>ACTION_MOVE");
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            Log.e("8888888888888888888", "Activity dispatchTouchEvent()——>ACTION_UP");
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Back button handler; closing the screen still triggers onStop, which saves the board.
     */
    public void click(View view) {
        finish();
    }

    public int titleBarHeight() {
        // Reads the measured height, which is 0 until the action bar has been laid out.
        return ll_actionbar.getHeight();
    }

    @Override
    public void finish() {
        super.finish();
        Log.e("你妈妈", "JigsawActivity finish()调用后");
    }

    @Override
    protected void onStop() {
        // Runs on every stop, including going to the background, so the board is saved each time
        // the screen is left; music players are released first.
        super.onStop();
        Log.e("生日", "JigsawActivity onStop()调用后");

        MusicUtils.releaseAllPlayer(this);
        SaveBean sb = container.save();
        // Only the in-progress restart overwrites the entry at sourceIndex. Every other path,
        // including continuing an in-progress save, goes through addSaveBean.
        if (startNewFromInProgress) {
            //如果是新开始页面点击了“重新开始”，则用记录下来的index 值来更新unFinish集合对应项
            SaveBeansCollector.getUnFinishBeans().set(sourceIndex, sb);
        } else {
            //如果是首次递进inprogress集合，则直接add即可
            SaveBeansCollector.addSaveBean(sb);
        }
        Log.e("尼玛", "SaveBeansCollector.getUnFinishBeans().size=" + SaveBeansCollector.getUnFinishBeans().size());
        // The home screen is refreshed only if the collector still holds a reference to it.
        if (ActivityCollector.getHomeActivity() != null) {
            ((HomeActivity) ActivityCollector.getHomeActivity()).flashData();
        }
    }


    /**
     * Passes the origin flags, index and grid size so the success screen can offer a restart, then
     * finishes so back does not return to the solved board.
     */
    public void toSuccess() {
        Intent intent = new Intent(this, SuccessActivity.class);


        intent.putExtra("fromInProgress", fromInProgress);
        intent.putExtra("fromComplete", fromComplete);
        intent.putExtra("sourceIndex", sourceIndex);
        intent.putExtra("scaleType", scaleType);
        Log.e("测试", "toSuccess() sourceIndex= " + sourceIndex);
        Log.e("测试", "toSuccess() fromInProgress=" + fromInProgress);
        Log.e("测试", "toSuccess() fromComplete=" + fromComplete);
        Log.e("测试", "成功后跳转");
        startActivity(intent);
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music is restarted after returning, because onStop released the players. The first
        // resume is skipped since initView already started playback.
        if (!firstStart) {
            if (SpUtils.getBGMSwitch(this)) {
                //背景音乐
                MusicUtils.startPlayBGM(this);
            }
        }
        firstStart = false;
    }
}
