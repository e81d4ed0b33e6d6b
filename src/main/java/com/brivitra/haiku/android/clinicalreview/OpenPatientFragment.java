package com.brivitra.haiku.android.clinicalreview;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.PromptSelection;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;

/**
 * Requests the open patient resource and passes the first result to the parent fragment, which must implement
 * OpenPatientListener.
 */
public class OpenPatientFragment extends HaikuFragment implements ResourceClientDelegate<OpenPatientEntity>
{

    // argument keys
    private static final String ArgPatientId = "PatientID";
    private static final String ArgEncounterDat = "EncounterDAT";
    private static final String ArgCaseId = "CaseID";
    private static final String ArgFileToken = "FileToken";
    private static final String ArgCurrentStep = "CurrentStep";
    private static final String ArgPromptSelection = "PromptSelection";
    private static final String ArgAcquireLock = "AcquireLock";
    private static final String ArgSourceActivity = "SourceActivity";

    /*
     * Public API
     */

    /**
     * All clients using this fragment must implement this
     */
    public interface OpenPatientListener
    {
        void onOpenPatientLoaded(OpenPatientEntity entity);
    }

    /**
     * Remove this fragment from the specified parent fragment
     */
    public static <F extends Fragment & OpenPatientListener> void remove(F fragment)
    {
        FragmentManager fm = fragment.getChildFragmentManager();
        remove(fm);
    }

    /**
     * Adds this fragment to the specified parent fragment unless it is already present.
     */
    public static <F extends Fragment & OpenPatientListener> void show(F fragment, String patientId, String encounterDat, String caseId, String fileToken, String currentStep,
                                                                       PromptSelection promptSelection, boolean acquireLock, OpenPatientSource sourceActivity)
    {
        FragmentManager fm = fragment.getChildFragmentManager();
        showFragment(fm, patientId, encounterDat, caseId, fileToken, currentStep, promptSelection, acquireLock, sourceActivity);
    }

    /**
     * Creates the argument bundle for the fragment.
     */
    private static Bundle createArguments(String patientId, String encounterDat, String caseId, String fileToken, String currentStep, PromptSelection promptSelection, boolean acquireLock, OpenPatientSource sourceActivity)
    {
        Bundle args = new Bundle();
        args.putString(ArgPatientId, patientId);
        args.putString(ArgEncounterDat, encounterDat);
        args.putString(ArgCaseId, caseId);
        args.putString(ArgFileToken, fileToken);
        args.putString(ArgCurrentStep, currentStep);
        args.putSerializable(ArgPromptSelection, promptSelection);
        args.putBoolean(ArgAcquireLock, acquireLock);
        args.putSerializable(ArgSourceActivity, sourceActivity);
        return args;
    }

    /*
     * Member variables
     */

    private OpenPatientListener listener;

    private String patientId;
    private String encounterDat;
    private String caseId;
    private String fileToken;
    private String currentStep;
    private PromptSelection promptSelection;
    private boolean acquireLock;
    private OpenPatientSource sourceActivity;
    private String departmentId;

    private ResourceClient<OpenPatientEntity> client;
    /**
     * Guards the one-time hand-off in updated.
     */
    private boolean loaded = false;

    /*
     * Attaching, creating, detaching
     */

    /**
     * Attach to our owning activity
     */
    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        listener = FragmentUtils.findCallback(this, OpenPatientListener.class);
    }

    /**
     * @param savedInstanceState The saved state if the fragment was created on restore, or null if the fragment was
     *                           created normally.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        EpicSettings epicSettings = getEpicSettings();

        // Extract our arguments into members.  Do this here so that they persist across view creation/destruction.
        patientId = getArguments().getString(ArgPatientId);
        // A missing encounter DAT becomes an empty string, while the case ID, file token and
        // current step stay null.
        encounterDat = getArguments().getString(ArgEncounterDat, "");
        caseId = getArguments().getString(ArgCaseId, null);
        fileToken = getArguments().getString(ArgFileToken, null);
        currentStep = getArguments().getString(ArgCurrentStep, null);
        // The department is read once here, and is an empty string without settings. Unlike in the
        // patient-checks fragment, a later department change does not reach the request.
        departmentId = epicSettings != null ? epicSettings.getDepartment().getID() : "";
        // Both casts expect the values stored by createArguments; absent entries give null.
        promptSelection = (PromptSelection) getArguments().getSerializable(ArgPromptSelection);
        acquireLock = getArguments().getBoolean(ArgAcquireLock, false);
        sourceActivity = (OpenPatientSource) getArguments().getSerializable(ArgSourceActivity);
    }

    /**
     * And then the parent activity is detached.  Time to drop the listener.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        // Clear our external references
        listener = null;
    }

    /*
     * Operation
     */

    /**
     * Stop receiving updates from the resource client.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        // client is assigned in onStart, which runs before onResume and onPause, so it is set
        // here.
        client.setDelegate(null);
    }

    /**
     * Place ourselves as the delegate of the resource client.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        client.setDelegate(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Rebuilt on every start from the members read in onCreate, so a restart requests the same
        // patient, encounter and department.
        OpenPatientIdentifier.Builder builder = new OpenPatientIdentifier.Builder(sourceActivity);

        builder.setEncounter(patientId, encounterDat);
        builder.setDepartmentId(departmentId);
        builder.setCaseId(caseId);
        builder.addPromptSelection(promptSelection);
        builder.setAcquireLock(acquireLock);
        builder.setFileTokenAndCurrentStep(fileToken, currentStep);

        OpenPatientIdentifier identifier = builder.build();
        client = getHaikuApplication().getResourceClient(identifier);
    }

    /**
     * Called when the open patient data is updated.  Only the first non-null result is passed on to the listener.
     */
    @Override
    public void updated(OpenPatientEntity openPatientEntity, ResourceStatus status)
    {
        // Only the first non-null result counts. loaded is not saved, so a recreated fragment
        // delivers once more.
        if (openPatientEntity == null || loaded) return;
        ((HaikuActivity) requireActivity()).updateTimestamp(status.getTimestamp());
        loaded = true;
        // The delegate is set only between resume and pause, so updates arrive while attached and
        // the listener is set.
        listener.onOpenPatientLoaded(openPatientEntity);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull
                      LayoutInflater inflater, @Nullable
                      ViewGroup container, @Nullable
                      Bundle savedInstanceState)
    {
        // No view is created; the fragment only holds the resource request.
        return null;
    }

    /**
     * Adds the fragment to the given fragment manager unless it is already present.
     */
    private static void showFragment(FragmentManager fragmentManager, String patientId, String encounterDat, String caseId, String fileToken, String currentStep,
                                     PromptSelection promptSelection, boolean acquireLock, OpenPatientSource sourceActivity)
    {
        // When a fragment is already present, its old arguments are kept. A second show for
        // another patient or encounter then changes nothing.
        OpenPatientFragment fragment = (OpenPatientFragment) fragmentManager.findFragmentByTag(OpenPatientFragment.class.getName());
        if (fragment == null)
        {
            fragment = new OpenPatientFragment();
            fragment.setArguments(createArguments(patientId, encounterDat, caseId, fileToken, currentStep, promptSelection, acquireLock, sourceActivity));
            FragmentTransaction t = fragmentManager.beginTransaction();
            t.add(fragment, OpenPatientFragment.class.getName());
            t.commit();
        }
    }

    /**
     * Remove this fragment from the given fragment manager.
     */
    private static void remove(FragmentManager fragmentManager)
    {
        // Only remove our fragment if present.
        OpenPatientFragment fragment = (OpenPatientFragment) fragmentManager.findFragmentByTag(OpenPatientFragment.class.getName());
        // Nothing happens when no fragment is found under the class name.
        if (fragment != null)
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }
}
