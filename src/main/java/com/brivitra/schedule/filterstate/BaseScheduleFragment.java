/*
 * Base for schedule fragments that inflate the layout resource named by getLayoutResId into the
 * container without attaching it, leaving the parent to add the view. A view cache map, if
 * present, is cleared each time the view is destroyed.
 */
package com.brivitra.schedule.filterstate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Base fragment that inflates the layout given by getLayoutResId
 */

public abstract class BaseScheduleFragment extends SecureFragment<Object> {
    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        //here super.onCreateView(inflater, container, state) is not called.
        return inflater.inflate(this.getLayoutResId(), container, false);
    }

    /**
     * Subclasses return the layout inflated in onCreateView.
     */
    public abstract int getLayoutResId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public void clearViewCache() {
        // The null check makes clearing a no-op when no cache was created.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
