/*
 * Loads one page of a patient's signed notes without a view and passes it once to the parent
 * fragment. onCreate builds a resource client from the patient, encounter, department, offset and
 * count arguments and purges it. The client reports here only between onResume and onPause. The
 * first non-null result goes to the parent's onSignedNotesLoaded, and the fragment then removes
 * itself.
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
import com.brivitra.haiku.resources.note.entity.SignedNotes;
import com.brivitra.haiku.resources.note.identifier.SignedNotesIdentifier;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;

public class SignedNotesFragment extends Fragment implements ResourceClientDelegate<SignedNotes> {
    private ResourceClient<SignedNotes> notesClient;
    private SignedNotesListener listener;

    public interface SignedNotesListener {
        void onSignedNotesLoaded(SignedNotes response);
    }

    /**
     * offset is the number of notes already loaded and count is the page size. NotesListFragment
     * passes, for example, offset 25 and count 25 for the second page.
     */
    public static Bundle createSignedArguments(String patientID, String patientDAT, String departmentID, int offset, int count) {
        Bundle arguments = new Bundle();
        arguments.putString("PatientID", patientID);
        arguments.putString("PatientDAT", patientDAT);
        arguments.putString("DepartmentID", departmentID);
        arguments.putInt("Offset", offset);
        arguments.putInt("Count", count);
        return arguments;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment must implement SignedNotesListener, or this cast throws.
        listener = (SignedNotesListener)getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        SignedNotesIdentifier identifier = new SignedNotesIdentifier(
                args.getString("PatientID"),
                args.getString("PatientDAT"),
                args.getString("DepartmentID"),
                args.getInt("Offset"),
                args.getInt("Count"));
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
    public void updated(SignedNotes updatedObject, ResourceStatus status) {
        // Null updates are ignored, and the fragment stays until real data arrives.
        if (updatedObject != null) {
            listener.onSignedNotesLoaded(updatedObject);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.detach(this);
            // commitAllowingStateLoss lets the removal go through after state is saved. Removing
            // the tagged fragment clears the guard in NotesListFragment, so the next page can be
            // requested.
            transaction.commitAllowingStateLoss();
        }
    }
}
