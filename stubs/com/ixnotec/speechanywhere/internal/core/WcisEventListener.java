// Stand-in for the speech-anywhere SDK core's listener of its web views (help, vocabulary, commands)
// (SDK code that can't be had).
package com.ixnotec.speechanywhere.internal.core;

import org.apache.http.client.CookieStore;

public interface WcisEventListener {
    void OnBridgeEvent(int type, String value);

    void OnDisplay(String url);

    void OnSetCookie(String cookieName, CookieStore cookieStore);

    void OnShowView(String viewName, String url, String caption);

    void OnHideView();

    void OnClear();
}
