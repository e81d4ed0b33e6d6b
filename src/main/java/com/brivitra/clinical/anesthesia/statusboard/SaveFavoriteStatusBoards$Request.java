package com.brivitra.clinical.anesthesia.statusboard;

import java.io.Serializable;

import com.brivitra.communication.serialization.RecordClass;

/**
 * Carries the favorite report IDs that StatusBoardListFragment.saveFavorites sends. The array is
 * stored as given, without a copy.
 */
@RecordClass(name = "Epic.Mobile.Anesthesia.SaveFavoriteStatusBoards.Request")
public final class SaveFavoriteStatusBoards$Request implements Serializable {
    private String[] _statusBoards;

    public SaveFavoriteStatusBoards$Request(String[] statusBoards) {
        this._statusBoards = statusBoards;
    }
    public String[] getStatusBoards() {
        return this._statusBoards;
    }

    public void setStatusBoards(String[] value) {
        this._statusBoards = value;
    }
}
