package com.brivitra.clinical.orders;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.clinical.orders.alternatives.AlternativesFragment;
import com.brivitra.clinical.orders.alternatives.AlternativesListener;
import com.brivitra.clinical.orders.command.LoadMedAlternatives;
import com.brivitra.clinical.orders.command.LoadOrderEdit;
import com.brivitra.clinical.orders.model.AltMed;
import com.brivitra.clinical.orders.model.DAWDisplayItem;
import com.brivitra.clinical.orders.model.IEditableOrderNodeItem;
import com.brivitra.clinical.orders.model.OELoadableMed;

/**
 * Base fragment for editing a med order, including its alternatives.
 */
public abstract class MedOrderBaseFragment extends AbstractLoadHostFragment implements AlternativesListener {

    /**
     * Implemented by the parent fragment, which receives the chosen alternative.
     */
    protected interface AltMedHost extends OrderLoadHost {


        void onAltMedChosen(String sessionId, String nodeId, AltMed altMed);

    }

    /**
     * @return the med being edited.
     */
    protected abstract OELoadableMed getSelectedMed();

    protected abstract void onMedLoadedForEdit(LoadOrderEdit.Response response);



    private AltMedHost host;

    @Override
    public void showMed(AltMed med) {

        // An alternative must point back to the med it replaces; getNotes reads that med.
        if (med.getOriginalSelectionMed() == null) {
            throw new IllegalStateException("Selected alternative must have a source order item");
        }

        // The alternatives fragment must be showing, or removeAltFragment throws before the host
        // is told.
        removeAltFragment();

        host.onAltMedChosen(getOrderSessionId(), getOrderNode(), med);

    }

    @Override
    public final void showAlternativesResponse(LoadMedAlternatives.Response response) {

        // The node is marked checked before the alternatives fragment is removed and the flow
        // continues.
        getOrderNodeItem().markAlternativesChecked();
        removeAltFragment();
        continueFlow();

    }

    /**
     * Applies the coverage, DAW titles and call-in status to the node, then shows the alternatives
     * if they still need to be checked, else continues the flow.
     */
    @Override
    protected final void applySigState(LoadOrderEdit.Response response, PatientSigSelection sigState) {
        IEditableOrderNodeItem node = host.getOrderSession().getNodeItem(response.getNode());

        // A sig selected as reported marks alternatives checked, so the check below continues the
        // flow.
        if (sigState == PatientSigSelection.AsReported) {
            node.markAlternativesChecked();
        }

        node.setMedCoverageInformation(response.getBrandCoverageInfo(), response.getGenericCoverageInfo());

        DAWDisplayItem displayItem = response.getDAWDisplayItem();
        node.setMedTitles(
                response.getDAWToggleOnName(),
                response.getDAWToggleOffName(),
                displayItem);

        // verifyCallInStatus is only called for call-in-only meds, and then always with true.
        if (getSelectedMed().isHaikuCallInOnly()) {
            node.verifyCallInStatus(getSelectedMed().isHaikuCallInOnly());
        }

        // This is evaluated after the AsReported marking above.
        if (getOrderNodeItem().needsAlternativesChecked()) {
            showDetailFragment(response);
        } else {
            continueFlow();
        }
    }

    @Override
    protected final void onOrderEditLoaded(LoadOrderEdit.Response response) {
        onMedLoadedForEdit(response);

    }

    /**
     * @return The display name of the originally selected med when the selected med is an
     * alternative, else {@code null}.
     */
    @Override
    public String getNotes() {
        return getSelectedMed() instanceof AltMed ?
            ((AltMed) getSelectedMed()).getOriginalSelectionMed().getDisplayName() : null;
    }

    /**
     * Show an alternatives fragment for the user to select the desired med.
     */
    protected void showDetailFragment(LoadOrderEdit.Response response) {
        showFragment(AlternativesFragment.class, AlternativesFragment.newArguments(
                getOrderSessionId(),
                getOrderNode(),
                getEncounterDAT(),
                getSelectedMed(),
                response,
                true), AlternativesFragment.class.getName(), true, false);
    }

    /**
     * @param activity The host activity; the parent fragment is the host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent fragment must implement AltMedHost, or this cast throws.
        host = (AltMedHost) getParentFragment();
    }

    /**
     * Clears the host reference.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    /**
     * Removes the alternatives fragment.
     *
     * @see AlternativesFragment
     */
    protected void removeAltFragment() {

        Fragment fragment = getChildFragmentManager().findFragmentByTag(AlternativesFragment.class.getName());

        // Callers require that the alternatives fragment is showing.
        if (fragment == null) {
            throw new IllegalStateException();
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();

    }

    /**
     * Ignores the alternatives and reloads the order node.
     */
    @Override
    public void ignoreAlternatives() {

        // The progress bar shows before the alternatives fragment is removed and the reload
        // starts.
        showProgressBar();

        removeAltFragment();

        host.reloadOrderNode(getOrderSessionId(), getOrderNode(), false);

    }
}
