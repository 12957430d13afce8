/*
 * Plays the sudoku screens end to end under Robolectric, starting from the launcher's button.
 * Helpers read the board as the 81 MyGridView children of gl_matrix in row-major order, and play a
 * digit by clicking a cell and then a button on the digit pad. SudokuUtils.getMatrix supplies the
 * answer for the dealt board. Dialogs are found by the tag "show" after the main looper runs its
 * queue. The result and settings screens are built from the intents the board starts, and results
 * go back through the shadow. The game clock follows wall time, so some tests really sleep.
 */
package com.soltevik.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.quaronia.puzzle.games.MainActivity;
import com.soltevik.R;
import com.soltevik.activity.HowToPlayActivity;
import com.soltevik.activity.SettingActivity;
import com.soltevik.activity.StaticsActivity;
import com.soltevik.activity.SuccessActivity;
import com.soltevik.activity.SudokuActivity;
import com.soltevik.tools.DateUtils;
import com.soltevik.tools.SpUtils;
import com.soltevik.tools.SudokuUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The sudoku jobs, each started from the launcher's Sudoku button as a user starts them. */
@RunWith(RobolectricTestRunner.class)
public class SudokuTest {

    /**
     * Kept so tests can pause, restart or recreate the board activity. a and board must be read
     * again after recreating.
     */
    private ActivityController<SudokuActivity> ctl;
    private SudokuActivity a;
    private ControllerView board;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // ShadowMediaPlayer needs media info for each data source before a player can prepare.
        // This gives every source 1000 ms of length and no prepare delay, so the right and error
        // sounds can play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private void start() {
        // com.quaronia.puzzle.games.R names the launcher's button, which is a different R from the
        // board's.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(com.quaronia.puzzle.games.R.id.btn_sudoku).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SudokuActivity.class.getName(), started.getComponent().getClassName());
        // The board is built from the exact intent the launcher sent, so any extras it carries
        // reach SudokuActivity.
        ctl = Robolectric.buildActivity(SudokuActivity.class, started);
        a = ctl.setup().get();
        board = a.findViewById(R.id.gl_matrix);
    }

    /** The screen that {@code from} started last, built and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next screen
        // started.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static void idle() {
        // Runs posted work such as fragment transactions and posted view updates, which
        // performClick alone does not finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MyGridView cell(int r, int c) {
        // Row-major: cell 2,5 is child 2 * 9 + 5 = 23.
        return (MyGridView) board.getChildAt(r * 9 + c);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int color(int res) {
        return a.getResources().getColor(res);
    }

    private static int bg(View v) {
        // Only works while the cell's background is a ColorDrawable; a white cell reads as
        // 0xFFFFFFFF.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /**
     * The digit pad holds 1 to 9 in order, so digit 5 is child 4.
     */
    private void pick(int digit) {
        ((ViewGroup) a.findViewById(R.id.my_pick_num)).getChildAt(digit - 1).performClick();
    }

    private void play(int r, int c, int digit) {
        cell(r, c).performClick();
        pick(digit);
    }

    /**
     * Counts cells marked as givens, which is the difficulty value of the dealt board.
     */
    private int givens() {
        int n = 0;
        for (int i = 0; i < 81; i++) if (((MyGridView) board.getChildAt(i)).isPrompt()) n++;
        return n;
    }

    private int[] firstBlank() {
        for (int i = 0; i < 81; i++) {
            MyGridView g = (MyGridView) board.getChildAt(i);
            // Returns the first empty non-given cell in row-major order. Index 13 gives {1, 4}.
            if (!g.isPrompt() && g.getText().length() == 0) return new int[]{i / 9, i % 9};
        }
        throw new AssertionError("no blank");
    }

    /** {row, col, digit, givenCol}: a blank and the digit of a given in its row. */
    private int[] clashWithGiven() {
        // The solution holds each digit once per row, at the given, so placing the given's digit
        // in a blank of that row is always a mistake.
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++)
                for (int g = 0; g < 9; g++)
                    if (!cell(r, c).isPrompt() && cell(r, c).getText().length() == 0 && cell(r, g).isPrompt())
                        return new int[]{r, c, Integer.parseInt(cell(r, g).getText().toString()), g};
        throw new AssertionError("no blank beside a given");
    }

    private void solveAll() {
        // Non-givens that are already filled are played again with the right digit. The last
        // placement completes the board and starts the result screen.
        int[][] solution = SudokuUtils.getMatrix();
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++)
                if (!cell(r, c).isPrompt()) play(r, c, solution[r][c]);
    }

    private DialogFragment dialog() {
        // Without running the queue, a dialog just shown is not yet attached. null means no dialog
        // is up.
        idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("show");
    }

    private String[] digits() {
        // A snapshot of the 81 cell texts, used to tell whether a board changed.
        String[] s = new String[81];
        for (int i = 0; i < 81; i++) s[i] = cell(i / 9, i % 9).getText().toString();
        return s;
    }

    @Test
    public void launcherOpensAnEasyBoardOf38GivensFromTheSolution() {
        start();
        assertEquals(81, board.getChildCount());
        // The default level deals 38 givens. Every other cell starts empty, and every given equals
        // the solution.
        assertEquals(38, givens());
        int[][] solution = SudokuUtils.getMatrix();
        for (int i = 0; i < 81; i++) {
            MyGridView g = cell(i / 9, i % 9);
            assertEquals(g.isPrompt() ? String.valueOf(solution[i / 9][i % 9]) : "", g.getText().toString());
        }
        assertEquals("Easy", text(R.id.tv_difficulty));
        assertEquals("Mistake：0", text(R.id.tv_mistake));
        // The hint counter starts at three, and opening the board adds one Easy start.
        assertEquals("3", text(R.id.tv_num));
        assertEquals(1, SpUtils.getEasyStart(a));
    }

    @Test
    public void difficultyDialogDealsABoardAtTheChosenLevel() {
        start();
        a.findViewById(R.id.ll_change_difficulty).performClick();
        DialogFragment d = dialog();
        // Opened from its button, this dialog can be dismissed, unlike the one shown after a
        // finished or lost game.
        assertTrue(d.isCancelable());
        assertFalse(cell(0, 0).isClickable()); // the game pauses behind the dialog
        d.getView().findViewById(R.id.ll_sudoku_difficulty_hard).performClick();
        idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("show"));
        // Picking a level closes the dialog and deals a board with that many givens at once.
        assertEquals(28, givens());
        assertEquals("Hard", text(R.id.tv_difficulty));
        assertEquals(28, SpUtils.getDifficulty(a));
        assertEquals(1, SpUtils.getHardStart(a));
        assertTrue(cell(0, 0).isClickable());

        a.findViewById(R.id.ll_change_difficulty).performClick();
        dialog().getView().findViewById(R.id.ll_sudoku_difficulty_medium).performClick();
        assertEquals(32, givens());
        String[] before = digits();
        a.findViewById(R.id.ll_change_difficulty).performClick();
        dialog().getView().findViewById(R.id.ll_sudoku_restart).performClick();
        assertEquals(32, givens()); // restart keeps the level, with a new board
        assertEquals("Medium", text(R.id.tv_difficulty));
        // One start comes from choosing Medium and one from the restart.
        assertEquals(2, SpUtils.getMediumStart(a));
        assertTrue(cell(0, 0).isClickable());
        assertFalse(java.util.Arrays.equals(before, digits()));
    }

    @Test
    public void selectingACellMarksItsRowColumnBoxAndSameDigits() {
        start();
        int r = 0, c = 0;
        // Walks row-major to the first given, so the selected cell shows a digit that other cells
        // can match.
        while (!cell(r, c).isPrompt()) { c++; if (c == 9) { c = 0; r++; } }
        String digit = cell(r, c).getText().toString();
        cell(r, c).performClick();
        for (int i = 0; i < 81; i++) {
            int rr = i / 9, cc = i % 9;
            MyGridView g = cell(rr, cc);
            int expected;
            // The checks run in order of precedence: the selected cell, then any cell with its
            // digit, then its row, column and box, then white. Cell 2,3 shares the box of cell 1,4
            // because 2 / 3 == 1 / 3 and 3 / 3 == 4 / 3.
            if (rr == r && cc == c) expected = color(R.color.select);
            else if (digit.equals(g.getText().toString())) expected = color(R.color.currentGrid);
            else if (rr == r || cc == c || (rr / 3 == r / 3 && cc / 3 == c / 3)) expected = color(R.color.radiation);
            else expected = 0xFFFFFFFF;
            assertEquals("cell " + rr + "," + cc, expected, bg(g));
        }
    }

    @Test
    public void aDigitIsJudgedWithConflictsSoundAndVibrationBySettings() {
        start();
        int[] blank = firstBlank();
        int right = SudokuUtils.getMatrix()[blank[0]][blank[1]];
        // A right digit gets the default player colour and the right sound, with no vibration and
        // no mistake.
        play(blank[0], blank[1], right);
        assertEquals(String.valueOf(right), cell(blank[0], blank[1]).getText().toString());
        assertEquals(color(R.color.blankDefault), cell(blank[0], blank[1]).getCurrentTextColor());
        assertTrue(board.ringRight.isPlaying());
        assertFalse(shadowOf(board.vibrator).isVibrating());
        assertEquals("Mistake：0", text(R.id.tv_mistake));

        int[] w = clashWithGiven();
        play(w[0], w[1], w[2]);
        assertEquals(color(R.color.error), cell(w[0], w[1]).getCurrentTextColor());
        // The given that the wrong digit repeats gets the conflict background.
        assertEquals(color(R.color.conflict), bg(cell(w[0], w[3])));
        // Once the error sound starts, the earlier right sound is no longer playing.
        assertFalse(board.ringRight.isPlaying());
        assertTrue(board.ringError.isPlaying());
        assertTrue(shadowOf(board.vibrator).isVibrating());
        assertEquals(250, shadowOf(board.vibrator).getMilliseconds());
        assertEquals("Mistake：1", text(R.id.tv_mistake));

        // the same digit twice in a row: both player digits turn red
        int[] other = null;
        // Looks for another empty player cell in the same row. The check is skipped when the row
        // has none left.
        for (int c = 0; c < 9 && other == null; c++)
            if (c != w[1] && !cell(w[0], c).isPrompt() && cell(w[0], c).getText().length() == 0) other = new int[]{w[0], c};
        if (other != null) {
            // d is the right digit for the first cell, so it stays in the default colour until a
            // second copy in the row turns both red.
            int d = SudokuUtils.getMatrix()[w[0]][w[1]];
            play(w[0], w[1], d);
            assertEquals(color(R.color.blankDefault), cell(w[0], w[1]).getCurrentTextColor());
            play(other[0], other[1], d);
            assertEquals(color(R.color.error), cell(w[0], w[1]).getCurrentTextColor());
            assertEquals(color(R.color.error), cell(other[0], other[1]).getCurrentTextColor());
        }

        // The switches are read as each digit is played, so no restart is needed.
        SpUtils.setSoundEffectSwitch(a, false);
        SpUtils.setVibratorSwitch(a, false);
        // Clears the vibration left from the earlier mistake, so the next check sees only the new
        // play.
        org.robolectric.shadows.ShadowVibrator.reset();
        play(w[0], w[1], w[2]);
        assertFalse(board.ringError.isPlaying());
        assertFalse(shadowOf(board.vibrator).isVibrating());
        // The digit is still marked wrong with sound and vibration off.
        assertEquals(color(R.color.error), cell(w[0], w[1]).getCurrentTextColor());
    }

    @Test
    public void threeMistakesWithTheLimitOnEndTheGameAndItsDialogDealsANewBoard() {
        SpUtils.setMistakeSwitch(app, true);
        start();
        // With the limit on, the counter shows the limit of three.
        assertEquals("Mistake：0/3", text(R.id.tv_mistake));
        int[] w = clashWithGiven();
        play(w[0], w[1], w[2]);
        // Playing the same wrong digit again counts again.
        play(w[0], w[1], w[2]);
        assertEquals("Mistake：2/3", text(R.id.tv_mistake));
        // Two mistakes are below the limit, so no dialog is shown.
        assertNull(dialog());
        play(w[0], w[1], w[2]);
        assertEquals("游戏失败", ShadowToast.getTextOfLatestToast());
        DialogFragment over = dialog();
        assertTrue(over instanceof FinishDialogFragment);
        // The game-over dialog cannot be dismissed, so the player must choose restart or new game.
        assertFalse(over.isCancelable());

        over.getView().findViewById(R.id.tv_restart).performClick();
        idle();
        // Restart closes the dialog, deals a new board and sets the counter back to zero.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("show"));
        assertEquals("Mistake：0/3", text(R.id.tv_mistake));
        String[] dealt = digits();
        pick(5); // nothing is selected on the new board
        assertEquals("请选择一个空白格", ShadowToast.getTextOfLatestToast());
        // With nothing selected, picking a digit only warns and changes no cell.
        assertTrue(java.util.Arrays.equals(dealt, digits()));

        w = clashWithGiven();
        for (int i = 0; i < 3; i++) play(w[0], w[1], w[2]);
        dialog().getView().findViewById(R.id.tv_new_game).performClick();
        DialogFragment level = dialog();
        // New game opens the level dialog, and it cannot be dismissed either.
        assertTrue(level instanceof MyDialogFragment);
        assertFalse(level.isCancelable());
        level.getView().findViewById(R.id.ll_sudoku_difficulty_hard).performClick();
        idle();
        assertEquals(28, givens());
        dealt = digits();
        pick(5);
        assertEquals("请选择一个空白格", ShadowToast.getTextOfLatestToast());
        assertTrue(java.util.Arrays.equals(dealt, digits()));
    }

    @Test
    public void solvedBoardShowsTheResultAndBackLeavesTheBoardLocked() {
        start();
        solveAll();
        // The last right digit starts the result screen, and the elapsed time goes in the intent.
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), result.getComponent().getClassName());
        long time = result.getLongExtra("gameTime", -1);
        assertTrue(time >= 0);
        SuccessActivity s = Robolectric.buildActivity(SuccessActivity.class, result).setup().get();
        assertEquals("Easy", ((TextView) s.findViewById(R.id.tv_grade)).getText().toString());
        assertEquals(DateUtils.longLength2String(time), ((TextView) s.findViewById(R.id.tv_Timing)).getText().toString());
        assertEquals(1, SpUtils.getEasyFinish(s));
        // The first Easy win beats the unset record, so the best time equals this time.
        assertEquals(time, SpUtils.getEasyRecord(s));
        assertEquals(DateUtils.convertTime(time), ((TextView) s.findViewById(R.id.tv_fastest)).getText().toString());

        s.findViewById(R.id.tv_complete).performClick();
        assertTrue(s.isFinishing());
        ctl.pause().stop();
        // The started intent tells the shadow which request this result answers, and the code is
        // the one SuccessActivity set. This matches how Android returns to the board.
        shadowOf(a).receiveResult(result, shadowOf(s).getResultCode(), null);
        ctl.restart().resume();
        idle();
        int[][] solution = SudokuUtils.getMatrix();
        assertEquals(String.valueOf(solution[4][4]), cell(4, 4).getText().toString());
        // After Complete the board stays solved, and every control stops taking clicks.
        assertFalse(a.findViewById(R.id.iv_pause).isClickable());
        assertFalse(a.findViewById(R.id.iv_setting).isClickable());
        assertFalse(a.findViewById(R.id.ll_hint).isClickable());
        assertFalse(((ViewGroup) a.findViewById(R.id.my_pick_num)).getChildAt(0).isClickable());
        long stopped = a.getGameTime();
        // The frozen clock must not move over 300 ms of real time.
        sleep(300);
        assertEquals(stopped, a.getGameTime());

        a.findViewById(R.id.ll_change_difficulty).performClick(); // the only way on: a new board
        // The level dialog from a finished board cannot be dismissed.
        assertFalse(dialog().isCancelable());
    }

    @Test
    public void newGameOnTheResultScreenAsksForALevelAndKeepsAFasterBest() {
        // A best time of 100 ms already stands. The loop waits until the clock passes 200 ms so
        // this win is slower and must not replace it.
        SpUtils.setEasyRecord(app, 100);
        start();
        while (a.getGameTime() < 200) sleep(20);
        solveAll();
        Intent result = shadowOf(a).getNextStartedActivity();
        SuccessActivity s = Robolectric.buildActivity(SuccessActivity.class, result).setup().get();
        assertEquals(100, SpUtils.getEasyRecord(s));
        // convertTime drops the fraction, so 100 ms shows as zero seconds.
        assertEquals("  0 s", ((TextView) s.findViewById(R.id.tv_fastest)).getText().toString());

        s.findViewById(R.id.tv_NewGame).performClick();
        ctl.pause().stop();
        shadowOf(a).receiveResult(result, shadowOf(s).getResultCode(), null);
        // The level dialog is already showing when the result arrives, before the board resumes.
        DialogFragment level = dialog();
        assertTrue(level instanceof MyDialogFragment);
        assertFalse(level.isCancelable());
        level.getView().findViewById(R.id.ll_sudoku_difficulty_medium).performClick();
        ctl.restart().resume();
        idle();
        assertEquals(32, givens());
        // Picking a level unlocks the controls that the finished board had locked.
        assertTrue(a.findViewById(R.id.iv_pause).isClickable());
        assertTrue(((ViewGroup) a.findViewById(R.id.my_pick_num)).getChildAt(0).isClickable());
    }

    @Test
    public void eraseClearsAPlayersDigitButNeverAGiven() {
        start();
        int[] w = clashWithGiven();
        play(w[0], w[1], w[2]);
        a.findViewById(R.id.ll_erase).performClick();
        // Erase acts on the selected cell, which stays selected after its digit is played.
        assertEquals("", cell(w[0], w[1]).getText().toString());

        cell(w[0], w[3]).performClick();
        a.findViewById(R.id.ll_erase).performClick();
        // Erase on a given keeps its digit and gives the same warning as picking a digit with no
        // blank selected.
        assertEquals(String.valueOf(w[2]), cell(w[0], w[3]).getText().toString());
        assertEquals("请选择一个空白格", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hintFillsTheSolutionThreeTimesAGame() {
        start();
        int[][] solution = SudokuUtils.getMatrix();
        // left is the count shown after each hint: 2, 1, then 0.
        for (int left = 2; left >= 0; left--) {
            int[] b = firstBlank();
            cell(b[0], b[1]).performClick();
            a.findViewById(R.id.ll_hint).performClick();
            assertEquals(String.valueOf(solution[b[0]][b[1]]), cell(b[0], b[1]).getText().toString());
            assertEquals(color(R.color.blankDefault), cell(b[0], b[1]).getCurrentTextColor());
            assertEquals(String.valueOf(left), text(R.id.tv_num));
        }
        int[] b = firstBlank();
        cell(b[0], b[1]).performClick();
        a.findViewById(R.id.ll_hint).performClick();
        assertEquals("次数已用完", ShadowToast.getTextOfLatestToast());
        // With no hints left the cell stays empty.
        assertEquals("", cell(b[0], b[1]).getText().toString());
    }

    @Test
    public void aHintClearsStaleClashesAndOnTheLastBlankWins() {
        start();
        int[][] s = SudokuUtils.getMatrix();
        int r = -1, c1 = -1, c2 = -1;
        // Finds the first row with at least two player cells: c1 is the first and c2 the second.
        // The loop stops once c2 is set, so c1 always belongs to the same row.
        while (c2 < 0) { // two blanks in one row
            r++;
            c1 = -1;
            for (int c = 0; c < 9; c++) if (!cell(r, c).isPrompt()) { if (c1 < 0) c1 = c; else if (c2 < 0) c2 = c; }
        }
        // The digit that belongs at c1 goes into c2 first, so the right digit at c1 then clashes
        // and shows red.
        play(r, c2, s[r][c1]);
        play(r, c1, s[r][c1]);
        assertEquals(color(R.color.error), cell(r, c1).getCurrentTextColor());
        cell(r, c2).performClick();
        // The hint puts the right digit at c2, and the red mark on c1 is cleared with it.
        a.findViewById(R.id.ll_hint).performClick();
        assertEquals(color(R.color.blankDefault), cell(r, c1).getCurrentTextColor());

        int last = -1;
        // Fills each blank one step behind the loop, so only the last blank in row-major order
        // stays empty for the hint.
        for (int i = 0; i < 81; i++) {
            if (cell(i / 9, i % 9).getText().length() > 0) continue;
            if (last >= 0) play(last / 9, last % 9, s[last / 9][last % 9]);
            last = i;
        }
        cell(last / 9, last % 9).performClick();
        a.findViewById(R.id.ll_hint).performClick();
        // A hint that completes the board starts the result screen just as a played digit does.
        next(a, SuccessActivity.class);
    }

    private void recreate() {
        // Recreation makes a new activity instance, so the old references are dropped.
        ctl.recreate();
        a = ctl.get();
        board = a.findViewById(R.id.gl_matrix);
    }

    @Test
    public void theDialogsStillWorkAfterTheScreenIsRecreated() {
        SpUtils.setMistakeSwitch(app, true);
        start();
        a.findViewById(R.id.ll_change_difficulty).performClick();
        dialog();
        // The fragment manager brings the dialog back on the new activity, and its buttons must
        // act on that instance.
        recreate();
        dialog().getView().findViewById(R.id.ll_sudoku_difficulty_hard).performClick();
        assertEquals(28, givens());
        // Each loop loses a game, recreates the screen with the game-over dialog up, then presses
        // restart and then new game. The last press leaves the level dialog open.
        for (int id : new int[]{R.id.tv_restart, R.id.tv_new_game}) {
            int[] w = clashWithGiven();
            for (int i = 0; i < 3; i++) play(w[0], w[1], w[2]);
            dialog();
            recreate();
            dialog().getView().findViewById(id).performClick();
        }
        dialog().getView().findViewById(R.id.ll_sudoku_difficulty_medium).performClick();
        assertEquals(32, givens());
        assertEquals("Mistake：0/3", text(R.id.tv_mistake));
    }

    @Test
    public void theClockCountsTenthsOfASecond() {
        start();
        sleep(400);
        idle();
        assertTrue(a.getGameTime() > 0);
        // The clock reads as whole seconds and one tenth, such as "0.4 s".
        assertTrue(text(R.id.tv_time), text(R.id.tv_time).matches("\\d+\\.\\d s"));
    }

    @Test
    public void pauseHidesTheBoardAndStopsTheClockUntilResumed() {
        start();
        String[] shown = digits();
        a.findViewById(R.id.iv_pause).performClick();
        for (int i = 0; i < 81; i++) {
            // Pause blanks every cell and disables it, so the digits can't be read while the clock
            // stops.
            assertEquals("", cell(i / 9, i % 9).getText().toString());
            assertFalse(cell(i / 9, i % 9).isClickable());
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_playCenter).getVisibility());
        assertFalse(((ViewGroup) a.findViewById(R.id.my_pick_num)).getChildAt(0).isClickable());
        assertFalse(a.findViewById(R.id.ll_erase).isClickable());
        // The clock gets time to settle after pausing, before the reading that must then stay
        // fixed.
        sleep(150);
        long paused = a.getGameTime();
        sleep(300);
        assertEquals(paused, a.getGameTime());

        a.findViewById(R.id.iv_playCenter).performClick();
        // Resuming shows the same digits as before the pause.
        assertTrue(java.util.Arrays.equals(shown, digits()));
        assertEquals(View.GONE, a.findViewById(R.id.iv_playCenter).getVisibility());
        assertTrue(cell(0, 0).isClickable());
        sleep(300);
        assertNotEquals(paused, a.getGameTime());
    }

    @Test
    public void settingsSwitchesAreKeptAndTheMistakeLimitAppliesOnReturn() {
        start();
        a.findViewById(R.id.iv_setting).performClick();
        SettingActivity set = next(a, SettingActivity.class);
        SwitchCompat mistakes = set.findViewById(R.id.sw_mistakes);
        SwitchCompat sound = set.findViewById(R.id.sw_sound_effect);
        SwitchCompat vibrate = set.findViewById(R.id.sw_vibrate);
        assertFalse(mistakes.isChecked());
        assertTrue(sound.isChecked());
        assertTrue(vibrate.isChecked());
        mistakes.performClick();
        sound.performClick();
        vibrate.performClick();
        // Each switch writes its setting as soon as it is clicked.
        assertTrue(SpUtils.getMistakeSwitch(app));
        assertFalse(SpUtils.getSoundEffectSwitch(app));
        assertFalse(SpUtils.getVibratorSwitch(app));
        set.findViewById(R.id.iv_back).performClick();
        assertTrue(set.isFinishing());

        a.findViewById(R.id.iv_setting).performClick();
        SettingActivity again = next(a, SettingActivity.class);
        assertTrue(((SwitchCompat) again.findViewById(R.id.sw_mistakes)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.sw_sound_effect)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.sw_vibrate)).isChecked());

        // The board reads the mistake limit again when it resumes, so the counter gains its limit
        // of three.
        ctl.pause().resume();
        assertEquals("Mistake：0/3", text(R.id.tv_mistake));
    }

    @Test
    public void statisticsShowEachLevelOnItsTab() {
        // Preset Hard values, read by the statistics screen. The Easy start count comes from
        // start().
        SpUtils.setHardFinish(app, 4);
        SpUtils.setHardRecord(app, 65000);
        start();
        a.findViewById(R.id.iv_setting).performClick();
        SettingActivity set = next(a, SettingActivity.class);
        set.findViewById(R.id.ll_statistic).performClick();
        StaticsActivity st = next(set, StaticsActivity.class);
        TabLayout tabs = st.findViewById(R.id.tab_layout);
        ViewPager vp = st.findViewById(R.id.vp);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Medium", tabs.getTabAt(1).getText().toString());
        assertEquals("1", ((TextView) st.findViewById(R.id.easy_start)).getText().toString());
        assertEquals("No Record Yet", ((TextView) st.findViewById(R.id.easy_record)).getText().toString());

        // Tabs and pager are linked both ways: a selected tab moves the pager, and moving the
        // pager selects the tab.
        tabs.getTabAt(2).select();
        assertEquals(2, vp.getCurrentItem());
        assertEquals("4", ((TextView) st.findViewById(R.id.hard_won)).getText().toString());
        assertEquals(" 1 min 5 s", ((TextView) st.findViewById(R.id.hard_record)).getText().toString());
        vp.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void howToPlayPagesMoveTheDots() {
        start();
        a.findViewById(R.id.iv_setting).performClick();
        SettingActivity set = next(a, SettingActivity.class);
        set.findViewById(R.id.ll_how_to_play).performClick();
        HowToPlayActivity how = next(set, HowToPlayActivity.class);
        ViewPager2 vp = how.findViewById(R.id.vp_content);
        assertEquals(2, vp.getAdapter().getItemCount());
        // The dot colours are read from the two drawables, so the test does not depend on their
        // values.
        int on = dotColor(how, R.drawable.my_points_item_select);
        int off = dotColor(how, R.drawable.my_points_item_unselect);
        assertNotEquals(on, off);
        assertEquals(on, dotColor(how.findViewById(R.id.tv_1)));
        vp.setCurrentItem(1, false);
        idle();
        assertEquals(off, dotColor(how.findViewById(R.id.tv_1)));
        assertEquals(on, dotColor(how.findViewById(R.id.tv_2)));
        // A MyPointsView made in code must find its own dot views and select them as the one from
        // layout does.
        MyPointsView dots = new MyPointsView(how); // made in code
        dots.setSelectedItem(1);
        assertEquals(on, dotColor(dots.findViewById(R.id.tv_2)));
    }

    private static int dotColor(Activity a, int res) {
        // Reads the solid fill colour of a GradientDrawable.
        return ((GradientDrawable) a.getDrawable(res)).getColor().getDefaultColor();
    }

    private static int dotColor(View v) {
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    private static void sleep(long ms) {
        try {
            // Real sleeps are needed because the game clock follows wall time, not the looper. An
            // interrupt fails the test.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
