/*
 * Attaches as a headless child of a host fragment and sends one LogViewing request to the server
 * for the DCSID in its arguments, then tells the host through ViewLogListener when the response
 * arrives. addToFragment creates the fragment and commits it under the class-name tag unless one
 * is already there, and removeFrom takes it out again. The hasStarted flag is saved in the
 * instance state, so the log goes out on the first onStart only and not again after a restart or
 * recreation. The listener found in onAttach is used until onDetach, and a no-op listener stands
 * in outside that span.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.mediaviewer.command.LogViewing;
import com.brivitra.haiku.android.util.FragmentUtils;

/**
 * A headless fragment that records on the server when a document is viewed
 */
public class ViewingLogFragment extends HaikuFragment
{
    /**
     * Stands in before attach and after detach, so onDataLoaded always has a listener to call.
     */
    private static final ViewingLogFragment.ViewLogListener noOpListener = new ViewLogListener()
    {
        @Override
        public void onViewLogged()
        {
            // No-op
        }
    };

    private boolean hasStarted;
    private ViewingLogFragment.ViewLogListener listener = noOpListener;

    private void sendViewLog()
    {
        // Nothing is sent when the arguments are missing or DCSID is empty.
        if (getArguments() == null || TextUtils.isEmpty(getArguments().getString("DCSID")))
            return;

        // call method to server
        LogViewing.Request request = new LogViewing.Request(getArguments().getString("DCSID"));
        Command<LogViewing.Request, LogViewing.Response>
                logViewingCommand = new Command<>(getEpicConnection(), "Epic.Mobile.MediaViewer.LogViewing",
                request, LogViewing.Response.class);
        logViewingCommand.addOption(CommandOption.SuppressConnectionErrors);
        logViewingCommand.beginExecuteWithEvents(this);
    }

    /**
     * Returns false and adds nothing when a fragment with this tag is already in the host's child
     * manager. The generic bound requires the host to be a Fragment that also implements
     * ViewLogListener.
     */
    public static <F extends Fragment & ViewingLogFragment.ViewLogListener> boolean addToFragment(F host, Context context, String dcsId)
    {
        final Bundle args = createArguments(dcsId);

        final FragmentManager fm = host.getChildFragmentManager();
        final String fragTag = ViewingLogFragment.class.getName();
        // Early exit if one of us is already added to this fragment.
        if (fm.findFragmentByTag(fragTag) != null)
            return false;

        // The fragment is created from the class name, which is also its tag.
        Fragment fragment = Fragment.instantiate(context, fragTag);
        fragment.setArguments(args);

        final FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(fragment, fragTag);
        transaction.commit();

        return true;
    }

    public static Bundle createArguments(String dcsId)
    {
        final Bundle arguments = new Bundle();
        // Stored under DCSID, the key that sendViewLog reads.
        arguments.putSerializable("DCSID", dcsId);
        return arguments;
    }

    public static boolean removeFrom(FragmentManager fragmentManager)
    {
        Fragment fragment = fragmentManager.findFragmentByTag(ViewingLogFragment.class.getName());
        // Early exit if there's nothing to do
        if (fragment == null)
            return false;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.detach(fragment);
        transaction.commit();

        return true;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.listener = FragmentUtils.findCallback(this, ViewLogListener.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A fresh instance starts with false, while a recreated one restores the saved value so it
        // does not log the view again.
        hasStarted = savedInstanceState != null && savedInstanceState.getBoolean("hasStarted");
    }

    @CommandName(name = "Epic.Mobile.MediaViewer.LogViewing")
    public void onDataLoaded(Command<LogViewing.Request, LogViewing.Response> command)
    {
        this.listener.onViewLogged();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        this.listener = noOpListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("hasStarted", this.hasStarted);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (!hasStarted)
        {
            // The flag is set before sending, so later onStart calls skip the log.
            hasStarted = true;
            sendViewLog();
        }
    }

    public interface ViewLogListener
    {
        void onViewLogged();
    }
}
