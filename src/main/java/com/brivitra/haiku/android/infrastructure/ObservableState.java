/*
 * Parcelable holder of UI flags and a scale that also fans out named events to observers. Each
 * Event2 key maps to its own Observable, which addObserver creates on first use and removeObserver
 * drops when its last observer leaves, so notifyEvent on an unwatched event does nothing. Only the
 * flags, scale and tab state travel through a parcel; observers do not. The constructor
 * re-registers the one built-in observer, which copies NeedsFullScreen arguments into
 * needsFullScreen.
 */
package com.brivitra.haiku.android.infrastructure;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class ObservableState implements Parcelable {
    public boolean logoutRequested = false;

    public boolean needsFullScreen = false;

    public float scale = 1.0f;

    private int tabState = 0;

    private HashMap<Event2, EventSource> observers = new HashMap<>();

    public void notifyEvent(Event2 event, Object arg) {
        EventSource eventSource = observers.get(event);
        if (eventSource == null) {
            return;
        }

        // Observable only notifies once it is marked changed, so setChanged must come first or
        // notifyObservers would do nothing; EventSource overrides setChanged so this class can
        // call it.
        eventSource.setChanged();
        eventSource.notifyObservers(arg);
    }

    public void addObserver(Event2 event, Observer observer) {
        EventSource eventSource = observers.get(event);
        if (eventSource == null) {
            eventSource = new EventSource();
            observers.put(event, eventSource);
        }

        eventSource.addObserver(observer);
    }

    public void removeObserver(Event2 event, Observer observer) {
        EventSource eventSource = observers.get(event);
        if (eventSource == null) {
            return;
        }

        eventSource.deleteObserver(observer);
        // Removing the emptied source keeps the map limited to events that still have observers.
        if (eventSource.countObservers() == 0) {
            observers.remove(event);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match readState: a two-element boolean array, then scale, then tab
        // state.
        dest.writeBooleanArray(new boolean[] { logoutRequested, needsFullScreen });
        dest.writeFloat(scale);
        dest.writeInt(tabState);
    }

    public static final Creator<ObservableState> CREATOR = new Creator<ObservableState>() {
        @Override
        public ObservableState createFromParcel(Parcel in) {
            return new ObservableState(in);
        }

        @Override
        public ObservableState[] newArray(int size) {
            return new ObservableState[size];
        }
    };

    protected ObservableState() {
        this.addObserver(Event2.NeedsFullScreen, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // NeedsFullScreen events must carry a non-null Boolean argument, or the cast or
                // unboxing throws.
                needsFullScreen = (Boolean)arg;
            }
        });
    }

    private ObservableState(Parcel in) {
        this();

        readState(in);
    }

    private void readState(Parcel in) {
        boolean[] args = new boolean[2];
        in.readBooleanArray(args);
        logoutRequested = args[0];
        needsFullScreen = args[1];
        scale = in.readFloat();
        tabState = in.readInt();
    }

    private class EventSource extends Observable {
        @Override
        protected void setChanged() {
            super.setChanged();
        }
    }
}
