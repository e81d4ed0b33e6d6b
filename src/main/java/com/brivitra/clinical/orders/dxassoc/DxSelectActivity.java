/*
 * Lets the user pick one encounter diagnosis and hands it back to the activity that started it.
 * Everything it needs arrives as intent extras: patient, encounter, open-patient source, current
 * diagnoses, order session and three quick-list button lists. onCreateHook checks those extras,
 * copies each quick list's diagnoses into its own list, builds a container in code and shows the
 * selection host fragment in it. onDiagnosisAdded ends the flow by setting an OK result that
 * carries the chosen diagnosis and finishing. While the activity is open, deep-link navigation is
 * cancelled.
 */
package com.brivitra.clinical.orders.dxassoc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.TitleValue;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.model.clinical.diagnosis.Diagnosis;
import com.brivitra.model.clinical.diagnosis.DxQuickListButton;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The select dx activity allows the user to see a list of diagnoses
 * and pick one.
 */
public class DxSelectActivity extends HaikuActivity implements DxAddListener, DxSelectHost
{
    /**
     * These keys must match the extra names the launcher uses.
     * DxAssociationBaseFragment.setOrderSession puts "EncounterDiagnoses", "OrderSession" and
     * "EncounterDxIDSet", and getResolvedDiagnosis reads "ResolvedDiagnosis" back from the result.
     */
    private static final String RESOLVED_DX_KEY          = "ResolvedDiagnosis";
    private static final String ENCOUNTER_DX_LIST_KEY    = "EncounterDiagnoses";
    private static final String ORDER_SESSION_KEY        = "OrderSession";
    private static final String ENCOUNTER_DX_ID_SET      = "EncounterDxIDSet";

    /**
     * Assigned from the intent in onCreateHook, so the NonNull promise holds only after that hook
     * has run.
     */
    @NonNull private List<EncounterDiagnosis>   encounterDiagnoses;
    /**
     * Filled once in onCreateHook. The lists are final, so the getters always return the same list
     * instances.
     */
    @NonNull private final List<Diagnosis>      commonDxQuickList = new ArrayList<>();
    @NonNull private final List<Diagnosis>      previousDxQuickList = new ArrayList<>();
    @NonNull private final List<Diagnosis>      problemListDxQuickList = new ArrayList<>();

    @Override
    public TitleValue getMissingSubtitle() {
        return TitleValue.BLANK;
    }

    @Override
    public TitleValue getMissingTitle() {
        return TitleValue.EMPTY;
    }

    /**
     * Get the diagnosis resolved from this activity's result intent.
     */
    @Nullable public static EncounterDiagnosis getResolvedDiagnosis(@NonNull Intent intent) {
        // Returns null if the extra is absent. onDiagnosisAdded accepts a nullable diagnosis and
        // stores whatever it gets.
        return (EncounterDiagnosis)intent.getSerializableExtra(RESOLVED_DX_KEY);
    }

    /**
     * When a button has a non-empty caption, it overwrites the name on the button's own Diagnosis
     * object before that object is added. For example, a caption "Cough" renames the diagnosis to
     * "Cough". A null or empty caption leaves the name unchanged, and source order is kept.
     */
    private void addQuickListDiagnoses(@NonNull List<DxQuickListButton> source, @NonNull List<Diagnosis> dest) {
        for(DxQuickListButton button : source) {
            if (!TextUtils.isEmpty(button.getCaption())) {
                button.getDiagnosis().setName(
                        button.getCaption());
            }
            dest.add(
                    button.getDiagnosis());
        }
    }

    @Override
    protected final int getLayoutId() {
        // No layout resource is used here; onCreateHook builds the content view in code.
        return 0;
    }

    private void showSelectionFragment()
    {
        // Looks the host up by its class-name tag. After the activity is recreated, the fragment
        // manager has already restored the host, so it is shown again rather than added a second
        // time.
        Fragment existingSelectHost = getSupportFragmentManager().findFragmentByTag(
                DxSelectHostFragment.class.getName());
        if(existingSelectHost == null)
        {
            Fragment newSelectHost = FragmentUtils.instantiateFragment(this,
                    DxSelectHostFragment.class.getName(), null);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Places the host in the container whose ID onCreateHook set just before this call.
            transaction.replace(OrderViewIds.dxSelectContainer, newSelectHost,
                    DxSelectHostFragment.class.getName());
            transaction.commit();
        }
        else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(existingSelectHost);
            transaction.commit();
        }
    }

    @Override
    public String getEncounterId() {
        // Returns the order session extra.
        return getIntent().getStringExtra(ORDER_SESSION_KEY);
    }

    @Override
    public List<EncounterDiagnosis> getSelectedDiagnoses(){
        // Returns the list deserialized from the launch intent; nothing here copies or filters it.
        return encounterDiagnoses;
    }

    @Override
    public void onDiagnosisAdded(@Nullable EncounterDiagnosis dx){
        // setResult with RESULT_OK plus finish hands the diagnosis back to the caller. There,
        // onActivityResult adds the diagnosis and may associate it with the requesting order node.
        Intent resultIntent = new Intent();
        resultIntent.putExtra(RESOLVED_DX_KEY, dx);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Called when the activity is created.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreateHook(@Nullable Bundle inBundle) {
        super.onCreateHook(inBundle);
        // Checked before anything else is read, since the selection screens rely on the patient
        // and encounter getters.
        if (getPatient() == null || !Encounter.exists(getEncounter())) {
            throw new IllegalStateException("Patient and encounter are required for Dx Selection");
        }
        encounterDiagnoses = (List<EncounterDiagnosis>) getIntent().getSerializableExtra(ENCOUNTER_DX_LIST_KEY);
        if(encounterDiagnoses == null) {
            throw new IllegalArgumentException("Current encounter diagnoses are required to select a diagnosis");
        }

        // Each quick list is read as a serialized ArrayList, matching the ArrayList copies the
        // launcher puts in.
        ArrayList<DxQuickListButton> commonDxButtons = (ArrayList<DxQuickListButton>)getIntent().getSerializableExtra("CommonDxQuickList");
        ArrayList<DxQuickListButton> previousDxButtons = (ArrayList<DxQuickListButton>)getIntent().getSerializableExtra("PreviousDxQuickList");
        ArrayList<DxQuickListButton> problemListDxButtons = (ArrayList<DxQuickListButton>)getIntent().getSerializableExtra("ProblemListDxQuickList");

        // Each call fills the field of the same name. The Diagnosis objects are shared with the
        // buttons, not copied.
        addQuickListDiagnoses(commonDxButtons, commonDxQuickList);
        addQuickListDiagnoses(previousDxButtons, previousDxQuickList);
        addQuickListDiagnoses(problemListDxButtons, problemListDxQuickList);

        FrameLayout layout = new FrameLayout(this);
        // The container needs this ID before showSelectionFragment places the host fragment into
        // it.
        layout.setId(OrderViewIds.dxSelectContainer);
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        showSelectionFragment();
    }

    /**
     * Blocks deep link navigation while selecting a diagnosis.
     * @param navState the navigation state
     * @return true if the request was handled here.
     */
    @Override
    public boolean onNavigationChangeRequested(NavigationState navState)
    {
        // Only DeepLink screens are intercepted, cancelled and reported with a toast; every other
        // screen type falls through to the default handling.
        switch (navState.getScreen().getType()) {
            case DeepLink:
                navState.cancel(this);
                Toast.makeText(this, OrderResourceIds.dxSelectDeepLinkBlocked, Toast.LENGTH_LONG).show();
                return true;
        }
        return super.onNavigationChangeRequested(navState);
    }

    @Override
    public Encounter getEncounter() {
        // Like the other intent-backed getters, this deserializes the extra again on each call
        // instead of caching it.
        return (Encounter) getIntent().getSerializableExtra("EncounterDAT");
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource() {
        return (OpenPatientSource) getIntent().getSerializableExtra("OpenPatientSource");
    }

    @Override
    public Patient getPatient() {
        return (Patient) getIntent().getSerializableExtra("Patient");
    }

    public List<Diagnosis> getCommonDiagnoses(){
        return commonDxQuickList;
    }

    @SuppressWarnings("unchecked")
    public Set<String> getEncounterDxIds(){
        // Null when the launcher did not supply the extra.
        return (Set<String>)getIntent().getSerializableExtra(ENCOUNTER_DX_ID_SET);
    }

    public List<Diagnosis> getPreviousDiagnoses(){
        return previousDxQuickList;
    }

    public List<Diagnosis> getProblemListDiagnoses(){
        return problemListDxQuickList;
    }
}
