/*
 * Builds the login button title and OAuth service configuration from a settings map and carries
 * them between Android components as a Parcelable. fromSettings is the only public way to create
 * one; the parcel constructor restores both fields in the order writeToParcel wrote them.
 */
package app.oauth;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import auth.flow.ServiceConfiguration;
import app.config.Environment2;
import app.platform.Platform2;

import java.util.Map;

public class LoginConfig implements Parcelable {

    private final String title;
    private final ServiceConfiguration config;

    /**
     * Returns null for null settings; otherwise it always returns an instance, and that instance's
     * config may be null.
     */
    public static LoginConfig fromSettings(Environment2 rawSettings) {
        if (rawSettings == null)
            return null;

        Map<String, String> settings = rawSettings.getSettings();

        String title = settings.get("OAUTH2.LOGIN_BUTTON_TITLE");
        if (TextUtils.isEmpty(title))
            title = "Login";

        String authorizationEndpoint = settings.get("OAUTH2.AUTHORIZATION_ENDPOINT");
        String tokenEndpoint = settings.get("OAUTH2.TOKEN_ENDPOINT");
        String clientId = settings.get("OAUTH2.CLIENT_ID");
        // The client secret is optional: it is passed on even when null or empty, unlike the three
        // values checked below.
        String clientSecret = settings.get("OAUTH2.CLIENT_SECRET");

        // The redirect URL uses the app's package id as its scheme
        String redirectUrl = String.format("%s://login/oauth2", Platform2.getAppInfo().getPackageId());

        ServiceConfiguration config = null;
        if (!TextUtils.isEmpty(authorizationEndpoint)
            && !TextUtils.isEmpty(tokenEndpoint)
            && !TextUtils.isEmpty(clientId))
        {
            config = new ServiceConfiguration(
                Uri.parse(authorizationEndpoint),
                Uri.parse(tokenEndpoint),
                redirectUrl,
                clientId,
                clientSecret);
        }

        return new LoginConfig(title, config);
    }

    public String getTitle() {
        return title;
    }

    public ServiceConfiguration getConfig() {
        return config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor: config first, then title.
        dest.writeParcelable(config, flags);
        dest.writeString(title);
    }

    private LoginConfig(String title, ServiceConfiguration config) {
        this.title = title;
        this.config = config;
    }

    private LoginConfig(Parcel p) {
        config = p.readParcelable(ServiceConfiguration.class.getClassLoader());
        title = p.readString();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public LoginConfig createFromParcel(Parcel p) {
            return new LoginConfig(p);
        }

        @Override
        public LoginConfig[] newArray(int n) {
            return new LoginConfig[n];
        }
    };
}
