package com.brivitra.inbasket.messageview;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.brivitra.haiku.android.infrastructure.view.HaikuWebViewClient;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.inbasket.InBasketCommand;

import g.h0.d.Intrinsics;
import g.o0.k;

import java.util.List;

/**
 * Handles loading of URLs for IB reports.
 */
public class ReportWebViewClient extends HaikuWebViewClient {

    public ReportWebViewClient(Context context, boolean loadLinksInTabs) {
        super(context, loadLinksInTabs);
    }

    private ReportCommandHandler reportHandler;

    public final void setReportHandler(ReportCommandHandler reportHandler) {
        this.reportHandler = reportHandler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intrinsics.d(view, "view");
        Intrinsics.d(url, "url");
        ReportCommandHandler handler = this.reportHandler;
        if (handler != null) {
            //if the handler is not null we intercept urls of format {scheme}://launch/inbasket/action/{actionname}
            //then we'll attempt to resolve the action name to an InBasketCommand
            //the handler is expected to implement the action itself
            if (k.E(url, DeepLinks.getScheme() + "://launch/inbasket", false, 2, (Object) null)) {
                Uri uri = Uri.parse(url);
                Intrinsics.c(uri, "Uri.parse(url)");
                List pathSegments = uri.getPathSegments();
                int actionIndex = pathSegments.indexOf("action");
                if (actionIndex >= 0 && pathSegments.size() > actionIndex + 1) {
                    String actionName = (String) pathSegments.get(actionIndex + 1);
                    // An unknown action name makes valueOf throw IllegalArgumentException, which
                    // propagates out of this method.
                    InBasketCommand command = InBasketCommand.valueOf(actionName);
                    handler.handleAction(command);
                    return true;
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
