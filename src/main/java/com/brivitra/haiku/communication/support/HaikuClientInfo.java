package com.brivitra.haiku.communication.support;

import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.communication.LoginCredential;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.webservices.execution.RequestResponseProcessorAware;
import com.brivitra.haiku.communication.session.LoginCommand;
import com.brivitra.util.AsyncOperation;

import java.net.URL;
import java.util.Map;

/**
 * A `HaikuClientInfo` provides the generic configuration for connecting to a
 * server.
 */
public class HaikuClientInfo extends BaseClientInfo {
	/**
	 * The version of the client that will be used for authentication.
	 */
	private final String clientVersion;
	
	/**
	 * The object that handles the request and response headers.
	 */
	private final HeaderRequestProcessor headerProcessor;
	/**
	 * The identifier for the client application that is sent to the server
	 * when authentication occurs.
	 */
	private final String clientId;
	
	/**
	 * Initializes an instance of the `HaikuClientInfo` class with a given
	 * service URL.
	 *
	 * @param serviceUrl A URL that is used to communicate with the server.
	 * @param clientId The identifier used to identify this application when
	 *      logging in.
	 * @param properties The properties that should be used to initialize the
	 *      `HeaderRequestProcessor` used to process service requests.
	 * @param clientVersion The version of the client used for authentication.
	 */
	public HaikuClientInfo(URL serviceUrl, String clientId, Map<String, String> properties, String clientVersion) {
		super(serviceUrl);
		
		this.clientId = clientId;
		// One processor is shared by the login command and every operation configured in
		// finishOperation. The token stored during login is therefore substituted into later
		// request headers.
		this.headerProcessor = new HeaderRequestProcessor(properties);
		this.clientVersion = clientVersion;
	}
	
	/**
	 * Creates a new `Command` with the configuration required by this client
	 * info for a particular `Connection` and `LoginCredential` object.
	 *
	 * @param connection A connection that the `Command` will be associated with.
	 * @param credential A credential whose login the `Command` will carry out.
	 *
	 * @return A command that is suitable for logging in to a session on the
	 *      server.
	 */
	@Override
	protected Command<?, ? extends LoginResponse> createLoginCommand(Connection connection, LoginCredential credential) {
		LoginCommand command = new LoginCommand(connection, credential, clientId, headerProcessor, clientVersion);
		// Tagged Login so the processor adds the login header, captures the returned token and
		// clears the password.
		setRequestKindFor(command, RequestKind.Login);
		
		return command;
	}
	
	/**
	 * Allows operations to be configured before they are executed, if those
	 * operations support additional configuration.
	 *
	 * @param operation A newly created operation that can be further configured
	 *      before execution begins.
	 */
	@Override
	protected void finishOperation(AsyncOperation operation) {
		// Operations that cannot take a processor run without these headers.
		if (operation instanceof RequestResponseProcessorAware) {
			RequestResponseProcessorAware aware = (RequestResponseProcessorAware)operation;
			
			aware.setRequestResponseProcessor(headerProcessor);
		}
	}
}
