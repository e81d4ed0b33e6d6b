package com.brivitra.haiku.android.profile.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.UnifiedDirectory.LoadUserProfile.Request")
public final class LoadUserProfile$Request implements Serializable {

    private String _recordID;
    public String getRecordID(){return _recordID;}
    public void setRecordID(String recordID){_recordID = recordID; }

    /**
     * Together with the record ID, identifies whose profile to load.
     */
    private String _recordINI;
    public String getRecordINI(){return _recordINI;}
    public void setRecordINI(String recordINI){_recordINI = recordINI; }
}
