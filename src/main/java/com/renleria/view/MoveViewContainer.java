/*
 * Hosts a jigsaw board: draggable MoveView pieces are placed by absolute x/y kept in
 * MyLayoutParams, above a bottom tray (a FrameLayout holding a two-row horizontal RecyclerView) of
 * unplaced pieces. onMeasure sizes square cells from the width and scaleType, onLayout places the
 * tray and pieces, and the first onDraw fills the cell origin list that locate, findPosition,
 * startHookAnim and moveHint read. A drag on a tray item reaches createNewView through the adapter
 * callback, which spawns a MoveView; onInterceptTouchEvent then moves the topmost piece and, on
 * release, pushes it back onto the board, returns it to the tray, or snaps and locks it in its
 * cell. leftPieces counts unplaced pieces, and reaching zero opens the activity's success screen;
 * save and addMoveViewFromSB write and restore this state through a SaveBean.
 */
package com.renleria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.renleria.R;
import com.renleria.activity.JigsawActivity;
import com.renleria.adapter.MySGManager;
import com.renleria.adapter.PieceSelectAdapter;
import com.renleria.impl.RecyclerItemCallback;
import com.renleria.utils.ActivityCollector;
import com.renleria.utils.ImgPiece;
import com.renleria.utils.MoveBean;
import com.renleria.utils.MusicUtils;
import com.renleria.utils.SaveBean;
import com.renleria.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Implements RecyclerItemCallback so the tray adapter can hand drag events over; newDrag limits
 * createNewView to one new piece per drag.
 */
public class MoveViewContainer extends ViewGroup implements RecyclerItemCallback {
    String sourceName;
    /**
     * Tray pieces: the same list is passed to the adapter and to SaveBean.setRvData, and
     * createNewView and moveHint read pieces from it by position.
     */
    List<ImgPiece> result;
    FrameLayout fl_rvContainer;
    PieceSelectAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Set by addMoveViewFromSB; while it and initLoad are both true, onLayout places pieces at
     * their saved my_x/my_y, and addRecyclerView derives leftPieces from the saved correct count.
     */
    boolean fromInProgress = false;
    Bitmap source;//原图
    Paint linePaint = new Paint();//画笔
    Paint bgPaint = new Paint();
    /**
     * Top-left corner of each board cell in row-major order, index = row * scaleType + column,
     * which findPosition and moveHint match against ImgPiece.index; empty until the first onDraw.
     */
    List<float[]> coordinates = new ArrayList<>();
    boolean initCoordinate = true;//是否需要初始化坐标数组
    boolean isSelect = false;//是否按住移动
    /**
     * Cleared at the end of each onLayout and set again by removeAllViews; gates the one-time tray
     * sizing and restore placement.
     */
    boolean initLoad = true;//是否是程序打开页面的加载
    boolean newDrag = true;//true表示按匹配的滚动事件是新的一次拖拽。
    //false表示按匹配的滚动事件不是新的一次拖拽,仍在拖拽中。
    View current_moveView;//当前子view
    private int startX;
    private int startY;
    int rvHeight;
    /**
     * Top of the tray in container coordinates, set on the first layout pass; revise and addToRV
     * compare piece positions against it.
     */
    private int rvY;
    float centerY;
    /**
     * topY and bottomY bound the board vertically; they are recomputed on every onDraw, and the
     * MOVE clamp and revise read them.
     */
    float topY;
    float bottomY;
    int width;//容器宽
    int height;//容器高
    /**
     * Pieces per side of the square board; it must be set through setScaleType before the first
     * measure pass, because onMeasure divides the width by it.
     */
    int scaleType;
    int childHeight;//子view高
    int childWidth;//子view宽
    int leftPieces;//剩余拼块数量

    SaveBean saveBean = null;

    Rect rect;
    private Animation correctAnimation;
    Context mContext;

    /**
     * Leaves mContext null and the paints and animation unset; only the attribute constructor
     * below prepares them.
     */
    public MoveViewContainer(Context context) {
        super(context);


    }

    public MoveViewContainer(Context context, AttributeSet attrs) {

        super(context, attrs);
        mContext = context;
        //设置画笔颜色为黑色
        linePaint.setColor(Color.BLACK);
        //设置抗锯齿
        linePaint.setAntiAlias(true);
        // 设置画笔宽度
        linePaint.setStrokeWidth(5);
        bgPaint.setColor(getResources().getColor(R.color.jigsaw_bg));
        bgPaint.setAntiAlias(true);

        rect = new Rect();
        correctAnimation = AnimationUtils.loadAnimation(mContext, R.anim.correct_flash);
    }

    /**
     * Centres the board in the space above the tray and paints its background. Example: height
     * 1800, rvHeight 432, scaleType 3, childHeight 360 gives centerY 684, topY 144, bottomY 1224.
     * rvHeight comes from onLayout, so these values assume a layout pass has already run.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Log.e("55555", "MoveViewContainer onDraw() rvHeight=" + rvHeight);
        centerY = (height - rvHeight) / 2f;
        topY = centerY - (childHeight * scaleType) / 2f;
        bottomY = centerY + (childHeight * scaleType) / 2f;

        rect.left = 0;
        rect.top = (int) topY;
        rect.right = width;
        rect.bottom = (int) bottomY;

        canvas.drawRect(rect, bgPaint);

        //初始化坐标数组
        if (initCoordinate) {
            // Built once: cell (row outer, column inner) starts at (childWidth * inner, topY +
            // childHeight * outer); with the example above cell 4 is (360, 504). Later changes to
            // topY or cell size do not move the stored origins.
            for (int outer = 0; outer < scaleType; outer++) {
                for (int inner = 0; inner < scaleType; inner++) {
                    float[] location = {childWidth * inner, topY + childHeight * outer};//存放x，y
                    coordinates.add(location);
                }
            }
            initCoordinate = false;
        }
    }

    /**
     * 分发点击事件，看是否选中了Image
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        //获取最上层的子View
        View view = getChildAt(getChildCount() - 1);
        // Only the last, topmost child can be dragged. Every branch returns the superclass result,
        // so the gesture is not intercepted; the piece moves because this method repositions it as
        // each event passes through.
        current_moveView = view;

        // A HookView added by startHookAnim sits on top until a new piece is added or moveHint
        // removes it, and while it does this returns without dragging anything.
        if (!(view instanceof MoveView)) {
            return super.onInterceptTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current_moveView = getChildAt(getChildCount() - 1);
                // Locked pieces (canMove false) ignore the gesture.
                if (((MoveView) current_moveView).isCanMove()) {
                    //获取当前拼块的左边x,上边y
                    float myLeft = ((MyLayoutParams) current_moveView.getLayoutParams()).x;
                    float myTop = ((MyLayoutParams) current_moveView.getLayoutParams()).y;
                    //触摸的X Y
                    float rawX = (int) ev.getRawX();
                    float rawY = (int) ev.getRawY();
                    // Raw coordinates are screen-based while the params x/y are container-based,
                    // so the status bar and title bar heights are subtracted from the raw Y before
                    // comparing; the X is compared unadjusted.
                    int statusBarHeight = ActivityCollector.getStatusBarHeight(mContext);
                    int titleBarHeight = ((JigsawActivity) mContext).titleBarHeight();

                    boolean left = rawX > myLeft;
                    boolean right = rawX < myLeft + current_moveView.getWidth();
                    boolean bottom = rawY - statusBarHeight - titleBarHeight < myTop + current_moveView.getHeight();
                    boolean top = rawY - statusBarHeight - titleBarHeight > myTop;

                    //到边界无效
                    if (left && right && bottom && top) {
                        isSelect = true;
                    } else {
                        isSelect = false;
                    }
                    // Start point for MOVE deltas, recorded whether or not the touch hit the
                    // piece.
                    startX = (int) ev.getRawX();
                    startY = (int) ev.getRawY();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves by the finger delta since the last event, then clamps x to [0, width -
                // piece width] and y to at least topY and at most height - piece height; the upper
                // bound is applied last, so it wins if the two conflict. Example: left 100 with
                // delta -150 gives -50, clamped to 0.
                if (((MoveView) current_moveView).isCanMove() && isSelect) {
                    int nowLeft = current_moveView.getLeft();
                    int nowTop = current_moveView.getTop();
                    int x = (int) ev.getRawX();
                    int y = (int) ev.getRawY();
                    //对超出边界情况的处理
                    int l = nowLeft + (x - startX);
                    l = Math.max(l, 0);
                    l = Math.min(l, getWidth() - current_moveView.getWidth());
                    int t = nowTop + (y - startY);
                    t = Math.max(t, (int) topY);
                    t = Math.min(t, getHeight() - current_moveView.getHeight());
                    int r = l + current_moveView.getWidth();
                    int b = t + current_moveView.getHeight();


                    // Storing the clamped position in the params keeps it through the next
                    // onLayout, which lays pieces out from x/y.
                    MyLayoutParams layoutParams = (MyLayoutParams) current_moveView.getLayoutParams();
                    layoutParams.x = l;
                    layoutParams.y = t;


                    if (current_moveView instanceof MoveView) {
                        current_moveView.layout(l, t, r, b);
                    } else {
                        return super.onInterceptTouchEvent(ev);
                    }

                    //重新设置开始拖动的X Y
                    startX = x;
                    startY = y;
                }

                break;
            case MotionEvent.ACTION_UP:
                // On release the piece is first pulled back from below the board or returned to
                // the tray, then checked for a snap. The sound below plays on every UP when
                // effects are on, even for locked pieces or when nothing was dragged.
                if (((MoveView) current_moveView).isCanMove()) {
                    startX = 0;
                    startY = 0;
                    setSelect(false);

                    if (current_moveView instanceof MoveView) {
                        //归回底部view
                        revise((MoveView) current_moveView);
                        findPosition((MoveView) current_moveView);
                    } else {
                        return super.onInterceptTouchEvent(ev);
                    }


                }
                if (SpUtils.getEffectSwitch(mContext)) {
                    MusicUtils.startPlayUp(mContext);
                }

                break;

        }


        return super.onInterceptTouchEvent(ev);
    }


    /**
     * 阻止在底部不能滑动
     *
     * @param moveView 被拖动的拼块
     */
    private void revise(MoveView moveView) {
        // Works from the view's current x/y as laid out during MOVE, with childHeight as the piece
        // height.
        float l = moveView.getX();
        float t = moveView.getY();
        float b = childHeight + t;


        // Case one: the piece crosses the board's bottom edge but starts above the tray, so it is
        // lifted until its bottom equals bottomY. Example: bottomY 1224, top 1000, height 360
        // gives bottom 1360 and new top 864. Case two: a top at or below rvY sends it back to the
        // tray. Otherwise nothing changes.
        if (b > bottomY && t < rvY) {//超出底部
            int changeT = (int) (t - (b - bottomY));
            int changeL = (int) l;
            int changeR = (int) (l + childWidth);
            int changeB = (int) bottomY;
            moveView.layout(changeL, changeT, changeR, changeB);
            MyLayoutParams layoutParams = (MyLayoutParams) moveView.getLayoutParams();
            layoutParams.x = changeL;
            layoutParams.y = changeT;
        } else if (t >= rvY) {
            //拖到底部列表区域，放回列表
            addToRV(moveView);
        }

    }

    /**
     * Detaches the piece and reinserts its ImgPiece into the tray data. The drop point is the
     * piece's top-left corner, tested against each visible tray item whose y is shifted by rvY
     * into container coordinates; if several match, the last wins. A hit inserts at that item's
     * adapter position, a miss appends at the end.
     */
    private void addToRV(MoveView moveView) {
        //移除自身
        removeView(moveView);

        //moveView 手指在Image上的当前xy
        float x = moveView.getX();
        float y = moveView.getY();
        //计算得到将要插入的位置
        int position = -1;
        //判断手指在不在，某一个ImageView上
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View imageView = recyclerView.getChildAt(i);

            float l = imageView.getX();
            float t = imageView.getY() + rvY;
            //触摸点x,y
            boolean left = x >= l;
            boolean right = x <= (l + imageView.getMeasuredWidth());
            boolean top = y >= t;
            boolean bottom = y <= (t + imageView.getMeasuredHeight());

            if (left && right && top && bottom) {
                position = i;
            }
        }
        //从自身获取piece用于传给Adapter中的mData集合，为后续插入集合做准备
        ImgPiece piece = moveView.getPiece();
        if (position != -1) {
            // position counts visible children only, so it is converted to the adapter position;
            // when it is the first visible child, the list is scrolled back to the start.
            int p = recyclerView.getChildViewHolder(recyclerView.getChildAt(position)).getAdapterPosition();
            adapter.notifyItemInserted(p);
            if (position == 0) {
                recyclerView.scrollToPosition(0);
            }
            adapter.getmData().add(p, piece);
        } else {
            adapter.notifyItemInserted(adapter.getmData().size());
            adapter.getmData().add(piece);
        }

    }

    /**
     * Tests the four corners of the released piece against the cells. For each corner inside a
     * cell, the score is the Manhattan distance from the piece's top-left to that cell's origin; a
     * corner outside every cell scores width + height. The smallest score picks the cell, and on a
     * tie the later check in lt, lb, rt, rb order wins.
     */
    private void findPosition(MoveView moveView) {

        float left = moveView.getX();
        float top = moveView.getY();
        int iWidth = childWidth;
        int iHeight = childHeight;
        float right = left + iWidth;
        float bottom = top + iHeight;

        int lt = locate(left, top);
        int lb = locate(left, bottom);
        int rt = locate(right, top);
        int rb = locate(right, bottom);
        float ltDis = iWidth + iHeight;//存放lt的距离
        int x = 0;//存放正确的x坐标
        int y = 0;//存放正确的y坐标
        int index = -1;//存放图片下标
        if (lt != -1) {//该点处在目的地上
            ltDis = Math.abs((left - coordinates.get(lt)[0])) + Math.abs((top - coordinates.get(lt)[1]));//lt的距离存在ltDis
            x = (int) coordinates.get(lt)[0];
            y = (int) coordinates.get(lt)[1];//正确坐标的值
            index = lt;
        }
        float lbDis = iWidth + iHeight;
        if (lb != -1) {
            lbDis = Math.abs((left - coordinates.get(lb)[0])) + Math.abs((top - coordinates.get(lb)[1]));
        }
        float rtDis = iWidth + iHeight;
        if (rt != -1) {
            rtDis = Math.abs((left - coordinates.get(rt)[0])) + Math.abs((top - coordinates.get(rt)[1]));
        }
        float rbDis = iWidth + iHeight;
        if (rb != -1) {
            rbDis = Math.abs((left - coordinates.get(rb)[0])) + Math.abs((top - coordinates.get(rb)[1]));
        }
        float min = Math.min(Math.min(ltDis, lbDis), Math.min(rtDis, rbDis));
        if (min == ltDis && lt != -1) {//选ltDis，用lt更新正确坐标
            x = (int) coordinates.get(lt)[0];
            y = (int) coordinates.get(lt)[1];
            index = lt;
        }
        if (min == lbDis && lb != -1) {
            x = (int) coordinates.get(lb)[0];
            y = (int) coordinates.get(lb)[1];
            index = lb;
        }
        if (min == rtDis && rt != -1) {
            x = (int) coordinates.get(rt)[0];
            y = (int) coordinates.get(rt)[1];
            index = rt;
        }
        if (min == rbDis && rb != -1) {
            x = (int) coordinates.get(rb)[0];
            y = (int) coordinates.get(rb)[1];
            index = rb;
        }
        // Snaps only when the chosen cell is this piece's own cell and the score is within a third
        // of the cell width. Example: childWidth 360 allows 120, so a piece 50 px right and 40 px
        // below its cell (score 90) snaps, while one at 80 and 60 (score 140) stays where it was
        // dropped.
        if (moveView.getPiece().index == index && min <= iWidth / 3.0f) {
            // The lock makes onInterceptTouchEvent ignore this piece from now on.
            moveView.setCanMove(false);
            leftPieces--;
            moveView.layout(x, y, x + iWidth, y + iHeight);
            MyLayoutParams layoutParams = (MyLayoutParams) moveView.getLayoutParams();
            layoutParams.x = x;
            layoutParams.y = y;
            //解决动画
            removeView(moveView);
            addView(moveView, 0);
            moveView.startAnimation(correctAnimation);
            //对号动画
            startHookAnim(moveView.piece.index);
            if (SpUtils.getEffectSwitch(mContext)) {
                MusicUtils.startPlayRight(mContext);
            }
        }


        // Runs on every release, snapped or not; it acts only once leftPieces reaches zero.
        toSuccess();


    }

    /**
     * Adds a check-mark view over the cell of the given piece index, placed by a direct layout
     * call at that cell's origin; it needs coordinates to be filled.
     */
    private void startHookAnim(int index) {
        HookView hookView = new HookView(mContext);

        addView(hookView);
        ViewGroup.LayoutParams layoutParams = hookView.getLayoutParams();
        layoutParams.width = childWidth;
        layoutParams.height = childHeight;
        int x = (int) coordinates.get(index)[0];
        int y = (int) coordinates.get(index)[1];
        hookView.layout(x, y, x + childWidth, y + childHeight);
        hookView.hookAnimation();
    }

    /**
     * Returns the cell containing (x, y), using half-open ranges so a point on a shared edge
     * belongs to the right or lower cell, or -1 outside the board or before coordinates exist.
     * Example with 360 px cells and topY 144: (400, 600) is column 1, row 1, so index 4.
     */
    private int locate(float x, float y) {
        int result = -1;//存储最匹配的位置
        for (int index = 0; index < coordinates.size(); index++) {
            float cellX = coordinates.get(index)[0];//存放坐标数组的x
            float cellY = coordinates.get(index)[1];//存放坐标数组的y
            boolean left = x >= cellX;//同时在横纵区间内，表示移动的moveView在该点上
            boolean right = x < cellX + childWidth;
            boolean top = y >= cellY;
            boolean bottom = y < cellY + childHeight;
            if (left && right && top && bottom) {
                result = index;
            }
        }
        return result;
    }


    /**
     * 测量宽高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cells are square and width / scaleType wide with integer division: 1080 / 4 gives 270,
        // while 1000 / 3 gives 333 and leaves 1 px unused. Children are measured with this
        // container's own specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        childWidth = width / scaleType;
        childHeight = childWidth;
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int i, int i1, int i2, int i3) {
        // Pieces are laid out from their params x/y at their measured size, except on the first
        // pass after a restore, when the saved my_x/my_y are copied into the params and the size
        // is forced to one cell.
        for (int x = 0; x < getChildCount(); x++) {
            View view = getChildAt(x);
            if (view instanceof MoveView) {

                //来自InProgress
                if (fromInProgress && initLoad) {
                    int changeL = ((MoveView) view).getMy_x();
                    int changeT = ((MoveView) view).getMy_y();
                    MyLayoutParams layoutParams = (MyLayoutParams) view.getLayoutParams();
                    layoutParams.width = childWidth;
                    layoutParams.height = childHeight;
                    view.layout(changeL, changeT, changeL + childWidth, changeT + childHeight);
                    layoutParams.x = changeL;
                    layoutParams.y = changeT;
                } else {//普通情况
                    MyLayoutParams layoutParams = (MyLayoutParams) view.getLayoutParams();
                    int l = layoutParams.x;
                    int t = layoutParams.y;
                    int right = l + view.getMeasuredWidth();
                    int bottom = t + view.getMeasuredHeight();
                    view.layout(l, t, right, bottom);
                }
            }
            // The tray is sized and positioned only on the first pass: height is two fifths of the
            // screen width, top is container height minus that and minus the status bar height.
            // Example: screen width 1080, height 1800, status bar 72 gives rvHeight 432 and rvY
            // 1296.
            if (view instanceof FrameLayout) {
                if (initLoad) {
                    rvHeight = ActivityCollector.getScreenWidth(mContext) * 2 / 5;
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    //设置宽高
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = rvHeight;

                    MyLayoutParams layoutParams2 = (MyLayoutParams) view.getLayoutParams();
                    layoutParams2.x = 0;
                    layoutParams2.y = height - rvHeight - ActivityCollector.getStatusBarHeight(mContext);
                    rvY = layoutParams2.y;
                }

                MyLayoutParams layoutParams = (MyLayoutParams) view.getLayoutParams();
                int l = layoutParams.x;
                int t = layoutParams.y;
                // Bounds come straight from width and rvHeight, not from the params' width and
                // height.
                int right = l + width;
                int bottom = t + rvHeight;
                view.layout(l, t, right, bottom);
            }
        }
        // Cleared after the first pass, so restore placement and tray sizing do not repeat until
        // removeAllViews.
        initLoad = false;
    }

    /**
     * Tray up events are not handled here; release handling happens in onInterceptTouchEvent.
     */
    @Override
    public void receiveUpEvent(MotionEvent event, int position) {

    }


    /**
     * 带x、y坐标的布局参数
     */
    static class MyLayoutParams extends ViewGroup.LayoutParams {
        /**
         * x and y are the child's left and top in container coordinates; the copying constructor
         * leaves them 0, so a child added with plain params starts at the origin until they are
         * set.
         */
        int x = 0;
        int y = 0;

        public MyLayoutParams(int width, int height) {
            super(width, height);
        }

        public MyLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * 创建新的子view
     */
    @Override
    public void createNewView(MotionEvent event, int position) {
        //只在按下调用一次
        if (newDrag) {
            // The tray calls this for a drag starting on item position; newDrag lets only the
            // first call per drag create a piece, until allowNewView sets it again.
            startX = 0;
            startY = 0;
            ImgPiece piece = result.get(position);

            MoveView moveView = new MoveView(mContext);
            moveView.setPiece(piece);
            moveView.bringToFront();
            addView(moveView);

            //获取当前拼块的MyLayoutParams
            MyLayoutParams layoutParams = (MyLayoutParams) moveView.getLayoutParams();
            //ACTION_DOWN时的x,y即本地按下时的触摸点的x,y

            float l = event.getRawX() - 90;
            // The new piece sits 90 px up and left of the finger, with the raw Y converted to
            // container coordinates as in ACTION_DOWN. Example: raw (500, 1500), status bar 72,
            // title bar 150 gives (410, 1188).
            float t = event.getRawY() - 90 - ActivityCollector.getStatusBarHeight(mContext) - ((JigsawActivity) mContext).titleBarHeight();
            layoutParams.x = (int) l;
            layoutParams.y = (int) t;
            layoutParams.width = childWidth;
            layoutParams.height = childHeight;
            moveView.layout(layoutParams.x, layoutParams.y, layoutParams.x + moveView.getWidth(), layoutParams.y + moveView.getHeight());


            // Further MOVE events measure their delta from this touch point.
            setStartXY((int) event.getRawX(), (int) event.getRawY());

            adapter.setCanScrollHorizontal(false);

            // The piece leaves the tray data at the same position the adapter reported.
            adapter.getmData().remove(position);
            adapter.notifyItemRemoved(position);


            //此拖拽事件不是新的事件啦！
            cancelNewView();
        }

    }

    @Override
    public void receiveMoveEvent(MotionEvent event, int position) {
        // Marks the piece as selected and feeds the tray's move event to this view's own
        // onTouchEvent.
        setSelect(true);
        onTouchEvent(event);
    }


    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MyLayoutParams;
    }

    /**
     * ViewGroup.addView passes params that fail checkLayoutParams through here, which is why
     * children added with plain params can be cast to MyLayoutParams.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MyLayoutParams(p);
    }

    /**
     * Builds the tray and adds it as a child. When restoring, addMoveViewFromSB must run first so
     * saveBean is set, and scaleType must be set, because leftPieces becomes total cells minus the
     * saved correct count (scaleType 4 with 6 correct gives 10); otherwise it is the number of
     * tray pieces.
     */
    public void addRecyclerView(List<ImgPiece> result) {

        this.result = result;
        fl_rvContainer = new FrameLayout(mContext);
        recyclerView = new RecyclerView(mContext);
        MySGManager manager = new MySGManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        adapter = new PieceSelectAdapter(mContext, this.result);
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);

        fl_rvContainer.setBackgroundColor(getResources().getColor(R.color.jigsaw_bg_light));
        adapter.setLayout(manager);
        fl_rvContainer.addView(recyclerView);
        addView(fl_rvContainer);
        if (fromInProgress) {
            leftPieces = scaleType * scaleType - saveBean.getCorrectNum();
        } else {
            leftPieces = this.result.size();
        }

    }

    /**
     * allowNewView, isNewView and cancelNewView together form the per-drag gate that createNewView
     * checks.
     */
    @Override
    public void allowNewView() {
        newDrag = true;
    }

    @Override
    public boolean isNewView() {
        return newDrag;
    }

    @Override
    public void cancelNewView() {
        newDrag = false;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setStartXY(int x, int y) {
        startX = x;
        startY = y;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {//为了验证MoveViewContainer的dispatchTouchEvent()是否被调用

        if (event.getAction() == MotionEvent.ACTION_DOWN) {//down事件
            Log.e("MoveViewContainer", "MoveContainer dispatchTouchEvent()——>ACTION_DOWN");
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {//move事件
            Log.e("MoveViewContainer", "MoveContainer dispatchTouchEvent()——>ACTION_MOVE");
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {//up事件
            Log.e("MoveViewContainer", "MoveContainer dispatchTouchEvent()——>ACTION_UP");
            // Clears isSelect on each UP before the event reaches onInterceptTouchEvent or the
            // children; the logging branches have no other effect.
            setSelect(false);
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void removeAllViews() {
        // Setting initLoad again makes the next onLayout size the tray and apply restore positions
        // anew.
        super.removeAllViews();
        initLoad = true;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public Bitmap getSource() {
        return source;
    }

    /**
     * save scales this bitmap for the thumbnail, so it must be set before the first save of a new
     * game; addMoveViewFromSB sets it from the bean.
     */
    public void setSource(Bitmap source) {
        this.source = source;
    }

    public void addMoveViewFromSB(SaveBean saveBean) {
        // Recreates each saved piece with its piece, lock state and saved position, which the
        // first onLayout applies because fromInProgress is now true. Pieces are added in saved
        // list order, and save writes them in child order, so their stacking is kept.
        this.saveBean = saveBean;
        this.source = saveBean.getSource();
        fromInProgress = true;

        List<MoveBean> moveBeanList = saveBean.getMoveBeanList();
        for (int i = 0; i < moveBeanList.size(); i++) {
            MoveView moveView = new MoveView(mContext);
            MoveBean moveBean = moveBeanList.get(i);
            moveView.setPiece(moveBean.getPiece());
            moveView.setCanMove(moveBean.isCanMove());
            moveView.setMy_x(moveBean.getX());
            moveView.setMy_y(moveBean.getY());
            addView(moveView);
        }
    }

    public SaveBean save() {
        // The first call creates the bean with a random id, a 360 x 360 thumbnail whose aspect
        // ratio is not kept, the source and scaleType; later calls only refresh progress, tray
        // data, placed count and the piece list.
        if (saveBean == null) {
            saveBean = new SaveBean();
            saveBean.setId(UUID.randomUUID().toString());
            //计算缩略图
            Matrix matrix = new Matrix();
            float scaleWidth = 360f / source.getWidth();
            float scaleHeight = 360f / source.getHeight();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap bmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            saveBean.setThumb(bmp);
            saveBean.setSource(source);
            saveBean.setScaleType(scaleType);
        }


        // Fraction of cells placed. Example: scaleType 3 with 4 pieces left gives 5 / 9, about
        // 0.556.
        float progress = ((float) (scaleType * scaleType - leftPieces)) / ((float) (scaleType * scaleType));

        saveBean.setProgress(progress);
        saveBean.setRvData(result);
        saveBean.setCorrectNum(scaleType * scaleType - leftPieces);

        List<MoveBean> moveBeans = new ArrayList<>();
        // Only MoveViews are saved, each with its current x/y truncated to int; the tray and
        // HookViews are left out.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MoveView) {
                int x = (int) child.getX();
                int y = (int) child.getY();

                MoveBean moveBean = new MoveBean();
                moveBean.setX(x);
                moveBean.setY(y);
                boolean canMove = ((MoveView) child).canMove;
                moveBean.setCanMove(canMove);
                ImgPiece mPiece = ((MoveView) child).piece;

                moveBean.setPiece(mPiece);
                moveBeans.add(moveBean);

            }
        }
        saveBean.setMoveBeanList(moveBeans);
        Log.e("测试", sourceName);
        saveBean.setName(sourceName);
        return saveBean;
    }


    public void moveHint() {

        // Places one piece for the player: it moves the tray behind the pieces, removes any
        // HookViews, then takes the first tray piece or, if the tray list is empty, the topmost
        // child when it is a MoveView, and locks it in its own cell.
        MusicUtils.stopPlayRight(mContext);

        if (leftPieces == 0) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FrameLayout) {
                removeView(fl_rvContainer);
                // Re-adding the tray at index 0 draws it beneath every piece.
                addView(fl_rvContainer, 0);
                Log.e("测试 FrameLayout在", i + "层");
            }
            if (child instanceof HookView) {
                removeView(child);
                // the next child has moved into index i
                i--;
            }

            if (child instanceof MoveView) {
                Log.e("测试 MoveView在", i + "层");
            }
        }


        MoveView moveView = null;
        if (result.size() > 0) {
            moveView = new MoveView(mContext);
            moveView.setPiece(result.get(0));
            addView(moveView);
            ViewGroup.LayoutParams layoutParams = moveView.getLayoutParams();
            layoutParams.height = childHeight;
            layoutParams.width = childWidth;
            adapter.getmData().remove(0);
            adapter.notifyItemRemoved(0);
        } else {
            Log.e("测试", "getChildCount()=" + getChildCount());
            if (getChildAt(getChildCount() - 1) instanceof MoveView) {
                Log.e("测试", "是MoveView");
                moveView = (MoveView) getChildAt(getChildCount() - 1);
            } else {
                Log.e("测试", "不是MoveView");
            }

        }

        if (moveView != null) {

            int index = moveView.piece.index;

            int x = (int) coordinates.get(index)[0];//存放坐标数组的x
            int y = (int) coordinates.get(index)[1];
            // Only the params are updated here; the new position takes effect on the next layout
            // pass, which the addView below requests.
            MyLayoutParams layoutParams = (MyLayoutParams) moveView.getLayoutParams();
            layoutParams.x = x;
            layoutParams.y = y;
            removeView(moveView);
            addView(moveView, 0);
            moveView.setCanMove(false);


            startHookAnim(moveView.piece.index);

            // checkDone lowers leftPieces and may start the success screen, as the snap path in
            // findPosition does.
            checkDone(moveView);
            if (SpUtils.getEffectSwitch(mContext)) {
                MusicUtils.startPlayRight(mContext);
            }
        }


    }

    private void checkDone(MoveView moveView) {
        // Same bookkeeping as a snap in findPosition: one fewer piece left, the flash animation,
        // and the success check.
        leftPieces--;
        moveView.startAnimation(correctAnimation);
        toSuccess();
    }

    /**
     * Fires only when exactly zero pieces remain. After 1000 ms the Timer's thread hands the
     * activity call to the UI thread and ends.
     */
    private void toSuccess() {
        //跳转界面
        if (leftPieces == 0) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((JigsawActivity) mContext).runOnUiThread(() -> ((JigsawActivity) mContext).toSuccess());
                    timer.cancel();
                }
            }, 1000);
        }
    }

    public String getSourceName() {
        return sourceName;
    }

    /**
     * save stores this value as the SaveBean name.
     */
    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
