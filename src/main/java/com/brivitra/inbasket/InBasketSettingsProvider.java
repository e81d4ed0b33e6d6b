/*
 * Combines list-navigation and message-fetch callbacks with access to current message type
 * settings.
 */
package com.brivitra.inbasket;

import com.brivitra.inbasket.model.MessageTypeSettings;

public interface InBasketSettingsProvider extends InBasketMessageFragment.ListNavigationListener, InBasketMessageFragment.MessageFetchListener {

    public MessageTypeSettings getMessageTypeSettings();
}
