package com.zalveto.kidsalarmclock.model;

/**
 * Listener for changes of the active flag and of AM/PM.
 */
public interface IClockZone {
    void onActiveChanged(boolean active);
    void onAmPmChanged(boolean isAm);
}
