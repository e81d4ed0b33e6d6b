/*
 * Screen fragment that inflates the trackboard container, puts the pager of trackboard views into
 * it and runs patient barcode scanning while it is resumed. onViewCreated adds the pager once and
 * then attaches the scan presenter; onResume and onPause start and stop scanning, and onDestroy
 * drops the presenter. Scan enablement, the target fragment and the menu entry come from the
 * ScanHost defaults.
 */
package com.brivitra.clinical.trackboard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.clinical.trackboard.IdRes;
import com.brivitra.clinical.trackboard.LayoutRes;
import com.brivitra.clinical.trackboard.TrackboardFragment;
import com.brivitra.clinical.trackboard.pageviews.TrackboardViewsFragment;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.patientmanagement.PatientBarcodeScanFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class TrackBoardContainerFragment extends HaikuFragment<Object, TrackboardFragment> implements PatientBarcodeScanFragment.ScanHost {
    private PatientBarcodeScanFragment presenter;
    private HashMap viewCache;

    /**
     * Called from onDestroyView, so cached views do not outlive the fragment's view.
     */
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    private final void addPagerFragment(FragmentTransaction transaction) {
        Fragment pagerFragment = new TrackboardViewsFragment();
        transaction.add(IdRes.views_pager_container, pagerFragment, "TrackBoardViewsPagerFragment");
    }

    @Override
    public boolean isScanEnabled() {
        return PatientBarcodeScanFragment.ScanHost.Defaults.defaultScanEnabled(this);
    }

    @Override
    public Fragment getScanTargetFragment() {
        return PatientBarcodeScanFragment.ScanHost.Defaults.defaultFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.trackboard_container, container, false);
    }

    @Override
    public MenuEntry getMenuEntry() {
        return PatientBarcodeScanFragment.ScanHost.Defaults.defaultMenuEntry(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped only when the fragment is destroyed, not when its view is; a recreated view
        // replaces it in onViewCreated.
        this.presenter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on the presenter set in onViewCreated: a null presenter throws a
        // NullPointerException here, whereas onResume simply skips.
        PatientBarcodeScanFragment scanPresenter = this.presenter;
        if (scanPresenter == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        scanPresenter.stopBarcodeScanning();
    }

    @Override
    public void onResume() {
        super.onResume();
        PatientBarcodeScanFragment scanPresenter = this.presenter;
        if (scanPresenter != null) {
            scanPresenter.startBarcodeScanning();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The tag check stops a pager that the child fragment manager restored after recreation
        // from being added a second time.
        if (this.getChildFragmentManager().findFragmentByTag("TrackBoardViewsPagerFragment") == null) {
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            Intrinsics.checkExpressionValueIsNotNull(transaction, "childFragmentManager.beginTransaction()");
            this.addPagerFragment(transaction);
            // commit schedules the add, so the pager is attached asynchronously rather than before
            // this method returns.
            transaction.commit();
        }
        // Attached after the pager transaction, with no scan capability required.
        this.presenter = PatientBarcodeScanFragment.attachTo(this);
    }
}
