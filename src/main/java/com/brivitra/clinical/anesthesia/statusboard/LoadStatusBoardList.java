/*
 * Request and response records for loading the list of status boards. The request has no fields.
 * The response holds an array of StatusBoardReport entries, each with a report ID, a display name
 * and a favorite flag. Each class carries its record name through the RecordClass annotation.
 */
package com.brivitra.clinical.anesthesia.statusboard;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

public final class LoadStatusBoardList {
    /**
     * Carries no fields.
     */
    @RecordClass(name = "Epic.Mobile.Anesthesia.LoadStatusBoardList.Request")
    public static final class Request implements Serializable {
    }

    @RecordClass(name = "Epic.Mobile.Anesthesia.LoadStatusBoardList.Response")
    public static final class Response implements Serializable {
        private StatusBoardReport[] _statusBoards;

        public StatusBoardReport[] getStatusBoards() {
            return this._statusBoards;
        }

        public void setStatusBoards(StatusBoardReport[] statusBoardReportArr) {
            this._statusBoards = statusBoardReportArr;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("StatusBoard\n{");
            // A null array yields just "StatusBoard\n{}". Otherwise each name goes on its own
            // tab-indented line, in brackets and followed by a space. For boards named A and B the
            // result is "StatusBoard\n{\n\t[A] \n\t[B] \n}".
            if (this._statusBoards != null) {
                sb.append("\n");
                for (StatusBoardReport statusBoardReport : this._statusBoards) {
                    sb.append("\t[" + statusBoardReport.getName() + "] \n");
                }
            }
            return sb.append("}").toString();
        }
    }

    @RecordClass(name = "Epic.Mobile.Anesthesia.StatusBoardReport")
    public static final class StatusBoardReport implements Serializable {
        /**
         * Defaults to false when setFavorite is never called.
         */
        private boolean _favorite;
        private String _name;
        private String _reportID;

        public String getReportID() {
            return this._reportID;
        }

        public void setReportID(String reportID) {
            this._reportID = reportID;
        }

        public String getName() {
            return this._name;
        }

        public void setName(String name) {
            this._name = name;
        }

        public boolean getFavorite() {
            return this._favorite;
        }

        public void setFavorite(boolean favorite) {
            this._favorite = favorite;
        }
    }
}
