package com.zalveto.kidsalarmclock.model;

public interface IControllerMusic {

    public boolean isPlayingMusic(String Music);

    /**
     * onoff switches playback of the named track.
     */
    void playMusic(String music, boolean onoff);
}
