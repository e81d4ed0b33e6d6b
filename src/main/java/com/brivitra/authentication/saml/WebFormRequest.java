/*
 * Builds the address that opens the web form sign-in. create writes an AuthnRequest XML string
 * with a fresh random ID and the current UTC time, and adds a Subject only when a username is set.
 * It then deflates and Base64-encodes the XML and appends it, plus an optional RelayState, to the
 * form's base address. The finished address is held in the final url field.
 */
package com.brivitra.authentication.saml;

import android.net.Uri;
import android.text.TextUtils;

import com.brivitra.authentication.command.WebFormAuthSettings;
import com.brivitra.util.Base64Codec;
import com.brivitra.util.ZipUtilKt;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The web form's sign-in request: a SAML AuthnRequest sent by the HTTP-Redirect binding (deflated,
 * Base64, in the SAMLRequest parameter of the form's address). The form answers on the redirect
 * address that SamlResponse reads.
 */
public final class WebFormRequest {
    /**
     * REDIRECT_URL is written unescaped into AssertionConsumerServiceURL, so it must stay free of
     * &, < and double quotes.
     */
    private static final String REDIRECT_URL = "epic://SAML/redirect";

    private final Uri url;

    private WebFormRequest(Uri url) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }

    public static WebFormRequest create(WebFormAuthSettings settings) {
        // SimpleDateFormat is not thread-safe, so a new one is made per call. Locale.US keeps the
        // digits ASCII, and the literal Z matches the UTC zone set on the next line.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder xml = new StringBuilder()
                .append("<samlp:AuthnRequest xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\"")
                .append(" ID=\"_").append(UUID.randomUUID()).append('"')
                .append(" Version=\"2.0\" IssueInstant=\"").append(format.format(new Date())).append('"')
                .append(" Destination=\"").append(escape(settings.getWebFormBaseURL())).append('"')
                .append(" ProviderName=\"").append(escape(settings.getPartnerName())).append('"')
                .append(" ProtocolBinding=\"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect\"")
                .append(" AssertionConsumerServiceURL=\"").append(REDIRECT_URL).append("\">")
                .append("<saml:Issuer>").append(escape(settings.getAudience())).append("</saml:Issuer>");
        // With a null or empty username, no Subject element is written. With username user1 and
        // domain corp, NameID is user1@corp; with no domain, it is just user1.
        if (!TextUtils.isEmpty(settings.getUsername())) {
            String user = TextUtils.isEmpty(settings.getDomain()) ? settings.getUsername() : settings.getUsername() + "@" + settings.getDomain();
            xml.append("<saml:Subject><saml:NameID>").append(escape(user)).append("</saml:NameID></saml:Subject>");
        }
        xml.append("</samlp:AuthnRequest>");

        // The XML is deflated first, then Base64-encoded. appendQueryParameter then
        // percent-encodes the Base64 text, so '+', '/' and '=' survive as a query value.
        String samlRequest = Base64Codec.encode(ZipUtilKt.zipDeflate(xml.toString(), StandardCharsets.UTF_8));
        Uri.Builder builder = Uri.parse(settings.getWebFormBaseURL()).buildUpon()
                .appendQueryParameter("SAMLRequest", samlRequest);
        // RelayState is added only for a non-empty workflow.
        if (!TextUtils.isEmpty(settings.getWorkflow())) {
            builder.appendQueryParameter("RelayState", settings.getWorkflow());
        }
        return new WebFormRequest(builder.build());
    }

    /**
     * escape maps null to an empty string. It replaces & first, so the &amp; it produces for < and
     * double quotes is not escaped twice. > and ' are left unchanged.
     */
    private static String escape(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
