/*
 * Holds the request and response records of the CheckUserID command, sent and received under the
 * transport names in their TransportService annotations. A caller builds a Request through its
 * constructor, which fills all four fields at once, and reads the user check result from the
 * Response's single field. Both classes only hold values: setters overwrite a field and getters
 * return what was last stored.
 */
package com.brivitra.authentication.command;

import app.command.TransportService;
import com.brivitra.authentication.model.AuthenticationUserCheck;

/**
 * Transport records of the CheckUserID command.
 */
public final class CheckUserID
{
    /**
     * The private constructor keeps the outer class from being created, so it only groups the two
     * records.
     */
    private CheckUserID() {}

    @TransportService(transportName = "CheckUserLoginRequest")
    public static class Request {

        /**
         * Because this constructor is declared, Request has no no-argument constructor, so each
         * Request starts with all four values from its caller; the three strings may arrive as
         * null, but _context always holds an int.
         */
        public Request(final String userID, final String password, final int context, final String authDevice) {

            this._userID = userID;
            this._password = password;
            this._context = context;
            this._authDevice = authDevice;

        }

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

    /**
     * Represents the Response model DTO for the CheckUser command
     */
    @TransportService(transportName = "CheckUserLoginResponse")
    @SuppressWarnings("WeakerAccess")
    public static class Response {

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
}
