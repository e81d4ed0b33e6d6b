/*
 * Hosts a report web view inside a plain frame filled with the background color, and changes how
 * the report fragment behaves while loading and refreshing.
 */
package com.brivitra.clinical.anesthesia.anesthesia;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivitra.clinical.admininfo.ColorRes;

import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.android.infrastructure.view.EpicWebView;

public class WebViewFragment extends ReportHtmlFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The web view is created here, so disableZoom and showProgressBar rely on onCreateView
        // having run first.
        FrameLayout content = new FrameLayout(getActivity());
        content.setBackgroundColor(getResources().getColor(ColorRes.BACKGROUND));
            this.webView = new EpicWebView(getActivity());
            this.webView.setEcmdCallback(this);
            content.addView(this.webView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        return content;
    }

    @Override
    protected void showProgressBar() {
            webView.clearReport();
    }

    public void disableZoom()
    {
        webView.getSettings().setSupportZoom(false);
    }

    @Override
    protected boolean getSupportsRefresh() {
        // Refresh is turned off for this report view.
        return false;
    }
}
