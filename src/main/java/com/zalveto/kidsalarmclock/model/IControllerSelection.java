package com.zalveto.kidsalarmclock.model;

public interface IControllerSelection {

    /**
     * Reports the chosen item and whether it is now activated.
     */
    void onItemSelected(String selectedItem, boolean isActivated);

}
