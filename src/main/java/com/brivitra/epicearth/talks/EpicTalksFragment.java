/*
 * Shows the EpicTalks web portal in a web view after a ticket login. It reads an optional resource
 * id from the activity's launch URI, asks the server for ticket login data, then POSTs the ticket,
 * hash and hash type to the returned URL. needsReload and resourceId track whether a fresh login
 * is due: onBeforeLoad resets both, and posting the ticket page clears needsReload. While the
 * fragment is started, a periodic bridge asks the page whether a video is playing and, if so,
 * resets the session timer so playback does not time out.
 */
package com.brivitra.epicearth.talks;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.brivitra.android.PeriodicTask;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.epicearth.EpicEarthMenuIds;
import com.brivitra.epicearth.EpicEarthStrings;
import com.brivitra.epicearth.command.GetTicketLoginInfoCommand;
import com.brivitra.haiku.android.infrastructure.navigation.DeepLink;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.BaseWebViewFragment;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.RoverCheck;

/**
 * Displays the EpicTalks Web Portal to the user.
 */
public class EpicTalksFragment extends BaseWebViewFragment {

    /**
     * Starts true so the first view creation or visibility change triggers a login.
     */
    private Boolean needsReload = true;
    /**
     * Resource id from the launch deep link; when empty or null, loadContent requests a new login.
     */
    private String resourceId;
    private final VideoPlayingBridge videoBridge = new VideoPlayingBridge();

    private void requestTicketLogin() {
        // Reads the URI segment after "resourceID"; getActivity() must be non-null, so this runs
        // only while the fragment is attached.
        resourceId = DeepLinks.getSegmentAfter(getActivity().getIntent().getData(), "resourceID");

        // Clearing the intent data consumes the deep link, so later logins do not reopen the same
        // resource.
        getActivity().getIntent().setData(null);

        // For Rover clients the current deep link is reset as well.
        if (RoverCheck.isRover()) {
            DeepLink current = DeepLink.getCurrent();
            if (current != null)
                current.reset();
        }

        GetTicketLoginInfoCommand.Request request = new GetTicketLoginInfoCommand.Request();
        request.setResourceID(resourceId);

        Command<GetTicketLoginInfoCommand.Request, GetTicketLoginInfoCommand.Response> command = getEpicConnection().createCommand(
                "Epic.Mobile.EpicEarth.GetTicketLoginInfo", request, GetTicketLoginInfoCommand.Response.class);
        // The command runs asynchronously and passes this fragment back as target, so the callback
        // works through target rather than the outer instance.
        command.beginExecute(this, new TypedCommandDelegate<GetTicketLoginInfoCommand.Request, GetTicketLoginInfoCommand.Response, EpicTalksFragment>() {
            @Override
            public void didFinish(EpicTalksFragment target, Command<GetTicketLoginInfoCommand.Request, GetTicketLoginInfoCommand.Response> command) {
                if (command.hasError()) {
                    // Errors are shown under the fragment's current title.
                    target.showError(target.getTitle().getValue(), command.getError());
                } else {
                    String hashType = command.getResponse().getPostJSON().get("hashType");
                    String hash = command.getResponse().getPostJSON().get("hash");
                    String ticket = command.getResponse().getPostJSON().get("ticket");
                    // Values are URL-encoded and joined. A key missing from the map appears as the
                    // text null, for example "ticket=null".
                    String postParams = "ticket=" + Uri.encode(ticket) + "&hash=" + Uri.encode(hash)
                            + "&hashType=" + Uri.encode(hashType);

                    // The form string is sent as bytes in the platform default charset, posted to
                    // the URL the server returned.
                    target.loadTicketPage(command.getResponse().getResourceURL(), postParams.getBytes());
                }
            }
        });
    }

    private void loadTicketPage(String resourceUrl, byte[] bytes) {
        // Marks the login as done, so showing the page again does not request another ticket.
        needsReload = false;
        load(resourceUrl, bytes, HttpMethod.POST);
    }

    @Override
    protected void onBeforeLoad() {
        super.onBeforeLoad();

        // Each load starts over: clearing resourceId lets loadContent request a ticket, and
        // needsReload stays true until the ticket page is posted.
        resourceId = null;
        needsReload = true;
    }

    @Override
    protected void loadContent() {
        // Requests a login only when no resource id is held.
        if(TextUtils.isEmpty(resourceId)) {
            requestTicketLogin();
        }
    }

    public void onUserVisibilityChanged(boolean isVisible) {
        // Calls that arrive before the web view exists are ignored.
        if (webView == null)
            return;

        // Hiding reloads the current page; showing again while needsReload is true hides the web
        // view and requests a new ticket.
        if (!isVisible) {
            webView.reload();
        } else if (needsReload) {
            webView.setVisibility(View.GONE);
            requestTicketLogin();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps resourceId and needsReload across configuration changes.
        setRetainInstance(true);
        setTitle(getString(EpicEarthStrings.epicEarthTitle));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Each of the two items, when present, is forced into the overflow menu.
        MenuItem item = menu.findItem(EpicEarthMenuIds.firstMenuItem);
        if (item != null) {
            item.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_NEVER);
        }
        item = menu.findItem(EpicEarthMenuIds.secondMenuItem);
        if (item != null) {
            item.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    protected void onRefresh() {
        // Refresh hides the web view and requests a fresh ticket whatever resourceId holds.
        showProgressBar();
        showContent();
        webView.setVisibility(View.GONE);
        requestTicketLogin();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The video check runs only between onStart and onStop.
        videoBridge.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        videoBridge.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Logs in on view creation only when no resource id is held and no ticket page has been
        // posted.
        if (TextUtils.isEmpty(resourceId) && needsReload) {
            requestTicketLogin();
        }

        // evaluateJavascript needs KitKat, so older versions register a JavaScript interface for
        // the legacy check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            videoBridge.registerBridge(webView);
        }
    }

    // Periodically checks whether a video is playing and keeps the session alive while it is
    private final class VideoPlayingBridge extends PeriodicTask {

        @Override
        protected int getDelay() {
            // Half the session timeout, times 1000; the cast and integer division mean a timeout
            // of 601 gives 300 * 1000 = 300000.
            return (int)getEpicSettings().getSessionTimeout() / 2 * 1000;
        }

        @Override
        protected boolean shouldRun() {
            // The check's result does not affect the return value; playback is reported through
            // onVideoPlaying.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                checkVideoPlaying();
            } else {
                checkVideoPlayingLegacy();
            }
            return true;
        }

        private void checkVideoPlaying() {
            // The result arrives as a JSON string; parseBoolean is true only for "true", so "null"
            // or any other value counts as not playing.
            webView.evaluateJavascript("Epic.EpicTalks.View.prototype.isVideoPlaying();", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (Boolean.parseBoolean(value))
                        onVideoPlaying();
                }
            });
        }

        @SuppressWarnings("DeprecatedIsStillUsed")
        @Deprecated
        @SuppressLint("AddJavascriptInterface")
        void registerBridge(WebView webView) {
            // Exposes this object to page scripts under the name the legacy script calls.
            webView.addJavascriptInterface(this, "isVideoPlayingCallback");
        }

        @JavascriptInterface
        @Deprecated
        public void onVideoPlaying() {
            // When page script calls this through the interface, it runs on the web view's
            // JavaScript thread, not the main thread.
            getHaikuApplication().resetSessionTimer(false);
        }

        @SuppressWarnings("DeprecatedIsStillUsed")
        @Deprecated
        private void checkVideoPlayingLegacy() {
            // Each typeof check returns early when part of the page API is missing, so pages
            // without it raise no script error.
            String method = "(function(){" +
                    "if (typeof Epic.EpicTalks == 'undefined') { return; }" +
                    "if (typeof Epic.EpicTalks.View == 'undefined') { return; }" +
                    "if (typeof Epic.EpicTalks.View.prototype == 'undefined') { return; }" +
                    "if (typeof Epic.EpicTalks.View.prototype.isVideoPlaying != 'function') { return; }" +
                    "var videoPlaying = Epic.EpicTalks.View.prototype.isVideoPlaying();" +
                    "if (videoPlaying) {" +
                    "isVideoPlayingCallback.onVideoPlaying(); " +
                    "}" +
                    "})();";
            // Loading a javascript: URL runs the script in the current page.
            webView.loadUrl("javascript:" + method);
        }
    }
}
