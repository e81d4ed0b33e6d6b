/*
 * Carries the GetListSettings transport service exchange. The request is fixed at construction
 * from the settings' department ID and a list of setting names combined into one Settings value,
 * and it cannot change afterwards. The reply is filled through annotated setters: default list,
 * its access level and ownership, a ";"-separated status icon string, and a hide-system-list flag
 * derived from a string.
 */
package com.brivitra.patientmanagement.patientlist.legacy.command;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Transport records of the GetListSettings command.
 */
public final class GetListSettings {
    @TransportService
    public static final class Request implements Serializable
    {
        private final String _depId;
        private final String _parameters;

        public Request(EpicSettings settings, List<String> parameters) {
            _depId = settings.getDepartment().getID();
            // Combined by StringUtilsKt.joinIterable with a "|" separator, so all names travel as
            // the single Settings string.
            _parameters = StringUtilsKt.joinIterable("|", parameters);
        }

        @TransportProperty(transportName = "DepID")
        public String getDepartmentID() {
            return _depId;
        }

        @TransportProperty(transportName = "Settings")
        public String getParameters() {
            return _parameters;
        }
    }

    @TransportService
    public static final class Response implements Serializable
    {
        private String _defaultList;
        private String _defaultListAccessLevel;
        private String _statusIcons;
        private boolean _isDefaultListOwner;
        private boolean _hideSystemList;

        @TransportProperty(transportName = "DefaultList")
        public String getDefaultList()
        {
            return _defaultList;
        }

        @TransportProperty(transportName = "DefaultListAccessLevel")
        public String getDefaultListAccessLevel()
        {
            return _defaultListAccessLevel;
        }

        @TransportProperty(transportName = "StatusIcons")
        public String getStatusIcons()
        {
            return _statusIcons;
        }

        /**
         * Splits the raw StatusIcons string on ";", so "a;b" gives ["a", "b"]; a null string gives
         * a new empty list. The list from Arrays.asList is fixed-size, so callers cannot add or
         * remove entries from it.
         */
        public List<String> getStatusIconsCollection()
        {
            if (getStatusIcons() == null)
                return new ArrayList<>();
            else
            {
                String[] icons = getStatusIcons().split(";");
                return Arrays.asList(icons);
            }
        }

        @TransportProperty(transportName = "IsDefaultListOwner")
        public boolean isDefaultListOwner()
        {
            return _isDefaultListOwner;
        }

        @TransportProperty(transportName = "DefaultList")
        public void setDefaultList(String _defaultList)
        {
            this._defaultList = _defaultList;
        }

        @TransportProperty(transportName = "DefaultListAccessLevel")
        public void setDefaultListAccessLevel(String _defaultListAccessLevel)
        {
            this._defaultListAccessLevel = _defaultListAccessLevel;
        }

        @TransportProperty(transportName = "IsDefaultListOwner")
        public void setDefaultListOwner(boolean isDefaultListOwner)
        {
            _isDefaultListOwner = isDefaultListOwner;
        }

        /**
         * Any non-empty value, whatever its text, sets the flag to true; null or "" sets it to
         * false.
         */
        @TransportProperty(transportName = "HideSystemList")
        public void setHideSystemList(String hideSystemList)
        {
            _hideSystemList = hideSystemList != null && !hideSystemList.isEmpty();
        }

        @TransportProperty(transportName = "StatusIcons")
        public void setStatusIcons(String _statusIcons)
        {
            this._statusIcons = _statusIcons;
        }

        /**
         * Marked local, so the flag is only read by app code and is not a transport property; its
         * value comes in through setHideSystemList.
         */
        @TransportProperty(local = true)
        public boolean shouldHideSystemList()
        {
            return _hideSystemList;
        }
    }
}
