package com.brivitra.haiku.android.infrastructure.webviewbrowser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.integrations.IntegrationCallback;
import com.brivitra.haiku.android.util.IntentFactory;
import com.brivitra.haiku.android.util.StringUtils;

/**
 * The EpicWebViewClient permits developer specified control over what the WebView does while the scheme, content and resources of a particular URL
 * are pulled in.
 */
public class EpicWebViewClient extends WebViewClient
{
    public interface CloseListener
    {
        public void onClose();
    }

    private ProgressListener listener;
    private boolean pageFinished = false;
    private final boolean allowHttp;
    /**
     * When null, ecmd links show a toast instead of being forwarded.
     */
    private IntegrationCallback linkHandler;

    public EpicWebViewClient(ProgressListener listener, boolean allowHttp, IntegrationCallback callback)
    {
        this.listener = listener;
        this.allowHttp = allowHttp;
        this.linkHandler = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        // Hide the progress bar when the page is finished
        if (listener != null)
            listener.hideProgress();

        // Once set, later link launches no longer close the host activity first.
        pageFinished = true;
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        // Show the progress bar when the page starts up
        if (listener != null)
            listener.showProgress();

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // Loading is stopped and a toast shown; the base handler still receives the error
        // afterwards.
        if (errorCode == -10) //ERROR_UNSUPPORTED_SCHEME
        {
            view.stopLoading();
            Toast.makeText(view.getContext(), StringIds.unsupportedLinkMessage, Toast.LENGTH_LONG).show();
        }

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Checks run in order: intent handler, media links, command links, http, then an external app.
     * Returning true means the WebView does not load the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Context context = view.getContext();

        if (IntentFactory.handleSpecialUrl(context, url))
        {
            return true;
        }

        // Prefix checks ignore case, so epic?media also matches.
        if (StringUtils.startsWithIgnoreCase(url, "EPIC?MEDIA"))
        {
            Toast.makeText(context, StringIds.mediaLinkNotSupported, Toast.LENGTH_LONG).show();
            return true;
        }

        if (StringUtils.startsWithIgnoreCase(url, "ecmd:"))
        {
            if (linkHandler != null)
                linkHandler.accept(url);
            else // Fallback Toast message when no callback was provided
                Toast.makeText(context, StringIds.commandLinkNotHandled, Toast.LENGTH_LONG).show();

            return true;
        }

        // Unless external launch is allowed, http(s) links load in the WebView itself.
        if (!allowHttp && StringUtils.startsWithIgnoreCase(url, "http"))
        {
            // The base implementation returns false, leaving the load to this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        // Reached by every other scheme, and by http links when allowHttp is true.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        try
        {
            // If the page hasn't finished loading, the host is closed
            // before the link is handed to another activity.
            if (!pageFinished && (context instanceof CloseListener))
                ((CloseListener)context).onClose();

            context.startActivity(intent);
            return true;
        }
        catch (ActivityNotFoundException ignored) // No app can handle the URL
        {
            // False lets the WebView try the URL itself when no app can take it.
            return false;
        }
    }
}
