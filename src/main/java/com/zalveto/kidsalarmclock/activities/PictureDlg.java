/*
 * Dialog fragment that shows a grid of either music items or label pictures and passes the given
 * IControllerSelection on to the grid's PicAdapter. setup and setSize have to run before the view
 * is created, since onCreateView reads the music flag and the size. For music, the adapter calls
 * back into playMusic and isPlayingMusic on this dialog. A single MediaPlayer field serves all
 * playback, and it is stopped whenever the dialog is dismissed or cancelled.
 */
package com.zalveto.kidsalarmclock.activities;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalveto.kidsalarmclock.R;
import com.zalveto.kidsalarmclock.controller.ControllerExtras;
import com.zalveto.kidsalarmclock.controller.PicAdapter;
import com.zalveto.kidsalarmclock.controller.Util;
import com.zalveto.kidsalarmclock.model.IControllerMusic;
import com.zalveto.kidsalarmclock.model.IControllerSelection;

import java.util.ArrayList;

public class PictureDlg extends DialogFragment implements View.OnClickListener, IControllerMusic {

    Context ctx;
    GridView gridViewPics;
    ImageView ivHeader;

    IControllerSelection controllerSelection;
    PicAdapter picAdapter;

    /**
     * Dialog size set by setSize; both stay 0 if it is never called.
     */
    int width, height;
    MediaPlayer mp;
    boolean forMusic;
    /**
     * Id of the item now playing, or null when nothing plays; isPlayingMusic compares against it.
     */
    String nowPlayingResId;

    public void setup(IControllerSelection controllerSelection, boolean forMusic) {
        this.controllerSelection = controllerSelection;
        this.forMusic= forMusic;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    //=========================================================================================
    //=============  DIALOG FRAGMENT IMPLEMENTATION ===========================================
    //=========================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("Title!");
        View v = inflater.inflate(R.layout.picture_dlg, null);
        ctx = v.getContext();

        gridViewPics = v.findViewById(R.id.gridViewPics);
        ivHeader = v.findViewById(R.id.ivHeader);

        // For music the header keeps the image from the layout; for pictures it switches to a
        // camera icon.
        if (!forMusic)
            ivHeader.setImageResource(R.drawable.icon_camera2);

        v.findViewById(R.id.ibClosePicDlg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Sizes the dialog's root layout to the width and height given to setSize.
        LinearLayout ll_dlg = v.findViewById(R.id.ll_dlg);
        ViewGroup.LayoutParams lp = ll_dlg.getLayoutParams();
        lp.height = height;
        lp.width = width;
        ll_dlg.setLayoutParams(lp);

        drawGridPics();
        return v;
    }

    //=========================================================================================
    //=============  ONCLICK LISTENER IMPLEMENTATION ==========================================
    //=========================================================================================

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Closing the dialog, whether by dismiss or cancel, stops any sound that is playing.
        playMusic(null, false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        playMusic(null, false);
    }

    //=========================================================================================
    //=============  P R I V A T E  ===========================================================
    //=========================================================================================

    void drawGridPics() {
        // Music ids and label ids feed the same adapter, and the forMusic flag tells it which kind
        // it has.
        ArrayList<String> l = forMusic ? ControllerExtras.getMusicIds() : ControllerExtras.getLabelIds();

        // Passes this dialog as the adapter's music controller, so items can start, stop and query
        // playback.
        picAdapter = new PicAdapter(gridViewPics.getContext(), R.layout.pic_item, l, this, controllerSelection, forMusic);

        gridViewPics.setAdapter(picAdapter);

        // Fits as many 140 dp columns as the width allows and spreads the leftover space evenly
        // between them.
        gridViewPics.setNumColumns(GridView.AUTO_FIT);
        gridViewPics.setColumnWidth((int) Util.convertDpToPixel(140, gridViewPics.getContext()));
        gridViewPics.setVerticalSpacing(20);
        gridViewPics.setHorizontalSpacing(10);
        gridViewPics.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);

    }


    //=========================================================================================
    //=============  I CONTROLLER MUSIC IMPLEMENTATION ========================================
    //=========================================================================================

    @Override
    public void playMusic(String resId, boolean play) {

        // Any earlier player is stopped and released first, so at most one track plays. A failing
        // stop is ignored so that release still runs.
        if (mp != null) {
            try {
                mp.stop();
                nowPlayingResId = null;
            } catch (Exception e) {
            }
            mp.release();
        }

        // With play false, as on dismiss, the call only stops playback, and resId may be null.
        if (!play)
            return;

        // Turns the item's string id into a raw resource id for MediaPlayer.create.
        int mediaId = Util.getResId(resId, R.raw.class);

        mp = MediaPlayer.create(ctx, mediaId);
        // When a track ends by itself, the player is freed, the playing id is cleared and the grid
        // is redrawn so no item still shows as playing.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
                nowPlayingResId = null;
                picAdapter.notifyDataSetChanged();
            }
        });
        mp.start();
        nowPlayingResId = resId;
    }

    @Override
    public boolean isPlayingMusic(String resId) {
        // Case-insensitive match that is false when nothing is playing.
        return nowPlayingResId != null && nowPlayingResId.equalsIgnoreCase(resId);
    }
}
