/*
 * Request and response records for saving favorite status boards. The request carries an array of
 * status board strings, and the response holds a success flag.
 */
package com.brivitra.clinical.anesthesia.statusboard;

import java.io.Serializable;
import com.brivitra.communication.serialization.RecordClass;

public final class SaveFavoriteStatusBoards {
    @RecordClass(name = "Epic.Mobile.Anesthesia.SaveFavoriteStatusBoards.Request")
    public static final class Request implements Serializable {
        private String[] _statusBoards;

        /**
         * This is the only constructor, so a Request is always built with an array argument,
         * though null is stored as given.
         */
        public Request(String[] statusBoards) {
            this._statusBoards = statusBoards;
        }
        public String[] getStatusBoards() {
            return this._statusBoards;
        }

        public void setStatusBoards(String[] value) {
            this._statusBoards = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.Anesthesia.SaveFavoriteStatusBoards.Response")
    public static final class Response implements Serializable {
        /**
         * Stays false unless setSuccess(true) is called.
         */
        private boolean _success;

        public boolean getSuccess() {
            return this._success;
        }

        public void setSuccess(boolean value) {
            this._success = value;
        }
    }
}
