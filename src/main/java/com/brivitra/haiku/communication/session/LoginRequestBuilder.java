/*
 * Collects the fields of an ECF login request through chained setters, then build passes them in a
 * fixed order to the ECFLogin.Request constructor. Any field that was never set goes through as
 * null. A password and a refresh token cannot both be set: whichever setter runs second throws
 * IllegalStateException.
 */
package com.brivitra.haiku.communication.session;

import com.brivitra.communication.CacheSetting;
import com.brivitra.haiku.model.ECFApplicationInfo;
import com.brivitra.haiku.model.ECFDeviceInfo;
import com.brivitra.haiku.model.ECFDeviceLocaleInfo;
import com.brivitra.haiku.model.ECFSystemInfo;
import com.brivitra.haiku.model.ECFTimeZoneInfo;

import java.util.Date;

/**
 * A builder pattern to handle the allowed variations in login commands
 */
public class LoginRequestBuilder
{
	private String userId;
	private Integer loginType;
	private String password;
	private String refreshToken;
	private String deviceId;
	private Date loginDate;
	private ECFSystemInfo systemInfo;
	private ECFApplicationInfo applicationInfo;
	private ECFDeviceInfo deviceInfo;
	private ECFDeviceLocaleInfo localeInfo;
	private ECFTimeZoneInfo timeZoneInfo;
	private CacheSetting.CacheMode loginReason;

	public LoginRequestBuilder()
	{
	}

	public ECFLogin.Request build()
	{
		// The argument order must match the constructor: the password comes before the login date,
		// and the refresh token, login reason and device ID come last.
		return new ECFLogin.Request(userId, loginType, password, loginDate, systemInfo, applicationInfo,
		deviceInfo, localeInfo, timeZoneInfo, refreshToken, loginReason, deviceId);
	}

	public LoginRequestBuilder withApplicationInfo(ECFApplicationInfo applicationInfo)
	{
		this.applicationInfo = applicationInfo;
		return this;
	}

	public LoginRequestBuilder withDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
		return this;
	}
	
	public LoginRequestBuilder withLoginDate(Date loginDate)
	{
		this.loginDate = loginDate;
		return this;
	}
	
	public LoginRequestBuilder withTimeZoneInfo(ECFTimeZoneInfo timeZoneInfo)
	{
		this.timeZoneInfo = timeZoneInfo;
		return this;
	}
	
	public LoginRequestBuilder withDeviceInfo(ECFDeviceInfo deviceInfo)
	{
		this.deviceInfo = deviceInfo;
		return this;
	}

	public LoginRequestBuilder withLocaleInfo(ECFDeviceLocaleInfo localeInfo)
	{
		this.localeInfo = localeInfo;
		return this;
	}

	public LoginRequestBuilder withUserId(String userId)
	{
		this.userId = userId;
		return this;
	}

	public LoginRequestBuilder withLoginType(Integer loginType)
	{
		this.loginType = loginType;
		return this;
	}

	public LoginRequestBuilder withPassword(String password)
	{
		// Only a non-null token blocks this call, so a token set to null still allows a password
		// afterwards.
		if (this.refreshToken != null)
		{
			throw new IllegalStateException();
		}
		this.password = password;
		return this;
	}

	public LoginRequestBuilder withRefreshToken(String refreshToken)
	{
		if (this.password != null)
		{
			throw new IllegalStateException();
		}
		this.refreshToken = refreshToken;
		return this;
	}

	public LoginRequestBuilder withSystemInfo(ECFSystemInfo systemInfo)
	{
		this.systemInfo = systemInfo;
		return this;
	}

	/**
	 * Returns void, so it ends a chain rather than continuing it; LoginCommand calls it as a
	 * separate statement.
	 */
	public void setLoginReason(CacheSetting.CacheMode loginReason)
	{
		this.loginReason = loginReason;
	}



}
