/*
 * Builds the screen for creating a new alarm or editing a stored one. onCreate copies any Alarm
 * passed in the intent into the editable fields repeats, music, picture and isActive, then creates
 * the clock view. The screen stays hidden until the first layout pass with a nonzero size; at that
 * point the zones are sized and each zone's setup is posted to run after that layout. Four inner
 * controller classes each handle one zone: the top buttons, AM/PM, weekday repeats, and the music
 * and picture pagers. They all read and write the same activity fields, and controllerClock
 * supplies the hour and minute. On OK a new alarm is built from those fields and inserted through
 * the view model; when editing, the old alarm is then cancelled and deleted.
 */
package com.zalveto.kidsalarmclock.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.zalveto.kidsalarmclock.R;
import com.zalveto.kidsalarmclock.controller.ControllerClock;
import com.zalveto.kidsalarmclock.controller.ControllerExtras;
import com.zalveto.kidsalarmclock.controller.Util;
import com.zalveto.kidsalarmclock.createalarm.CreateAlarmViewModel;
import com.zalveto.kidsalarmclock.data.Alarm;
import com.zalveto.kidsalarmclock.model.IControllerSelection;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Random;

/**
 * Implements IControllerSelection so the picture dialogs can report a chosen item back through
 * onItemSelected.
 */
public class EditAlarmActivity extends AppCompatActivity implements IControllerSelection {
    //controllers
    ControllerClock controllerClock = new ControllerClock();
    /**
     * These controllers are created during field initialisation with a reference to this activity,
     * before onCreate binds any view. They only touch views from the click handlers and from the
     * posted setup runnables.
     */
    EditAlarmActivity.ControllerTopView cTopView = new EditAlarmActivity.ControllerTopView(this);
    EditAlarmActivity.ControllerAmPmView cAmPmView = new EditAlarmActivity.ControllerAmPmView(this);
    EditAlarmActivity.ControllerRepeatsView cRepeatsView = new EditAlarmActivity.ControllerRepeatsView(this);
    EditAlarmActivity.ControllerExtrasView cExtrasView = new EditAlarmActivity.ControllerExtrasView(this);

    /**
     * Obtained in onCreate and used only for insert and delete of Alarm records.
     */
    private CreateAlarmViewModel createAlarmViewModel;

    ///////////////////////////////////////////////////////////////////////////
    //data members
    LinearLayout parentLayout;
    LinearLayout ll_top,
            ll_repeats,
            ll_am_pm,
            ll_music,
            ll_picture;
    ImageButton btnAm, btnPm, btnActive, btnDelete;
    LinearLayout ll_clock;
    ClockLayout inner_ll_clock;
    ViewPager vp_label, vp_music;

    /**
     * Holds one character per day index 0 to 6, where "1" means the alarm repeats on that day. It
     * starts with all days off for a new alarm and is replaced wholesale by switchRepeatsOnDay.
     */
    String repeats = "0000000";
    boolean isActive = true;
    /**
     * picture and music hold resource-name strings. They stay null for a new alarm until
     * setupSelectorLabel and setupSelectorMusic fill in the first catalogue entry.
     */
    String picture;
    String music;
    /**
     * Stays null when creating an alarm. Delete visibility, AM/PM defaults, the clock's initial
     * state and the save path all branch on it.
     */
    Alarm existingAlarm = null;
    PictureDlg dlgSelLabel;
    PictureDlg dlgSelMusic;

    ////////////////////////////////////////////////////////////////////////////
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_alarm);

        //load current alarm if exists
        Bundle extras = getIntent().getExtras();
        // Any extras bundle is taken to carry an Alarm parcel under the key "ALARM"; its values
        // seed the editable fields.
        if (extras != null)
        {
            existingAlarm = extras.getParcelable("ALARM");
            repeats = existingAlarm.getRepeats();
            music = existingAlarm.getMusic();
            picture = existingAlarm.getPicture();
            isActive = existingAlarm.isActive();
        }

        createAlarmViewModel = ViewModelProviders.of(this).get(CreateAlarmViewModel.class);

        ll_top = findViewById(R.id.ll_top);
        ll_repeats = findViewById(R.id.ll_repeats);
        ll_am_pm = findViewById(R.id.ll_am_pm);

        ll_music = findViewById(R.id.ll_music);
        ll_picture = findViewById(R.id.ll_picture);
        btnAm = findViewById(R.id.btnAm);
        btnPm = findViewById(R.id.btnPm);
        btnActive = findViewById(R.id.btnActive);
        btnDelete = findViewById(R.id.btnDelete);

        //dlg
        dlgSelMusic = new PictureDlg();
        // The boolean selects the catalogue: true for music, false for pictures, the same flag
        // that ImageAdapter and ControllerExtras take.
        dlgSelMusic.setup(this, true);
        dlgSelLabel = new PictureDlg();
        dlgSelLabel.setup(this, false);

        btnActive.setImageResource(isActive ? R.drawable.icon_bell :
                R.drawable.icon_bell_cross);

        // A new alarm has nothing stored to delete. An invisible button also receives no clicks,
        // so the delete dialog is only reachable when existingAlarm is set.
        if (existingAlarm == null)
            btnDelete.setVisibility(View.INVISIBLE);

        parentLayout = findViewById(R.id.parentLayout);
        // Hidden until the zones have been sized, so the unsized layout is never shown.
        parentLayout.setVisibility(View.INVISIBLE);
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int parentHeight = parentLayout.getMeasuredHeight();
                final int parentWidth = parentLayout.getMeasuredWidth();
                // Global layout can fire before the parent has a size. Work starts only once both
                // dimensions are positive.
                if (parentHeight > 0 && parentWidth > 0) {
                    parentLayout.setVisibility(View.VISIBLE);
                    // The listener removes itself so sizing runs once. Releases before Jelly Bean
                    // only offer the older method name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        parentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    else
                        parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Zone sizes are set first. Each setup step below is posted so it runs after
                    // the resulting layout pass and reads the new getWidth/getHeight values rather
                    // than the old ones.
                    setLayoutsHeight(parentWidth, parentHeight);
                    ll_top.post(new Runnable() {
                        @Override
                        public void run() {
                            cTopView.setupTopLayout(parentWidth, parentHeight);
                        }
                    });
                    // inner_ll_clock is already non-null here, because setupClockLayout runs
                    // synchronously at the end of onCreate, before any layout callback.
                    inner_ll_clock.post(new Runnable() {
                        @Override
                        public void run() {
                            inner_ll_clock.onLayoutFinished(existingAlarm);
                        }
                    });
                    ll_repeats.post(new Runnable() {
                        @Override
                        public void run() {
                            cRepeatsView.setupRepeatsZone();
                        }
                    });

                    ll_am_pm.post(new Runnable() {
                        @Override
                        public void run() {
                            cAmPmView.setupAmPmZone();
                        }
                    });


                    ll_music.post(new Runnable() {
                        @Override
                        public void run() {
                            cExtrasView.setupSelectorMusic(parentWidth, parentHeight);
                        }
                    });

                    ll_picture.post(new Runnable() {
                        @Override
                        public void run() {
                            cExtrasView.setupSelectorLabel(parentWidth, parentHeight);
                        }
                    });

                }
            }
        });

        // Must run inside onCreate so the clock view exists when the layout listener posts to it.
        setupClockLayout();

    }

    ////////////////////////////////////////////////////////////////////////////

    void setLayoutsHeight(int parentWidth, int parentHeight) {
        // In portrait the heights split the parent 5/55/10/10/20 percent, which adds up to the
        // whole height. For example, a height of 2000 gives top 100, clock 1100, AM/PM 200,
        // repeats 200, music/picture 400.
        if (parentWidth < parentHeight) {
            //portrait
            setLayoutHeight(R.id.ll_top, (int) (0.05 * parentHeight));
            setLayoutHeight(R.id.ll_clock, (int) (0.55 * parentHeight));
            setLayoutHeight(R.id.ll_am_pm, (int) (0.1 * parentHeight));
            setLayoutHeight(R.id.ll_repeats, (int) (0.1 * parentHeight));
            setLayoutHeight(R.id.ll_music_pic, (int) (0.2 * parentHeight));
        } else
            //landscape
        {
            // In landscape the clock is a square with side equal to the parent height. The
            // leftover width goes 75% to the AM/PM, repeats and music/picture column, whose
            // heights are 20/30/50% of the parent, and 25% to the top bar. For example, 2000x1000
            // gives a 1000x1000 clock, a 750-wide column and a 250-wide top bar.
            setLayoutHeight(R.id.ll_clock, parentHeight);
            setLayoutWidth(R.id.ll_clock, parentHeight);
            setLayoutHeight(R.id.ll_am_pm, (int) (0.2 * parentHeight));
            setLayoutWidth(R.id.ll_am_pm, (int) ((parentWidth - parentHeight) * 0.75));
            setLayoutHeight(R.id.ll_repeats, (int) (0.3 * parentHeight));
            setLayoutWidth(R.id.ll_repeats, (int) ((parentWidth - parentHeight) * 0.75));
            setLayoutWidth(R.id.ll_music_pic, (int) ((parentWidth - parentHeight) * 0.75));
            setLayoutHeight(R.id.ll_music_pic, (int) (0.5 * parentHeight));
            setLayoutWidth(R.id.ll_top, (int) ((parentWidth - parentHeight) * 0.25));
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    void setLayoutHeight(int resId, int height) {
        // The existing params are changed and then assigned back; calling setLayoutParams makes
        // the view request a new layout with the changed size.
        ViewGroup.LayoutParams params = findViewById(resId).getLayoutParams();
        params.height = height;
        findViewById(resId).setLayoutParams(params);
    }

    ////////////////////////////////////////////////////////////////////////////
    void setLayoutWidth(int resId, int width) {
        ViewGroup.LayoutParams params = findViewById(resId).getLayoutParams();
        params.width = width;
        findViewById(resId).setLayoutParams(params);
    }

    ////////////////////////////////////////////////////////////////////////////
    void setLayoutMargin(int resId, int margin, boolean start) {
        // Changes nothing unless the view sits in a LinearLayout. The start flag picks the start
        // margin; otherwise the end margin is set.
        ViewGroup.LayoutParams params = findViewById(resId).getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) params;
            if (start)
                params1.setMarginStart(margin);
            else
                params1.setMarginEnd(margin);
            findViewById(resId).setLayoutParams(params1);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    void setupClockLayout() {

        ll_clock = findViewById(R.id.ll_clock);
        // The clock view shares controllerClock with this activity, and scheduleAlarm later reads
        // the hour and minute from it. MATCH_PARENT makes it fill ll_clock.
        inner_ll_clock = new ClockLayout(this, controllerClock);
        inner_ll_clock.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ll_clock.addView(inner_ll_clock);
    }

    ////////////////////////////////////////////////////////////////////////////

    public void onClickButton(View view) {
        // Dispatches clicks by view id to the controller that owns the button. Ids not listed here
        // are ignored.
        switch (view.getId()) {
            case R.id.ibCancel:
                cTopView.onClickCancel(view);
                break;
            case R.id.ibOk:
                cTopView.onClickOk(view);
                break;
            case R.id.btnActive:
                cTopView.onClickActive(view);
                break;
            case R.id.btnDelete:
                cTopView.onClickDelete(view);
                break;
            case R.id.btnAm:
                cAmPmView.onClickAm(view);
                break;
            case R.id.btnPm:
                cAmPmView.onClickPm(view);
                break;
        }
    }

    @Override
    public void onItemSelected(String resId, boolean isMusic) {
        // Called by a PictureDlg when the user picks an entry. isMusic tells which dialog made the
        // call.
        cExtrasView.onItemSelected(resId, isMusic);
    }

    ////////////////////////////////////////////////////////////////////////////
    @Override
    protected Dialog onCreateDialog(int id) {
        // Built the first time showDialog(1) is called from onClickDelete. The id does not affect
        // the layout; it is used only to dismiss the dialog.
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.dlg_del_alarm, null);

        ImageButton buttonOk = dialogLayout.findViewById(R.id.ibDel_ok);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //delete
                existingAlarm.cancelAlarm(v.getContext());
                createAlarmViewModel.delete(existingAlarm);
                finish();
            }
        });

        View buttonCancel = dialogLayout.findViewById(R.id.ibDel_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //simply dismiss dialog
                dismissDialog(id);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);
        return builder.create();

    }

    ///////////////////////////////////////////////////////////////////////////

    private class ControllerTopView {
        EditAlarmActivity activity = null;

        public ControllerTopView(EditAlarmActivity act) {
            activity = act;
        }

        void setupTopLayout(int parentWidth, int parentHeight) {
            // In portrait the top buttons are sized from the bar height; a height of 100 gives OK
            // and Cancel 150, the active toggle 100 and delete 300. In landscape the bar is a
            // narrow column, so OK and Cancel become squares of half its width minus 10. A width
            // of 250 gives 115 by 115.
            if (parentWidth < parentHeight)//portrait
            {
                int hh = ll_top.getHeight();
                setLayoutWidth(R.id.ibOk, (int) (hh * 1.5));
                setLayoutWidth(R.id.ibCancel, (int) (hh * 1.5));
                setLayoutWidth(R.id.btnActive, hh);
                setLayoutWidth(R.id.btnDelete, hh * 3);
            } else {
                int ww = (ll_top.getWidth() / 2) - 10;
                setLayoutWidth(R.id.ibOk, ww);
                setLayoutHeight(R.id.ibOk, ww);
                setLayoutWidth(R.id.ibCancel, ww);
                setLayoutHeight(R.id.ibCancel, ww);
                setLayoutHeight(R.id.btnActive, ww);
                setLayoutHeight(R.id.btnDelete, ww);
            }
        }

        public void onClickOk(View view) {

            // An edit is saved as a replacement: a new alarm is created and the old one removed,
            // rather than the stored alarm being modified.
            try {
                //when exists replace the existing one, otherwise create a new one

                if (existingAlarm != null)
                    updateExistingAlarm();
                else
                    scheduleAlarm();
                finish();
            } catch (Exception e) {
                Log.d("exampledev", e.getMessage());
            }
        }

        public void onClickCancel(View view) {
            finish();
        }

        public void onClickActive(View view) {
            // Only the field, the icon and the clock view change here. Nothing is scheduled or
            // cancelled until OK is pressed.
            isActive = !isActive;
            btnActive.setImageResource(isActive ? R.drawable.icon_bell :
                    R.drawable.icon_bell_cross);
            controllerClock.onClickActive(isActive);

        }

        public void onClickDelete(View view) {
            // The id 1 is the one onCreateDialog receives and later passes to dismissDialog.
            activity.showDialog(1);
        }

        private void scheduleAlarm() {
            Random r = new Random();
            // The id is a random non-negative int below Integer.MAX_VALUE, so an edited alarm gets
            // a new id as well.
            int alarmId = r.nextInt(Integer.MAX_VALUE);

            // The hour is passed in 24-hour form from controllerClock, together with a fixed title
            // and the current time in milliseconds. The remaining values come from the screen's
            // fields.
            Alarm nextAlarm = new Alarm(
                    alarmId,
                    controllerClock.getHour24(),
                    controllerClock.getMinute(),
                    "Kids Alarm Clock",
                    System.currentTimeMillis(),
                    isActive,
                    repeats,
                    music,
                    picture);
            // The alarm is scheduled with the system only when active, but it is stored either
            // way, so an inactive alarm is kept but never fires.
            if (isActive)
                nextAlarm.schedule(activity, false);
            createAlarmViewModel.insert(nextAlarm);
        }

        private void updateExistingAlarm() {
            // The new alarm is scheduled and inserted before the old one is cancelled and deleted.
            scheduleAlarm();

            //delete old alarm
            existingAlarm.cancelAlarm(activity);
            createAlarmViewModel.delete(existingAlarm);
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    private class ControllerAmPmView {
        EditAlarmActivity activity = null;

        public ControllerAmPmView(EditAlarmActivity act) {
            activity = act;
        }


        void setupAmPmZone() {
            boolean am;
            // An existing alarm counts as AM when its hour is below 12; for example, 13 gives PM.
            // A new alarm follows the current time of day.
            if (existingAlarm != null)
                am = existingAlarm.getHour() < 12;
            else
                am = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM;

            // In every call here, the button that is not selected is the one passed true.
            Util.setGray(btnAm, !am);
            Util.setGray(btnPm, am);
        }

        public void onClickAm(View view) {
            Util.setGray(btnAm, false);
            Util.setGray(btnPm, true);
            // true stands for AM in onClickAmPm, and onClickPm passes false.
            controllerClock.onClickAmPm(true);
        }

        public void onClickPm(View view) {
            Util.setGray(btnAm, true);
            Util.setGray(btnPm, false);
            controllerClock.onClickAmPm(false);
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    private class ControllerRepeatsView {
        EditAlarmActivity activity = null;

        public ControllerRepeatsView(EditAlarmActivity act) {
            activity = act;
        }

        boolean hasRepeatsOnDay(int idx) {
            // Compares the single character at idx with "1". For "0100000", idx 1 gives true and
            // idx 0 gives false.
            return repeats.substring(idx, idx + 1).equalsIgnoreCase("1");
        }

        void switchRepeatsOnDay(int idx) {
            // Builds a new string with the character at idx flipped; any character other than "0"
            // becomes "0". For example, "0000000" with idx 2 becomes "0010000".
            String repeats2 = "";
            for (int i = 0; i < repeats.length(); i++) {
                String c = repeats.substring(i, i + 1);
                if (i == idx) {
                    if (c.equalsIgnoreCase("0"))
                        c = "1";
                    else
                        c = "0";
                }
                repeats2 += c;
            }
            repeats = repeats2;
        }

        void setupRepeatsZone() {

            Iterator<String> sarray = controllerClock.getLocalizedDaysOfWeek().iterator();
            String week = "";
            while (sarray.hasNext()) {
                String currentWeekDay = sarray.next();
                week += currentWeekDay + ", ";
            }

            // Each day button is a square of side min(height − 4, width / 7) + 15. A 700x200 zone
            // gives min(196, 100) + 15 = 115, and the caterpillar row is 10 taller, at 125.
            int ww = Math.min(ll_repeats.getHeight() - 4, ll_repeats.getWidth() / 7) + 15;
            setLayoutHeight(R.id.ll_caterpillar, ww + 10);

            for (int i = 0; i < 7; i++) {

                // The seven buttons are looked up by the id names bcat0 to bcat6. The tag stores
                // the day index that the click handler and changeButtonBg read back.
                int id = Util.getResId("bcat" + i, R.id.class);
                final Button b = findViewById(id);

                b.setTag(i);
                setLayoutHeight(id, ww);
                setLayoutWidth(id, ww);//make it squared
                b.setTextSize(TypedValue.COMPLEX_UNIT_PX, ww / 4);
                // The first button is shifted by (0.08·ww − 10)·6 pixels; with ww 115 this is (9.2
                // − 10)·6 = −4.8, cast to −4. Each later button starts at the previous button's
                // right edge, moved back by (int)(0.16·ww) + 10, so the segments overlap; with ww
                // 115 that is 28 pixels.
                if (i == 0)
                    b.setX(b.getX() + (int) (((0.08 * ww) - 10.0) * 6.0));

                if (i > 0) {
                    int id2 = Util.getResId("bcat" + (i - 1), R.id.class);
                    Button b2 = findViewById(id2);
                    b.setX(b2.getX() + b2.getWidth() - (int) (0.16 * ww) - 10.0f);
                }

                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The day comes from the tag rather than the loop variable. The button is
                        // repainted from the toggled repeats string, so the look always matches
                        // the stored state.
                        int day = (Integer) v.getTag();
                        switchRepeatsOnDay(day);
                        changeButtonBg(b, hasRepeatsOnDay(day));
                    }
                });

                changeButtonBg(b, hasRepeatsOnDay(i));
            }
        }

        void changeButtonBg(Button b, boolean active) {
            int day = (Integer) b.getTag();
            // Day 0 is drawn as the head. Other days use cat_part followed by the day number when
            // active, and the shared cat_part image when inactive.
            if (day == 0)
                b.setBackgroundResource(active ? R.drawable.cat_head_yellow : R.drawable.cat_head);
            else {
                int resIdCat = Util.getResId("cat_part" + day, R.drawable.class);
                b.setBackgroundResource(active ? resIdCat : R.drawable.cat_part);
            }

            b.setTextColor(getResources().getColor(active ? R.color.blue : R.color.textGray));
            Typeface typeFace =
                    Typeface.createFromAsset(activity.getAssets(), "COMIC.TTF");
            b.setTypeface(typeFace);
            String txt = b.getText().toString();
            SpannableString text = new SpannableString(txt);
            text.setSpan(new StyleSpan(active ? Typeface.BOLD : Typeface.NORMAL),
                    0, text.length(), 0);
            b.setText(text);

        }
    }

    ///////////////////////////////////////////////////////////////////////
    private class ControllerExtrasView {
        EditAlarmActivity activity = null;
        /**
         * Shared by both pager touch listeners. A value of −1 means no press point is currently
         * stored.
         */
        float touchX = -1, touchY = -1;

        public ControllerExtrasView(EditAlarmActivity act) {
            activity = act;
        }

        void setupSelectorMusic(int parentWidth, int parentheight) {
            // In portrait the music frame is as wide as the zone is tall. In landscape it is a
            // square whose side is the smaller of half the row width and the row height; a 750x500
            // row gives 375.
            if (parentWidth < parentheight)//portrait
            {
                setLayoutWidth(R.id.cl_music, ll_music.getHeight());
            } else {
                LinearLayout l = findViewById(R.id.ll_music_pic);
                int w = l.getWidth();
                int h = l.getHeight();
                int ww = Math.min(w / 2, h);
                setLayoutWidth(R.id.cl_music, ww);
                setLayoutHeight(R.id.cl_music, ww);
            }

            vp_music = findViewById(R.id.vp_music);

            ImageAdapter adapter = new ImageAdapter(activity, true);
            vp_music.setAdapter(adapter);
            // A new alarm defaults to entry 0 of the music catalogue. The pager then opens at the
            // index of the current value.
            if (music == null)
                music = ControllerExtras.getResIdByIdx(0, true);
            int idx = ControllerExtras.getItemIdxMusic(music);
            vp_music.setCurrentItem(idx);
            vp_music.clearOnPageChangeListeners();
            // Page changes are only logged. music changes only through onItemSelected, never by
            // swiping.
            vp_music.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    Log.d("kidsalarm", "onPageSelected, position = " + i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {


                }
            });

            // A press and release within 5 pixels of each other on both axes counts as a tap and
            // opens the selection dialog, sized to the parent minus 50 in width and 300 in height.
            // Returning false lets the pager still handle swipes.
            vp_music.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchX = motionEvent.getX();
                            touchY = motionEvent.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (Math.abs(motionEvent.getX() - touchX) < 5.0f && Math.abs(motionEvent.getY() - touchY) < 5.0f) {
                                Log.d("kidsalarm", "touch");
                                touchX = -1;
                                touchY = -1;
                                //show dlg
                                dlgSelMusic.setSize(parentLayout.getWidth() - 50, parentLayout.getHeight() - 300);
                                dlgSelMusic.show(getFragmentManager(), "dlgPictureMusic");
                            }
                            break;
                    }

                    return false;
                }
            });
        }

        /**
         * Mirrors setupSelectorMusic, using the picture catalogue, the picture field and the label
         * dialog.
         */
        void setupSelectorLabel(int parentWidth, int parentHeight) {
            if (parentWidth < parentHeight)//portrait
            {
                setLayoutWidth(R.id.cl_label, ll_picture.getHeight());
            } else {
                LinearLayout l = findViewById(R.id.ll_music_pic);
                int w = l.getWidth();
                int h = l.getHeight();
                int ww = Math.min(w / 2, h);
                setLayoutWidth(R.id.cl_label, ww);
                setLayoutHeight(R.id.cl_label, ww);
            }

            vp_label = findViewById(R.id.vp_label);

            ImageAdapter adapter = new ImageAdapter(activity, false);
            vp_label.setAdapter(adapter);
            // A new alarm defaults to entry 0 of the picture catalogue. The pager then opens at
            // the index of the current value.
            if (picture == null)
                picture = ControllerExtras.getResIdByIdx(0, false);
            int idx = ControllerExtras.getItemIdxLabel(picture);
            vp_label.setCurrentItem(idx);
            vp_label.clearOnPageChangeListeners();
            vp_label.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    Log.d("kidsalarm", "onPageSelected, position = " + i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {


                }
            });

            vp_label.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchX = motionEvent.getX();
                            touchY = motionEvent.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            // Uses the same 5-pixel tap test as the music pager, with the shared
                            // touch fields reset after a tap.
                            if (Math.abs(motionEvent.getX() - touchX) < 5.0f && Math.abs(motionEvent.getY() - touchY) < 5.0f) {
                                Log.d("kidsalarm", "touch");
                                touchX = -1;
                                touchY = -1;
                                //show dlg
                                dlgSelLabel.setSize(parentLayout.getWidth() - 50, parentLayout.getHeight() - 300);
                                dlgSelLabel.show(getFragmentManager(), "dlgPictureLabel");
                            }
                            break;
                    }

                    return false;
                }
            });

        }

        public void onItemSelected(String resId, boolean isMusic) {
            // Closes the dialog that reported the pick, moves the matching pager to that entry and
            // stores the resource name, which scheduleAlarm saves when OK is pressed.
            if (isMusic) {
                dlgSelMusic.dismiss();
                int idx = ControllerExtras.getItemIdxMusic(resId);
                vp_music.setCurrentItem(idx);
                music = resId;
            } else {
                dlgSelLabel.dismiss();
                int idx = ControllerExtras.getItemIdxLabel(resId);
                vp_label.setCurrentItem(idx);
                picture = resId;
            }
        }
    }
}
