/*
 * Transport-mapped bean for a saved pending session. It holds a list of PendingAdmin entries, the
 * time it was saved, and a user ID and name, all through plain getters and setters.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

@TransportService(transportName = "MARPendingSession")
public class PendingSession implements Serializable {

    /**
     * There is no default list: getAdmins returns null until setAdmins is called, unlike MedList's
     * sections. The list reference is kept as passed, not copied.
     */
    private ArrayList<PendingAdmin> _admins;
    private Date _savedAt;
    private String _userId;
    private String _userName;

    public ArrayList<PendingAdmin> getAdmins() {
        return _admins;
    }

    public void setAdmins(ArrayList<PendingAdmin> value) {
        _admins = value;
    }

    public Date getSavedAt() {
        return _savedAt;
    }

    public void setSavedAt(Date value) {
        _savedAt = value;
    }

    public String getUserId() {
        return _userId;
    }

    public void setUserId(String value) {
        _userId = value;
    }

    public String getUserName() {
        return _userName;
    }

    public void setUserName(String value) {
        _userName = value;
    }

}
