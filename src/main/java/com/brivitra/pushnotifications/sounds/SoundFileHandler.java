/*
 * Saves downloaded sound bytes through a FileManagement store and records failures in a
 * FileErrorManager keyed by file name. Subclasses decide which content types and extensions are
 * acceptable, and saveFile checks that first. On a rejection or a write problem, saveFile removes
 * the named file and throws a SoundException.
 */
package com.brivitra.pushnotifications.sounds;

import android.content.Context;

import app.platform.Platform2;

abstract class SoundFileHandler {
	private final FileManagement fileStore;
	private final FileErrorManager errorHandler;

	public SoundFileHandler(FileManagement fileStore, FileErrorManager errorManager) {
		this.fileStore = fileStore;
		errorHandler = errorManager;
	}

	/**
	 * Removal failures are swallowed, so cleanup never replaces the SoundException that follows.
	 * Only Exception subclasses are caught.
	 */
	private void deleteFileQuietly(Context context, String fileName)
	{
		try {
			fileStore.removeFile(context, fileName);
		} catch (Exception ex) {
			// ignore
		}
	}

	protected FileErrorManager getErrorHandler()
	{
		return errorHandler;
	}

	protected abstract boolean isValidFileType(Context context, String contentType, String extension);

	public void logDiagnostics(Context context, SoundDownloader.DownloadTrigger trigger) {
		if (Platform2.getAppInfo().isDebug()) {
			getErrorHandler().logErrors(context);
		}
	}

	public void saveFile(Context context, String fileName, byte[] fileData, String contentType, String extension) {
		if (!isValidFileType(context, contentType, extension)) {
			deleteFileQuietly(context, fileName);
			throw new SoundException(SoundException.SoundErrorType.InvalidFileType);
		}

		try {
			// Save the file that is known to be valid, or remove it
			// if there was a problem writing
			if (!fileStore.saveBytes(context, fileName, fileData)) {
				deleteFileQuietly(context, fileName);
				// SoundException is an Error, so this one passes the catch below untouched and
				// leaves without a cause. Exceptions thrown by saveBytes are wrapped with theirs.
				throw new SoundException(SoundException.SoundErrorType.FileWriteFailure);
			}
		}
		catch (Exception ex)
		{
			deleteFileQuietly(context, fileName);
			throw new SoundException(SoundException.SoundErrorType.FileWriteFailure, ex);
		}
	}

	/**
	 * Wraps the bare type in a SoundException, so reports by type and by exception reach the error
	 * manager the same way.
	 */
	public void reportError(String fileName, SoundException.SoundErrorType errorType)
	{
		SoundException ex = new SoundException(errorType);
		reportException(fileName, ex);
	}

	public void reportException(String fileName, SoundException ex)
	{
		getErrorHandler().setFileError(fileName, ex);
	}
}
