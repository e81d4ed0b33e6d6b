/*
 * Loads a patient's offline notes without a view and passes them once to the parent fragment.
 * onCreate builds a resource client from the PatientID and PatientDAT arguments and purges it. The
 * client reports to this fragment only between onResume and onPause. The first non-null result
 * goes to the parent's onOfflineNotesLoaded, and the fragment then removes itself.
 */
package com.brivitra.clinical.notes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.resources.note.entity.OfflineNotes;
import com.brivitra.haiku.resources.note.identifier.OfflineNotesIdentifier;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;

public class OfflineNotesFragment extends Fragment implements ResourceClientDelegate<OfflineNotes> {
    private ResourceClient<OfflineNotes> notesClient;
    private OfflineNotesListener listener;

    public interface OfflineNotesListener {
        void onOfflineNotesLoaded(OfflineNotes response);
    }

    public static Bundle createOfflineArguments(String patientID, String patientDAT) {
        Bundle arguments = new Bundle();
        // These keys must match the ones read back in onCreate.
        arguments.putString("PatientID", patientID);
        arguments.putString("PatientDAT", patientDAT);
        return arguments;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment must implement OfflineNotesListener, or this cast throws.
        listener = (OfflineNotesListener)getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        OfflineNotesIdentifier identifier = new OfflineNotesIdentifier(
                args.getString("PatientID"),
                args.getString("PatientDAT"));
        HaikuApplication app = (HaikuApplication)requireActivity().getApplication();
        notesClient = app.getResourceClient(identifier);
        notesClient.purge();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the fragment is paused, results go to no delegate, so none reach this fragment.
        notesClient.setDelegate(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        notesClient.setDelegate(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null keeps the fragment headless.
        return null;
    }

    @Override
    public void updated(OfflineNotes updatedObject, ResourceStatus status) {
        // Null updates are ignored, and the fragment stays until real data arrives.
        if (updatedObject != null) {
            listener.onOfflineNotesLoaded(updatedObject);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.detach(this);
            // commitAllowingStateLoss lets the removal go through even after state is saved.
            // Removing the tagged fragment also clears the guard in NotesListFragment, so a new
            // load can start.
            transaction.commitAllowingStateLoss();
        }
    }
}
