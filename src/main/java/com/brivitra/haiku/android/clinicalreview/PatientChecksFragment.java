package com.brivitra.haiku.android.clinicalreview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.btg.BTGInitSettings;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.GetPatientChecksIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.GetPatientChecksEntity;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;

/**
 * Fragment without a view that requests the patient checks for one encounter. The first non-null
 * result goes to a PatientChecksListener found on attach.
 */
public class PatientChecksFragment extends HaikuFragment implements ResourceClientDelegate<GetPatientChecksEntity> {

    // argument keys
    private static final String ArgEncounterIdentifier = "EncounterIdentifier";

    /*
     * Public API
     */

    /**
     * All clients using this fragment must implement this
     */
    public interface PatientChecksListener {

        void onPatientChecksLoaded(GetPatientChecksEntity getPatientChecksEntity);
    }

    /**
     * Remove this fragment from the specified parent fragment
     */
    public static <F extends Fragment & PatientChecksListener> void remove(F fragment) {

        FragmentManager fm = fragment.getChildFragmentManager();
        remove(fm);
    }

    /**
     * Adds this fragment to the specified parent fragment unless it is already present.
     */
    public static <F extends Fragment & PatientChecksListener> void show(F fragment, EncounterIdentifier encounterIdentifier) {
        FragmentManager fm = fragment.getChildFragmentManager();
        showFragment(fm, encounterIdentifier);
    }

    /**
     * Creates the argument bundle holding the encounter identifier.
     */
    private static Bundle createArguments(EncounterIdentifier encounterIdentifier)
    {
        Bundle args = new Bundle();
        args.putSerializable(ArgEncounterIdentifier, encounterIdentifier);
        return args;
    }

    /*
     * Member variables
     */
    private PatientChecksListener listener;

    private EncounterIdentifier encounterIdentifier;
    private ResourceClient<GetPatientChecksEntity> client;

    /**
     * Ensures the listener hears only one result per fragment instance. It is not saved across
     * recreation.
     */
    private boolean checksReceived = false;

    /*
     * Attaching, creating, detaching
     */

    /**
     * Attach to our owning activity
     */
    @Override
    public void onAttach(final Activity activity) {

        super.onAttach(activity);
        listener = FragmentUtils.findCallback(this, PatientChecksListener.class);
    }

    /**
     * @param savedInstanceState The saved state if the fragment was created on restore, or null if the fragment was
     *                           created normally.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Extract our arguments into members.  Do this here so that they persist across view creation/destruction.
        encounterIdentifier = (EncounterIdentifier) getArguments().getSerializable(ArgEncounterIdentifier);
    }

    /**
     * And then the parent activity is detached.  Time to drop the listener.
     */
    @Override
    public void onDetach() {

        super.onDetach();
        // Clear our external references
        listener = null;
    }

    /*
     * Operation
     */

    /**
     * remove our receiver from the client object
     */
    @Override
    public void onPause() {

        super.onPause();
        // client is assigned in onStart, which runs before onResume and onPause, so it is set
        // here.
        client.setDelegate(null);
    }

    /**
     * Place ourselves as the delegate of the resource client.
     */
    @Override
    public void onResume() {

        super.onResume();
        client.setDelegate(this);
    }

    @Override
    public void onStart() {

        super.onStart();

        // Login and department are read from the context on every start. A restart after a
        // department change therefore requests checks for the new department.
        String loginID = getEpicContext().getLoginID();
        String deptID = getEpicContext().getDepartment().getID();

        GetPatientChecksIdentifier identifier = new GetPatientChecksIdentifier(encounterIdentifier, loginID, deptID);
        client = getHaikuApplication().getResourceClient(identifier);
    }

    /**
     * Called when the patient checks are updated.  Only the first non-null result is passed on to the listener.
     */
    @Override
    public void updated(GetPatientChecksEntity getPatientChecksEntity, ResourceStatus status) {

        if(getPatientChecksEntity == null || checksReceived) return;

        // When flagged, the BTG settings of the entity are replaced with the cached ones before
        // the listener sees it. The entity itself is changed.
        if(getPatientChecksEntity.NeedsCachedBTGSettings)
        {
            getPatientChecksEntity.BTGData.BTGSettings = BTGInitSettings.updateCachedBTGSettings(this, getPatientChecksEntity.BTGData.BTGSettings);
        }
        // Set only after the settings update, so an exception there leaves the flag clear and a
        // later update is handled again.
        checksReceived = true;
        listener.onPatientChecksLoaded(getPatientChecksEntity);
    }

    /**
     * Always null, so callers never get a view from this fragment.
     */
    @Nullable
    @Override
    public View getView() {

        return null;
    }

    /**
     * Adds the fragment to the given fragment manager unless it is already present.
     */
    private static void showFragment(FragmentManager fragmentManager, EncounterIdentifier encounterIdentifier) {

        // When a fragment is already present, its encounter argument is kept. Showing for another
        // encounter then changes nothing.
        PatientChecksFragment fragment = (PatientChecksFragment) fragmentManager.findFragmentByTag(PatientChecksFragment.class.getName());
        if (fragment == null) {

            fragment = new PatientChecksFragment();
            fragment.setArguments(createArguments(encounterIdentifier));
            FragmentTransaction t = fragmentManager.beginTransaction();
            t.add(fragment, PatientChecksFragment.class.getName());
            t.commit();
        }
    }

    /**
     * Remove this fragment from the given fragment manager.
     */
    private static void remove(FragmentManager fragmentManager) {

        // Only remove our fragment if present.
        PatientChecksFragment fragment = (PatientChecksFragment) fragmentManager.findFragmentByTag(PatientChecksFragment.class.getName());
        // Nothing happens when no fragment is found under the class name.
        if (fragment != null) {

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }
}
