/*
 * Shows a web login form in a WebView and reports the outcome to a Callback found through
 * FragmentUtils. onCreate requires a "WebFormUrl" argument. onViewCreated sets up the WebView with
 * JavaScript and DOM storage, and onResume loads the URL only if nothing is loaded yet. A
 * navigation that SamlResponse.Factory can parse is intercepted and passed to onAuthRouteOpened. A
 * certificate error cancels the load and shows a confirm dialog, and onConfirm calls onFormClosed.
 */
package com.brivitra.authentication.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;

import com.brivitra.authentication.AuthenticationResources;
import com.brivitra.authentication.LayoutIds;
import com.brivitra.authentication.ViewIds;
import com.brivitra.authentication.saml.SamlResponse;
import com.brivitra.haiku.android.infrastructure.fragments.ConfirmDialogFragment;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.FragmentUtils;

import java.util.HashMap;

public final class WebFormFragment extends HaikuFragment<Object, Object> implements ConfirmDialogFragment.ConfirmListener {
    private WebView _webFormView;
    private String _webFormUrl;
    private WebFormFragment.Callback _callback;
    private final WebViewClient webViewClient = new WebViewClient() {
        // Any certificate problem aborts the load and informs the user.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            showSslErrorDialog();
            if (handler != null) {
                handler.cancel();
            }
        }

        // Hands a recognized authentication response to the callback instead of loading it.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // With no request there is nothing to inspect, so the WebView handles the navigation
            // itself.
            if (request == null) {
                return false;
            }
            Uri url = request.getUrl();
            // For example, a URL that fromUri cannot parse gives null and loads as usual. A
            // recognized URL returns true, which stops the WebView from loading it.
            SamlResponse response = SamlResponse.Factory.fromUri(url);
            if (response != null) {
                _callback.onAuthRouteOpened(response);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    };
    private HashMap _$_findViewCache;

    @Override
    public void onConfirm(ConfirmDialogFragment dialog) {
        WebFormFragment.Callback callback = this._callback;
        // The certificate error dialog is the only dialog this fragment shows, and confirming it
        // ends the form through the callback.
        callback.onFormClosed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // The URL is mandatory, so a missing argument bundle or "WebFormUrl" entry throws
        // IllegalArgumentException. The callback is looked up only once the URL is known.
        if (arguments != null) {
            String url = arguments.getString("WebFormUrl");
            if (url != null) {
                this._webFormUrl = url;
                Object callback = FragmentUtils.findCallback(this, WebFormFragment.Callback.class);
                this._callback = (WebFormFragment.Callback) callback;
                return;
            }
        }

        throw new IllegalArgumentException();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_web_form, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        CharSequence currentUrl = this._webFormView.getUrl();
        // Loading only when the WebView has no URL keeps the current page, including a login in
        // progress, when the fragment resumes again. The first resume after onViewCreated does the
        // initial load.
        if (currentUrl == null || currentUrl.length() == 0) {
            this._webFormView.loadUrl(this._webFormUrl);
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View formView = view.findViewById(ViewIds.web_form_view);
        this._webFormView = (WebView) formView;
        // With JavaScript and DOM storage on, pages can run scripts and use web storage.
        this._webFormView.getSettings().setJavaScriptEnabled(true);
        this._webFormView.getSettings().setDomStorageEnabled(true);
        this._webFormView.setWebViewClient(this.webViewClient);
        this._webFormView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public void clearViewCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    private final void showSslErrorDialog() {
        String titleResource = this.getString(AuthenticationResources.web_form_auth_ssl_error_title);
        String messageResource = this.getString(AuthenticationResources.web_form_auth_ssl_error_message);
        FragmentManager childFragmentManager = this.getChildFragmentManager();
        // The title and message are resolved to strings before the dialog is shown on the child
        // fragment manager.
        ConfirmDialogFragment.Companion.show(childFragmentManager, titleResource, messageResource);
    }

    /**
     * The host implements this and is found through FragmentUtils.findCallback. onAuthRouteOpened
     * receives the parsed response, and onFormClosed ends the form.
     */
    public interface Callback {
        void onAuthRouteOpened(SamlResponse response);

        void onFormClosed();
    }
}
