/*
 * Checks ArrayIcon's static board rules, with the blank numbered n*n-1 throughout. Shuffled deals
 * must be permutations of 0..n*n-1 that an independent parity test (solvable) accepts. isSuccess
 * must accept only the ordered board, and swapItem must move only a tile on the same row or column
 * next to the blank.
 */
package com.miratia.huarongdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miratia.huarongdao.entity.ArrayIcon;
import com.miratia.huarongdao.entity.Icon;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The board rules of the sliding-tile game. */
public class ArrayIconTest {

    /**
     * Returns a mutable copy because swapItem rearranges the list in place.
     */
    private static ArrayList<Integer> list(Integer... numbers) {
        return new ArrayList<>(Arrays.asList(numbers));
    }

    /**
     * Solvable iff the permutation's parity (blank included) equals the parity of the blank's
     * distance from the bottom-right corner.
     */
    private static boolean solvable(List<Integer> board) {
        int size = board.size(), n = (int) Math.sqrt(size), swaps = 0;
        Integer[] b = board.toArray(new Integer[0]);
        // Cycle sort on a copy: each swap puts one value at its own index, so swaps has the
        // permutation's parity. Example: [1,0,2,…,8] needs one swap, which is odd, while the blank
        // at index 8 is 0 steps from the corner, so the board is unsolvable.
        for (int i = 0; i < size; i++) {
            while (b[i] != i) {
                int t = b[b[i]]; b[b[i]] = b[i]; b[i] = t;
                swaps++;
            }
        }
        int blank = board.indexOf(size - 1);
        // Counts rows below plus columns to the right of the blank. Example: index 3 on 3x3 gives
        // (2-1)+(2-0)=3.
        int distance = (n - 1 - blank / n) + (n - 1 - blank % n);
        return swaps % 2 == distance % 2;
    }

    @Test
    public void shuffledBoardsAreSolvablePermutations() {
        for (int n = 3; n <= 5; n++) {
            for (int k = 0; k < 200; k++) {
                ArrayList<Integer> board = ArrayIcon.getNumberArrayList(n * n);
                ArrayList<Integer> sorted = new ArrayList<>(board);
                // Sorting with a null comparator uses natural order, so a permutation sorts to
                // exactly 0..n*n-1.
                sorted.sort(null);
                for (int i = 0; i < n * n; i++) assertEquals(i, (int) sorted.get(i));
                assertTrue(board.toString(), solvable(board));
            }
        }
    }

    @Test
    public void onlyTheOrderedBoardIsSolved() {
        assertTrue(ArrayIcon.isSuccess(list(0, 1, 2, 3, 4, 5, 6, 7, 8)));
        assertFalse(ArrayIcon.isSuccess(list(0, 1, 2, 3, 4, 5, 6, 8, 7)));
        assertFalse(ArrayIcon.isSuccess(list(1, 0, 2, 3, 4, 5, 6, 7, 8)));
    }

    @Test
    public void onlyATileBesideTheBlankSwapsAndNeverAcrossARowEnd() {
        // blank (8) at 3, the start of the middle row of a 3x3 board
        int[][] cases = {{0, 3}, {4, 3}, {6, 3}, {2, -1}, {1, -1}, {5, -1}};
        // Each case is {tile position, expected return}. Tiles 0 (above), 4 (right) and 6 (below)
        // return 3. Position 2 ends the previous row, so it sits next to index 3 in the list but
        // not on the board; it, like 1 and 5, returns -1 and changes nothing. On success, 8 moves
        // to the tile's index and the tile's Icon moves to 3.
        for (int[] c : cases) {
            ArrayList<Integer> numbers = list(0, 1, 2, 8, 3, 4, 5, 6, 7);
            ArrayList<Icon> icons = ArrayIcon.getIconArrayList(numbers);
            Icon tile = icons.get(c[0]);
            assertEquals("tile at " + c[0], c[1], ArrayIcon.swapItem(numbers, icons, c[0], 3));
            if (c[1] == -1) {
                assertEquals(list(0, 1, 2, 8, 3, 4, 5, 6, 7), numbers);
            } else {
                assertEquals(8, (int) numbers.get(c[0]));
                assertEquals(tile, icons.get(3));
            }
        }
    }
}
