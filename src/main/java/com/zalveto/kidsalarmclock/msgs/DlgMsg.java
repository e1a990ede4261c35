/*
 * Dialog that shows the message stored by ControllerSharedPref: an optional image read from the
 * cache file img.png, the text rendered as HTML, where a tap opens link1 or else link2, and an OK
 * button. OK clears the new-message flag, also clears the icon flag when the checkbox is ticked,
 * tells the IMsgCallback so the caller can refresh its message button, and closes the dialog.
 * onResume sets the window width to 400 dp.
 */
package com.zalveto.kidsalarmclock.msgs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalveto.kidsalarmclock.R;
import com.zalveto.kidsalarmclock.controller.Util;

import java.io.File;

public class DlgMsg extends DialogFragment {

    /**
     * Set only through newInstance and not kept in the fragment arguments, so a fragment the
     * system recreates has a null callback; the OK handler checks for that.
     */
    public IMsgCallback callback;

    public DlgMsg() {
    }

    public static DlgMsg newInstance(IMsgCallback callback) {
        DlgMsg frag = new DlgMsg();
        frag.callback = callback;
        return frag;
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dlg_msg, container);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }



    //add onclick
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView ivImage = view.findViewById(R.id.msg_img);
        // The same path ControllerUpdates gives as the save target, so this reads the file
        // DownloadImageTask wrote.
        String fpath = getContext().getCacheDir() + "/" + "img.png";
        // The image shows only when the stored message says it has one and the file exists; each
        // image download deletes the file first, so a download that failed hides the view.
        File img = new File(fpath);



        //load the img from cache dir and apply it - if not, hide it
        if (ControllerSharedPref.getMsgShowImg(getContext()) == true && img.exists()) {
            //Set Image
            Bitmap bmp = BitmapFactory.decodeFile(img.getAbsolutePath());
            ivImage.setImageBitmap(bmp);
        } else {
            //just hide it
            ivImage.setVisibility(View.GONE);
        }


        TextView tvMsg = view.findViewById(R.id.msg_text);
        String msgText = ControllerSharedPref.getMsgText(getContext());
        // With empty text the view keeps its layout text and gets no click handler.
        if (msgText.length() > 0) {

            // The two-argument fromHtml needs API 24 (N); older devices use the one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                //noinspection deprecation
                tvMsg.setText(Html.fromHtml(msgText, Html.FROM_HTML_MODE_COMPACT));
            } else {
                //noinspection deprecation
                tvMsg.setText(Html.fromHtml(msgText));
            }


            tvMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Only an ActivityNotFoundException from the first startActivity leads to
                    // link2; an empty link1 does nothing and link2 is not tried.
                    try {
                        String link1 = ControllerSharedPref.getMsgLink(getContext(), true);
                        if (link1.length() > 0) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link1));
                            startActivity(browserIntent);
                        }

                    } catch (ActivityNotFoundException e) {
                        String link2 = ControllerSharedPref.getMsgLink(getContext(), false);
                        if (link2.length() > 0) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link2));
                            startActivity(browserIntent);
                        }
                    }

                }
            });
        } //if msgText.length > 0

        Button button = view.findViewById(R.id.btn_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flags are committed before the callback runs, so a caller that re-reads them
                // in onMsgButtonChanged already sees the new values.
                ControllerSharedPref.setMsgShowIsNew(getContext(), false);

                //hide msg
                CheckBox checkboxNoMoreAlerts = view.findViewById(R.id.msg_checkbox);
                // A ticked box hides the icon until setMsgData stores a newer message, which turns
                // it back on.
                if(checkboxNoMoreAlerts.isChecked()) {
                    ControllerSharedPref.setMsgShowIcon(getContext(), false);
                }

                if(callback != null) callback.onMsgButtonChanged();

                dismiss();
            }
        });
    }




    @Override
    public void onResume()
    {
        super.onResume();

        // Set the dialog width and let the height wrap its content
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowAtrributes = window.getAttributes();
        // Converted from dp so the dialog has the same physical width at any screen density.
        int dpWidth = (int) Util.convertDpToPixel(400.0F, getContext());
        windowAtrributes.width = dpWidth;
        windowAtrributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(windowAtrributes);
    }

    @Override
    public void onPause() {
        super.onPause();

    }


}
