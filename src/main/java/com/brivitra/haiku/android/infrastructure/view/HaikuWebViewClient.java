/*
 * Customizes a WebView: it routes link taps, watches resource requests for embedded media
 * commands, and after each page load runs page JavaScript to label broken images and fill images
 * with thumbnails fetched through the hosting activity's connection. onPageStarted flags the asset
 * base page and the report placeholder, and onPageFinished reads that flag to clear history.
 * Inline images and media-link requests both end in fetchMediaThumbnail, whose ThumbnailCallback
 * writes the image, or an error string, back into the page by element ID. Several methods cast the
 * WebView to EpicWebView.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Base64;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Toast;

import com.brivitra.android.EpicActivity;
import com.brivitra.communication.ClientType;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.activities.RetryListener;
import com.brivitra.haiku.android.infrastructure.command.GetMediaThumbnail;
import com.brivitra.haiku.android.util.CommandUrls;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.IntentFactory;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.sharedcommand.GetMediaFile;

import app.platform.Platform2;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HaikuWebViewClient extends android.webkit.WebViewClient {
    private boolean requestFocusOnFinish;
    private Context context;
    /**
     * Set in onPageStarted for the asset base page or the report placeholder, and read in
     * onPageFinished to clear history again.
     */
    private boolean clearHistoryOnFinish;

    public HaikuWebViewClient(Context context, boolean requestFocusOnFinish) {
        this.requestFocusOnFinish = requestFocusOnFinish;
        this.context = context;
    }

    private void showErrorToast(Context context) {
        if (context == null) {
            return;
        }

        Toast.makeText(context, StringIds.link_open_error, Toast.LENGTH_LONG).show();
    }

    private void loadImageThumbnails(final WebView webView) {

        // Marks image alt text as loading before thumbnails are fetched for those images.
        webView.evaluateJavascript(String.format("addLoadingStringToAltText(\"%s\")", context.getString(StringIds.loading_image)), null);
        webView.evaluateJavascript("(function() { return retrieveImageStrings();})();",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        if (!s.equals("null") && s != null) {
                            // evaluateJavascript delivers the result as a JSON value, here a
                            // quoted string with escaped quotes; unescaping and stripping the
                            // outer quotes leaves a bare array, which is wrapped as {Array :
                            // [...]} so JSONObject can parse it.
                            String json = ("{Array :" + s + "}").replace("\\\"", "\"").replace("\"[", "[").replace("]\"", "]");

                            try {// Parse it using the below functions
                                JSONObject jsonObject = new JSONObject(json);
                                JSONArray jsonArray = jsonObject.getJSONArray("Array");

                                for (int x = 0; x < jsonArray.length(); x++) {
                                    JSONObject obj = jsonArray.getJSONObject(x);
                                    String imageSource = obj.getString("Source");
                                    String myID = obj.getString("ID");

                                    // The file name is the text after fileName= in the image
                                    // source, e.g. a Source ending in ?fileName=abc gives abc; a
                                    // source without it throws, and the catch ends the loop.
                                    String fakeFileName = imageSource.split("fileName=")[1];
                                    // Thumbnails for inline images always use this fixed ini
                                    // value.
                                    String fileKey = "WebBlobFileKey";

                                    fetchMediaThumbnail(fileKey, fakeFileName, webView, myID);
                                }


                            } catch (Exception e) {
                            }
                        }
                    }
                }
        );
    }

    private void handleEpicCommand(WebView webView, String url) {
        // Called for each intercepted request URL; it returns here when the extracted query is
        // blank.
        String query = CommandUrls.extractWebBlob(url);
        if (StringUtilsKt.isBlankText(query, true)) {
            return;
        }

        // Parse query params
        Map<String, String> params = CommandUrls.parseQueryParams(query);
        if (params.size() == 0) {
            Toast.makeText(context, context.getString(StringIds.invalid_web_command), Toast.LENGTH_LONG).show();
            return;
        }

        // Handle ECMD types
        if (params.get("EpicCommmand").equals("wbsMediaLink")) {
            handleMediaLink(webView, params);
        }
    }

    private void fetchMediaThumbnail(String ini, String documentId, WebView webView, String myID) {
        // Thumbnails need the activity's connection, so a context that is not an EpicActivity
        // fetches nothing.
        EpicActivity activity = context instanceof EpicActivity ? (EpicActivity)context : null;
        if (activity == null) {
            return;
        }

        // The display size is sent as the requested thumbnail dimensions.
        Point size = new Point();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getSize(size);

        GetMediaThumbnail.Request request = new GetMediaThumbnail.Request(
                documentId,
                size.x,
                size.y);

        request.setIni(ini);

        Command<GetMediaThumbnail.Request, GetMediaFile.Response> command =
                activity.getEpicConnection().createCommand(
                        "Epic.Mobile.MediaViewer.GetMediaThumbnail",
                        request,
                        GetMediaFile.Response.class);
        command.addOption(CommandOption.SuppressConnectionErrors);
        // The result goes to ThumbnailCallback, which writes it into the page element with the
        // given ID.
        command.beginExecuteWithDelegate(activity, new ThumbnailCallback(webView, myID));
    }

    private void handleMediaLink(WebView webView, Map<String, String> params) {
        String documentId = params.get("ID");
        // Without an ID there is nothing to fetch; INI and htmlID are passed on even when absent.
        if (documentId == null) {
            return;
        }

        fetchMediaThumbnail(params.get("INI"), documentId, webView, params.get("htmlID"));
    }

    private void replaceImageErrors(WebView webView) {
        int type = Platform2.getAppInfo().getClientType();
        // Rover clients get their own image error text.
        if (type == ClientType.Rover.value()) {
            webView.evaluateJavascript(String.format("replaceImageErrors(\"%s\")", context.getString(StringIds.image_error_rover)), null);
        } else {
            webView.evaluateJavascript(String.format("replaceImageErrors(\"%s\")", context.getString(StringIds.image_error)), null);
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onPageFinished(WebView myWebView, String url) {
        EpicWebView epicWebView = (EpicWebView) myWebView;
        RetryListener retryListener = epicWebView.getCallback();
        replaceImageErrors(myWebView);
        loadImageThumbnails(myWebView);
        // A pending retry listener fires once and is then cleared, so later page loads do not call
        // it again.
        if (retryListener != null) {
            retryListener.onRetry();
            ((EpicWebView) myWebView).clearCallback();
        }

        if (requestFocusOnFinish) {
            myWebView.requestFocus();
        }

        // For the base pages flagged in onPageStarted, history is cleared at finish as well as at
        // start.
        if (clearHistoryOnFinish) {
            myWebView.clearHistory();
        }
        super.onPageFinished(myWebView, url);
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap favicon) {

        if (url.equals("file:///android_asset/") || url.equals("about:haiku_base_report_placeholder")) {
            clearHistoryOnFinish = true;
        } else {
            clearHistoryOnFinish = false;
        }

        if (url.equals("file:///android_asset/")) {
            webview.clearHistory();
        } else if (url.equals("about:haiku_base_report_placeholder")) {
            // The report placeholder also asks the view to reload its report.
            webview.clearHistory();

            ((EpicWebView) webview).reloadReport();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // Inspects each resource URL for embedded commands; returning null lets the WebView load
        // the resource itself.
        handleEpicCommand(webView, url);
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        if (context == null) {
            return super.shouldOverrideUrlLoading(webview, url);
        }

        EpicWebView view = (EpicWebView) webview;
        // Checks run in order and the first match consumes the URL: special URLs, unsupported
        // media links, ecmd: links, then the epic: scheme.
        if (IntentFactory.handleSpecialUrl(context, url)) {
            return true;
        }

        if (url.contains("EPIC?MEDIA")) {
            Toast.makeText(context, context.getString(StringIds.media_link_not_supported), Toast.LENGTH_LONG).show();
            return true;
        }

        if (StringUtilsKt.startsWithIgnoreCase(url, "ecmd:")) {
            if (view.getEcmdCallback() != null) {
                // ecmd links go to the view's callback when one is set; otherwise an error toast
                // shows, and the URL is consumed either way.
                view.getEcmdCallback().accept(url);
            } else {
                showErrorToast(context);
            }
            return true;
        } else {
            // Splitting on colons isolates the scheme, e.g. "epic:foo" gives "epic"; ecmd: links
            // never reach this branch.
            String[] parts = url.split(":");
            if (parts.length > 0 && "epic".equalsIgnoreCase(parts[0])) {
                Toast.makeText(context, context.getString(StringIds.custom_scheme_not_supported), Toast.LENGTH_LONG).show();
                return true;
            }
        }

        if (url.equals("file:///android_asset/") || url.equals("about:haiku_base_report_placeholder")) {
            // Base pages load inside the WebView; any other URL is handed to DeepLinks, and a
            // thrown exception shows an error toast and still consumes the URL.
            return super.shouldOverrideUrlLoading(webview, url);
        } else {
            try {
                return DeepLinks.openUrl(context, url);
            } catch (Exception e) {
                showErrorToast(context);
                return true;
            }
        }
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webRequest) {
        // This overload forwards the URL only on Lollipop and later, and it always returns null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            handleEpicCommand(view, webRequest.getUrl().toString());
        }

        return null;
    }

    private class ThumbnailCallback implements CommandListener<GetMediaThumbnail.Request, GetMediaFile.Response> {

        private WebView webView;
        private String elementId;

        public ThumbnailCallback(WebView webview, String elementId) {
            this.webView = webview;
            this.elementId = elementId;
        }

        @Override
        public void commandDidFinish(CommandOwner owner, Command<? extends GetMediaThumbnail.Request, ? extends GetMediaFile.Response> command) {
            if (command.hasError()) {
                // A failed command replaces the page element with the load error text;
                // JSONObject.quote turns each argument into a JavaScript string literal.
                webView.evaluateJavascript(String.format("replaceIDWithErrorString(%s,%s)", JSONObject.quote(this.elementId), JSONObject.quote(context.getString(StringIds.image_load_error))), null);
                return;
            }
            GetMediaFile.Response response = command.getResponse();
            GetMediaFile.Request request = command.getRequest();
            // Missing or empty content leaves the page element untouched.
            if (response == null || response.getContent() == null || response.getContent().length <= 0) {
                return;
            }

            byte[] img = response.getContent();
            try {
                String encodedString = String.format("ecmd://wbsMediaLink?INI=%s&ID=%s", request.getIni(), request.getDocumentID());
                webView.evaluateJavascript(String.format("addMediaViewerLinkToImage(%s,%s)", JSONObject.quote(elementId), JSONObject.quote(encodedString)), null);
                // NO_WRAP keeps the base64 payload on one line inside the data URI.
                String encodedImage = "data:image/png;base64," + Base64.encodeToString(img, Base64.NO_WRAP);
                webView.evaluateJavascript(String.format("setImageSource(%s,%s)", JSONObject.quote(elementId), JSONObject.quote(encodedImage)), null);
            } catch (OutOfMemoryError ex) {
                webView.evaluateJavascript(String.format("replaceIDWithErrorString(%s,%s)", JSONObject.quote(elementId), JSONObject.quote(context.getString(StringIds.image_load_error))), null);
            }
        }
    }
}
