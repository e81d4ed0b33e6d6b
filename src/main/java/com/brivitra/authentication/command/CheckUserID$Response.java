package com.brivitra.authentication.command;

import com.brivitra.authentication.model.AuthenticationUserCheck;

import app.command.TransportService;

/**
 * Represents the Response model DTO for the CheckUser command
 */
@TransportService(transportName = "CheckUserLoginResponse")
@SuppressWarnings("WeakerAccess")
public class CheckUserID$Response {

    /**
     * Null when the server sent no user check. Callers in CheckUserLoginCommand treat that as a
     * command failure.
     */
    public AuthenticationUserCheck getUserCheck() {
        return _userCheck;
    }

    public void setUserCheck(final AuthenticationUserCheck _userCheck) {
        this._userCheck = _userCheck;
    }


    /**
     * An object detailing the result of the user check request.
     */
    private AuthenticationUserCheck _userCheck;

}
