/*
 * Looks up the four views of a reassign patient row in the order check box, name, MRN, provider,
 * and keeps them in final public fields. The constructor is private and bind either returns a
 * binding with all four views or throws, so no instance ever holds a missing view.
 */
package com.brivitra.clinical.ipsigninorout.viewbinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivitra.clinical.ipsigninorout.ViewIds;

/**
 * Binds a patient row of the reassign list: the selection check box, the patient's name and MRN,
 * and the provider the patient is reassigned to.
 */
public final class ReassignPatientCellBinding {
    public final TextView reassignPatientMrnTextView;
    public final TextView reassignPatientNameTextView;
    public final TextView reassignPatientProviderNameTextView;
    public final CheckBox reassignSelectPatientCheckBox;

    /**
     * The parameter order differs from the order the fields are declared in. bind passes check
     * box, name, MRN, provider, which matches this signature.
     */
    private ReassignPatientCellBinding(CheckBox reassignSelectPatientCheckBox, TextView reassignPatientNameTextView,
                                       TextView reassignPatientMrnTextView, TextView reassignPatientProviderNameTextView) {
        this.reassignSelectPatientCheckBox = reassignSelectPatientCheckBox;
        this.reassignPatientNameTextView = reassignPatientNameTextView;
        this.reassignPatientMrnTextView = reassignPatientMrnTextView;
        this.reassignPatientProviderNameTextView = reassignPatientProviderNameTextView;
    }

    /**
     * Each lookup runs only if the one before it succeeded, and id always holds the last id tried.
     * Example: with the name view missing, id is reassignPatientNameTextView when the exception is
     * built, and the MRN and provider lookups never run.
     */
    public static ReassignPatientCellBinding bind(View rootView) {
        int id = ViewIds.reassignSelectPatientCheckBox;
        CheckBox checkBox = (CheckBox) rootView.findViewById(id);
        if (checkBox != null) {
            id = ViewIds.reassignPatientNameTextView;
            TextView nameView = (TextView) rootView.findViewById(id);
            if (nameView != null) {
                id = ViewIds.reassignPatientMrnTextView;
                TextView mrnView = (TextView) rootView.findViewById(id);
                if (mrnView != null) {
                    id = ViewIds.reassignPatientProviderNameTextView;
                    TextView providerView = (TextView) rootView.findViewById(id);
                    if (providerView != null) {
                        return new ReassignPatientCellBinding(checkBox, nameView, mrnView, providerView);
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
