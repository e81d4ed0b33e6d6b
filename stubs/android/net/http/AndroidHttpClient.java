package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * Stand-in for Android's AndroidHttpClient (the legacy Apache HTTP library, which the provided
 * android-all jar doesn't hold): Apache HttpClient 4.5's DefaultHttpClient, under the name and
 * with the members the older interconnect code calls.
 */
public final class AndroidHttpClient extends DefaultHttpClient {
    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        if (userAgent != null) HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }

    @Override
    public void close() {
        getConnectionManager().shutdown();
    }
}
