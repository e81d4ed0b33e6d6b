/*
 * Shows an In Basket message report as HTML in a ReportWebView and passes in-report action links
 * to a ReportCommandHandler found among the hosting fragments. The patient comes from the base
 * fragment or, failing that, from the enclosing InBasketMessageFragment's IBPatient. Once the view
 * is created, it turns off zoom. When an OnVisibilityChangedListener is in the hierarchy, it
 * exposes a PagerScrollBridge to page script as "scrollInterface" so the report can switch paging
 * off and on.
 */
package com.brivitra.inbasket.messageview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.android.infrastructure.view.EpicWebView;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.OnVisibilityChangedListener;
import com.brivitra.inbasket.model.IBPatient;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Displays a generic report for an IB message.
 *
 */
public final class InBasketReportFragment extends ReportHtmlFragment {

    /**
     * Returns null for a message without a patient instead of passing null to IBPatient.toPatient.
     */
    private Patient toPatient(IBPatient pat) {
        if (pat == null) {
            return null;
        }
        return IBPatient.toPatient(pat);
    }

    @Override
    protected EpicWebView createWebView() {
        ReportWebView reportWebView = new ReportWebView(getActivity());
        // The handler is null when no host implements ReportCommandHandler; the web view client
        // then leaves report action links to its default URL handling.
        ReportCommandHandler handler = FragmentUtils.findCallbackInHierarchy(this, ReportCommandHandler.class, false);
        reportWebView.setIBReportCommandHandler(handler);
        return reportWebView;
    }

    @Override
    protected Patient getPatient2() {
        Patient pat = super.getPatient2();
        if (pat == null) {
            // Used only when the base fragment has no patient; the message's IBPatient may itself
            // be null, and then toPatient returns null.
            InBasketMessageFragment viewFragment = FragmentUtils.findCallback(this, InBasketMessageFragment.class);
            pat = toPatient(viewFragment.getIBPatient());
        }
        return pat;
    }

    @Override
    public String getPatientID() {
        Patient pat = getPatient2();
        // Null when neither the base fragment nor the message supplies a patient.
        return pat != null ? pat.getID() : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        WebView _webView = webView;
        Intrinsics.checkNotNullExpressionValue(_webView, "_webView");
        WebSettings settings = _webView.getSettings();
        settings.setSupportZoom(false);

        // attach listener
        OnVisibilityChangedListener listener = Companion.resolveListener(Companion, InBasketReportFragment.this);
        // With no listener the bridge is not added. Page script otherwise reaches it as
        // window.scrollInterface and calls disablePagerScroll or enablePagerScroll.
        if (listener != null) {
            // adds a bridge that allows the WebView to disable the paging feature
            webView.addJavascriptInterface(new PagerScrollBridge(listener), "scrollInterface");
        }
    }

    @Override
    protected boolean getSupportsRefresh() {
        return false;
    }

    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        // Does nothing while no cache map exists.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    private HashMap viewCache;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        // static accessor for findListener
        public static final OnVisibilityChangedListener resolveListener(Companion companion, InBasketReportFragment fragment) {
            return companion.findListener(fragment);
        }

        private final OnVisibilityChangedListener findListener(InBasketReportFragment fragment) {
            OnVisibilityChangedListener listener;
            // A failed lookup that surfaces as ClassCastException is treated as having no
            // listener, so onViewCreated skips the bridge instead of crashing.
            try {
                listener = FragmentUtils.findCallbackInHierarchy(fragment, OnVisibilityChangedListener.class, false);
            } catch (ClassCastException ignore) {
                listener = null;
            }
            return listener;
        }

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
