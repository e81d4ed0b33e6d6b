package com.brivitra.inbasket.messageview;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.brivitra.haiku.android.infrastructure.view.HaikuWebViewClient;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.inbasket.InBasketCommand;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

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
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        ReportCommandHandler handler = this.reportHandler;
        if (handler != null) {
            //if the handler is not null we intercept urls of format {scheme}://launch/inbasket/action/{actionname}
            //then we'll attempt to resolve the action name to an InBasketCommand
            //the handler is expected to implement the action itself
            if (StringsKt.startsWith(url, DeepLinks.getScheme() + "://launch/inbasket", false)) {
                Uri uri = Uri.parse(url);
                Intrinsics.checkNotNullExpressionValue(uri, "Uri.parse(url)");
                List pathSegments = uri.getPathSegments();
                int actionIndex = pathSegments.indexOf("action");
                if (actionIndex >= 0 && pathSegments.size() > actionIndex + 1) {
                    String actionName = (String) pathSegments.get(actionIndex + 1);
                    // An unknown action name makes valueOf throw IllegalArgumentException; such
                    // links are consumed and ignored.
                    InBasketCommand command;
                    try {
                        command = InBasketCommand.valueOf(actionName);
                    } catch (IllegalArgumentException e) {
                        return true;
                    }
                    handler.handleAction(command);
                    return true;
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
