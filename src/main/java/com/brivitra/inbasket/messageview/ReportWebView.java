/*
 * A report web view that keeps the ReportWebViewClient it creates, so a ReportCommandHandler can
 * be handed to that client later.
 */
package com.brivitra.inbasket.messageview;

import android.content.Context;

import com.brivitra.haiku.android.infrastructure.view.EpicWebView;
import com.brivitra.haiku.android.infrastructure.view.HaikuWebViewClient;

import kotlin.jvm.internal.Intrinsics;

/**
 * Web view that has {@link ReportCommandHandler} support.
 */
public final class ReportWebView extends EpicWebView {
    public ReportWebView(Context context) {
        super(context);
    }

    private ReportWebViewClient client;

    @Override
    protected HaikuWebViewClient createWebViewClient(Context context, boolean loadLinksInTab) {
        Intrinsics.checkNotNullParameter(context, "context");
        client = new ReportWebViewClient(context, loadLinksInTab);
        return client;
    }

    public final void setIBReportCommandHandler(ReportCommandHandler handler) {
        // The handler reaches the client only if createWebViewClient has already run and stored
        // it; before that, the call is silently dropped.
        if (client != null) {
            client.setReportHandler(handler);
        }
    }
}
