package com.brivitra.inbasket.results;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.brivitra.haiku.android.infrastructure.view.HaikuWebViewClient;
import com.brivitra.haiku.android.util.StringUtilsKt;

public class ResultsWebViewClient extends HaikuWebViewClient {
    public interface TableLinkListener {
        void onOrderTableRequested(String orderID);
    }

    private TableLinkListener listener;

    public ResultsWebViewClient(Context context, boolean isJavascriptEnabled, final TableLinkListener listener) {
        super(context, isJavascriptEnabled);
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        if (StringUtilsKt.startsWithIgnoreCase(url, "epic://viewTable")) {
            Uri uri = Uri.parse(url);
            String orderID = uri.getQueryParameter("orderID");
            listener.onOrderTableRequested(orderID);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }
}
