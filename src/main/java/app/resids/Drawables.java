/*
 * Copies two drawable resource ids from the generated R class into static constants that other
 * code can import.
 */
package app.resids;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class Drawables {
    public static final int favoriteOff = R.drawable.favorite_off;
    public static final int favoriteOn = R.drawable.favorite_on;
}
