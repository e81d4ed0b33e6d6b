/*
 * Lets the user choose how to enter a patient's demographics. While no demographics are held, each
 * onResume shows progress and calls EditPatientFragment.Companion.show. Results come back through
 * onDemographicsLoaded. That method opens the EnterDemographics mode directly when the facesheet
 * is hidden or a patient id was given; otherwise the list built from every DemographicsMode stays
 * on screen. Picking a row runs the mode's pre-launch code and may then replace the container with
 * that mode's fragment. The new fragment is built from the loaded demographics and the name in
 * this fragment's arguments. The loaded info survives recreation through the saved-state bundle.
 */
package com.brivitra.patientmanagement.demographics;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.media.CameraPermissionFragment;
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicsInfoEntity;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.ViewIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.HashMap;

public final class PatientModeSelectionFragment extends HaikuFragment<Object, Object> implements CameraPermissionFragment.Listener, EditPatientFragment.Callback {

    /**
     * Null until loaded or restored; onResume keeps requesting it while null, and showModeFragment
     * throws without it.
     */
    private DemographicsInfoEntity demographicsInfo;

    /**
     * Taken from the EditedPatientID argument and set to an empty string when that is missing, so
     * it is never null after onCreate.
     */
    private String patientId;

    private final void launchModeWithPreLaunch(DemographicsMode mode, Function1<? super PatientModeSelectionFragment, Unit> preLaunchCallback) {
        // The mode's fragment is shown unless the pre-launch code returned a result
        Unit preLaunchResult = preLaunchCallback != null ? preLaunchCallback.invoke(this) : null;
        if(preLaunchResult == null) {
            this.showModeFragment(mode);
        }

    }

    private final void showModeFragment(DemographicsMode mode) {
        try {
            Class fragmentClass = mode.getFragmentClass();
            // The mode's class is created by reflection, so it needs a no-argument constructor and
            // must extend PatientDemographicsFragment2.
            PatientDemographicsFragment2 fragment = (PatientDemographicsFragment2) fragmentClass.newInstance();
            PatientNameParts patientName = PatientNameParts.Companion.fromBundle(this.getArguments());
            // Opening a mode before demographics have loaded fails here with NullPointerException.
            if (this.demographicsInfo == null) {
                throw new NullPointerException();
            }
            fragment.setArguments(DemographicsArguments.createArguments(PatientDemographicsFragment2.FieldMapUtils, this.demographicsInfo, patientName.getFirstName(), patientName.getLastName()));
            FragmentTransaction transaction = this.getParentFragmentManager().beginTransaction();
            transaction.replace(ViewIds.fragmentContainer, (Fragment)fragment);
            // Added to the back stack so Back returns to this list; the demographics fragment pops
            // the stack itself when no image is captured.
            transaction.addToBackStack((String)null);
            transaction.commit();
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Static entry used by ModeClickListener to reach the private launcher.
     */
    public static final void onModeItemClicked(PatientModeSelectionFragment fragment, DemographicsMode mode, Function1 preLaunchCallback) {
        fragment.launchModeWithPreLaunch(mode, preLaunchCallback);
    }

    private final void buildModeList(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(LayoutIds.modeSelection, container, false);
        LinearLayout listWrapper = (LinearLayout)rootView.findViewById(ViewIds.modeListWrapper);
        DemographicsMode[] modes = DemographicsMode.values();
        int modeIndex = 0;

        for(int modeCount = modes.length; modeIndex < modeCount; ++modeIndex) {
            DemographicsMode mode = modes[modeIndex];
            // Rows are added in enum declaration order; ordinal 0 gets the first-row layout, and
            // every later mode gets the standard row.
            View modeView = inflater.inflate((mode.ordinal() == 0) ? LayoutIds.modeItemFirst : LayoutIds.modeItem, (ViewGroup)listWrapper, false);
            modeView.setOnClickListener(new ModeClickListener(mode, this, inflater, listWrapper));
            TextView titleView = (TextView)modeView.findViewById(ViewIds.modeTitle);
            Context context = titleView.getContext();
            titleView.setText((CharSequence)mode.getTitle(context));
            context = titleView.getContext();
            titleView.setContentDescription((CharSequence)mode.getContentDescription(context));
            ImageView iconView = (ImageView)modeView.findViewById(ViewIds.modeIcon);
            Drawable icon = AppCompatResources.getDrawable(modeView.getContext(), mode.getIcon());
            if(icon != null) {
                // A tint resource of 0 leaves the icon's own colours unchanged.
                if(mode.getColorTint() != 0) {
                    icon.setColorFilter(ContextCompat.getColor(modeView.getContext(), mode.getColorTint()), PorterDuff.Mode.SRC_IN);
                }
            }

            iconView.setImageDrawable(icon);
            listWrapper.addView(modeView);
        }

        this.setContentView(rootView);
    }

    @Override
    public void onDemographicsLoaded(DemographicsInfoEntity info) {
        this.demographicsInfo = info;
        // Either condition opens EnterDemographics; for example, a non-empty patient id with
        // HideFaceSheet false still skips the list. A null info falls through to the id check.
        if(this.demographicsInfo != null && this.demographicsInfo.HideFaceSheet) {
            this.launchModeWithPreLaunch(DemographicsMode.EnterDemographics, DemographicsMode.EnterDemographics.getPreLaunchCode());
        } else if(this.patientId.length() > 0) {
            this.launchModeWithPreLaunch(DemographicsMode.EnterDemographics, DemographicsMode.EnterDemographics.getPreLaunchCode());
        }

        // Called on every load, whether or not a mode fragment was opened.
        this.showContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        this.patientId = arguments != null?arguments.getString("EditedPatientID"):null;
        if(this.patientId == null) {
            this.patientId = "";
        }

        // Restoring the info here stops onResume from requesting it again after recreation.
        this.demographicsInfo = savedInstanceState != null?(DemographicsInfoEntity)savedInstanceState.getSerializable("PatientDemographicsInfo"):null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is rebuilt and set as content each time a view is created.
        this.buildModeList(inflater, container);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.demographicsInfo == null) {
            this.showProgressBar();
            EditPatientFragment.Companion.show(this, this.patientId);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("PatientDemographicsInfo", this.demographicsInfo);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restored info shows the list at once; otherwise onDemographicsLoaded calls showContent
        // later.
        if(this.demographicsInfo != null) {
            this.showContent();
        }

    }

    @Override
    public void onPermissionGranted() {
        // After a grant, the capture mode opens directly and its pre-launch code is bypassed.
        this.showModeFragment(DemographicsMode.CaptureFaceSheet);
    }

    @Override
    public void onPermissionDenied() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
    private HashMap viewIdCache;

    public void clearViewCache() {
        // Called from onDestroyView; nothing happens while viewIdCache is null.
        if (viewIdCache != null) {
            viewIdCache.clear();
        }

    }

    // Rethrows checked reflection exceptions from newInstance() without wrapping them
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
