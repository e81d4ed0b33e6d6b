/*
 * Shows only the inherited progress bar, switched on as soon as the fragment is created; apart
 * from that, it only empties its views map when the view is destroyed.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.os.Bundle;

import java.util.HashMap;

public final class LoadingFragment extends HaikuFragment<Object, Object> {
    private HashMap views;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        showProgressBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    public void clearViews() {
        HashMap hashMap = this.views;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
