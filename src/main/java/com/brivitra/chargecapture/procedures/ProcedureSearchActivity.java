/*
 * Procedure search screen, started through createIntent with a patient ID and a contact ID that it
 * forwards to a ProcedureSearchFragment on resume. It reports back through the activity result:
 * code 1 with a Procedure, or code 2 with a PrefListItem. Callers read the payload with
 * getProcedureExtra or getPrefListItemExtra, according to the result code.
 */
package com.brivitra.chargecapture.procedures;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.brivitra.chargecapture.ChargeCaptureIds;
import com.brivitra.chargecapture.ChargeStrings;
import com.brivitra.chargecapture.search.SearchFragment;
import com.brivitra.chargecapture.model.PrefListItem;
import com.brivitra.chargecapture.model.Procedure;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class ProcedureSearchActivity extends SearchFragment implements ProcedureAdapter.ProcedureClickListener {


    /**
     * Builds the launch intent; onResume reads these two extras back as the search fragment's
     * arguments.
     */
    public static Intent createIntent(Context context, String patientID, String contactID) {
        Intent launchIntent = new Intent(context, ProcedureSearchActivity.class);
        launchIntent.putExtra("epic.chargecapture.procedures.searchactivity.PATIENT_ID", patientID);
        launchIntent.putExtra("epic.chargecapture.procedures.searchactivity.PATIENT_DAT", contactID);
        return launchIntent;
    }

    /**
     * Reads the item stored by onPreferenceItemClick and belongs with result code 2; it yields
     * null if the extra is absent.
     */
    public static PrefListItem getPrefListItemExtra(Intent data) {
        return (PrefListItem) data.getSerializableExtra("epic.chargecapture.procedures.searchactivity.preflistitem");
    }

    /**
     * Counterpart for result code 1, reading the procedure stored by onProcedureClick.
     */
    public static Procedure getProcedureExtra(Intent data) {
        return (Procedure) data.getSerializableExtra("epic.chargecapture.procedures.searchactivity.procedure");
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        //apply customizations to the search text box
        LinearLayout appbarView = getAppBarLayout();
        // When the app bar is absent the customization is skipped; otherwise the search field gets
        // a procedure-specific content description and hint.
        if (appbarView != null) {
            TextInputEditText searchEditText = appbarView.findViewById(ChargeCaptureIds.search_edit_text);
            searchEditText.setContentDescription(getString(ChargeStrings.procedure_search_content_description));
            TextInputLayout searchLayout = appbarView.findViewById(ChargeCaptureIds.search_text_input_layout);
            searchLayout.setHint(getString(ChargeStrings.procedure_search_hint));
        }
    }

    /**
     * Runs on every resume, not only the first, and each time asks for the search fragment with
     * the patient and contact extras under the tag searchFragment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.showFragment(ProcedureSearchFragment.class, new FragmentNavigationTransaction.Preparer<ProcedureSearchFragment>() {
            @Override
            public void prepare(FragmentNavigationTransaction<ProcedureSearchFragment> transaction) {
                transaction.withArguments(
                        ProcedureSearchFragment.newArguments(
                                ProcedureSearchActivity.this.getIntent().getStringExtra("epic.chargecapture.procedures.searchactivity.PATIENT_ID"),
                                ProcedureSearchActivity.this.getIntent().getStringExtra("epic.chargecapture.procedures.searchactivity.PATIENT_DAT")));
                transaction.withTag("searchFragment");
            }
        });
    }

    /**
     * Result code 2 marks a preference list item pick; finishAfterTransition closes the screen and
     * plays the exit transition where the platform supports it.
     */
    @Override
    public void onPreferenceItemClick(PrefListItem item) {
        Intent result = new Intent();
        result.putExtra("epic.chargecapture.procedures.searchactivity.preflistitem", item);
        setResult(2, result);
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    /**
     * Result code 1 marks a procedure pick and is closed the same way as an item pick.
     */
    @Override
    public void onProcedureClick(Procedure proc) {
        Intent result = new Intent();
        result.putExtra("epic.chargecapture.procedures.searchactivity.procedure", proc);
        setResult(1, result);
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }
}
