/*
 * Decodes the SAMLResponse query parameter of a redirect URI into a string held as xml.
 * Factory.fromUri accepts only URIs whose string form starts with the redirect prefix and reads
 * the parameter. The constructor then decodes it with Base64Codec, inflates it with zipInflate and
 * reads the bytes as UTF-8.
 */
package com.brivitra.authentication.saml;

import android.net.Uri;

import com.brivitra.util.Base64Codec;
import com.brivitra.util.ZipUtilKt;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class SamlResponse implements Serializable {
    /**
     * Shared factory instance; the private constructor makes it the only one.
     */
    public static final Factory Factory = new Factory();
    private final String xml;

    private SamlResponse(String source, String payload) {
        byte[] decoded = Base64Codec.decode(payload);
        byte[] inflated = ZipUtilKt.zipInflate(decoded);
        Charset charset = StandardCharsets.UTF_8;
        xml = new String(inflated, charset);
    }

    public final String getXml() {
        return xml;
    }

    public static final class Factory {
        private static final String RESPONSE_QUERY_PARAMETER = "SAMLResponse";

        private Factory() {}

        private boolean isSamlRedirect(Uri uri) {
            return String.valueOf(uri).startsWith("epic://SAML/redirect");
        }

        public final SamlResponse fromUri(Uri uri) {
            // A null uri becomes the string "null" and is rejected here rather than throwing.
            if (!isSamlRedirect(uri)) {
                return null;
            }
            String payload = uri.getQueryParameter(RESPONSE_QUERY_PARAMETER);
            if (payload == null) {
                payload = "";
            }
            return new SamlResponse("", payload);
        }
    }
}
