/*
 * Describes one navigation to a screen: the target menu item, whether to animate, the caller's
 * argument Bundle and a Bundle for saved page state. It carries itself to an activity that must
 * implement NavigationHost: deliver passes the state to onStateDelivered, and notifyReady calls
 * onReady. It is Parcelable, so it can travel through Intents and saved instance state.
 */
package com.brivitra.haiku.android.infrastructure.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;

import java.io.Serializable;

public class NavigationState implements Parcelable, Serializable
{
    public NavigationState(NavigationMenuItem _screen, boolean _animated, Bundle _arguments)
    {
        screen = _screen;
        animated = _animated;
        arguments = _arguments;
        // State always starts as an empty Bundle; arguments stay as given, so they may be null.
        state = new Bundle();
    }

    public void notifyReady(Activity activity)
    {
        // The activity must implement NavigationHost, or the cast throws ClassCastException; only
        // a null activity is skipped.
        NavigationHost host = (NavigationHost) activity;

        if (host != null)
            host.onReady();
    }

    private boolean animated;
    private Bundle arguments;
    private Bundle state;
    private NavigationMenuItem screen;

    public Bundle getArguments()
    {
        return arguments;
    }

    public NavigationMenuItem getScreen()
    {
        return screen;
    }

    public Bundle getState()
    {
        // Recreates an empty Bundle after cancel has set state to null, so callers never get null.
        if(state==null)
        {
            state = new Bundle();
        }
        return state;
    }

    public boolean isAnimated()
    {
        return animated;
    }

    /**
     * Drops this navigation: the host is neither told it is ready nor given the state.
     */
    public void cancel(Activity activity)
    {
        arguments = null;
        state = null;
    }

    public void deliver(Activity activity)
    {
        NavigationHost host = (NavigationHost) activity;

        if (host != null)
            host.onStateDelivered(this);
    }

    public void setArguments(Bundle _arguments)
    {
        arguments = _arguments;
    }

    // Parcelable interface implementation
    @Override
    public int describeContents()
    {
        // No file descriptors are written, so the flag mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order here must match the read order in the Parcel constructor.
        dest.writeSerializable(screen);
        // The boolean is written as one byte, 1 for true, and read back as true when nonzero.
        dest.writeByte((byte) (animated ? 1 : 0));
        dest.writeParcelable(arguments, flags);
        dest.writeBundle(state);
    }

    /**
     * Parcelable CREATOR instance.
     */
    public static final Parcelable.Creator<NavigationState> CREATOR = new Parcelable.Creator<NavigationState>()
    {
        @Override
        public NavigationState createFromParcel(Parcel source)
        {
            return new NavigationState(source);
        }

        @Override
        public NavigationState[] newArray(int size)
        {
            return new NavigationState[size];
        }
    };

    public NavigationState(Parcel in)
    {
        screen = (NavigationMenuItem) in.readSerializable();
        animated = in.readByte() != 0;
        arguments = in.readParcelable(NavigationState.class.getClassLoader());
        state = in.readBundle(NavigationState.class.getClassLoader());

        // Missing bundles become empty ones, so an unparcelled state never holds null arguments or
        // state.
        if(state==null)
        {
            state = new Bundle();
        }

        if(arguments==null)
        {
            arguments = new Bundle();
        }

        // The bundles unparcel lazily, so they are given this class's loader to rebuild app
        // Parcelables stored inside them.
        arguments.setClassLoader(NavigationState.class.getClassLoader());
        state.setClassLoader(NavigationState.class.getClassLoader());
    }
}
