/*
 * Receives the result of a legacy login through setters, a few of them bound to transport names,
 * and gathers loose server values into a lazily created settings map. copyTo turns this state into
 * a LoginResponseImpl: the status, messages and token always go across, and only a Success code
 * also builds an EpicSettings. That EpicSettings carries the session token, user fields, a session
 * timeout worked out from the timeout string and server version, the departments, the order
 * settings and a ServerInfo. The shared objects that hold the department flags and order settings
 * are reached through EpicSettings.sharedObject.
 */
package com.brivitra.haiku.communication.session;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.LoginResponseImpl;
import com.brivitra.communication.ServerInfo;
import com.brivitra.core.DepartmentRecord;
import com.brivitra.haiku.communication.model.HaikuSecurityUtils;
import com.brivitra.util.BasicSettingsProvider;
import com.brivitra.util.Copyable2;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.VersionUtil;

import app.command.TransportProperty;
import app.command.TransportService;

import java.util.ArrayList;
import java.util.HashMap;

@TransportService
public class LegacyLoginResponse implements Copyable2<LoginResponseImpl>
{
	public static final String ORDER_SETTINGS_KEY   		= "orderSettings";
	public static final String SECURITY_POINTS_SETTINGS_KEY = "securityPoints";
	public static final String STTGUID_SETTINGS_KEY 		= "sttGUID";
	public static final String STTSPECIALTY_SETTINGS_KEY	= "sttSpecialty";
	public static final String STTURL_SETTINGS_KEY 			= "sttURL";

	/**
	 * Final and replaced only by copying in setCapabilities; only its key set reaches ServerInfo,
	 * so the values are never read here.
	 */
	private final HashMap<String, String> _capabilities = new HashMap<String, String>();
	private LegacyLoginResultCode  _code = EnumUtil.firstOf(LegacyLoginResultCode.class);
	private String  _errorMessage;
	private String  _guid;
	private String  _loginID;
	private String  _loginMessage;
	private String  _name;
	private String  _refreshToken;
	private String  _serverVersion;
	
	/**
	 * Stays null until a setting setter runs; in that case toEpicSettings hands null to
	 * EpicSettings, to the security provider and to BasicSettingsProvider.
	 */
	private HashMap<String, String> _settings;
	private String  _sharedPassword;
	private double  _tokenExpiration;
	private String  _userID;
	private final ArrayList<LegacyDepartmentRecord> _departments = new ArrayList<LegacyDepartmentRecord>();
	private LoginOrderSettings _orderSettings;
	/**
	 * Starts true, so a response that never sets this flag still reports Android as supported in
	 * ServerInfo.
	 */
	private boolean _androidSupported = true;
	private boolean _skipDepartmentScreen;
	private boolean _readOnlyServer;
	/**
	 * Session timeout in minutes, kept as the raw string and parsed only in toEpicSettings.
	 */
	private String _timeout;
	
	/* Constructors */
	public LegacyLoginResponse()
	{
	}

	/* Utilities */
	private void initSettings()
	{
		// The key-specific setters call this before they put a value, so none of them needs a map
		// to exist already.
		if (_settings == null)
		{
			_settings = new HashMap<String, String>(); 
		}
	}
	
	private EpicSettings toEpicSettings()
	{
		ArrayList<DepartmentRecord> availableDepartments = new ArrayList<DepartmentRecord>();
		availableDepartments.addAll(_departments);
		
		// Default of 20 minutes when no timeout string is given. For example, null gives 1200
		// seconds, and " 15 " is trimmed and gives 900. A value that is not an integer makes
		// Integer.parseInt throw NumberFormatException.
		int sessionTimeoutMin = 20;
		if (_timeout != null && !_timeout.trim().isEmpty())
		{
			sessionTimeoutMin = Integer.parseInt(_timeout.trim());
		}
		double sessionTimeout = sessionTimeoutMin * 60;
		// A server newer than 7.9 gets 600 seconds whatever timeout string was sent.
		if (VersionUtil.isNewerVersion(_serverVersion, "7.9"))
		{
			sessionTimeout = 600;
		}
		
		EpicSettings settings = new EpicSettings(
			null, 
			ContextType.ROOT, 
			_settings, 
			HaikuSecurityUtils.providerFromSettings(_settings),
			new HaikuSecurityUtils.HaikuMenuActionProvider(), 
			new BasicSettingsProvider(_settings, _serverVersion),			
			toServerInfo()
		);
		settings.setSessionToken(_guid);
		settings.setUserID(_userID);
		settings.setLoginID(_loginID);
		settings.setUserName(_name);
		settings.setSessionTimeout(sessionTimeout);
		
		if (_skipDepartmentScreen)
		{
			LegacyDepartmentRecord primaryDepartment = null; 
			// The loop does not stop at the first match, so when several departments are primary
			// the last one in list order wins.
			for (LegacyDepartmentRecord dept : _departments)
			{
				if (dept.isPrimary())
				{
					primaryDepartment = dept;
				}
			}
			if (primaryDepartment != null)
			{
				LegacyDepartmentRecord.LegacyDepartmentInfo deptInfo = settings.sharedObject(LegacyDepartmentRecord.LegacyDepartmentInfo.class);
				deptInfo.setPrimaryDepartment(primaryDepartment);
			}
		}
		settings.setAvailableDepartments(availableDepartments);
		// The skip flag is written even when it is false or no primary department was found, while
		// the primary department is set only in the block above.
		settings.sharedObject(LegacyDepartmentRecord.LegacyDepartmentInfo.class).setCanSkipDepartmentScreen(_skipDepartmentScreen);

		settings.sharedObject(LoginOrderSettingsHolder.class).setOrderSettings(_orderSettings);
		settings.setServerInfo(toServerInfo());
		
		return settings;
	}
	
	private ServerInfo toServerInfo()
	{
		// The final constructor argument is always false for legacy logins.
		return new ServerInfo(
			_sharedPassword,
			_serverVersion,
			_androidSupported,
			_capabilities.keySet(),
			_readOnlyServer,
			_loginMessage,
			false
		);
	}
	
	/* Getters */
	public HashMap<String, String> getCapabilities()
	{
		return _capabilities;
	}

	public LegacyLoginResultCode getCode()
	{
		return _code;
	}

	public ArrayList<LegacyDepartmentRecord> getDepartments()
	{
		return _departments;
	}
	
	public String getErrorMessage()
	{
		return _errorMessage;
	}
	
	public String getGuid()
	{
		return _guid;
	}
	
	public String getLoginID()
	{
		return _loginID;
	}
	
	public String getLoginMessage()
	{
		return _loginMessage;
	}
	
	public String getName()
	{
		return _name;
	}
	
	public LoginOrderSettings getOrderSettings()
	{
		return _orderSettings;
	}
	
	public String getRefreshToken()
	{
		return _refreshToken;
	}
	
	public String getServerVersion()
	{
		return _serverVersion;
	}

	public HashMap<String, String> getSettings()
	{
		return _settings;
	}
	
	public String getSharedPassword()
	{
		return _sharedPassword;
	}

	public boolean getSkipDepartmentScreen()
	{
		return _skipDepartmentScreen;
	}
	
	public String getTimeout() 
	{
		return _timeout;
	}
	
	public double getTokenExpiration()
	{
		return _tokenExpiration;
	}
	
	public String getUserID()
	{
		return _userID;
	}
	
	public boolean isAndroidSupported()
	{
		return _androidSupported;
	}
	
	public boolean isReadOnlyServer()
	{
		return _readOnlyServer;
	}
	
	/* Setters */
	public void setAndroidSupported(boolean androidSupported)
	{
		_androidSupported = androidSupported;
	}
	
	public void setCapabilities(HashMap<String, String> capabilities)
	{
		// Clears first, so passing null empties the capabilities instead of keeping the old ones.
		_capabilities.clear();
		if (capabilities != null)
		{
			_capabilities.putAll(capabilities);
		}
	}
	
	public void setCode(LegacyLoginResultCode code)
	{
		_code = code;
	}
	
	public void setDepartments(ArrayList<LegacyDepartmentRecord> departments)
	{
		// Replaces the contents of the final list. Unlike setCapabilities there is no null check,
		// and ArrayList.addAll(null) throws NullPointerException.
		_departments.clear();
		_departments.addAll(departments);
	}
	
	public void setErrorMessage(String errorMessage)
	{
		_errorMessage = errorMessage;
	}
	
	public void setGuid(String guid)
	{
		_guid = guid;
	}
	
	@TransportProperty(transportName = "LoginID")
	public void setLoginID(String loginID)
	{
		_loginID = loginID;
	}

	public void setLoginMessage(String loginMessage)
	{
		_loginMessage = loginMessage;
	}
	
	public void setName(String name)
	{
		_name = name;
	}
	
	public void setNpiID(String npiID)
	{
		initSettings();
		// Uses a literal key, unlike the other setting setters, which use the public key
		// constants.
		_settings.put("npiID", npiID);
	}
	
	public void setOrderSettings(LoginOrderSettings orderSettings)
	{
		_orderSettings = orderSettings;
	}
	
	public void setReadOnlyServer(boolean readOnlyServer)
	{
		_readOnlyServer = readOnlyServer;
	}
	
	public void setRefreshToken(String refreshToken)
	{
		_refreshToken = refreshToken;
	}
	
	public void setSecurityPoints(String securityPoints)
	{
		initSettings();
		_settings.put(SECURITY_POINTS_SETTINGS_KEY, securityPoints);
	}
	
	public void setServerVersion(String serverVersion)
	{
		_serverVersion = serverVersion;
	}

	public void setSettings(HashMap<String, String> settings)
	{
		// The first call adopts the caller's map itself, so later puts from the key-specific
		// setters write into that same map. Later calls merge into it, and newer values win on
		// duplicate keys.
		if (_settings == null)
		{
			_settings = settings;
		}
		else
		{
			_settings.putAll(settings);
		}
	}
	
	public void setSharedPassword(String sharedPassword)
	{
		_sharedPassword = sharedPassword;
	}
	
	public void setSkipDepartmentScreen(boolean skipDepartmentScreen)
	{
		_skipDepartmentScreen = skipDepartmentScreen;
	}

	public void setSttGUID(String sttGUID)
	{
		initSettings();
		_settings.put(STTGUID_SETTINGS_KEY, sttGUID);
	}
	
	public void setSttSpecialty(String sttSpecialty)
	{
		initSettings();
		_settings.put(STTSPECIALTY_SETTINGS_KEY, sttSpecialty);
	}
	
	public void setSttURL(String sttURL)
	{
		initSettings();
		_settings.put(STTURL_SETTINGS_KEY, sttURL);
	}
	
	public void setTimeout(String timeout)
	{
		_timeout = timeout;
	}
	
	public void setTokenExpiration(double tokenExpiration)
	{
		_tokenExpiration = tokenExpiration;
	}
	
	@TransportProperty(transportName = "UserId")
	public void setUserID(String userID)
	{
		_userID = userID;
	}

	/* Copyable2 */
	@Override
	public void copyTo(LoginResponseImpl value)
	{
		value.setStatus(_code.toLoginStatus());
		value.setLoginMessage(_loginMessage);
		value.setErrorMessage(_errorMessage);
		// The refresh-enabled flag is taken from the skip-department-screen value.
		value.setRefreshEnabled(_skipDepartmentScreen);
		value.setUsername(_name);
		value.setRefreshToken(_refreshToken);
		value.setTokenExpiration(_tokenExpiration);
		
		// Every other code leaves the EpicSettings unset, so a failed login carries only status,
		// messages and token data.
		if (_code == LegacyLoginResultCode.Success)
		{
			value.setEpicSettings(toEpicSettings());
		}
	}

	@Override
	public void copyFrom(LoginResponseImpl value)
	{
	}
}
