package com.brivitra.clinical.anesthesia.statusboard;

import java.io.Serializable;

import com.brivitra.communication.serialization.RecordClass;

/**
 * The list fragment shows the save-failed toast when success is false or when no response arrives
 * at all.
 */
@RecordClass(name = "Epic.Mobile.Anesthesia.SaveFavoriteStatusBoards.Response")
public final class SaveFavoriteStatusBoards$Response implements Serializable {
    private boolean _success;

    public boolean getSuccess() {
        return this._success;
    }

    public void setSuccess(boolean value) {
        this._success = value;
    }
}
