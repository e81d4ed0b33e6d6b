/*
 * Drives a WebView supplied by a WebViewHost that attach looks up by concept name. attach must
 * come first: navigate, clearPage, the UI methods and detach all do nothing until a host is set.
 * navigate pushes the stored cookies into the shared CookieManager before loading. detach closes
 * the host and releases the UI presenter.
 */
package com.ixnotec.speechanywhere.internal;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ixnotec.speechanywhere.internal.ui.UiStrings;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class WebViewController {
	private WebViewHost webViewHost;
	private List<Cookie> cookies;
	private UiStrings uiPresenter;

	private void loadUrl(String url) {
		if (webViewHost != null) {
			WebView webView = webViewHost.getWebView();
			if (webView != null && url != null && !url.isEmpty()) {
				// If the URL matches the current page, the page is reloaded instead of loaded
				// anew. Null or empty URLs are ignored.
				if (!url.equals(webView.getUrl())) {
					Logger2.info("GUI", "WCIS loading URL = [" + url + "]");
					webView.loadUrl(url);
				} else {
					Logger2.info("GUI", "WCIS reloading URL = [" + webView.getUrl() + "]");
					webView.reload();
				}
			}
		}
	}

	private void applyCookies() {
		if (webViewHost != null && webViewHost.getWebView() != null) {
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					CookieManager cookieManager = CookieManager.getInstance();
					// Builds a string such as "a=b; domain=d" for a cookie named a with value b
					// and domain d, and registers it under that domain.
					String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
					cookieManager.setCookie(cookie.getDomain(), cookieString);
					Logger2.info("GUI", "Set cookie for WCIS: name=[" + cookie.getName() + "], domain=[" + cookie.getDomain() + "]");
				}
			}
		}

	}

	public void dismissUi() {
		if (webViewHost != null && uiPresenter != null) {
			uiPresenter.dismiss();
		}
	}

	public void sendUiEvent(int event, String coords) {
		if (webViewHost != null && uiPresenter != null) {
			uiPresenter.sendEvent(event, coords);
		}
	}

	public void attach(VuiEventListener vslistener, String conceptName) {
		// A concept name the listener does not know leaves the controller unattached.
		webViewHost = vslistener.findConcept(conceptName);
		if (webViewHost != null) {
			webViewHost.activate();
			WebView webView = webViewHost.getWebView();
			uiPresenter = new UiStrings(webView);
		}
	}

	public void navigate(String conceptName, String url) {
		// The conceptName argument is not used. Cookies are set before the load so that request
		// can carry them.
		if (webViewHost != null) {
			applyCookies();
			loadUrl(url);
		}
	}

	public void setCookies(List<Cookie> cookies) {
		// The list is only stored here; it takes effect on the next navigate.
		this.cookies = cookies;
	}

	public void clearPage() {
		if (webViewHost != null) {
			WebView webView = webViewHost.getWebView();
			if (webView != null) {
				// History is cleared before the blank page loads.
				webView.clearHistory();
				webView.loadUrl("about:blank");
			}
		}
	}

	public void detach() {
		if (webViewHost != null) {
			webViewHost.close();
			webViewHost = null;
			uiPresenter.destroy();
			uiPresenter = null;
		}
	}
}
