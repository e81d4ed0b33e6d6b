/*
 * A headless, retained fragment that loads the in-basket folder summaries and reports the outcome
 * to a Callback found through FragmentUtils when it is attached. Static helpers add or remove the
 * fragment under its class-name tag, and each returns whether it committed a transaction. A load
 * starts on resume only when none is marked as started. Pausing cancels the command and clears
 * that mark, so each resume after a pause starts a new load, which first resets the held
 * in-basket.
 */
package com.brivitra.inbasket;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOwner;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.inbasket.summaries.LoadFolderSummariesCommand;

public class InBasketLoadFragment extends HaikuFragment {

    private Callback callback;
    private LoadFolderSummariesCommand loadTask;
    private boolean started;

    public interface Callback {
        void onLoadSuccess(final InBasketModel result);

        void onLoadError();
    }

    /**
     * Returns true only when a fragment with this class's tag was found and its removal was
     * committed; false means none was attached.
     */
    protected static boolean removeFragment(final FragmentManager fm) {
        final Fragment f = fm.findFragmentByTag(InBasketLoadFragment.class.getName());
        if (f != null) {
            final FragmentTransaction fmTransaction = fm.beginTransaction();
            fmTransaction.remove(f);
            fmTransaction.commit();
            return true;
        } else {
            return false;
        }
    }

    protected static boolean addFragment(final FragmentManager fm, final Bundle startArgs, final Context context) {
        // The tag check stops a second loader from being added; in that case the caller gets false
        // and nothing is committed.
        if (fm.findFragmentByTag(InBasketLoadFragment.class.getName()) == null) {
            final Fragment f = InBasketLoadFragment.class.cast(Fragment.instantiate(context, InBasketLoadFragment.class.getName()));
            f.setArguments(startArgs);

            final FragmentTransaction fmTransaction = fm.beginTransaction();
            fmTransaction.add(f, InBasketLoadFragment.class.getName());
            fmTransaction.commit();
            return true;
        } else {
            return false;
        }
    }

    private void loadInBasket() {
        // The in-basket held by InBasketHolder is reset before each new request is issued.
        InBasketHolder.resetInBasket(getEpicSettings());
        showProgressBar();
        loadTask = new LoadFolderSummariesCommand(getHaikuActivity());

        loadTask.beginExecuteWithDelegate(this, new CommandListener<Object, InBasketModel>() {
            @Override
            public void commandDidFinish(final CommandOwner owner, final Command<?, ? extends InBasketModel> command) {

                // An errored command goes to onLoadError; otherwise its response, typed as
                // InBasketModel, goes to onLoadSuccess.
                if (command.hasError()) {
                    callback.onLoadError();
                } else {
                    callback.onLoadSuccess(command.getResponse());
                }
            }
        });
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        callback = FragmentUtils.findCallback(this, Callback.class);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so that the fragment and its fields survive configuration changes instead of
        // being recreated with the activity.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Returning null makes this a fragment with no view, which matches addFragment adding it
        // without a container.
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        callback = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling here and resetting started means a paused load is never continued; onResume
        // issues a fresh one instead.
        Command.cancel(loadTask);
        loadTask = null;
        started = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!started) {
            started = true;
            loadInBasket();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("HasStarted", started);
    }
}
