/*
 * Front end for callers that need provider thumbnails: getThumbnail answers from the shared cache
 * and, on a miss, hands the request to ProviderPhotoLoaderService. Until the service is bound,
 * requests wait in pendingInfos keyed by ini and id, and the listener's onConnected flushes them.
 * requestKeys holds each request the service accepted, so a pair is asked for once until
 * invalidateThumbnail drops both its cache entry and its key. bindLoaderService must be called
 * before anything beyond cache hits can load, and new thumbnails are announced by the service's
 * broadcast.
 */
package com.brivitra.haiku.android.providerphotos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProviderPhotoManager {

    /**
     * Host supplying the context used for binding, and the connection and settings passed with
     * each request.
     */
    public interface ManagerHost {
        Context getContext();

        Bitmap loadThumbnail(String ini, String personId, ProviderPhotoInfo imageLocation);

        EpicSettings getEpicContext();

        Connection getEpicConnection();
    }

    private ManagerHost host;
    private PhotoServiceConnection serviceConnection;
    /**
     * Keys of requests the service accepted. invalidateThumbnail removes a key so the photo can
     * be requested again.
     */
    private List<String> requestKeys = new ArrayList<>();
    /**
     * Requests waiting for the service to bind; a later request for the same key replaces the
     * earlier photo info.
     */
    private Map<String, ProviderPhotoInfo > pendingInfos = new HashMap<>();

    private void recordRequest(String ini, String personId) {

        requestKeys.add(makeKey(ini, personId));
    }

    /**
     * Splits a key built by makeKey: "abc;42" gives "42", while "abc;" splits into one part and
     * gives "".
     */
    static String getPhotoIdFromKey(String key) {
        return key.split(";").length > 1 ? key.split(";")[1] : "";
    }

    static String getIniFromKey(String key) {
        return key.split(";").length > 0 ? key.split(";")[0] : "";
    }

    static String makeKey(String ini, String id) {
        return ini + ";" + id;
    }

    private boolean isRequested(String ini, String personId) {
        return requestKeys.contains(makeKey(ini, personId));
    }

    /**
     * A null photo info is ignored rather than queued.
     */
    private void loadOrQueue(String ini, String id, ProviderPhotoInfo imageLocation)
    {
        if (imageLocation == null) {
            return;
        }

        if(serviceConnection.isBound()) {
            loadNow(ini,id,imageLocation);
        } else {
            queuePending(ini, id, imageLocation);
        }
    }

    public ProviderPhotoManager(ManagerHost hostPassed) {
        host = hostPassed;

        serviceConnection = new PhotoServiceConnection();
        setConnectionListener(new PhotoServiceConnection.ConnectionListener() {
            @Override
            public void onDisconnected() {
                // The connection is kept so unbindLoaderService can still unbind it.
            }

            @Override
            public void onConnected() {
                flushPending();
            }
        });

    }


    private void flushPending() {
        if(pendingInfos == null) { return; }

        Iterator<String> requestIterator = pendingInfos.keySet().iterator();

        // each entry is removed from the map before it is loaded;
        // the keys in the requests list keep a failed load
        // from being requested again
        while(requestIterator.hasNext()) {
            String request = requestIterator.next();
            ProviderPhotoInfo imageLocation = pendingInfos.get(request);
            requestIterator.remove();
            loadNow(getIniFromKey(request), getPhotoIdFromKey(request), imageLocation);
        }
    }

    /**
     * Needs a bound service, since getService returns null otherwise. The key is recorded only
     * when requestThumbnail accepts, so a rejected request, for example over an unauthenticated
     * connection, can be tried again on the next getThumbnail.
     */
    private void loadNow(String ini, String id, ProviderPhotoInfo imageLocation)
    {
        if(!isRequested(ini, id) && serviceConnection.getService().requestThumbnail(host.getEpicConnection(), host.getEpicContext(), ini, id, imageLocation)) {
            recordRequest(ini, id);
        }

    }

    private void queuePending(String ini, String id, ProviderPhotoInfo imageLocation) {
        pendingInfos.put(makeKey(ini, id), imageLocation);
    }

    private void setConnectionListener(PhotoServiceConnection.ConnectionListener connectionListener) {
        serviceConnection.setListener(connectionListener);
    }

    public boolean bindLoaderService() {
        Intent intent = new Intent(host.getContext().getApplicationContext(), ProviderPhotoLoaderService.class);
        return host.getContext().getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * A null return means the photo is being loaded, queued or cannot be loaded; callers can
     * listen for the service's loaded broadcast and ask again.
     */
    public Bitmap getThumbnail( String ini, String id, EpicSettings epicContext, ProviderPhotoInfo imageLocation) {
        Bitmap bmp = epicContext.sharedObject(ProviderPhotoThumbnailCache.class).get(ini, id);
        if (bmp != null) {
            return bmp;
        }

        loadOrQueue(ini, id, imageLocation);
        return null;
    }

    /**
     * A blank ini or id, or missing settings, does nothing.
     */
    public void invalidateThumbnail(String ini, String id, EpicSettings epicContext)
    {
        if(StringUtilsKt.isBlankText(ini, true))
            return;

        if(StringUtilsKt.isBlankText(id, true))
            return;

        if(epicContext == null)
            return;

        epicContext.sharedObject(ProviderPhotoThumbnailCache.class).removeFromCache(ini, id);
        requestKeys.remove(makeKey(ini, id));
    }

    public void unbindLoaderService() {
        if(serviceConnection != null) {
            host.getContext().getApplicationContext().unbindService(serviceConnection);
        }
    }


}
