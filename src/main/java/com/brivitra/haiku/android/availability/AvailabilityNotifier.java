/*
 * Keeps a set of watched users and, while the service is bound, subscribes each one to
 * availability events on a background thread, recording every subscription it makes. Incoming
 * events are accepted only for recorded subscriptions. Each is turned into an AvailabilityInfo and
 * passed to the callback with the subscription's source, which is the user ID it was made for. The
 * watched set outlives a binding, so onServiceReady replays it and users added while unbound are
 * subscribed later.
 */
package com.brivitra.haiku.android.availability;

import android.os.AsyncTask;

import com.brivitra.android.EpicActivity;
import com.brivitra.haiku.android.availability.command.AvailabilityEventType;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.AvailabilityStatus;
import com.brivitra.haiku.android.signalR.ServiceClient;
import com.brivitra.signalr.Event;
import com.brivitra.signalr.Subscription;
import com.brivitra.util.IsoDateFormat;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Watches the availability of subscribed users on the event service and hands each change to a
 * weakly held callback. bind starts it; refreshSubscriptions drops the subscriptions and unbinds,
 * and the next bind subscribes the same users again.
 */
public class AvailabilityNotifier extends ServiceClient {
    /**
     * Held weakly so the notifier does not keep the callback alive; events that arrive after it is
     * collected are dropped.
     */
    private final WeakReference<AvailabilityUpdateCallback> callback;
    /**
     * Survives unbinding and is the list that onServiceReady subscribes again.
     */
    private final HashSet<String> watchedUsers = new HashSet<>();
    private final HashSet<Subscription> activeSubscriptions = new HashSet<>();

    public AvailabilityNotifier(EpicActivity activity, AvailabilityUpdateCallback callback) {
        super(activity);
        this.callback = new WeakReference<>(callback);
    }

    /**
     * Users subscribed before the service is ready are subscribed once it is.
     */
    public void subscribe(final String userId) {
        // A null ID, or one already watched, is ignored, so each user is queued here only once;
        // subscribing again after a rebind goes through onServiceReady instead.
        if (userId == null || !watchedUsers.add(userId)) {
            return;
        }
        subscribeAsync(userId);
    }

    private void subscribeAsync(final String userId) {
        final ServiceClient subscriber = this;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // When the service is not bound, the task does nothing and the user stays only in
                // watchedUsers until onServiceReady runs.
                if (isBound()) {
                    Subscription subscription = new Subscription("TLKAvailability", userId);
                    getService().subscribe(subscription.getTopic(), subscription.getSource(), subscriber);
                    activeSubscriptions.add(subscription);
                }
            }
        });
    }

    private static Date parseDate(String value) {
        try {
            return value == null ? null : IsoDateFormat.getSharedInstance().parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public void onServiceReady() {
        for (String userId : watchedUsers) {
            subscribeAsync(userId);
        }
    }

    /**
     * An event carries the user's new status value, start and end times (ISO 8601), message and
     * event type.
     */
    @Override
    public void onEvent(Event event, Subscription subscription) {
        AvailabilityUpdateCallback listener = callback.get();
        // Events are dropped if their subscription is not recorded here, if they have another
        // type, or if they carry no data.
        if (listener == null || !activeSubscriptions.contains(subscription) ||
                !AvailabilityEventType.UserSet.getValue().equals(event.Type) || event.Data == null) {
            return;
        }
        AvailabilityInfo info = new AvailabilityInfo();
        String status = event.Data.get("AvailabilityStatus");
        // A status that is not an integer drops the whole event, while a missing status is passed
        // on as null.
        try {
            info.setAvailabilityStatus(status == null ? null : AvailabilityStatus.findStatusForValue(Integer.valueOf(status)));
        } catch (NumberFormatException e) {
            return;
        }
        // Dates that are missing or fail to parse become null rather than stopping the update.
        info.setStartTime(parseDate(event.Data.get("StartTime")));
        info.setEndTime(parseDate(event.Data.get("EndTime")));
        info.setStatusMessage(event.Data.get("StatusMessage"));
        info.setEventType(event.Data.get("EventType"));
        listener.onAvailabilityUpdate(subscription.getSource(), info);
    }

    @Override
    public Set<Subscription> getSubscribedEvents() {
        return activeSubscriptions;
    }
}
