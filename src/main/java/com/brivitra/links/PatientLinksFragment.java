/*
 * Links host fixed to the Patient source, so the patient ID and encounter come from the host
 * activity, titled with the link title.
 */
package com.brivitra.links;

import android.os.Bundle;

public class PatientLinksFragment extends BaseLinksFragment {
    @Override
    public SourceActivityType getSourceActivity() {
        return SourceActivityType.Patient;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(LinkStringIds.linkTitle);
    }
}
