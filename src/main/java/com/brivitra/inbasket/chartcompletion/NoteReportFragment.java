/*
 * Shows a report's HTML in a web view inside a parent fragment. When asked to, it lets the page's
 * JavaScript switch the host pager's paging on or off through a bridge object. It also replaces
 * the base class's progress indicator by clearing the report, turns off refresh, and lets the
 * parent disable zoom.
 */
package com.brivitra.inbasket.chartcompletion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.inbasket.InBasketHostFragment2;
import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.LayoutIds;
import com.brivitra.inbasket.OnVisibilityChangedListener;
import com.brivitra.inbasket.ViewIds;

public class NoteReportFragment extends ReportHtmlFragment {

    /**
     * Adds the scroll-listening flag to the base report arguments. onCreate reads it back and
     * defaults to false when there are no arguments.
     */
    public static Bundle createArguments(GetReportHTMLIdentifier reportRequestIdentifier, boolean listenScrollEvent) {

        Bundle args = ReportHtmlFragment.createArguments(reportRequestIdentifier);
        args.putBoolean("ListenScrollEvent", listenScrollEvent);
        return args;
    }

    private boolean listenScrollEvent;
    private OnVisibilityChangedListener pagerController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            listenScrollEvent = getArguments().getBoolean("ListenScrollEvent");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutIds.noteReport, container, false);
        // The web view is assigned here, so showProgressBar and disableZoom depend on the view
        // having been created.
        this.webView = view.findViewById(ViewIds.reportWebView);
        this.webView.setEcmdCallback(this);

        // The bridge is exposed to the page as "scrollInterface" only when the caller asked for
        // scroll events and the host pager has paging enabled.
        if (listenScrollEvent && isPagerScrollEnabled()) {
            pagerController = FragmentUtils.findCallback(getParentFragment(), OnVisibilityChangedListener.class);
            ScrollJavascriptBridge bridge = new ScrollJavascriptBridge(pagerController);
            this.webView.addJavascriptInterface(bridge, "scrollInterface");
        }

        return view;
    }

    public boolean isPagerScrollEnabled(){
        // Walks up from the parent fragment to the ChildFragmentHost callback and casts its
        // navigator to InBasketHostFragment2.
        InBasketHostFragment2 parentFragment = (InBasketHostFragment2) FragmentUtils.findCallback(getParentFragment(), InBasketMessageFragment.ChildFragmentHost.class).getNavigator();
        return parentFragment.isPagingEnabled();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the fragment's own listener reference once it is detached from its host.
        pagerController = null;
    }

    // Clears the report instead of showing a progress bar
    @Override
    protected void showProgressBar() {
        this.webView.clearReport();
    }

    @Override
    protected boolean getSupportsRefresh() {
        return false;
    }

    public void disableZoom(){
        this.webView.getSettings().setSupportZoom(false);
    }

    public static final class ScrollJavascriptBridge {
        private OnVisibilityChangedListener pagerController;

        public ScrollJavascriptBridge(OnVisibilityChangedListener pagerController) {
            this.pagerController = pagerController;
        }

        /**
         * Called from page JavaScript to stop pager swipes, for example while the page handles its
         * own scrolling.
         */
        @JavascriptInterface
        public void disablePagerScroll (){
            pagerController.onVisibilityChanged(false);
        }

        @JavascriptInterface
        public void enablePagerScroll () {
            pagerController.onVisibilityChanged(true);
        }
    }
}
