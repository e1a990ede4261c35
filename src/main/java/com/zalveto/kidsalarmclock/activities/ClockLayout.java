/*
 * Shows an analog clock face whose two hands can be dragged to set a time, with a time label in
 * the top-left corner. A drag starts on touch-down only when the touch lands within 7 degrees of a
 * hand. Each move then sets that hand's rotation to the touch angle. The hand rotations themselves
 * hold the time: setTimeTextView reads them back into an hour and minute, reports these to
 * ControllerClock and formats the label. onLayoutFinished seeds the hands from an alarm, or from
 * the current time when there is none.
 */
package com.zalveto.kidsalarmclock.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveto.kidsalarmclock.R;
import com.zalveto.kidsalarmclock.controller.ControllerClock;
import com.zalveto.kidsalarmclock.controller.ControllerSettings;
import com.zalveto.kidsalarmclock.controller.Util;
import com.zalveto.kidsalarmclock.data.Alarm;
import com.zalveto.kidsalarmclock.model.IClockZone;

import java.util.Calendar;

public class ClockLayout extends RelativeLayout implements IClockZone {

	ControllerSettings controllerSettings;

	ImageView iv_clock, iv_small_hand, iv_big_hand;
	/**
	 * Which hand the current drag turns. It is NONE between gestures, or when the touch-down
	 * missed both hands.
	 */
	RotateMode rotateMode = RotateMode.NONE;

	ControllerClock controllerClock;
	TextView tv_time;

	public ClockLayout(Context context, ControllerClock controllerClock) {
		super(context);
		this.controllerSettings = new ControllerSettings(context);
		this.controllerClock = controllerClock;

        controllerClock.setup(this);

		// The three images are added in this order, so the small hand draws over the big hand,
		// which draws over the face. All three fill the layout, so they share one centre.
		iv_clock = new ImageView(context);
		iv_clock.setImageResource(R.drawable.clock);
		iv_clock.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.addView(iv_clock);

		iv_big_hand = new ImageView(context);
		iv_big_hand.setImageResource(R.drawable.chand_big);
		iv_big_hand.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.addView(iv_big_hand);

		iv_small_hand = new ImageView(context);
		iv_small_hand.setImageResource(R.drawable.chand_small);
		iv_small_hand.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.addView(iv_small_hand);

        tv_time = new TextView(context);
        tv_time.setTextColor(Color.BLUE);
        Typeface font = Typeface.createFromAsset(context.getAssets(),"COMIC.TTF");
        tv_time.setTypeface(font);
        Drawable dd = getResources().getDrawable(R.drawable.thumb);
        tv_time.setBackground(dd);

        // Pins the label to the top-left corner with a 20 px inset at the start and top.
        LayoutParams rl = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        rl.setMarginStart(20);
        rl.topMargin=20;

        this.addView(tv_time, rl);

	}

	//==============================================================================================
	//================================= P U B L I C ================================================
	//==============================================================================================

    public void onLayoutFinished(Alarm alarm) {

        // Used only when there is no alarm. HOUR gives 0-11, which matches the 12-hour dial.
        Calendar c= Calendar.getInstance();

        setClockForTime(alarm != null ? alarm.getHour12() : c.get(Calendar.HOUR), alarm != null ? alarm.getMinute() : c.get(Calendar.MINUTE));
        controllerClock.setIsAm(alarm != null ? (alarm.getHour() < 12) : c.get(Calendar.AM_PM)==Calendar.AM);
        // A time with no alarm counts as active.
        controllerClock.onClickActive(alarm != null ? alarm.isActive() : true);

        // Runs last, so the label reads back the hands just set and the AM flag just stored.
        setTimeTextView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x= event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                setCanRotate(x, y);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                rotateImage(x, y);
                break;
            }
            case MotionEvent.ACTION_UP: {
                rotateMode = RotateMode.NONE;
                break;
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the move and up events of
        // the gesture coming to this view.
        return true;
    }

	//==============================================================================================
	//================================= P R I V A T E ==============================================
	//==============================================================================================

	void setCanRotate(float x, float y) {
		rotateMode = RotateMode.NONE;
		double degs = getTouchDegs(x, y);

		// IEEEremainder folds the difference into -180..180, so a touch at 358 degrees still grabs
		// a hand at 3 degrees (355 becomes -5). The big hand is tested first, so it wins where
		// both hands are close.
		if (Math.abs(Math.IEEEremainder(degs - iv_big_hand.getRotation(), 360)) < 7.0) {
			rotateMode = RotateMode.BIG;
		}

		else if (Math.abs(Math.IEEEremainder(degs - iv_small_hand.getRotation(), 360)) < 7.0) {
			rotateMode = RotateMode.SMALL;
		}
	}

	/**
	 * Splits the view into quadrants around integer half sizes. An x exactly on the vertical
	 * midline counts as left. A point on the horizontal midline right of centre matches no branch
	 * and stays TOP_LEFT.
	 */
	CircleSector getCircleSector(float x, float y) {
		CircleSector sector = CircleSector.TOP_LEFT;

		int w = this.getWidth();
		int h = this.getHeight();

		if (x > w / 2 && y < h / 2)
			sector = CircleSector.TOP_RIGHT;
		else if (x > w / 2 && y > h / 2)
			sector = CircleSector.BOTTOM_RIGHT;
		else if (x <= w / 2 && y > h / 2)
			sector = CircleSector.BOTTOM_LEFT;

		return sector;
	}

	double getTouchDegs(float x, float y) {
		CircleSector sector = getCircleSector(x, y);


		// The numerator is the upward offset from the centre, and the denominator reduces to x
		// minus half the width. atan therefore gives -90..90 degrees, measured anticlockwise from
		// 3 o'clock.
		double rad = Math.atan((double) (this.getHeight() / 2 - y) / (double) (this.getWidth() / 2 - (this.getWidth() - x)));
        double degs = Math.toDegrees(rad);

		// Converts to clockwise degrees from 12 o'clock, the sense View rotation uses. On a
		// 400x400 view, touch (300,100) gives 45 in TOP_RIGHT, so the result is 45. Touch
		// (100,100) gives -45 on the left, so the result is 315.
		double deg = (sector == CircleSector.TOP_RIGHT || sector == CircleSector.BOTTOM_RIGHT)  ? 90-degs : 270-degs;

		return deg;
	}

	void  rotateImage(float x, float y) {

	    if(rotateMode==RotateMode.NONE)
	        return;

        double degs = getTouchDegs(x, y);

		if (rotateMode==RotateMode.BIG)
		{
            // Pivots at the image centre, which is the face centre because the hands fill the
            // layout.
            iv_big_hand.setPivotX(iv_big_hand.getWidth() / 2);
            iv_big_hand.setPivotY(iv_big_hand.getHeight() / 2);
            iv_big_hand.setRotation((float) degs);
        }
		else if( rotateMode==RotateMode.SMALL)
        {
            iv_small_hand.setPivotX(iv_small_hand.getWidth() / 2);
            iv_small_hand.setPivotY(iv_small_hand.getHeight() / 2);
            iv_small_hand.setRotation((float) degs);
        }

        // Every move rewrites the label and reports the new time to the controller.
        setTimeTextView();
	}

	void setTimeTextView() {
        // The big hand turns 6 degrees per minute. For example, 357 degrees rounds to 60, which
        // wraps to 0.
        int m=Math.round(iv_big_hand.getRotation()/6.0f);
        m= m == 60 ? 0 : m;

		double small_hours = iv_small_hand.getRotation()/30f;

		// Small hand: 30 degrees per hour. It snaps up only within 0.1 hour (3 degrees) of the
		// next mark: 89 gives 3, 75 gives 2, and 358 gives 12, wrapped to 0.
		double smallRound = Math.ceil(small_hours);

		if (smallRound - small_hours <= 0.10)
			smallRound = Math.round(smallRound);
		else
			smallRound = Math.round(Math.floor(small_hours));
		smallRound = smallRound == 12 ? 0 : smallRound;

		// Reports the dial hour (0-11) together with the AM flag the controller already holds.
		controllerClock.onClockChanged((int) smallRound, m, controllerClock.isAm());

		// Moves the hour to a 0-23 scale for formatting: PM adds 12, so dial hour 0 in PM becomes
		// 12.
		double hourAs24 = controllerClock.isAm() ? smallRound : smallRound + 12;

		String timeStr = Util.getTimeAsString(controllerSettings.is24h(), (int) hourAs24, m);
		tv_time.setText(" " + timeStr + " ");
	}

	void setClockForTime(int hour, int minute) {
        // The small hand's offset within the hour is minute/2 up to 6, then minute/2-5. It tops
        // out at 24 degrees (minute 59), below the 27-degree point where setTimeTextView snaps to
        // the next hour. For 3:40, 20 > 6 gives 15, so the hand sits at 105 degrees and reads back
        // as hour 3.
        int h_deg = hour*30 + (minute/2 > 6 ? minute/2-5 : minute/2);
        int m_deg=minute*6;

        // Uses the same centre pivots as rotateImage, so each hand turns about the face centre.
        iv_small_hand.setPivotX(iv_small_hand.getWidth() / 2);
        iv_small_hand.setPivotY(iv_small_hand.getHeight() / 2);
        iv_small_hand.setRotation(h_deg);

        iv_big_hand.setPivotX(iv_big_hand.getWidth() / 2);
        iv_big_hand.setPivotY(iv_big_hand.getHeight() / 2);
        iv_big_hand.setRotation(m_deg);
    }

    //=========================================================================================
	//=============  I CLOCK ZONE IMPLEMENTATION ==============================================
    //=========================================================================================

	@Override
	public void onAmPmChanged(boolean isAm) {
	    // Pushes the new AM flag with the controller's stored hour and minute, then rebuilds the
	    // label from the hands.
	    controllerClock.onClockChanged(controllerClock.getHour(), controllerClock.getMinute(), isAm);
        setTimeTextView();
	}

    @Override
    public void onActiveChanged(boolean isActive) {

        // Grays the face and both hands when inactive; the label keeps its colour.
        Util.setGray(iv_clock,!isActive,255);
        Util.setGray(iv_big_hand,!isActive,255);
        Util.setGray(iv_small_hand,!isActive,255);

    }
}
