package com.zalveto.kidsalarmclock.model;

public interface IControllerMusic {

    public boolean isPlayingMusic(String music);

    /**
     * play true starts the named track; false stops playback.
     */
    void playMusic(String music, boolean play);
}
