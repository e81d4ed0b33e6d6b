/*
 * Service client that holds one "J2H" subscription keyed by the signed-in user and turns service
 * callbacks into listener calls. When the service is ready it subscribes on a background thread.
 * It reports connection changes through onSessionStateChanged and passes the activityOpenedStatus
 * of each ActivityOpened event on. The listener is held weakly, so every callback first checks
 * that it still exists.
 */
package com.brivitra.haiku.android.jumpToHyperspace;

import android.os.AsyncTask;

import com.brivitra.android.EpicActivity;
import com.brivitra.haiku.android.signalR.ServiceClient;
import com.brivitra.signalr.Event;
import com.brivitra.signalr.Subscription;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class HyperspaceSession extends ServiceClient
{
  private final Subscription connection;
  private HashSet<Subscription> subscribedConnections;
  /**
   * A WeakReference, so the session does not keep the listener reachable.
   */
  private WeakReference<HyperspaceListener> listener;

  public HyperspaceSession(EpicActivity activity, HyperspaceListener sessionStateListener)
  {
    super(activity);

    // The source is "EMP;" plus the user id only when the activity's connection is authenticated;
    // otherwise it is the empty string.
    String uid = activity != null && activity.getEpicConnection() != null && activity.getEpicConnection().isConnectionAuthenticated() ? String.format("EMP;%s", new Object[] { activity.getEpicSettings().getUserID() }) : "";

    connection = new Subscription("J2H", uid);
    subscribedConnections = new HashSet<Subscription>();
    listener = new WeakReference<HyperspaceListener>(sessionStateListener);
  }

  private void subscribeInBackground()
  {
    final HyperspaceSession session = this;
      AsyncTask.execute(new Runnable()
      {
        @Override
        public void run()
        {
          if (isBound()) {
            getService().subscribe(connection.getTopic(), connection.getSource(), session);
            // Recorded only after subscribing, so onEvent ignores the subscription's events until
            // then; nothing happens if the session is unbound when the task runs.
            subscribedConnections.add(connection);
          }
        }
      });
  }

  @Override
  public Set<Subscription> getSubscribedEvents()
  {
    return subscribedConnections;
  }

  @Override
  public void onServiceReady()
  {
    subscribeInBackground();

    if ((listener.get() != null) && (isReady()))
      listener.get().onSessionStateChanged(true, false);
  }

  @Override
  public void onConnected()
  {
    super.onConnected();

    if ((listener.get() != null) && (isBound()))
      listener.get().onSessionStateChanged(true, false);
  }

  @Override
  public void onDisconnected()
  {
    super.onDisconnected();

    if (listener.get() != null)
      listener.get().onSessionStateChanged(false, false);
  }

  @Override
  public void onEvent(Event event, Subscription source)
  {
    // An event counts only if it comes from this session's own recorded subscription and its type
    // is ActivityOpened.
    if ((subscribedConnections.contains(source)) && (source.equals(connection)) &&
      (listener.get() != null) && (event.Type.equals("ActivityOpened")))
      listener.get().onActivityOpened(event.Data.get("activityOpenedStatus"));
  }
}
