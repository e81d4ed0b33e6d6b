package com.brivitra.inbasket;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.haiku.android.clinicalreview.PatientPhotoFragment2;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.ViewUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

/**
 * Displays patient information for use in the In Basket activity.
 *
 */
public class InBasketPatientFragment extends PatientPhotoFragment2 {

    @Override
    protected int getLayoutId() {
        return ResourceIds.inBasketPatientLayout;
    }

    /**
     * Finds and store references to the views.
     * 
     */
    private void bindViews() {

        // getView() is null outside the view lifecycle. In that case none of the four views are
        // set.
        View v = getView();
        if (v == null) {
            return;
        }
        // Get references to the views.
        setPhotoView((ImageView) v.findViewById(ViewIds.viewIdg3));
        setPhotoContainer((FrameLayout) v.findViewById(ViewIds.viewIdo1));
        setNameView((TextView) v.findViewById(ViewIds.viewIdf3));
        setSubtitleView((TextView) v.findViewById(ViewIds.viewIdw0));
        //hide the divider on 5.0+
        View divider = v.findViewById(ViewIds.viewIdc3);
        // Below API 21 the divider is shown and the bottom padding is zeroed. From 21 on, both
        // keep what the layout defines. A layout without this divider would throw here on old
        // versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            divider.setVisibility(View.VISIBLE);
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view exists by this point, so bindViews binds all four views.
        bindViews();
    }

    /**
     * Creates the arguments bundle for this fragment.
     * 
     * @patientTooltipTitle - patient gender identity tooltip title such as "Female at birth".
     * @patientTooltipDetails - patient gender identity tooltip details such as "Also identifies as female".
     * @patientDisplayName - used to display the patient name in the header.
     * 
     */
    public static Bundle createPatientArgs(String patientTooltipTitle, String patientTooltipDetails,
                String patientDisplayName, String demographics) {
        // These keys must match the ones read in bindPatientData. putString stores the key even
        // for a null value, so this bundle always selects the tooltip branch there.
        Bundle patFrameBundle = new Bundle();

        patFrameBundle.putString("patientTooltipTitle", patientTooltipTitle);
        patFrameBundle.putString("patientTooltipDetails", patientTooltipDetails);
        patFrameBundle.putString("patientDemographics", demographics);
        patFrameBundle.putString("patientDisplayName", patientDisplayName);
        return patFrameBundle;
    }

    /**
     * Creates the arguments bundle for this fragment.
     * @depracated 
     * See {@link #createPatientArgs(String, String, String, String)} instead.
     */
    @Deprecated
    public static Bundle createGenderArgs(String genderTitle, String genderAbbv,
                                                 String displayName,
                                                 String demographics) {
        // Without "patientTooltipTitle" the reader takes the legacy branch, which also resets the
        // tooltip to empty strings.
        Bundle patFrameBundle = new Bundle();
        patFrameBundle.putString("GenderTitle", genderTitle);
        patFrameBundle.putString("GenderAbbv", genderAbbv);
        patFrameBundle.putString("patientDemographics", demographics);
        patFrameBundle.putString("patientDisplayName", displayName);
        return patFrameBundle;
    }

    @Override
    protected void bindPatientData() {

        // Get components
        FragmentActivity context = getActivity();
        Patient pat = getPatient();

        // Edit mode shows a fixed placeholder name and skips all patient binding.
        if (getNameView().isInEditMode()) {
            getNameView().setText(StringIds.stringIdy3);
            return;
        }

        // With no patient the views keep whatever they already show.
        if (pat == null) {
            return;
        }

        // Set the name
        String displayName = getArguments() != null && !TextUtils.isEmpty(getArguments().getString(
                "patientDisplayName")) ? getArguments().getString("patientDisplayName") : pat.getName();
        // An empty or missing argument falls back to the patient's own name.
        ViewUtils.setTextOrHide(getNameView(), displayName);

        // Set the subtitle area.
        String subtitle = getArguments() != null && !TextUtils.isEmpty(getArguments().getString(
                "patientDemographics")) ? getArguments().getString("patientDemographics") :
                new PatientFormatter(context).formatDemographicsDefault(pat).toString();
        // The formatter runs only when the argument is empty or missing.
        ViewUtils.setTextOrHide(getSubtitleView(), subtitle);


        // containsKey rather than isEmpty, so even a null or empty title skips the gender keys
        // entirely.
        if (getArguments() != null && getArguments().containsKey("patientTooltipTitle")) {
            pat.setTooltipTitle(getArguments().getString("patientTooltipTitle"));
            pat.setTooltipDetails(getArguments().getString("patientTooltipDetails"));
        } else {
            // Set the gender identity data if available
            if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(
                    "GenderTitle"))) {
                pat.setGenderIdentityTitle(getArguments().getString("GenderTitle"));
            }

            if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(
                    "GenderAbbv"))) {
                pat.setGenderIdentityAbbreviation(getArguments().getString("GenderAbbv"));
            }

            // Make sure a tooltip exists
            pat.setTooltipTitle("");
            // The patient object is changed in place. Any tooltip it held before is replaced by
            // empty strings.
            pat.setTooltipDetails("");
        }
        // The photo is only requested when a small photo is present. Otherwise the photo view is
        // left as it is.
        if (pat.getSmallPhoto() != null) {
            // Show the picture
            showPatientPhoto(false);
        }
    }

    @Override
    protected String getTooltipText() {
        // This follows whatever the name view shows, including the edit-mode placeholder.
        return getNameView().getText().toString();
    }

    @Override
    protected View.OnClickListener getHeaderClickListener() {
        return clickListener;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Create the open patient intent and start it so the patient is opened.
            openInBasket();
        }
    };

    private void openInBasket() {
        Patient pat = getPatient();
        Encounter enc = getEncounter();
        // The patient id and the encounter value go out tagged as opened from an In Basket
        // message.
        DeepLinks.launchPatient(getActivity(), pat.getID(), Encounter.getDAT(enc),
                OpenPatientSource.InBasketMessage);
    }
}
