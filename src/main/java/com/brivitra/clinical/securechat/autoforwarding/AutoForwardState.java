/*
 * Holds the user's auto-forwarding setup: an active flag, a delegate list, start and end times
 * kept in two Calendar fields, group forwarding and chat-notification flags, and search results
 * whose record IDs and keys can be read back. Configuration arrives through applySettings. It
 * checks the incoming settings, then either takes them over and marks the state active, or resets
 * the state to inactive with cleared times. A cleared Calendar means an unset time, so the time
 * getters turn it into null or an empty string. isValid checks the current state as a whole.
 */
package com.brivitra.clinical.securechat.autoforwarding;

import android.content.Context;

import com.brivitra.clinical.securechat.autoforwarding.command.AutoForwardConfigurationSettings;
import com.brivitra.clinical.securechat.autoforwarding.command.AutoForwardDelegate;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.profile.command.SearchResult;
import com.brivitra.haiku.android.util.RelativeDates;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AutoForwardState implements Serializable
	{
    private ArrayList<AutoForwardDelegate> delegates = new ArrayList<>();
    private Calendar startCalendar, endCalendar = null;
	private boolean groupForwardingEnabled, active = false;
    private boolean turnOffChatNotifications = false;
    private ArrayList<SearchResult> searchResults = new ArrayList<>();

    /**
     * A new state starts inactive with the start time set to now and the end time cleared, so
     * getEndTime returns null; isValid still passes because inactive state skips the time checks.
     */
    AutoForwardState()
		{
		startCalendar = Calendar.getInstance();
		endCalendar = Calendar.getInstance();
		groupForwardingEnabled = false;

		setStartTime(new Date());
		setEndTime(null);
		}

	/**
	 * Returns an empty string when any argument is null; otherwise formats the date relative to
	 * now, always showing the time of day.
	 */
	private static String formatDate(Date date, Context context, LocaleFormatting localeFormatting)
		{
		if(date == null)
			{
			return "";
			}

		if(context == null)
			{
			return "";
			}

		if(localeFormatting == null)
			{
			return "";
			}

		return RelativeDates.formatRelativeToNow(date, context, RelativeDates.TimeDisplayMode.AlwaysIncludeTime, localeFormatting);
		}

	/**
	 * Treats a Calendar as unset when its instant equals that of a freshly cleared Calendar, which
	 * is what setStartTime, setEndTime and applySettings produce by calling clear().
	 */
	private static boolean isCalendarSet(Calendar calendar)
		{
		Calendar emptyCalendar = Calendar.getInstance();
		emptyCalendar.clear();

        return !emptyCalendar.getTime().equals(calendar.getTime());
		}

	/**
	 * Accepts settings only when both times are present, the end is not already past and the end
	 * is not before the start; equal times pass, so start 09:00 and end 09:00 is valid while the
	 * current time is at or before 09:00.
	 */
	private boolean isValidSettings(AutoForwardConfigurationSettings autoForwardConfigurationSettings)
		{
		if(autoForwardConfigurationSettings == null)
			{
			return false;
			}

		if(autoForwardConfigurationSettings.getStartTime() == null)
			{
			return false; // bad start time
			}

		if(autoForwardConfigurationSettings.getEndTime() == null)
			{
			return false; // bad end time
			}

		// check to see if endTime is set before the current time
		if(new Date().after(autoForwardConfigurationSettings.getEndTime()))
			{
			return false;
			}

		// check if endTime is set before startTime
		return !autoForwardConfigurationSettings.getEndTime().before(autoForwardConfigurationSettings.getStartTime());
		}

	public void addDelegate(AutoForwardDelegate autoForwardDelegate)
		{
		this.delegates.add(autoForwardDelegate);
		}

	public boolean hasDelegates()
		{
		// Checks for null because applySettings replaces the list with whatever the settings
		// object holds.
		return this.delegates != null && this.delegates.size() > 0;
		}

	/**
	 * Returns the live list, so changes made by the caller alter this state directly.
	 */
	public ArrayList<AutoForwardDelegate> getDelegates()
		{
		return this.delegates;
		}

	public String getEndTimeText(Context context, LocaleFormatting localeFormatting)
		{
		if(!isCalendarSet(endCalendar))
			{
			return "";
			}
		else
			{
			return formatDate(this.endCalendar.getTime(), context, localeFormatting);
			}
		}

	public Date getEndTime()
		{
		if(!isCalendarSet(endCalendar))
			{
			return null;
			}
		else
			{
			return this.endCalendar.getTime();
			}
		}

	public boolean getGroupForwardingEnabled()
		{
		return this.groupForwardingEnabled;
		}

	public boolean getActive()
		{
		return this.active;
		}

	public String getStartTimeText(Context context, LocaleFormatting localeFormatting)
		{
		if(!isCalendarSet(this.startCalendar))
			{
			return "";
			}
		else
			{
			return formatDate(this.startCalendar.getTime(), context, localeFormatting);
			}
		}

	public Date getStartTime()
		{
		if(!isCalendarSet(this.startCalendar))
			{
			return null;
			}
		else
			{
			return this.startCalendar.getTime();
			}
		}

	public boolean getTurnOffChatNotifications()
		{
		return this.turnOffChatNotifications;
		}

    public ArrayList<String> getRecordIds() {
        ArrayList<String> recordIds = new ArrayList<>();

        if(this.searchResults != null) {
            for(SearchResult searchResult : searchResults) {
                recordIds.add(searchResult.getRecordID());
            }
        }
        return recordIds;
    }

    /**
     * Builds one key per search result from its record ID and getRecordINI value, in the same
     * order as getRecordIds.
     */
    public ArrayList<String> getRecordKeys() {
        ArrayList<String> recordKeys = new ArrayList<>();

        if(this.searchResults != null) {
            for(SearchResult searchResult : searchResults) {
                recordKeys.add(SecureChatKeys.buildKey(searchResult.getRecordID(), searchResult.getRecordINI()));
            }
        }
        return recordKeys;
    }

    public ArrayList<SearchResult> getSearchResults() {
        return this.searchResults;
    }

    /**
     * Unlike isValidSettings, an active state is checked only for at least one delegate and for
     * both times being set; the order of start and end is not checked here.
     */
    public boolean isValid()
		{
		// inactive forwarding needs no further checks
		if(!getActive())
			{
			return true;
			}

		if(getDelegates() == null)
			{
			return false; // no delegate list exists
			}

		if(getDelegates().size() <= 0)
			{
			return false; // no delegates in delegate list
			}

		if(getStartTime() == null)
			{
			return false; // bad start time
			}

		if(getEndTime() == null)
			{
			return false; // bad end time
			}

		return true;
        }

	/**
	 * ArrayList.remove uses AutoForwardDelegate.equals, so this removes the first delegate with
	 * the same chat user and the same three flags.
	 */
	public void removeDelegate(AutoForwardDelegate autoForwardDelegate)
		{
		this.delegates.remove(autoForwardDelegate);
		}

	void setEndTime(Date endTime)
		{
		if(endTime != null)
            {
            this.endCalendar.setTime(endTime);
            }
        else
            {
            this.endCalendar.clear();
            }

		}

	public void setGroupForwardingEnabled(boolean groupForwardingEnabled)
		{
		this.groupForwardingEnabled = groupForwardingEnabled;
		}

	public void setActive(boolean active)
		{
		this.active = active;
		}

	void setStartTime(Date startTime)
		{
		if(startTime != null)
            {
            this.startCalendar.setTime(startTime);
            }
            else
            {
            this.startCalendar.clear();
            }
		}

	public void setTurnOffChatNotifications(boolean turnOffChatNotifications)
		{
		this.turnOffChatNotifications = turnOffChatNotifications;
		}

    public void setSearchResults(ArrayList<SearchResult> results){
        // ArrayList.clone makes a shallow copy, so later changes to the caller's list do not alter
        // this state, though the SearchResult objects are shared.
        this.searchResults = (ArrayList<SearchResult>)results.clone();
    }

	/**
	 * Valid settings make the state active and take over the settings' delegate list, times and
	 * notification flag, leaving group forwarding unchanged; invalid or null settings reset
	 * everything except the notification flag and clear both times so they read as unset.
	 */
	public void applySettings(AutoForwardConfigurationSettings autoForwardConfigurationSettings, EpicSettings epicSettings)
		{
		if(isValidSettings(autoForwardConfigurationSettings))
			{
            this.active = true;
					this.delegates = autoForwardConfigurationSettings.getDelegates();

					if(autoForwardConfigurationSettings.getStartTime() != null)	this.startCalendar.setTime(autoForwardConfigurationSettings.getStartTime());

					if(autoForwardConfigurationSettings.getEndTime() != null) this.endCalendar.setTime(autoForwardConfigurationSettings.getEndTime());

					this.turnOffChatNotifications = autoForwardConfigurationSettings.getTurnOffChatNotifications();
            }
        else
            {
            this.delegates = new ArrayList<>();
            this.groupForwardingEnabled = false;
            this.active = false;
            this.startCalendar.clear();
            this.endCalendar.clear();
            }
		}
	}
