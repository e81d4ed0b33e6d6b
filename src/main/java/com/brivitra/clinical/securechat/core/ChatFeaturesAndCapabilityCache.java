/*
 * Caches chat configuration from the server in a shared object that callers reach through the
 * settings, so every lookup goes through getCache or settings.sharedObject. Callers check
 * dataHasBeenLoaded first; if it returns false they build a request with getLoadCommand, run it,
 * and pass the finished command to setData, which fills the fields and clears the needs-load flag.
 * If the server has neither the message template capability nor the load configuration capability,
 * dataHasBeenLoaded marks the cache as loaded itself and builds the allowed priorities from the
 * settings. The three can-send queries read only the allowed priority list.
 */
package com.brivitra.clinical.securechat.core;

import com.brivitra.clinical.securechat.services.LoadChatConfiguration;
import com.brivitra.clinical.securechat.services.MessagePriority;
import com.brivitra.communication.Command;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.SharedObject;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuFeature;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;

import java.util.ArrayList;

/**
 * This object caches features that have to be retrieved from the server.
 */
public class ChatFeaturesAndCapabilityCache extends SharedObject
{
	/**
	 * Stays true until setData accepts a response or dataHasBeenLoaded finds that neither
	 * capability is present; dataHasBeenLoaded returns its inverse.
	 */
	private boolean _needsLoad = true;

	/**
	 * Null until setAllowedHighPriorities runs; null and empty both make every can-send query
	 * return false.
	 */
	private ArrayList<MessagePriority> _allowedHighPriorities;
	private String _urgentDescriptionText;
	private String _importantDescriptionText;

	private boolean _hasMessageTemplates = false;
	private boolean _showPatientChatBanner = false;

	/**
	 * @return true if the client does not have to wait for setData() before using the cache
	 */
	public static boolean dataHasBeenLoaded(EpicSettings settings)
	{
		if (settings == null)
			return false;

		ChatFeaturesAndCapabilityCache cache = settings.sharedObject(ChatFeaturesAndCapabilityCache.class);
		if (cache == null)
			return false;

		// Only when both capabilities are missing is the cache treated as loaded without a
		// request; if either capability is present, the caller must wait for setData.
		if (!settings.hasCapability(HaikuCapability.CHAT_MESSAGE_TEMPLATES))
		{
			if (!settings.hasCapability(HaikuCapability.UC_LOAD_CHAT_CONFIGURATION))
			{
				cache._needsLoad = false;
				// This check has a side effect: it fills the priority list, and it rebuilds that
				// list on every call that reaches this branch.
				cache.setAllowedHighPriorities(null, settings); // derive the allowed priorities from the settings
				return true;
			}
		}

		return !cache._needsLoad;
	}

	public static boolean getBlockOneOnOneUnavailMessaging(EpicSettings settings)
	{
		if (settings == null)
			return false;

		String blocked_value = settings.getSetting("BlockOneOnOneUnavailMessaging");
		// Only the exact text "1" means blocked; null or any other value gives false.
		return ("1".equals(blocked_value));
	}

	public static ChatFeaturesAndCapabilityCache getCache(EpicSettings settings)
	{
		if (settings == null)
			return null;

		return settings.sharedObject(ChatFeaturesAndCapabilityCache.class);
	}

	public static Command<LoadChatConfiguration.Request, LoadChatConfiguration.Response> getLoadCommand(Connection connection)
	{
		// Returns null for a missing or unauthenticated connection, so callers must check the
		// result before sending it.
		if (connection == null || !connection.isConnectionAuthenticated())
			return null;

		LoadChatConfiguration.Request request = new LoadChatConfiguration.Request();

		return new Command<>(connection, "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatConfiguration", request, LoadChatConfiguration.Response.class);
	}

	public static boolean isHighPriorityMessagesAvailable(EpicSettings settings)
	{
		if (settings == null)
			return false;

		if (!settings.hasCapability(HaikuCapability.SECURE_CHAT_HIGH_PRIORITY_MESSAGES))
			return false;

		// Both the capability and an Enabled feature setting are required.
		return settings.getAccessibility(HaikuFeature.SecureChatHighPriorityMessages) == Accessibility.Enabled;
	}

    private boolean isUrgentMessageEnabled(EpicSettings settings) {
        // Has no null check; it is reached only after isHighPriorityMessagesAvailable has returned
        // true for non-null settings.
        return settings.getAccessibility(HaikuSecurityPoint.SecureChatUrgentMessages) == Accessibility.Enabled;
    }

	/**
	 * Null can be passed in if the server doesn't have a specific list.
	 * In this case the allowed priorities are based on the capability,
	 * the feature and the security point.
	 */
	private void setAllowedHighPriorities(ArrayList<MessagePriority> allowedPriorities, EpicSettings settings)
	{
		// A list from the server is used as given, and an empty one means no high priority is
		// allowed; the settings are not consulted.
		if (allowedPriorities != null)
		{
			_allowedHighPriorities = allowedPriorities;
			return;
		}

		if (!isHighPriorityMessagesAvailable(settings))
		{
			_allowedHighPriorities = new ArrayList<>();
			return;
		}

		// Example: with the feature enabled and the urgent security point not enabled, the list is
		// [Important]; with both enabled it is [Important, Urgent].
		_allowedHighPriorities = new ArrayList<>();
		_allowedHighPriorities.add(MessagePriority.Important);
		if (isUrgentMessageEnabled(settings))
		{
			_allowedHighPriorities.add(MessagePriority.Urgent);
		}
	}

	public static void setData(EpicSettings settings, Command<LoadChatConfiguration.Request, LoadChatConfiguration.Response> command)
	{
		ChatFeaturesAndCapabilityCache cache = getCache(settings);
		if (cache == null)
			return;

		// On a null command, an error, or a missing configuration, the cache stays unchanged and
		// _needsLoad stays true.
		if (command == null)
			return;

		if (command.hasError())
			return;

		LoadChatConfiguration.Response response = command.getResponse();
		if (response == null || response.getChatConfiguration() == null)
			return;

		cache._needsLoad = false;
		cache._hasMessageTemplates = response.getChatConfiguration().getHasMessageTemplates();
		cache._urgentDescriptionText = response.getChatConfiguration().getUrgentDescriptionText();
		cache._importantDescriptionText = response.getChatConfiguration().getImportantDescriptionText();
		cache._showPatientChatBanner = response.getChatConfiguration().getShowPatientChatBanner();
		// A null list from the server falls back to building the priorities from the settings.
		cache.setAllowedHighPriorities(response.getChatConfiguration().getAllowedHighPriorities(), settings);
	}

	/*
	 * Public Convenience Access
	 */

	public boolean anyHighPriorityIsEnabled()
	{
		if (_allowedHighPriorities == null || _allowedHighPriorities.isEmpty())
			return false;

		return true;
	}

	public boolean canSendImportantMessages()
	{
		if ( _allowedHighPriorities == null)
			return false;

		return  _allowedHighPriorities.contains(MessagePriority.Important);
	}

	public boolean canSendUrgentMessages()
	{
		if ( _allowedHighPriorities == null)
			return false;

		return  _allowedHighPriorities.contains(MessagePriority.Urgent);
	}

	@Override
	public ContextType getBoundContextType()
	{
		return ContextType.ROOT;
	}

	/*
	 * Getters
	 */

	public boolean getHasMessageTemplates()
	{
		return _hasMessageTemplates;
	}

	public String getImportantDescriptionText()
	{
		return _importantDescriptionText;
	}

	public boolean getShowPatientChatBanner()
	{
		return _showPatientChatBanner;
	}

	public String getUrgentDescriptionText()
	{
		return _urgentDescriptionText;
	}
	/*
	 * Setters
	 */
	public void setShowPatientChatBanner(boolean showPatientChatBanner)
	{
		// A later setData call overwrites this value with the server's.
		_showPatientChatBanner = showPatientChatBanner;
	}
}
