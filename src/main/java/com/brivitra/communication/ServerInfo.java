package com.brivitra.communication;

import com.brivitra.util.Capability;
import com.brivitra.util.CapabilityProvider;
import com.brivitra.util.VersionUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Class for the information pulled from the server
 */
public class ServerInfo implements Serializable, CapabilityProvider {

	/**
	 * Minimum versions for capability checks are passed to versionIsAtLeast.
	 */
	public static final String ServerVersion2010 = "7.8";
	public static final String ServerVersion2012 = "7.9";
	public static final String ServerVersion2014 = "8.1";
	public static final String ServerVersion2015 = "8.2";
	public static final String ServerVersionGasherbrum = "8.3";
	public static final String ServerVersion2018 = "8.4";
	public static final String ServerVersion2018August = "8.5";
	public static final String ServerVersion2018November = "8.6";
	public static final String ServerVersion2019February = "8.7";
	public static final String ServerVersion2019May = "8.8";
	public static final String ServerVersion2019August = "8.9";
	public static final String ServerVersion2020August = "9.4";
	
	private final String _encryptionKey;
	private final String _version;
	private final boolean _isAndroidSupported;
	private final Set<String> _capabilities;
	private final boolean _readOnly;
	private final String _loginMessage;
	private final boolean _isUserLoggingEnabled;

	/**
	 * Constructor for the ServerInfo info class
	 * @param encryptionKey	Encryption key for the packet encryption
	 * @param version The server version string
	 * @param isAndroidSupported	did the server support/use Android in some capacity
	 * @param features	A list of server features
	 * @param readOnly The server is in read only mode. All writeback methods will not return a modified model.
	 */
	public ServerInfo(final String encryptionKey,
					  final String version,
					  final boolean isAndroidSupported,
					  final Set<String> features,
					  final boolean readOnly,
					  final String loginMessage,
					  final boolean isUserLoggingEnabled) {

		_encryptionKey = encryptionKey;
		_version = version;
		_isAndroidSupported = isAndroidSupported;
		// Copies the features, so later changes to the caller's set have no effect. A null set
		// throws NullPointerException.
		_capabilities = new HashSet<String>(features);
		_readOnly = readOnly;
		_loginMessage = loginMessage;
		_isUserLoggingEnabled = isUserLoggingEnabled;
	}

	/**
	 * A capability holds if its name is in the feature set or the server version meets the
	 * minimum. A null or empty name or version skips that half of the test.
	 */
	private boolean hasCapability(
			final String capability, 
			final String minimumVersion) {
		
		return (capability != null && 
				!capability.isEmpty() && 
				_capabilities.contains(capability)) || 
				(minimumVersion != null && 
				 !minimumVersion.isEmpty() && 
				 versionIsAtLeast(minimumVersion));
	}
	
	public Set<String> getAllCapabilities() {
		// Read-only view; callers cannot add capabilities through it.
		return Collections.unmodifiableSet(_capabilities);
	}
	
	/**
	 * Returns the encryption key.
	 */
	public String getEncryptionKey() {
		return _encryptionKey;
	}
	
	/**
	 * Returns whether user logging is enabled.
	 */
	public boolean getIsUserLoggingEnabled() {
		return _isUserLoggingEnabled;
	}
	
	/**
	 * Returns a message prompted to the user at log in.
	 */
	public String getLoginMessage() {
		return _loginMessage;
	}
	
	public String getVersion() {
		return _version;
	}
	
	public boolean isAndroidSupported() {
		return _isAndroidSupported;
	}
	
	/**
	 * Returns true if the server is read only. All writeback methods will not return a modified model.
	 */
	public boolean isReadOnly() {
		return _readOnly;
	}

	public boolean versionIsAtLeast(final String version) {
		// Passes this server's version first and the required one second. True when
		// compareVersions returns zero or less.
		return VersionUtil.compareVersions(_version, version) <= 0;
	}

	@Override
	public boolean hasCapability(final Capability capability) {
		// A null capability is never available.
		return capability != null &&
			   hasCapability(capability.getValue(), capability.getVersion());
	}
}
