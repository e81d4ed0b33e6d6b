package com.brivitra.communication;

import com.brivitra.core.DepartmentRecord;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;
import com.brivitra.util.BasicSettingsProvider;
import com.brivitra.util.Capability;
import com.brivitra.util.Copyable;
import com.brivitra.util.KeyedServerItem;
import com.brivitra.util.MenuAction;
import com.brivitra.util.SecurityPoint;
import com.brivitra.util.provider.CopyableMenuActionProvider;
import com.brivitra.util.provider.CopyableSecurityPointProvider;
import com.brivitra.util.provider.CopyableSettingsProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A node in a tree of settings contexts. Reads of settings, server info and accessibility fall
 * back through the parent chain when this node has no value of its own. Writes only ever touch
 * this node.
 */
public final class EpicSettings implements
		Serializable,
		SessionContext,
		ActivityRequirementsProvider,
		Copyable<EpicSettings> {

	// Settings
	private static final String SESSION_TOKEN_SETTING = "ContextSessionToken";
	private static final String SESSION_TIMEOUT_SETTING = "ContextSessionTimeout";
	private static final String USER_ID_SETTING = "ContextUserID";
	private static final String LOGIN_ID_SETTING = "ContextLoginID";
	private static final String USER_NAME_SETTING = "ContextUserName";

	private static final String EVENT_NOTIFICATION_CLIENT_ID_SETTING = "EventNotificationClientID";
	private static final String EVENT_NOTIFICATION_ACCESS_TOKEN_SETTING = "EventNotificationAccessToken";

	private final ContextType _type;
	/**
	 * Transient, so a deserialized instance has no parent and every parent fallback stops at it.
	 */
	private final transient EpicSettings _parent;
	/**
	 * Public and mutable. The re-parenting and provider constructors share this same map instance,
	 * so a put through one instance is seen by the other.
	 */
	public final HashMap<String, String> _settings;
	private final CopyableSecurityPointProvider _securityPointProvider;
	private final CopyableMenuActionProvider _menuActionProvider;
	private final CopyableSettingsProvider _settingsProvider;
	private final HashMap<String, SharedObject> _sharedObjects;
	private ServerInfo _serverInfo;

	/**
	 * Root context with no parent, settings or providers. The settings provider becomes an empty
	 * one for the server version when serverInfo is not null.
	 */
	public EpicSettings(final ServerInfo serverInfo) { 
		this(null, 
			 ContextType.ROOT, 
			 null, 
			 null, 
			 null, 
			 null, 
			 serverInfo);
	}
	
	/**
	 * Copy references to all contextual objects of one context to another context.
	 * @param source
	 * @param dest
	 */	
	public static void copyContextualObjects(
			final EpicSettings source, 
			final EpicSettings dest) {
		
		// Copies references only, so both contexts then hold the same shared object instances. A
		// key already in dest is overwritten by the one in source.
		if(source != null && dest != null) {
			dest._sharedObjects.putAll(source._sharedObjects);
		}
	}
	
	private EpicSettings getParentSettings() {
		return _parent;
	}
	
	private boolean hasParentSettings() {
		return _parent != null;
	}
	
	/**
	 * Copies the settings map and every provider passed in, so later changes by the caller do not
	 * reach this context.
	 */
	public EpicSettings(
			final EpicSettings parent,
			final ContextType type, 
			final Map<String, String> settings, 
			final CopyableSecurityPointProvider securityProvider,
			final CopyableMenuActionProvider menuActionProvider, 
			final CopyableSettingsProvider settingsProvider,
			final ServerInfo serverInfo) {
		
		_type = type;
		_parent = parent;
		_settings = settings != null ? new HashMap<String, String>(settings) : new HashMap<String, String>();
		_securityPointProvider = securityProvider == null ? null : (CopyableSecurityPointProvider) securityProvider.copy();
		_menuActionProvider = menuActionProvider == null ? null : (CopyableMenuActionProvider) menuActionProvider.copy();
		_serverInfo = serverInfo;
		
		// Without a provider, a non-null server info yields an empty BasicSettingsProvider for
		// that version. With neither, the provider stays null, and updateFeatures must not be
		// called because it dereferences it.
		if(settingsProvider == null && getServerInfo() != null) {
			_settingsProvider = 
					new BasicSettingsProvider(
							Collections.<String, String>emptyMap(), 
							getServerInfo().getVersion());
		}
		else {
			_settingsProvider = settingsProvider != null ? 
									(CopyableSettingsProvider) settingsProvider.copy() : null;
		}
		
		_sharedObjects = new HashMap<String, SharedObject>();
	}
	
	/**
	 * Re-parents without copying: the settings map, providers and shared-object map are the same
	 * instances as in source, so changes through either are visible in both.
	 */
	public EpicSettings(
			final EpicSettings source, 
			final EpicSettings parent) {
		
		_type = source._type;
		_parent = parent;
		_settings = source._settings;
		_securityPointProvider = source._securityPointProvider;
		_menuActionProvider = source._menuActionProvider;
		_settingsProvider = source._settingsProvider;
		_sharedObjects = source._sharedObjects;
		_serverInfo = source._serverInfo;
	}
	
	/**
	 * Used by copy(). The settings and shared-object maps are new and the providers are copied,
	 * but the parent, server info and shared object instances stay the same.
	 */
	private EpicSettings(final EpicSettings source) {
		_type = source._type;
		_parent = source._parent;
		_settings = new HashMap<String, String>(source._settings);
		_securityPointProvider = 
				source._securityPointProvider == null ?
						null : (CopyableSecurityPointProvider) source._securityPointProvider.copy();
		_menuActionProvider = 
				source._menuActionProvider == null ?
						null : (CopyableMenuActionProvider) source._menuActionProvider.copy();
		_settingsProvider = 
				source._settingsProvider != null ? 
						(CopyableSettingsProvider) source._settingsProvider.copy() : null;
		_sharedObjects = new HashMap<String, SharedObject>(source._sharedObjects);
		_serverInfo = source._serverInfo;
	}
	
	/**
	 * Creates settings using copies of the given security point provider, menu action provider, and 
	 * settings provider. All contextual objects remain the same. 
	 */	
	public EpicSettings(
			final EpicSettings source, 
			final CopyableSecurityPointProvider provider, 
			final CopyableMenuActionProvider actionProvider,
			final CopyableSettingsProvider settingsProvider) {
		
		_type = source._type;
		_parent = source.getParentSettings();
		// The settings map is shared with source, not copied, so a put on either instance affects
		// both.
		_settings = source._settings;
		_securityPointProvider = 
				provider == null ? 
						null : (CopyableSecurityPointProvider) provider.copy();
		_menuActionProvider = 
				actionProvider == null ? 
						null : (CopyableMenuActionProvider) actionProvider.copy();
		_settingsProvider =
				settingsProvider != null ?
						(CopyableSettingsProvider) settingsProvider.copy() : null;
		_sharedObjects = source._sharedObjects;
		_serverInfo = source._serverInfo;	
	}
	
	/**
	 * Requires an accessible no-argument constructor. Any reflection failure is rethrown as a
	 * RuntimeException wrapping it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends SharedObject> T newInstanceOf(final Class<T> classObject) {
		try {
			return classObject.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
	}
	
	/**
	 * onAttachToContext runs before the put, so an object whose bound type does not fit this
	 * context throws and is never stored.
	 */
	private void setSharedObject(final Class<? extends SharedObject> classObject, 
								 final SharedObject sharedObject) {
		sharedObject.onAttachToContext(this);
		_sharedObjects.put(classObject.getName(), sharedObject);
	}
	
	/**
	 * Uses the nearest context up the chain that has a security point provider. Once one exists,
	 * its answer is final, even Unavailable. A null point or a chain without a provider gives
	 * Unavailable.
	 */
	@Override
	public Accessibility getAccessibility(final SecurityPoint point) {		
		if(point == null) {
			return Accessibility.Unavailable;
		}

		return _securityPointProvider == null ?
				(getParentSettings() == null ? 
						Accessibility.Unavailable : getParentSettings().getAccessibility(point)) :
				_securityPointProvider.getAccessibility(point);
	}
	
	/**
	 * Get a list of the departments available to select in the application
	 * @return An ArrayList of DepartmentRecord objects that are available to be selected
	 */	
	public ArrayList<DepartmentRecord> getAvailableDepartments() {
		// Creates and binds the holder on first access if no context in the chain has one yet.
		return sharedObject(DepartmentRecord.DepartmentRecordListHolder.class).getDepartments();
	}
	
	/**
	 * Get the department that has been selected for the user
	 * @return The DepartmentRecord object that has been selected for use in the application
	 */	
	public DepartmentRecord getDepartment() {
		return sharedObject(DepartmentRecord.DepartmentRecordHolder.class).getDepartment();
	}

	/**
	 * The event notification access token.
	 */
	public String getEventNotificationAccessToken() {
		return getSetting(EVENT_NOTIFICATION_ACCESS_TOKEN_SETTING);
	}
	
	/**
	 * The event notification client ID.
	 */
	public String getEventNotificationClientID() {
		return getSetting(EVENT_NOTIFICATION_CLIENT_ID_SETTING);
	}
	
	/**
	 * Returns the login ID of the user used to create these settings.
	 */
	public String getLoginID() {
		return getSetting(LOGIN_ID_SETTING);
	}
	
	/**
	 * Returns the menu action provider.
	 */
	public CopyableMenuActionProvider getMenuActionProvider() {
		return _menuActionProvider;
	}
	
	/**
	 * Returns the security point provider.
	 */	
	public CopyableSecurityPointProvider getSecurityPointProvider() {
		return _securityPointProvider;
	}
	
	/**
	 * Returns the server information.
	 */
	@Override
	public ServerInfo getServerInfo() {
		// Falls back up the chain only while this node's server info is null. A value set on a
		// child hides the parent's.
		return _serverInfo == null && getParentSettings() != null ? 
				getParentSettings().getServerInfo() : _serverInfo;
	}
	
	/**
	 * The session timeout for the session
	 * @return double value representing the amount of time before session timeout 
	 */
	public double getSessionTimeout() {
		final String timeout = getSetting(SESSION_TIMEOUT_SETTING);
		
		// A missing or empty setting gives 0.0. Any other non-numeric text throws
		// NumberFormatException.
		return (timeout == null || timeout.isEmpty()) ? 0.0 : Double.parseDouble(timeout);
	}
	
	/**
	 * The session token for the session
	 * @return String representing the server's accepted session token for the 
	 * client during the session
	 */
	@Override
	public String getSessionToken() {
		return getSetting(SESSION_TOKEN_SETTING);
	}
	
	/**
	 * Returns the value of the setting specified
	 * @param key
	 */
	public String getSetting(final String key) {
		return getSetting(key, true);
	}
	
	/**
	 * Returns this node or the nearest ancestor of the given type, or null if the chain has none.
	 * CURRENT matches only a node whose own type is CURRENT.
	 */
	public EpicSettings getSettingsOfType(final ContextType type) {
		
		if(getType() == type) {
			return this;
		}
		
		return (getParentSettings() != null) ?
								  getParentSettings().getSettingsOfType(type) : null;
	}
	
	/**
	 * Returns the settings provider.
	 */
	public CopyableSettingsProvider getSettingsProvider() {
		return _settingsProvider;
	}
	
	/**
	 * Returns the type of the context.
	 */
	public ContextType getType() {
		return _type;
	}
	
	/**
	 * The user ID for the session.
	 * @return String representing the user ID associated with the session
	 */
	public String getUserID() {
		return getSetting(USER_ID_SETTING);
	}
	
	/**
	 * The user name for the logged in user.
	 * @return String representing the user's name.
	 */
	public String getUserName() {
		return getSetting(USER_NAME_SETTING);
	}

	@Override
	public boolean hasCapability(final Capability capability) {
		// False when no server info is reachable anywhere in the chain.
		return getServerInfo() != null && getServerInfo().hasCapability(capability);
	}

	/**
	 * Returns true if there is a setting with the key specified
	 * @param key
	 */
	public boolean hasSetting(final String key) {
		// Tests key presence, so a key stored with a null value counts as present here, while
		// getSetting keeps looking in the parent for it.
		return _settings.containsKey(key) || 
				(getParentSettings() != null && getParentSettings().hasSetting(key));
	}

	/**
	 * Stores a setting in the dictionary. If a setting with the same name already exists, 
	 * the existing setting is overwritten
	 */
	public void putSetting(final String key, final String value) {
		// Writes only to this node. The value hides any parent value for lookups made from this
		// context and its children.
		_settings.put(key, value);
	}

	/**
	 * Add a collection of settings to the current collection of settings set. If any 
	 * of the settings contain the same key, the values are overwritten.
	 * @param settings
	 */
	public void putSettings(final Map<String, String> settings) {
		// A null map throws NullPointerException.
		_settings.putAll(settings);
	}

	/**
	 * Remove all transient shared objects from this context
	 */
	public void removeTransientSharedObjects() {
		// Gathers the keys to keep first and then retains them, so the map is not modified while
		// its entries are being iterated. Only this node's shared objects are affected.
		Set<String> nonTransientObjKeySet = new HashSet<String>();
		for (Map.Entry<String, SharedObject> currSharedObjMap : _sharedObjects.entrySet()) {
			if (!currSharedObjMap.getValue().isTransient()) {
				nonTransientObjKeySet.add(currSharedObjMap.getKey());
			}
		}
		
		_sharedObjects.keySet().retainAll(nonTransientObjKeySet);
	}

	/**
	 * Set a list of the departments available to select in the application
	 * @param departments An ArrayList of DepartmentRecord objects that are available to be selected
	 */ 
	public void setAvailableDepartments(ArrayList<DepartmentRecord> departments) {
		// The holder is found or created as in sharedObject, so the list may end up stored on an
		// ancestor context.
		sharedObject(DepartmentRecord.DepartmentRecordListHolder.class).setDepartments(departments);
	}
	
	/**
	 * Sets the department that has been selected for the user
	 * @param department The DepartmentRecord object that has been selected for use in the application
	 */ 
	public final void setDepartment(final DepartmentRecord department) {
		sharedObject(DepartmentRecord.DepartmentRecordHolder.class).setDepartment(department);
	}
	
	/**
	 * Sets the event notification access token.
	 */
	public void setEventNotificationAccessToken(final String notificationAccessToken) {
		putSetting(EVENT_NOTIFICATION_ACCESS_TOKEN_SETTING, notificationAccessToken);
	}
	
	/**
	 * Sets the event notification client ID.
	 */
	public void setEventNotificationClientID(final String notificationClientID) {
		putSetting(EVENT_NOTIFICATION_CLIENT_ID_SETTING, notificationClientID);
	}
	
	/**
	 * Sets the login ID of the user used to create these settings.
	 * @param loginID
	 */
	public void setLoginID(final String loginID) {
		putSetting(LOGIN_ID_SETTING, loginID);
	}
	
	/**
	 * Sets the server information.
	 * @param info
	 */
	public void setServerInfo(final ServerInfo info) {
		_serverInfo = info;
	}
	
	/**
	 * Stores the session timeout for the session.
	 * @param sessionTimeout
	 */
	public void setSessionTimeout(final double sessionTimeout) {
		// Stored as text, e.g. 1800.0 becomes "1800.0", which getSessionTimeout parses back.
		putSetting(SESSION_TIMEOUT_SETTING, String.valueOf(sessionTimeout));
	}
	
	/**
	 * The session token for the session
	 * @param sessionToken
	 */
	public void setSessionToken(final String sessionToken) {
		putSetting(SESSION_TOKEN_SETTING, sessionToken);
	}
	
	/**
	 * The user ID for the session.
	 * @param userID
	 */
	public void setUserID(final String userID) {
		putSetting(USER_ID_SETTING, userID);
	}
	
	/**
	 * The user name for the logged in user
	 * @param userName
	 */
	public void setUserName(final String userName) {
		putSetting(USER_NAME_SETTING, userName);

	}

	private String getSetting(final String key, final boolean checkParentTree) {
		// This node's own value first, then each ancestor in turn. The nearest non-null value
		// wins.
		String setting = _settings != null ? 
				_settings.get(key) : null;

		// Order of priority for settings top (context) down (global)
		if(setting == null && checkParentTree && hasParentSettings())
			setting = getParentSettings().getSetting(key, true);
			
		return setting;
	}

	/**
	 * Get the shared object of the given type. 
	 * If the shared object does not exist, a new instance of that type 
	 * will be created and stored in the appropriate setting context.  
	 */	
	public synchronized <T extends SharedObject> T sharedObject(
			final Class<T> sharedObjectClass) {
		
		// The setting may not exist in this context, so go up the parents until it is found.
		T sharedObject = 
				sharedObjectClass.cast(_sharedObjects.get(sharedObjectClass.getName()));
			
		// Walks the ancestors nearest first, so an object stored closer to this context hides one
		// of the same class stored higher up.
		EpicSettings parentContext = _parent;
		while(sharedObject == null && parentContext != null) {
			sharedObject = 
					sharedObjectClass.cast(parentContext._sharedObjects.get(sharedObjectClass.getName()));
			parentContext = parentContext.getParentSettings();
		}
		
		// If the setting does not exist in any context, it gets added to the context based on its context type.
		if(sharedObject == null) {
			// The SharedObject constructor throws when the bound context type is null, so such a
			// class never gets this far.
			sharedObject = newInstanceOf(sharedObjectClass);
			
			ContextType boundContextType;
			
			// Find the setting context based on the shared object's context type.
			EpicSettings boundContext;
			if(sharedObject == null || 
						(boundContextType = sharedObject.getBoundContextType()) == null ||
						boundContextType == ContextType.CURRENT) {
				boundContext = this;
			} 
			else {
				boundContext = this;
				// Climbs to the nearest context of the bound type. If none matches, it stops at
				// the root, and onAttachToContext then throws unless the root has that type.
				while(boundContext.getType() != boundContextType && boundContext.hasParentSettings()) {
					boundContext = boundContext.getParentSettings();
				}
			}
			
			boundContext.setSharedObject(sharedObjectClass, sharedObject);
		}
		
		return sharedObject;
	}
	
	/**
	 * Method for passing new features onto supplied settings provider.
	 */	
	@Override
	public void updateFeatures(final Map<String, String> features) {
		// Requires a non-null settings provider.
		_settingsProvider.updateFeatures(features);
	}

	/**
	 * Applies the updater to all shared objects of the given type with the same bound 
	 * context type as the current shared object.
	 */	
	public <T extends SharedObject> void updateSharedObjectsOfType(
			final Class<T> sharedObjectClass, 
			final SharedObjectUpdater<T> updater) {
		
		EpicSettings currentContext = this;
		// May create and bind the shared object as a side effect.
		ContextType boundContextType = sharedObject(sharedObjectClass).getBoundContextType();
		
		// For CURRENT, every context up to the root is updated. Otherwise the walk stops at the
		// first context of another type, e.g. PATIENT over PATIENT over ROOT updates both PATIENT
		// contexts. If this context differs, nothing is updated.
		while(currentContext != null && 
			  (boundContextType == ContextType.CURRENT || 
			   currentContext.getType() == boundContextType)) {
			
			updater.apply(currentContext.sharedObject(sharedObjectClass));
			currentContext = currentContext.getParentSettings();
		}
	}

	/**
	 * True if any key is present anywhere in the chain. A null varargs array means no alternates.
	 */
	public boolean hasSetting(final String primaryKey, final String... alternateKeys) {
		if(hasSetting(primaryKey)) {
			return true;
		}
		else if(alternateKeys != null) {
			for(String alternateKey : alternateKeys) {
				if(hasSetting(alternateKey)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the accessibility for the argument menu action.
	 */
	@Override
	public Accessibility getAccessibility(final MenuAction action) {		
		if(action == null) {
			return Accessibility.Unavailable;
		}

		// Same fallback as the security point overload, using the menu action provider.
		return _menuActionProvider == null ?
				(getParentSettings() == null ? 
						Accessibility.Unavailable : getParentSettings().getAccessibility(action)) :
				_menuActionProvider.getAccessibility(action);		
	}
	
	/**
	 * The first key present anywhere in the chain wins, tried in argument order. The returned
	 * value can still be null.
	 */
	public String getSetting(final String primaryKey, final String... alternateKeys) {
		if(hasSetting(primaryKey)) {
			return getSetting(primaryKey);
		}
		else if(alternateKeys != null) {
			for(String alternateKey : alternateKeys) {
				if(hasSetting(alternateKey)) {
					return getSetting(alternateKey);
				}
			}
		}
		
		return null;
	}

	/**
	 * Returns the accessibility for the argument item.
	 */
	@Override
	public Accessibility getAccessibility(final KeyedServerItem item) {
		if(item == null) {
			return Accessibility.Unavailable;
		}
		
		// Unlike the other overloads, an Unavailable answer from this node's provider falls
		// through to the parent, but only while the parent has the same context type.
		return _settingsProvider != null && 
				_settingsProvider.getAccessibility(item) != Accessibility.Unavailable ?
						_settingsProvider.getAccessibility(item) :
						getParentSettings() != null &&
						getParentSettings().getType() == getType() ?
								getParentSettings().getAccessibility(item) :
								Accessibility.Unavailable;
	}

	@Override
	public final EpicSettings copy() {
		// Maps and providers are copied, while shared object instances and the parent are shared.
		return new EpicSettings(this);
	}
}
