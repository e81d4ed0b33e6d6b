/*
 * Web view fragment that loads the one URL given under the "link" argument with a GET.
 */
package com.brivitra.haiku.android.infrastructure.webviewbrowser;

import android.os.Bundle;
import android.text.TextUtils;

public class LinkWebViewFragment extends BaseWebViewFragment
{
    public static Bundle newArgs(String link, boolean toolbarVisible, String title)
    {
        // External launch is off here, so http links stay in this view.
        return newArgsExternal(link, toolbarVisible, title, false);
    }

    public static Bundle newArgsExternal(String link, boolean toolbarVisible, String title, boolean externalLaunch)
    {
        Bundle args = createArgs(toolbarVisible, title, externalLaunch);

        args.putString("link", link);

        return args;
    }

    private String linkUrl;

    @Override
    protected void loadContent()
    {
        loadUrl(linkUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        linkUrl = getArguments().getString("link");

        // A missing or empty link throws during onCreate, before any view is built.
        if (TextUtils.isEmpty(linkUrl))
        {
            throw new IllegalStateException("Can't have an empty URL");
        }

        this.loadWithMethod(HttpMethod.GET);
    }
}
