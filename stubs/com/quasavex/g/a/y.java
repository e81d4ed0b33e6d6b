// Stands in for one of the camera decoder SDK's symbology settings classes (vendor library, not on
// Maven Central; the shrunk name that the app imports is kept). Each setting is kept in the SDK's
// settings store.
package com.quasavex.g.a;

import android.content.Context;

import com.quasavex.util.PreferenceStore;

public class y {
    public void f(Context context, boolean on) {
        PreferenceStore.putInt(context, "y.f", on ? 1 : 0);
    }

    public void g(Context context, boolean on) {
        PreferenceStore.putInt(context, "y.g", on ? 1 : 0);
    }

    public void h(Context context, boolean on) {
        PreferenceStore.putInt(context, "y.h", on ? 1 : 0);
    }

    public void i(Context context, boolean on) {
        PreferenceStore.putInt(context, "y.i", on ? 1 : 0);
    }

    public void k(Context context, boolean on) {
        PreferenceStore.putInt(context, "y.k", on ? 1 : 0);
    }
}
