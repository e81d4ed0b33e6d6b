/*
 * Names string ids for camera permission handling: the denied and rationale messages, and the
 * labels of the settings and rationale actions.
 */
package com.brivitra.haiku.android;

/**
 * Resource ids (string).
 */
public final class HaikuStrings
{
    public static final int cameraPermissionDenied = R.string.camera_permission_denied;
    public static final int cameraPermissionRationale = R.string.camera_permission_rationale;
    public static final int openSettingsAction = R.string.open_settings_action;
    public static final int rationaleAction = R.string.rationale_action;
}
