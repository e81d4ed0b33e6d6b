/*
 * Builds the command that fetches the current profile photo. createCommand pairs an empty Request
 * with the command name and the Response class, and returns a Command bound to the given
 * connection. The Response carries an error code plus the photo as a Base64 string.
 */
package com.brivitra.haiku.android.infrastructure.command;

import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

public final class LoadProfilePhoto
{
    private LoadProfilePhoto() {}

    /**
     * The Request has no fields, so this name is the only thing that identifies what the call
     * does.
     */
    private static final String COMMAND_NAME = "Epic.Mobile.Profile.LoadProfilePhoto";

    public static Command<Request, Response> createCommand(Connection connection)
    {
        Request request = new Request();

        return new Command<Request, Response>(connection, COMMAND_NAME, request, Response.class);
    }

    @RecordClass(name = "Epic.Mobile.Profile.LoadProfilePhoto.Request")
    public static final class Request implements Serializable
    {
    }

    @RecordClass(name = "Epic.Mobile.Profile.LoadProfilePhoto.Response")
    public static final class Response implements Serializable
    {
        private ProfilePhotoErrorCode _errorCode;
        /**
         * Photo held as Base64 text, unlike SaveProfilePhoto.Request, which sends a raw byte
         * array.
         */
        private String _photoBase64;

        public ProfilePhotoErrorCode getErrorCode()
        {
            return _errorCode;
        }

        public String getPhotoBase64()
        {
            return _photoBase64;
        }

        public void setErrorCode(ProfilePhotoErrorCode value)
        {
            _errorCode = value;
        }

        public void setPhotoBase64(String value)
        {
            _photoBase64 = value;
        }
    }

}
