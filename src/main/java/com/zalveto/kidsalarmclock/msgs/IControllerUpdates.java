/*
 * Listener that ControllerDownload calls on the main thread when a text download succeeds or an
 * image download ends.
 */
package com.zalveto.kidsalarmclock.msgs;

public interface IControllerUpdates {
    //callback
    void onDownloadImageFinished();
    void onDownloadFileFinished(String fileContents);
}
