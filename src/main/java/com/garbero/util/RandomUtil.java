package com.garbero.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Draws values without repeats until clearList(): 1..n*n for numbers, 1..n for a custom text.
 */
public class RandomUtil {
    private static final List<Integer> numbers = new ArrayList<>();
    private static final Random random = new Random();

    public static int createNum(int n, boolean isCustom) {
        int max = isCustom ? n : n * n;
        int num;
        do {
            num = random.nextInt(max) + 1;
        } while (numbers.contains(num));
        numbers.add(num);
        return num;
    }

    public static void clearList() {
        numbers.clear();
    }

    public static List<Integer> getNumbers() {
        return numbers;
    }
}
