/*
 * Hosts the attestation screens as child fragments. On activity creation it shows
 * AttestationsFragment, and openAttestation switches to AttestationDetailFragment built from the
 * given file, edit flag, note editing message, patient ID and DAT value. popChildBackStack pops
 * the child fragment manager's back stack.
 */
package com.brivitra.clinical.anesthesia.attestations;

import android.os.Bundle;

import com.brivitra.haiku.android.MenuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;

@MenuFragment
public class AnesthesiaAttestationsHostFragment extends CommandWrapper implements BackNavigable
{
    private void showAttestationList(){
        showFragment(AttestationsFragment.class, new Bundle(), AttestationsFragment.class.getName(), true, false);
    }

    private void showAttestationDetail(AttestationFile file, boolean isEditable, String noteEditingMessage, String patientID, String patientDAT){
        // A null file is replaced with a new AttestationFile, so the detail screen always receives
        // an object.
        if(file == null)
            file = new AttestationFile();
        showFragment(AttestationDetailFragment.class, AttestationDetailFragment.createArguments(file, isEditable, noteEditingMessage, patientID, patientDAT), AttestationDetailFragment.class.getName(), false, true);
    }

    public void popChildBackStack(){
        getChildFragmentManager().popBackStack();
    }

    public void openAttestation(AttestationFile file, boolean isEditable, String noteEditingMessage, String patientID, String patientDAT){
        showAttestationDetail(file, isEditable, noteEditingMessage, patientID, patientDAT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        showAttestationList();
    }
}
