package com.brivitra.haiku.android.notifications.badgemanager.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Has no fields, so every instance is alike and carries no parameters.
 */
@RecordClass(name="Epic.Mobile.Badges.FetchBadges.Request")
public final class FetchBadges$Request implements Serializable {
}
