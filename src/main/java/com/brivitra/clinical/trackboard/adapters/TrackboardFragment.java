/*
 * Shows the patient list with a row adapter chosen by role. When isNursingUser is true the list
 * gets ProviderAdapter rows with vitals; otherwise it gets PhysicianAdapter rows with lab and rad
 * counts. onCreateView builds the adapter, resets it, restores sorting, turns on stable ids and
 * registers this fragment as its view listener. Only then does it attach the adapter to the
 * RecyclerView. getAdapter gives the parent class that adapter, and any patient cache map is
 * emptied when the view is destroyed.
 */
package com.brivitra.clinical.trackboard.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.clinical.trackboard.TrackboardStrings;
import com.brivitra.clinical.trackboard.adapter.BaseTrackBoardAdapter;
import com.brivitra.clinical.trackboard.adapter.PatientListFragment;
import com.brivitra.clinical.trackboard.adapter.PatientRowViewHolder;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class TrackboardFragment extends PatientListFragment {
    /**
     * Set in onCreateView and replaced each time the view is recreated. It is null until the first
     * onCreateView.
     */
    private BaseTrackBoardAdapter<? extends PatientRowViewHolder> detailListAdapter;
    private HashMap patientCache;

    @Override
    public String getEmptyMessage() {
        // Fragment.getString needs an attached context and throws IllegalStateException without
        // one.
        String message = getString(TrackboardStrings.no_loaded_patients);
        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.no_loaded_patients)");
        return message;
    }

    @Override
    public BaseTrackBoardAdapter<? extends PatientRowViewHolder> getAdapter() {
        BaseTrackBoardAdapter<? extends PatientRowViewHolder> baseTrackBoardAdapter = this.detailListAdapter;
        if (baseTrackBoardAdapter != null) {
            return baseTrackBoardAdapter;
        }
        // If called before onCreateView, this throws Kotlin's UninitializedPropertyAccessException
        // naming the property. The throw null after it is never reached; it only meets Java's rule
        // that the method must return or throw.
        Intrinsics.throwUninitializedPropertyAccessException("_detailListAdapter");
        throw null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The parent creates the view first and it is returned unchanged at the end. The adapter
        // is wired in only after it exists.
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // isNursingUser decides the row layout and diff rules for the whole list.
        if (isNursingUser()) {
            HaikuApplication haikuApplication = getHaikuApplication();
            Intrinsics.checkNotNullExpressionValue(haikuApplication, "haikuApplication");
            LocaleFormatting localeSettings = haikuApplication.getLocaleSettings();
            Intrinsics.checkNotNullExpressionValue(localeSettings, "haikuApplication.epicLocalizer");
            // Both branches pass the same locale settings, so the only difference is the row
            // layout and the diff rules.
            this.detailListAdapter = new ProviderAdapter(localeSettings);
        } else {
            HaikuApplication haikuApplication = getHaikuApplication();
            Intrinsics.checkNotNullExpressionValue(haikuApplication, "haikuApplication");
            LocaleFormatting localeSettings = haikuApplication.getLocaleSettings();
            Intrinsics.checkNotNullExpressionValue(localeSettings, "haikuApplication.epicLocalizer");
            this.detailListAdapter = new PhysicianAdapter(localeSettings);
        }
        BaseTrackBoardAdapter<? extends PatientRowViewHolder> baseTrackBoardAdapter = this.detailListAdapter;
        if (baseTrackBoardAdapter != null) {
            // clearState reinitialises the adapter's model manager before restoreSortOption runs,
            // so the restored sort is applied to a fresh model.
            baseTrackBoardAdapter.clearState();
            restoreSortOption();
            BaseTrackBoardAdapter<? extends PatientRowViewHolder> stableIdsAdapter = this.detailListAdapter;
            if (stableIdsAdapter != null) {
                // Stable ids must be turned on before setAdapter. RecyclerView.Adapter throws
                // IllegalStateException if setHasStableIds is called once observers are
                // registered, and setAdapter registers one.
                stableIdsAdapter.setHasStableIds(true);
                BaseTrackBoardAdapter<? extends PatientRowViewHolder> listenerAdapter = this.detailListAdapter;
                if (listenerAdapter != null) {
                    // The fragment becomes the adapter's view listener before the adapter is
                    // attached, so callbacks from the first layout already reach it.
                    listenerAdapter.setViewListener(this);
                    getRecyclerView().setAdapter(this.detailListAdapter);
                    // Called after setAdapter so the reloaded sort acts on the adapter now
                    // attached to the list.
                    reloadSortState();
                    return view;
                }
                // These branches run only if the field is null at that point. Each one throws the
                // same exception as getAdapter.
                Intrinsics.throwUninitializedPropertyAccessException("_detailListAdapter");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("_detailListAdapter");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("_detailListAdapter");
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached patients are cleared after the parent has torn down the view, so a recreated view
        // starts with an empty cache.
        clearCache();
    }

    @Override
    public void clearCache() {
        // A null map means nothing was cached, so there is nothing to clear.
        HashMap hashMap = this.patientCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
