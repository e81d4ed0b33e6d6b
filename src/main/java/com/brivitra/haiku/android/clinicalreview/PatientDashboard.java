/*
 * An activity for the open-patient dashboard that reads patient, encounter and open source from
 * the SharedPatientHolder shared through its context; with no context, those getters return null,
 * or Unspecified for the source. The open-patient fragment reports back through onPatientLoaded,
 * onError or onCancelRequested. A load stores the data in the holder, follows any deep-linked menu
 * entry and installs the springboard with its enter transition. Most exits go through
 * closePatient, which also finishes the activity, and every menu item opens in
 * PatientHolderActivity.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.widget.Toast;

import com.brivitra.android.EpicContextual;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.AbstractMenuFragment;
import com.brivitra.haiku.android.SpringboardFragment;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ThemeResourceIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.activities.NavigatingActivity;
import com.brivitra.haiku.android.infrastructure.fragments.BaseFragmentNavigator;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.android.util.ClipboardUtils;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

public class PatientDashboard extends NavigatingActivity implements PatientContext, EpicContextual, OpenPatientFragment2.OpenPatientHost, PatientPhotoFragment2.CameraEnabledHost {

    private AlertDialog alertDialog;

    /**
     * Follows a deep link in the launching intent, where the URI's activity key names a MenuEntry.
     * If this menu holds that entry, it navigates there with the intent's extras and data; if the
     * menu lacks it, a toast says it is unavailable. A key that maps to no MenuEntry does nothing.
     * It is called after a patient loads, so the target page already has a patient.
     */
    private void openMenuEntryFromIntent() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            return;
        }

        String key = DeepLinks.getActivityKey(uri);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        final MenuEntry requestedEntry = MenuEntry.getFromKey(key);
        if (requestedEntry != null) {
            NavigationMenuItem requestedMenuItem = findMenuEntry(requestedEntry);

            if (requestedMenuItem != null)
                handleNavigation(requestedMenuItem, false, getIntent().getExtras(), getIntent().getData());
            else
                Toast.makeText(this, getString(StringIds.menuEntryUnavailable),
                        Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean isCameraEnabled() {
        // Without a context there is no shared holder, so the camera stays off.
        final SharedPatientHolder holder = getOpenPatientState();
        if (holder == null) {
            return false;
        }

        // With a holder, the camera follows whether onPatientLoaded has marked the patient open.
        return holder.isPatientOpen();
    }

    @Override
    public void onError(String error) {
        // The fragment is removed first, and the reason-bearing message is used only when error is
        // non-empty; a null error would throw at isEmpty. closePatient then also finishes the
        // activity.
        OpenPatientFragment2.remove(this);
        if (error.isEmpty()) {
            Toast.makeText(this, getString(StringIds.openPatientFailed), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(StringIds.openPatientFailedWithReason, error), Toast.LENGTH_LONG).show();
        }
        closePatient();
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        // close the patient if the restored state has no usable open patient
        if (savedInstanceState != null
                && getEpicContext() != null
                && !OpenPatientFragment2.hasFragment(this)
                && (getOpenPatientState() == null || getPatient() == null || getOpenPatientState().shouldClosePatient())) {
            // This runs only on a restore, with a context present and no open-patient fragment
            // still pending, so a fresh launch or a load in progress is left alone.
            closePatient();
        }
    }

    @Override
    protected int getAppBarLayoutId() {
        // The superclass app bar is kept when RoverCheck.isRover() is true; otherwise the patient
        // app bar layout is used.
        return RoverCheck.isRover() ? super.getAppBarLayoutId() : ResourceIds2.patientAppBarLayout;
    }

    @Override
    public Encounter getEncounter() {
        // Each patient getter reads the holder fresh from the context, so it reflects whatever
        // onPatientLoaded last stored.
        final SharedPatientHolder holder = getOpenPatientState();
        return holder == null ? null : holder.getEncounter();
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource() {
        final SharedPatientHolder holder = getOpenPatientState();
        return holder == null ? OpenPatientSource.Unspecified : holder.getOriginalOpenPatientSource();
    }

    @Override
    public Patient getPatient() {
        final SharedPatientHolder holder = getOpenPatientState();
        return holder == null ? null : holder.getPatient();
    }

    @Override
    public void closePatient() {
        // Closing the patient always ends this activity too, and onError, onCancelRequested,
        // onResume and the back path all rely on that.
        super.closePatient();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then lets the fragments take it; only when neither
        // does is the patient closed before the default back handling.
        if (isDrawerOpenFlag()) {
            closeDrawer();
        } else if (!handleBackFragments()) {
            closePatient();
            super.onBackPressed();
        }
    }

    @Override
    public void onPatientLoaded(Patient patient, Encounter encounter, OpenPatientSource originalOpenPatientSource) {
        // The order matters: the fragment is removed and the holder updated before the deep link
        // is followed, so the target page sees the loaded patient. Without a holder, none of the
        // later steps run.
        OpenPatientFragment2.remove(this);
        final SharedPatientHolder holder = getOpenPatientState();

        if (holder == null) return;
        holder.onPatientLoaded(patient, encounter, originalOpenPatientSource);
        openMenuEntryFromIntent();

        // The springboard is installed only when the layout has a springboard container.
        if (findViewById(ViewIds.springboardContainer) != null)
            setUpEnterTransition();

        if (patient != null) {
            ClipboardUtils.clearCopiedMessage(this, patient.getID());
        }

        // The rest reads the encounter's MTZ fields: a non-empty MTZ message is shown as a toast,
        // and a non-empty MTZ name is stored as the serverTimezone setting.
        if (encounter == null) return;

        if (!TextUtils.isEmpty(encounter.getMTZMessage()))
            Toast.makeText(this, encounter.getMTZMessage(), Toast.LENGTH_LONG).show();

        if (!TextUtils.isEmpty(encounter.getMTZName()))
            getEpicSettings().putSetting("serverTimezone", encounter.getMTZName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (alertDialog != null) { //Avoid WindowLeak
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back with no holder, or with one flagged by markPatientClosing, closes the
        // patient and finishes the activity.
        if (getOpenPatientState() == null || getOpenPatientState().shouldClosePatient()) {
            closePatient();
        }
    }

    @Override
    protected boolean isEncounterRequired() {
        return true;
    }

    @Override
    protected Class<? extends Activity> getTargetActivity(NavigationMenuItem item) {
        // Every menu item targets PatientHolderActivity, whatever the item.
        return PatientHolderActivity.class;
    }

    @Override
    public SharedPatientHolder getOpenPatientState() {
        // Returns null until a context exists; after that, it returns the holder the context gives
        // from sharedObject.
        if (getEpicContext() == null) return null;

        return getEpicContext().sharedObject(SharedPatientHolder.class);
    }

    @Override
    public void onCancelRequested() {
        // A cancelled load leaves nothing to show, so the patient is closed, which finishes the
        // activity.
        OpenPatientFragment2.remove(this);
        closePatient();
    }

    /**
     * Replaces the content with a SpringboardFragment that gets patient arguments. On API 21 and
     * up, a callback gives the new fragment the inflated springboard enter transition; below that,
     * the preparer gets a null callback.
     */
    protected void setUpEnterTransition() {
        BaseFragmentNavigator.FragmentCallback<SpringboardFragment> callback = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            callback = new BaseFragmentNavigator.FragmentCallback<SpringboardFragment>() {
                @TargetApi(21)
                @Override
                public void onFragmentCreated(SpringboardFragment fragment) {
                    Transition t = TransitionInflater.from(PatientDashboard.this).inflateTransition(ThemeResourceIds.springboardEnterTransition);
                    fragment.setEnterTransition(t);
                }
            };
        }

        // Copied to a final local so the anonymous preparer can capture it.
        final BaseFragmentNavigator.FragmentCallback<SpringboardFragment> finalCallback = callback;
        setContentFragmentWithBuilder(SpringboardFragment.class, new FragmentNavigationTransaction.Preparer<SpringboardFragment>() {
            @Override
            public void prepare(FragmentNavigationTransaction<SpringboardFragment> builder) {
                final Bundle args = AbstractMenuFragment.createArgumentsWithPatient();

                builder.withArguments(args);
                builder.withPreparer(finalCallback);
            }
        });
    }

    @Override
    protected void navigateAndRecord(NavigationMenuItem requestedMenuItem, boolean unaryTransition, Bundle activityLaunchExtras) {
        // Medications cannot be shown without a patient.
        if (requestedMenuItem.getMenuEntry() == MenuEntry.Medications && getPatient() == null) {
            // The request is dropped with no message shown.
            return;
        }
        super.navigateAndRecord(requestedMenuItem, unaryTransition, activityLaunchExtras);
    }
}
