/*
 * Tracks the binding to the media loader service. onServiceConnected stores the service's local
 * binder and onServiceDisconnected clears it, so getService returns null and isBound returns false
 * until a connection arrives. The optional listener is told of each change only after the binder
 * field is updated, so it can call getService at once.
 */
package com.brivitra.clinical.securechat.conversation.medialoader;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class MediaLoaderConnection implements ServiceConnection {
	private MediaLoaderService.LocalBinder binder;
	private ConnectionListener listener;
	
	public MediaLoaderService getService() {
		if( binder == null ) return null;
		
		return binder.getService();
	}
	
	public boolean isBound() {
		return binder != null;
	}
	
	public void setListener(ConnectionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		binder = (MediaLoaderService.LocalBinder)service;
		
		if( listener != null){
			listener.onConnected();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		binder = null;

		if( listener != null ){
			listener.onDisconnected();
		}
	}
	
	public static interface ConnectionListener {
		public void onConnected();
		public void onDisconnected();
	}
}
