/*
 * Headless fragment that fetches ED my-note data for one patient and encounter through a resource
 * client and hands it to its parent fragment. createArguments builds the PatientID/PatientDAT
 * bundle that onCreate reads to build the identifier, and onCreate calls purge on the client
 * before any delegate is set. The delegate is set only between onResume and onPause, so updates
 * are handled only while resumed. The first update with data goes to the parent's showNotes, after
 * which the fragment removes itself.
 */
package com.brivitra.clinical.notes.edmynote;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.resources.note.entity.EDMyNoteActivityInfo;
import com.brivitra.haiku.resources.note.entity.EDMyNoteInfo;
import com.brivitra.haiku.resources.note.entity.NoteSummary;
import com.brivitra.haiku.resources.note.identifier.EDMyNoteActivityInfoIdentifier;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;

public class EDMyNoteLoaderFragment extends Fragment implements ResourceClientDelegate<EDMyNoteActivityInfo>
{
    public static Bundle createArguments(String patientId, String patientDAT)
    {
        Bundle arguments = new Bundle();
        arguments.putString("PatientID", patientId);
        arguments.putString("PatientDAT", patientDAT);
        return arguments;
    }

    /**
     * Created in onCreate; onPause and onResume dereference it, so they depend on onCreate having
     * run first.
     */
    private ResourceClient<EDMyNoteActivityInfo> resourceClient;
    private EDMyNoteCallback callback;

    /**
     * Implemented by an ancestor of the list fragment, which finds it with
     * FragmentUtils.findCallbackInHierarchy and registers itself through attachCallback when a
     * section loads.
     */
    public interface EDMyNoteListenerHost
    {
        /**
         * Registers the callback that receives the loaded notes.
         *
         * @param callback    A class that implements EDMyNoteCallback
         */
        void attachCallback(EDMyNoteCallback callback);
    }

    /**
     * Receives the loaded notes; onAttach casts the parent fragment to this type, so the parent
     * must implement it.
     */
    public interface EDMyNoteCallback
    {
        void showNotes(EDMyNoteInfo myNoteInfo, NoteSummary[] notes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // No view is created: the fragment only carries the resource client across its lifecycle.
        return null;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Throws ClassCastException if the parent fragment does not implement EDMyNoteCallback;
        // with no parent fragment the callback is null.
        this.callback = (EDMyNoteCallback) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // The arguments must be the bundle from createArguments; without any arguments getString
        // is called on null and throws NullPointerException.
        EDMyNoteActivityInfoIdentifier identifier = new EDMyNoteActivityInfoIdentifier(arguments.getString("PatientID"), arguments.getString("PatientDAT"));
        this.resourceClient = ((HaikuApplication) requireActivity().getApplication()).getResourceClient(identifier);
        this.resourceClient.purge();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // With the delegate cleared while paused, updated is not called; onResume sets it again.
        this.resourceClient.setDelegate(null);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        this.resourceClient.setDelegate(this);
    }

    @Override
    public void updated(EDMyNoteActivityInfo data, ResourceStatus status)
    {
        // An update with null data is ignored and the fragment stays, waiting for a later update.
        if (data != null)
        {
            this.callback.showNotes(data.MyNoteInfo, data.NoteSummaries);
            FragmentManager manager = getFragmentManager();
            // Dispose of this loader fragment once the notes have been delivered.
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this);
            transaction.detach(this);
            transaction.commit();
        }
    }
}
