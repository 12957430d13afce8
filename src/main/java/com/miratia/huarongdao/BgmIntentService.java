/*
 * Foreground service that plays, stops or pauses looping background music as intents arrive.
 * onCreate builds a notification on its own channel and enters the foreground, typed as media
 * playback on Android 10 and later. onHandleIntent runs on the IntentService worker thread, one
 * intent at a time, reads the action and an int extra named switchStatus, and for the music action
 * passes that status to handleActionMusic. The MediaPlayer sits in a static field, so it is shared
 * by every instance of the service in the process and created only on the first play request.
 */
package com.miratia.huarongdao;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.miratia.huarongdao.utils.BgmUtil;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class BgmIntentService extends IntentService {

    /**
     * Intent action that sends the switchStatus extra to handleActionMusic.
     */
    public static final String ACTION_MUSIC = "com.miratia.huarongdao.BgmIntentService";
    public static final String ACTION_FOO = "com.miratia.huarongdao.action.FOO";
    public static final String ACTION_BAZ = "com.miratia.huarongdao.action.BAZ";


    public static final String EXTRA_PARAM1 = "com.miratia.huarongdao.extra.PARAM1";
    public static final String EXTRA_PARAM2 = "com.miratia.huarongdao.extra.PARAM2";

    /**
     * Null until the first play request, then reused by later requests.
     */
    private static MediaPlayer mediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("ceshi", "onCreate: 我是服务...");
        // Stays 0 below Android 10, where the two-argument startForeground is used instead.
        int foregroundServiceType = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            foregroundServiceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK;
            // Notification id 1; startForeground does not accept an id of 0.
            startForeground(1, createForegroundNotification(), foregroundServiceType);
        } else {
            startForeground(1, createForegroundNotification());
        }
    }

    public BgmIntentService() {
        super("BgmIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Gives -1 when the intent carries no switchStatus extra.
            final int switchStatus = intent.getIntExtra("switchStatus", -1);
            if (ACTION_FOO.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                handleActionFoo(param1, param2);
            } else if (ACTION_BAZ.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                handleActionBaz(param1, param2);
            }

            if (ACTION_MUSIC.equals(action)) {
                handleActionMusic(switchStatus);
            }

        }
    }

    // 0: play, 1: stop (pause and rewind), 2: pause
    private void handleActionMusic(int switchStatus) {
        switch (switchStatus) {
            case BgmUtil.STATUS_BGM_OPEN:
                // Created once with looping on; start then continues from the current position, so
                // play after a pause resumes and play after a stop starts the track over.
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.bgm_playing);
                    mediaPlayer.setLooping(true);
                }
                mediaPlayer.start();
                break;
            case BgmUtil.STATUS_BGM_CLOSE:
                // Acts only while playing; the rewind to 0 is what sets a stop apart from a pause.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                }
                break;
            case BgmUtil.STATUS_BGM_PAUSE:
                // Leaves the position as it is, so the next play resumes from here.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                break;
        }

    }

    private void handleActionFoo(String param1, String param2) {
    }

    private void handleActionBaz(String param1, String param2) {
    }

    private Notification createForegroundNotification() {
        // On Android 8 and later a notification must name an existing channel, so the channel with
        // this id is created before the builder uses it.
        final String id = "id_1";
        final String channelName = "channelName";
        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notificationChannel = new NotificationChannel(id, channelName, NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, id);
        return builder.build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification; an IntentService is destroyed once its queued
        // intents have been handled.
        stopForeground(true);
        Log.d("IntentService", "BgmIntentService destroy");
    }
}
