/*
 * Loads provider photo thumbnails into the shared ProviderPhotoThumbnailCache and announces each
 * one with a broadcast whose action is loadedAction. requestThumbnail is the entry point, reached
 * through LocalBinder. It checks its input, answers cache hits at once, sends Blob locations to a
 * server queue and sends DirectAddress locations to a background HTTP download. Queued server
 * commands are started by drainQueue, which each ThumbnailResponseHandler calls again when its
 * command finishes, so the queue keeps moving. Both paths decode a bitmap near the thumbnail size
 * computed in onCreate, store it under the ini and photo id, and broadcast those two values.
 */
package com.brivitra.haiku.android.providerphotos;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.DisplayMetrics;

import com.brivitra.communication.ClientInfo;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.command.GetMediaThumbnail;
import com.brivitra.haiku.android.util.BitmapUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.sharedcommand.GetMediaFile;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

public class ProviderPhotoLoaderService extends Service implements CommandOwner {
    /**
     * Receivers registered with createLoadedFilter match this action; the extras carry "ini" and,
     * under extraIdKey, the photo id.
     */
    public static String loadedAction = ProviderPhotoLoaderService.class.getCanonicalName() + "!!ProviderPhotoLoaded";
    public static String extraIdKey = "id";
    /**
     * Created in onCreate with this service as owner; drainQueue reads its size to cap concurrent
     * server commands at two and calls cancelAll when the head request's connection is not
     * authenticated.
     */
    private CommandCollection commandCollection;

    /**
     * Static so the static ThumbnailDownloadTask can read it; it stays -1 until onCreate computes
     * it from the display.
     */
    private static int thumbnailSize = -1;
    private LocalBinder binder = new LocalBinder();
    /**
     * FIFO of server thumbnail commands not yet started; PendingRequest equality on ini and id
     * keeps one waiting entry per photo.
     */
    private LinkedList<PendingRequest> pendingRequests = new LinkedList<>();

    /**
     * A null context, for example a download task whose weak reference was cleared, means no
     * broadcast is sent.
     */
    private static void sendLoadedBroadcast(Context context, String ini, String id) {
        if (context == null) return;
        Intent intent = new Intent(loadedAction);
        intent.putExtra("ini", ini);
        intent.putExtra(extraIdKey, id);
        context.sendBroadcast(intent);
    }

    public static IntentFilter createLoadedFilter() {
        return new IntentFilter(loadedAction);
    }

    /**
     * Starts at most one queued command per call. If the head request's connection is no longer
     * authenticated, the whole queue is emptied and every command in the collection is cancelled.
     * Returns false in that case or when two or more commands are held, and true after trying the
     * next request, even if the queue was empty.
     */
    private boolean drainQueue(EpicSettings epicSettings) {
        if (!pendingRequests.isEmpty() && !pendingRequests.peek().request.getConnection().isConnectionAuthenticated()) {
            pendingRequests.clear();
            commandCollection.cancelAll();
            return false;
        }

        // limit to 2 at a time
        if (commandCollection.size() >= 2) {
            return false;
        }

        executeNextRequest(epicSettings);
        return true;
    }

    /**
     * poll removes the head before it starts, so a request is never started twice; an empty queue
     * does nothing.
     */
    private void executeNextRequest(EpicSettings epicSettings) {
        PendingRequest pendingRequest = pendingRequests.poll();
        if (pendingRequest == null) return;
        // The handler carries the ini and id so the finished command is cached and announced under
        // the right key.
        pendingRequest.request.beginExecuteWithDelegate(this, new ThumbnailResponseHandler(epicSettings, pendingRequest.ini, pendingRequest.id));
    }

    /**
     * One instance per started server command, linking its response back to a cache entry and a
     * broadcast.
     */
    private class ThumbnailResponseHandler implements CommandListener<GetMediaThumbnail.Request, GetMediaFile.Response> {
        private final EpicSettings epicSettings;
        private final String ini;
        private final String id;

        /**
         * Caches and broadcasts only when a bitmap could be decoded; an error or an empty response
         * is dropped silently. drainQueue runs in every case, so a failed request still lets the
         * next queued one start.
         */
        @Override
        public void commandDidFinish(CommandOwner commandOwner, Command<? extends GetMediaThumbnail.Request, ? extends GetMediaFile.Response> command) {
            ProviderPhotoThumbnailCache cache = epicSettings.sharedObject(ProviderPhotoThumbnailCache.class);
            Bitmap decodedBitmap = extractBitmap(command);
            if (decodedBitmap != null) {
                cache.addToCache(ini, id, decodedBitmap);
                sendLoadedBroadcast(getApplicationContext(), ini, id);
            }
            drainQueue(epicSettings);
        }

        private ThumbnailResponseHandler(EpicSettings epicSettingsPassed, String iniPassed, String idPassed) {
            epicSettings = epicSettingsPassed;
            ini = iniPassed;
            id = idPassed;
        }
    }

    /**
     * Queue entry pairing a server command with the ini and photo id it was made for.
     */
    private class PendingRequest
    {
        private final String ini;
        private final String id;
        private final Command<GetMediaThumbnail.Request, GetMediaFile.Response> request;

        PendingRequest(Command<GetMediaThumbnail.Request, GetMediaFile.Response> requestPassed, String iniPassed, String idPassed) {
            request = requestPassed;
            ini = iniPassed;
            id = idPassed;

        }

        /**
         * Equality ignores the command itself, so two requests for the same ini and id count as
         * duplicates in requestFromServer.
         */
        @Override
        public boolean equals(Object o) {
            // self check
            if (this == o)
                return true;
            // null check
            if (o == null)
                return false;
            // type check and cast
            if (PendingRequest.class != o.getClass())
                return false;
            PendingRequest pendingRequestPassed = (PendingRequest) o;
            // field comparison
            return id.equals(pendingRequestPassed.id)
                    && ini.equals(pendingRequestPassed.ini);
        }

        /**
         * Built from the same ini and id concatenation that equals compares, so equal requests
         * always hash equally.
         */
        @Override
        public int hashCode() {
            int result = (ini + id).hashCode();
            return result * 31 + (ini + id).hashCode();
        }

    }

    /**
     * Returns null when the command reports an error, has no response, or carries null or
     * zero-length content. Otherwise the bytes are decoded whole, and BitmapFactory itself returns
     * null if they are not a decodable image.
     */
    private Bitmap extractBitmap(Command<? extends GetMediaThumbnail.Request, ? extends GetMediaFile.Response> command) {
        if (command.hasError()) { return null;}
        if (command.getResponse() == null) { return null;}
        byte[] imageContent = command.getResponse().getContent();
        if (imageContent == null) { return null;}
        if (imageContent.length == 0) { return null;}

        BitmapFactory.Options imageOptions = new BitmapFactory.Options();
        imageOptions.inMutable = true;
        return BitmapFactory.decodeByteArray(imageContent, 0, imageContent.length);
    }

    /**
     * A null result is a cache miss for this ini and photo id key.
     */
    private Bitmap getCachedThumbnail(EpicSettings epicSettings, String ini, String personId) {

        return epicSettings.sharedObject(ProviderPhotoThumbnailCache.class).get(ini, personId);
    }

    /**
     * Converts 150 dp to pixels using the horizontal physical density: with xdpi 320 and the
     * default density of 160, 320 / 160 * 150 = 300 pixels.
     */
    private int computeThumbnailSize(Resources resources) {
        final float DP_TARGET = 150f;
        return Math.round(resources.getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT * DP_TARGET);
    }

    private int getThumbnailSize() {
        return thumbnailSize;
    }

    /**
     * Only Blob and DirectAddress pass; Local and ImageLibrary make requestThumbnail return false.
     */
    private static boolean isLoadableLocation(ImageLocation location)
    {
        return isBlobLocation(location) || isDirectAddressLocation(location);
    }

    private static boolean isBlobLocation(ImageLocation location)
    {
        return location == ImageLocation.Blob;
    }

    private static boolean isDirectAddressLocation(ImageLocation location)
    {
        return location == ImageLocation.DirectAddress;
    }
    /**
     * Builds a thumbnail command with width and height both set to the computed size, with
     * connection errors suppressed, and queues it. If a request for the same ini and id is already
     * waiting, nothing is added but true is still returned. contains sees only waiting entries,
     * not commands already polled and started.
     */
    private boolean requestFromServer(String ini, String photoId, Connection connection, EpicSettings epicSettings) {
        GetMediaThumbnail.Request mediaFileRequest = new GetMediaThumbnail.Request(photoId,
                getThumbnailSize(), getThumbnailSize());
        mediaFileRequest.setIni(ini);
        Command<GetMediaThumbnail.Request , GetMediaFile.Response> serverRequest
                = new Command<>(connection, "Epic.Mobile.MediaViewer.GetMediaThumbnail",
                mediaFileRequest, GetMediaFile.Response.class);
        serverRequest.setOptions(CommandOption.SuppressConnectionErrors);

        PendingRequest pendingRequest = new PendingRequest(serverRequest, ini, photoId);
        if(pendingRequests.contains(pendingRequest)) {
            return true;
        }

        pendingRequests.add(pendingRequest);
        drainQueue(epicSettings);
        return true;
    }

    @Override
    public CommandCollection getCommandCollection() {
        return commandCollection;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any request can arrive, because both the server request size and the download
        // scaling read it.
        thumbnailSize = computeThumbnailSize(getResources());
        commandCollection = new CommandCollection(this);
    }

    /**
     * Stops the service once its clients unbind; returning true asks the system to call onRebind
     * if a client binds again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        stopSelf();
        return true;
    }

    /**
     * Returns false when any string or object argument is null or empty, the connection is not
     * authenticated, or the location type cannot be loaded; imageLocation itself must be non-null.
     * Returns true when the photo is already cached (and broadcast at once), when its path is
     * empty, or when a load was queued or started. A true result does not promise a bitmap will
     * arrive.
     */
    public boolean requestThumbnail(Connection connection, EpicSettings epicSettings, String ini, String photoId, ProviderPhotoInfo imageLocation) {
        if (ini == null)
            return false;

        if (ini.isEmpty())
            return false;

        if (photoId == null)
            return false;

        if (photoId.isEmpty())
            return false;

        if(epicSettings == null)
            return false;

        if(connection == null)
            return false;

        if(!connection.isConnectionAuthenticated())
            return false;

        if(!isLoadableLocation(imageLocation.getImageLocation()))
            return false;

        Bitmap bmp = getCachedThumbnail(epicSettings, ini, photoId);
        if (bmp != null) {
            sendLoadedBroadcast(getApplicationContext(), ini, photoId);
            return true;
        }

        final String personPhotoPath = imageLocation.getPhotoPath();
        // An empty path leaves nothing to fetch yet reports success, so ProviderPhotoManager
        // records the request and does not retry it until invalidateThumbnail.
        if (StringUtilsKt.isEmptyString(personPhotoPath))
            return true;
        else
        {
            if(isBlobLocation(imageLocation.getImageLocation())) //request the thumbnail from the server
            {
                return requestFromServer(ini,photoId,connection, epicSettings);
            }
            else //download from the direct address
            {
                (new ThumbnailDownloadTask(ini, photoId, epicSettings, getApplicationContext(), connection.getClientInfo())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, personPhotoPath);
            }

            // The download path returns at once; its result arrives later through onPostExecute.
            return true;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_REDELIVER_INTENT | Service.START_NOT_STICKY;
    }

    /**
     * Static, so it holds no reference to the service; the context is held weakly, so a download
     * that finishes after the context is gone is discarded. It runs on the thread pool executor
     * with the photo path as its only argument.
     */
    static class ThumbnailDownloadTask extends AsyncTask<String, Void, Bitmap> {

        private WeakReference<Context> contextRef;
        private String ini;
        private String photoId;
        private EpicSettings settings;
        private ClientInfo clientInfo;

        ThumbnailDownloadTask(String iniPassed, String photoIdPassed, EpicSettings epicSettings, Context context, ClientInfo clientInfoPassed) {
            ini = iniPassed;
            photoId = photoIdPassed;
            settings = epicSettings;
            contextRef = new WeakReference<>(context);
            clientInfo = clientInfoPassed;
        }

        /**
         * Opens a new connection on each call, naming the client in the User-Agent header as
         * name/version taken from ClientInfo.
         */
        private URLConnection openImageConnection(String address) throws IOException {
            URL url = new URL(address);
            URLConnection connection = url.openConnection();
            connection.setRequestProperty("User-Agent", clientInfo.getName() + "/" + clientInfo.getVersion3());

            connection.connect();
            return connection;
        }

        /**
         * Decodes in two passes over the same data: first only the bounds, then the pixels with a
         * power-of-two sample size. The bounds pass consumes bytes, so the stream is rewound with
         * reset, or reopened when marking is unavailable.
         */
        @Override
        protected Bitmap doInBackground(String... addresses) {
            if (addresses[0] == null)
                return null;

            URLConnection urlConnection;
            BufferedInputStream inStream = null;
            Bitmap bitmap = null;
            try {
                urlConnection = openImageConnection(addresses[0]);
                inStream = new BufferedInputStream(urlConnection.getInputStream());

                if (inStream.markSupported())
                    inStream.mark(20 * 1024 * 1024); //20mb limit

                BitmapFactory.Options imageOptions = new BitmapFactory.Options();
                imageOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inStream, null, imageOptions);

                //check for need to scale
                int imageHeight = imageOptions.outHeight;
                int imageWidth = imageOptions.outWidth;
                int inSampleSize = 1;

                if (inStream.markSupported()) {
                    inStream.reset();
                } else {
                    inStream.close();
                    urlConnection = openImageConnection(addresses[0]);
                    inStream = new BufferedInputStream(urlConnection.getInputStream());
                }

                // Doubles the sample size while both halved dimensions divided by it stay at or
                // above the thumbnail size. For a 1200x900 image and size 300, the halves are 600
                // and 450: factor 1 passes, so it becomes 2; then 300 and 225 fail, so it stays 2
                // and the decode is about 600x450.
                if (imageHeight > thumbnailSize || imageWidth > thumbnailSize) {
                    int halfHeight = imageHeight / 2;
                    int halfWidth = imageWidth / 2;

                    while ((halfHeight / inSampleSize) >= thumbnailSize && (halfWidth / inSampleSize) >= thumbnailSize) {
                        inSampleSize *= 2;
                    }
                }

                imageOptions = new BitmapFactory.Options();
                imageOptions.inSampleSize = inSampleSize;
                imageOptions.inMutable = true;
                bitmap = BitmapFactory.decodeStream(inStream, null, imageOptions);
            } catch (IOException | OutOfMemoryError e) {
                // An I/O failure or running out of memory leaves bitmap null, so nothing is cached
                // or broadcast.
                e.printStackTrace();
            } finally {
                // Closes whichever stream is current, including one reopened after the bounds
                // pass.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Only a decoded bitmap goes through BitmapUtils.cropToSquare.
            if (bitmap != null) {
                bitmap = BitmapUtils.cropToSquare(bitmap);
            }
            return bitmap;
        }

        /**
         * Runs on the main thread; caches and broadcasts only if a bitmap came back and the
         * context is still reachable.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && contextRef.get() != null) {

                settings.sharedObject(ProviderPhotoThumbnailCache.class).addToCache(ini, photoId, bitmap);
                sendLoadedBroadcast(contextRef.get(), ini, photoId);
            }
        }
    }

    /**
     * In-process binder; PhotoServiceConnection casts the IBinder it receives to this type to
     * reach the service instance.
     */
    public class LocalBinder extends Binder {
        public ProviderPhotoLoaderService getService() {
            return ProviderPhotoLoaderService.this;
        }

        private LocalBinder() {}
    }
}
