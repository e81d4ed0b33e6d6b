package auth.flow;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Metadata describes the authorization server.
 */
public class ServiceConfiguration implements Parcelable {

    /**
     * Rebuilds the configuration through the private Parcel constructor, so the fields stay final
     * with no setters.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public ServiceConfiguration createFromParcel(Parcel parcel) {
            return new ServiceConfiguration(parcel);
        }

        @Override
        public ServiceConfiguration[] newArray(int i) {
            return new ServiceConfiguration[i];
        }
    };

    private final Uri authEndpoint;

    /**
     * Any query parameters on this endpoint are moved into the token request body, and the query
     * is stripped from the url.
     */
    private final Uri tokenEndpoint;

    private final String redirectUri;

    private final String clientId;

    /**
     * May be null. The token requests then leave client_secret out of the form body.
     */
    private final String clientSecret;

    /**
     * Get authorization endpoint.
     * @return the authorization endpoint.
     */
    public Uri getAuthEndpoint() {
        return authEndpoint;
    }

    /**
     * Get client id.
     * @return the client id string.
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * Get client secret.
     * @return the client secret string.
     */
    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * Get redirect uri.
     * @return the redirect uri string.
     */
    public String getRedirectUri() {
        return redirectUri;
    }

    /**
     * Get token endpoint.
     * @return the token endpoint.
     */
    public Uri getTokenEndpoint() {
        return tokenEndpoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.authEndpoint, flags);
        parcel.writeParcelable(this.tokenEndpoint, flags);
        parcel.writeString(this.redirectUri);
        parcel.writeString(this.clientId);
        parcel.writeString(this.clientSecret);
    }

    /**
     * Create a configuration used for the authorization metadata.
     * @param authEndpoint the authorization endpoint
     * @param tokenEndpoint the token endpoint
     * @param redirectUri redirect uri of the authorization request
     * @param clientId client id
     * @param clientSecret client secret
     */
    public ServiceConfiguration(Uri authEndpoint, Uri tokenEndpoint, String redirectUri, String clientId, String clientSecret) {
        this.authEndpoint = authEndpoint;
        this.tokenEndpoint = tokenEndpoint;
        this.redirectUri = redirectUri;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    private ServiceConfiguration(Parcel parcel) {
        this.authEndpoint = parcel.readParcelable(Uri.class.getClassLoader());
        this.tokenEndpoint = parcel.readParcelable(Uri.class.getClassLoader());
        this.redirectUri = parcel.readString();
        this.clientId = parcel.readString();
        this.clientSecret = parcel.readString();
    }
}
