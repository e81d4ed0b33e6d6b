package com.brivitra.haiku.android.infrastructure.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The server's cipher key of the user's offline data, which GetCipherKeyCommand asks for.
 */
public class GetCipherKey
{
    private GetCipherKey() {}

    public static final String COMMAND_NAME = "Epic.Mobile.Core.GetCipherKey";

    @RecordClass(name = "Epic.Mobile.Core.GetCipherKey.Request")
    public static class Request implements Serializable
    {
        private String _deviceID;
        /**
         * True asks the server for a new key in place of the one it keeps.
         */
        private boolean _forceNewKey;

        public Request(String deviceID, boolean forceNewKey)
        {
            _deviceID = deviceID;
            _forceNewKey = forceNewKey;
        }

        public Request() {}

        public String getDeviceID()
        {
            return _deviceID;
        }

        public boolean getForceNewKey()
        {
            return _forceNewKey;
        }
    }

    @RecordClass(name = "Epic.Mobile.Core.GetCipherKey.Response")
    public static class Response implements Serializable
    {
        /**
         * The key, Base64.
         */
        private String _cipherKey;

        public String getCipherKey()
        {
            return _cipherKey;
        }

        public void setCipherKey(String cipherKey)
        {
            _cipherKey = cipherKey;
        }
    }
}
