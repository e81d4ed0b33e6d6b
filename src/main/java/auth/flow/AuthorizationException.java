package auth.flow;

import java.util.Locale;
import java.util.Map;

/**
 * Represents the authorization failed exception.
 */
public class AuthorizationException extends Exception {

    private ErrorCode errorCode;

    /**
     * The string is mapped to an enum constant, and the raw string is not kept. Any value that
     * names no constant becomes UNDEFINED.
     */
    AuthorizationException(String errorCode, String message) {
        super(message);
        this.errorCode = ErrorCode.getCodeByType(errorCode);
    }

    /**
     * Builds the exception from a parsed token endpoint error body, reading the same error and
     * error_description keys that an authorization redirect carries.
     */
    static AuthorizationException fromParams(Map<String, Object> params) {
        String errorCode = (String) params.get("error");
        String message = (String) params.get("error_description");
        return new AuthorizationException(errorCode, message);
    }

    /**
     * Get the error code of the exception.
     * @return the error code object.
     */
    public AuthorizationException.ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * The standard error codes represent the exception type.
     */
    public enum ErrorCode {

        /**
         * A undefined error occurred.
         */
        UNDEFINED,

        /**
         * The request is missing a required parameter,
         * includes an unsupported parameter value (other than grant type),
         * repeats a parameter, includes multiple credentials,
         * utilizes more than one mechanism for authenticating the client,
         * or is otherwise malformed.
         */
        INVALID_REQUEST,

        /**
         * The client is not authorized to request an authorization code using this method.
         */
        UNAUTHORIZED_CLIENT,

        /**
         * The resource owner or authorization server denied the request.
         */
        ACCESS_DENIED,

        /**
         * The authorization server does not support obtaining an authorization code using this method.
         */
        UNSUPPORTED_RESPONSE_TYPE,

        /**
         * The requested scope is invalid, unknown, or malformed.
         */
        INVALID_SCOPE,

        /**
         * The authorization server encountered an unexpected condition that prevented it from fulfilling the request.
         */
        SERVER_ERROR,

        /**
         * The authorization server is currently unable to handle the request due to a temporary overloading
         * or maintenance of the server.
         */
        TEMPORARILY_UNAVAILABLE,

        /**
         * Client authentication failed (e.g., unknown client, no client authentication included,
         * or unsupported authentication method).
         */
        INVALID_CLIENT,

        /**
         * The provided authorization grant (e.g., authorization code, resource owner credentials)
         * or refresh token is invalid, expired, revoked, does not match the redirection URI used
         * in the authorization request, or was issued to another client.
         */
        INVALID_GRANT,

        /**
         * The authorization grant type is not supported by the authorization server.
         */
        UNSUPPORTED_GRANT_TYPE;

        /**
         * Matches by upper-casing the wire value, so "invalid_grant" becomes INVALID_GRANT.
         * Constant names must therefore stay the upper-case form of the server's error strings.
         * Anything else maps to UNDEFINED.
         */
        static ErrorCode getCodeByType(String errorCode) {
            try {
                return ErrorCode.valueOf(errorCode.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                return UNDEFINED;
            }
        }
    }
}
