/*
 * A fragment with no view, stored under its class name as the tag, asks the server for quick tasks
 * when it resumes and passes the response's task options to a listener. show and attachFragment
 * find or add the fragment in a parent's child manager and store a task array on it; a non-null
 * array stops loadQuickTasks from sending a request. onAttach resolves the listener from the host
 * and onDetach clears it.
 */
package com.brivitra.patientmanagement.patientlist;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.TitledFragment;
import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.patientmanagement.patientlist.command.GetQuickTasks;
import com.brivitra.patientmanagement.patientlist.model.QuickTask;

public class QuickTasksFragment extends TitledFragment {
    /**
     * Set only by attachFragment. The callback never stores its result here, so while the array is
     * null, each onResume sends a new request.
     */
    private QuickTask[] quickTasks;
    private QuickTaskListener listener;

    private void loadQuickTasks() {
        if (quickTasks != null) {
            return;
        }
        final Connection connection = getEpicConnection();
        // Quick tasks are only requested from servers at version 8.9 or later
        if (!connection.getServerInfo().versionIsAtLeast("8.9")) {
            return;
        }
        // The request, the response class and the connection are all set before beginExecute,
        // which passes this fragment along as the target that didFinish later receives.
        final Command<GetQuickTasks.Request, GetQuickTasks.Response> c = new Command<>();
        c.setName("Epic.Mobile.PatientManager.GetQuickTasks");
        c.setRequest(new GetQuickTasks.Request());
        c.setResponseClass(GetQuickTasks.Response.class);
        c.setConnection(connection);
        c.beginExecute(this, new QuickTasksCallback());
    }

    /**
     * Static, so it holds no implicit reference to an outer fragment; the fragment arrives as an
     * argument to didFinish instead.
     */
    private static final class QuickTasksCallback extends TypedCommandDelegate<GetQuickTasks.Request, GetQuickTasks.Response, QuickTasksFragment> {
        @Override
        public void didFinish(QuickTasksFragment fragment, Command<GetQuickTasks.Request, GetQuickTasks.Response> command) {
            fragment.listener.onTasksReceived(command.getResponse().getTaskOptions());
        }
    }

    /**
     * Uses the same class-name tag as attachFragment and does nothing if no instance is found.
     */
    public static void remove(final FragmentManager fragmentManager) {
        QuickTasksFragment childFragment = (QuickTasksFragment) fragmentManager.findFragmentByTag(QuickTasksFragment.class.getName());
        if (childFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(childFragment);
            transaction.commit();
        }
    }

    private static void attachFragment(final FragmentManager fragmentManager, final QuickTask[] quickTasks, final boolean groupAndVersionValid) {
        // Reusing an instance already under the tag keeps repeated calls from adding a second one.
        // The array is assigned straight away, before the committed transaction attaches the
        // fragment and resumes it.
        QuickTasksFragment topFragment = (QuickTasksFragment) fragmentManager.findFragmentByTag(QuickTasksFragment.class.getName());
        if (topFragment == null) {
            topFragment = new QuickTasksFragment();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(topFragment, QuickTasksFragment.class.getName());
            transaction.commit();
        }
        topFragment.quickTasks = quickTasks;
    }

    public static <F extends TitledFragment & QuickTaskListener> void show(F parentFragment, QuickTask[] quickTasks, boolean groupAndVersionValid) {
        attachFragment(parentFragment.getChildFragmentManager(), quickTasks, groupAndVersionValid);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is checked before the parent fragment, so when both implement the
        // listener, the activity receives the tasks.
        if (context instanceof QuickTaskListener) {
            listener = (QuickTaskListener) context;
        } else if (getParentFragment() != null && getParentFragment() instanceof QuickTaskListener) {
            listener = (QuickTaskListener) getParentFragment();
        } else {
            // With neither host a listener, attachment fails here instead of leaving listener null
            // for the callback.
            throw new IllegalStateException(getClass().getName() + " must be placed in an activity or fragment that implements " + QuickTaskListener.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadQuickTasks();
    }

    public interface QuickTaskListener {
        void onTasksReceived(QuickTask[] tasks);
    }
}
