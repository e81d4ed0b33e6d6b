package com.brivitra.authentication.command;

import app.command.TransportService;

/**
 * The password passed in by CheckUserLoginCommand.checkUser is already hex-encrypted, and the
 * context is a WorkflowContext value sent as a plain int.
 */
@TransportService(transportName = "CheckUserLoginRequest")
public class CheckUserID$Request {

    public CheckUserID$Request(final String userID, final String password, final int context, final String authDevice) {

        this._userID = userID;
        this._password = password;
        this._context = context;
        this._authDevice = authDevice;

    }

    /**
     * All fields are mutable, so a caller can change the request after it is built and before it
     * is sent.
     */
    private String _userID;
    private String _password;
    private int _context;
    private String _authDevice;

    public String getAuthDevice() {
        return _authDevice;
    }

    public int getContext() {
        return _context;
    }

    public String getPassword() {
        return _password;
    }

    public String getUserID() {
        return _userID;
    }

    public void setAuthDevice(final String _authDevice) {
        this._authDevice = _authDevice;
    }

    public void setContext(final int _context) {
        this._context = _context;
    }

    public void setPassword(final String _password) {
        this._password = _password;
    }

    public void setUserID(final String _userID) {
        this._userID = _userID;
    }

}
