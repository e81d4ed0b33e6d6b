package com.brivitra.pushnotifications.sounds;

import android.content.Context;
import android.media.MediaPlayer;

class SoundPlayer
{
	// Provides notification when playback completes.
	public interface PlaybackListener { void onPlaybackComplete(SoundPlayer player); }
	
	// Volume controller used for the current playback.
	private StreamVolumeController audioConfig;
	
	// Snapshot of audio stream volume controller before changes were applied.
	private StreamVolumeController.VolumeSnapshot volumeState;
	private StreamVolumeController.VolumeSnapshot pendingVolumeState;
	
	// Dynamically changing values.
	private MediaPlayer player;
	private PlaybackListener listener;
	
	// Prepares the internal player for playback.  Must not currently have an internal player.
	private void initializePlayer()
	{
		if (player != null)
			throw new IllegalStateException("Internal MediaPlayer must be null prior to attempting initialization.");
		
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// Setup and actual start of the playback occurs when the player informs us that it's ready to play.
				audioConfig.activate();
				mp.start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// Release everything.  Volume first...
				if (hasVolumeOverride()) applyVolume();
				audioConfig.stop();
				
				// Inform our listener (if we have one) that we're done here.
				if (listener != null)
					listener.onPlaybackComplete(SoundPlayer.this);
			}
		});
	}
	
	/** Returns true if a volume was set for the current playback (-99 means no volume was given). */
	private boolean hasVolumeOverride()
	{
		// -99 is the marker for no volume. It is what play passes, and playWithVolume skips
		// setVolumeState for it.
		return (volumeState != null) && (volumeState.getVolume() != -99);
	}
	
	/** Applies the snapshot resolved from the saved and pending volume states. */
	private void applyVolume()
	{
		// Both snapshots exist only after setVolumeState. If their volumes differ, neither may be
		// -99.
		if ((volumeState == null) || (pendingVolumeState == null))
			throw new IllegalStateException(SoundPlayer.class.getSimpleName() + " has an illegal state.");
		else if ((pendingVolumeState.getVolume() != volumeState.getVolume()) && ((pendingVolumeState.getVolume() == -99)
			|| (volumeState.getVolume() == -99)))
			throw new IllegalStateException(SoundPlayer.class.getSimpleName() + " has an illegal volume state.");
		
		// Apply the resolved snapshot, if there is one.
		StreamVolumeController.VolumeSnapshot newSnapshot = StreamVolumeController.VolumeSnapshot.merge(
			pendingVolumeState, audioConfig.getState(), volumeState);
		if (newSnapshot != null)
			audioConfig.restoreState(newSnapshot);
	}
	
	/** Saves the current volume state and applies the requested volume. */
	private void setVolumeState(int volume)
	{
		// Persist current settings so that they can be restored.
		volumeState = audioConfig.getState();
		
		// Pre-apply volume changes that were requested for this playback.
		pendingVolumeState = audioConfig.setVolume(volume);
	}
	
	/** Stops playback, applies the volume state if needed, and stops the audio config. */
	private void stopPlayback()
	{
		if (player != null)
		{
			// Stop previous playback.
			if (player.isPlaying())
				player.stop();
			
			// Clean up...
			if (hasVolumeOverride()) applyVolume();
			audioConfig.stop();
		}
	}
	
	/** Indicates whether a volume was set for the current playback. */
	public boolean isVolumeOverridden()
	{
		return hasVolumeOverride();
	}
	
	/** Releases the player when this object is collected. */
	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			// Clean up ALL of our stuff.
			release();
		}
		finally
		{
			super.finalize();
		}
	}
	
	/** Sets the source of the sound that needs to be played.  If the source can't be set,
	 * we release the player and return false.
	 *
	 * @param context   Context for URI creation.
	 * @param source   Stored file to play.
	 * @param volume   Audio stream volume controller to use for this playback.
	 * @return   True if the sound source is valid.
	 */
	public boolean setSource(Context context, StoredFile source, StreamVolumeController volume)
	{
		if (player == null)
			initializePlayer();
		// MediaPlayer accepts a data source only in its idle state. A reused player therefore
		// needs resetPlayer first; otherwise setDataSource throws, the player is released, and
		// false is returned.
		audioConfig = volume;
		
		// Attempt to initialize
		boolean valid;
		try
		{
			Context appContext = context.getApplicationContext();
			player.setDataSource(appContext, source.getUri(appContext));
			
			// Use the audio attributes of the volume controller.
			player.setAudioAttributes(audioConfig.getAudioAttributes());
			
			valid = true;
		}
		catch (Exception ex)
		{
			// After release the player is null, so the next setSource creates a new one.
			release();
			valid = false;
		}
		return valid;
	}
	
	/** Indicates whether the player is currently playing. */
	public boolean isPlaying()
	{
		return player != null && player.isPlaying();
	}
	
	/** Stops playback, resets the player and clears the volume state, keeping the player for reuse. */
	public void resetPlayer()
	{
		if (player != null)
		{
			stopPlayback();
			player.reset();
		}
		volumeState = null;
		pendingVolumeState = null;
	}
	
	/** Sets the listener invoked when playback completes. */
	public void setListener(PlaybackListener listener)
	{
		this.listener = listener;
	}
	
	/** Plays the sound that was set as the source.  This will fail if we haven't set a source. */
	public void play()
	{
		playWithVolume(-99);
	}
	
	/** Plays the sound that was set as the source, with the audio stream that controls that
	 * sound set to an overridden volume.  This will fail if we haven't set a source.
	 */
	public void playWithVolume(int volume)
	{
		if (player == null)
			throw new IllegalStateException("Internal MediaPlayer must be initialized before attempting to play a sound.");
		if (player.isPlaying())
			throw new IllegalStateException("Internal MediaPlayer cannot already be playing when attempting to play a sound.");
		
		if (volume != -99)
		{
			// Volume is a percentage.
			if ((volume < 0) || (volume > 100))
				throw new IllegalArgumentException("Volume must be specified as a percentage.");
			setVolumeState(volume);
		}
		
		// Prepare the player for asynchronous playback.
		player.prepareAsync();
	}
	
	/** Explicitly clean up any library resources, library references, and custom object state. */
	public void release()
	{
		if (player != null)
		{
			// stopPlayback still needs the volume snapshots, so resetPlayer clears them only
			// afterwards. With the player already null, it only clears state.
			stopPlayback();
			player.release();
			player = null;
		}
		
		// Always get rid of any of our custom resources.
		listener = null;
		resetPlayer();
	}
}
