/*
 * Shows the ringing screen for the one alarm passed in the launch intent. It reads the alarm's
 * time, picture, music and notification id, plays the music only when the app has no notification
 * showing, and gets past the lock screen. The user closes it by dragging a seek bar almost to the
 * end. Finishing runs onDestroy, which stops AlarmService, cancels the alarm's notification and
 * stops the music.
 */
package com.zalveto.kidsalarmclock.activities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalveto.kidsalarmclock.R;
import com.zalveto.kidsalarmclock.controller.ControllerSettings;
import com.zalveto.kidsalarmclock.controller.ControllerSound;
import com.zalveto.kidsalarmclock.controller.Util;
import com.zalveto.kidsalarmclock.data.Alarm;
import com.zalveto.kidsalarmclock.service.AlarmService;

public class RingActivity extends AppCompatActivity {
    /**
     * Owns the playback that onCreate may start; onDestroy stops it.
     */
    ControllerSound controllerSound = new ControllerSound();
    Alarm alarm;
    String label;
    String repeats;
    /**
     * Last accepted seek bar progress, used to tell a drag from a tap.
     */
    int prevProgress = 0;
    Integer alarmId;
    /**
     * Stays null when no alarm was read, which skips both the music start and the notification
     * cancel.
     */
    Integer notificationId;
    Integer hour;
    Integer minute;
    String picture;
    String music;

    @BindView(R.id.activity_ring_clock)
    ImageView clock;
    @BindView(R.id.activity_ring_dismiss)
    ImageButton dismiss;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.sbClose)
    SeekBar sbClose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring);


        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            alarm = extras.getParcelable("ALARM");
            // Extras without a parcelable alarm close the screen at once, and the return keeps the
            // rest of setup from running on a finishing activity.
            if (alarm == null) {
                finish();
                return;
            } else {
                // The id comes from its own int extra, not from the parcelled alarm.
                this.alarmId = extras.getInt("ALARMID");
                this.notificationId = alarm.getNotificationId();
                this.hour = alarm.getHour();
                this.minute = alarm.getMinute();
                this.picture = alarm.getPicture();
                this.music = alarm.getMusic();
                this.label = alarm.getLabel();
                this.repeats = alarm.getRepeats();

                if (notificationId != null) {
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    // getActiveNotifications lists only this app's notifications, so music starts
                    // here only when none of them is showing.
                    StatusBarNotification[] barNotifications = notificationManager.getActiveNotifications();
                    if (barNotifications.length == 0) {
                        controllerSound.startMusic(music, this);
                    }
                }
            }

        }


        // set time
        TextView tvTime = findViewById(R.id.tvTime);
        ControllerSettings ctSettings = new ControllerSettings(tvTime.getContext());
        // The text follows the 12 or 24 hour choice stored in ControllerSettings.
        String timeText = Util.getTimeAsString(ctSettings.is24h(), hour,minute);
        tvTime.setText(timeText);
        tvTime.setTypeface(Typeface.createFromAsset(tvTime.getContext().getAssets(), "COMIC.TTF"), Typeface.BOLD);

        // Picture
        int clockResId = Util.getResId(picture, R.drawable.class);
        // getResId looks up a drawable by the alarm's picture name; only a positive id is applied,
        // so an unknown name keeps the layout's image.
        if (clockResId > 0)
            clock.setImageResource(clockResId);

        //animate ivClose to indicate it is to be dragged
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        // Restarting the same animation from onAnimationEnd loops the drag hint for as long as the
        // activity lives.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivClose.startAnimation(anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivClose.startAnimation(anim);



        sbClose.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onStartTrackingTouch(SeekBar seekBar){

            }
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Closing is checked only on release and only above 95, so the bar must be dragged
                // nearly to its end and let go.
                if (seekBar.getProgress()>95) {
                    executeClose();
                }
            }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // a big jump means the bar was tapped instead of dragged, so reset it
                int delta = Math.abs(prevProgress - progress);
                // Example: from 0, a tap landing at 97 gives delta 97, so the bar snaps back to 0
                // and the release check sees 0. A drag moves in small steps, each one updating
                // prevProgress. The setProgress(0) call re-enters this method with delta 0.
                if (delta>90){
                    prevProgress = 0;
                    seekBar.setProgress(0);
                    return;
                }
                prevProgress = progress;
            }
        });




        // To dismiss the lockscreen, below code is required.
        KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // From API 27 the system dismiss request is used; older versions get window flags that
        // also turn the screen on, keep it on and show this screen over the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {

            myKM.requestDismissKeyguard(this, null);

        } else {
            Window window = this.getWindow();
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            |   WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            |   WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            |   WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        animateClock();

    }

    /**
     * Only finishes; all cleanup is in onDestroy, so it also runs when the activity ends any other
     * way.
     */
    void executeClose(){
        //finish self
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //stop service running the sound
        Intent serviceIntent = new Intent(getApplicationContext(), AlarmService.class);
        getApplicationContext().stopService(serviceIntent);

        //cancel notification
        if (notificationId!=null) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }

        controllerSound.stopMusic();

    }


    /**
     * Rocks the clock image 20 degrees either way around upright, one full swing every 1200 ms,
     * repeating forever.
     */
    private void animateClock() {

        ObjectAnimator anim = ObjectAnimator.ofFloat(clock, "rotation",
                0f,
                20f,
                0f,
                -20f,
                0f);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setDuration(1200);
        anim.start();
    }

}
