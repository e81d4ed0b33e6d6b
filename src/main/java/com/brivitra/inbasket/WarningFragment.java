/*
 * Shows HTML passed in its arguments in a WebView. createArguments stores the string under a fixed
 * key, onCreate reads it back, and onCreateView loads it into the web view of the inflated warning
 * layout.
 */
package com.brivitra.inbasket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

/**
 * Renders a webview with the supplied markup.  Baseurl is null so resources will need to be inlined.
 */
public class WarningFragment extends HaikuFragment {
    private String warningHtml;

    public static Bundle createArguments(final String html) {
        // A null html gives null arguments, which onCreate turns into a null warningHtml.
        if (html == null) { return null; }
        final Bundle args = new Bundle();
        args.putSerializable("WarningHTML", html);
        return args;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        warningHtml = getArguments() == null ? null : (String) getArguments().getSerializable("WarningHTML");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final FrameLayout webViewContainer = (FrameLayout) inflater.inflate(LayoutIds.warningLayout, container, false);

        final WebView wv = (WebView) webViewContainer.findViewById(ViewIds.warningWebView);
        // The two trailing nulls leave the encoding and the history URL unset.
        wv.loadDataWithBaseURL(null, warningHtml, "text/html", null, null);
        return webViewContainer;
    }
}
