package com.brivitra.haiku.android.profile.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

@RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.AutoForwardInfo")
public final class LoadUserProfile$AutoForwardInfo implements Serializable {

    /**
     * Null and empty both mean no delegates. The helper methods treat them alike.
     */
    private ArrayList<LoadUserProfile$AutoForwardDelegate> _autoForwardDelegates;
    public ArrayList<LoadUserProfile$AutoForwardDelegate> getAutoForwardDelegates(){return _autoForwardDelegates;}
    public void setAutoForwardDelegates(ArrayList<LoadUserProfile$AutoForwardDelegate> autoForwardDelegates){_autoForwardDelegates = autoForwardDelegates;}

    /**
     * Shown relative to now, always with the time, in status messages.
     */
    private Date _endTime;
    public Date getEndTime() {return _endTime;}
    public void setEndTime(Date b) {_endTime = b;}

}
