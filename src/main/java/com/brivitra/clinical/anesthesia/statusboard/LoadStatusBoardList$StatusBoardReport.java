package com.brivitra.clinical.anesthesia.statusboard;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * One entry in the board list. reportID selects the board to load, name is shown to the user, and
 * favorite is a flag.
 */
@RecordClass(name = "Epic.Mobile.Anesthesia.StatusBoardReport")
public final class LoadStatusBoardList$StatusBoardReport implements Serializable {
    private boolean _favorite;
    private String _name;
    private String _reportID;

    public String getReportID() {
        return this._reportID;
    }

    public void setReportID(String str) {
        this._reportID = str;
    }

    public String getName() {
        return this._name;
    }

    public void setName(String str) {
        this._name = str;
    }

    public boolean getFavorite() {
        return this._favorite;
    }

    public void setFavorite(boolean z) {
        this._favorite = z;
    }
}
