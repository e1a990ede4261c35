/*
 * Fills a list of picture tiles from resource-name strings. Each row shows the drawable with that
 * name and, in music lists, a play/stop button. Rows are reused through a ViewHolder kept as the
 * row's tag. Each view carries its resource name as its own tag, so the click listeners read the
 * id from the clicked view and not from the position. Tapping a picture reports the id to
 * IControllerSelection, and tapping play toggles playback through IControllerMusic and then
 * redraws every row so the icons match.
 */
package com.zalveto.kidsalarmclock.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zalveto.kidsalarmclock.R;
import com.zalveto.kidsalarmclock.model.IControllerMusic;
import com.zalveto.kidsalarmclock.model.IControllerSelection;

import java.util.ArrayList;

public class PicAdapter extends ArrayAdapter<String> {

    private final LayoutInflater inflater;
    private final int layout;
    private final ArrayList<String> picList;
    private String resId;
    private ImageView ivPic = null;
    private IControllerMusic controllerMusic;
    private IControllerSelection controllerSelection;
    private boolean forMusic;

    public PicAdapter(final Context context, final int layout, final ArrayList<String> pics, IControllerMusic controllerMusic, IControllerSelection controllerSelection, boolean forMusic) {

        super(context, layout, pics);
        this.picList = pics;
        this.layout = layout;
        this.inflater = LayoutInflater.from(context);
        this.controllerMusic = controllerMusic;
        this.controllerSelection = controllerSelection;
        this.forMusic = forMusic;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        final ViewHolder holder;
        View rowView = convertView;

        if (null == convertView) {
            rowView = this.inflater.inflate(this.layout, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // resId and ivPic are fields that each call overwrites, so they only hold the last row
        // drawn.
        resId = picList.get(position);
        ivPic = holder.ivPic;

        // Util.getResId returns -1 when no drawable has this name.
        int rdrawable_id = Util.getResId(resId, R.drawable.class);
        ivPic.setImageResource(rdrawable_id);
        ivPic.setTag(resId);
        if (forMusic) {
            holder.ibPlay.setTag(resId);
            // The icon comes from the player's current state, so after notifyDataSetChanged only
            // the row of the playing tune shows stop.
            holder.ibPlay.setImageResource(controllerMusic.isPlayingMusic(resId) ? R.drawable.icon_stop : R.drawable.icon_play );
        }
        else {
            holder.ibPlay.setVisibility(View.GONE);
        }
        holder.ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = (String)v.getTag();
                controllerSelection.onItemSelected(id,forMusic);
            }
        });
        holder.ibPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = (String)v.getTag();
                // Passes the negated state, so a tap stops a tune that is playing and starts one
                // that is not.
                controllerMusic.playMusic(id,!controllerMusic.isPlayingMusic(id));
                PicAdapter.this.notifyDataSetChanged();
            }
        });

        return rowView;
    }

    private class ViewHolder {
        final ImageView ivPic;
        final ImageButton ibPlay;
        ViewHolder(View v) {
            this.ivPic = v.findViewById(R.id.ivPic);
            this.ibPlay = v.findViewById(R.id.ibPlay);
        }
    }

}
