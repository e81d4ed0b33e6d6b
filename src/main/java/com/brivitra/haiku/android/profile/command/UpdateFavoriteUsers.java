/*
 * Groups the request and response records of one server command under a class that cannot be
 * instantiated. The request names its target by record ID and INI, the same pair that SearchResult
 * joins into its result key. The response carries a single success flag.
 */
package com.brivitra.haiku.android.profile.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the UpdateFavoriteUsers command, which toggles whether a user or group is
 * one of the current user's favorites.
 */
public final class UpdateFavoriteUsers
{
    /**
     * Only the nested record classes are meant to be used.
     */
    private UpdateFavoriteUsers() {}

    @RecordClass(name = "Epic.Mobile.UnifiedDirectory.UpdateFavoriteUsers.Request")
    public static final class Request implements Serializable {

        private String _recordID;
        public String getRecordID(){return _recordID;}
        public void setRecordID(String recordID){_recordID = recordID; }

        private String _recordINI;
        public String getRecordINI(){return _recordINI;}
        public void setRecordINI(String recordINI){_recordINI = recordINI; }
    }

    @RecordClass(name = "Epic.Mobile.UnifiedDirectory.UpdateFavoriteUsers.Response")
    public static final class Response implements Serializable {

        /**
         * Defaults to false, so a response that never sets it reads as a failure.
         */
        private boolean _successFlag;
        public boolean getSuccessFlag() {return _successFlag;}
        public void setSuccessFlag(boolean successFlag) {_successFlag = successFlag;}
    }
}
