/*
 * Tests the sudoku rules without any screen: the puzzle generator with the solution it keeps, the
 * conflict check, the per-level win records kept by SpUtils, and the two time formats from
 * DateUtils. SudokuUtils keeps the solution of its last createSudoku call, and getMatrix reads it,
 * so each puzzle is checked against the grid made with it. The record test drives SuccessActivity,
 * which writes the counters. It relies on Robolectric giving each test a fresh application and
 * fresh preferences.
 */
package com.soltevik.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.soltevik.activity.SuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** The rules under the sudoku jobs: the generator, the conflict check, the records, the time formats. */
@RunWith(RobolectricTestRunner.class)
public class SudokuRulesTest {

    /**
     * One application context serves SpUtils and SudokuUtils, so a difficulty set here is the one
     * the generator and SuccessActivity read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void generatedGridIsAValidSudokuKeepingTheChosenCountOfGivens() {
        // The three values are the given counts for Easy, Medium and Hard. Each level is dealt ten
        // times because boards differ from deal to deal.
        for (int level : new int[]{38, 32, 28}) {
            SpUtils.setDifficulty(app, level);
            for (int round = 0; round < 10; round++) {
                int[][] puzzle = SudokuUtils.createSudoku(app);
                // Read only after createSudoku, which replaces the stored solution.
                int[][] solution = SudokuUtils.getMatrix();
                int givens = 0;
                for (int r = 0; r < 9; r++) {
                    for (int c = 0; c < 9; c++) {
                        if (puzzle[r][c] != 0) {
                            givens++;
                            assertEquals(solution[r][c], puzzle[r][c]);
                        }
                    }
                }
                // The difficulty value is the exact number of non-zero cells, not a lower bound.
                assertEquals(level, givens);
                // k names a row, a column and a box at once. For k = 4 and m = 5 the box cell is
                // row 3 + 1 = 4 and column 3 + 2 = 5, inside the centre box.
                for (int k = 0; k < 9; k++) {
                    Set<Integer> row = new HashSet<>(), col = new HashSet<>(), box = new HashSet<>();
                    for (int m = 0; m < 9; m++) {
                        row.add(solution[k][m]);
                        col.add(solution[m][k]);
                        box.add(solution[k / 3 * 3 + m / 3][k % 3 * 3 + m % 3]);
                    }
                    for (Set<Integer> unit : new Set[]{row, col, box}) {
                        // Nine distinct values and no zero means the unit holds each of 1 to 9
                        // once.
                        assertEquals(9, unit.size());
                        assertFalse(unit.contains(0));
                    }
                }
            }
        }
    }

    @Test
    public void checkListsEachClashInTheColumnRowAndBox() {
        int[][] a = new int[9][9];
        a[4][4] = 5;
        a[0][4] = 5; // column
        a[4][8] = 5; // row
        a[3][3] = 5; // box
        a[8][8] = 5; // elsewhere
        a[4][0] = 3; // another digit
        // Clashes come back in column, row, box order, and the first unused slot is {-1, -1}. The
        // 5 at 8,8 and the 3 at 4,0 are left out.
        int[][] found = SudokuUtils.check(a, new int[]{4, 4});
        assertArrayEquals(new int[]{0, 4}, found[0]);
        assertArrayEquals(new int[]{4, 8}, found[1]);
        assertArrayEquals(new int[]{3, 3}, found[2]);
        assertArrayEquals(new int[]{-1, -1}, found[3]);

        assertArrayEquals(new int[]{-1, -1}, SudokuUtils.check(a, new int[]{1, 1})[0]); // a blank clashes with nothing
    }

    @Test
    public void checkHoldsTheMostClashesOneCellCanHave() {
        int[][] a = new int[9][9];
        for (int[] row : a) java.util.Arrays.fill(row, 7);
        int[][] found = SudokuUtils.check(a, new int[]{4, 4});
        int n = 0;
        for (int[] pair : found) if (pair[0] != -1) n++;
        // 24 means a box neighbour that also shares the row or the column is listed again under
        // the box.
        assertEquals(8 + 8 + 8, n);
    }

    private SuccessActivity win(long ms) {
        // The game time goes in as a long extra, and the screen files it under the level read from
        // SpUtils.
        Intent i = new Intent(app, SuccessActivity.class).putExtra("gameTime", ms);
        return Robolectric.buildActivity(SuccessActivity.class, i).setup().get();
    }

    @Test
    public void eachLevelCountsItsWinsAndKeepsOnlyAFasterBest() {
        assertTrue(SpUtils.getSoundEffectSwitch(app));
        assertTrue(SpUtils.getVibratorSwitch(app));
        assertFalse(SpUtils.getMistakeSwitch(app));
        assertEquals(38, SpUtils.getDifficulty(app));
        // The unset record is the value that convertTime shows as "No Record Yet", so any real
        // time beats it.
        assertEquals(86400000, SpUtils.getMediumRecord(app));
        assertEquals(0, SpUtils.getMediumFinish(app));

        SpUtils.setDifficulty(app, 32);
        win(5000);
        // A slower win still counts as a win but leaves the best time as it is.
        win(9000);
        assertEquals(2, SpUtils.getMediumFinish(app));
        assertEquals(5000, SpUtils.getMediumRecord(app));
        win(3000);
        assertEquals(3, SpUtils.getMediumFinish(app));
        assertEquals(3000, SpUtils.getMediumRecord(app));

        assertEquals(0, SpUtils.getEasyFinish(app));
        assertEquals(0, SpUtils.getHardFinish(app));
        assertEquals(86400000, SpUtils.getEasyRecord(app));
        assertEquals(86400000, SpUtils.getHardRecord(app));
        // Winning counts finishes only; starts are counted elsewhere.
        assertEquals(0, SpUtils.getMediumStart(app));
    }

    @Test
    public void timesAreFormattedAsClockAndAsWords() {
        assertEquals("0:00:00", DateUtils.longLength2String(0));
        assertEquals("1:02:03", DateUtils.longLength2String(3723000));
        // Hours do not wrap at 24.
        assertEquals("25:00:09", DateUtils.longLength2String(90009000));
        assertEquals("No Record Yet", DateUtils.convertTime(86400000));
        assertEquals("1 hr  2 mins 3 s", DateUtils.convertTime(3723000));
        // 7205000 ms is 2 h, 0 min and 5 s: the hour word becomes plural and the empty minute part
        // leaves only its spaces.
        assertEquals("2 hrs   5 s", DateUtils.convertTime(7205000));
        assertEquals(" 1 min 5 s", DateUtils.convertTime(65000));
        // Parts under a second are dropped, and the empty hour and minute parts still leave their
        // spaces.
        assertEquals("  0 s", DateUtils.convertTime(999));
    }
}
