package com.zalveto.kidsalarmclock.msgs;

/**
 * Lets the message dialog tell its host to refresh the message button.
 */
public interface IMsgCallback {
    void onMsgButtonChanged();   //callback for the main activity to fetch the flag if has msg or not so we can show or not the btn
}
