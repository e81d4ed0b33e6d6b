package com.brivitra.switchboard.resources.io;

import com.brivitra.switchboard.AuditIdentifier;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.io.FilePathType;

import java.io.File;

/**
 * <p>
 * Default implementation of an {@link com.brivitra.switchboard.io.FilePathResolver} that generates file paths based on a
 * root data storage directory. When provided a file path key, uses it as a second sub-directory to store the
 * resource files available. Null or empty path parts are skipped.
 * </p>
 *
 */
public final class FilePathResolverImpl implements FilePathResolver {

	/**
	 * The folder name for the Authoritative resources.
	 */
	private static final String AUTHORITATIVE = "authoritative";

	/**
	 * File name for the index.
	 */
	private static final String INDEX = "index";

	/**
	 * File name for the locale settings.
	 */
	private static final String LOCALE_SETTINGS = "locale.settings";

	/**
	 * Folder name for the pending resource versions.
	 */
	private static final String PENDING = "pending";

	/**
	 * The folder name for where we should save all resources.
	 */
	private static final String RESOURCES = "resource";

	/**
	 * File name to use for storing synching data to disk.
	 */
	private static final String SYNC_STATUS_CACHE = "sync_status";

	/**
	 * File name to use for storing timestamp data for the last completed synch.
	 */
	private static final String SYNC_TIMESTAMP = "synctimestamp";
	/**
	 * Folder name for unencrypted data.
	 */
	private static final String UNENCRYPTED = "unencrypted";

	/**
	 * Folder name for the audit resources.
	 */
	private static final String AUDIT_DATA = "audit";

	/**
	 * Root directory of resource storage.
	 */
	private final File rootDir;

	/**
	 * Unique identifier used to reference the user's data.
	 */
	private final String _filePathKey;

	/**
	 * A null or empty key drops the per-key level from every path built by createSecureFile.
	 */
	public FilePathResolverImpl(File rootDir, String key) {
		this.rootDir = rootDir;
		_filePathKey = key;
	}

	/**
	 * Create a directory string from the array of parts, using the platform's separator string.
	 */
	private static String createDirectory(String... parts) {

		// Joins the parts with the platform separator, skipping null and empty ones. For example
		// ("root", null, "", "a") gives "root/a" on Unix.
		StringBuilder directory = new StringBuilder();

		for (String part : parts) {
			if (part == null || part.isEmpty()) continue;

			// The separator goes only between parts, so the result has no leading or trailing
			// separator.
			if (!directory.toString().isEmpty())
				directory.append(File.separator);

			directory.append(part);

		}

		return new String(directory);
	}

	/**
	 * Create a full path and {@link File} given a file name, and file path type.
	 */
	private File createSecureFile(String fileName, FilePathType filePathType) {
		// Layout is root/resource/<type dir>/<key>/<fileName>. The fileName may itself span
		// several levels, built by createDirectory.
		String path = createDirectory(rootDir.getPath(), RESOURCES, filePathType.dirName, _filePathKey, fileName);
		return new File(path);
	}

	/**
	 * Accessor for the audit file, stored as a pending resource.
	 */
	@Override
	public File getAuditFile(AuditIdentifier targetAuditIdentifier) {
		// Audit files share the pending-resource location, so an audit identifier maps to the same
		// file a pending resource with equal URI and hash would.
		return getFileForPendingResource(targetAuditIdentifier);
	}

	@Override
	public File getAuthoritativeSyncCacheFile() {
		// Stored under the Cache type directory rather than Data.
		String filePath = createDirectory(AUTHORITATIVE, SYNC_STATUS_CACHE);
		return createSecureFile(filePath, FilePathType.Cache);
	}

	@Override
	public File getFileForAuthoritativeResource(Identifier resourceIdentifier) {
		// The URI gives the folder and the identifier's hashCode gives the file name. Two
		// identifiers with the same URI and hashCode map to one file.
		String filePath = createDirectory(AUTHORITATIVE, resourceIdentifier.getURI(), Integer.toString(resourceIdentifier.hashCode()));
		return createSecureFile(filePath, FilePathType.Data);
	}

	@Override
	public File getFolderForAuthoritativeResource(Identifier resourceIdentifier) {
		// Parent of the file returned by getFileForAuthoritativeResource for the same identifier.
		String filePath = createDirectory(AUTHORITATIVE, resourceIdentifier.getURI());
		return createSecureFile(filePath, FilePathType.Data);
	}

	@Override
	public File getFileForEpicSettings(String fileSettingsName, String fileName) {
		String filePath = createDirectory(fileSettingsName, fileName);
		return createSecureFile(filePath, FilePathType.Data);
	}

	@Override
	public File getFileForLocaleSettings() {
		String filePath = createDirectory(LOCALE_SETTINGS);
		return createSecureFile(filePath, FilePathType.Data);
	}

	@Override
	public File getFileForPendingResource(Identifier resourceIdentifier) {

		String filePath = createDirectory(PENDING, resourceIdentifier.getURI(), Integer.toString(resourceIdentifier.hashCode()));
		return createSecureFile(filePath, FilePathType.Data);
	}

	@Override
	public File getFolderForPendingResource(Identifier resourceIdentifier) {
		// Parent of the file returned by getFileForPendingResource for the same identifier.
		String filePath = createDirectory(PENDING, resourceIdentifier.getURI());
		return createSecureFile(filePath, FilePathType.Data);
	}

	@Override
	public File getPendingFolder() {
		String filePath = createDirectory(PENDING);
		return createSecureFile(filePath, FilePathType.Data);
	}

	@Override
	public File getRootResourcesFolder() {
		// Has no type directory and no key level, so it is shared by every key under this root.
		return new File(createDirectory(rootDir.getPath(), RESOURCES));
	}

	@Override
	public File getRootResourcesFolder(FilePathType type) {
		return new File(createDirectory(rootDir.getPath(), RESOURCES, type.dirName));
	}

	@Override
	public File getIndexFile() {
		String filePath = createDirectory(INDEX);
		return createSecureFile(filePath, FilePathType.Data);
	}

	@Override
	public File getLastSyncTimestampFile() {
		// Sits directly under the resource root, outside any type directory and key, so all keys
		// share one timestamp file.
		return new File(createDirectory(rootDir.getPath(), RESOURCES, SYNC_TIMESTAMP));
	}

	@Override
	public File getPendingSyncCacheFile() {
		return createSecureFile(createDirectory(PENDING, SYNC_STATUS_CACHE), FilePathType.Cache);
	}

	@Override
	public File getFileForUnencryptedAuditData() {
		return createSecureFile(createDirectory(PENDING, UNENCRYPTED, AUDIT_DATA), FilePathType.Data);
	}

}
