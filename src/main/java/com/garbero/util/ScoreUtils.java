package com.garbero.util;

/**
 * Holds the score that the home screen saves on start.
 */
public class ScoreUtils {
    private static long score;

    public static void saveScore(long value) {
        score = value;
    }
}
