/*
 * Headless fragment that loads the incomplete notes for one patient and hands them to its parent
 * fragment. onCreate turns the arguments from createArguments into an IncompleteNotesIdentifier,
 * gets the matching ResourceClient from the application and purges it. The fragment is the
 * client's delegate only while resumed. The first update carrying a non-null resource goes to the
 * parent's IncompleteNotesCallback, after which the fragment removes itself; updates with a null
 * resource are ignored.
 */
package com.brivitra.clinical.notes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.resources.note.entity.IncompleteNotes;
import com.brivitra.haiku.resources.note.identifier.IncompleteNotesIdentifier;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;

public class IncompleteNotesFragment extends Fragment implements ResourceClientDelegate<IncompleteNotes> {

    /**
     * Set in onAttach from the parent fragment, which must implement IncompleteNotesCallback or
     * the cast throws ClassCastException.
     */
    private IncompleteNotesCallback callback;
    /**
     * Created in onCreate; its delegate is set only between onResume and onPause.
     */
    private ResourceClient<IncompleteNotes> resourceClient;

    /**
     * Get the arguments you need to load incomplete notes.
     * @param patientId The patient's ID.
     * @param patientDat The patient's DAT
     * @param departmentId The id of the department
     * @param loadReadOnly true if you want to load read-only notes.
     * @param loadIncremental true if you want to load incremental notes
     * @param loadShared true if you want to load shared notes
     */
    @Deprecated
    public static Bundle createArguments(String patientId, String patientDat, String departmentId,
                                          boolean loadReadOnly, boolean loadIncremental, boolean loadShared) {
        // These keys must match the ones read in onCreate.
        Bundle bundle = new Bundle();
        bundle.putString("PatientID", patientId);
        bundle.putString("PatientDAT", patientDat);
        bundle.putString("DepartmentID", departmentId);
        bundle.putBoolean("LoadReadOnly", loadReadOnly);
        bundle.putBoolean("Incremental", loadIncremental);
        bundle.putBoolean("LoadShared", loadShared);
        return bundle;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (IncompleteNotesCallback) getParentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments() must be non-null here; a missing DepartmentID gives null and missing
        // flags read as false.
        IncompleteNotesIdentifier identifier =
                new IncompleteNotesIdentifier(args.getString("PatientID"),
                        args.getString("PatientDAT"),
                        args.getString("DepartmentID", null),
                        args.getBoolean("LoadReadOnly"),
                        args.getBoolean("Incremental"),
                        args.getBoolean("LoadShared"));
        HaikuApplication app = (HaikuApplication)requireActivity().getApplication();
        resourceClient = app.getResourceClient(identifier);
        // Purged as soon as it is obtained, before this fragment becomes its delegate in onResume.
        resourceClient.purge();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the delegate keeps updates from reaching a paused fragment.
        resourceClient.setDelegate(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        resourceClient.setDelegate(this);
    }

    @Override
    public void updated(@Nullable IncompleteNotes resource, ResourceStatus resourceStatus) {

        if (resource != null) {
            // Only a non-null resource is passed on, so the parent is called once data has
            // arrived.
            callback.onIncompleteNotesLoaded(resource);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(this);
            transaction.detach(this);
            // commitNow removes and detaches this fragment synchronously, before updated returns.
            transaction.commitNow();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No view is created; the fragment exists only to drive the load.
        return null;
    }

    public interface IncompleteNotesCallback {
        void onIncompleteNotesLoaded(IncompleteNotes incompleteNotes);
    }
}
