/*
 * Reports whether the running app's client type equals the Rover client type value.
 */
package com.brivitra.haiku.android.util;

import com.brivitra.communication.ClientType;

import app.platform.Platform2;

public class RoverCheck {
    public static boolean isRover() {
        return Platform2.getAppInfo().getClientType() == ClientType.Rover.value();
    }
}
