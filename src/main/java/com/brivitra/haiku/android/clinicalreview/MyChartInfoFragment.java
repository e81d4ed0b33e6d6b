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

import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.mychartinfo.GetMyChartInfoEntity;
import com.brivitra.haiku.resources.mychartinfo.GetMyChartInfoIdentifier;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;

/**
 * Fragment without a view that requests the MyChart info for one patient ID and DAT. Every
 * non-null update goes to a MyChartInfoListener found on attach.
 */
public class MyChartInfoFragment extends HaikuFragment implements ResourceClientDelegate<GetMyChartInfoEntity>
{

    // argument keys
    private static final String ArgPatientId = "PatientID";
    private static final String ArgPatientDAT = "PatientDAT";

    /*
     * Public API
     */

    /**
     * All clients using this fragment must implement this
     */
    public interface MyChartInfoListener
    {
        void onChartInfoLoaded(GetMyChartInfoEntity myChartInfoEntity);
    }

    /**
     * Remove this fragment from the specified parent fragment
     */
    public static <F extends Fragment & MyChartInfoListener> void remove(F fragment)
    {
        FragmentManager fm = fragment.getChildFragmentManager();
        remove(fm);
    }

    /**
     * Creates the argument bundle holding the patient ID and the patient DAT.
     */
    public static Bundle createArguments(String patientId, String patientDat)
    {
        Bundle args = new Bundle();
        args.putString(ArgPatientId, patientId);
        args.putString(ArgPatientDAT, patientDat);
        return args;
    }

    /*
     * Member variables
     */

    private MyChartInfoListener listener;

    private String patientId;
    private String patientDat;

    private ResourceClient<GetMyChartInfoEntity> client;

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
        // Looked up at attach and cleared at detach, so a listener exists only while attached.
        listener = FragmentUtils.findCallback(this, MyChartInfoListener.class);
    }

    /**
     * @param savedInstanceState The saved state if the fragment was created on restore, or null if the fragment was
     *                           created normally.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Extract our arguments into members.  Do this here so that they persist across view creation/destruction.

        patientId = getArguments().getString(ArgPatientId);
        // Missing arguments read as null, but getArguments itself must be set, so instances need a
        // bundle from createArguments.
        patientDat = getArguments().getString(ArgPatientDAT);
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

        // A new identifier and client are taken on every start, always from the same ID and DAT.
        GetMyChartInfoIdentifier identifier = new GetMyChartInfoIdentifier(patientId, patientDat);
        client = getHaikuApplication().getResourceClient(identifier);
    }

    /**
     * Called when the MyChart info is updated.  Passes non-null data on to the listener.
     */
    @Override
    public void updated(GetMyChartInfoEntity myChartInfoEntity, ResourceStatus status)
    {
        // Null updates are dropped. Unlike the open-patient fragment, each later non-null update
        // reaches the listener again.
        if (myChartInfoEntity == null)
        {
            return;
        }
        listener.onChartInfoLoaded(myChartInfoEntity);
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
     * Remove this fragment from the given fragment manager.
     */
    private static void remove(FragmentManager fragmentManager)
    {
        // Only remove our fragment if present.
        MyChartInfoFragment fragment = (MyChartInfoFragment) fragmentManager.findFragmentByTag(MyChartInfoFragment.class.getName());
        // Nothing happens when no fragment is found under the class name.
        if (fragment != null)
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }
}
