/*
 * Holds the request and response records of the login command, which the serialization layer maps
 * to transport names through RecordClass and RecordProperty. Request is fixed once built and
 * carries the credentials plus client, device, locale and time-zone info, with the password kept
 * encrypted as hex. Response is filled through its setters, reports a status that needs server,
 * session and user info on success, and lazily builds a settings object and a ServerInfo from
 * those parts, caching both on first use.
 */
package com.brivitra.haiku.communication.session;

import com.brivitra.communication.CacheSetting.CacheMode;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.RefreshTokenUtil;
import com.brivitra.communication.ResponseStatus;
import com.brivitra.communication.ServerInfo;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.communication.model.HaikuSecurityUtils;
import com.brivitra.haiku.model.ECFApplicationInfo;
import com.brivitra.haiku.model.ECFDeviceInfo;
import com.brivitra.haiku.model.ECFDeviceLocaleInfo;
import com.brivitra.haiku.model.ECFServerInfo;
import com.brivitra.haiku.model.ECFSessionInfo;
import com.brivitra.haiku.model.ECFSystemInfo;
import com.brivitra.haiku.model.ECFTimeZoneInfo;
import com.brivitra.haiku.model.ECFUserInfo;
import com.brivitra.util.AesCipher;
import com.brivitra.util.BasicSettingsProvider;
import com.brivitra.util.EnumUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * Transport records of the ECF login command, Epic.Mobile.Core.Login.
 */
public final class ECFLogin {
	@RecordClass(name = "Epic.Mobile.Core.Login.Request")
	public static final class Request implements Serializable {
		/**
		 * The constructor is package-private, so only code in this package builds requests.
		 */
		Request(
			String			iLoginID,
			Integer			iLoginIDType,
			String			iPassword, 
			Date			iClientTime,
			ECFSystemInfo	iSystemInfo,
			ECFApplicationInfo iApplicationInfo,
			ECFDeviceInfo	iDeviceInfo,
			ECFDeviceLocaleInfo iLocaleInfo,
			ECFTimeZoneInfo	iClientTimeZone,
			String			iRefreshToken,
			CacheMode		iTokenType,
			String			iClientSecret
		) {
			_loginID = iLoginID;
			_loginIDType = iLoginIDType;
			// A null password stays null; otherwise only the hex-encoded ciphertext is kept, and
			// getPassword returns that form.
			_password = 
				iPassword == null ?
					null :
					AesCipher.EMPTY_ZERO_IV.encryptToHex(iPassword);
			_clientTime = iClientTime;
			_systemInfo = iSystemInfo;
			_applicationInfo = iApplicationInfo;
			_deviceInfo = iDeviceInfo;
			_localeInfo = iLocaleInfo;
			_clientTimeZone = iClientTimeZone;
			_refreshToken = iRefreshToken;
			_tokenType = iTokenType;
			_clientSecret = iClientSecret;
		}

		public ECFApplicationInfo getApplicationInfo() { return _applicationInfo; }
		public String getClientSecret() { return _clientSecret; }
		public Date getClientTime() { return _clientTime; }
		public ECFTimeZoneInfo getClientTimeZone() { return _clientTimeZone; }
		public ECFDeviceInfo getDeviceInfo() { return _deviceInfo; }
		public ECFDeviceLocaleInfo getLocaleInfo() { return _localeInfo; }
		public String getLoginID() { return _loginID; }
		public Integer getLoginIDType() { return _loginIDType; }
		public String getPassword() { return _password; }
		public String getRefreshToken() { return _refreshToken; }
		public ECFSystemInfo getSystemInfo() { return _systemInfo; }
		public CacheMode getTokenType() { return _tokenType; }

		/**
		 * All fields are final, so a request cannot change after construction.
		 */
		private final String _clientSecret;
		private final Date _clientTime;
		private final ECFTimeZoneInfo _clientTimeZone;
		private final ECFDeviceInfo _deviceInfo;
		private final ECFSystemInfo _systemInfo;
		private final ECFApplicationInfo _applicationInfo;
		private final ECFDeviceLocaleInfo _localeInfo;
		private final String _loginID;
		private final Integer _loginIDType;
		private final String _password;	// This is hex-encoded
		private final String _refreshToken;
		private final CacheMode _tokenType;
	}

	@RecordClass(name = "Epic.Mobile.Core.Login.Response")
	public static class Response implements LoginResponse, Serializable {
		/**
		 * The getter and the setter both map this property to the transport name ServerInfo.
		 */
		@RecordProperty(transportName = "ServerInfo")
		public ECFServerInfo getECFServerInfo() {
			return _ecfServerInfo;
		}
		/**
		 * Marked local, so the built settings are not part of the transport record. Built once and
		 * cached; user info, session info and server info must all be set before the first call,
		 * because each is read here.
		 */
		@RecordProperty(local = true) @Override
		public EpicSettings getEpicSettings() {
			if (_epicSettings == null) {
				_epicSettings = new EpicSettings(
					null,
					ContextType.ROOT,
					_userInfo.getSettings(),
					HaikuSecurityUtils.providerFromSettings(_userInfo.getSettings()),
					new HaikuSecurityUtils.HaikuMenuActionProvider(),
					new BasicSettingsProvider(_userInfo.getSettings(), getServerInfo().getVersion()),
					getServerInfo()
				);
			
				// The session token and timeout come from the session info; user id, login id,
				// name and departments come from the user info.
				_epicSettings.setSessionToken(_sessionInfo.getToken());
			
				_epicSettings.setUserID(_userInfo.getUserID());
				_epicSettings.setLoginID(_userInfo.getLoginID());
				_epicSettings.setUserName(_userInfo.getName());
				_epicSettings.setAvailableDepartments(_userInfo.getDepartments());
				_epicSettings.setSessionTimeout(_sessionInfo.getTimeout());

				// The event notification access token is copied only when a client id is present.
				String eventNotificationClientId = _eventNotificationClientID;
				if (eventNotificationClientId != null) {
					_epicSettings.setEventNotificationClientID(eventNotificationClientId);
					_epicSettings.setEventNotificationAccessToken(_eventNotificationAccessToken);
				}
			
				// When the user setting skipDepartmentScreen is 1, the shared department info is
				// marked skippable and given the department whose id is in the primaryDepartmentID
				// setting.
				if (canSkipDepartmentScreen()) {
					_epicSettings.sharedObject(LegacyDepartmentRecord.LegacyDepartmentInfo.class)
						.setCanSkipDepartmentScreen(true);
					_epicSettings.sharedObject(LegacyDepartmentRecord.LegacyDepartmentInfo.class)
						.setPrimaryDepartment(_userInfo.getDepartmentByID(_userInfo.getSettings().get("primaryDepartmentID")));
				}
			
				// Order settings derived from the user info are stored as a shared object of the
				// settings, where later code can read them.
				LoginOrderSettings orderSettings = LoginOrderSettings.createFromECFUserInfo(getUserInfo());
				_epicSettings.sharedObject(LoginOrderSettingsHolder.class).setOrderSettings(orderSettings);
			
				// getServerInfo returns its cached instance, so this is the same object passed to
				// the constructor above.
				_epicSettings.setServerInfo(getServerInfo());
			}
		
			return _epicSettings;
		}
		@Override
		public String getErrorMessage() {
			return _message;
		}
		public String getEventNotificationAccessToken() { return _eventNotificationAccessToken; }
		public String getEventNotificationClientID() { return _eventNotificationClientID; }
		/**
		 * The login message, the error message and the plain message all return the same field.
		 */
		@Override
		public String getLoginMessage() { return _message; }
		public String getMessage() { return _message; }
		@Override
		public String getRefreshToken() { return _refreshToken; }
		public ECFSessionInfo getSessionInfo() { return _sessionInfo; }
		@Override
		public ResponseStatus getStatus() {
			// Maps the numeric code to a status, then demotes Success to CommandFailure when
			// server, session or user info is missing; for example a Success code with null
			// session info yields CommandFailure.
			ResponseStatus status = EnumUtil.findByValue(ResponseStatus.class, _code);
			if (status == ResponseStatus.Success) {
				if (_ecfServerInfo == null || _sessionInfo == null || _userInfo == null) {
					return ResponseStatus.CommandFailure;
				}
			}
			return status;
		}
		@Override
		public double getTokenExpiration() {
			return _tokenExpiration;
		}
		public ECFUserInfo getUserInfo() { return _userInfo; }
		@Override
		public Map<String, String> getUserInfoSettings() { return _userInfo.getSettings(); }
		public Map<String, String> getUserProfileSettings() { return _userInfo.getUserProfileSettings(); }
		@Override
		public String getUsername() { return _userInfo.getName(); }
		@RecordProperty(transportName = "ServerInfo")
		public void setECFServerInfo(ECFServerInfo iECFServerInfo) {
			_ecfServerInfo = iECFServerInfo;
		}
		public void setEventNotificationAccessToken(String iAccessToken) { _eventNotificationAccessToken = iAccessToken; }
		public void setEventNotificationClientID(String iClientID) { _eventNotificationClientID = iClientID; }
		public void setMessage(String iMessage) { _message = iMessage; }
		public void setRefreshToken(String iRefreshToken) { _refreshToken = iRefreshToken; }
		public void setSessionInfo(ECFSessionInfo iSessionInfo) { _sessionInfo = iSessionInfo; }
		public void setTokenExpiration(double iTokenExpiration) {
			_tokenExpiration = iTokenExpiration;
		}
		public void setUserInfo(ECFUserInfo iUserInfo) { _userInfo = iUserInfo; }
	
		@Override
		public String getCheckPINAccessToken() {
			return _checkPINToken;
		}
	
		@Override
		public double getCheckPINAccessTokenExpiration() {
			return _checkPINTokenExpiration;
		}
	
		public void setCheckPINAccessToken (String checkPINToken) {
			_checkPINToken = checkPINToken;
		}
	
		public void setCheckPINAccessTokenExpiration (double checkPINTokenExpiration) {
			_checkPINTokenExpiration = checkPINTokenExpiration;
		}
	
		/**
		 * Delegates the refresh-token check to RefreshTokenUtil, passing this response.
		 */
		@Override
		public boolean getRefreshEnabled() {
			return RefreshTokenUtil.hasRefreshToken(this);
		}
		private boolean canSkipDepartmentScreen() {
			// Only the exact string 1 enables skipping; a missing setting or any other value, such
			// as true, does not.
			String v = this.getUserInfo().getSettings().get("skipDepartmentScreen");
			return v != null && v.equals("1");
		}
		public int getCode() { return _code; }
		public void setCode(int iCode) { _code = iCode; }
	
		/**
		 * Local and private: built from the transport server info and the message on first call,
		 * then cached; capabilities contribute only their keys, and the third argument is the
		 * constant true.
		 */
		@RecordProperty(local = true) 	
		private ServerInfo getServerInfo() {
			if (_serverInfo == null) {
				_serverInfo = new ServerInfo(
					_ecfServerInfo.getEncryptionKey(),
					_ecfServerInfo.getVersion(),
					true,
					_ecfServerInfo.getCapabilities().keySet(),
					_ecfServerInfo.getReadOnly(),
					_message,
					_ecfServerInfo.getIsUserLoggingEnabled()
				);
			}
		
			return _serverInfo;
		}

		private ECFServerInfo _ecfServerInfo;
		/**
		 * Filled on first request and never reset, so setter calls made afterwards do not change
		 * the cached settings.
		 */
		private EpicSettings _epicSettings;
		private String _eventNotificationAccessToken;
		private String _eventNotificationClientID;
		private String _message;
		private String _refreshToken;
		private ECFSessionInfo _sessionInfo;
		private double _tokenExpiration;
		/**
		 * Cached like the settings, so it is not rebuilt after later setter calls.
		 */
		private ServerInfo _serverInfo;
		/**
		 * Numeric status code, mapped to ResponseStatus by getStatus.
		 */
		private int _code;
		private ECFUserInfo _userInfo;
		/**
		 * Check-PIN access token and its expiration, exposed through the login response interface.
		 */
		private String _checkPINToken;
		private double _checkPINTokenExpiration;
	
	}
}
