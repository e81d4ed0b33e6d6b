/*
 * Declares one synchronous call that turns a URL string into a Bitmap.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import android.graphics.Bitmap;

public interface BitmapLoader {
    Bitmap loadBitmap(String url);
}
