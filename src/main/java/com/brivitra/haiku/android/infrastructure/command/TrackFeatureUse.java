/*
 * Describes the feature-usage tracking call. Request names a feature, a context with its ID, a
 * shadow flag and a count, and Response reports a single success flag. A Request is built either
 * all at once through the five-argument constructor or empty and filled by setters.
 */
package com.brivitra.haiku.android.infrastructure.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

public final class TrackFeatureUse
{
    private TrackFeatureUse() {}

    public static final String COMMAND_NAME = "Epic.Mobile.Core.TrackFeatureUse";

    @RecordClass(name = "Epic.Mobile.Core.TrackFeatureUse.Request")
    public static final class Request implements Serializable
    {
        private String _featureID;
        private String _context;
        private String _contextID;
        private boolean _includeShadow;
        private int _featureCount;

        /**
         * Arguments map one to one onto the fields in order; the count is an int taken as given,
         * with no check for zero or negative values.
         */
        public Request(String featureID, String context, String contxtID, boolean includeShadow, int featureCount)
        {
            _featureID = featureID;
            _context = context;
            _contextID = contxtID;
            _includeShadow = includeShadow;
            _featureCount = featureCount;
        }

        /**
         * Leaves the strings null, the flag false and the count 0.
         */
        public Request() {}

        public String getContext()
        {
            return _context;
        }

        public String getContextID()
        {
            return _contextID;
        }

        public int getFeatureCount()
        {
            return _featureCount;
        }

        public String getFeatureID()
        {
            return _featureID;
        }

        public boolean getIncludeShadow()
        {
            return _includeShadow;
        }

        public void setContext(String value)
        {
            _context = value;
        }

        public void setContextID(String value)
        {
            _contextID = value;
        }

        public void setFeatureCount(int value)
        {
            _featureCount = value;
        }

        public void setFeatureID(String value)
        {
            _featureID = value;
        }

        public void setIncludeShadow(boolean value)
        {
            _includeShadow = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.Core.TrackFeatureUse.Response")
    public static final class Response implements Serializable
    {
        /**
         * Defaults to false, so if setSuccess is never called, getSuccess reports failure.
         */
        private boolean _success;

        public boolean getSuccess()
        {
            return _success;
        }


        public void setSuccess(boolean value)
        {
            _success = value;
        }
    }
}
