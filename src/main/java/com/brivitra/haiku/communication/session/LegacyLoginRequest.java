/*
 * Holds the fields of a legacy login request and presents them to the transport layer. Each rich
 * value (application, device, locale and platform info) has a getter marked local, paired with a
 * getter that flattens it into a pipe-separated string under its own transport name. The password
 * is never stored as given: setPassword keeps only the cipher's hex output, and getPassword
 * reverses it. copyFrom fills the login ID, scrambled password and client secret from a
 * SessionCredentials, while the info objects are set separately through their setters.
 */
package com.brivitra.haiku.communication.session;

import com.brivitra.communication.SessionCredentials;
import com.brivitra.util.AesCipher;
import com.brivitra.util.Copyable2;

import app.command.TransportProperty;
import app.command.TransportService;
import app.platform.AppInfo;
import app.platform.Environment2;
import app.platform.LocaleFormat;
import app.platform.PlatformInfo;

@TransportService
public class LegacyLoginRequest implements Copyable2<SessionCredentials>
{
	/**
	 * Feeds two wire strings: the full AppInfo string, and the store URL that leads the DeviceInfo
	 * string.
	 */
	private AppInfo _applicationInfo;
	private String  _clientSecret;
	private Environment2  _deviceInfo;
	private LocaleFormat  _localeInfo;
	private String  _loginID;
	private LoginMethod  _loginMethod;
	/**
	 * Hex text from AesCipher.EMPTY.encryptToHex; it goes out unchanged under the Password name,
	 * and only getPassword turns it back into text.
	 */
	private String  _scrambledPassword;
	private PlatformInfo  _systemInfo;

	/* Constructors */
	public LegacyLoginRequest()
	{
	}

	/* Getters */
	@TransportProperty(local = true)
	public AppInfo getApplicationInfo()
	{
		return _applicationInfo;
	}

	/**
	 * Example: name App, code A1, version 2.0, secure true and bundle id b.id give
	 * "App|A1|2.0|1|b.id", because the secure flag is written as 1 or 0 rather than true or false.
	 */
	@TransportProperty(transportName = "AppInfo")
	public String getApplicationInfoString() 
	{
		// With no application info the whole AppInfo value is null, not a string of empty fields.
		if (_applicationInfo == null)
		{
			return null;
		}
		return String.format(
			"%s|%s|%s|%s|%s",
			_applicationInfo.getName(),
			_applicationInfo.getCode(),
			_applicationInfo.getVersion(),
			_applicationInfo.isSecure() ? 1 : 0,
			_applicationInfo.getBundleId()
		);
	}

	@TransportProperty(transportName = "ClientSecret") 
	public String getClientSecret()
	{
		return _clientSecret;
	}
	
	@TransportProperty(local = true)
	public Environment2 getDeviceInfo()
	{
		return _deviceInfo;
	}

	@TransportProperty(transportName = "DeviceInfo")
	public String getDeviceInfoString()
	{
		AppInfo appInfo = _applicationInfo;
		Environment2 deviceInfo = _deviceInfo;
		LocaleFormat localeInfo = _localeInfo;

		// Returns null unless application, device and locale info are all set. Layout: store URL and OS name,
		// then seven caret-separated locale fields, then the fixed OLSON tag, the time zone ID and
		// a literal 1.
		if (appInfo != null && deviceInfo != null && localeInfo != null) {
			return String.format(
				"%s|%s|%s^%s^%s^%s^%s^%s^%s|%s^%s^%s",
				appInfo.getStoreUrl(),
				deviceInfo.getOsName(),
				localeInfo.getLocaleTag(),
				localeInfo.getDecimalSeparator(),
				localeInfo.getGroupingSeparator(),
				localeInfo.getCurrencySymbol(),
				localeInfo.getFirstDayOfWeek(),
				localeInfo.getMonthIndex(),
				localeInfo.getDayIndex(),
				"OLSON",
				deviceInfo.getTimeZone().getID(),
				1
			);
		} else {
			return null;
		}
	}

	@TransportProperty(local = true)
	public LocaleFormat getLocaleInfo()
	{
		return _localeInfo;
	}

	@TransportProperty(transportName = "UserID")
	public String getLoginID()
	{
		return _loginID;
	}

	@TransportProperty(transportName = "Method")
	public LoginMethod getLoginMethod()
	{
		return _loginMethod;
	}
	
	/**
	 * Decodes the stored hex with the same cipher constant that setPassword used to produce it, so
	 * the plain password is rebuilt on each call rather than kept in a field.
	 */
	@TransportProperty(local = true)
	public String getPassword() 
	{
		AesCipher cipher = AesCipher.EMPTY;
		return cipher.decryptHexUtf8(_scrambledPassword);
	}
	
	@TransportProperty(transportName = "Password")
	public String getScrambledPassword() 
	{
		return _scrambledPassword;
	}
	
	@TransportProperty(local = true)
	public PlatformInfo getSystemInfo()
	{
		return _systemInfo;
	}

	@TransportProperty(transportName = "OSInfo") 
	public String getSystemInfoString() 
	{
		// A missing platform object makes the OSInfo value null, the same rule the AppInfo getter
		// follows.
		if (_systemInfo == null)
		{
			return null;
		}
		// Three fields in the order name, version, hardware; for example "Android|14|Pixel".
		return String.format(
			"%s|%s|%s",
			_systemInfo.getName(),
			_systemInfo.getVersion(),
			_systemInfo.getHardware()
		);
	}

	/* Setters */
	public void setApplicationInfo(AppInfo applicationInfo)
	{
		_applicationInfo = applicationInfo;
	}

	public void setClientSecret(String clientSecret)
	{
		_clientSecret = clientSecret;
	}
	
	public void setDeviceInfo(Environment2 deviceInfo)
	{
		_deviceInfo = deviceInfo;
	}

	public void setLocaleInfo(LocaleFormat localeInfo)
	{
		_localeInfo = localeInfo;
	}

	public void setLoginID(String loginID)
	{
		_loginID = loginID;
	}

	public void setLoginMethod(LoginMethod loginMethod)
	{
		_loginMethod = loginMethod;
	}
	
	/**
	 * The password is scrambled at once, so this object never keeps the plain text that was passed
	 * in.
	 */
	public void setPassword(String password) 
	{
		AesCipher cipher = AesCipher.EMPTY;
		_scrambledPassword = cipher.encryptToHex(password);
	}

	public void setSystemInfo(PlatformInfo systemInfo)
	{
		_systemInfo = systemInfo;
	}

	/* Copyable2 */
	@Override
	public void copyFrom(SessionCredentials value)
	{
		// The credential's organization value goes through setPassword and is therefore stored
		// scrambled, and its pin becomes the client secret; LoginCommand's facade path fills
		// organization with either the password or the refresh token, and pin with the device ID
		// or null.
		setLoginID(value.getUsername());
		setPassword(value.getOrganization());
		setClientSecret(value.getPin());
	}

	@Override
	public void copyTo(SessionCredentials value)
	{
	}
}
