/*
 * Abstract base for one trackboard page. It holds the per-page state its owner reads and writes:
 * the patient list data, a list position, a loaded flag and a title. Subclasses implement
 * applyCommand to take preloaded list data and buildTitle to produce a short or full title. When
 * the view is destroyed the cache map is cleared, so it holds nothing once the view is recreated.
 */
package com.brivitra.clinical.trackboard.pageviews;

import com.brivitra.clinical.trackboard.adapter.listeners.PatientListView;
import com.brivitra.clinical.trackboard.commandObjects.PatientListPreloadedData;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public abstract class TrackboardPageFragment extends HaikuFragment<Object, Object> {
    private HashMap cache;

    public abstract void applyCommand(PatientListPreloadedData data);

    public abstract String buildTitle(boolean useShortForm);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    public final PatientListView getTrackboardData() {
        return this.trackboardData;
    }

    public final void setTrackboardData(PatientListView trackboardDataList) {
        this.trackboardData = trackboardDataList;
    }

    /**
     * Stays null until setListPosition is given a value.
     */
    public final Integer getListPosition() {
        return this.listPosition;
    }

    public final void setListPosition(Integer listPositionIntValue) {
        this.listPosition = listPositionIntValue;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    public final void setLoaded(boolean loadedBooleanValue) {
        this.loaded = loadedBooleanValue;
    }

    public final String getTitle2() {
        return this.title;
    }

    public final void setTitle4(String untitledStringValue) {
        // The title is never null: it starts as the empty string and this setter rejects null.
        Intrinsics.checkNotNullParameter(untitledStringValue, "<set-?>");
        this.title = untitledStringValue;
    }


    private PatientListView trackboardData;
    private Integer listPosition;
    private boolean loaded;


    private String title = "";

    public void clearCache() {
        if (this.cache != null) {
            this.cache.clear();
        }

    }
}
