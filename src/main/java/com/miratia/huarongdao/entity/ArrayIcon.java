/*
 * Holds the tile logic for a sliding puzzle on an n-by-n board kept as two parallel lists: numbers
 * 0 to n*n-1, with the largest value marking the blank, and the matching icons. getNumberArrayList
 * reshuffles until the order passes a parity test, and getIconArrayList maps those numbers to
 * drawables. swapItem moves a tile only into an adjacent blank, goBack swaps a pair back, and
 * isSuccess checks for ascending order. Callers must keep both lists the same length and apply
 * every swap to both.
 */
package com.miratia.huarongdao.entity;

import com.miratia.huarongdao.R;

import java.util.ArrayList;
import java.util.Collections;

public class ArrayIcon {

    /**
     * Badge and tile drawables in order, where icons[k] shows number k+1; the 24 entries cover
     * values 0 to 23, the non-blank tiles when the list has 25 entries.
     */
    public static final int[] icons = new int[]{
            R.drawable.number_1,
            R.drawable.number_2,
            R.drawable.number_3,
            R.drawable.number_4,
            R.drawable.number_5,
            R.drawable.number_6,
            R.drawable.number_7,
            R.drawable.number_8,
            R.drawable.number_9,
            R.drawable.number_10,
            R.drawable.number_11,
            R.drawable.number_12,
            R.drawable.number_13,
            R.drawable.number_14,
            R.drawable.number_15,
            R.drawable.number_16,
            R.drawable.number_17,
            R.drawable.number_18,
            R.drawable.number_19,
            R.drawable.number_20,
            R.drawable.number_21,
            R.drawable.number_22,
            R.drawable.number_23,
            R.drawable.number_24
    };

    // 求一个数字序列中逆序对的数量
    private static int getInversionCount(ArrayList<Integer> array) {
        // Counts pairs i<j with array[i] > array[j], skipping the blank; for [1,0,3,2] with blank
        // 3, only (1,0) counts, giving 1.
        int count = 0;
        int blankNumber = array.size()-1;	// 空格用最大的数字表示
        for(int i=0;i<array.size()-1;i++) { 	// 空格不参与比较
            if (array.get(i) == blankNumber) // 空格不参与比较
                continue;
            for (int j=i+1;j<array.size();j++) {
                if (array.get(j) == blankNumber) // 空格不参与比较
                    continue;
                if (array.get(i) > array.get(j))
                    count++;
            }
        }
        return count;
    }

    // 判断数字序列可解的算法：每行为奇数，则逆序对的数目为偶数
    // 每行为偶数，则“空格所在行”+“逆序对个数”-“n*n-1”为偶数，就可解 ，否则无解；
    private static boolean isSoluble(ArrayList<Integer> array){
        boolean solubleFlag = false;
        int length = array.size();
        // The size must be a perfect square for the row arithmetic below to hold.
        int n = (int)Math.sqrt(length);	// 数列描述的华容道的规格
        if(n%2!=0){ 	// 若每行n为奇数，当逆序对数量为偶数，这个数列可解
            if(getInversionCount(array)%2==0)
                solubleFlag=true;
        }else {		    // 若每行n为偶数，当（空格所在行+逆序对数量-(n*n-1)）为偶数，这个数列可解
            //找到空格所在行
            int blank_row = -1;
            // The loop does not stop at the match, but the blank value occurs once in a
            // permutation, so blank_row ends as its row.
            for(int j=0;j<length;j++){
                if(array.get(j)==length-1)
                    blank_row = j / n;
            }
            if(blank_row==-1)
                solubleFlag = false;
            else{
                // Example: [1,0,3,2] has n=2, the blank at index 2 (row 1) and one inversion, so
                // distance = 1 + 1 - 3 = -1. In Java -1 % 2 is -1, not 0, so this order is
                // rejected.
                int distance = blank_row + getInversionCount(array) - (length-1);
                if(distance%2==0)
                    solubleFlag =true;
            }
        }
        return solubleFlag;
    }

    /*
        返回打乱后的从0-size-1的数字序列
     */
    public static ArrayList<Integer> getNumberArrayList(int size) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        for(int i=0;i<size;i++) {
            arrayList.add(i);
        }
        // Reshuffles until isSoluble accepts the order, so the result is a permutation of 0 to
        // size-1 that passes the parity test.
        do {
            Collections.shuffle(arrayList);
        } while(!isSoluble(arrayList));
        return arrayList;
    }

    /*
        根据数字序列返回对应的图标序列
     */
    public static ArrayList<Icon> getIconArrayList(ArrayList<Integer> numberArray) {
        // Returns null, not an empty list, for null or empty input.
        if (numberArray==null||numberArray.isEmpty()) {
            return null;
        } else {
            ArrayList<Icon> items = new ArrayList<>();
            for (int i=0;i<numberArray.size();i++) {
                if (numberArray.get(i)==numberArray.size()-1) {
                    items.add(new Icon(R.drawable.blank,"图片：空白"));
                } else {
                    // The description names the tile number drawn, icons[k] being tile k+1.
                    items.add(new Icon(icons[numberArray.get(i)],"图片：" + (numberArray.get(i) + 1)));
                }
            }
            return items;
        }
    }

    /*
        交换i和head,如果i不能交换到head，返回-1
     */
    public static int swapItem(ArrayList<Integer> numberList,ArrayList<Icon> iconList,int i,int head) {
        // head is the blank's index, i the tapped one, and the square root is the side length.
        // Left and right moves also need both cells in one row: with side 3, head=3 and i=2 are
        // consecutive indices, but head%3 is 0, so rightFlag is false and the move is refused.
        boolean rightFlag = (i==head-1) && (head%((int)Math.sqrt(iconList.size()))!=0);
        boolean leftFlag = (i==head+1) && (i%((int)Math.sqrt(iconList.size()))!=0);
        boolean upFlag = i == head - (int)Math.sqrt(iconList.size());
        boolean downFlag = i == head + (int)Math.sqrt(iconList.size());
        // 如果任何一个标志为真，都可以交换;否则不能交换
        if (rightFlag || leftFlag || upFlag || downFlag) {
            Icon tmp = iconList.get(i);
            iconList.set(i,iconList.get(head));
            iconList.set(head,tmp);
            Integer tmpInteger = numberList.get(i);
            numberList.set(i,numberList.get(head));
            numberList.set(head,tmpInteger);
        } else {
            return -1;
        }
        // On success both lists are swapped and head is returned. A non-adjacent i returns -1 and
        // leaves the lists untouched.
        return head;
    }

    // 判断数字序列是否已经按从小到大排好
    public static boolean isSuccess(ArrayList<Integer> numberList) {
        // The list is a permutation, so non-decreasing order means exactly 0,1,...,size-1, which
        // also puts the blank last.
        for(int j=0;j<numberList.size()-1;j++) {
            if (numberList.get(j)>numberList.get(j+1)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Swaps head and pop_i in both lists with no adjacency check, so passing a pair that swapItem
     * exchanged restores the earlier arrangement.
     */
    public static void goBack(ArrayList<Integer> numberList, ArrayList<Icon> iconList, int head, int pop_i) {
        Icon tmp = iconList.get(head);
        iconList.set(head,iconList.get(pop_i));
        iconList.set(pop_i,tmp);
        Integer tmpInteger = numberList.get(head);
        numberList.set(head,numberList.get(pop_i));
        numberList.set(pop_i,tmpInteger);
    }

}
