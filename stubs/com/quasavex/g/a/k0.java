// Stands in for one of the camera decoder SDK's symbology settings classes (vendor library, not on
// Maven Central; the shrunk name that the app imports is kept). The setting is kept in the SDK's
// settings store.
package com.quasavex.g.a;

import android.content.Context;

import com.quasavex.util.PreferenceStore;

public class k0 {
    public void h(Context context, boolean on) {
        PreferenceStore.putInt(context, "k0.h", on ? 1 : 0);
    }
}
