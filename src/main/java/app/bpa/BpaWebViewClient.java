/*
 * Forwards page-load events and link taps from a WebView to a WebViewListener, and keeps every
 * tapped link out of the WebView itself. After each page finishes it runs a page script that
 * replaces broken images with a localized message, worded differently for the Rover client type.
 */
package app.bpa;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.platform.Platform2;

import com.brivitra.communication.ClientType;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.view.HaikuWebViewClient;
import com.brivitra.haiku.android.util.StringUtilsKt;

/**
 * HaikuWebViewClient subclass that passes page events and link requests on to a listener.
 */
public class BpaWebViewClient extends HaikuWebViewClient{

    /**
     * Implemented by the owner of the WebView; page callbacks reach it after the superclass has
     * handled them.
     */
    public interface WebViewListener {
        public void onPageLoadFinished();
        public void onPageLoadStarted();
        public void onUrlRequested(String url);
        public void onEcmdRequested(String ecmdRequest);

    }
    private BpaWebViewClient.WebViewListener listener;
    private Context context;

    public BpaWebViewClient( Context context, boolean zoomEnabled,
                                       BpaWebViewClient.WebViewListener listener) {
        super(context, zoomEnabled);
        this.listener = listener;
        this.context = context;
    }

    private void replaceImageErrors( WebView webView) {
        Context context = this.context;
        String format;
        // The chosen resource text is placed inside a JavaScript string and passed to a function
        // the page must define; the result callback is null, so the outcome is ignored.
        if (Platform2.getAppInfo().getClientType() == ClientType.Rover.value()) {
            format = String.format("replaceImageErrors(\"%s\")",
                    context.getString(StringIds.image_error_rover));
        } else {
            format = String.format("replaceImageErrors(\"%s\")",
                    context.getString(StringIds.image_error));
        }

        webView.evaluateJavascript(format, null);
    }

    @Override
    public void onPageFinished( WebView webView,  String url) {
        super.onPageFinished(webView, url);
        // Images are patched before the listener hears that loading finished.
        this.replaceImageErrors(webView);
        this.listener.onPageLoadFinished();
    }

    @Override
    public void onPageStarted( WebView view,  String url,
                                @Nullable Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.listener.onPageLoadStarted();
    }

    @Override
    public boolean shouldOverrideUrlLoading( WebView view,
                                             String url) {
        // Every branch returns true, so the WebView never loads a tapped URL itself. Mail links
        // are dropped silently; any URL starting with "http" in any case, for example one starting
        // "HTTPS:", goes to onUrlRequested, one starting "ecmd:" goes to onEcmdRequested, and
        // anything else shows a toast.
        if (MailTo.isMailTo(url)) {
            return true;
        } else {
            boolean handled;
            if (StringUtilsKt.startsWithIgnoreCase(url, "http")) {
                this.listener.onUrlRequested(url);
                handled = true;
            } else if (StringUtilsKt.startsWithIgnoreCase(url, "ecmd:")) {
                this.listener.onEcmdRequested(url);
                handled = true;
            } else {
                Toast.makeText(this.context, StringIds.link_not_supported, Toast.LENGTH_LONG).show();
                handled = true;
            }

            return handled;
        }
    }
}
