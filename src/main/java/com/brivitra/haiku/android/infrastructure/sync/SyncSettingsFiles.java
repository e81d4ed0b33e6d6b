/*
 * Reads and writes persisted settings through a FileSerializer at paths given by a
 * FilePathResolver. Epic settings are stored per purpose folder and per context, so
 * loadEpicSettings and saveEpicSettings map the same enum values to the same file; locale settings
 * have a single file. Loads return null when reading fails with an IOException and wrap other
 * failures in RuntimeException; saves wait for the asynchronous write and wrap every failure.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.CacheLocalizer;
import com.brivitra.haiku.android.notifications.badgemanager.Badges;
import com.brivitra.haiku.communication.model.HaikuSecurityUtils;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.util.io.FileSerializer;
import com.brivitra.util.io.FileUtils;
import com.brivitra.util.provider.CopyableMenuActionProvider;
import com.brivitra.util.provider.CopyableSecurityPointProvider;
import com.brivitra.util.provider.CopyableSettingsProvider;

import java.io.File;
import java.io.IOException;

public class SyncSettingsFiles
{
    /**
     * Chooses the folder name, online or offline, under which Epic settings are stored and read.
     */
    public enum SettingsPurpose
    {
        Online,
        Offline
    }

    public static void ensureRootResourcesFolder(final FilePathResolver _filePathResolver)
    {
        File _rootResourcesFolder = _filePathResolver.getRootResourcesFolder();
        try {
            // Removes the root resources folder and everything below it; a failure is only
            // printed, so callers carry on.
            FileUtils.deleteRecursively(_rootResourcesFolder);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param _type Online or offline, which changes where the settings are stored
     */
    public static EpicSettings loadEpicSettings(final SettingsPurpose _type, final FilePathResolver _filePathResolver, ContextType _contextType, FileSerializer _serializer)
    {
        try {
            // Folder and context key come from the helpers below; an unsupported context type
            // throws IllegalArgumentException there, which the generic catch turns into a
            // RuntimeException rather than a null result. A file holding another type fails the
            // cast the same way.
            EpicSettings _settings = (EpicSettings) _serializer.read(_filePathResolver.getFileForEpicSettings(getPurposeFolderName(_type), getSettingsContextKey(_contextType)));

            CopyableSecurityPointProvider _securityPointProvider = _settings.getSecurityPointProvider();
            CopyableMenuActionProvider _menuActionProvider = _settings.getMenuActionProvider();
            CopyableSettingsProvider _settingsProvider = _settings.getSettingsProvider();
            // Offline loads wrap each present provider in its offline wrapper and leave a missing
            // provider null; online loads keep the providers as read.
            if (_type == SettingsPurpose.Offline) {
                _securityPointProvider = _securityPointProvider == null ?
                        null :
                        new HaikuSecurityUtils.OfflineSecurityPointWrapper(_securityPointProvider);
                _menuActionProvider = _menuActionProvider == null ?
                        null :
                        new HaikuSecurityUtils.OfflineMenuActionWrapper(_menuActionProvider);
                _settingsProvider = _settingsProvider == null
                        ? null
                        : new HaikuSecurityUtils.OfflineSettingsProviderWrapper(_settingsProvider);

                // Badges on offline root settings are cleared on the object just read, so the
                // returned settings start with no badges.
                if (_contextType == ContextType.ROOT) {
                    Badges _badges = _settings.sharedObject(Badges.class);
                    if (_badges != null) {
                        _badges.clear();
                    }
                }
            }

            return new EpicSettings(_settings, _securityPointProvider, _menuActionProvider, _settingsProvider);

        }
        catch (IOException e) {
            //Couldn't load, so ignore it and we have no epic settings
        }
        catch (Exception _exception) {
            throw new RuntimeException(_exception);
        }
        return null;
    }

    private static String getSettingsContextKey(ContextType _contextType)
    {
        // Only ROOT and DEPARTMENT have a key, so settings of any other context type can be
        // neither saved nor loaded.
        switch (_contextType) {
            case ROOT:
                return "root.context";
            case DEPARTMENT:
                return "dept.context";
            default:
                throw new IllegalArgumentException("Only root and department settings can be saved");
        }
    }

    private static String getPurposeFolderName(SettingsPurpose _purpose)
    {
        switch (_purpose) {
            case Online:
                return "online";
            case Offline:
                return "offline";
            default:
                throw new IllegalArgumentException("Need a valid purpose to know where the settings are saved");
        }
    }

    public static CacheLocalizer loadLocaleSettings(final FilePathResolver _filePathResolver, FileSerializer _serializer)
    {
        try {
            final CacheLocalizer.Settings _settings = (CacheLocalizer.Settings) _serializer.read(_filePathResolver.getFileForLocaleSettings());
            return new CacheLocalizer(_settings);
        }
        catch (IOException e) {
            //Couldn't load, so ignore it
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    public static void saveEpicSettings(final SettingsPurpose _type,
                                        final FilePathResolver _filePathResolver,
                                        final EpicSettings _epicSettings,
                                        FileSerializer _serializer)
    {

        try {

            File _fileToSave = _filePathResolver.getFileForEpicSettings(getPurposeFolderName(_type), getSettingsContextKey(_epicSettings.getType()));
            // Transient shared objects are removed from the copy, not from _epicSettings, and only
            // the copy is written.
            EpicSettings _settingsToSave = _epicSettings.copy();
            _settingsToSave.removeTransientSharedObjects();
            // get() blocks until the asynchronous write finishes, so a write error surfaces here
            // and is rethrown as RuntimeException.
            _serializer.writeAsync(_fileToSave, _settingsToSave).get();
        }
        catch (Exception _exception) {
            throw new RuntimeException(_exception);
        }
    }

    public static void saveLocaleSettings(final FilePathResolver _filePathResolver,
                                          final CacheLocalizer _cacheLocalizer,
                                          FileSerializer _serializer)
    {
        try {
            // Also waits on the write, so the locale file is complete when this returns.
            _serializer.writeAsync(_filePathResolver.getFileForLocaleSettings(), _cacheLocalizer.toSettings()).get();
        }
        catch (Exception _exception) {
            throw new RuntimeException(_exception);
        }

    }
}
