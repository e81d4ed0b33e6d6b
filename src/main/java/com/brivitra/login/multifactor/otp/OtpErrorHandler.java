/*
 * Recognizes a remote-service failure as a one-time-password challenge and turns its body into an
 * OTPErrorPayload. canHandle accepts only HTTP 401 responses whose Www-Authenticate header, looked
 * up regardless of case, holds a value exactly equal to "Bearer realm=OTP". handle parses the
 * response body as JSON into a fully defaulted payload and does not itself check the status or
 * header.
 */
package com.brivitra.login.multifactor.otp;

import com.brivitra.communication.webservices.execution.ResponseExceptionHandler;
import com.brivitra.communication.webservices.execution.RemoteServiceException;
import com.brivitra.communication.webservices.serialization.JsonResponseParser;
import com.brivitra.login.multifactor.OTPErrorPayload;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class OtpErrorHandler implements ResponseExceptionHandler<OTPErrorPayload> {
    @Override
    public boolean canHandle(RemoteServiceException webServiceException) {
        Intrinsics.checkNotNullParameter(webServiceException, "error");
        if (webServiceException.getStatusCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
            return false;
        }
        // Header names are compared case-insensitively.
        TreeMap headersByName = new TreeMap(StringsKt.getCASE_INSENSITIVE_ORDER(StringCompanionObject.INSTANCE));
        Map<String, List<String>> headers = webServiceException.getHeaders();
        Intrinsics.checkNotNullExpressionValue(headers, "error.headers");
        // A TreeMap ordered by the case-insensitive comparator cannot take a null key, so entries
        // without a header name are dropped here before copying.
        LinkedHashMap namedHeaders = new LinkedHashMap();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null) {
                namedHeaders.put(entry.getKey(), entry.getValue());
            }
        }
        headersByName.putAll(namedHeaders);
        List authenticateValues = (List) headersByName.get("Www-Authenticate");
        // List.contains uses whole-string equality, so a value with extra parameters or different
        // spacing does not match.
        return authenticateValues != null && authenticateValues.contains("Bearer realm=OTP");
    }

    @Override
    public OTPErrorPayload handle(RemoteServiceException webServiceException) {
        Intrinsics.checkNotNullParameter(webServiceException, "error");
        // Mask 511 defaults every argument: all strings null and timeout 0.
        OTPErrorPayload payload = new OTPErrorPayload(null, null, null, null, null, null, null, null, 0, 511, null);
        // readObject fills the given payload in place from the body bytes, so the payload returned
        // is the same instance created above.
        new JsonResponseParser(new ByteArrayInputStream(webServiceException.getBody())).readObject(payload);
        return payload;
    }
}
