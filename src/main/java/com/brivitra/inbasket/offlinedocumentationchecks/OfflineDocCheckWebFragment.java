/*
 * Shows the offline documentation check report in a web view and, when the host's navigator has
 * paging enabled, lets page script switch the surrounding pager's scrolling on and off.
 * onCreateView configures the web view, registers ScrollInterface under the name scrollInterface
 * only in paging mode, and wires the retry layout to onRefresh. showError swaps the web view for
 * the retry layout, and onRefresh swaps them back before the base class loads again. pagerControl
 * is cleared on detach, and while it is held, each resume enables scrolling.
 */
package com.brivitra.inbasket.offlinedocumentationchecks;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.inbasket.InBasketMessageFragment.ChildFragmentHost;
import com.brivitra.inbasket.InBasketHostFragment2;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.OnVisibilityChangedListener;
import com.brivitra.inbasket.ViewIds;

/**
 * Displays an offline documentation check report as html.
*
 */
public class OfflineDocCheckWebFragment extends com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment {

    /**
     * Interface used to communicate with the simple Javascript interface.
     */
    public static final class ScrollInterface {

        /**
         * Receives the scroll decisions: true lets the pager scroll and false stops it.
         */
        private OnVisibilityChangedListener pagerControl;

        public ScrollInterface(OnVisibilityChangedListener pagerControl) {
            this.pagerControl = pagerControl;
        }

        /**
         * Invoked by the JS interface to disable scrolling of the pager containing this fragment.
         */
        @android.webkit.JavascriptInterface
        public void disablePagerScroll(){
            // Methods marked as JavaScript interfaces are called by the WebView on a background
            // thread, not on the main thread.
            pagerControl.onVisibilityChanged(false);
        }

        /**
         * Invoked by the JS interface to enable scrolling of the pager containing this fragment.
         */
        @android.webkit.JavascriptInterface
        public void enablePagerScroll(){
            pagerControl.onVisibilityChanged(true);
        }
    }

    private OnVisibilityChangedListener pagerControl;
    private View retryLayout;

    public boolean isPagerScrollAllowed(){
        //the scroll interface is only used when the hosting fragment has paging enabled.
        ChildFragmentHost host = FragmentUtils.findCallback(getParentFragment(), ChildFragmentHost.class);
        // Requires a ChildFragmentHost above this fragment whose navigator is an
        // InBasketHostFragment2, or the lookup or the cast fails.
        InBasketHostFragment2 hostingFragment = (InBasketHostFragment2) host.getNavigator();
        return hostingFragment.isPagingEnabled();
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the XML root's layout params are not resolved against the container;
        // the fragment manager attaches the returned view itself.
        final RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(LayoutIds2.reportWebLayout, null);
        webView = (com.brivitra.haiku.android.infrastructure.view.EpicWebView) rootLayout.findViewById(ViewIds.reportWebView);
        if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN){
            //use software rendering for the web view on this API level
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setEcmdCallback(this);
        webView.setWebViewClient(new com.brivitra.haiku.android.infrastructure.view.HaikuWebViewClient(getContext(), false));

        // The listener lookup and the script bridge happen only in paging mode, so otherwise
        // pagerControl stays null and onResume does nothing.
        if(isPagerScrollAllowed()) {
            pagerControl = FragmentUtils.findCallback(getParentFragment(), OnVisibilityChangedListener.class);

            ScrollInterface scrollInterface = new ScrollInterface(pagerControl);
            webView.addJavascriptInterface(scrollInterface, "scrollInterface");
        }

        retryLayout = rootLayout.findViewById(ViewIds.retryLayout);
        // A tap anywhere on the retry layout calls onRefresh, which also hides the retry layout
        // again.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        return rootLayout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference lets go of the parent's listener after detach and keeps onResume
        // from calling it.
        pagerControl = null;
    }

    @Override
    protected void onRefresh() {
        // Reverses showError by showing the web view and hiding the retry layout before the base
        // refresh starts.
        webView.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        super.onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets the pager to scrollable, so a disable that script set before the
        // fragment paused does not carry over.
        if(pagerControl != null){
            pagerControl.onVisibilityChanged(true);
        }
    }

    @Override
    protected boolean getSupportsRefresh() {
        // Returns false so the base class treats refresh as unsupported, while the retry layout
        // still calls onRefresh directly.
        return false;
    }

    @Override
    protected void showError(CharSequence errorMessage, CommandError error) {
        // INVISIBLE rather than GONE keeps the web view's space in the layout; the message and
        // error arguments are not shown.
        webView.setVisibility(View.INVISIBLE);
        retryLayout.setVisibility(View.VISIBLE);
    }
}
