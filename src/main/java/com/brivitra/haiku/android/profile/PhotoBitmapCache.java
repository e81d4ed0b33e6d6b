/*
 * Turns a string payload into a square bitmap for the task machinery in its superclass:
 * decodeBitmap passes the data to decodeBase64Sampled with 200 by 200 bounds, then crops the
 * result to a square.
 */
package com.brivitra.haiku.android.profile;

import android.graphics.Bitmap;

import com.brivitra.haiku.android.util.BitmapUtils;

public final class PhotoBitmapCache extends AbstractBitmapTask<String> {

    public PhotoBitmapCache(AbstractBitmapTask.BitmapTaskListener listener, boolean noOwnerUpdate) {
        super(listener, noOwnerUpdate);
    }

    @Override
    protected Bitmap decodeBitmap(String data) {
        Bitmap bitmap = BitmapUtils.decodeBase64Sampled(data, 200, 200);
        return BitmapUtils.cropToSquare(bitmap);
    }
}
