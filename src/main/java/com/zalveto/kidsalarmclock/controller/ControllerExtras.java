/*
 * Maps music and label ids to list positions and back. Ids are matched case-insensitively, and an
 * unknown id gives index 0, so it falls back to the first entry.
 */
package com.zalveto.kidsalarmclock.controller;

import java.util.ArrayList;

public class ControllerExtras {

    private static String[] musicIds =  {"m1", "m2", "m3", "m4", "m5", "m6", "m7", "m8", "m9", "m10", "m11", "m12"};
    private static String[] labelIds =  {"l1", "l2", "l3", "l4", "l5", "l6", "l7", "l8", "l9", "l10", "l11", "l12", "l13", "l14", "l15","l16","l17","l18","l19","l20","l21"};


    public static int getItemIdxMusic(String musicID) {
        for (int i = 0; i < musicIds.length; i++) {
            if (musicIds[i].equalsIgnoreCase(musicID)) return i;
        }
        return 0;
    }

    /**
     * Builds a new list on each call, so callers can change it without touching the arrays.
     */
    public static ArrayList<String> getMusicIds() {
        ArrayList<String> list = new ArrayList<String>();
        for (String id : musicIds) {
            list.add(id);
        }
        return list;
    }



    public static int getItemIdxLabel(String labelID) {
        for (int i = 0; i < labelIds.length; i++) {
            if (labelIds[i].equalsIgnoreCase(labelID)) return i;
        }
        return 0;
    }

    public static ArrayList<String> getLabelIds() {
        ArrayList<String> list = new ArrayList<String>();
        for (String id : labelIds) {
            list.add(id);
        }
        return list;
    }


    /**
     * idx must fall within the chosen array: 0 to 11 for music and 0 to 20 for labels. Any other
     * value makes the array access throw.
     */
    public static String getResIdByIdx(int idx, boolean forMusic) {
        if (forMusic) {
            return musicIds[idx];
        }
        else {
            return labelIds[idx];
        }
    }

}
