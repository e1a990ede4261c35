/*
 * Runs two kinds of background downloads on AsyncTask and reports back through an
 * IControllerUpdates listener. downloadUpdates fetches a text file and passes its contents on
 * through onDownloadFileFinished; downloadImage saves a bitmap as JPEG at a given path and then
 * calls onDownloadImageFinished. Each start method stores its listener in one shared field before
 * launching its task, and each task calls back into this controller from onPostExecute on the main
 * thread, which forwards to whichever listener was stored last. ControllerUpdates creates a fresh
 * instance for each request.
 */
package com.zalveto.kidsalarmclock.msgs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.zalveto.kidsalarmclock.model.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class ControllerDownload {

    /**
     * Overwritten by each start call; if a second request starts on the same instance before the
     * first finishes, both results go to the newer listener.
     */
    IControllerUpdates callbackControllerUpdates;



    public ControllerDownload() {
    }


    public void downloadUpdates(IControllerUpdates callbackControllerUpdates, String url) {
        Log.d(Constants.LOG_TAG, "downloadUpdates " + url );

        this.callbackControllerUpdates = callbackControllerUpdates;

        // start download task
        DownloadUpdatesTask task = new DownloadUpdatesTask(this);
        // execute runs doInBackground off the main thread, with url as its first argument.
        task.execute(url);
    }



    //callback onDownloadUpdatesFinished
    public void onDownloadUpdatesFinished(String fileContents) {

        // Reached only after a successful text download; DownloadUpdatesTask forwards nothing on
        // failure.
        this.callbackControllerUpdates.onDownloadFileFinished(fileContents);
    }





    public void downloadImage(IControllerUpdates callbackControllerUpdates, String fpathToSave, String url) {

        this.callbackControllerUpdates = callbackControllerUpdates;

        DownloadImageTask task = new DownloadImageTask(fpathToSave, this);
        task.execute(url);
    }

    //callback onDownloadImageFinished
    public void onDownloadImageFinished() {

        // Called whether or not the image was saved, because DownloadImageTask.onPostExecute
        // ignores its result.
        this.callbackControllerUpdates.onDownloadImageFinished();
    }





    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        String fpathToSave;
        ControllerDownload callbackControllerDownload;

        public DownloadImageTask(String fpathToSave, ControllerDownload callbackControllerDownload) {
            this.fpathToSave = fpathToSave;
            this.callbackControllerDownload = callbackControllerDownload;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {

            String urldisplay = urls[0];
            Bitmap img = null;

            // The old file is removed first, so a failed download leaves no image file rather than
            // the previous one; DlgMsg hides its image view when the file is missing.
            File fToDelete = new File(fpathToSave);
            if (fToDelete.exists()) {
                fToDelete.delete();
            }

            try (InputStream in = new URL(urldisplay).openStream()) {
                // decodeStream returns null for data it cannot decode; the NullPointerException
                // that compress then throws is not an IOException, so the outer catch handles it.
                img = BitmapFactory.decodeStream(in);


                //save to disk
                try (FileOutputStream out = new FileOutputStream(new File(fpathToSave))) {
                    // Saved as JPEG at quality 60 although ControllerUpdates names the file
                    // img.png; BitmapFactory in DlgMsg reads the format from the bytes, not from
                    // the name.
                    img.compress(Bitmap.CompressFormat.JPEG, 60, out);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return img;
        }

        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread after doInBackground, whatever bitmap it returned, null
            // included.
            this.callbackControllerDownload.onDownloadImageFinished();
        }
    } // class DownloadImageTask




    private class DownloadUpdatesTask extends AsyncTask<String, Integer, String> {

        /**
         * Set only after the whole body has been read, so onPostExecute forwards nothing when any
         * step throws; AsyncTask runs onPostExecute after doInBackground, so the flag it reads is
         * final.
         */
        private boolean isDownloadSuccessful = false;
        ControllerDownload callbackControllerDownload;

        public DownloadUpdatesTask(ControllerDownload callbackControllerDownload) {
            this.callbackControllerDownload = callbackControllerDownload;
        }

        @Override
        protected String doInBackground(String... aurl) {

            try {
                //setup connection

                URL url = new URL(aurl[0]);
                Log.d(Constants.LOG_TAG, "Start download update " + url.toString());

                URLConnection connection = url.openConnection();
                connection.connect();
                connection.getContentLength();

                InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);

                //convert
                String fileContents = convertStreamToString(input);

                input.close();

                isDownloadSuccessful = true;
                return fileContents;

            } catch (Exception e) {
                Log.e("kidsalarm Error: ", e.getMessage());
            }

            // Reached only after an exception; the listener is then never told, since the flag
            // stays false.
            return null;
        }


        /**
         * Decodes the stream as UTF-8, one line at a time, adding "\n" after each line. For
         * example, "a\r\nb" becomes "a\nb\n". A read error is thrown on, so the download fails, and
         * the stream is closed here either way.
         */
        String convertStreamToString(InputStream is) throws IOException {

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();

            String line;
            try{
                while ((line =bufferedReader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
            } finally {
                try{
                    is.close();
                } catch(IOException e){
                    e.printStackTrace();
                }
            }

            return stringBuilder.toString();
        }


        protected void onPostExecute(String fileContents) {

            Log.d(Constants.LOG_TAG, "Finish download update");

            // On a failed download the listener is not called, so ControllerUpdates stores no new
            // check time and needsUpdate keeps returning true on the next check.
            if (isDownloadSuccessful) {
                this.callbackControllerDownload.onDownloadUpdatesFinished(fileContents);
            }
        }
    }







}
