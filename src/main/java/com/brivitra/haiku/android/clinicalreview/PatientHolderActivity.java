/*
 * Hosts an open patient's pages, reading patient, encounter and open source from the
 * SharedPatientHolder shared through the activity's context. The open-patient fragment reports to
 * onPatientLoaded, onError or onCancelRequested. A load stores the data in the holder, records a
 * barcode scan when the patient was opened by scanning, then shows the screen named by the launch
 * arguments. navigateAndRecord handles exit, dashboard, logout and a few actions itself before
 * passing everything else to the superclass. Many protected methods are thin wrappers over the
 * superclass's drawer, menu and navigator calls, so subclasses can override them.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.brivitra.android.EpicContextual;
import com.brivitra.android.TitleValue;
import com.brivitra.haiku.android.AbstractMenuFragment;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.fragments.BaseFragmentNavigator;
import com.brivitra.haiku.android.infrastructure.menu.ContentMenuFragmentDelegate;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

public class PatientHolderActivity extends ClinicalReviewActivity implements PatientContext, EpicContextual, OpenPatientFragment2.OpenPatientHost {

    @Override
    public void onError(String error) {
        // The failure is reported as on the dashboard, but the activity only finishes; the patient
        // is not closed here.
        OpenPatientFragment2.remove(this);
        if (error.isEmpty()) {
            Toast.makeText(this, getString(StringIds.openPatientFailed), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(StringIds.openPatientFailedWithReason, error), Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /**
     * The text is rebuilt on each getValue call, so it follows the current patient, using the
     * default format with the flags true and false.
     */
    private final TitleValue patientDescriptionProvider = new TitleValue() {
        @Override
        public CharSequence getValue() {
            final PatientFormatter formatter = new PatientFormatter(PatientHolderActivity.this);
            return formatter.formatPatientInFormat(PatientFormatter.defaultFormat, PatientHolderActivity.this.getPatient(), true, false);
        }
    };

    @Override
    protected boolean usesDrawerLayout() {
        // The drawer layout is used only when RoverCheck.isRover() is true.
        return RoverCheck.isRover();
    }

    @Override
    public Encounter getEncounter() {
        // Without a holder, the getters return null, or Unspecified for the source.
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
    public void onPatientLoaded(Patient patient, Encounter encounter, OpenPatientSource originalOpenPatientSource) {
        OpenPatientFragment2.remove(this);
        final SharedPatientHolder holder = getOpenPatientState();
        // Without a holder, the load is dropped once the fragment is removed.
        if (holder == null) {
            return;
        }

        holder.onPatientLoaded(patient, encounter, originalOpenPatientSource);

        // A barcode open records the scan against the patient ID and the encounter DAT, which is
        // empty without an encounter. It then marks the scan matched, which through
        // setLabPatientScanMatchedEncounter decides whether the patient counts as scanned.
        // patient.getID() is called here without a null check.
        if (originalOpenPatientSource == OpenPatientSource.Barcoding) {
            String encounterDAT = encounter != null ? encounter.getDAT() : "";
            PatientScanManager.Companion.getInstance(getEpicSettings()).onPatientScan(patient.getID(), encounterDAT);
            holder.setLabPatientScanMatchedEncounter(true);
        }

        // Without launch arguments, no screen is requested. Otherwise a RequestedScreen key that
        // maps to a MenuEntry is shown, and a key that maps to none shows nothing more.
        if (getLaunchArguments() == null) {
            return;
        }

        String requestedScreenKey = getLaunchArguments().getString("RequestedScreen");
        final MenuEntry requestedEntry = MenuEntry.getFromKey(requestedScreenKey);
        if (requestedEntry != null) {
            showMenuEntryByType(requestedEntry);
        }

    }

    @Override
    public final SharedPatientHolder getOpenPatientState() {
        if (getEpicContext() == null)
            return null;
        return getEpicContext().sharedObject(SharedPatientHolder.class);
    }

    /**
     * Matches a patient-visit deep link against the open patient. The link's first part must equal
     * the patient ID, and its second part is compared to the encounter DAT only when an encounter
     * exists and the link carries one. Example: parts (P1, "") with patient P1 give true; (P1, E2)
     * with encounter DAT E1 give false. No patient, no URI or an unparseable link gives false.
     */
    protected boolean isUriForCurrentPatient(Uri uri) {
        if (getPatient() == null || uri == null) {
            return false;
        }

        final Pair<String, String> parts = DeepLinks.parsePatientVisit(uri);
        if (parts == null) {
            return false;
        }

        if (!getPatient().getID().equals(parts.first)) {
            return false;
        }

        if (Encounter.exists(getEncounter()) && !TextUtils.isEmpty(parts.second)) {
            return Encounter.getDAT(getEncounter()).equals(parts.second);
        }

        return true;
    }

    @Override
    public void onCancelRequested() {
        // Cancel only finishes this activity, and the patient stays open.
        OpenPatientFragment2.remove(this);
        finish();
    }

    @Override
    protected void navigateAndRecord(NavigationMenuItem requestedMenuItem, boolean unaryTransition, Bundle activityLaunchExtras) {
        // The types handled here return without reaching the superclass; any other type, or an
        // action not listed, goes to the superclass with the original arguments.
        switch (requestedMenuItem.getType()) {
            case ExitPatient:
                // Exit closes the patient and finishes, while Dashboard only finishes.
                closePatient();
                finish();
                return;
            case Dashboard:
                finish();
                return;
            case Logout:
                // Logout closes the patient before the superclass handles it, always with
                // unaryTransition false.
                closePatient();
                super.navigateAndRecord(requestedMenuItem, false, activityLaunchExtras);
                return;
            case Action:
                String actionKey = requestedMenuItem.getKey();
                if (actionKey.equals("CHANGE DEPARTMENT")
                        || actionKey.equals("MY PROFILE")
                        || actionKey.equals("CHANGE VACCINATION SUPERVISING PROVIDER")) {
                    // These three actions close the patient before their intent starts, then the
                    // activity finishes.
                    closePatient();
                    if (actionKey.equals("CHANGE DEPARTMENT")) {
                        startActivity(new Intent("haiku.android.action.SET_DEPARTMENT"));
                    } else if (actionKey.equals("MY PROFILE")) {
                        startActivity(new Intent("haiku.android.action.SHOW_PROFILE"));
                    } else if (actionKey.equals("CHANGE VACCINATION SUPERVISING PROVIDER")) {
                        startActivity(new Intent("haiku.android.action.SET_VACC_SUP_PROV"));
                    }
                    finish();
                    return;
                } else if (actionKey.equals("CHANGE PRINTER")) {
                    // Changing the printer keeps the patient open; it only starts the printer
                    // intent and finishes.
                    startActivity(new Intent("haiku.android.action.SET_PRINTER"));
                    finish();
                    return;
                }
                // Any other action key falls through to the superclass.
                break;
        }
        super.navigateAndRecord(requestedMenuItem, unaryTransition, activityLaunchExtras);
    }

    /**
     * The open patient's description, as the subtitle shows it.
     */
    public CharSequence getSubtitleText() {
        return patientDescriptionProvider.getValue();
    }

    @Override
    public TitleValue getMissingSubtitle() {
        // Returns the provider itself rather than a fixed value, so each read of its value formats
        // the current patient.
        return patientDescriptionProvider;
    }

    @Override
    public TitleValue getMissingTitle() {
        return TitleValue.EMPTY;
    }

    @Override
    protected boolean isEncounterRequired() {
        // Unlike the dashboard, no encounter is required here.
        return false;
    }

    /*
     * The side menu: a patient holder that shows the patient's pages itself (RoverPatientActivity)
     * lists them in its drawer and shows the chosen one in its content frame.
     */

    /**
     * Whether the activity works in the open patient's context.
     */
    protected boolean isPatientContextActivity() {
        return true;
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);
        // setUpActivity is empty by default and runs after the superclass hook.
        setUpActivity(savedInstanceState);
    }

    /**
     * Sets the activity up once its layout exists, before saved navigation state is restored.
     */
    protected void setUpActivity(Bundle savedInstanceState) {
    }

    @Override
    protected ContentMenuFragmentDelegate createNavigator(BaseFragmentNavigator navigator) {
        // Routes through createMenuDelegate, whose default returns the superclass delegate, so
        // subclasses can replace it.
        return createMenuDelegate(navigator);
    }

    /**
     * The delegate that keeps which menu item's page shows.
     */
    protected ContentMenuFragmentDelegate createMenuDelegate(BaseFragmentNavigator navigator) {
        return super.createNavigator(navigator);
    }

    /**
     * Whether back was taken by the page shown (or the pages shown before it).
     */
    protected boolean interceptBackPress() {
        return handleBackFragments();
    }

    @Override
    protected void applyTitle(TitleValue title) {
        // Goes through the public setter, so overriding setTitleValue changes both external and
        // internal title updates.
        setTitleValue(title);
    }

    @Override
    protected void applySubtitle(TitleValue subtitle) {
        setSubtitleValue(subtitle);
    }

    public void setTitleValue(TitleValue title) {
        // Calls super.applyTitle rather than applyTitle, since applyTitle calls back into this
        // method and would loop.
        super.applyTitle(title);
    }

    public void setSubtitleValue(TitleValue subtitle) {
        // Calls super.applySubtitle for the same reason, since applySubtitle calls back into
        // setSubtitleValue.
        super.applySubtitle(subtitle);
    }

    /**
     * The side menu's fragment (the drawer's menu), or null while it has none.
     */
    protected AbstractMenuFragment getSideMenu() {
        // Looked up by a tag equal to the menu fragment class's canonical name; the cast expects
        // whatever holds that tag to be such a fragment.
        return (AbstractMenuFragment) getSupportFragmentManager().findFragmentByTag(AbstractMenuFragment.class.getCanonicalName());
    }

    /**
     * Lists the open patient's pages, in the drawer's menu where the activity has a drawer.
     */
    protected void setUpMenu() {
        // The menu items are reloaded from settings on each call, and the drawer fragment is added
        // only when a drawer is used and none is attached yet.
        menuEntries = NavigationMenuItem.getMenuItems(getEpicSettings(), true);
        if (usesDrawerLayout() && getSideMenu() == null) {
            addDrawerFragment();
        }
    }

    protected NavigationMenuItem[] getMenuItems() {
        return getMenuEntries();
    }

    protected NavigationMenuItem findMenuItem(MenuEntry menuEntry) {
        return findMenuEntry(menuEntry);
    }

    /**
     * The first page that the user may open.
     */
    protected NavigationMenuItem getStartMenuItem() {
        return getEnabledMenuEntry();
    }

    /**
     * The menu item whose page shows.
     */
    protected NavigationMenuItem getActiveMenuItem() {
        return getPage();
    }

    /**
     * Shows the menu item's page as the only one: back leaves the patient.
     */
    protected boolean openMenuItem(NavigationMenuItem menuItem) {
        return isMenuEntryEnabled(menuItem);
    }

    /**
     * Shows the menu item's page with the arguments; pushed, back returns to the page shown before.
     */
    protected boolean showMenuItem(NavigationMenuItem menuItem, Bundle arguments, boolean push) {
        return showMenuEntry(menuItem, arguments, push);
    }

    /**
     * Makes the menu item the first of the pages that back returns through.
     */
    protected void setRootMenuItem(NavigationMenuItem menuItem) {
        // Sets the navigator's current item directly, without showing its page.
        getNavigator().setCurrentMenuItem(menuItem);
    }

    /**
     * Navigates to the menu item (a page, an action, leaving the patient) with the arguments.
     */
    public void navigate(NavigationMenuItem menuItem, Bundle arguments) {
        // Goes through navigateAndRecord, so exit, dashboard, logout and the listed actions are
        // handled as above, always with unaryTransition false.
        navigateAndRecord(menuItem, false, arguments);
    }

    protected boolean isSideMenuOpen() {
        return isDrawerOpenFlag();
    }

    protected void closeSideMenu() {
        closeDrawer();
    }

    protected void enableSideNavigation() {
        unlockDrawer();
    }

    protected void disableSideNavigation() {
        lockDrawer();
    }

    /**
     * Whether the first loaded patient still needs the activity's initial setup; none by default.
     */
    protected boolean shouldRunInitialSetup() {
        // Both setup hooks do nothing by default.
        return false;
    }

    protected void runInitialSetup(boolean restored) {
    }
}
