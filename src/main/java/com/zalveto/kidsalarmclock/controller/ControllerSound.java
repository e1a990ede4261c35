package com.zalveto.kidsalarmclock.controller;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;

import com.zalveto.kidsalarmclock.R;

import java.util.Timer;
import java.util.TimerTask;

public class ControllerSound {

    private Vibrator vibrator;
    AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    final Handler handler = new Handler();
    Timer timer;
    TimerTask timerTask;
    int volume_level = 0;
    boolean musicStarted = false;

    public void startMusic(String resId, Context ctx) {
        // An alarm that rings while another still rings replaces its tune, vibration and ramp.
        stopMusic();
        vibrator =(Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager)  ctx.getSystemService(Context.AUDIO_SERVICE);
        // The music volume is saved before the ramp so stopMusic can restore it.
        volume_level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        mediaPlayer = MediaPlayer.create(ctx, Util.getResId(resId, R.raw.class));
        mediaPlayer.setLooping(true);
        mediaPlayer.start();

        long[] timings = { 0, 100, 1000 };
        // The pattern waits 0 ms, vibrates 100 ms and pauses 1000 ms. Repeat index 0 loops it
        // until cancel().
        vibrator.vibrate(timings,0);
        startTimer();

        musicStarted = true;
    }

    public void stopMusic() {
        // Returns early if startMusic never ran, since the player, vibrator and audio manager
        // would still be null.
        if (!musicStarted) {
            return;
        }
        mediaPlayer.stop();
        mediaPlayer.release();
        vibrator.cancel();
        stoptimertask();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume_level, 0);
    }

    public void startTimer() {
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first 2000ms the TimerTask will run every 6000ms
        timer.schedule(timerTask, 2000, 6000);
    }

    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                //use a handler to raise the volume step by step
                handler.post(new Runnable() {
                    public void run() {
                        audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                    }
                });
            }
        };
    }



}
