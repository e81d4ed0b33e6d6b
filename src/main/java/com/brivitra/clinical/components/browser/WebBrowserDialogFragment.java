package com.brivitra.clinical.components.browser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

/**
 * A web page opened from an alert, in a dialog: the page's title over a web view of its URL.
 */
public class WebBrowserDialogFragment extends DialogFragment {
    public static Bundle createArguments(String url, String title) {
        Bundle args = new Bundle();
        args.putString("Url", url);
        args.putString("Title", title);
        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        // Links in the page stay in this view instead of leaving the app for a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(requireArguments().getString("Url"));
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("Title"))
                .setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
