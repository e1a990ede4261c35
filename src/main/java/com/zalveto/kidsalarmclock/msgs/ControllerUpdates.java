package com.zalveto.kidsalarmclock.msgs;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.zalveto.kidsalarmclock.R;

import java.util.HashMap;

/**
 * Fetches the message file at most once per interval, parses it, optionally downloads its image,
 * then stores the message in preferences.
 */
public class ControllerUpdates implements IControllerUpdates {

    Context context;
    String fileContents = "";

    Integer mLatestVersion = 0;
    String mText = "";
    Boolean mhasImage = false;
    String mlink1 = "";
    String mlink2 = "";




    public ControllerUpdates() {

    }

    public void checkUpdates(Context ctx, String fileName) {

        context = ctx;
        //check if need to update, else (e.g. 1 time per day, do nothing)
        if(ControllerSharedPref.needsUpdate(ctx) == true)  {

            ControllerDownload controllerDownload = new ControllerDownload();
            // fileName is appended to the base URL as given, without encoding.
            controllerDownload.downloadUpdates(this, ControllerSharedPref.getMsgServer(ctx) + fileName);
        }
    }


    //callback onDownloadFileFinished
    public void onDownloadFileFinished(String _fileContents) {

        fileContents = _fileContents;

        parseFile();

    }

    //callback onDownloadImageFinished
    public void onDownloadImageFinished() {

        // Final step: stores the message with its icon shown and marked new, then records the
        // check time. Exceptions are swallowed and earlier values stay.
        try{
            //all done, now reflect changes in shared prefs
            ControllerSharedPref.setMsgData(context, true, true, mLatestVersion, mText, mhasImage, mlink1, mlink2);

            ControllerSharedPref.setUpdateTimeMs(context, false);
        }catch(Exception e) {

        }

    }


    void parseFile() {

        // Empty content stores nothing, not even the check time, so the next checkUpdates fetches
        // again.
        if(fileContents == null || fileContents.length() == 0) return;

        try {
            String lines[] = fileContents.split("\n");


            HashMap<String, String> mapValues = new HashMap<>();
            // each line is "key_value"
            for (String line : lines) {
                // Splits on the first "_" only. For example, "text_hi_there" gives key "text" and
                // value "hi_there".
                String[] a = line.split("_", 2);

                String key = a[0];
                String val = a.length > 1 ? a[1] : "";

                mapValues.put(key, val);
            }


            //only choose the first OK
            boolean isOn = mapValues.get("on").equalsIgnoreCase("true");
            if (isOn == false) {
                //store the check time so the server is not asked again before the interval passes
                ControllerSharedPref.setUpdateTimeMs(context, false);

                return;
            }

            //check if a new update
            Integer prevMaxVersion = ControllerSharedPref.getLatestVersion(context);
            // A missing or non-numeric value throws into the catch below. The check time is not
            // recorded, so the next call retries.
            Integer newVersion = Integer.parseInt(mapValues.get("version"));
            // A version that is not newer stops here without recording the check time.
            if (newVersion <= prevMaxVersion) return;

            mLatestVersion = newVersion;
            mText = mapValues.get("text");
            mhasImage = Boolean.parseBoolean(mapValues.get("img"));
            mlink1 = mapValues.get("link1");
            mlink2 = mapValues.get("link2");


            //only a single image is supported
            if (mhasImage) {

                ControllerDownload controllerDownload = new ControllerDownload();

                // The same cache path that DlgMsg reads the image from.
                String fpath = context.getCacheDir() + "/" + "img.png";
                String urlImgOnServer = ControllerSharedPref.getMsgServer(context) + "img.png";

                controllerDownload.downloadImage(this, fpath, urlImgOnServer);
            } else {
                //mark is done
                onDownloadImageFinished();
            }


        } catch (Exception e ) {

            //nothing

        }
    }



    /**
     * Shows the button only while msg_showIcon is set. icon_msg1 marks an unread message and
     * icon_msg0 a read one.
     */
    public static void handleMsg(ImageButton ibMsg, Context ctx) {

        //hide msg if not yet some msgs or hidden already
        Boolean showIcon = ControllerSharedPref.getMsgShowIcon(ctx);
        ibMsg.setVisibility(showIcon ? View.VISIBLE : View.GONE);

        if(showIcon == false) return;


        boolean hasNewMsg = ControllerSharedPref.getMsgShowIsNew(ctx);
        if (hasNewMsg) {
            ibMsg.setImageResource(R.drawable.icon_msg1);
        } else {
            ibMsg.setImageResource(R.drawable.icon_msg0);
        }
    }


}
