/*
 * Shows a 9x9 Sudoku board as a GridLayout of 81 MyGridView cells, draws the box and cell lines
 * over them, and checks each entry against the rest of the board. Selecting a cell (select)
 * records it and recolours the board. The number pad (fillNum), erase and hint then change that
 * cell, and judge marks it against prompt cells and other filled cells. finish then recounts
 * blanks and errors, gives sound or vibration feedback and opens SuccessActivity on a win. All
 * index math assumes list holds the cells in row-major order, so cell [r, c] is list.get(r * 9 +
 * c), and the host context is cast to SudokuActivity throughout for error counts, hints, timing
 * and reset.
 */
package com.soltevik.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.Toast;

import com.soltevik.R;
import com.soltevik.activity.SuccessActivity;
import com.soltevik.activity.SudokuActivity;
import com.soltevik.impl.DialogCallback;
import com.soltevik.impl.GridCallback;
import com.soltevik.impl.PickNumListener;
import com.soltevik.tools.DensityUtil;
import com.soltevik.tools.SpUtils;
import com.soltevik.tools.SudokuUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ControllerView extends GridLayout implements GridCallback, PickNumListener ,DialogCallback {

    Context mContext;
    List<MyGridView> list = new ArrayList<>();
    /**
     * Digits of the board, with 0 for an empty cell: the generated puzzle after initView, then the
     * snapshot taken by pause that resume writes back.
     */
    int[][] matrix;
    /**
     * Position of the selected cell in list, row * 9 + column; for cell [2, 5] it is 23.
     */
    int currentIndex;
    String currentNum;
    /**
     * Whether the selected cell was a prompt cell when it was selected; fillNum refuses to write
     * into it.
     */
    boolean currentPrompt = false;
    /**
     * Holds {row, column}; it is null before any selection and after pause or reCreateTable, which
     * makes fillNum, erase and hint refuse with a toast.
     */
    int[] currentGrid;//当前点击的格子
    /**
     * Measured size of the view and side of one cell, set in onMeasure and used by draw; childSize
     * is width / 9, so a width of 900 gives 100.
     */
    int height, width, childSize;
    /**
     * These three counts are refreshed by finish, and all must be zero for a win.
     */
    int promptErrorNum = 0;//提示格中错误格数
    int blankNum = 0;//空白格数
    int blankErrorNum = 0;//空白格中错误格数
    MediaPlayer ringError, ringRight;
    Vibrator vibrator;
    Paint bigLine = new Paint(), smallLine = new Paint();
    /**
     * Hints left for this board; it starts at 3, hint lowers it by one and reCreateTable restores
     * it.
     */
    int hint_count = 3;

    public ControllerView(Context context) {
        super(context);
    }


    /**
     * The constructor used from layout XML; it builds the whole board at once, so the cells exist
     * before the first measure.
     */
    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        bigLine.setColor(this.mContext.getResources().getColor(R.color.promptDefault));
        bigLine.setAntiAlias(true);
        smallLine.setColor(this.mContext.getResources().getColor(R.color.numberView));
        smallLine.setAntiAlias(true);
        // ViewGroups skip their own drawing by default; clearing this flag lets draw run and paint
        // the grid lines.
        setWillNotDraw(false);
        initView();
        // The two sounds finish plays; select stops them and onDetachedFromWindow releases them.
        ringError = MediaPlayer.create(this.mContext, R.raw.sudoku_error);
        ringRight = MediaPlayer.create(this.mContext, R.raw.sudoku_right);
        vibrator = (Vibrator) this.mContext.getSystemService(Context.VIBRATOR_SERVICE);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        // Each cell is a square one ninth of the width, e.g. 900 px wide gives 100 px cells,
        // written into every child's layout params.
        childSize = width / 9;
        for (int i = 0; i < getChildCount(); i++) {
            GridLayout.LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
            params.width = childSize;
            params.height = childSize;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Lines are drawn after super.draw so they sit on top of the cell backgrounds.
        super.draw(canvas);
        bigLine.setStrokeWidth(6);
        smallLine.setStrokeWidth(4);
        int j = 0;

        // Thin lines go at cell boundaries 1, 2, 4, 5, 7 and 8; multiples of 3 are left for the
        // thick box lines.
        for (int i = 0; i < 9; i++) {
            if (i % 3 != 0) {
                canvas.drawLine(0, childSize * i, width, childSize * i, smallLine);
                canvas.drawLine(childSize * i, 0, childSize * i, height, smallLine);
            }
        }

        // Thick lines go at 0, 1/3, 2/3 and 3/3 of the height, shifted 4 px up and left so the
        // last one stays inside the view; the shift puts the first one off the edge, so i == 0
        // adds one at 4 px.
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                canvas.drawLine(j, 4, width, 4, bigLine);
                canvas.drawLine(4, j, 4, height, bigLine);
            }
            canvas.drawLine(j, i * height / 3.0f - 4, width, i * height / 3.0f - 4, bigLine);
            canvas.drawLine(i * height / 3.0f - 4, j, i * height / 3.0f - 4, height, bigLine);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The board leaves its window only when SudokuActivity is destroyed.
        ringError.release();
        ringRight.release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("ControllerView", "onDraw调用");
    }

    @Override
    public void select(int[] cell) {
        // A stopped MediaPlayer must be prepared again before it can start, which finish does on
        // the next entry.
        ringError.stop();
        ringRight.stop();
        currentGrid = cell;
        currentIndex = cell[0] * 9 + cell[1];
        // Colours are reset first, then the radiation cells, then same-digit cells, then the
        // selected cell, so each later colour wins over the earlier ones.
        resetRadiationColor();
        resetConflictColor();
        getMyMatrix();
        currentNum = list.get(currentIndex).getText().toString();
        currentPrompt = list.get(currentIndex).isPrompt();
        updateRadiation(cell);
        findSameNum();
        list.get(currentIndex).setBackgroundColor(getResources().getColor(R.color.select));
    }

    @Override
    public void judge(int[] cell) {
        // Conflicts are only computed when the selected cell holds a digit; finish runs either way
        // so the counts stay current.
        if (!list.get(currentIndex).getText().equals("")) {
            promptConflict(getMyMatrix(), cell);//判断是否和提示格冲突
            blankConflict(getMyMatrix(), cell);//判断是否和空白格冲突
        }
        finish();
    }


    /**
     * Recounts the three counters from the cell flags, gives feedback for the selected cell, then
     * tests for a win.
     */
    private void finish() {
        checkBlankNum();
        checkPromptErrorNum();
        checkBlankErrorNum();

        try {
            // Feedback only for a filled, non-prompt selected cell: the right sound when it has
            // neither kind of conflict, otherwise the error sound, a 250 ms vibration and one more
            // error on the activity, each sound or vibration gated by the user's setting.
            if (!TextUtils.isEmpty(list.get(currentIndex).getText().toString()) && !list.get(currentIndex).isPrompt()) {
                if (list.get(currentIndex).isPromptCorrect() && list.get(currentIndex).isBlankCorrect()) {
                    if (SpUtils.getSoundEffectSwitch(mContext)) {
                        // prepare can throw IOException or IllegalStateException, caught below, so
                        // a sound failure never stops the win test.
                        ringRight.prepare();
                        ringRight.start();
                    }
                } else {
                    if (SpUtils.getSoundEffectSwitch(mContext)) {
                        ringError.prepare();
                        ringError.start();
                    }
                    if (SpUtils.getVibratorSwitch(mContext)) vibrator.vibrate(250);
                    ((SudokuActivity) mContext).addErrorTime();
                }
            }

        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }

        // A win needs no empty cells and no non-prompt cell flagged with a conflict; the elapsed
        // game time is passed on to SuccessActivity.
        if (blankNum == 0 && promptErrorNum == 0 && blankErrorNum == 0) {
            Intent intent = new Intent(mContext,SuccessActivity.class);
            intent.putExtra("gameTime",((SudokuActivity)mContext).getGameTime());
            ((Activity)mContext).startActivityForResult(intent,273);
        }
    }

    /**
     * Counts non-prompt cells whose blank flag is false; empty cells count with whatever flag they
     * last had.
     */
    private void checkBlankErrorNum() {
        int num = 0;
        for (MyGridView gridView : list) {
            if (!gridView.isPrompt) {
                if (!gridView.isBlankCorrect()) num++;
            }
        }
        blankErrorNum = num;
    }

    /**
     * Counts non-prompt cells whose prompt flag is false, as set by promptConflict or hint.
     */
    private void checkPromptErrorNum() {
        int num = 0;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isPrompt) {
                if (!list.get(i).isPromptCorrect()) num++;
            }
        }
        promptErrorNum = num;
    }

    /**
     * Counts cells with empty text; 0 means the board is full.
     */
    private void checkBlankNum() {
        int num = 0;
        for (MyGridView gridView : list) {
            if (gridView.getText().toString().equals("")) num++;
        }
        blankNum = num;
    }

    /**
     * Highlights every cell holding the selected digit, the selected cell included; nothing
     * happens when the selected cell is empty.
     */
    private void findSameNum() {
        for (MyGridView gridView : list) {
            if (!currentNum.equals("")) {
                if (currentNum.equals(gridView.getText().toString())) {
                    gridView.setBackgroundColor(getResources().getColor(R.color.currentGrid));
                }
            }
        }
    }

    @Override
    public void resetConflictColor() {
        Log.d("ControllerView", "resetConflictColor被调用");
        for (MyGridView gridView : list) {
            gridView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void resetRadiationColor() {
        Log.d("ControllerView", "resetRadiationColor被调用");
        for (MyGridView gridView : list) {
            gridView.setBackgroundColor(Color.WHITE);
        }
    }

    public void updateRadiation(int[] cell) {
        int[][] radiation = SudokuUtils.radiation(cell);//查出所有范围格子
        setRadiationColor(radiation);
    }

    /**
     * Colours every cell SudokuUtils.check reports against the given cell, reading its result up
     * to the first {-1, -1} pair, and counts how many are prompt cells. Example: a 5 placed in a
     * row whose prompt cell holds 5 gives count 1, so the cell's prompt flag becomes false.
     */
    public void promptConflict(int[][] board, int[] cell) {
        int[][] conflict = SudokuUtils.check(board, cell);
        int count = 0;

        for (int i = 0; i < conflict.length; i++) {
            if (conflict[i][0] == -1 && conflict[i][1] == -1) break;
            Log.e("ControllerView", "发现冲突格子[" + conflict[i][0] + "][" + conflict[i][1] + "]");
            int index = conflict[i][0] * 9 + conflict[i][1];
            list.get(index).setBackgroundColor(getResources().getColor(R.color.conflict));
            if (list.get(index).isPrompt) {
                count++;
            }
        }

        int index = cell[0] * 9 + cell[1];
        // Prompt cells never get their flags changed, since their digits are fixed.
        if (!list.get(index).isPrompt) {
            if (count != 0) {
                Log.e("ControllerView1", "与提示格冲突");
                list.get(index).setPromptCorrect(false);
            } else {
                Log.e("ControllerView1", "没有提示格冲突");
                list.get(index).setPromptCorrect(true);
            }
        }
    }

    /**
     * Sets the given cell's blank flag from the number of non-prompt cells in conflict with it,
     * then re-checks the other filled cells, since the new digit can create or remove their
     * conflicts.
     */
    public void blankConflict(int[][] board, int[] cell) {

        int blankConflictNum = checkBlankConflictNum(board, cell);

        int index = cell[0] * 9 + cell[1];
        if (!list.get(index).isPrompt) {
            if (blankConflictNum != 0) {
                Log.e("ControllerView1", "与空白格冲突");
                list.get(index).setBlankCorrect(false);
            } else {
                Log.e("ControllerView1", "没有与空白格冲突");
                list.get(index).setBlankCorrect(true);
            }
            reviseInterfered(board);
        }
    }

    /**
     * Re-evaluates the blank flag of every filled, non-prompt cell except the selected one against
     * the given board; e.g. two 7s in one row are both flagged, and erasing one makes this pass
     * set the other back to true. Empty cells keep their old flag, and currentGrid must be set.
     */
    void reviseInterfered(int[][] board) {
        for (MyGridView gridView : list) {
            if ((gridView.getIJ()[0] == currentGrid[0] && gridView.getIJ()[1] == currentGrid[1])) continue;
            if ((gridView.isPrompt)) continue;
            int conflict = checkBlankConflictNum(board, gridView.getIJ());
            if (!gridView.getText().toString().equals("")) {
                if (conflict == 0) {
                    Log.e("ControllerView1", "自动修正[" + gridView.getIJ()[0] + "]" + "[" + gridView.getIJ()[1] + "]");
                    gridView.setBlankCorrect(true);
                } else {
                    Log.e("ControllerView1", "自动补错[" + gridView.getIJ()[0] + "]" + "[" + gridView.getIJ()[1] + "]");
                    gridView.setBlankCorrect(false);
                }
            }
        }
    }

    /**
     * Counts the non-prompt cells SudokuUtils.check reports against the cell, up to the first {-1,
     * -1} pair; conflicts with prompt cells are left to promptConflict.
     */
    int checkBlankConflictNum(int[][] board, int[] cell) {
        int count = 0;
        int[][] conflict = SudokuUtils.check(board, cell);
        for (int i = 0; i < conflict.length; i++) {
            if (conflict[i][0] == -1 && conflict[i][1] == -1) break;
            int index = conflict[i][0] * 9 + conflict[i][1];
            if (!list.get(index).isPrompt) {
                count++;
            }
        }
        return count;
    }


    /**
     * Builds a fresh board: removes any old cells, takes a new matrix from
     * SudokuUtils.createSudoku where 0 means empty, and makes non-zero positions prompt cells.
     * Cells go into the layout and into list in the same row-major order, which every r * 9 + c
     * lookup relies on.
     */
    void initView() {
        if (getChildCount() != 0) {
            list.clear();
            removeAllViews();
        }
        matrix = SudokuUtils.createSudoku(mContext);//生成初始矩阵
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                MyGridView grid = new MyGridView(mContext);
                grid.setIJ(i, j);
                grid.setCallback(this);

                //Set some attributes of grid;
                grid.setTextColor(getResources().getColor(R.color.promptDefault));
                grid.setMaxLines(1);
                grid.setEms(1);
                grid.setGravity(Gravity.CENTER);
                // At most one character per cell.
                InputFilter[] inputFilter = new InputFilter[]{new InputFilter.LengthFilter(1)};
                grid.setFilters(inputFilter);
                grid.setTextSize(DensityUtil.dip2px(mContext, 8));
                grid.setBackground(null);

                int value = matrix[i][j];
                if (value != 0) {
                    grid.setText(String.valueOf(value));
                    grid.setPrompt(true);
                } else {
                    grid.setText("");
                    grid.setPrompt(false);
                }

                GridLayout.Spec rowSpec = GridLayout.spec(i);
                GridLayout.Spec columSpec = GridLayout.spec(j);
                LayoutParams params = new LayoutParams(rowSpec, columSpec);
                this.addView(grid, params);
                list.add(grid);
            }
        }
    }

    void setRadiationColor(int[][] cells) {
        Log.d("ControllerView", "setRadiationColor被调用");
        for (int[] cell : cells) {
            int index = cell[0] * 9 + cell[1];
            list.get(index).setBackgroundColor(getResources().getColor(R.color.radiation));
        }
    }

    @Override
    public void fillNum(int num) {
        // Writes the picked digit into the selected cell; the prompt test uses currentPrompt as
        // captured by select.
        if (currentGrid != null) {
            if (!currentPrompt) {
                int index = currentGrid[0] * 9 + currentGrid[1];
                list.get(index).setText(String.valueOf(num));
                list.get(index).updateCallback();
            } else Toast.makeText(mContext, "提示格不允许填入", Toast.LENGTH_SHORT).show();
        } else Toast.makeText(mContext, "请选择一个空白格", Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the cells' text into a 9x9 array in list order, 0 for empty; index 40 gives i = 4, j
     * = 4. Returns null when all 81 cells are empty, so a caller using the result has to allow for
     * that.
     */
    public int[][] getMyMatrix() {
        int count = 0;
        int[][] board = new int[9][9];
        int num, index = 0, i = 0, j = 0;
        for (MyGridView grid : list) {
            if (grid.getText().toString().equals("")) {
                num = 0;
                count++;
            } else {
                num = Integer.parseInt(grid.getText().toString());
            }
            if (index == 0) {
                i = 0;
                j = 0;
            } else {
                i = index / 9;
                j = index - i * 9;
            }
            board[i][j] = num;
            index++;
        }
        if (count == 81) return null;
        return board;
    }

    /**
     * Clears the selected non-prompt cell and re-checks the other cells, whose conflicts may have
     * come from it.
     */
    public void erase() {
        if (currentGrid != null && !list.get(currentIndex).isPrompt) {
            list.get(currentIndex).setText("");
            reviseInterfered(getMyMatrix());
        } else Toast.makeText(mContext, "请选择一个空白格", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each use lowers hint_count and reports it to the activity; once it reaches zero only a toast
     * is shown.
     */
    public void hint() {
        if (hint_count > 0) {
            // The hint digit is read from SudokuUtils.getMatrix() at the selected cell and marked
            // correct without a conflict check; the other cells' flags and the win test follow it.
            int[][] solution = SudokuUtils.getMatrix();
            if (currentGrid != null && !list.get(currentIndex).isPrompt) {
                int i = currentGrid[0];
                int j = currentGrid[1];
                int value = solution[i][j];
                list.get(currentIndex).setText(String.valueOf(value));
                list.get(currentIndex).setBlankCorrect(true);
                list.get(currentIndex).setPromptCorrect(true);
                list.get(currentIndex).setTextColor(getResources().getColor(R.color.blankDefault));
                if (hint_count > 0) hint_count--;
                ((SudokuActivity) mContext).updateHint(hint_count);
                reviseInterfered(getMyMatrix());
                // finish runs so a hint that fills the last empty cell can end the game.
                finish();
            } else Toast.makeText(mContext, "请选择一个空白格", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "次数已用完", Toast.LENGTH_SHORT).show();
        }
    }

    //游戏暂停时调用，保存当前数字到matrix并清空表格
    public void pause() {
        // Nothing is saved or hidden when the board is empty; otherwise the digits go into matrix,
        // the selection is dropped and every cell is blanked and made unclickable, so the board
        // can't be read or changed while paused.
        if (getMyMatrix() != null) {
            matrix = getMyMatrix();
            currentGrid = null;
            for (MyGridView grid : list) {
                grid.setBackgroundColor(getResources().getColor(R.color.radiation));
                grid.setText("");
                grid.setClickable(false);
            }
        }
    }

    //用户点击继续游戏之后调用，根据matrix恢复原来的数字
    public void resume() {
        // Writes matrix back cell by cell, clears highlights and re-enables clicks; prompt flags
        // are untouched, so prompt cells stay fixed.
        Log.d("ControllerView", "resume调用");
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                MyGridView grid = list.get(i * 9 + j);
                int num = matrix[i][j];
                if (num != 0) {
                    grid.setText(String.valueOf(num));
                } else {
                    grid.setText("");
                }
                grid.setBackgroundColor(Color.WHITE);
                grid.setClickable(true);
            }
        }
    }


    @Override
    public void reCreateTable() {
        // Rebuilds the board, drops the selection, resets the activity's status, start time,
        // difficulty, error count and game state, then gives back three hints.
        initView();
        currentGrid = null;
        ((SudokuActivity) mContext).resetStatus();
        ((SudokuActivity) mContext).resetStartTime();
        ((SudokuActivity) mContext).resetDifficulty();
        ((SudokuActivity)mContext).updateErrorTime();
        ((SudokuActivity)mContext).updateGameStart();
        hint_count = 3;
        ((SudokuActivity)mContext).updateHint(3);
    }
}
