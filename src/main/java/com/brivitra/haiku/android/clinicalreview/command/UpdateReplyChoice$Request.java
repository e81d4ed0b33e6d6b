package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.ICU.Alerts.UpdateReplyChoice.Request")
public final class UpdateReplyChoice$Request implements Serializable {

    private String _action;
    private String _actionURI;
    private String _notificationID;

    public String getAction() {
        return _action;
    }

    public String getActionURI() {
        return _actionURI;
    }

    public String getNotificationID() {
        return _notificationID;
    }

    public void setAction(String action) {
        _action = action;
    }

    public void setActionURI(String actionURI) {
        _actionURI = actionURI;
    }

    public void setNotificationID(String notificationID) {
        _notificationID = notificationID;
    }
}
