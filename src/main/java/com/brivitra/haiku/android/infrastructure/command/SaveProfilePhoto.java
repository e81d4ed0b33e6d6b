/*
 * Builds the command that uploads a profile photo. createCommand wraps the given bytes in a
 * Request and pairs it with the command name and the Response class. The response carries only a
 * ProfilePhotoErrorCode.
 */
package com.brivitra.haiku.android.infrastructure.command;

import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

public final class SaveProfilePhoto
{
    private SaveProfilePhoto() {}

    private static final String COMMAND_NAME = "Epic.Mobile.Profile.SaveProfilePhoto";

    public static Command<Request, Response> createCommand(Connection connection, byte[] photo)
    {
        Request request = new Request(photo);

        return new Command<Request, Response>(connection, COMMAND_NAME, request, Response.class);
    }

    @RecordClass(name = "Epic.Mobile.Profile.SaveProfilePhoto.Request")
    public static final class Request implements Serializable
    {
        /**
         * The array reference is stored as given, with no copy, so changes the caller makes to the
         * array after construction reach the request.
         */
        private byte[] _photo;

        public Request(byte[] photo)
        {
            _photo = photo;
        }

        public byte[] getPhoto()
        {
            return _photo;
        }

        public void setPhoto(byte[] photo)
        {
            _photo = photo;
        }
    }

    @RecordClass(name = "Epic.Mobile.Profile.SaveProfilePhoto.Response")
    public static final class Response implements Serializable
    {
        /**
         * Outcome of the upload, as one of the ProfilePhotoErrorCode values such as
         * UploadSizeTooLarge or InvalidFileType.
         */
        private ProfilePhotoErrorCode _errorCode;

        public ProfilePhotoErrorCode getErrorCode()
        {
            return _errorCode;
        }

        public void setErrorCode(ProfilePhotoErrorCode value)
        {
            _errorCode = value;
        }
    }
}
