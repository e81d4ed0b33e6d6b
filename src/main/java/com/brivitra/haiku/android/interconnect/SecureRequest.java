/*
 * Ties each request to the current user's session guid. connectionWithUserData stamps the guid
 * onto the connection, and writeHeader writes the current guid into the SOAP header. Before
 * sending, authRequired asks for a login only when the session is invalid. When the user's guid
 * has changed since the connection was built, authAdjustData rewrites the guid in the already
 * serialized sendData. authBegin runs the login through AuthGlue, which turns the login result
 * into the connection's authentication callback.
 */
package com.brivitra.haiku.android.interconnect;

import com.brivitra.haiku.android.infrastructure.IUserLoginCallback;
import com.brivitra.haiku.android.infrastructure.User;
import com.brivitra.haiku.android.interconnect.requestresults.LoginResult;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlSerializer;

public class SecureRequest extends ICRequest {
	
	private static final String GuidProperty = "SecureRequest_Guid";
	private ICParam guidParam = null;
	
	public SecureRequest(IICConnectionCallback callback,
			String urn, String message, Class<?> returnClass, ICParam... parms) 
			{
		super(callback, urn, message, returnClass, parms);
	}

	@Override
	public ICConnection connectionWithUserData(Object userData, Serializable... serializables) 
	{
		ICConnection retVal = super.connectionWithUserData(userData, serializables);
		// The argument order is value then key; authRequired and authAdjustData read it back by
		// GuidProperty.
		retVal.setProperty(User.getCurrentUser().guid, GuidProperty);
		return retVal;
	}
	
	@Override
	protected void writeHeader(XmlSerializer xw) 
			throws IllegalArgumentException, IllegalStateException, IOException 
	{
		super.writeHeader(xw);
		if (guidParam==null) {
			// Created on first use and reused for every later header this request writes.
			guidParam = new ICParam("Guid",ICParam.ICType.ICT_Guid);
		}
		guidParam.write(xw, User.getCurrentUser().guid);
		
	}
	
	@Override
	public Boolean authRequired(ICConnection connection) {
		Boolean b;
		if (User.getCurrentUser().isSessionValid()) {
			String reqGuid = (String)connection.propertyForKey(GuidProperty);
			String curGuid = User.getCurrentUser().guid;
			if (reqGuid.equals(curGuid)) {
				b = false;
			} else {
				authAdjustData(connection);
				b = false;
			}
		} else {
			b = true;
		}
		return b;
	}
	
	@Override
	public void authBegin(ICConnection icConnection) {
		
		User.getCurrentUser().beginLogin(new AuthGlue(icConnection));
		
	}
	
	@Override
	public void authAdjustData(ICConnection connection) {
		String sendData = connection.sendData;
		// replaceFirst treats the stamped guid as a regular expression and swaps only its first
		// occurrence in the payload; the stamp stored on the connection is left as it was.
		connection.sendData = sendData.replaceFirst((String)connection.propertyForKey(GuidProperty),
				User.getCurrentUser().guid);
	}
	
	@Override
	public void finished(Object value, ICError error) {
		if (value!=null) {
			User.getCurrentUser().updateTimestamp();
		}
	}
	
	private class AuthGlue implements IUserLoginCallback {
		
		private IICAuthenticationCallback callback = null;
		
		public AuthGlue(ICConnection connection) {
			// This assignment compiles only because ICConnection implements
			// IICAuthenticationCallback, so the connection itself receives the login outcome.
			callback = connection;
		}

		@Override
		public void userLoginWillBegin(User theUser) {
			callback.icAuthWillBegin();
		}

		@Override
		public void userLoginFinishedWithResult(User theUser, LoginResult result) 
		{
			// Only LRC_Success counts as success: a failed connect passes its connectError along,
			// and any other failure reports no error.
			if (result.code==LoginResult.LoginResultCode.LRC_Success) {
				callback.icAuthCompleted(true, null);
			} else if (result.code==LoginResult.LoginResultCode.LRC_FailedConnect) {
				callback.icAuthCompleted(false, result.connectError);
			} else {
				callback.icAuthCompleted(false, null);
			}
		}
		
	}
	
}
