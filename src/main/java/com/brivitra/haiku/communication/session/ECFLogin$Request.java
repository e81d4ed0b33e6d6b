package com.brivitra.haiku.communication.session;

import com.brivitra.communication.CacheSetting.CacheMode;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.model.ECFApplicationInfo;
import com.brivitra.haiku.model.ECFDeviceInfo;
import com.brivitra.haiku.model.ECFDeviceLocaleInfo;
import com.brivitra.haiku.model.ECFSystemInfo;
import com.brivitra.haiku.model.ECFTimeZoneInfo;
import com.brivitra.util.AesCipher;

import java.io.Serializable;
import java.util.Date;

@RecordClass(name = "Epic.Mobile.Core.Login.Request")
public final class ECFLogin$Request implements Serializable {
	ECFLogin$Request(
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
