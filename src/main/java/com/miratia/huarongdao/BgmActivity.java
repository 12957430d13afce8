/*
 * Full-screen page that turns background music on or off with two radio buttons. onCreate hides
 * the action bar and sets the layout, then bindView finds the views, attaches the change listener
 * and checks the button matching the current music state. Choices take effect as soon as a button
 * is checked, through BgmUtil; the submit button only closes the page.
 */
package com.miratia.huarongdao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.miratia.huarongdao.utils.BgmUtil;

public class BgmActivity extends AppCompatActivity {

    private RadioGroup rg_bgm;
    private RadioButton rbut_openBgm,rbut_closeBgm;
    private Button but_submit;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bgm);
        bindView();
    }

    private void bindView(){
        rg_bgm      = findViewById(R.id.rg_bgm);
        rbut_openBgm    = findViewById(R.id.rbut_openBgm);
        rbut_closeBgm   = findViewById(R.id.rbut_closeBgm);
        but_submit      = findViewById(R.id.but_submit);

        setOnCheckedChangeListener(rg_bgm);
        // Runs after the listener is attached, so opening the page shows a toast and repeats the
        // open or close call for the state already in effect.
        setDefaultChecked(rg_bgm);

        but_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is saved here; the radio listener has already applied the choice.
                finish();
            }
        });
    }

    public void setOnCheckedChangeListener(RadioGroup group){
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only these two ids are handled; any other id, such as -1 when the group is
                // cleared, does nothing.
                if (checkedId == R.id.rbut_openBgm){
                    Toast.makeText(BgmActivity.this,"打开背景音乐",Toast.LENGTH_SHORT).show();
                    BgmUtil.openBgm(BgmActivity.this);
                }else if(checkedId == R.id.rbut_closeBgm){
                    Toast.makeText(BgmActivity.this,"关闭背景音乐",Toast.LENGTH_SHORT).show();
                    BgmUtil.closeBgm(BgmActivity.this);
                }
            }
        });
    }

    /**
     * Reads the button fields that bindView sets, so it must run after they are found.
     */
    public void setDefaultChecked(RadioGroup group){
        // Music counts as on when it is playing or when the stored status is paused.
        if (BgmUtil.BgmPlaying() || BgmUtil.getBgmStatus() == BgmUtil.STATUS_BGM_PAUSE){
            rbut_openBgm.setChecked(true);
        }else{
            rbut_closeBgm.setChecked(true);
        }
    }

    /**
     * Lets callers open this page with only a Context.
     */
    public static void startActivity(Context context){
        context.startActivity(new Intent(context,BgmActivity.class));
    }
}
