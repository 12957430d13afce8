/*
 * Runs one board of an ordered-tap game. setType builds the cells in MyGridView and fills confirm
 * with the expected order 1..n. A numeric board has type×type cells and a letter board has length
 * cells. initData then gives each cell a value from RandomUtil. Each finger release on a cell
 * calls clickItem, which checks it against the head of confirm, plays a sound, shows the next
 * expected value on a miss and stores the outcome for clickRight. When confirm empties, a single
 * board opens DoneActivity and finishes its PlayActivity, while a two-player board reports to
 * DoubleActivity.overGame.
 */
package com.garbero.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garbero.R;
import com.garbero.activity.DoneActivity;
import com.garbero.activity.DoubleActivity;
import com.garbero.activity.PlayActivity;
import com.garbero.impl.ErrorListener;
import com.garbero.impl.NumberViewListener;
import com.garbero.util.CustomUtil;
import com.garbero.util.RandomUtil;
import com.garbero.util.SpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 总控的View，控制点击哪一个
 */
public class ControllerView extends ConstraintLayout implements NumberViewListener {
    Context mContext;
    //一组数字的数量4/5/8 的特殊排序
    int type = 0;
    //这里我配置了一个内容更少的数字，如果等于-1表示用数字
    int length = 0;

    //错误的动画
    Animation falseAnimation;

    //是否开启双手模式
    boolean isDouble = false;
    //完成后传给DoneActivity的下标
    int beanIndex = -1;

    /**
     * Holds the outcome of the latest clickItem. NumberView reads it through clickRight in
     * onClick, which runs after the release that called clickItem.
     */
    boolean isRight;

    /**
     * clickItem stops both players before either one plays, and a single game releases and nulls
     * them when it ends.
     */
    MediaPlayer ringError;
    MediaPlayer ringRight;
    MyGridView myGridView;
    /**
     * Cells are kept in insertion order, so row i, column j sits at i*type+j. Calling setType
     * again without removeView appends to this list and breaks that mapping.
     */
    List<NumberView> numberViewList = new ArrayList<>();
    List<Integer> numbers;

    //确认点击有序性的集合,添加元素的顺序是有序的1-n
    List<Integer> confirm = new ArrayList<>();

    //错误记录的View
    ErrorListener errorListener;

    /**
     * Inflates nothing and sets no fields, so only the two-argument constructor gives a working
     * board.
     */
    public ControllerView(Context context) {
        super(context);
    }

    /**
     * Hint shown instead of errorListener on a numeric two-player board.
     */
    TextView tv_false;
    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.controller_view, this);
        tv_false=findViewById(R.id.tv_false);
        ringError = MediaPlayer.create(mContext, R.raw.error);
        ringRight = MediaPlayer.create(mContext, R.raw.right);
    }

    /**
     * Numeric boards compare index with confirm.get(0). Letter boards compare texCustom with the
     * character at confirm.get(0)-1, so an expected 3 matches charList.get(2). A match removes the
     * head and makes the next number expected; a miss leaves confirm unchanged. The IOException
     * comes from MediaPlayer.prepare.
     */
    @Override
    public void clickItem(int index,char texCustom) throws IOException {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // An empty confirm means the board is finished or not built yet, so further taps do
        // nothing.
        if (confirm.size()==0){
            return;
        }
        //length为-1时按数字判断，否则按字母判断
        if (length==-1){
            if (index== confirm.get(0)){
                if (!isDouble){
                    errorListener.setVisible(false);
                }else {
                    tv_false.setVisibility(GONE);
                }
                // Stopping both cuts off a sound that is still playing. A stopped MediaPlayer has
                // to be prepared again before start, hence the prepare calls.
                ringError.stop();
                ringRight.stop();
                //在点击正确后,将其移除,用于下次的按序比对
                confirm.remove(0);
                //正确之后会将isRight设置为true
                isRight = true;
                if (SpUtils.getRingtoneSwitch(mContext)){
                    ringRight.prepare();
                    ringRight.start();
                }
            }else {
                if (!isDouble){
                    errorListener.setVisible(true);
                    // Names the expected value, e.g. "Next: 7".
                    errorListener.onError("Next: " + confirm.get(0));
                }else {
                    tv_false.setVisibility(VISIBLE);
                    tv_false.setText(""+confirm.get(0));
                    tv_false.startAnimation(falseAnimation);
                }
                ringError.stop();
                ringRight.stop();
                isRight = false;
                if (SpUtils.getRingtoneSwitch(mContext)){
                    ringError.prepare();
                    ringError.start();
                }
                if (SpUtils.getVibratorSwitch(mContext)){
                    vibrator.vibrate(250);
                }
            }
        }else {
            if (texCustom==CustomUtil.getCharList().get(confirm.get(0)-1)){
                errorListener.setVisible(false);
                ringError.stop();
                ringRight.stop();
                //在点击正确后,将其移除,用于下次的按序比对
                confirm.remove(0);
                //正确之后会将isRight设置为true
                isRight = true;
                if (SpUtils.getRingtoneSwitch(mContext)){
                    ringRight.prepare();
                    ringRight.start();
                }
            }else {
                errorListener.setVisible(true);
                errorListener.onError("Next: " + CustomUtil.getCharList().get(confirm.get(0)-1));
                ringError.stop();
                ringRight.stop();
                isRight = false;
                if (SpUtils.getRingtoneSwitch(mContext)){
                    ringError.prepare();
                    ringError.start();
                }
                if (SpUtils.getVibratorSwitch(mContext)){
                    vibrator.vibrate(250);
                }
            }
        }

        //完成跳转
        if (confirm.size()==0&&!isDouble){
            // The host must be a PlayActivity here, since the game time is read from it.
            Intent intent = new Intent(mContext, DoneActivity.class);
            intent.putExtra("gameTime", ((PlayActivity) mContext).getGameTime());
            intent.putExtra("type", type);
            intent.putExtra("beanIndex", beanIndex);
            Log.d("ControllerView","beanIndex="+beanIndex);
            mContext.startActivity(intent);
            ringRight.release();
            ringRight=null;
            ringError.release();
            ringError=null;
            ((Activity) mContext).finish();
        }
        //如果是双手模式,不会跳转到统计界面,交给DoubleActivity结束这一方
        if (confirm.size() == 0&&isDouble){
            // The host must be a DoubleActivity, and getId tells it which board finished.
            Toast.makeText(mContext, "游戏结束", Toast.LENGTH_SHORT).show();
            ((DoubleActivity) mContext).overGame(getId());
        }
    }

    @Override
    public boolean clickRight() {
        return isRight;
    }

    /**
     * 给每个NumberView随机分配数字或字母,然后清空随机列表
     */
    public void initData() {
        Log.d("我我我", "initData()0");
        // Needs setType first, or the list is empty. The number given by setIndex is what the cell
        // later passes to clickItem.
        for (NumberView numberView : numberViewList) {
            //使用数字的情况
            if (length == -1) {
                numberView.setIndex(RandomUtil.createNum(type,false));
                numberView.setShowText(true);
            } else {
                //使用字母的情况,字母也需要用数字对应
                int index = RandomUtil.createNum(length,true);
                // The number orders the cell, while the letter is only its drawn face.
                numberView.setIndex(index);
                numberView.setShowText(true);
                //编号从1开始，取下标时减1
                numberView.setTextSurface(CustomUtil.getCharList().get(index - 1));
            }
        }

        Log.d("我我我", "initData()1");
        RandomUtil.clearList();
        Log.d("我我我", "initData()2");
    }

    /**
     * 将所有的数字都隐藏
     */
    public void hideNum() {
        // setShowText asks for the cell to be clickable, so setClickable(false) comes after it.
        for (NumberView numberView : numberViewList) {
            numberView.setShowText(false);
            numberView.setClickable(false);
            numberView.invalidate();
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Builds the board at once. A length of -1 means a numeric board; any other value is the
     * letter count.
     */
    public void setType(int type, int length) {
        this.type = type;
        this.length = length;
        initView();
    }


    /**
     * Also loads falseAnimation at its end, so the two-player miss animation exists only after
     * setType.
     */
    private void initView() {
        myGridView = findViewById(R.id.mgv);
        myGridView.setType(type);
        numbers = RandomUtil.getNumbers();
        //length==-1的时候就是一组数字，非-1的时候就要使用字母了
        if (length == -1) {
            // E.g. type 5 gives 25 cells and confirm 1..25.
            for (int i = 0; i < type; i++) {
                for (int j = 0; j < type; j++) {
                    NumberView numberView = new NumberView(mContext, type);
                    numberView.setNumberViewListener(this);
                    numberViewList.add(numberView);
                    GridLayout.Spec rowSpec = GridLayout.spec(i);
                    GridLayout.Spec columnSpec = GridLayout.spec(j);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    Log.d("你你你", "现在添加的是" + i + "行" + j + "列");
                    myGridView.addView(numberViewList.get(i * type + j), params);
                }
            }
            for (int i = 1; i < type * type + 1; i++) {
                confirm.add(i);
            }
        } else {
            // Counts the rows needed for length cells at type per row. With length 10 and type 4,
            // i_max is 3: rows 0 and 1 hold four cells each, and row 2 stops after two when
            // i*type+j reaches 10. That equality can only occur in the last row, so breaking the
            // inner loop is enough.
            int i_max = length / type + 1;
            int j_max=length%type;
            Log.d("尼玛", "拿到length=" + length);
            Log.d("尼玛", "拿到columnCount=" + j_max);
            for (int i = 0; i < i_max; i++) {
                for (int j = 0; j < type; j++) {
                    if (i*type+j==length){
                        break;
                    }
                    NumberView numberView = new NumberView(mContext, type);
                    //使用字母递增的方式
                    numberView.setTextSurface(CustomUtil.getCharList().get(i * type + j));
                    numberView.setCustom(true);
                    numberView.setNumberViewListener(this);
                    numberViewList.add(numberView);
                    GridLayout.Spec rowSpec = GridLayout.spec(i);
                    GridLayout.Spec columnSpec = GridLayout.spec(j);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    myGridView.addView(numberViewList.get(i * type + j), params);
                }
            }
            for (int i = 1; i < length + 1; i++) {
                confirm.add(i);
            }

        }
        //错误动画Inflate
        falseAnimation = AnimationUtils.loadAnimation(mContext, R.anim.gridview_false);
    }

    /**
     * 移除所有View并清空集合
     */
    public void removeView() {
        // Lets setType rebuild from empty lists. Taps are ignored until then, because confirm is
        // empty.
        myGridView.removeAllViews();
        numberViewList.clear();
        confirm.clear();
    }

    public void setDouble(boolean aDouble) {
        isDouble = aDouble;
    }


    public int getBeanIndex() {
        return beanIndex;
    }

    /**
     * Sent to DoneActivity when a single game ends; it stays -1 unless set.
     */
    public void setBeanIndex(int beanIndex) {
        this.beanIndex = beanIndex;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d("你你你", "布局改变了尺寸：w=" + w + " h=" + h+" oldw="+oldw+" oldh="+oldh);
    }

    /**
     * Must be set before the first tap on a single numeric board or on any letter board, since
     * clickItem calls it directly.
     */
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    // A finished single game has released both players already; a two-player board keeps them
    // for the next round, so they are released when the screen goes.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (ringRight != null) ringRight.release();
        if (ringError != null) ringError.release();
    }
}
