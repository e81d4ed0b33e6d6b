/*
 * Runs an authorization-code sign-in and turns its result into an AuthState. buildAuthorizationUri
 * makes a PKCE verifier and the login URL, whose state parameter carries this flow's random id.
 * handleRedirect reads the returned URI, and only when that id matches does it store the code or
 * the error. start then either reports that error or sends the code and verifier to
 * TokenRequest.exchangeCode. All of these fields, including the verifier made between leaving and
 * re-entering the app, are written to a Parcel so the flow can be rebuilt.
 */
package auth.flow;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Represents the authorization flow at which the end user will enter credentials
 * without sharing them to the client (authentication).
 */
public class AuthorizationFlow implements Flow, Parcelable {

    /**
     * Rebuilds a flow through the private Parcel constructor, which reads fields in the same order
     * writeToParcel writes them.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public AuthorizationFlow createFromParcel(Parcel parcel) {
            return new AuthorizationFlow(parcel);
        }

        @Override
        public AuthorizationFlow[] newArray(int i) {
            return new AuthorizationFlow[i];
        }
    };

    /**
     * Set by handleRedirect from the redirect's code parameter; stays null when the redirect
     * carried an error.
     */
    private String authCode;

    /**
     * Set by buildAuthorizationUri and sent back during the code exchange; null before that call,
     * or when SHA-256 is unavailable.
     */
    private String codeVerifier;

    private ServiceConfiguration configuration;

    /**
     * Error parsed from the redirect; start reports it once and then clears it.
     */
    private Exception exception;

    /**
     * Random id for this flow instance, fixed at construction and kept across parceling, used to
     * match redirects.
     */
    private final String state;

    /**
     * Makes length random bytes, URL-safe Base64 encodes them and keeps the first length
     * characters; for 10 bytes the 16-character encoding ends in "==", so the cut to 10 also drops
     * the padding.
     */
    private static String randomString(int length) {
        Random random = new SecureRandom();
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE).substring(0, length);
    }

    /**
     * A stored redirect error is reported before anything else; with no error and no code, the
     * flow has not seen a matching redirect yet.
     */
    @Override
    public void start(final FlowCallback callback) {
        if (exception != null) {
            callback.onError(exception);
            // Cleared, so a second start finds authCode null (an error redirect sets no code) and
            // reports IllegalStateException instead.
            exception = null;
            return;
        }
        if (authCode == null) {
            callback.onError(new IllegalStateException("SessionFlow is not ready to create a session"));
            return;
        }
        // Results come back through the TokenTask in TokenRequest; on success the tokens and this
        // configuration are wrapped in a new AuthState.
        TokenRequest.exchangeCode(authCode, codeVerifier, configuration, new TokenRequest.TokenCallback() {
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }

            @Override
            public void onSuccess(TokenResponse tokens) {
                callback.onComplete(new AuthState(configuration, tokens));
            }
        });
    }

    /**
     * Builds the authorization uri carrying the flow state and, when available, the PKCE challenge.
     * @return the authorization uri.
     */
    public Uri buildAuthorizationUri() {
        // A fresh verifier is made on each call, so only the most recently built URI matches the
        // verifier later sent to the token endpoint.
        String codeVerifier = randomString(48);
        String codeChallenge = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(codeVerifier.getBytes());
            // The 32-byte digest encodes to 43 characters with no padding or line break.
            codeChallenge = Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException e) {
            // With no hash, no challenge is sent, and a null verifier makes exchangeCode leave
            // code_verifier out.
            codeVerifier = null;
        }
        this.codeVerifier = codeVerifier;
        FlowState flowState = new FlowState();
        // The state parameter becomes JSON such as {"flow_id_key":"<10-char id>"}, which
        // AuthResponse parses back on the redirect.
        flowState.setFlowId(state);
        Uri.Builder builder = configuration.getAuthEndpoint().buildUpon()
                .appendQueryParameter("client_id", configuration.getClientId())
                .appendQueryParameter("redirect_uri", configuration.getRedirectUri())
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("state", flowState.toJson());
        if (codeChallenge != null) {
            builder.appendQueryParameter("code_challenge", codeChallenge)
            .appendQueryParameter("code_challenge_method", "S256");
        }
        return builder.build();
    }

    /**
     * Handle the redirect from the web server with the authorization code.
     * @param uri the uri which redirect user to the application.
     * @return true if the redirect belongs to this flow, otherwise false.
     */
    public boolean handleRedirect(Uri uri) {
        // A redirect whose state is missing, not valid JSON, or carries a different id is refused,
        // and this flow's fields stay unchanged.
        AuthResponse response = new AuthResponse(uri);
        FlowState resultState = response.getState();
        if (resultState == null) {
            return false;
        }
        if (!TextUtils.equals(resultState.getFlowId(), state)) {
            return false;
        }
        this.authCode = response.getCode();
        // AuthResponse fills either the error or the code, so one of these two fields is null
        // after a match.
        this.exception = response.getError();
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The read order in the Parcel constructor has to mirror this order exactly.
        parcel.writeParcelable(configuration, flags);
        parcel.writeString(codeVerifier);
        parcel.writeString(authCode);
        parcel.writeSerializable(exception);
        parcel.writeString(state);
    }

    /**
     * Create an authorization flow.
     * @param configuration a configuration for the authorization flow.
     */
    public AuthorizationFlow(ServiceConfiguration configuration) {
        this.configuration = configuration;
        // A new id per instance keeps two flows from accepting each other's redirects.
        this.state = randomString(10);
    }

    private AuthorizationFlow(Parcel parcel) {
        configuration = parcel.readParcelable(ServiceConfiguration.class.getClassLoader());
        codeVerifier = parcel.readString();
        authCode = parcel.readString();
        exception = (Exception) parcel.readSerializable();
        state = parcel.readString();
    }

    private class FlowState {

        private Map<String, Object> params;

        FlowState() {
            params = new HashMap<>();
        }

        String getFlowId() {
            return (String) params.get("flow_id_key");
        }

        void setFlowId(String flowId) {
            params.put("flow_id_key", flowId);
        }

        String toJson() {
            return new com.google.gson.Gson().toJson(params);
        }

        /**
         * Gson throws JsonSyntaxException on malformed text and returns null for empty input;
         * AuthResponse handles both.
         */
        FlowState(String json) {
            Type objectType = new com.google.gson.reflect.TypeToken<HashMap<String, Object>>(){}.getType();
            params = new com.google.gson.Gson().fromJson(json, objectType);
        }
    }

    private class AuthResponse {

        private FlowState state;

        private Exception error;

        private String code;

        AuthResponse(Uri data) {
            String stateParam = data.getQueryParameter("state");
            if (stateParam != null) {
                // A state that is not a JSON object is left unset, so no flow matches it.
                try {
                    FlowState parsed = new FlowState(stateParam);
                    if (parsed.params != null) {
                        state = parsed;
                    }
                } catch (com.google.gson.JsonParseException e) {
                    state = null;
                }
            }
            // An error parameter wins: the constructor returns before reading code, so code stays
            // null.
            String errorParam = data.getQueryParameter("error");
            if (errorParam != null) {
                String errorDescription = data.getQueryParameter("error_description");
                error = new AuthorizationException(errorParam, errorDescription);
                return;
            }
            code = data.getQueryParameter("code");
        }

        String getCode() {
            return code;
        }

        Exception getError() {
            return error;
        }

        FlowState getState() {
            return state;
        }
    }
}
