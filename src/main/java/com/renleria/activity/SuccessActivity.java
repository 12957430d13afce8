/*
 * Shows the finished jigsaw picture once a puzzle is complete. onCreate reads the scale type from
 * the intent and the bitmap from SaveBeansCollector, then initView puts that bitmap into the
 * ImgDivideView and builds a blurred backdrop, shaped to the screen's proportions, through Glide.
 * The home button closes the screen, and restart opens ReadyActivity with the startNewFromSucceed
 * flag. After layout, onWindowFocusChanged moves the back icon below the status bar. onStop tells
 * SaveBeansCollector to notify and asks HomeActivity to refresh. UpdateHandler turns message 1
 * into startAnim.
 */
package com.renleria.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.renleria.R;
import com.renleria.utils.ActivityCollector;
import com.renleria.utils.SaveBeansCollector;
import com.renleria.view.ImgDivideView;

import java.lang.ref.WeakReference;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * *********************************
 * <p>
 * 拼图完成弹出界面
 * <p>
 * *********************************
 */
public class SuccessActivity extends AppCompatActivity {
    boolean hasInit=false;
    TextView home_tv,restart_tv;
    ImgDivideView picture_idv;
    ImageView bg_iv,title_back_iv;
    UpdateHandler handler;
    AnimationSet setAnimation;
    /**
     * Display scale passed in by the caller under "scaleType"; it is 0 when the extra is absent.
     */
    int scaleType;
    int sourceIndex;
    private String sourceName;
    boolean fromComplete;
    private boolean startNewFromSucceed;
    private boolean startNewFromInProgress;
    boolean fromInProgress;
    /**
     * Completed picture taken from SaveBeansCollector; it may be null, and then both the picture
     * background and the blurred backdrop are skipped.
     */
    Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jigsaw_success);

        //设置沉浸式通知栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Content may draw into the display cutout and under a translucent status bar, so
            // onWindowFocusChanged pushes the back icon down by the status bar height.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Must run before initView, which reads scaleType and source.
        initType();
        initView();
        ActivityCollector.addActivity(this);
    }

    private void initType() {
        scaleType = getIntent().getIntExtra("scaleType",0);
        source= SaveBeansCollector.getBitmapJigsaw();
        Log.e("测试","Succeed source="+source);
    }

    private void initView() {
        title_back_iv=findViewById(R.id.title_back_iv);
        bg_iv=findViewById(R.id.bg_iv);
        handler = new UpdateHandler(this);
        home_tv=findViewById(R.id.home_tv);
        restart_tv=findViewById(R.id.restart_tv);
        picture_idv=findViewById(R.id.picture_iv);

        picture_idv.setShowScale(true);
        picture_idv.updateScale(scaleType);
        if(source!=null){
            picture_idv.setBg(source);
        }

        // Home only finishes, returning to whatever activity lies below in the stack.
        home_tv.setOnClickListener(view -> finish());
        restart_tv.setOnClickListener(view -> {
            Intent intent=new Intent(SuccessActivity.this,ReadyActivity.class);
            intent.putExtra("startNewFromSucceed",true);
            startActivity(intent);
            // Finishing here keeps the success screen out of the back stack once the new round
            // starts.
            finish();
        });
        int screenWidth  = ActivityCollector.getScreenWidth(SuccessActivity.this);
        int height=ActivityCollector.getHeight(SuccessActivity.this);
        if(source!=null){
            // scale to 500x500, then crop the center to the screen's aspect ratio for the blurred background
            float targetSize=500;
            int sourceWidth=source.getWidth();
            int sourceHeight=source.getHeight();
            Matrix matrix=new Matrix();
            // Width and height are scaled independently to 500, so the picture's aspect ratio is
            // not kept; a 1000x800 source becomes 500x500.
            matrix.postScale(targetSize/sourceWidth,targetSize/sourceHeight);
            Log.d("生日","sourceWidth="+sourceWidth+" sourceHeight="+sourceHeight);
            Bitmap scaledBitmap = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, true);
            Log.d("生日","scaledBitmap.getWidth()="+scaledBitmap.getWidth()+" scaledBitmap.getHeight()="+scaledBitmap.getHeight());
            // Example: a 1080x2400 screen gives 1080/2400*500 = 225, and xValue = (500-225)/2 =
            // 137. A screen wider than high keeps the whole width and crops the height instead, so
            // the crop stays within 500x500.
            int cropWidth = (int) ((float) Math.min(screenWidth, height) / height * targetSize);
            // In portrait this is width/width*500 = 500, so the whole height is kept and yValue
            // comes out 0.
            int cropHeight = (int) ((float) Math.min(screenWidth, height) / screenWidth * targetSize);
            Log.d("生日","cropWidth="+cropWidth);
            // Offsets centre the crop inside the scaled bitmap.
            int xValue = (scaledBitmap.getWidth() - cropWidth) / 2;
            int yValue = (scaledBitmap.getHeight() - cropHeight) / 2;
            Log.d("生日","xValue="+xValue);
            Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, xValue, yValue, cropWidth, cropHeight);
            Log.d("生日","croppedBitmap.getWidth()="+croppedBitmap.getWidth()+" croppedBitmap.getHeight()="+croppedBitmap.getHeight());

            // A single blur of radius 10, applied by Glide when it loads the cropped bitmap into
            // bg_iv.
            MultiTransformation multi = new MultiTransformation<>(
                    new BlurTransformation(10)
            );
            Glide.with(this)
                    .load(croppedBitmap)
                    .apply(RequestOptions.bitmapTransform(multi))
                    .into(bg_iv);
        }

    }

    /**
     * Finishes the activity; its View parameter fits a layout onClick binding.
     */
    public void click(View view){
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("生日","onWindowFocusChanged()方法调用");
        // Runs on every focus change, gain or loss, after layout, so the icon's measured width and
        // height are real here.
        int backWidth=title_back_iv.getWidth();
        int back_left = 0;
        int back_right = backWidth;
        int back_top = ActivityCollector.getStatusBarHeight(SuccessActivity.this);
        int back_bottom=back_top+title_back_iv.getHeight();
        Log.d("生日","back_left="+back_left+" back_right="+back_right);
        Log.d("生日","back_top="+back_top+" back_bottom="+back_bottom);

        ConstraintLayout.LayoutParams back_p=(ConstraintLayout.LayoutParams) title_back_iv.getLayoutParams();
        // Setting topMargin keeps the offset through later layout passes, while layout() places
        // the icon at once.
        back_p.topMargin=back_top;
        title_back_iv.layout(back_left,back_top,back_right,back_bottom);
    }

    /**
     * Stretches the bitmap to picture_idv's current size, then cuts it to a circle with a 10 px
     * border. picture_idv must already be laid out; with zero width the scale factors are zero.
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int viewWidth = picture_idv.getWidth();
        int viewHeight = picture_idv.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) viewWidth / bitmapWidth);
        float scaleHeight = ((float) viewHeight / bitmapHeight);
        matrix.postScale(scaleWidth, scaleHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);

        return getCircleBitmapByShader(bitmap,picture_idv.getWidth(), picture_idv.getHeight(), 10);
    }

    /**
     * Draws sourceBitmap, stretched to outWidth x outHeight through a clamped shader, inside a
     * circle on a new transparent ARGB_8888 bitmap. The radius is half the shorter side minus
     * border. For example, 400x300 with border 10 gives radius 150 and a circle of radius 140
     * centred at (200,150). Pixels outside the circle stay transparent.
     */
    public Bitmap getCircleBitmapByShader(Bitmap sourceBitmap, int outWidth, int outHeight, int border) {
        int BitmapWidth = sourceBitmap.getWidth();
        int BitmapHeight = sourceBitmap.getHeight();
        float widthScale = outWidth * 1F / BitmapWidth;
        float heightScale = outHeight * 1F / BitmapHeight;
        Bitmap targetBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        int radius = 0;
        if (outHeight > outWidth) {
            radius = outWidth / 2;
        } else {
            radius = outHeight / 2;
        }
        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale(widthScale, heightScale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(outWidth / 2F, outHeight / 2F, radius - border, paint);
        if (border > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(Color.BLACK);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(border);
            // The black stroke is centred on the same circle, so half of its width falls outside
            // the image edge.
            canvas.drawCircle(outWidth / 2F, outHeight / 2F, radius - border, borderPaint);
        }
        return targetBitmap;
    }

    /**
     * Plays setAnimation on the picture; UpdateHandler calls it for message 1.
     */
    public void startAnim(){
        picture_idv.startAnimation(setAnimation);

    }

    /**
     * Static, and holding the activity only weakly, so queued messages do not keep a finished
     * activity in memory.
     */
    static class UpdateHandler extends Handler {

        WeakReference<SuccessActivity> activityRef;

        public UpdateHandler(SuccessActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                activityRef.get().startAnim();
            }
        }
    }

    /**
     * Runs on every stop, including after finish, so HomeActivity refreshes whenever this screen
     * goes away, if it is registered.
     */
    @Override
    protected void onStop() {
        super.onStop();
        SaveBeansCollector.notifyChange();
        HomeActivity homeActivity=(HomeActivity)ActivityCollector.getHomeActivity();
        if(homeActivity!=null){
            homeActivity.flashData();
        }
    }
}
