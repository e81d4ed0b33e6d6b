package com.brivitra.pushnotifications.sounds;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.pushnotifications.DialogHelper;
import com.brivitra.pushnotifications.NetworkUtils;
import com.brivitra.pushnotifications.NotificationUtils;
import com.brivitra.pushnotifications.PushSettings;
import com.brivitra.pushnotifications.StringResources2;
import com.brivitra.pushnotifications.services.CustomSound;
import com.brivitra.pushnotifications.services.GetCustomSoundConfiguration;
import com.brivitra.pushnotifications.sounds.config.SoundGroup;
import com.brivitra.communication.CommandOwner;

import app.platform.Platform2;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SoundManager
{
	// Constants
	private static final String	notificationsDir		= Environment.DIRECTORY_NOTIFICATIONS;

	// Singleton instances must be accessible to all threads.
	private static HashMap<String, SoundManager> instances;
	private static final Object instanceLock			= new Object();

	// Bundled sounds may be accessed from multiple threads and must be thread safe.
	private static HashMap<String, BundledSound> bundledSoundsById;
	private static final Object bundledLock				= new Object();

	// Configuration key and cached sounds are guarded by soundsLock; the update flag is guarded by stateLock.
	private final Object soundsLock						= new Object();
	private final Object stateLock						= new Object();
	private String configurationKey;
	private final HashMap<String, CustomSoundItem> soundsByUId	= new HashMap<>();
	
	// Class data to prevent from having to pass repeatedly between methods.
	private FileManagement metadataStore;
	private SoundDownloader downloader;
	private FileErrorManager errorTracker;

	// State data.
	private boolean initialized;
	private boolean configurationInProgress;

	// Persistent state information.
	private final String  environmentGuid;

/* Public interfaces...*/
	public static StoredFile getAppDefault()
	{
		return BundledSound.AppDefault;
	}
	/**
	 * Falls back to the bundled app default when the system sound's file is missing.
	 */
	public static StoredFile getDefaultSound(Context context)
	{
		StoredFile file = SoundManager.getSystemSound();
		if (! file.fileExists(context))
		{
			file = SoundManager.getAppDefault();
		}
		return file;
	}
	/** Retrieves the singleton sound manager for the provided environment GUID. */
	public static SoundManager getInstance(String environmentGUID)
	{
		synchronized (instanceLock)
		{
			// Do one-time initialization if needed.
			if (instances == null)
			{
				instances = new HashMap<>();
			}
			
			// Get the singleton instance.
			if (TextUtils.isEmpty(environmentGUID))
			{
				Log.i("NotifySoundManager", "No environment GUID specified.  Using default: default-Epic-environment-guid");
				environmentGUID = "default-Epic-environment-guid";
			}
			SoundManager manager = instances.get(environmentGUID);
			if (manager == null)
			{
				manager = new SoundManager(environmentGUID);
				instances.put(environmentGUID, manager);
			}
			return manager;
		}
	}
	/** Gets the label for the provided sound file based on given information. */
	public static String getLabel(Context context, StoredFile file, StoredFile defaultFile)
	{
		// file must not be null. defaultFile may be null, in which case no suffix is added.
		String label;
		if ((defaultFile != null) && (file.getUId().equals(defaultFile.getUId())))
		{
			String formatStr = context.getResources().getString(StringResources2.default_sound_suffix);
			label = String.format("%s (%s)", file.getDisplayName(context), formatStr);
		}
		else
			label = file.getDisplayName(context);
		return label;
	}
	public static StoredFile getSystemSound() { return BundledSound.System; }

/* Private implementation... */
	private SoundManager(String environmentGuid)
	{
		this.environmentGuid = environmentGuid;
	}

	private CustomSoundItem findCachedSound(String uid)
	{
		synchronized (soundsLock)
		{
			return soundsByUId.get(uid);
		}
	}
	/**
	 * toArray fills the array it is given because the sizes match, so the sort reorders the array
	 * that is returned. Items are ordered by sort order only.
	 */
	private CustomSoundItem[] getCachedSoundsSorted()
	{
		synchronized (soundsLock)
		{
			Collection<CustomSoundItem> soundsCol = soundsByUId.values();
			CustomSoundItem[] sounds = new CustomSoundItem[soundsCol.size()];
			Arrays.sort(soundsCol.toArray(sounds), (CustomSoundItem item1, CustomSoundItem item2) ->
			{
				if (item1 == item2)
					return 0;
				else
					return Integer.compare(item1.getSortOrder(), item2.getSortOrder());
			});
			return sounds;
		}
	}
	private boolean tryBeginUpdate()
	{
		boolean updateLocked = false;

		// If mutiltiple threads attempt to fetch the configuration at the same time, only the first thread should succeed
		synchronized (stateLock)
		{
			if (! configurationInProgress)
			{
				configurationInProgress = true;
				updateLocked = true;
			}
		}
		return updateLocked;
	}
	private boolean endUpdate()
	{
		boolean updateReleased = false;
		synchronized (stateLock)
		{
			if (configurationInProgress)
			{
				configurationInProgress = false;
				updateReleased = true;
			}
		}
		return updateReleased;
	}
	private boolean containsSound(String uid)
	{
		synchronized (soundsLock)
		{
			return soundsByUId.containsKey(uid);
		}
	}
	/**
	 * initialize runs under soundsLock, so concurrent first calls build the support objects only
	 * once. On failure, which only happens with a null context, the key and the map are cleared.
	 */
	private boolean ensureLoaded(Context context)
	{
		// Check if we're previously initialized.
		boolean loaded;
		synchronized (soundsLock)
		{
			// If we're not, initialize...
			loaded = initialize(context);
			if (! loaded)
			{
				// ...start with a clean slate.
				setConfigurationKey(null);
				clearSoundsMap();
			}
		}
		return loaded;
	}
	/**
	 * Only a null context blocks initialization, and it leaves nothing set, so a later call can
	 * retry. Metadata that cannot be loaded still counts as initialized, with an empty cache.
	 */
	private boolean initialize(Context context)
	{
		// Don't double initialize.
		if (! initialized)
		{
			// No initialization without a context!
			if (context == null)
				return false;
			
			// Set up support structures.
			metadataStore = new FileManagement(notificationsDir, "Sounds", environmentGuid);
			if (Platform2.getAppInfo().isDebugBuild())
				metadataStore.logStoredFiles(context);
			errorTracker = new FileErrorManager();
			downloader = new SoundDownloader(environmentGuid, new StreamErrorNotifier(metadataStore, errorTracker));
			
			// Load previous metadata, if any.
			boolean loaded = loadMetadata(context);
			if (! loaded)
				Log.w("NotifySoundManager", "Unable to load previous metadata information from disk.");
			
			// Success!
			initialized = true;
		}
		return initialized;
	}

	/** Tells whether we have sound associated with the UId. */
	public boolean isSoundCached(String uid)
	{
		// Hard coded / bundled sounds vs sounds found in the local cache.
		return !TextUtils.isEmpty(uid) && (findCachedSound(uid) != null);
	}
	
	/** Trigger a fresh configuration check. */
	public void forceRefresh(Context context)
	{
		// If we fail to load the stored sounds, there's no point in trying to perform any more work...
		if (! ensureLoaded(context))
			return;
		
		// Try to download any missing sounds using the urgent path.
		requestSounds(context, true, SoundDownloader.DownloadTrigger.ManualRequest);
	}
	
	/** Identifies whether the client configuration is different from the server configuration */
	private boolean isConfigurationKeyMatch(String currentKey)
	{
		// Null and empty keys count as equal. A local null key with a server key of "" is a match,
		// so no fetch happens.
		synchronized (soundsLock)
		{
			if (!TextUtils.isEmpty(configurationKey))
				return configurationKey.equals(currentKey);
			else
				return TextUtils.isEmpty(currentKey);
		}
	}
	
	private boolean isConfigurationInProgress()
	{
		synchronized (stateLock)
		{
			return configurationInProgress;
		}
	}

	/**
	 * Cancels any current sound downloads.
	 */
	private void stopDownloads(Context context)
	{
		if (downloader != null)
		{
			downloader.cancelDownloads(context);
		}
	}
	
	private void onConfigurationResponse(Context context, Command command, CommandOwner owner, Command updatedCommand)
	{
		if (! updatedCommand.hasError())
		{
			// Update local cache for any sounds that have changed.  This may generate a failure...
			try
			{
				applyConfiguration(context, ((GetCustomSoundConfiguration.Response) updatedCommand.getResponse()).getConfigurationKey(),
						((GetCustomSoundConfiguration.Response) updatedCommand.getResponse()).getSounds());
				
				// Success: Make the sounds available now...
				endUpdate();
				
				// ...then trigger automatic update, if enabled.
				checkAndDownload(context, false, this::onSoundsChanged);
			}
			catch (SoundException ex)
			{
				Log.i("NotifySoundManager", "Local cache updates failed.");
				recordException(ex);
				// Every path that follows a successful tryBeginUpdate must call endUpdate.
				// Otherwise every later startConfigurationFetch returns early and the
				// configuration is never fetched again.
				endUpdate();
			}
		}
		else
		{
			recordException(SoundException.fromCommandError(command.getError()));
			endUpdate();
		}
	}

	/**
	 * Here urgent is the downloader's busy state from isAutoDownload. Running downloads are
	 * cancelled first, so the new request replaces them.
	 */
	private void onSoundsChanged(Context context, List<CustomSoundItem> missingSounds, boolean urgent)
	{
		if (missingSounds.size() > 0)
		{
			// Cancel the downloads that are currently running before starting new ones.
			if (urgent)
			{
				stopDownloads(context);
			}
			
			// Trigger new downloads
			startDownloads(context, missingSounds, SoundDownloader.DownloadTrigger.ConfigurationChanged);
		}
	}

	/**
	 * Fetches configuration information from the server when the given key differs from the local one, otherwise
	 * requests any sounds missing from the local cache.
	 *
	 * @param connection   Connection used to fetch the configuration.  Nothing is done without one.
	 * @param v2newGroupKey   Configuration key reported by the server.
	 */
	public void updateConfiguration(Context context, Connection connection, String v2newGroupKey)
	{
		// If we fail to load the stored sounds, there's no point in trying to perform any more work...
		if (! ensureLoaded(context))
			return;
		
		// If there is no connection, we shouldn't do anything for the sounds feature.
		if (connection == null)
			return;
		
		// Fetch configuration from the server if the server's key differs from our local one.
		if (needsConfigurationUpdate(context, v2newGroupKey))
		{
			startConfigurationFetch(context, connection);
		}
		else
		{
			// Well, if we still have missing sounds in our local client cache...
			requestMissingSounds(context);
		}
	}

	/**
	 * Identifies whether this class needs to perform a configuration update, i.e. whether the given configuration key
	 * does not match the local one.
	 */
	private boolean needsConfigurationUpdate(Context context, String currentGroupKey)
	{
		// If we fail to load the stored sounds, there's no point in trying to perform any more work...
		if (! ensureLoaded(context))
			return false;
		
		// Determine if we need a configuration update.
		return !isConfigurationKeyMatch(currentGroupKey);
	}
	/**
	 * Sends a command to the server asking for new sound configuration, unless an update is already in progress.
	 * If the command runs successfully, updates the local cache with new configuration information.
	 */
	private void startConfigurationFetch(Context context, Connection existingConnection)
	{
		// No new configuration messages when we're already updating...
		if (! tryBeginUpdate())
			return;

		// Initiating configuration change, so need to cancel existing downloads and existing download information, and need to update new sounds list.
		stopDownloads(context);
		clearErrors();
		
		// Check our connection
		boolean connectionAuthed = Connection.isAuthenticated(existingConnection);
		if (! connectionAuthed)
		{
			recordGlobalFailure(SoundException.SoundErrorType.AuthenticationFailed);
			// The flag taken by tryBeginUpdate is released on this failure path too. Without that,
			// every later fetch would be skipped.
			endUpdate();
			return;
		}
		
		// Send the command to get new configuration from the server...
		GetCustomSoundConfiguration.Request request = new GetCustomSoundConfiguration.Request(getConfigurationKey());
		Command<GetCustomSoundConfiguration.Request, GetCustomSoundConfiguration.Response> command = new Command<>(existingConnection,
							"Epic.Mobile.PushNotifications.GetCustomSoundConfiguration", request, GetCustomSoundConfiguration.Response.class);
		command.setOptions(CommandOption.SuppressConnectionErrors);

		// ...then, when the command finishes executing, make sure we notify the delegate to download any missing sounds.
		command.beginExecuteWithDelegate(null, (owner, updatedCommand) -> onConfigurationResponse(context, command, owner, updatedCommand));
	}

	/** Applies new configuration information to the local cache.  Throws if only one of the configuration key and the
	 * sounds list is present.
	 */
	private void applyConfiguration(Context context, String newGroupKey, ArrayList<CustomSound> v2sounds)
	{
		// Reset everything if this is what the server says we should have.
		if (TextUtils.isEmpty(newGroupKey) && ((v2sounds == null) || (v2sounds.size() == 0)))
		{
			resetSounds(context);
			return;
		}

		// A non-matching configuration is only valid if both the group key is valid, and the list of new sounds is valid.
		if (TextUtils.isEmpty(newGroupKey) || (v2sounds == null) || (v2sounds.size() == 0))
		{
			throw new SoundException("Programmer error: Configuration key and custom sounds list need to both exist or neither exist.", SoundException.SoundErrorType.Unknown);
		}

		// Holds the cached sounds that should be removed from the local cache.
		HashSet<String> uidsToDelete = copyOfSoundKeys();
		boolean sanitizedSoundsExist = false;

		// Location used for newly added sounds.
		FileLocation files = metadataStore.getDirectory();

		// Check incoming sounds against the per sound cached configuration.
		for (int i = 0; i < v2sounds.size(); i++)
		{
			// Data sanitation.
			CustomSound incomingSound = sanitizeSound(v2sounds.get(i));
			if (incomingSound != null)
			{
				// Properly tracked sound - update the data, and determine if a download is needed.
				String v2uid = incomingSound.getSoundID();
				CustomSoundItem cachedSound = findCachedSound(v2uid);
				if ((cachedSound != null) && !incomingSound.getFileConfigurationKey().equals(cachedSound.getFileConfigurationKey()))
				{
					// The sound's file changed: drop the stored copy so the sound is added again and downloaded.
					deleteSoundFiles(context, Arrays.asList(v2uid));
					uidsToDelete.remove(v2uid);
					cachedSound = findCachedSound(v2uid);
				}
				if (cachedSound != null)
				{
					// Sound exists in the cache.  Check if it's up-to-date
					String v2cachedhash = cachedSound.getFileConfigurationKey();
					if (incomingSound.getFileConfigurationKey().equals(v2cachedhash))
					{
						uidsToDelete.remove(cachedSound.getUId());
					}

					// The list index becomes the sort order. Entries dropped by sanitizeSound
					// still use up an index, so valid entries at positions 0 and 2 get sort orders
					// 0 and 2.
					boolean updated = CustomSoundItem.updateFromSound(cachedSound, incomingSound, i);
					if (! updated)
					{
						Log.d("NotifySoundManager", "Cached sound data was not updated based on new configuration data.");
						// Skipping here leaves sanitizedSoundsExist unchanged for this sound.
						continue;
					}
				}
				else
				{
					// Sound was not previously cached.  Add it...
					addSound(v2uid, incomingSound.getWebBlobFileKey(), incomingSound.getFileConfigurationKey(), files, incomingSound.getFileName(), incomingSound.getDisplayName(), incomingSound.getIsSelectable(), i);
				}
				sanitizedSoundsExist = true;
			}
		}

		// Nothing to do when no sound was updated or added and none needs to be deleted.
		if ((uidsToDelete.size() == 0) && !sanitizedSoundsExist)
		{
			Log.d("NotifySoundManager", "Client data was identified as out of sync with server data, but no sounds changed, nor were any deleted.");
			setConfigurationKey(newGroupKey);
			if (! saveMetadata(context))
				Log.w("NotifySoundManager", "Unable to save metadata information to disk.");
			return;
		}
		deleteSoundFiles(context, uidsToDelete);

		// Current sound configuration will reflect what we have cached now.
		setConfigurationKey(newGroupKey);
		
		boolean saved = saveMetadata(context);
		if (! saved)
			Log.w("NotifySoundManager", "Unable to save metadata information to disk.  This will trigger a reload from the server the next time we need the metadata.");
	}

	/**
	 * Requests any missing sound files.  On a metered connection, may ask the user whether to proceed.
	 */
	public void requestMissingSounds(Context context)
	{
		// If we fail to load the stored sounds, there's no point in trying to perform any more work...
		if (! ensureLoaded(context))
			return;
		
		// Try to download, but don't do an urgent download.
		requestSounds(context, false, SoundDownloader.DownloadTrigger.SoundsMissing);
	}
	private void requestSounds(Context context, boolean forceNow, SoundDownloader.DownloadTrigger trigger)
	{
		checkAndDownload(context, forceNow, (Context delegateContext, List<CustomSoundItem> missingSounds, boolean urgent) -> downloadIfNeeded(trigger, delegateContext, missingSounds, urgent));
	}
	private boolean isNotUpdating()
	{
		return ! isConfigurationInProgress();
	}
	/**
	 * Here urgent is whether the downloader is already busy. In that case no new request is
	 * started.
	 */
	private void downloadIfNeeded(SoundDownloader.DownloadTrigger trigger, Context context, List<CustomSoundItem> missingSounds, boolean urgent)
	{
		if ((missingSounds.size() > 0) && !urgent)
		{
			startDownloads(context, missingSounds, trigger);
		}
	}

	/**
	 * Called only under bundledLock. Two bundled sounds with the same UId throw here.
	 */
	private static void buildBundledIndex()
	{
		bundledSoundsById = new HashMap<>();
		for (BundledSound sound : BundledSound.values())
		{
			if (bundledSoundsById.containsKey(sound.getUId()))
				throw new IllegalArgumentException("Cannot use the same unique key for multiple bundled sounds.");
			bundledSoundsById.put(sound.getUId(), sound);
		}
	}
	/**
	 * Returns UIds, not display names. The system sound comes first, and the rest are ordered by
	 * the locale's Collator on display name. A null context or empty list gives an empty array.
	 */
	private static String[] sortedSoundNames(Context context, ArrayList<StoredFile> sounds)
	{
		String[] names;
		
		// Do not proceed if there are no sounds to sort.
		if ((context == null) || (sounds == null) || (sounds.size() == 0))
			names = new String[0];
		else
		{
			// Sort in locale based manner.
			StoredFile[] resources = new StoredFile[sounds.size()];
			Arrays.sort(sounds.toArray(resources), (StoredFile item1, StoredFile item2) ->
			{
				int order;
				if (item1 == item2)
					order = 0;
				else
				{
					// Compared by identity with the bundled System constant.
					if (item1 == SoundManager.getSystemSound())
						order = -1;
					else if (item2 == SoundManager.getSystemSound())
						order = 1;
					else
						order = Collator.getInstance().compare(item1.getDisplayName(context), item2.getDisplayName(context));
				}
				return order;
			});
			
			// Put the sounds into the array to be returned.
			names = new String[resources.length];
			for (int i = 0; i < resources.length; i++)
			{
				names[i] = resources[i].getUId();
			}
		}
		return names;
	}
	private static StoredFile findBundledSound(String uid)
	{
		StoredFile file;
		synchronized (bundledLock)
		{
			// Do one-time initialization if needed.
			if (bundledSoundsById == null)
			{
				buildBundledIndex();
			}
			file = bundledSoundsById.get(uid);
		}
		return file;
	}
	private static Collection<StoredFile> bundledSounds()
	{
		Collection<StoredFile> bundledSounds;
		synchronized (bundledLock)
		{
			if (bundledSoundsById == null)
			{
				buildBundledIndex();
			}
			
			// Be wary of changing data while other threads are iterating across the Collection.
			bundledSounds = new HashSet<>(bundledSoundsById.values());
		}
		return bundledSounds;
	}
	/** Gets the configuration key for the sounds that we have in memory or in data-at-rest. */
	private String getConfigurationKey()
	{
		synchronized (soundsLock)
		{
			return configurationKey;
		}
	}

	/**
	 * The sound ID prefix keeps same-named files from different sounds apart. For example, "A1"
	 * and "chime.mp3" give "A1þchime.mp3".
	 */
	private static String buildFileName(String v2GUID, String nameWithExtension)
	{
		final String delimiter = "þ";
		return v2GUID + delimiter + nameWithExtension;
	}

	/**
	 * Submits a download request to the downloader.
	 * @param context   Context used for the download.
	 * @param sounds   Sounds to download.
	 * @param trigger   Reason for the download.
	 * @return   Whether the downloader accepted the request; false without a downloader.
	 */
	private boolean downloadSounds(Context context, List<CustomSoundItem> sounds, SoundDownloader.DownloadTrigger trigger)
	{
		boolean downloadingNow = false;
		if (downloader != null)
		{
			downloadingNow = downloader.download(context, sounds, trigger);
		}
		return downloadingNow;
	}

	private boolean loadMetadata(Context context)
	{
		SoundGroup metadata = new SoundGroup();
		// The map is cleared before adding entries because addSound keeps any existing entry with
		// the same UId. Stored entries record hidden, which is passed as its inverse, selectable.
		if (metadataStore.loadObject(context, "SoundMetadata.config", metadata))
		{
			FileLocation files = metadataStore.getDirectory();
			setConfigurationKey(metadata.getName());
			clearSoundsMap();
			for (SoundGroup.SoundEntry entry : metadata.getEntries())
			{
				addSound(entry.getEntryName(), entry.getCategory(), entry.getDescription(), files, entry.getMimeType(), entry.getUri(), !entry.isLooping(), entry.getPriority());
			}
			return true;
		}
		return false;
	}
	private boolean saveMetadata(Context context)
	{
		SoundGroup metadata = buildMetadataSnapshot(context);
		return metadataStore.saveObject(context, "SoundMetadata.config", metadata);
	}
	private SoundGroup buildMetadataSnapshot(Context context)
	{
		ArrayList<SoundGroup.SoundEntry> entries = new ArrayList<SoundGroup.SoundEntry>();
		ArrayList<CustomSoundItem> sounds = getSoundsList();
		for (CustomSoundItem sound : sounds)
		{
			entries.add(SoundGroup.createEntry(sound.getUId(), sound.getWebBlobFileKey(), sound.getFileConfigurationKey(), sound.getFileName(), sound.getDisplayName(context), sound.isHidden(), sound.getSortOrder()));
		}
		SoundGroup metadata = new SoundGroup(getConfigurationKey(), entries);
		return metadata;
	}
	private ArrayList<CustomSoundItem> getSoundsList()
	{
		synchronized (soundsLock)
		{
			// Do not directly iterate over the values, or any content of the HashMap.  Doing so could lead to collisions with other threads accessing the HashMap.
			return new ArrayList<>(soundsByUId.values());
		}
	}
	private HashSet<String> copyOfSoundKeys()
	{
		synchronized (soundsLock)
		{
			return new HashSet<>(soundsByUId.keySet());
		}
	}

	/** Adds a sound to the cache, unless one with the same UId is already cached.  Returns the cached sound. */
	private CustomSoundItem addSound(String uid, String webBlobFileKey, String fileConfigurationKey, FileLocation location,
									 String fileName, String displayName, boolean selectable, int sortOrder)
	{
		synchronized (soundsLock)
		{
			CustomSoundItem sound = soundsByUId.get(uid);
			if (sound == null)
			{
				CustomSoundItem.CustomSoundBuilder builder = new CustomSoundItem.CustomSoundBuilder();
				builder.withUId(uid);
				builder.withWebBlobFileKey(webBlobFileKey);
				builder.withFileConfigurationKey(fileConfigurationKey);
				builder.withResolver(location);
				builder.withFileName(fileName);
				builder.withDisplayName(displayName);
				builder.withHidden(!selectable);
				builder.withSortOrder(sortOrder);
				sound = builder.build();
				soundsByUId.put(uid, sound);
			}
			return sound;
		}
	}
	private boolean removeSound(String uid)
	{
		synchronized (soundsLock)
		{
			CustomSoundItem item = soundsByUId.remove(uid);
			boolean removed = item != null;
			return removed;
		}
	}
	private void setConfigurationKey(String newKey)
	{
		synchronized (soundsLock)
		{
			configurationKey = newKey;
		}
	}
	private void clearSoundsMap()
	{
		synchronized (soundsLock)
		{
			soundsByUId.clear();
		}
	}
	
	/** Builds the error message recorded for the given sound, or null if there is none.  This is only valid for custom sounds
	 * that are added to the cache.
	 */
	public String getErrorMessage(Context context, String uid)
	{
		// Hard coded / bundled sounds vs sounds found in the local cache.
		String errorMessage = null;
		// errorTracker is null until initialize runs, and bundled sounds are never cached, so both
		// cases give null.
		if ((errorTracker != null) && isSoundCached(uid))
		{
			SoundException error = errorTracker.getError(uid);
			if (error != null)
			{
				String failureFormat = context.getResources().getString(StringResources2.sound_error_title, uid);
				String ldString = error.getErrorMessage2(context);
				String suggestionString = context.getResources().getString(StringResources2.error_suggestion);
				String details = error.getDetails();
				String rawException = error.getLocalizedMessage();

				// Title, error description and suggestion, followed by the details.
				StringBuilder builder = new StringBuilder();
				builder.append(failureFormat);
				builder.append("\n");
				builder.append(context.getResources().getString(StringResources2.error_detail_format, ldString));
				builder.append("\n\n");
				builder.append(suggestionString);
				// The raw exception message is shown only when there are no details. The layout is
				// the title, the description line, a blank line, the suggestion, and then either
				// the details or the raw message after another blank line.
				if (TextUtils.isEmpty(details) && !TextUtils.isEmpty(rawException))
				{
					// Add the exception message when detailed information is missing.
					builder.append("\n\n");
					builder.append(rawException);
				}
				if (!TextUtils.isEmpty(details))
				{
					builder.append("\n\n");
					builder.append(details);
				}
				errorMessage = builder.toString();
			}
		}
		return errorMessage;
	}
	
	/**
	 * Attempts to delete the given stored sound files.  For any file that cannot be deleted, the error
	 * is recorded for that sound.
	 */
	private void deleteSoundFiles(Context context, Collection<String> uids)
	{
		if ((uids == null) || (uids.size() == 0))
		{
			Log.d("NotifySoundManager", "Attempted files deletion without specifying any files.");
			return;
		}
		
		// A failed deletion is recorded for that UId, and the remaining UIds are still processed.
		for (String uid : uids)
		{
			try
			{
				deleteSoundFile(context, uid);
			}
			catch (SoundException ex)
			{
				recordError(uid, ex);
			}
		}
	}

	/**
	 * Delete the cached data file associated with the given ID (UId).
	 */
	private void deleteSoundFile(Context context, String uid)
	{
		// The file is removed before the entry. If removeFile throws, the entry stays cached and
		// the failure is rethrown as FileDeletionFailure.
		if (containsSound(uid))
		{
			CustomSoundItem sound = findCachedSound(uid);
			try
			{
				String fileName = sound.getFileName();
				metadataStore.removeFile(context, fileName);
				boolean removed = removeSound(uid);
				if (! removed)
				{
					Log.w("NotifySoundManager",
							"Cached sound file " + sound.getFileName() + " was deleted, but cached metadata was not cleared.");
				}
			}
			catch (Exception e)
			{
				throw new SoundException(SoundException.SoundErrorType.FileDeletionFailure, e);
			}
		}
		else
		{
			Log.d("NotifySoundManager", "Unable to delete sound with id " + uid + ": Associated sound is missing from metadata cache.");
		}
	}

	private CustomSound sanitizeSound(CustomSound inSound)
	{
		CustomSound v2result;

		if (inSound == null)
		{
			Log.d("NotifySoundManager", "Custom sound missing.  Nothing to sanitize.");
			v2result = null;
		}
		else if (TextUtils.isEmpty(inSound.getSoundID()) || TextUtils.isEmpty(inSound.getFileName()) ||
				 TextUtils.isEmpty(inSound.getWebBlobFileKey()) || TextUtils.isEmpty(inSound.getFileConfigurationKey()))
		{
			Log.w("NotifySoundManager", "Custom sound missing some required data (id, file name, web blob file key, and/or file configuration key).");
			v2result = null;
		}
		else
		{
			// Fill in display name on a good CustomSound.
			if (TextUtils.isEmpty(inSound.getDisplayName()))
			{
				// Fall back to the file name without its extension.
				inSound.setDisplayName(CustomSoundItem.stripExtension(inSound.getFileName()));
			}

			// Prefix the file name with the sound ID.
			if (! TextUtils.isEmpty(inSound.getFileName()))
				inSound.setFileName(buildFileName(inSound.getSoundID(), inSound.getFileName()));

			v2result = inSound;
		}

		return v2result;
	}


	// ============================= MISSING SOUNDS UI ========================================

	/**
	 * Receives the sounds to download once it has been decided whether they should be downloaded.
	 */
	private interface SoundsDelegate
	{
		/** Called with the sounds to download, which may be empty. */
		void onSoundsReady(Context context, List<CustomSoundItem> missingSounds, boolean urgent);
	}
	private void continueDownload(List<CustomSoundItem> missingSounds, SoundsDelegate delegate, Context context, boolean urgent,
								  DialogInterface dialog, int which)
	{
		// Nothing is downloaded while a configuration update is in progress.
		if (! isNotUpdating())
		{
			missingSounds = new ArrayList<>();
		}
		delegate.onSoundsReady(context, missingSounds, urgent);
	}
	private void onMeteredCancel(Context context, SoundsDelegate delegate, boolean urgent,
								 DialogInterface dialog, int which)
	{
		// Records the choice under the same key that checkAndDownload checks with
		// isExpiredForContext.
		DialogHelper.setExpiryDefault(context, "showMeteredConnectionWarning");
		// Mark all missing sounds as canceled instead of downloading them.
		cancelMissingDownloads(context);

		delegate.onSoundsReady(context, new ArrayList<CustomSoundItem>(), urgent);
	}
	/** When the user agrees to not download using a Metered connection, all missing files must be marked as canceled */
	private void cancelMissingDownloads(Context context)
	{
		CustomSoundItem sound;
		CustomSoundItem[] foundSounds = getCachedSoundsSorted();
		for (int i = 0; i < foundSounds.length; i++)
		{
			sound = foundSounds[i];
			if (! sound.fileExists(context))
			{
				// Sounds that already have an error keep it.
				if (!isUserCanceled(sound.getUId()))
				{
					recordFailure(sound.getUId(), SoundException.SoundErrorType.UserCanceled);
				}
			}
		}
	}
	/**
	 * urgent, passed as forceNow by requestSounds, only decides whether to prompt on a cellular
	 * connection. The delegate receives whether the downloader is busy instead.
	 */
	private void checkAndDownload(Context context, boolean urgent, SoundsDelegate delegate)
	{
		boolean urgencyNeedsPreserved = isAutoDownload();
		
		// Gather a list of missing sounds, but...
		List<CustomSoundItem> missingCustomSounds = getMissingSounds(context);
		
		// ...if none are missing, we can just allow the UI to move on now.
		if (missingCustomSounds.size() == 0)
		{
			delegate.onSoundsReady(context, new ArrayList<CustomSoundItem>(), urgencyNeedsPreserved);
			return;
		}

		// The metered warning appears unprompted only when its expiry has passed and the settings
		// do not limit download prompts.
		boolean isExpired = DialogHelper.isExpiredForContext(context, "showMeteredConnectionWarning");
		boolean expired = isExpired && !PushSettings.shouldLimitSoundDownloadPrompts(NotificationUtils.getEpicActivityNoCallbacks(context));
		
		// Check if we're on metered connection:
		if (NetworkUtils.isCellularConnected(context))
		{
			// ...then ask the user before downloading if the download was requested or the warning applies:
			if (urgent || expired)
			{
				// The list is captured before the dialog opens. continueDownload checks the update
				// flag again when the button is pressed.
				DialogInterface.OnClickListener yesListener = (dialog, which) -> continueDownload(missingCustomSounds, delegate, context, urgencyNeedsPreserved, dialog, which);
				DialogInterface.OnClickListener noListener = (dialog, which) -> onMeteredCancel(context, delegate, urgencyNeedsPreserved, dialog, which);
				DialogHelper.showDoNotDisturbWarning(context, yesListener, noListener);
			}
			else
				delegate.onSoundsReady(context, new ArrayList<CustomSoundItem>(), urgencyNeedsPreserved);
		}
		else
		{
			// Download on non-metered connection
 			delegate.onSoundsReady(context, !isNotUpdating() ? new ArrayList<CustomSoundItem>() : missingCustomSounds, urgencyNeedsPreserved);
		}
	}

	/**
	 * Gathers the cached sounds whose files are missing, in sort order.
	 *
	 * @return   The missing sounds.
	 */
	private ArrayList<CustomSoundItem> getMissingSounds(Context context)
	{
		ArrayList<CustomSoundItem> validMissing = new ArrayList<CustomSoundItem>();
		for (CustomSoundItem sound : getCachedSoundsSorted())
		{
			if (! sound.fileExists(context))
			{
				validMissing.add(sound);
			}
		}
		return validMissing;
	}
	

	// ============================= DOWNLOAD FILE UTILS ========================================

	public void resetSounds(Context context)
	{
		// Downloads stop before their files are deleted. Files are deleted while the map still
		// holds their file names, because deleteSoundFile looks them up there. Errors recorded by
		// the deletion are then discarded by clearErrors, and the map is cleared even for entries
		// whose file could not be removed.
		stopDownloads(context);
		deleteSoundFiles(context, copyOfSoundKeys());
		clearErrors();
		setConfigurationKey(null);
		clearSoundsMap();
	}
	private void startDownloads(Context context, List<CustomSoundItem> missingSounds, SoundDownloader.DownloadTrigger trigger)
	{
		// Always start with a clean slate:
		if ((missingSounds == null) || (missingSounds.size() == 0))
			return;
		// Earlier failures, including UserCanceled, are cleared so a retried sound is not reported
		// as failed while it downloads.
		for (CustomSoundItem sound : missingSounds)
		{
			clearFailure(sound.getUId());
		}

		// Actually let the files downloader attempt to get the files:
		boolean downloading = downloadSounds(context, missingSounds, trigger);
		if (! downloading)
		{
			Log.i("NotifySoundManager", "There were files to download, but downloads could not be completed.");
		}
	}
	/**
	 * Bundled sounds are not included, only hidden custom sounds.
	 */
	public String[] getHiddenSoundNames(Context context)
	{
		String[] sounds;
		if (! ensureLoaded(context))
		{
			sounds = new String[0];
		}
		else
		{
			// Gather up the hidden sound names.
			ArrayList<StoredFile> hidden = new ArrayList<>();
			ArrayList<CustomSoundItem> soundItems = getSoundsList();
			for (CustomSoundItem sound : soundItems)
			{
				if (sound.isHidden())
				{
					hidden.add(sound);
				}
			}
			sounds = sortedSoundNames(context, hidden);
		}
		return sounds;
	}
	/**
	 * Bundled and custom sounds are combined before sorting, so the system sound can lead the
	 * whole list.
	 */
	private String[] getVisibleSoundNames(Context context)
	{
		// Gather up the visible sound names.
		ArrayList<StoredFile> visible = new ArrayList<>();
		Collection<StoredFile> bundledSounds = SoundManager.bundledSounds();
		for (StoredFile sound : bundledSounds)
		{
			if (!sound.isHidden())
			{
				visible.add(sound);
			}
		}
		ArrayList<CustomSoundItem> soundItems = getSoundsList();
		for (CustomSoundItem sound : soundItems)
		{
			if (!sound.isHidden())
			{
				visible.add(sound);
			}
		}
		String[] sounds = sortedSoundNames(context, visible);
		return sounds;
	}
	public String[] getVisibleSoundNamesPublic(Context context)
	{
		String[] sounds;
		if (! ensureLoaded(context))
			sounds = new String[0];
		else
			sounds = getVisibleSoundNames(context);
		return sounds;
	}
	private StoredFile findSound(String uid)
	{
		StoredFile sound;
		if (TextUtils.isEmpty(uid))
		{
			sound = null;
		}
		else
		{
			// Hard coded sounds are preferred over downloaded sounds that use the same reference name.
			sound = findBundledSound(uid);
			if (sound == null)
			{
				sound = findCachedSound(uid);
			}
		}
		return sound;
	}
	public StoredFile getSound(Context context, String uid)
	{
		StoredFile file;
		if (! ensureLoaded(context))
			file = null;
		else
			file = findSound(uid);
		return file;
	}
	/**
	 * Counts only downloaded custom sounds, not bundled ones.
	 */
	public boolean hasSounds()
	{
		ArrayList<CustomSoundItem> sounds = getSoundsList();
		boolean present = sounds.size() > 0;
		return present;
	}
	/**
	 * Identifies if a file is canceled or failed.
	 * @param rawId   Unprefixed file id of a cached custom sound.
	 * @return   True when we should not automatically try to download the file.
	 */
	public boolean isUserCanceled(String rawId)
	{
		// Hard coded sounds never fail.
		boolean canceled = (errorTracker != null) && isSoundCached(rawId) && errorTracker.hasError(rawId);
		return canceled;
	}
	public boolean isAutoDownload()
	{
		boolean autoDownload;
		if (downloader != null)
		{
			autoDownload = downloader.isDownloading();
		}
		else
		{
			autoDownload = false;
		}
		return autoDownload;
	}
	public boolean hasErrors()
	{
		if (errorTracker == null)
			return false;

		boolean hasGlobalErrors = errorTracker.hasAnyError();
		return hasGlobalErrors;
	}
	public boolean hasMissingFiles(Context context)
	{
		if (! hasSounds())
			return false;
		
		boolean hasMissing = false;
		ArrayList<CustomSoundItem> sounds = getSoundsList();
		for (CustomSoundItem sound : sounds)
		{
			if (! sound.fileExists(context))
			{
				hasMissing = true;
				break;
			}
		}
		return hasMissing;
	}
	/**
	 * Null when loading fails or no downloader exists.
	 */
	public SoundFileHandler getState(Context context)
	{
		if (! ensureLoaded(context))
			return null;
		
		SoundFileHandler handler = (downloader != null) ? downloader.getCallback() : null;
		return handler;
	}
	/**
	 * These helpers use errorTracker without a null check. They must only run after initialize has
	 * succeeded.
	 */
	private void clearFailure(String rawId)
	{
		if (TextUtils.isEmpty(rawId))
			return;

		errorTracker.clearFileError(rawId);
	}
	private void clearErrors()
	{
		errorTracker.clearErrors();
	}
	private void recordFailure(String rawId, SoundException.SoundErrorType type)
	{
		if (TextUtils.isEmpty(rawId))
			return;

		errorTracker.setFileErrorType(rawId, type);
	}
	private void recordError(String rawId, SoundException ex)
	{
		if (TextUtils.isEmpty(rawId))
			return;

		errorTracker.setFileError(rawId, ex);
	}
	private void recordGlobalFailure(SoundException.SoundErrorType type)
	{
		errorTracker.setGlobalErrorType(type);
	}
	private void recordException(SoundException ex)
	{
		if (ex == null)
			return;
		errorTracker.setGlobalError(ex);
	}
}
