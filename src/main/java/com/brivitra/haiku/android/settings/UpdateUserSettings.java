/*
 * Carries setting changes as a list of UserSetting entries, each holding module, setting, param2,
 * param3 and value strings, in a Request record; the Response record has no fields.
 */
package com.brivitra.haiku.android.settings;

import com.brivitra.communication.serialization.RecordClass;
import java.util.ArrayList;

/**
 * Transport records of the UpdateUserSettings command.
 */
public final class UpdateUserSettings
{
    private UpdateUserSettings() {}

    @RecordClass(
            name = "Epic.Mobile.Core.UpdateUserSettings.Request"
    )
    public static final class Request implements java.io.Serializable {

        private ArrayList<UpdateUserSettings.UserSetting> settings;

        public final ArrayList<UpdateUserSettings.UserSetting> getSettings() {
            return this.settings;
        }

        /**
         * Keeps the caller's list itself, not a copy, so entries added to it later also go with
         * the request.
         */
        public final void setSettings(ArrayList<UpdateUserSettings.UserSetting> settings) {
            this.settings = settings;
        }
    }

    @RecordClass(
            name = "Epic.Mobile.Core.UpdateUserSettings.Response"
    )
    public static final class Response implements java.io.Serializable {
    }

    /**
     * Getters and setters read and write the five fields directly, without checks.
     */
    @RecordClass(
            name = "Epic.Mobile.Core.UserSetting"
    )
    public static final class UserSetting implements java.io.Serializable {

        private String module;
        private String param2;
        private String param3;
        private String setting;
        private String value;

        public final String getModule() {
            return this.module;
        }

        public final String getParam2() {
            return this.param2;
        }

        public final String getParam3() {
            return this.param3;
        }

        public final String getSetting() {
            return this.setting;
        }

        public final String getValue() {
            return this.value;
        }

        public final void setModule(String module) {
            this.module = module;
        }

        public final void setParam2(String param2) {
            this.param2 = param2;
        }

        public final void setParam3(String param3) {
            this.param3 = param3;
        }

        public final void setSetting(String setting) {
            this.setting = setting;
        }

        public final void setValue(String value) {
            this.value = value;
        }

        /**
         * Leaves all five fields null, whereas the shorter constructors below put empty strings in
         * the params they omit.
         */
        public UserSetting() {
            super();
        }

        /**
         * Arguments run module, setting, param2, param3, value, not the field order; since all
         * five are Strings, a swapped argument still compiles.
         */
        public UserSetting(String module, String setting, String param2, String param3, String value) {
            super();
            this.module = module;
            this.setting = setting;
            this.param2 = param2;
            this.param3 = param3;
            this.value = value;
        }

        /**
         * Sets param3 to an empty string: ("M", "S", "P", "V") gives param2 "P", param3 "" and
         * value "V".
         */
        public UserSetting(String module, String setting, String param2, String value) {
            this(module, setting, param2, "", value);
        }

        /**
         * Sets both param2 and param3 to empty strings rather than null.
         */
        public UserSetting(String module, String setting, String value) {
            this(module, setting, "", "", value);
        }
    }
}
