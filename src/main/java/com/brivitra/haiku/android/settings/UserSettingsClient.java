/*
 * Sends a list of module/setting/value entries to the server over one Connection and reports back
 * through a Kotlin three-argument callback. The stored capabilities pick the command:
 * UpdateUserSettings sends the entries as they are, while the older SaveUserSettings needs them
 * mapped onto fixed keys. Each path wraps the callback in its own delegate, which runs when the
 * command finishes with the owner, a settings list and the command's error.
 */
package com.brivitra.haiku.android.settings;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.communication.model.HaikuCapability;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class UserSettingsClient {
    private final Connection connection;

    public UserSettingsClient(Connection connection) {
        this.connection = connection;
    }

    /**
     * Wraps one entry in a single-element list and takes the same path as updateUserSettings.
     */
    public final <T extends CommandOwner> void updateUserSetting(UpdateUserSettings.UserSetting setting, T commandOwner, Function3<? super T, ? super List<UpdateUserSettings.UserSetting>, ? super CommandError, Unit> callback) {
        this.updateUserSettings(CollectionsKt.listOf(setting), commandOwner, callback);
    }

    public final <T extends CommandOwner> void updateUserSettings(List<UpdateUserSettings.UserSetting> settings, T commandOwner, Function3<? super T, ? super List<UpdateUserSettings.UserSetting>, ? super CommandError, Unit> callback) {
        // Servers without the update capability only accept the older SaveUserSettings command.
        if (!connection.getEpicSettings().hasCapability(HaikuCapability.UPDATE_SERVICE_CAPABILITY)) {
            saveUserSettings(settings, commandOwner, callback);
        } else {
            UpdateUserSettings.Request requestObject = new UpdateUserSettings.Request();
            // The caller's list is copied, since the request holds an ArrayList.
            requestObject.setSettings(new ArrayList<>(settings));
            // The command runs asynchronously for commandOwner; the callback runs from the
            // delegate when it finishes.
            new Command<>(connection, "Epic.Mobile.Core.UpdateUserSettings", requestObject, UpdateUserSettings.Response.class).beginExecute(commandOwner, new UpdateSettingsCallback<>(callback));
        }
    }

    private final <T extends CommandOwner> void saveUserSettings(List<UpdateUserSettings.UserSetting> settings, T commandOwner,
            final Function3<? super T, ? super List<UpdateUserSettings.UserSetting>, ? super CommandError, Unit> callback) {
        final SaveUserSettings.Request requestObject = new SaveUserSettings.Request();
        // Maps each module/setting pair onto its key in the older request; a setting without
        // a module or name is skipped.
        HashMap<String, String> map = new HashMap<>();
        for (UpdateUserSettings.UserSetting setting : settings) {
            String module = setting.getModule();
            String settingName = setting.getSetting();
            String value = setting.getValue();
            // Entries without a module or setting name are skipped; the others are still sent
            // and the callback is still called.
            if (module == null) {
                continue;
            }

            if (settingName == null) {
                continue;
            }

            // Module and setting names are matched case-insensitively by upper-casing both sides.
            String upperCased = module.toUpperCase();
            if (upperCased.equals("PATIENT_LISTS")) {
                upperCased = settingName.toUpperCase();
                if (upperCased.equals("LOGINLIST")) {
                    // A null value is sent as an empty string, not left out.
                    map.put("PLLoginListID", value != null ? value : "");
                }

                upperCased = settingName.toUpperCase();
                if (upperCased.equals("LOGINVIEW")) {
                    map.put("PLLoginView", value != null ? value : "");
                }
            }

            upperCased = module.toUpperCase();
            if (upperCased.equals("THEME")) {
                upperCased = settingName.toUpperCase();
                if (upperCased.equals("COLOR")) {
                    map.put("Theme", value != null ? value : "");
                }

                upperCased = settingName.toUpperCase();
                if (upperCased.equals("DECORATION")) {
                    map.put("Decoration", value != null ? value : "");
                }
            }

            upperCased = module.toUpperCase();
            if (upperCased.equals("SCHEDULE")) {
                upperCased = settingName.toUpperCase();
                if (upperCased.equals("SHOWAUTOSYNC")) {
                    map.put("ScheduleSettings_AutoSyncPreference", value != null ? value : "");
                }

                upperCased = settingName.toUpperCase();
                if (upperCased.equals("SHOWUNAVAILABLETIME")) {
                    map.put("ScheduleSettings_UnavailableTimePreference", value != null ? value : "");
                }
            }
        }

        requestObject.setSettings(map);
        // The delegate receives the caller's original list, including entries that produced no
        // key.
        new Command<>(connection, "Epic.Mobile.Core.SaveUserSettings", requestObject, SaveUserSettings.Response.class).beginExecute(commandOwner, new SaveSettingsCallback<>(callback, settings));
    }

    /**
     * Reports the settings that were passed in, not anything read from the response, together with
     * the command's error, which is null on success.
     */
    private static final class SaveSettingsCallback<T extends CommandOwner> extends TypedCommandDelegate<SaveUserSettings.Request, SaveUserSettings.Response, T> {
        private final List<UpdateUserSettings.UserSetting> settings;
        private final Function3<T, List<UpdateUserSettings.UserSetting>, CommandError, Unit> callback;

        @Override
        public void didFinish(T commandOwner, Command<SaveUserSettings.Request, SaveUserSettings.Response> command) {
            Function3 callback = this.callback;
            // A null callback means the result is simply dropped.
            if (callback != null) {
                callback.invoke(commandOwner, settings, command.getError());
            }
        }

        public SaveSettingsCallback(Function3<? super T, ? super List<UpdateUserSettings.UserSetting>, ? super CommandError, Unit> callback, List<UpdateUserSettings.UserSetting> settings) {
            super();
            // The raw cast drops the wildcard bounds so the stored function can be called with T
            // and the list types.
            this.callback = (Function3)callback;
            this.settings = settings;
        }
    }

    /**
     * Reports the settings taken from the request that was sent, since the response is not read
     * here.
     */
    private static final class UpdateSettingsCallback<T extends CommandOwner> extends TypedCommandDelegate<UpdateUserSettings.Request, UpdateUserSettings.Response, T> {
        private final Function3<T, ArrayList<UpdateUserSettings.UserSetting>, CommandError, Unit> callback;

        @Override
        public void didFinish(T commandOwner, Command<UpdateUserSettings.Request, UpdateUserSettings.Response> command) {
            Function3 callback = this.callback;
            if (callback != null) {
                ArrayList<UpdateUserSettings.UserSetting> settings = command.getRequest().getSettings();
                // A null list in the request is reported as an empty list, so the callback never
                // receives null settings.
                callback.invoke(commandOwner, settings == null ? new ArrayList<>() : settings, command.getError());
            }

        }

        public UpdateSettingsCallback(Function3<? super T, ? super ArrayList<UpdateUserSettings.UserSetting>, ? super CommandError, Unit> callback) {
            super();
            this.callback = (Function3)callback;
        }
    }
}
