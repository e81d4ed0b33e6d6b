/*
 * Sends form-encoded POSTs to the token endpoint, either to exchange an authorization code or to
 * use a refresh token. Both entry points build a parameter map, merge in any query parameters
 * already on the configured endpoint, strip the query from the URL and start a TokenTask. The task
 * does the HTTP call on a background thread and turns a 200 JSON body into a TokenResponse or any
 * other reply into an AuthorizationException. It then reports exactly one callback on the main
 * thread.
 */
package auth.flow;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request to get the access string of the user
 * from the authorization server.
 */
class TokenRequest {

    /**
     * Drops null values and URI-encodes values only; for example, grant_type=refresh_token and
     * refresh_token "a b" give "grant_type=refresh_token&refresh_token=a%20b", in HashMap order.
     */
    private static String encodeParams(Map<String, String> params) {
        List<String> keyValuePairs = new ArrayList<>(params.size());
        for (Map.Entry<String, String> entry: params.entrySet()) {
            if (entry.getValue() == null) continue;
            keyValuePairs.add(String.format("%s=%s", entry.getKey(), Uri.encode(entry.getValue())));
        }
        return TextUtils.join("&", keyValuePairs);
    }

    /**
     * Exchange the authorization code for the token.
     * @param codeVerifier the random string for PKCE
     * @param configuration the metadata of the authorization server
     * @param authCode the authorization code
     * @param callback the task events listener.
     */
    static void exchangeCode(String authCode, String codeVerifier, ServiceConfiguration configuration, TokenCallback callback) {
        // A null client secret is omitted by encodeParams instead of being sent empty.
        Map<String, String> payload = new HashMap<>();
        payload.put("grant_type", "authorization_code");
        payload.put("code", authCode);
        payload.put("redirect_uri", configuration.getRedirectUri());
        payload.put("client_id", configuration.getClientId());
        payload.put("client_secret", configuration.getClientSecret());
        if (codeVerifier != null) {
            payload.put("code_verifier", codeVerifier);
        }
        Uri tokenEndpoint = configuration.getTokenEndpoint();
        // Added after the fixed fields, so an endpoint query parameter with the same name replaces
        // the value set above.
        payload.putAll(queryParamsOf(tokenEndpoint));
        // Those query parameters now travel in the body, so they are removed from the URL to avoid
        // sending them twice.
        Uri url = tokenEndpoint.buildUpon().clearQuery().build();
        new TokenTask(url, callback)
                .execute(encodeParams(payload));
    }

    /**
     * A name repeated in the query keeps only the value that getQueryParameter returns for it, the
     * first one.
     */
    private static Map<String, String> queryParamsOf(Uri uri) {
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /**
     * Request the new access token when the old is expired.
     * @param configuration the metadata of the authorization server
     * @param refreshToken the refresh string
     * @param callback the task events listener.
     */
    static void refreshTokens(String refreshToken, ServiceConfiguration configuration, TokenCallback callback) {
        Map<String, String> payload = new HashMap<>();
        payload.put("grant_type", "refresh_token");
        payload.put("refresh_token", refreshToken);
        payload.put("client_id", configuration.getClientId());
        payload.put("client_secret", configuration.getClientSecret());
        Uri tokenEndpoint = configuration.getTokenEndpoint();
        payload.putAll(queryParamsOf(tokenEndpoint));
        Uri url = tokenEndpoint.buildUpon().clearQuery().build();
        new TokenTask(url, callback)
                .execute(encodeParams(payload));
    }

    /**
     * Called on the main thread from onPostExecute, with onSuccess only for a non-null response.
     */
    interface TokenCallback {
        void onError(Exception exception);
        void onSuccess(TokenResponse tokens);
    }

    /**
     * Holds the failure in exception during doInBackground so onPostExecute can hand it to the
     * callback.
     */
    private static class TokenTask extends AsyncTask<String, Void, TokenResponse> {

        Exception exception;

        URL url;

        TokenCallback callback;

        /**
         * A malformed endpoint fails here on the calling thread, before any task runs.
         */
        TokenTask(Uri url, TokenCallback callback) {
            try {
                this.url = new URL(url.toString());
            } catch (MalformedURLException e) {
                throw new RuntimeException(e);
            }
            this.callback = callback;
        }

        /**
         * Lines are joined with no separator, which is harmless for JSON but removes any newlines
         * inside the body.
         */
        private String readStream(InputStream inputStream) throws IOException {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            BufferedReader r = new BufferedReader(new InputStreamReader(bufferedInputStream));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
            return total.toString();
        }

        @Override
        protected TokenResponse doInBackground(String... strings) {
            String payload = strings[0];
            HttpURLConnection urlConnection = null;
            TokenResponse tokenResponse = null;
            try {
                urlConnection = (HttpURLConnection) this.url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                // Redirects are not followed, so a 3xx reply takes the non-200 branch and is
                // parsed as an error body.
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try(DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream())) {
                    dos.write(payload.getBytes());
                }
                Type objectType = new TypeToken<HashMap<String, Object>>(){}.getType();
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String response = readStream(urlConnection.getInputStream());
                    try {
                        Map<String, Object> params = new Gson().fromJson(response, objectType);
                        // fromMap returns null when access_token or token_type is missing.
                        tokenResponse = params == null ? null : TokenResponse.fromMap(params);
                    } catch (JsonSyntaxException e) {
                        exception = e;
                    }
                    // Covers an empty body, where Gson yields null, or a map missing required
                    // fields, so a null result always comes with an exception.
                    if (tokenResponse == null && exception == null) {
                        exception = new IOException("Invalid token response");
                    }
                } else {
                    try {
                        // The error JSON's error and error_description become an
                        // AuthorizationException; an unknown error code maps to UNDEFINED.
                        String error = readStream(urlConnection.getErrorStream());
                        Map<String, Object> params = new Gson().fromJson(error, objectType);
                        exception = AuthorizationException.fromParams(params);
                    } catch (JsonSyntaxException e) {
                        exception = e;
                    }
                }
            } catch (IOException e) {
                // Network and stream failures leave tokenResponse null, which sends onPostExecute
                // to onError.
                exception = e;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return tokenResponse;
        }

        @Override
        protected void onPostExecute(TokenResponse tokenResponse) {
            // Chooses the callback by whether a response exists, not by whether exception is set.
            if (tokenResponse != null) {
                callback.onSuccess(tokenResponse);
            } else {
                callback.onError(exception);
            }
        }
    }
}
