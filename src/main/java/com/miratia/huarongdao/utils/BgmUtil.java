/*
 * Controls background music in two ways. A shared static MediaPlayer can be started and released
 * directly. Open, close and pause requests are sent as intents to BgmIntentService, and the last
 * requested status is remembered here.
 */
package com.miratia.huarongdao.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;

import com.miratia.huarongdao.BgmIntentService;
import com.miratia.huarongdao.R;

public class BgmUtil {

    public static final int STATUS_BGM_OPEN = 0;
    public static final int STATUS_BGM_CLOSE = 1;
    public static final int STATUS_BGM_PAUSE = 2;

    /**
     * Starts as CLOSE and records the last request sent, updated right after sending rather than
     * when the service acts.
     */
    private static int bgmStatus = STATUS_BGM_CLOSE;

    static MediaPlayer playerBGM;

    public static void startPlayBGM(Context context) {
        // Created once and set to loop; later calls restart the same player.
        if (playerBGM == null) {
            playerBGM = MediaPlayer.create(context, R.raw.bgm_playing);
            playerBGM.setLooping(true); // 设置循环播放
        }
        playerBGM.start();
    }
    //停止播放音乐
    public static void stopPlayBGM() {
        if (playerBGM != null) {
            playerBGM.stop();
            playerBGM.reset();
            playerBGM.release();
            // Nulling after release makes the next startPlayBGM create a fresh player.
            playerBGM = null;
        }
    }

    public static void openBgm(Context context) {
        startBgmService(context,STATUS_BGM_OPEN);
        setBgmStatus(STATUS_BGM_OPEN);
    }

    public static void closeBgm(Context context) {
        startBgmService(context,STATUS_BGM_CLOSE);
        setBgmStatus(STATUS_BGM_CLOSE);
    }

    public static void pauseBgm(Context context) {
        startBgmService(context,STATUS_BGM_PAUSE);
        setBgmStatus(STATUS_BGM_PAUSE);
    }

    private static void startBgmService(Context context,int status) {
        Intent intent = new Intent(context, BgmIntentService.class);
        intent.setAction(BgmIntentService.ACTION_MUSIC);
        intent.putExtra("switchStatus",status);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else
            context.startService(intent);
    }

    public static int getBgmStatus() {
        return bgmStatus;
    }

    public static void setBgmStatus(int bgmStatus) {
        BgmUtil.bgmStatus = bgmStatus;
    }

    /**
     * Only OPEN counts as playing; PAUSE and CLOSE both give false.
     */
    public static boolean BgmPlaying() {
        return bgmStatus == STATUS_BGM_OPEN ? true : false;
    }

}
