/*
 * Defines a login command that sends session credentials through legacy transport request and
 * response classes, and that may run before any session exists.
 */
package com.brivitra.haiku.communication.session;

import app.command.FacadeCommand;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.LoginResponseImpl;
import com.brivitra.communication.SessionCredentials;

/**
 * The `LegacyLoginCommand` class is used to initiate a legacy login
 * operation.
 */
public class LegacyLoginCommand extends FacadeCommand<SessionCredentials, LoginResponseImpl> {
	
	public LegacyLoginCommand() {
		// Joins the namespace and the operation with a period, giving a name that ends in
		// "Services.Login.Login".
		setName(String.format("%s.%s", "urn:epicsystems-com:EpicOnHand.2012.Services.Login", "Login"));
		setRequestClass(SessionCredentials.class);
		setResponseClass(LoginResponseImpl.class);
		setRequestClass2(LegacyLoginRequest.class);
		setResponseClass2(LegacyLoginResponse.class);
		// Because authentication is not required, createExecutionInfo marks this command's client
		// version as "Unauthenticated".
		setRequiresAuthentication(false);
	}
	
	@Override
	protected void finishExecuteWithError(CommandError error) {
		super.finishExecuteWithError(error);
	}	
	
}
