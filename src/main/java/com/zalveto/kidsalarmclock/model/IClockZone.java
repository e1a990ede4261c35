package com.zalveto.kidsalarmclock.model;

/**
 * Listener for changes of the active flag and of pm24Format.
 */
public interface IClockZone {
    void onActiveChanged(boolean active);
    void onAmPmChanged(boolean pm24Format);
}
