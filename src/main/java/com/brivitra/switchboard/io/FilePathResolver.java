package com.brivitra.switchboard.io;

import com.brivitra.switchboard.AuditIdentifier;
import com.brivitra.switchboard.Identifier;

import java.io.File;

/**
 * Methods defined to resolve file paths of resources.
 */
public interface FilePathResolver {

    /**
     * Returns the path for audit file associated with the {@code auditIdentifier}.
     *
     * @param auditIdentifier the unique identifier of event associated with the audit file.
     * @return An audit file path.
     */
    File getAuditFile(AuditIdentifier auditIdentifier);


    /**
     * Returns the path for authoritative sync cache file.
     *
     * @return Path for authoritative sync cache file.
     */
    File getAuthoritativeSyncCacheFile();

    /**
     * Returns the path for authoritative resource identified by {@code identifier}.
     *
     * @param identifier the unique identifier associated with the resource.
     * @return An authoritative file path.
     */
    File getFileForAuthoritativeResource(Identifier identifier);


    /**
     * Returns EPIC settings file path based on the settingsName and settingsType.
     *
     * @param settingsName settings name.
     * @param settingsType settings type.
     * @return EPIC settings file path
     */
    File getFileForEpicSettings(String settingsName, String settingsType);

    /**
     * Returns the path for the locale settings file.
     *
     * @return Path for the locale settings file.
     */
    File getFileForLocaleSettings();

    /**
     * Returns the path for pending resource identified by {@code identifier}.
     *
     * @param identifier the unique identifier associated with the resource.
     * @return A pending file path.
     */
    File getFileForPendingResource(Identifier identifier);

    /**
     * Returns the path for unencrypted audit file.
     *
     * @return The path for unencrypted audit file.
     */
    File getFileForUnencryptedAuditData();

    /**
     * Returns the path for authoritative resource identified by {@code identifier}.
     *
     * @param identifier the unique identifier associated with the resource.
     * @return An authoritative resource folder path.
     */
    File getFolderForAuthoritativeResource(Identifier identifier);

    /**
     * Returns the path for pending resource identified by {@code identifier}.
     *
     * @param identifier the unique identifier associated with the resource.
     * @return A pending resource folder path.
     */
    File getFolderForPendingResource(Identifier identifier);

    /**
     * Returns the path for the index file.
     *
     * @return Path for the index file.
     */
    File getIndexFile();

    /**
     * Returns the path for last synchronized timestamp file.
     *
     * @return Path for last synchronized timestamp file.
     */
    File getLastSyncTimestampFile();

    /**
     * Returns the path for pending resource directory.
     *
     * @return Path for pending resource directory.
     */
    File getPendingFolder();

    /**
     * Returns the path for pending sync cache file.
     *
     * @return Path for pending sync cache file.
     */
    File getPendingSyncCacheFile();

    /**
     * Returns the path for the root resources directory.
     *
     * @return Path for the root resources directory.
     */
    File getRootResourcesFolder();

    /**
     * Returns the path for FilePathType directory.
     *
     * @param pathType FilePathType enum.
     * @return Path for FilePathType directory.
     */
    File getRootResourcesFolder(FilePathType pathType);
}
