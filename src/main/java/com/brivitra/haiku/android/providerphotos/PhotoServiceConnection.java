/*
 * Tracks the binding to ProviderPhotoLoaderService. onServiceConnected stores the local binder and
 * onServiceDisconnected clears it, and each then notifies the optional listener. getService and
 * isBound both read that binder, so getService returns null until the service connects and again
 * after a disconnect. Set the listener before binding, or the first connect goes unannounced.
 */
package com.brivitra.haiku.android.providerphotos;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class PhotoServiceConnection implements ServiceConnection
{
    interface ConnectionListener {
        void onDisconnected();

        void onConnected();
    }

    private ProviderPhotoLoaderService.LocalBinder binder;

    private ConnectionListener listener;

    public ProviderPhotoLoaderService getService()
    {
        if (binder == null)
            return null;

        return binder.getService();
    }

    boolean isBound() {
        return binder != null;
    }

    public void setListener(ConnectionListener connectionListener) {
        listener = connectionListener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binderPassed) {
        binder = (ProviderPhotoLoaderService.LocalBinder) binderPassed;

        if(listener != null) {
            listener.onConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
        if(listener != null) {
            listener.onDisconnected();
        }
    }

}
