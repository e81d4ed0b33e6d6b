/*
 * Contract for a serializable stored file identified by a uId, giving its display name, existence,
 * visibility and Uris through a Context.
 */
package com.brivitra.pushnotifications.sounds;

import android.content.Context;
import android.net.Uri;

import java.io.Serializable;

public interface StoredFile extends Serializable
{
    String getUId();
    boolean fileExists(Context context);
    String getDisplayName(Context context);
    boolean isHidden();
    Uri getUri(Context context);
    Uri getExternalUri(Context context);
}
