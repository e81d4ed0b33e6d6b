/*
 * Answers device-model questions from Build.MODEL. Most checks are substring tests, so suffixes
 * such as region letters still match. hasCameraBug alone compares exact names and also looks at
 * the SDK level.
 */
package com.quasavex.device;

import android.os.Build;

/**
 * Checks for specific device models.
 */

public class DeviceModels {
    public static boolean isSamsungG900A(){
        String deviceModel = Build.MODEL;
        if(deviceModel.contains("SM-G900A"))
            return true;

        return false;
    }

    public static boolean isSupportedSamsung() {

        String deviceModel = Build.MODEL;

        // Substring match, so "SM-G960F" and "SM-G960U" both count as supported.
        if(deviceModel.contains("SM-G960")) {
           return true;
        }else if(deviceModel.contains("SM-G965")) {
            return true;
        }else if(deviceModel.contains("SM-N950")) {
            return true;
        }else if(deviceModel.contains("SM-G950")) {
            return true;
        }else if(deviceModel.contains("SM-G955")) {
            return true;
        }else if(deviceModel.contains("SM-N930")) {
            return true;
        }else if(deviceModel.contains("SM-G930")) {
            return true;
        }else if(deviceModel.contains("SM-G935")) {
            return true;
        }else if(deviceModel.contains("SM-G891A")) {
           return true;
        }else if(deviceModel.contains("SM-G920")) {
            return true;
        }else if(deviceModel.contains("SM-G925")) {
            return true;
        }

        return false;
    }
    
    public static boolean isSamsungG93x() {
        String deviceModel = Build.MODEL;
        // True for the G930, G935 and G891A families, all of which isSupportedSamsung also
        // accepts.
        return deviceModel.contains("SM-G930") || deviceModel.contains("SM-G891A") || deviceModel.contains("SM-G935");
    }
    
    public static boolean isLgV495() {
        String deviceModel = Build.MODEL;
        if(deviceModel.contains("LG-V495")) {
            return true;
        }
        return false;
    }

    public static boolean isNexus5Family() {
        String deviceModel = Build.MODEL;

        // Any model containing "Nexus 5", including "Nexus 5X", returns here at the first test.
        if(deviceModel.contains("Nexus 5")) {
            return true;
        }else if(deviceModel.contains("Nexus 5X")){
            return true;
        }else if(deviceModel.contains("Nexus 6P")){
            return true;
        }
        return false;
    }

    /**
     * Uses exact model matches. "Nexus 5" on SDK 21 or 22 is the only case that returns true, so
     * "Nexus 5X", or a Nexus 5 on SDK 23, returns false.
     */
    public static boolean hasCameraBug() {
        int osVersion = Build.VERSION.SDK_INT;
        String deviceModel = Build.MODEL;

        // Device-specific version checks:
        if(deviceModel.equals("SAMSUNG-SM-G920A"))
            return false;

        if(deviceModel.equals("SAMSUNG-SM-G900A"))
            return false;

        if(deviceModel.equals("Nexus 5") && osVersion == 21) // Nexus 5, Lollipop
            return true;

        if(deviceModel.equals("Nexus 5") && osVersion == 22) // Nexus 5, Lollipop
            return true;

        return false;
    }
}
