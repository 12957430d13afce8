/*
 * Runs a 4x4 game of 2048 on one Android screen. onCreate sizes the cells from the screen width
 * and calls InitGame, which fills the GridLayout with Item2048 cells and places two starting
 * tiles. Each swipe becomes a direction, and the matching moveTo* method slides and merges every
 * line of the items grid. It does this through the shared fields lastNum and nums, which must be
 * -1 and empty at the start of each line. A move that changes the board adds one tile. The largest
 * tile reached is shown as the score, and the best value is kept in prefrences under the key
 * "score".
 */
package com.game.za2048.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.game.za2048.MyApplication;
import com.game.za2048.utils.SPUtils;
import com.game.za2048.view.Item2048;

import java.util.ArrayList;
import java.util.List;

import org.ly2048.com.ly2048.R;

/**
 * 逻辑：
 *     - 初始化4*4的数据。
 */
public class Game2048Activity extends AppCompatActivity {


    /**
     * Set by startActivity; when the system restores the activity in a new process without it,
     * onCreate falls back to MyApplication.preferences, the store the launcher hands in.
     */
    private static SharedPreferences prefrences;

    private TextView curr_max_score;
    private TextView curr_history_max;
    private ImageView img_restart;

    /**
     * items[x][y] has x as the row and y as the column, because cells are added to a GridLayout of
     * coum columns with x in the outer loop. A num of 0 marks an empty cell.
     */
    private Item2048[][] items;

    private GridLayout game_broad;

    /**
     * Side length of the board: the grid size, the GridLayout column count, the cell width and
     * every loop bound all come from it.
     */
    private int coum = 4;

    private int item_width;

    /**
     * Scratch list of empty cells, rebuilt by CheckNUll and used up by creatNum, which removes
     * each cell it fills.
     */
    List<Item2048> items_null;
    //移动时一行（列）合并后的数值
    private List<Integer> nums;

    private float downX;
    private float downY;
    /**
     * -1 means no tile in the current line is waiting for a partner; each move method resets it
     * after every line.
     */
    private int lastNum = -1;
    /**
     * Holds the largest tile value made by a move, not a sum of merges, and only reStart sets it
     * back to 0.
     */
    private int maxcurr_score;//当前得分

    /**
     * Loaded from prefrences in InitGame and raised whenever maxcurr_score passes it.
     */
    private int maxcurr_history;//历史最高分


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (prefrences == null)
            prefrences = MyApplication.preferences;
        setContentView(R.layout.activity_game2048);

        curr_max_score = findViewById(R.id.curr_max_score);
        curr_history_max = findViewById(R.id.curr_history_max);
        img_restart = findViewById(R.id.title_restart);
        img_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reStart();

            }
        });
        game_broad = findViewById(R.id.game_broad);
        game_broad.setColumnCount(coum);

        //计算item的宽度
        float margin_page = dip2px(12f);
        int brad_width = getResources().getDisplayMetrics().widthPixels;
        float margin_item = dip2px(8f);
        // Screen width minus a 12dp page margin on each side and coum+1 gaps of 8dp, split evenly:
        // at 1080px and density 3 that is (1080 - 73 - 5*24.5) / 4 = 221px.
        item_width = (int) ((brad_width - margin_page * 2f - (coum + 1) * margin_item) / coum);

        items_null = new ArrayList<>();
        nums = new ArrayList<>();
        // Must run last, because InitGame uses item_width and the two lists created just above.
        InitGame();
    }

    /**
     * 逻辑：
     *     -new 内存数据 ，初始化数据，绘制初始化单个元素
     *     (如何根据二维数组添加视图)
     */
    private void InitGame(){
        //从sp中，读取最高分值信息
        maxcurr_history = maxHisScore();
        curr_history_max.setText(maxcurr_history+"");
        // Creates new cell views, so InitGame is only for the first setup; reStart reuses these
        // cells instead.
        items = new Item2048[coum][coum];
        //初始化item布局数据
        for (int  x  = 0; x< coum;x++){
            for (int y = 0; y< coum; y++) {
                items[x][y] = new Item2048(Game2048Activity.this);
                items[x][y].setNum(0);//初始化，都是0
                items[x][y].setPoint(x,y);
                items[x][y].setSize(item_width,(int) dip2px(8f),coum);
                game_broad.addView(items[x][y]);
            }
        }
        // A new game starts with two tiles on random empty cells.
        addNum(2);
    }


    /**
     * Undoes the density scaling of dip2px; the added 0.5 stays in the float result.
     */
    public static float px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (pxValue / scale + 0.5f);
    }
    /**
     * Multiplies by screen density and adds 0.5 so a later int cast rounds to the nearest pixel:
     * 8dp at density 3 gives 24.5, cast to 24.
     */
    public float dip2px(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (dipValue * scale + 0.5f);
    }

    /**
     * 逻辑：
     *     -记录所有空位置
     */
    private void CheckNUll() {
        //1.记录空位置总数
        items_null.clear();
        for (int x = 0;x < coum;x++) {
            for ( int y = 0; y < coum;y++){
                if (items[x][y].getNum() == 0 ) {
                    items_null.add(items[x][y]);
                }
            }
        }
    }
    private void creatNum(){
        //在随机空位置生成2（90%）或4（10%）
        int n = (int) (items_null.size()*Math.random());
        items_null.get(n).setNum( Math.random()>0.1?2:4);
        // Removing the filled cell keeps a later call in the same addNum from picking it again.
        items_null.remove(n);
    }
    /**
     * Scans the board once, then places up to b tiles; if fewer than b cells are empty, the extra
     * rounds do nothing.
     */
    private void addNum(int b) {
        CheckNUll();
        for (int i=0;i<b;i++) {
            if (items_null.size()>0) {
                creatNum();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The touch-down point is kept so ACTION_UP can measure the swipe from it.
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:

                float xDistance = event.getX() - downX;
                float yDistance = event.getY() - downY;
                /**
                 * 1.判断是否达到了滑动临界。
                 * 2.判断滑动的方向。
                 * 3.判断是否可以移动（假设只剩下一块空间。而向上滑动。）
                 */
                if (Math.abs(xDistance) < 50 && Math.abs(yDistance) < 50) {
                    // A gesture under 50 pixels on both axes, such as a tap, ends here and leaves
                    // the board unchanged.
                    break;
                }
                // canMove checks all directions at once, so game over shows only when no direction
                // can change the board. A swipe toward a blocked side while another side is open
                // makes Move return false and adds no tile.
                if (canMove()){
                    boolean ismove = Move(getOrientation(xDistance, yDistance));
                    if (ismove){//确保移动了。添加新数字
                        addNum(1);
                        // The score label shows the largest tile, updated only after a move that
                        // changed the board.
                        curr_max_score.setText(maxcurr_score +"");
                    }
                }else {
                    gameOver();
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    private void gameOver(){

        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        // show() comes before getWindow().setContentView, because AlertDialog installs its own
        // content on first show, which would replace a layout set earlier.
        dialog.show();
        final Window window = dialog.getWindow();
        // An empty BitmapDrawable draws nothing, so the default dialog background is removed and
        // only the custom layout shows.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setContentView(R.layout.dialog_game_result);
        Button btn_next_view = window.findViewById(R.id.btn_next_again);
        btn_next_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clears the board in place; the grid views and the best score stay.
                reStart();

            }
        });

        dialog.show();
    }

    /**
     * 根据滑动距离判断方向：'r' 右，'l' 左，'d' 下，'t' 上
     */
    private char getOrientation(float xDistance, float yDistance) {

        // A tie between the axes counts as vertical. Screen y grows downward, so a positive
        // yDistance gives 'd'.
        if (Math.abs(xDistance)>Math.abs(yDistance)) {
            if (xDistance>0) {
                return 'r';//右
            }else {
                return 'l';//左
            }
        }else {
            if (yDistance>0) {
                return 'd';//下
            }else {
                return 't';//上
            }
        }
    }

    /**
     * 空位置 >0
     * 或者 相邻位置有相同值
     */
    private boolean canMove(){
        // Returns true at the first empty cell or at the first cell equal to its neighbour above,
        // below, left or right. A full board of alternating rows [2,4,2,4] and [4,2,4,2] returns
        // false.
        for (int x=0;x<coum;x++) {
            for (int y=0;y<coum;y++) {
                //空余空间n>0
                if (items[x][y].getNum() == 0){
                    return true;
                }
                //纵向
                if ((x-1)>=0 && items[x][y].getNum() == items[x-1][y].getNum()){
                    return true;
                }else if((x+1) <coum && items[x][y].getNum() == items[x+1][y].getNum()){
                    return true;
                }
                //横向
                if ((y-1)>=0 && items[x][y].getNum() == items[x][y-1].getNum()){
                    return true;
                }else if((y+1) <coum && items[x][y].getNum() == items[x][y+1].getNum()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 逻辑：
     *     x: [0] [1] [2] [3]
     *     y:
     *     [0]     [0][1][2][3]
     *     [1]     [4][5][6][7]
     *     [2]     [8]
     *     [3]     [12]
     *     .........................
     *     -联想01之间的合并逻辑。
     * demo：
     *     -[null][1]  --> 遍历中发现1，2个位置差值
     *     -[1][2] --> 发现1与上次不相同。记录1
     *     -[2][2] --> 发现2与上次相同
     * 描述：
     *      -遍历
     *      -如果中间有空位置
     */
    private boolean Move(char orientation) {

        // getOrientation only yields 't', 'd', 'l' or 'r', so the final false is reached only for
        // other characters.
        switch (orientation) {
            case 't':

                return moveToTop();

            case 'd':return moveToDown();

            case 'l': return moveToLeft();

            case 'r': return moveToRight();

        }
        return false;
    }

    /**
     * @return 返回典型的往左移动。合并。空间移动，涉及判重，判空。
     */
    private boolean moveToLeft() {

        // Becomes true when a tile has an empty cell before it in the scan direction or takes part
        // in a merge. Row [2,0,2,4] gives [4,4,0,0] and true; row [2,4,0,0] stays as it is and
        // gives false.
        boolean isMove =false;
        //先解决相邻值
        for (int x =0;x<coum;x++) {
            // Index of the last empty cell seen in this row; any nonzero tile found after it
            // slides toward the edge.
            int distance = -1;
            for (int y = 0;y<coum;y++) {
                int num = items[x][y].getNum();
                if (num == 0 ) {
                    distance = y;
                }else if(num != 0 ){
                    //参数1：前有空间在y轴
                    if (distance!=-1 && distance<y) {
                        isMove =true;
                    }
                    //参数2：合并相邻的
                    if ( lastNum == -1) {
                        lastNum = num;
                    }else if (lastNum == num) {
                        // A matching pair becomes one doubled value and clears the pending slot,
                        // so a merged tile cannot merge again in the same move: [4,4,8,0] gives
                        // [8,8,0,0], not [16,0,0,0].
                        nums.add(lastNum*2);
                        lastNum = -1;
                        isMove =true;
                    }else {
                        // A different value means the pending tile can no longer merge, so it is
                        // final and the new tile waits instead.
                        nums.add(lastNum);
                        lastNum = num;
                    }
                }
            }
            // Flushes the last unpaired tile of the row, which no later tile can merge with.
            if (lastNum != -1){
                nums.add(lastNum);
            }
            // Writes the packed values from column 0 and fills the rest with 0. Each written value
            // may raise the current and best scores.
            for (int y =0;y<coum;y++) {
                if (y < nums.size()) {
                    int num = nums.get(y);
                    maxcurr_score = maxcurr_score < num? num : maxcurr_score;
                    if (maxcurr_score > maxcurr_history) {
                        maxcurr_history =  maxcurr_score;
                        // Saves at once, so the best value is stored as soon as it is reached and
                        // not only when the game ends.
                        saveScore();
                    }
                    items[x][y].setNum(num);
                }else {
                    items[x][y].setNum(0);
                }
            }

            // Clearing nums and lastNum here is what lets the next row start with no leftover
            // state.
            nums.clear();
            lastNum = -1;

        }
        return isMove;
    }

    /*** @return 返回典型的往右移动。合并。空间移动，涉及判重，判空。 */
    private boolean moveToRight(){
        boolean isMove = false;
        for (int x = 0; x < coum;x++){
            int distance = -1;
            // Scans from the right edge, so nums[0] is the rightmost result. Row [2,2,2,0] packs
            // to nums [4,2] and is written as [0,0,2,4].
            for (int y = coum-1; y>=0;y--){
                int num = items[x][y].getNum();
                if (num == 0 ) {
                    distance  = y;
                }else if(num != 0 ){
                    //参数1：前有空间在y轴
                    if (distance!=-1 && distance>y) {
                        isMove =true;
                    }
                    //参数2：合并相邻的
                    if ( lastNum == -1) {
                        lastNum = num;
                    }else if (lastNum == num) {
                        nums.add(lastNum*2);
                        lastNum = -1;
                        isMove =true;
                    }else {
                        nums.add(lastNum);
                        lastNum = num;
                    }
                }
            }
            if (lastNum!= -1) {
                nums.add(lastNum);
            }
            for (int y =0;y<coum;y++) {
                if ( (coum-1-y) < nums.size()) {
                    // Mirrors the index so nums[0] lands in the last column.
                    int num = nums.get(coum - 1 - y);
                    maxcurr_score = maxcurr_score < num ? num : maxcurr_score;
                    if (maxcurr_score > maxcurr_history) {
                        maxcurr_history =  maxcurr_score;
                        saveScore();
                    }
                    items[x][y].setNum(num);
                }else {
                    items[x][y].setNum(0);
                }
            }

            nums.clear();
            lastNum = -1;
        }
        return isMove;
    }

    /** @return 返回典型的往上移动。合并。空间移动，涉及判重，判空。 */
    private boolean moveToTop() {

        boolean isMove = false;
        // Same pass as moveToLeft, but down each column y from row 0; the results are written from
        // the top row down.
        for (int y = 0;y< coum;y++) {
            int distance = -1;
            for (int x = 0; x<coum;x++) {

                int num = items[x][y].getNum();
                if (num == 0 ) {
                    distance = x;
                }else if(num != 0 ){
                    //参数1：前有空间在x轴
                    if (distance!=-1 && distance<x) {
                        isMove =true;
                    }
                    //参数2：合并相邻的
                    if ( lastNum == -1) {
                        lastNum = num;
                    }else if (lastNum == num) {
                        nums.add(lastNum*2);
                        lastNum = -1;
                        isMove =true;
                    }else {
                        nums.add(lastNum);
                        lastNum = num;
                    }
                }
            }
            if (lastNum!= -1) {
                nums.add(lastNum);
            }
            for (int x =0;x<coum;x++) {
                if (x<nums.size()) {
                    int num = nums.get(x);
                    maxcurr_score = maxcurr_score < num ? num : maxcurr_score;

                    if (maxcurr_score > maxcurr_history) {
                        maxcurr_history =  maxcurr_score;
                        saveScore();
                    }

                    items[x][y].setNum(num);
                }else {
                    items[x][y].setNum(0);
                }
            }

            nums.clear();
            lastNum = -1;
        }
        return isMove;
    }

    /**
     * @return 返回典型的往下移动。合并。空间移动，涉及判重，判空。
     */
    private boolean moveToDown() {
        boolean isMove = false;
        for (int y = 0;y< coum;y++) {
            int distance = -1;
            // Scans each column from the bottom row up, so nums[0] is the lowest result.
            for (int x = coum-1; x>=0;x--) {

                int num = items[x][y].getNum();
                if (num == 0 ) {
                    distance = x;
                }else if(num != 0 ){
                    //参数1：前有空间在 x轴
                    if (distance!=-1 && distance>x) {
                        isMove =true;
                    }
                    //参数2：合并相邻的
                    if ( lastNum == -1) {
                        lastNum = num;
                    }else if (lastNum == num) {
                        nums.add(lastNum*2);
                        lastNum = -1;
                        isMove =true;
                    }else {
                        nums.add(lastNum);
                        lastNum = num;
                    }
                }
            }
            if (lastNum!= -1) {
                nums.add(lastNum);
            }


            for (int x =0;x<coum;x++) {
                if ((coum-1-x)<nums.size()) {
                    // Row x takes nums[coum-1-x], so the first packed value lands in the bottom
                    // row.
                    int num = nums.get(coum-1-x);
                    maxcurr_score = maxcurr_score < num ? num : maxcurr_score;
                    if (maxcurr_score > maxcurr_history) {
                        maxcurr_history =  maxcurr_score;
                        saveScore();
                    }
                    items[x][y].setNum(num);
                }else {
                    items[x][y].setNum(0);
                }
            }

            nums.clear();
            lastNum = -1;
        }
        return isMove;
    }

    /**
     * 将分数存储到sp中
     */
    private void saveScore() {
        // Stores under the same "score" key that maxHisScore reads, and updates the best-score
        // label.
        SPUtils.put("score", maxcurr_history, prefrences);
        curr_history_max.setText(maxcurr_history+"");
    }

    private int maxHisScore() {
        // Returns 0 until a best score has been saved. The Integer cast relies on saveScore
        // storing an int under "score".
        return (Integer) SPUtils.get("score", 0, prefrences);
    }

    private void reStart(){

        // Zeros every cell but keeps maxcurr_history, so the best score carries over to the next
        // game.
        for (int x = 0;x< coum; x++) {
            for (int y = 0; y<coum; y++) {
                items[x][y].setNum(0);
            }
        }

        maxcurr_score = 0;
        curr_max_score.setText(maxcurr_score +"");
        // Like InitGame, a restart starts with two random tiles.
        addNum(2);
    }


    public static void startActivity(Context context, SharedPreferences preferences){
        // The static field is set before the launch so onCreate finds it already non-null.
        prefrences = preferences;
        Intent intent = new Intent(context,Game2048Activity.class);
        // FLAG_ACTIVITY_SINGLE_TOP means that if this screen is already on top of the task, no
        // second instance is created and the running game stays.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
