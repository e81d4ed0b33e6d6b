/*
 * Handles pushed events and errors; resubscribe is called after each successful authentication.
 */
package com.brivitra.signalr;

public abstract class EventSubscriber {
	public abstract void resubscribe();
	public abstract void error(String message);
	public abstract void newSubscribedEvent(Event event[], int eventType, String name);
}
