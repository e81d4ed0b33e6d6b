/*
 * Bound service that fetches image thumbnails for messages over an authenticated connection and
 * reports each finished load with an app-local broadcast carrying the caller's id and the message
 * key. enqueueThumbnail answers at once from the shared thumbnail cache when it can. Otherwise it
 * queues a thumbnail command, and processQueue starts queued commands while fewer than two are
 * running in the command collection. Each command's ThumbnailCallback stores the decoded bitmap or
 * a failure mark in the cache, broadcasts, then pumps the queue again, so the queue drains one
 * completion at a time. onCreate must run before enqueueing, since it sets the thumbnail size and
 * creates the command collection.
 */
package com.brivitra.clinical.securechat.conversation.medialoader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;

import com.brivitra.clinical.securechat.core.imagecache.SecureChatThumbnailCache;
import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.command.GetMediaThumbnail;
import com.brivitra.haiku.communication.sharedcommand.GetMediaFile;

import java.util.LinkedList;

public class MediaLoaderService extends Service implements CommandOwner {
	
	public static String mediaLoadedAction = MediaLoaderService.class.getCanonicalName() + "!!MediaLoaded";
	public static String extraId = "id";
	public static String extraKey = "key";
	
	/**
	 * setPackage limits the broadcast to this app's package, so only receivers in this app get the
	 * id and key; receivers register with getMediaLoadedFilter.
	 */
	private static void sendMediaLoadedBroadcast(Context context, String id, String key) {
		Intent intent = new Intent(mediaLoadedAction);
		intent.putExtra(extraId, id);
		intent.putExtra(extraKey, key);
		intent.setPackage(context.getPackageName());

		context.sendBroadcast(intent);
	}
	
	public static IntentFilter getMediaLoadedFilter(){
		return new IntentFilter(mediaLoadedAction);
	}
	
	/**
	 * Queued work: the unstarted command plus the id and key echoed in the broadcast. Equality and
	 * hash use only id and key, so contains in enqueueThumbnail treats two requests with the same
	 * id and key as duplicates even when their commands differ.
	 */
	private class PendingRequest {
		PendingRequest(  Command<GetMediaThumbnail.Request, GetMediaFile.Response> request,  String id, String key ) {
			this.request = request;
			this.id = id;
			this.key = key;
		}
		
		final Command<GetMediaThumbnail.Request, GetMediaFile.Response> request;
		final String id;
		final String key;
		
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			PendingRequest that = (PendingRequest) o;

			if (!id.equals(that.id)) return false;
			return key.equals(that.key);

		}

		@Override
		public int hashCode() {
			int result = id.hashCode();
			result = 31 * result + key.hashCode();
			return result;
		}
	}
	
	/**
	 * Computes a good (square) dimensions size when this image represents a SecureChat image.

	 * @param resources The resources interface to use when looking up the screen density/dimensions.
	 * @return Returns the (square) size, in pixels of the image to request from Haiku.
	 */
	public static int computeThumbnailSize(Resources resources) {
		// Example: a 1080 by 1920 display gives a minimum of 1080, times 0.6 is 648.0, cast to 648
		// pixels per side.
		return Math.abs((int) (Math.min(resources.getDisplayMetrics().widthPixels, resources.getDisplayMetrics().heightPixels) * 0.6F));
	}
	
	private LocalBinder binder = new LocalBinder();
	private CommandCollection commandCollection;
	
	/**
	 * Holds -1 until onCreate computes the real size from the display metrics.
	 */
	private int thumbnailSize = -1;
	/**
	 * FIFO queue of requests not yet started; startNextRequest polls from its head.
	 */
	private LinkedList<PendingRequest> pendingRequests = new LinkedList<>();
	
	/**
	 * Returns null for an error, a missing response, or null or empty content, and otherwise
	 * whatever BitmapFactory decodes, which is null for undecodable bytes; the callback treats
	 * every null as a failed load.
	 */
	private Bitmap decodeResponseBitmap(Command<? extends GetMediaThumbnail.Request, ? extends GetMediaFile.Response> finishedCommand) {
		if (finishedCommand.hasError()) return null;
		if (finishedCommand.getResponse() == null) return null;
		if (finishedCommand.getResponse() == null) return null;
		byte[] responseBytes = finishedCommand.getResponse().getContent();
		if (responseBytes == null) return null;
		if (responseBytes.length == 0) return null;

		return BitmapFactory.decodeByteArray(responseBytes, 0, responseBytes.length);
	}

	private Bitmap getCachedThumbnail(EpicSettings settings, String dcsId) {
		return settings.sharedObject(SecureChatThumbnailCache.class).get(dcsId);
	}
	
	private boolean processQueue(EpicSettings settings) {
		// Only the head request's connection is checked; if it is no longer authenticated, the
		// queue and all running commands are dropped and nothing new starts.
		if( !pendingRequests.isEmpty() && !pendingRequests.peek().request.getConnection().isConnectionAuthenticated() ) {
			//If the connection has since become invalid, don't move forward, and cancel all pending commands.
			pendingRequests.clear();
			commandCollection.cancelAll();
			
			return false;
		}
		
		// Caps concurrency at two running commands. Each call starts at most one queued request
		// and returns true whenever a start was attempted, even if the queue turned out empty.
		if( commandCollection.size() < 2 ) {
			startNextRequest(settings);
			return true;
		} else {
			return false;
		}
	}
	
	private void startNextRequest(EpicSettings settings) {
		PendingRequest nextRequest = pendingRequests.poll();
		if( nextRequest == null ) return;
		
		// The callback carries the settings, id and key because the command's request holds only
		// the document id.
		nextRequest.request.beginExecuteWithDelegate(this, new ThumbnailCallback(settings, nextRequest.id, nextRequest.key));
	}
	
	private class ThumbnailCallback implements CommandListener<GetMediaThumbnail.Request, GetMediaFile.Response> {
		private ThumbnailCallback(EpicSettings settings, String id, String key) {
			this.settings = settings;
			this.id = id;
			this.key = key;
		}

		private EpicSettings settings;
		private String id;
		private String key;
		
		@Override
		public void commandDidFinish( CommandOwner commandOwner, Command<? extends GetMediaThumbnail.Request, ? extends GetMediaFile.Response> finishedCommand ) {
			SecureChatThumbnailCache cache = settings.sharedObject(SecureChatThumbnailCache.class);
			Bitmap decodedImage = decodeResponseBitmap(finishedCommand);
			// A failed load is recorded under the document id. A success also clears any earlier
			// failure mark for that id, so a later working retry is not still reported as failed.
			if (decodedImage == null) {
				cache.addFailedImageLoad(finishedCommand.getRequest().getDocumentID());
			} else {
				cache.addToCache(finishedCommand.getRequest().getDocumentID(), decodedImage);
				cache.removeFailure(finishedCommand.getRequest().getDocumentID());
			}

			// The broadcast goes out for failures too, so listeners learn the load ended either
			// way and must consult the cache to tell which.
			sendMediaLoadedBroadcast(getApplicationContext(), id, key);
			
			// Starts the next queued request now that this command has freed its slot.
			processQueue(settings);
		}
		
	}
	
	/**
	 * Returns the size, in pixels of the image to request from Haiku.
	 * @return The size, in pixels of the image to request from Haiku.
	 */
	private int getThumbnailSize() {
		return thumbnailSize;
	}
	
	@Override
	public CommandCollection getCommandCollection() {
		return commandCollection;
	}
	
	/**
	 * Returns false when nothing can be requested: no or unauthenticated connection, null or empty
	 * id, or a message without a media document id, or no settings. Returns true for a cache hit
	 * (broadcast sent at once), a duplicate already queued, or a newly queued request.
	 */
	public boolean enqueueThumbnail(Connection connection, String id, Message message) {
		if( connection == null ) return false;
		if( !connection.isConnectionAuthenticated() ) return false;

		if( id == null ) return false;
		if( id.isEmpty() ) return false;
		
		if( message == null ) return false;
		if( message.getMediaDcsID() == null ) return false;
		if( message.getMediaDcsID().isEmpty() ) return false;
		if( connection.getEpicSettings() == null ) return false;
		
		String key = message.getKey();
		Bitmap cachedImage = getCachedThumbnail(connection.getEpicSettings(), message.getMediaDcsID());
		if( cachedImage != null ) {
			sendMediaLoadedBroadcast(getApplicationContext(), id, key);
			return true;
		}
		
		// Requests a square thumbnail, passing the same size for width and height.
		Command<GetMediaThumbnail.Request, GetMediaFile.Response> request = new Command<>( connection, "Epic.Mobile.MediaViewer.GetMediaThumbnail", new GetMediaThumbnail.Request( message.getMediaDcsID(), getThumbnailSize(), getThumbnailSize()), GetMediaFile.Response.class);
		request.setOptions(CommandOption.SuppressConnectionErrors);
		
		PendingRequest pendingRequest = new PendingRequest(request, id, key);
		if( pendingRequests.contains(pendingRequest)) return true;
		
		pendingRequests.add(pendingRequest);
		// The settings from this connection are handed on so the callback reaches the same
		// thumbnail cache.
		processQueue(connection.getEpicSettings());
		
		return true; 
		
	}
	
	/**
	 * Removes queued, unstarted requests for the id, walking backwards so removal by index skips
	 * nothing. Requests already running still finish and broadcast, and a null id throws.
	 */
	public void cancelPendingRequests( String id ) {
		for( int i=pendingRequests.size()-1; i>-1; i-- ) {
			if( id.equals(pendingRequests.get(i).id)) {
				pendingRequests.remove(i);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_REDELIVER_INTENT asks the system to recreate the service and redeliver the last
		// intent if the process is killed after a start.
		return START_REDELIVER_INTENT;
	}

	/**
	 * Hands out this service instance directly, so it only works for clients in the same process;
	 * the private constructor means only the service creates it.
	 */
	public class LocalBinder extends Binder {
		public MediaLoaderService getService() {
            return MediaLoaderService.this;
        }

		private LocalBinder() {}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		thumbnailSize = MediaLoaderService.computeThumbnailSize(getResources());
		// The service owns this collection, and processQueue reads its size to limit how many
		// commands run at once.
		commandCollection = new CommandCollection(this);
	}
}
