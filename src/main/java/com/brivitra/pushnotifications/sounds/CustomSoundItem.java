/*
 * Represents a downloadable sound held in memory: file name, display name, keys, hidden flag and
 * sort order. A FileLocation turns the file name into file and content Uris. Instances come only
 * from CustomSoundBuilder, since the constructor is private. Afterwards only updateFromSound
 * changes them, through the private setters, by copying newer values from a CustomSound. Existence
 * is checked on the path behind the resolved file Uri, and the external Uri also grants the system
 * UI read access.
 */
package com.brivitra.pushnotifications.sounds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brivitra.pushnotifications.services.CustomSound;

import java.io.File;

/**
 * A custom sound whose file location is resolved through a FileLocation.
 */
class CustomSoundItem implements StoredFile {
	private final String uid;
	/**
	 * Must be supplied through the builder before any Uri or existence call, since getUri and
	 * getExternalUri dereference it.
	 */
	private final FileLocation resolver;
	private boolean hidden;
	private String displayName;
	private String fileName;
	private String webBlobFileKey;
	private String fileConfigurationKey;
	private int sortOrder;

	/**
	 * Any field left unset builds with its default: null strings and resolver, hidden false and
	 * sort order 0.
	 */
	public static class CustomSoundBuilder {
		private String displayName;
		private String fileName;
		private String webBlobFileKey;
		private String fileConfigurationKey;
		private String uid;
		private boolean hidden;
		private int sortOrder;
		private FileLocation resolver;

		public CustomSoundItem build() {
			return new CustomSoundItem(uid, webBlobFileKey, fileConfigurationKey, resolver, fileName, displayName, hidden, sortOrder);
		}

		public CustomSoundBuilder withDisplayName(String displayName) {
			this.displayName = displayName;
			return this;
		}

		public CustomSoundBuilder withFileName(String fileName) {
			this.fileName = fileName;
			return this;
		}

		public CustomSoundBuilder withResolver(FileLocation resolver) {
			this.resolver = resolver;
			return this;
		}

		public CustomSoundBuilder withHidden(boolean hidden) {
			this.hidden = hidden;
			return this;
		}

		public CustomSoundBuilder withSortOrder(int sortOrder) {
			this.sortOrder = sortOrder;
			return this;
		}

		public CustomSoundBuilder withFileConfigurationKey(String fileConfigurationKey) {
			this.fileConfigurationKey = fileConfigurationKey;
			return this;
		}

		public CustomSoundBuilder withWebBlobFileKey(String webBlobFileKey) {
			this.webBlobFileKey = webBlobFileKey;
			return this;
		}

		public CustomSoundBuilder withUId(String uid) {
			this.uid = uid;
			return this;
		}
	}

	//region Private Constructor
	private CustomSoundItem(String uid, String webBlobFileKey, String fileConfigurationKey, FileLocation resolver, String fileName, String displayFileName, boolean hidden, int sortOrder)
	{
		this.uid = uid;
		this.displayName = displayFileName;
		this.hidden = hidden;
		this.webBlobFileKey = webBlobFileKey;
		this.fileConfigurationKey = fileConfigurationKey;
		this.fileName = fileName;
		this.resolver = resolver;
		this.sortOrder = sortOrder;
	}
	//endregion

	private static Uri grantSystemUiAccess(Context context, Uri file) {
		// A null Uri is returned as is, with no grant. Otherwise the same Uri is returned after
		// the grant, so the call can wrap the resolver's result inline.
		if (file == null) {
			return null;
		}

		// Lets the system UI read the file
		context.grantUriPermission("com.android.systemui", file, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return file;
	}

	private void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	private void setFileName(String fileName) {
		this.fileName = fileName;
	}

	private void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	private void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	private void setFileConfigurationKey(String fileConfigurationKey) {
		this.fileConfigurationKey = fileConfigurationKey;
	}

	private void setWebBlobFileKey(String webBlobFileKey) {
		this.webBlobFileKey = webBlobFileKey;
	}

	/**
	 * Cuts at the last dot only. bell.wav gives bell, a.b.wav gives a.b, tone. gives tone and .wav
	 * gives an empty string. A name without a dot, and null, come back unchanged.
	 */
	public static String stripExtension(String nameWithExtension) {
		String result = nameWithExtension;
		if (result != null) {
			int lastDot = result.lastIndexOf('.');
			if (lastDot != -1 && result.length() != lastDot) {
				result = result.substring(0, lastDot);
			}

		}
		return result;
	}

	/**
	 * Copies newer values from sound into item and returns whether any field changed. If either
	 * argument is null, nothing changes and false is returned.
	 */
	public static boolean updateFromSound(CustomSoundItem item, CustomSound sound, int sortOrder) {
		boolean updated = false;

		if (item != null && sound != null) {
			// Compare filename
			updated = sound.getFileName() != null
					&& !sound.getFileName().isEmpty()
					&& !sound.getFileName().equals(item.getFileName());
			// A null or empty incoming name never overwrites. Only a differing, non-empty name
			// sets updated and replaces the stored one. The same rule holds for the display name
			// and both keys below.
			if (updated) {
				item.setFileName(sound.getFileName());
			}

			// Compare displayFileName
			String displayFileName = sound.getDisplayName();
			if (!TextUtils.isEmpty(displayFileName) && !displayFileName.equals(item.getDisplayName(null))) {
				item.setDisplayName(displayFileName);
				updated = true;
			}

			// Compare webBlobFileKey
			String webBlobFileKey = sound.getWebBlobFileKey();
			if (!TextUtils.isEmpty(webBlobFileKey) && !webBlobFileKey.equals(item.getWebBlobFileKey())) {
				item.setWebBlobFileKey(webBlobFileKey);
				updated = true;
			}

			// Compare fileConfigurationKey
			String fileConfigurationKey = sound.getFileConfigurationKey();
			if (!TextUtils.isEmpty(fileConfigurationKey) && !fileConfigurationKey.equals(item.getFileConfigurationKey())) {
				item.setFileConfigurationKey(fileConfigurationKey);
				updated = true;
			}

			// Compare hidden
			boolean isHidden = !sound.getIsSelectable();
			// Hidden is the inverse of the sound's selectable flag. Unlike the strings it is
			// always synced, so a selectable sound unhides a hidden item.
			if (isHidden != item.isHidden()) {
				item.setHidden(isHidden);
				updated = true;
			}

			// A negative sortOrder leaves the order alone. For example, -1 keeps an order of 1,
			// while 3 replaces it and marks the item updated.
			if (sortOrder >= 0 && sortOrder != item.getSortOrder()) {
				item.setSortOrder(sortOrder);
				updated = true;
			}
		}

		return updated;
	}

	public String getFileName()
	{
		return fileName;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public String getFileConfigurationKey() {
		return fileConfigurationKey;
	}

	public String getWebBlobFileKey() {
		return webBlobFileKey;
	}

	//region StoredFile implementation
	public boolean fileExists(Context context)
	{
		// Without a context no Uri can be resolved, so the file is reported missing.
		if (context == null) {
			return false;
		}

		Uri fileUri = getUri(context);
		if (fileUri == null) {
			return false;
		}
		// Tests the path part of the resolver's file Uri on disk, so the file is found only when
		// that Uri carries a real file path.
		File file = new File(fileUri.getPath());
		return file.exists();
	}

	/**
	 * The context is ignored, unlike bundled sounds, which resolve a string resource.
	 */
	public String getDisplayName(Context context) {
		return displayName;
	}

	/**
	 * Asks the resolver for a content Uri for the file name, then grants the system UI read access
	 * to it before returning it.
	 */
	public Uri getExternalUri(Context context) {
		return grantSystemUiAccess(context, resolver.getContentUri(context, getFileName()));
	}

	public String getUId() {
		return this.uid;
	}

	@Override
	public Uri getUri(Context context) {
		return resolver.getFileUri(context, getFileName());
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	//endregion
}
