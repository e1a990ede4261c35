/*
 * Feeds a ViewPager one ImageView per id, taking either the music ids or the label ids from
 * ControllerExtras as chosen at construction. The page count is the size of that list. Each page's
 * view is added to the container and also returned as the page's key, so isViewFromObject compares
 * by identity and destroyItem removes the view itself.
 */
package com.zalveto.kidsalarmclock.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zalveto.kidsalarmclock.R;
import com.zalveto.kidsalarmclock.controller.ControllerExtras;
import com.zalveto.kidsalarmclock.controller.Util;

import java.util.ArrayList;

/**
 * One page per music or picture id, showing the drawable of that name.
 */
public class ImageAdapter extends PagerAdapter {
    Context context;
    ArrayList<String> ids;

    public ImageAdapter(Context context, boolean forMusic) {
        this.context = context;
        ids = forMusic ? ControllerExtras.getMusicIds() : ControllerExtras.getLabelIds();
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // The id string is used as a resource name and looked up in R.drawable through
        // Util.getResId.
        imageView.setImageResource(Util.getResId(ids.get(position), R.drawable.class));
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
