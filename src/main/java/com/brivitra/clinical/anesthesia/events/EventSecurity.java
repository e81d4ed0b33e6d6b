/*
 * A serializable record of two permissions, delete and file, that an Event carries in its security
 * field; both are false until set.
 */
package com.brivitra.clinical.anesthesia.events;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.Anesthesia.EventSecurity")
public final class EventSecurity implements Serializable {
    private boolean _canDelete;
    private boolean _canFile;

    public boolean getCanDelete() {
        return this._canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this._canDelete = canDelete;
    }

    public boolean getCanFile() {
        return this._canFile;
    }

    public void setCanFile(boolean canFile) {
        this._canFile = canFile;
    }
}
