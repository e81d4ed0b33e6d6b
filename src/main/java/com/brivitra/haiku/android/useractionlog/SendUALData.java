/*
 * Carries a list of UALData entries with a version number in a Request record; the Response record
 * has no fields.
 */
package com.brivitra.haiku.android.useractionlog;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the SendUALData command.
 */
public final class SendUALData
{
    private SendUALData() {}

    @RecordClass(name = "Epic.Mobile.UAL.SendUALData.Request")
    public static final class Request implements Serializable {
        private ArrayList<UALData> _UALData;
        private int _version;

        public ArrayList<UALData> getUalData() {
            return _UALData;
        }

        public int getVersion() {
            return _version;
        }

        /**
         * Copies the list, so later changes to the caller's list leave the request alone, though
         * the entries themselves are shared; a null list throws NullPointerException.
         */
        public void setUalData(ArrayList<UALData> ualData) {
            this._UALData = new ArrayList<>(ualData);
        }

        public void setVersion(int version) {
            this._version = version;
        }
    }

    @RecordClass(name = "Epic.Mobile.UAL.SendUALData.Response")
    public static final class Response implements Serializable {
    }
}
