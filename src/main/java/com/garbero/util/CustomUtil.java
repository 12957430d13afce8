package com.garbero.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The characters of the custom text being played, in text order: the n-th tap must hit
 * getCharList().get(n-1).
 */
public class CustomUtil {
    private static final List<Character> charList = new ArrayList<>();

    public static void clearData() {
        charList.clear();
    }

    public static void createChars(String content) {
        for (int i = 0; i < content.length(); i++) {
            charList.add(content.charAt(i));
        }
    }

    public static List<Character> getCharList() {
        return charList;
    }
}
