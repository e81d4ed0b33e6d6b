/*
 * Groups the request and response records of one server command under a class that cannot be
 * instantiated. The request carries only the note text. The response carries only a status flag.
 */
package com.brivitra.haiku.android.profile.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the UpdatePersonalNote command, which saves the current user's personal
 * note.
 */
public final class UpdatePersonalNote
{
    /**
     * Only the nested record classes are meant to be used.
     */
    private UpdatePersonalNote() {}

    @RecordClass(name = "Epic.Mobile.UnifiedDirectory.UpdatePersonalNote.Request")
    public static final class Request implements Serializable {

        private String _personalNote;
        public String getPersonalNote(){return _personalNote;}
        public void setPersonalNote(String personalNote){_personalNote = personalNote; }
    }

    @RecordClass(name = "Epic.Mobile.UnifiedDirectory.UpdatePersonalNote.Response")
    public static final class Response implements Serializable {

        /**
         * Defaults to false when the response never sets it.
         */
        private boolean _status;
        public boolean getStatus() {return _status;}
        public void setStatus(boolean status) {_status = status;}
    }
}
