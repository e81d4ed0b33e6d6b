/*
 * Abstract fragment that shows a configured EpicWebView with optional forward and refresh menu
 * items. onCreate reads the toolbar, title and external-launch arguments from createArgs.
 * onCreateView builds the view and attaches an EpicWebViewClient that calls showProgress and
 * hideProgress as pages start and finish. onViewCreated either restores the saved web view or
 * calls onBeforeLoad and then the subclass's loadContent. loadContent is expected to call loadUrl
 * or load, which store the URL, body and method before loadWithMethod issues a GET or POST.
 */
package com.brivitra.haiku.android.infrastructure.webviewbrowser;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.brivitra.android.TitleValue;
import com.brivitra.haiku.android.MenuIds;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.view.EpicWebView;

public abstract class BaseWebViewFragment extends HaikuFragment implements ProgressListener
{
    /**
     * A disabled item keeps its icon at alpha 0x4D (77 of 255, about 30%) so it looks dimmed; a
     * null item is ignored.
     */
    private void setItemEnabled(MenuItem item, boolean enable)
    {
        if(item == null)
        {
            return;
        }

        item.setEnabled(enable);

        int alpha = enable ? 0xFF : 0x4D;

        Drawable icon = item.getIcon();
        if(icon != null)
        {
            icon.setAlpha(alpha);
        }
    }

    public enum HttpMethod
    {
        GET,
        POST
    }

    /**
     * When false, the forward and refresh items are hidden and getSupportsRefresh reports true
     * instead.
     */
    private Boolean toolbarVisible = true;
    /**
     * True between showProgress and hideProgress; the refresh item is disabled while it is set.
     */
    private Boolean loading = false;

    /**
     * Passed to EpicWebViewClient as allowHttp: when true, http links open in another activity
     * instead of this view.
     */
    private Boolean externalLaunch = false;
    private ProgressBar progressBar;
    protected EpicWebView webView;
    private String url;
    /**
     * Only the body survives recreation, under the "postData" key; url and method are held in
     * memory only.
     */
    private byte[] postData;
    private BaseWebViewFragment.HttpMethod method;

    private boolean needsLoad()
    {
        // After recreation method and url are unset, so this takes the isEmpty(url) branch and
        // returns true. onViewCreated then restores the saved page instead of reloading, unless a
        // subclass called load first.
        return (method == BaseWebViewFragment.HttpMethod.POST) ? (postData != null) : TextUtils.isEmpty(url);
    }

    /**
     * These keys must match the ones onCreate reads back.
     */
    public static Bundle createArgs(boolean toolbarVisible, String title, boolean externalLaunch)
    {
        Bundle args = new Bundle();

        args.putBoolean("showToolbar", toolbarVisible);
        args.putString("reportTitle", title);
        args.putBoolean("externalLaunch", externalLaunch);

        return args;
    }

    private void refreshMenu()
    {
        // invalidateOptionsMenu reruns onPrepareOptionsMenu, which recomputes which items are
        // enabled; it is skipped when detached or when the toolbar is hidden.
        if(getActivity() != null && toolbarVisible)
        {
            getActivity().invalidateOptionsMenu();
        }
    }

    protected void loadUrl(String loadUrl)
    {
        // Before onCreateView the fields are stored but nothing loads, because loadWithMethod
        // returns while webView is null.
        this.load(loadUrl, null, BaseWebViewFragment.HttpMethod.GET);
    }

    protected void load(String url, byte[] postData, BaseWebViewFragment.HttpMethod method)
    {
        this.url = url;
        this.postData = postData;
        this.method = method;
        this.loadWithMethod(method);
    }

    protected void reloadPage()
    {
        // Requires the view to exist; webView is null after onDestroyView.
        webView.reload();
    }

    @Override
    public void showProgress()
    {
        // Called from the client's onPageStarted, so progressBar must already be set by
        // onCreateView.
        progressBar.setVisibility(View.VISIBLE);
        loading = true;
        refreshMenu();
    }

    /**
     * Whether the page offers back; a browser that its own dialog closes (RoverBrowserFragment) doesn't.
     */
    protected boolean showsBackButton()
    {
        return true;
    }

    @Override
    protected boolean getSupportsRefresh()
    {
        return !toolbarVisible;
    }

    @Override
    public void hideProgress()
    {
        progressBar.setVisibility(View.GONE);
        loading = false;

        if(webView != null)
        {
            webView.setVisibility(View.VISIBLE);
        }

        refreshMenu();
        // Tells the base fragment that loading is done, passing null for both arguments.
        super.onLoadFinished(null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Each key applies only when present, so missing ones keep the field defaults.
        if(args != null)
        {
            if (args.containsKey("showToolbar"))
            {
                toolbarVisible = args.getBoolean("showToolbar");
            }

            if (args.containsKey("reportTitle"))
            {
                setTitle(args.getString("reportTitle"));
            }

            if (args.containsKey("externalLaunch"))
            {
                externalLaunch = args.getBoolean("externalLaunch");
            }
        }

        if (savedInstanceState != null)
        {
            postData = savedInstanceState.getByteArray("postData");
        }

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called.
        setHasOptionsMenu(true);
        setSubtitle(TitleValue.BLANK);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        super.onCreateOptionsMenu(menu, menuInflater);

        menuInflater.inflate(MenuIds.webViewMenu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(ResourceIds2.webViewLayout, null);

        this.setContentView(view);

        webView = (EpicWebView) view.findViewById(ViewIds.webView);
        // No link callback is given, so "ecmd:" links only show the client's fallback toast.
        webView.setWebViewClient(new EpicWebViewClient(BaseWebViewFragment.this, externalLaunch, null));
        webView.setWebChromeClient(new WebChromeClient());
        webView.setBackgroundColor(Color.WHITE);

        // Mixed-content settings exist only from Lollipop (API 21) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

        webView.getSettings().setDatabaseEnabled(true);

        // Enable JavaScript in the web view if the subclass allows it
        webView.getSettings().setJavaScriptEnabled(isJavaScriptEnabled());

        // Together these lay pages out at a wide viewport and zoom out to fit the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        progressBar = (ProgressBar)view.findViewById(ViewIds.progressBar);

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView()
    {
        // Passing true also removes the disk cache; webView is then nulled so the later null
        // checks in onPause, onResume and onSaveInstanceState skip it.
        webView.clearCache(true);
        webView.destroy();
        webView = null;

        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if(webView != null)
        {
            webView.onPause();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        MenuItem fwdItem = menu.findItem(ViewIds.forwardButton);
        MenuItem refreshItem = menu.findItem(ViewIds.refreshButton);

        // With the toolbar hidden, the items are hidden and no click listeners are attached.
        if(!toolbarVisible)
        {
            fwdItem.setVisible(false);
            refreshItem.setVisible(false);
            return;
        }
        else
        {
            fwdItem.setVisible(true);
            refreshItem.setVisible(true);
        }

        // Forward is enabled only when the history has a next page, and refresh only when nothing
        // is loading.
        setItemEnabled(fwdItem, webView.canGoForward());
        setItemEnabled(refreshItem, !loading);

        fwdItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // Checked again on click, because the history may have changed since the menu was
                // prepared.
                if (webView.canGoForward())
                {
                    webView.goForward();
                }

                return true;
            }
        });

        refreshItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                reloadPage();
                return true;
            }
        });

    }

    @Override
    protected void onRefresh()
    {
        super.onRefresh();

        reloadPage();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if(webView != null)
        {
            webView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (webView != null)
        {
            // Saves the web view's back/forward history; postData is saved with it only while the
            // view exists.
            webView.saveState(outState);
            outState.putByteArray("postData", postData);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // A saved state takes the restore path only when needsLoad is true; otherwise the content
        // loads fresh.
        if(savedInstanceState != null && this.needsLoad())
        {
            this.refreshMenu();
            webView.restoreState(savedInstanceState);
        }
        else
        {
            // The hook runs only on a fresh load, never on restore.
            this.onBeforeLoad();
            this.loadContent();
        }
    }

    protected void onBeforeLoad()
    {
    }

    protected abstract void loadContent();

    protected void loadWithMethod(HttpMethod method)
    {
        if(webView == null)
        {
            return;
        }

        switch (method)
        {
            case GET:
                webView.loadUrl(url);
                break;
            case POST:
                if (postData == null)
                {
                    // A POST with no body fails here instead of sending an empty request.
                    throw new IllegalStateException("POST requires _postData to be set.");
                }

                webView.postUrl(url, postData);
                break;
        }
    }

    protected boolean isJavaScriptEnabled()
    {
        // Read once in onCreateView, so overriding it affects only views created afterwards.
        return true;
    }
}
