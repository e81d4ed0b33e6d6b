/*
 * Supplies the URL, client ID and tokens for a hub connection, and receives its status changes.
 */
package com.brivitra.signalr;

public interface ConnectionCallbacks {

	public String getUrl();
	public String getClientId();
	public String getAccessToken();
	public String getSessionToken();

	public void onConnected();
	public void onDisconnected();
	public void onError(String error);

}
