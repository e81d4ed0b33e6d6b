/*
 * Hosts the active-medication list and the allergy summary as child fragments and switches between
 * the medication view and an expanded allergy report. The parent fragment must be both an
 * OrderNodeHost and a MedicationSelectionListener. onAttach checks both and keeps a reference, and
 * medication selections are passed up to it. toggleAllergyPanel flips showingAllergies, hides the
 * summary panel and gives the allergy panel all of the weight. When the layout transition finishes
 * hiding the summary panel, the transition listener adds the allergy report fragment. The title,
 * the options menu and back handling all read showingAllergies, and allergiesHidden is kept across
 * recreation through saved state.
 */
package com.brivitra.clinical.orders.medications;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.TitleValue;
import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.MenuIds;
import com.brivitra.clinical.orders.OrderNodeHost;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.model.OELoadableMed;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;

import java.io.Serializable;

/**
 * Container for the medication list and the patient's allergy summary.
 */
public final class MedicationsContainerFragment extends CommandWrapper implements MedicationSelectionListener {

    // parent order host
    private OrderNodeHost orderHost;
    /**
     * The same object as orderHost, cast to the listener type in onAttach.
     */
    private MedicationSelectionListener selectionListener;

    private View allergyContainer;
    /**
     * Set by setAllergyVisible, saved in onSaveInstanceStateSecure, restored in onCreateSecure and
     * applied in onViewCreated.
     */
    private boolean allergiesHidden;

    // show and hide allergy panel
    private boolean showingAllergies;
    private View allergyPanel;
    private View summaryView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view starts in the medication view; onDestroyView also clears the flag.
        showingAllergies = false;
        return inflater.inflate(LayoutIds2.medicationsContainer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // merge in patient allergies
        allergyContainer = view.findViewById(OrderViewIds.allergySummaryContainer);

        summaryView = view.findViewById(OrderViewIds.medicationsSummaryPanel);

        allergyPanel = view.findViewById(OrderViewIds.allergyPanel);

        // After recreation the child fragment manager restores the allergy fragment itself, so one
        // is added only when none is found, which avoids a duplicate.
        if (getChildFragmentManager().findFragmentById(OrderViewIds.allergySummaryContainer) == null) {
            Fragment fragment = new AllergySummaryFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(OrderViewIds.allergySummaryContainer, fragment, "Allergies");
            transaction.commit();
        }

        // handle events for layout transitions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The report is added from this listener, so the root container needs a
            // LayoutTransition for the allergy report to appear.
            ViewGroup container = (ViewGroup) view.findViewById(OrderViewIds.medicationsRoot);
            LayoutTransition transition = container.getLayoutTransition();
            transition.addTransitionListener(new LayoutTransitionListener());
        }

        // Applies the flag that was restored from saved state.
        allergyContainer.setVisibility(allergiesHidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSaveInstanceStateSecure(Bundle outState) {
        // The key matches the one read in onCreateSecure; the boolean is boxed here and read back
        // with getBoolean.
        outState.putSerializable("allergiesHidden", allergiesHidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        showingAllergies = false;
    }

    protected OrderNodeHost getOrderHost() {
        return orderHost;
    }

    //go back and pop the back stack
    public void popBackStackIfResumed() {
        // Does nothing unless the fragment is resumed. With a null name and
        // POP_BACK_STACK_INCLUSIVE, it pops every entry on the child back stack.
        if (!isResumed()) {
            return;
        }
        getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void showOrderSearch() {
        // The search screen opens only when the order session is empty.
        if (orderHost.isSessionEmpty()) {
            String oeDatabase = getEpicContext().getSetting("OEDatabaseSearchCode");
            showFragment(MedSearchFragment.class, MedSearchFragment.newArguments(orderHost.getOrderSession().getEncounterDAT(), oeDatabase), MedSearchFragment.class.getName(), false, false);
        }
    }

    public void setAllergyVisible(boolean show) {
        allergiesHidden = !show;
        allergyContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean canGoBack() {
        // While the report is open, back collapses the arrow and the panel and consumes the event.
        // This expects the AllergySummaryFragment to be present in its container.
        if (showingAllergies) {
            ((AllergySummaryFragment) getChildFragmentManager().findFragmentById(OrderViewIds.allergySummaryContainer)).toggleIcon();
            toggleAllergyPanel();
            return true;
        }

        return super.canGoBack();
    }

    /**
     * In the LinearLayout parent, height 0 with weight 1 lets the allergy panel fill the space the
     * hidden summary panel leaves; weight 0 collapses the panel to zero height.
     */
    public void toggleAllergyPanel() {
        if (getView() == null) {
            throw new java.lang.IllegalStateException("View is not initialized");
        }

        // now show the report
        if (!showingAllergies) {
            showingAllergies = true;
            summaryView.setVisibility(View.GONE);
            allergyPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        } else {
            showingAllergies = false;
            summaryView.setVisibility(View.VISIBLE);
            allergyPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        }

        // Both refreshes are needed because onPrepareOptionsMenu and the TitleValue read
        // showingAllergies.
        getActivity().supportInvalidateOptionsMenu();
        invalidateTitles();
    }

    /**
     * Each time the activity is created, the active-medication list is shown for the patient of
     * the PatientContext activity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // always load med list
        showFragment(ActiveMedsFragment.class, ActiveMedsFragment.newArguments(((PatientContext) getActivity()).getPatient().getID()), ActiveMedsFragment.class.getName(), true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // check for implementation requirements.
        if (!(activity instanceof PatientContext)) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " must implement " + PatientContext.class.getSimpleName());
        }

        // Both interfaces are checked at attach time so that later casts and calls on orderHost do
        // not fail partway through.
        if (!(getParentFragment() instanceof OrderNodeHost)) {
            throw new ClassCastException("Parent fragment of " + MedicationsContainerFragment.class.getName() +
                    " must implement " + OrderNodeHost.class.getName());
        }

        orderHost = (OrderNodeHost) getParentFragment();

        if (!(orderHost instanceof MedicationSelectionListener)) {
            throw new ClassCastException("Parent fragment of " + MedicationsContainerFragment.class.getName() +
                    " must implement " + MedicationSelectionListener.class.getName());
        }

        selectionListener = (MedicationSelectionListener) orderHost;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both references are cleared on detach, so they must not be used after onDetach.
        orderHost = null;
        selectionListener = null;
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // A missing bundle or key gives false, so the allergy row is visible by default.
        allergiesHidden = savedInstanceState != null && savedInstanceState.getBoolean("allergiesHidden");

        // The title is computed each time it is requested, so invalidateTitles after a toggle
        // picks up the allergies or medications text.
        setTitle(new TitleValue() {
            @Override
            public CharSequence getValue() {
                if (showingAllergies) {
                    return getString(OrderResourceIds.allergiesTitle);
                }
                return getString(OrderResourceIds.medicationsTitle);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.medications, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem actionSearch = menu.findItem(OrderViewIds.actionSearch);

        // Search is visible only while the host is loading a session and the report is closed. If
        // the session already has entries, the item stays visible but disabled, with a faded icon.
        if (!getOrderHost().isLoadingSession() || showingAllergies) {
            actionSearch.setVisible(false);
        } else {
            actionSearch.setVisible(true);

            boolean isSessionEmpty = getOrderHost().isSessionEmpty();
            Drawable drawable = getResources().getDrawable(DrawableIds.iconSearch);
            if (!isSessionEmpty) {
                // mutate gives the copy its own state, so the alpha does not change other users of
                // the same icon resource. Alpha runs from 0 to 255, so 77 draws it at about 30%
                // opacity.
                Drawable disabled = drawable.getConstantState().newDrawable().mutate();
                disabled.setAlpha(77);

                actionSearch.setEnabled(false);
                actionSearch.setIcon(disabled);

            } else {
                actionSearch.setIcon(drawable);
            }
        }

        // The navigate item is hidden only if this menu has one.
        if (showingAllergies) {
            // hide this menu item while the allergy report is shown
            MenuItem medicationsItem = menu.findItem(OrderViewIds.actionNavigate);
            if (medicationsItem != null) {
                medicationsItem.setVisible(false);
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The report item is handled only while the report is open. It is passed to the fragment
        // tagged "AllergiesReport", the tag used in showAllergiesReport.
        if (item.getItemId() == OrderViewIds.actionSearch) {
            showOrderSearch();
            return true;
        } else if (item.getItemId() == OrderViewIds.actionReport && showingAllergies) {
            ReportHtmlFragment fragment = (ReportHtmlFragment) getChildFragmentManager().findFragmentByTag("AllergiesReport");
            fragment.onOptionsItemSelected(item);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty, so calls to it change nothing here; this fragment's title comes from the
     * TitleValue set in onCreateSecure.
     */
    @Override
    public void updateTitle(Fragment fragment, TitleValue title) {

    }


    /**
     * Adds the report fragment at most once. The request uses the patient ID and the encounter
     * date from the PatientContext activity, and the report is titled with allergiesTitle.
     */
    private void showAllergiesReport() {
        if (getChildFragmentManager().findFragmentById(OrderViewIds.allergiesReportContainer) != null) {
            // report has already been added
            return;
        }

        // Build the report request
        String patientId = ((PatientContext) getActivity()).getPatient().getID();
        String dateNow = Encounter.getDAT(((PatientContext) getActivity()).getEncounter());

        Fragment reportFragment = new ReportHtmlFragment();
        reportFragment.setArguments(ReportHtmlFragment.createArgumentsWithIndex(GetReportHTMLIdentifier.forReportTypeRequest(
                patientId,
                dateNow,
                "",
                "",
                getEpicSettings(),
                ReportType.Allergies
        ), OrderResourceIds.allergiesTitle));

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(OrderViewIds.allergiesReportContainer, reportFragment, "AllergiesReport");
        transaction.commit();
    }

    @Override
    public <M extends OELoadableMed & Serializable> void onMedicationSelected(M medication) {
        // Passes the selection to the parent set in onAttach.
        selectionListener.onMedicationSelected(medication);
    }

    /**
     * Adds the report only after the summary panel has finished disappearing, so it is created
     * once the panel has room.
     */
    @TargetApi(11)
    private class LayoutTransitionListener implements LayoutTransition.TransitionListener {
        @Override
        public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {

        }

        @Override
        public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            // Only the disappearing transition of the summary panel triggers the report. The
            // report container is made visible at the end of every transition.
            if (view.getId() == OrderViewIds.medicationsSummaryPanel && transitionType == LayoutTransition.DISAPPEARING) {
                showAllergiesReport();
            }

            allergyPanel.findViewById(OrderViewIds.allergiesReportContainer).setVisibility(View.VISIBLE);
        }
    }
}
