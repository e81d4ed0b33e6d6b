/*
 * Holds one push notification as a serializable record whose fields are filled and read through
 * plain setters and getters, with the type category tied to the transport name Type. The nested
 * NotificationType enum pairs a type value string with an icon resource and an italics flag, and
 * getType resolves a notification's category to one of its constants. The title falls back from
 * the explicit title to the category's title. Two notifications are equal when their IDs match.
 */
package com.brivitra.pushnotifications.services;

import android.text.TextUtils;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;
import com.brivitra.pushnotifications.DrawableResources;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;

/**
 * Model for push notification messages.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.Notification")
public final class PushNotification implements Serializable {
    private boolean _justDismissed;
    private boolean _actionEnabled;
    private String _displayTime;
    private String _message;
    private GenericCategory _typeCategory;
    private String _notificationID;
    private String _patientDAT;
    private String _patientID;
    private String _patientInfo;
    private String _status;
    private String _title;
    private GenericCategory _priority;
    private String _URL;

    public enum NotificationType implements ValueHolder<String>
    {
        /**
         * Default has an empty value and no icon (resource 0). getType returns it when the
         * category is null or its value matches no constant.
         */
        Default("", 0, false),
        ItsPossible("15000", DrawableResources.itsPossibleIcon, true),
        WhatsNew("16000", DrawableResources.whatsNewIcon, true);
	    
        private final String _value;
        private final int _imageResource;
        private final boolean _italics;

        NotificationType(String value, int imageResource, boolean italics) {
	        _value = value;
            _imageResource = imageResource;
            _italics = italics;
	    }

        public int getImageResource()
        {
            return _imageResource;
        }

        public boolean getItalics()
        {
            return _italics;
        }

	    @Override
	    public String getValue() {
	        return _value;
	    }
    }

    /**
     * A null type category gives Default. Otherwise the category's value goes to
     * EnumUtil.findByValueOrDefault with Default as the fallback argument. The parameter itself is
     * dereferenced first, so it must not be null.
     */
    public static NotificationType getType(PushNotification not)
    {
        if (not.getTypeCategory() == null)
        {
            return NotificationType.Default;
        }
        else
        {
            return EnumUtil.findByValueOrDefault(NotificationType.class, not.getTypeCategory().getValue(), NotificationType.Default);
        }
    }

    /**
     * Equality depends only on the notification ID, and every other field is ignored. equals is
     * called on the other object's ID, so a non-null ID is expected there.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof PushNotification)
        {
            return ((PushNotification) o).getNotificationID().equals(_notificationID);
        }
        return false;
    }

    public boolean getActionEnabled() { return _actionEnabled; }
    public String getDisplayTime() { return _displayTime; }
    public String getMessage() { return _message; }
    public String getNotificationID() { return _notificationID; }
    public String getPatientDAT() { return _patientDAT; }
    public String getPatientID() { return _patientID; }
    public String getPatientInfo() { return _patientInfo; }
    public GenericCategory getPriority() { return _priority; }
    public String getStatus() { return _status; }
    /**
     * Returns the explicit title when it is neither null nor empty, else the type category's
     * title, else an empty string. For example, an empty title with a category set yields the
     * category's title.
     */
    public String getTitle()
    {
        if (!TextUtils.isEmpty(_title))
        {
            return _title;
        }
        else if (_typeCategory != null)
        {
            return _typeCategory.getTitle();
        }

        return "";
    }

    /**
     * Carries the same transport name as setTypeCategory, so both the getter and the setter of
     * this property are bound to the name Type.
     */
    @RecordProperty(transportName = "Type")
    public GenericCategory getTypeCategory() { return _typeCategory; }
    public String getURL() { return _URL; }

    public boolean isJustDismissed()
    {
        return _justDismissed;
    }
    public void setActionEnabled(boolean actionEnabled) { _actionEnabled = actionEnabled; }
    public void setDisplayTime(String displayTime) { _displayTime = displayTime; }
    public void setJustDismissed(boolean justDismissed)
    {
        _justDismissed = justDismissed;
    }
    public void setMessage(String message) { _message = message; }
    public void setNotificationID(String notificationID) { _notificationID = notificationID; }
    public void setPatientDAT(String patientDAT) { _patientDAT = patientDAT; }
    public void setPatientID(String patientID) { _patientID = patientID; }
    public void setPatientInfo(String patientInfo) { _patientInfo = patientInfo; }
    public void setPriority(GenericCategory priority) { _priority = priority; }
    public void setStatus(String status) { _status = status; }
    public void setTitle(String title) { _title = title; }

    @RecordProperty(transportName = "Type")
    public void setTypeCategory(GenericCategory typeCategory) { _typeCategory = typeCategory; }
    public void setURL(String URL) { _URL = URL; }
}
