package com.brivitra.haiku.android.authentication.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request for setting a pin credential (ECF).
 */
@RecordClass(name = "Epic.Mobile.Core.Authentication.SetPIN.Request")
public final class SetPin$Request implements Serializable {

    private String _userID;
    /**
     * The PIN is kept as a plain String, exactly as given. Because the class is Serializable, it
     * is written out with the object.
     */
    private String _pinToSave;


    /**
     * Default constructor.
     */
    public SetPin$Request() {
    }

    /**
     * Gets the user's ID.
     *
     * @return The user's ID.
     */
    public String getUserID() {
        return _userID;
    }

    /**
     * Gets the PIN to store for the user.
     *
     * @return The PIN to save.
     */
    public String getPinToSave() {
        return _pinToSave;
    }

    public void setUserID(String userID) {
        this._userID = userID;
    }

    public void setPinToSave(String pinToSave) {
        this._pinToSave = pinToSave;
    }
}
