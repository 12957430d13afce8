/*
 * Builds a random completed 9x9 grid, blanks some cells to make a puzzle, and answers per-cell
 * questions about a board. createSudoku draws a random permutation of 1 to 9 and fills each row as
 * a right rotation of it via move. It keeps the solved grid in the shared static matrix, then
 * passes it to hollow, which zeroes random distinct cells in a copy. check lists cells that clash
 * with one cell's digit, and radiation lists every cell sharing its row, column or box. getMatrix
 * exposes the stored solution, so it reflects the latest createSudoku call.
 */
package com.soltevik.tools;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * 数独算法，生成数独
 */
public class SudokuUtils {

    /**
     * Holds the full solution from the last createSudoku call; it stays all zeros until the first
     * call.
     */
    static int[][] matrix = new int[9][9];// 储存完整的数独矩阵
    static int[] randomLine;// 存放随机生成的第一行
    /**
     * Row i is randomLine rotated right by offset[i]. The nine offsets are distinct mod 9, so each
     * column gets all nine digits. Each band of three rows uses offsets b, b+3 and b+6, which
     * cover every position inside each box.
     */
    static int[] offset = new int[]{0, 3, 6, 1, 4, 7, 2, 5, 8};// 右移偏移值

    public  static int[][] createSudoku(Context context) {
        randomLine = new int[9];// 存放随机生成的第一行
        int count = 0;
        while (true) {
            // The cast truncates to 0..9, and 0 is rejected along with repeats. Unfilled slots
            // hold 0, so scanning all 9 slots is correct even before they are filled.
            int number = (int) (Math.random() * 10);
            if (number != 0 && !contain(randomLine, number, 9)) {
                randomLine[count] = number;
                count++;
            }
            if (count == 9) {
                System.out.println(Arrays.toString(randomLine));
                break;
            }
        }

        // 按照规则生成完整的矩阵
        matrix[0] = randomLine;
        for (int i = 1; i < 9; i++) {// 第i行
            // matrix[0] is randomLine itself, while each later row is a new array from move.
            matrix[i] = move(randomLine, offset[i]);
            Log.e("System.out","新一行：" + Arrays.toString(matrix[i]));
            Log.e("System.out","randomLine：" + Arrays.toString(randomLine));
        }
        printf(matrix);
        System.out.println(Arrays.toString(randomLine));
        // The difficulty setting is passed to hollow as the number of cells kept filled.
        int difficulty = SpUtils.getDifficulty(context);
        int[][] puzzle = hollow(matrix,difficulty);
        printf(puzzle);
        return puzzle;
    }

    /**
     * 移动数组并且返回
     *
     * @param a 要被移动的数组
     * @param m 要移动多少位
     * @return 移动后的数组
     */
    public static int[] move(int[] a, int m) {
        // Needs m in 0..9, and a must have at least 9 elements.
        int[] cloneA = new int[9];
        System.arraycopy(a, 0, cloneA, 0, 9);
        // With a = [1..9] and m = 3, b gets [7,8,9]. The loop below shifts cloneA to
        // [1,2,3,1,2,3,4,5,6], and copying b to the front gives [7,8,9,1,2,3,4,5,6].
        int[] b = new int[m];
        for (int n = 0; n < m; n++) {
            Log.e("System.out","n=" + n + " m=" + m);
            b[n] = a[9 - m + n];
            Log.e("System.out","a[n]=" + b[n]);
        }
        // Walks from the right end, so each value is read before its slot is overwritten.
        for (int n = 0; n < cloneA.length - m; n++) {
            cloneA[cloneA.length - 1 - n] = cloneA[cloneA.length - 1 - n - m];
        }
        if (m >= 0)
            System.arraycopy(b, 0, cloneA, 0, m);
        return cloneA;
    }

    /**
     * Prints the grid to standard output, one row per line, with values separated by commas.
     */
    public static void printf(int[][] arr) {
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                System.out.print(arr[i][j]);
                if (j == 8) {
                    System.out.print("\n");
                } else {
                    System.out.print(",");
                }
            }
        }
    }

    public static int[][] hollow(int[][] a,int givens) {
        // Works on a copy, so the solution passed in keeps all its digits.
        int[][] b = new int[9][9];
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                b[i][j] = a[i][j];
            }
        }
        // givens is the number of cells kept. With 30 givens, 51 cells are cleared. Over 81
        // givens give a negative array size.
        int blanks = 81-givens;
        int[] i = new int[blanks];
        int[] j = new int[blanks];
        int index = 0;
        // Ends only when blanks is at most 81, since no more than 81 distinct cells exist.
        while (index < blanks) {
            // m and n range over 0..9, and 9 is rejected so each picked cell lies on the board.
            int m = (int) (Math.random() * 10);
            int n = (int) (Math.random() * 10);
            if (m != 9 && n != 9) {
                // Only distinct cells count, so exactly 81 - givens cells end up as 0.
                if (!(containIJ(i, j, m, n, index))) {
                    i[index] = m;
                    j[index] = n;
                    index++;
                } else {
                    Log.d("System.out","包含了该组合 i=" + m + " j=" + n);
                }
            }
        }

        Log.e("System.out","挖空位置为");
        for (int k = 0; k < blanks; k++) {
            Log.e("System.out","a[" + i[k] + "][" + j[k] + "],");
            b[i[k]][j[k]] = 0;
        }
        return b;
    }

    public static boolean contain(int[] a, int b, int length) {
        for (int i = 0; i < length; i++) {
            if (a[i] == b)
                return true;
        }
        return false;
    }

    public static boolean containIJ(int[] x, int[] y, int a, int b, int length) {
        Log.e("System.out","正在校验 i=" + a + " j=" + b);
        for (int i = 0; i < length; i++) {
            if (x[i] == a && y[i] == b) {
                return true;
            }
        }
        return false;
    }


    public static int[][] check(int[][] board, int[] cell) {
        // 24 is the most clashes possible: 8 other cells each in the column, the row and the box.
        // Unused slots stay [-1,-1], and results are packed from index 0, so the first -1 marks
        // the end.
        int[][] result = new int[24][2];
        for (int i  = 0; i < 24; i++) {
            for (int j = 0; j < 2; j++) {
                result[i][j] = -1;
            }
        }
        int digit = board[cell[0]][cell[1]];
        // An empty cell clashes with nothing, so every slot stays -1.
        if (digit == 0) {
            return result;
        }
        int x = 0;
        // 判断列
        for (int i = 0; i < 9; i++) {
            if (board[i][cell[1]] == digit && i != cell[0]) {
                Log.e("你你你","列重复[" + i + "][" + cell[1] + "]");
                result[x][0] = i;
                result[x][1] = cell[1];
                x++;
            }
        }

        for (int j = 0; j < 9; j++) {
            if (board[cell[0]][j] == digit && j != cell[1]) {
                Log.e("你你你","行重复[" + cell[0] + "][" + j + "]");
                result[x][0] = cell[0];
                result[x][1] = j;
                x++;
            }
        }

        // 判断宫
        int m = cell[0] / 3 * 3;
        int n = cell[1] / 3 * 3;
        Log.d("你你你", "被修改数字的宫首元素坐标" + m + "行" + n + "列");
        Log.d("你你你", "被修改数字的宫首元素=" + board[m][n]);
        // This scan does not skip cells already found in the row or column. For cell [0][0], a
        // matching digit at [0][1] is listed by both the row scan and this scan.
        for (int i = m; i < m + 3; i++) {
            for (int j = 0; j < 3; j++) {
                Log.d("你你你", "正在检查坐标[" + i + "][" + (n + j) + "]");
                if (board[i][n + j] == digit) {
                    if (i != cell[0] || (n + j) != cell[1]) {
                        Log.e("你你你", "宫重复[" + i + "][" + (n + j) + "]");
                        result[x][0] = i;
                        result[x][1] = n + j;
                        x++;
                    }
                }
            }
        }

        for (int[] ints : result) {
            Log.e("你你你", "result包含：[" + ints[0] + "][" + ints[1] + "]");
            }
        return result;
    }

    public static  int[][] radiation(int[] cell) {
        // The row (9), the rest of the column (8) and the rest of the box (4) fill exactly 21
        // pairs, including cell itself.
        int[][] result = new int[21][2];
        for (int i  = 0; i < 21; i++) {
            for (int j = 0; j < 2; j++) {
                result[i][j] = -1;
            }
        }
        int x = 0;
        // 判断行
        for (int i = 0; i < 9; i++) {
            result[x][0] = cell[0];
            result[x][1] = i;
            x++;
        }
        // 判断列
        for (int i = 0; i < 9; i++) {
            // Skips cell itself, which the row loop already added.
            if (!containsIndex(result,i,cell[1],x)) {
                result[x][0] = i;
                result[x][1] = cell[1];
                x++;
            }
        }
        // 判断宫
        int m = cell[0] / 3 * 3;
        int n = cell[1] / 3 * 3;
            for (int i  =  m; i < m + 3; i++) {
                for (int j = 0; j < 3; j++) {
                    // For cell [4][4], only [3][3], [3][5], [5][3] and [5][5] pass; the other five
                    // cells are already in the row or column.
                    if (!containsIndex(result,i,j + n,x)) {
                        result[x][0] = i;
                        result[x][1] = j + n;
                        x++;
                    }
                }
            }
        return result;
    }

    /**
     * 检测数组中是否包含指定下标
     * @param indices 判断是否包含这个下标组合
     * @param m 行
     * @param n 列
     * @param length 有多少组标
     * @return 返回布尔值
     */
    private static boolean containsIndex(int[][] indices, int m, int n, int length) {
        // Searches only the first length pairs, so the -1 padding past x is never compared.
        for (int i  = 0; i < length; i++) {
            if (indices[i][0] == m && indices[i][1] == n) {
                return true;
            }
        }
        return false;
    }

    public static int[][] getMatrix() {
        // Returns the shared array itself, so later createSudoku calls change what the caller
        // sees.
        return matrix;
    }
}
