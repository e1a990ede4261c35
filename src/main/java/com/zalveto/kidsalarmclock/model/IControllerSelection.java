package com.zalveto.kidsalarmclock.model;

public interface IControllerSelection {

    /**
     * Reports the chosen item and whether it comes from the music picker or the picture picker.
     */
    void onItemSelected(String resId, boolean isMusic);

}
