/*
 * Leaf of the configuration tree: an environment with a server address and custom key/value
 * settings. Besides the base fields, its readExtra reads Address and CustomSettings. getUrl
 * normalizes the address into a base URL, and static helpers read boolean flags from the custom
 * settings, falling back to a given default when the environment or key is missing.
 */
package app.config;

import app.platform.Platform2;
import com.brivitra.util.UrlUtils;
import com.brivitra.util.xml.TypedXmlReader;
import com.brivitra.util.xml.XmlConverter;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * An environment is a server address together with the settings used when connecting to it.
 */
public final class Environment2 extends ConfigNode implements Serializable {

    public enum AuthType { DEFAULT, OAUTH2 }

    private String address;
    /**
     * Filled from CustomSettings and returned by getSettings; this is not the map filled from the
     * base Settings element.
     */
    private final HashMap<String, String> settings3 = new HashMap<>();

    private static boolean getBooleanSetting(Environment2 environment, String name, boolean dflt) {
        String value = environment != null ? environment.getSettings().get(name) : null;
        // A present value is judged by XmlConverter.isBooleanLike. The default applies only when
        // the key is absent or the environment is null.
        return value != null ? XmlConverter.isBooleanLike(value) : dflt;
    }

    public static boolean isPasswordRevealDisabled(Environment2 environment, boolean dflt) {
        return getBooleanSetting(environment, "LOGIN.DISABLE_REVEAL_PASSWORD", dflt);
    }

    public static boolean isUserIdDisplayed(Environment2 environment, boolean dflt) {
        return getBooleanSetting(environment, "LOGIN.DISPLAY_USER_ID", dflt);
    }

    private void readCustomSettings2(TypedXmlReader xr) {
        xr.readStartElement();

        while (xr.atElement()) {
            if (!xr.getQualifiedName().equals("Key")) {
                xr.skipElement();
                continue;
            }

            // Expects each Key followed by its Value. An empty key is dropped, and its Value is
            // then skipped as a non-Key element on the next pass.
            String key = xr.readString();
            if (key.length() == 0)
                continue;

            // A Key with no Value after it is stored with an empty string as its value.
            String value = xr.getQualifiedName().equals("Value") ? xr.readString() : "";
            settings3.put(key, value);
        }

        xr.readEndElement();
    }

    @Override
    public Environment2 findByGuid(String guid) {
        return guid.equals(getGuid()) ? this : null;
    }

    @Override
    public Environment2 getDefaultEnvironment() {
        return this;
    }

    @Override
    public ConfigNode.NodeKind getKind() {
        return NodeKind.Environment;
    }

    @Override
    protected void readExtra(TypedXmlReader xr) {
        switch (xr.getQualifiedName()) {

            case "Address":
                address = xr.readString();
                break;

            case "CustomSettings":
                readCustomSettings2(xr);
                break;

            default:
                xr.skipElement();
                break;
        }
    }

    public String getAddress() { return address; }

    public AuthType getAuthType() {
        String at = getSettings().get("LOGIN.AUTH_TYPE");
        if (at != null) {
            // The setting holds the enum ordinal: "1" gives OAUTH2, any other number gives
            // DEFAULT, and non-numeric text throws NumberFormatException.
            int index = Integer.parseInt(at);
            if (index == AuthType.OAUTH2.ordinal()) {
                return AuthType.OAUTH2;
            }
        }

        return AuthType.DEFAULT;
    }

    public URL getUrl() {
        String url = address;
        if (url.endsWith("/httplistener.ashx")) {
            // keeps the slash in front of the listener path
            int ix = url.length() - 17;
            url = url.substring(0, ix);
        } else if (!url.endsWith("/")) {
            url += "/";
        }
        URL result = null;
        try {
            result = new URL(url);
        } catch (MalformedURLException e) {
            // A malformed address leaves result null; the exception is only printed.
            e.printStackTrace();
        }
        if (Platform2.getAppInfo().isHttpsRequired()) {
            result = UrlUtils.convert(result);
        }
        return result;
    }

    public HashMap<String, String> getSettings() {
        return settings3;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void configure(String guid, String name, String description, String address){
        setGuid(guid);
        setName(name);
        setAddress(address);
        setDescription(description);
    }
}
