package com.brivitra.haiku.communication.support;

import app.command.ExecutionInfo;
import com.brivitra.communication.webservices.ServiceExecutionInfo;
import com.brivitra.communication.webservices.execution.RequestResponseProcessor;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides functionality to include a token in an HTTP header for requests
 * and extract a session token from a response from a remote server.
 */
public class HeaderRequestProcessor implements RequestResponseProcessor, Serializable {
	
	/**
	 * The values that are substituted into the header formats, keyed by the
	 * token name prefixed with "$".
	 */
	private HashMap<String, String> tokens;
	
	/**
	 * The key for the header that should be used to handle login requests.
	 */
	private final String loginKey;
	/**
	 * The format for the value of the header for login requests.
	 */
	private final String loginFormat;
	/**
	 * The key for the header that should be used to handle responses from the
	 * server to login requests.
	 */
	private final String loginResponseKey;
	
	/**
	 * The key for the header that should be used for standard requests.
	 */
	private final String requestKey;
	/**
	 * The format for the value of the header for standard requests.
	 */
	private final String requestFormat;
	
	/**
	 * The key for the header that should be used to handle logout requests.
	 */
	private final String logoutKey;
	/**
	 * The format for the value of the header for logout requests.
	 */
	private final String logoutFormat;
	
	/**
	 * Initializes a new instance of the `HeaderRequestProcessor` class with a
	 * dictionary of properties.
	 *
	 * @param properties The properties for the header keys and formats.
	 */
	public HeaderRequestProcessor(Map<String, String> properties) {
		// Each format is read only when its key is set, so a format with no key is ignored. Empty
		// strings count as unset.
		this.loginKey = nonEmptyValue("HEADER.LOGIN_KEY", properties);
		this.loginFormat = (loginKey != null) ? nonEmptyValue("HEADER.LOGIN_FORMAT", properties) : null;
		
		this.loginResponseKey = nonEmptyValue("HEADER.LOGIN_RESPONSE_KEY", properties);
		
		this.logoutKey = nonEmptyValue("HEADER.LOGOUT_KEY", properties);
		this.logoutFormat = (logoutKey != null) ? nonEmptyValue("HEADER.LOGOUT_FORMAT", properties) : null;
		
		this.requestKey = nonEmptyValue("HEADER.REQUEST_KEY", properties);
		this.requestFormat = (requestKey != null) ? nonEmptyValue("HEADER.REQUEST_FORMAT", properties) : null;
		
		// All four placeholders start empty, so every one is replaced in a format even before a
		// value is stored.
		this.tokens = new HashMap<String, String>();
		this.tokens.put("$user", "");
		this.tokens.put("$password", "");
		this.tokens.put("$token", "");
		this.tokens.put("$refreshtoken", "");
	}
	
	private static String substituteTokens(String format, Map<String, String> tokens) {
		// An empty format yields an empty value without any substitution.
		if (format.length() == 0) {
			return "";
		}
		
		// HashMap iteration order is unspecified. Values are URL-encoded first, so "$" in a value
		// becomes "%24" and cannot form another placeholder. Example: "Bearer $token" with token
		// "a b" gives "Bearer a+b".
		for (Map.Entry<String, String> token : tokens.entrySet()) {
			String key = token.getKey();
			String value = token.getValue();
			
			format = format.replace(key, URLEncoder.encode(value));
		}
		
		return format;
	}
	
	static RequestKind kindOf(ServiceExecutionInfo executionInfo) {
		if (executionInfo instanceof ExecutionInfo) {
			// The cast assumes only RequestKind values are stored as support info.
			return ((ExecutionInfo)executionInfo).getSupportInfo();
		}
		else {
			return null;
		}
	}
	
	private static String nonEmptyValue(String key, Map<String, String> properties) {
		String result = properties.get(key);
		
		if ((result == null) || (result.length() == 0)) {
			return null;
		}
		else {
			return result;
		}
	}
	
	/**
	 * Processes a response from the server to login requests. The response's
	 * headers will be searched for the header with the configured login
	 * response key, whose value is stored as the token.
	 *
	 * @param executionInfo Provides additional information about the
	 *      `Command` whose execution resulted in this response.
	 * @param response The connection for which the request was just sent.
	 */
	@Override
	public void onRequestSent(ServiceExecutionInfo executionInfo, HttpURLConnection response) {
		// Only login requests are handled here. The response header named by loginResponseKey
		// becomes the $token value.
		RequestKind kind = kindOf(executionInfo);

		if (kind != RequestKind.Login) {
			return;
		}
		
		if (loginResponseKey != null) {
			// A missing header returns null, which putToken stores as empty, so any earlier token
			// is cleared.
			String tokenValue = response.getHeaderField(loginResponseKey);
			
			putToken("token", tokenValue);
		}
	}
	
	/**
	 * Adds the configured header for the kind of request to the connection.
	 * For login requests, the password is cleared afterwards.
	 *
	 * @param executionInfo Provides additional information about the
	 *      `Command` that is being executed.
	 * @param response The connection whose request header is set.
	 */
	@Override
	public void onResponseReceived(ServiceExecutionInfo executionInfo, HttpURLConnection response) {
		RequestKind kind = kindOf(executionInfo);
		
		// This sets a request header, and setRequestProperty throws IllegalStateException once the
		// connection is open, so this must run before the request goes out.
		String key = getHeaderName(kind);
		
		if (key == null) {
			// The password is cleared after every login, whether or not a header was added, so it
			// reaches at most one login header.
			if (kind == RequestKind.Login) {
				putToken("password", null);
			}
			
			return;
		}
		
		String value = getHeaderValue(kind);
		
		// A key with no format sends the header with an empty value.
		if (value == null) {
			value = "";
		}
		
		response.setRequestProperty(key, value);
		
		if (kind == RequestKind.Login) {
			putToken("password", null);
		}
	}
	
	/**
	 * Retrieves the HTTP header key to use for a given type of request.
	 *
	 * @param kind A type of request whose header key is requested.
	 *
	 * @return The HTTP header key to use for the given type of request.
	 */
	public String getHeaderName(RequestKind kind) {
		// kind must not be null; a switch on a null enum throws NullPointerException.
		switch (kind) {
		case Login:
			return loginKey;
			
		case Logout:
			return logoutKey;
			
		case Standard:
			return requestKey;
			
		default:
			return null;
		}
	}
	
	/**
	 * Retrieves the HTTP header value to use for a given type of request.
	 *
	 * @param kind A type of request whose header value is requested.
	 *
	 * @return The formatted HTTP header value to use for the given type of
	 *      request, or `null` if no format is configured.
	 */
	public String getHeaderValue(RequestKind kind) {
		String format = null;
		
		switch (kind) {
		case Login:
			format = loginFormat;
			break;
			
		case Logout:
			format = logoutFormat;
			break;
			
		case Standard:
			format = requestFormat;
			break;
			
		default:
			format = "";
		}
		
		if (format == null) {
			return null;
		}
		
		String value = substituteTokens(format, tokens);
		
		return value;
	}
	
	/**
	 * Stores a token value.
	 *
	 * @param tokenName The name of the token to add. The name will be prefixed
	 *      with "$" and substituted into the header format when header values
	 *      need to be added to a request.
	 * @param value The value to assign to the token.
	 */
	public void putToken(String tokenName, String value) {
		// Null resets the token to empty. Other values are trimmed, so " abc " is stored as "abc".
		if (value == null) {
			tokens.put("$" + tokenName, "");
		}
		else {
			tokens.put("$" + tokenName, value.trim());
		}
	}
	
	/**
	 * Tells whether or not this processor supports refresh tokens.
	 *
	 * @return `true` if a login header key has not been configured, or if the
	 *      login header format contains the substitution pattern for refresh
	 *      tokens; `false` otherwise.
	 */
	public boolean supportsRefreshToken() {
		String header = getHeaderName(RequestKind.Login);
		
		// A whitespace-only login key passes nonEmptyValue but counts as unset here, so refresh
		// tokens are reported as supported.
		if ((header == null) || (header.trim().isEmpty())) {
			return true;
		}
		else {
			return loginFormat != null && loginFormat.contains("$refreshtoken");
		}
	}
}
