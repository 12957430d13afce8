/*
 * Plays three raw sound resources through three static MediaPlayer fields, one per sound and
 * shared across the process. Each start method builds its player from the given Context on first
 * use and then starts it. Each stop method tears its player down and nulls the field, so the next
 * start builds a fresh one. Only the background track loops, and releaseAllPlayer runs all three
 * stops.
 */
package com.renleria.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.renleria.R;

public class MusicUtils {
    static MediaPlayer playerBGM;
    static MediaPlayer playerRight;
    static MediaPlayer playerUP;

    public static void startPlayBGM(Context ctx) {
        // The player is created only when none exists, so repeated calls reuse one instance rather
        // than stacking players.
        if (playerBGM == null) {
            playerBGM = MediaPlayer.create(ctx, R.raw.bgm_playing);
            playerBGM.setLooping(true);//循环播放
        }
        playerBGM.start();
    }

    public static void stopPlayBGM() {
        if (playerBGM != null) {
            playerBGM.reset();
            playerBGM.stop();
            playerBGM.release();
            // Nulling the field after release lets startPlayBGM build a new player instead of
            // reusing a released one.
            playerBGM = null;
        }
    }

    public static void startPlayRight(Context ctx) {
        if (playerRight == null) {
            playerRight = MediaPlayer.create(ctx, R.raw.bgm_right);
        }
        playerRight.start();
    }

    public static void stopPlayRight(Context ctx) {
        if (playerRight != null) {
            playerRight.reset();
            playerRight.stop();
            playerRight.release();
            playerRight = null;
        }
    }

    public static void startPlayUp(Context ctx) {
        if (playerUP == null) {
            playerUP = MediaPlayer.create(ctx, R.raw.bgm_up);
        }
        playerUP.start();
    }

    public static void stopPlayUp(Context ctx) {
        if (playerUP != null) {
            playerUP.reset();
            playerUP.stop();
            playerUP.release();
            playerUP = null;
        }
    }

    public static void releaseAllPlayer(Context context) {
        stopPlayBGM();
        stopPlayRight(context);
        stopPlayUp(context);
    }
}
