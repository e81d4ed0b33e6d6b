/*
 * WebView that shows HTML report strings, loaded against the app's asset folder, and keeps the
 * last report so it can be redrawn. loadReport stores the HTML and the retry listener, then calls
 * reloadReport. clearReport drops the HTML and loads an empty page. Both load under a fixed
 * placeholder history URL, which canGoBack checks so that back navigation stops at the report
 * itself. setup configures the user agent, zoom, JavaScript, caching, DOM storage and the web view
 * client once at construction, and destroy defers the real teardown.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.infrastructure.activities.RetryListener;
import com.brivitra.haiku.android.integrations.IntegrationCallback;

/**
 * A customized webview which allows navigation within the context of the application
 */
public class EpicWebView extends WebView
{

    /**
     * Retry listener supplied with the current report; it is stored and returned here but is not
     * invoked within this class.
     */
    private RetryListener callback;
    private IntegrationCallback ecmdCallback;
    /**
     * Last HTML passed to loadReport, reused by reloadReport; it is null after clearReport or
     * before any load.
     */
    private String reportHtml;

    public EpicWebView(Context context)
    {
        super(context);
        setup(context);
    }

    public EpicWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setup(context);
    }

    public void clearCallback()
    {
        callback = null;
    }

    /**
     * Clear out the report, remove the history and reset the html box.
     */
    public void clearReport()
    {
        this.reportHtml = null;
        clearHistory();
        // The placeholder history URL is the same one reloadReport uses, which lets canGoBack
        // recognise the base page.
        loadDataWithBaseURL("file:///android_asset/", "", "text/html", "utf-8", "about:haiku_base_report_placeholder");
    }

    protected HaikuWebViewClient createWebViewClient(Context context, boolean outsideStorageEnabled)
    {
        return new HaikuWebViewClient(context, outsideStorageEnabled);
    }

    @Override
    public boolean canGoBack() {
        String url = getUrl();
        // getUrl can be null before anything loads. The placeholder URL and the empty base64 data
        // URL both count as having nothing to go back to, even when the platform history says
        // otherwise.
        return url != null &&
                !url.equals("about:haiku_base_report_placeholder") &&
                !url.equals("data:text/html;charset=utf-8;base64,") &&
                super.canGoBack();
    }

    protected void destroyWebView()
    {
        // Performs the platform teardown immediately; destroy only schedules this method.
        super.destroy();
    }

    @Override
    public void destroy()
    {
        // new Handler() binds to the calling thread's looper, so destroy has to be called on a
        // thread that has one. The platform destroy runs after the zoom-controls timeout plus 1000
        // ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                destroyWebView();
            }
        }, ViewConfiguration.getZoomControlsTimeout() + 1000);
    }

    /**
     * Resets the report with html exactly as before
     */
    protected void reloadReport()
    {
        clearHistory();
        clearView();
        // History is cleared before the load, so back navigation starts fresh inside each report.
        loadDataWithBaseURL("file:///android_asset/", this.reportHtml, "text/html", "utf-8", "about:haiku_base_report_placeholder");
    }

    /**
     * Sets the webbrowser up to display the argued report
     *
     * @param reportHtml The html to display
     * @param callback   A callback
     */
    public void loadReport(String reportHtml, RetryListener callback)
    {
        this.reportHtml = reportHtml;
        // Both fields are set before reloadReport runs, because that method reads reportHtml.
        this.callback = callback;

        reloadReport();
    }

    public RetryListener getCallback()
    {
        return callback;
    }

    public IntegrationCallback getEcmdCallback()
    {
        return this.ecmdCallback;
    }

    public String getReportHtml()
    {
        return this.reportHtml;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only key-down events are handled. Back consumes the key when there is history to go back
        // to; otherwise the key falls through to default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    if (canGoBack())
                    {
                        goBack();
                        return true;
                    }
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void setCallback(RetryListener callback)
    {
        this.callback = callback;
    }

    public void setEcmdCallback(IntegrationCallback callback)
    {
        this.ecmdCallback = callback;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setup(Context context)
    {
        // In the layout editor preview, setup is skipped and the default settings stay in place.
        if (this.isInEditMode())
        {
            return;
        }

        this.setBackgroundColor(this.getResources().getColor(ColorResources.web_view_background));

        String userAgent = getSettings().getUserAgentString();

        // Identify the WebView as an iOS device in the user agent.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device with no phone radio gets the iPod marker in the user agent, and any other
        // device gets the iPhone marker. The marker is appended to the default user agent, not
        // used in place of it.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
        {
            userAgent += " ResemblesiDevice\\iPod";
        }
        else
        {
            userAgent += " ResemblesiDevice\\iPhone";
        }

        getSettings().setUserAgentString(userAgent);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportZoom(true);
        getSettings().setDisplayZoomControls(false);
        // LOAD_NO_CACHE makes every load bypass the HTTP cache.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setDomStorageEnabled(true);

        // Passes false for outside storage; subclasses can supply a different client by overriding
        // createWebViewClient.
        this.setWebViewClient(this.createWebViewClient(context, false));

        // Remote web-contents debugging is turned on only for builds whose manifest marks them
        // debuggable, and only on KitKat or later.
        boolean debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && debuggable)
        {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}
