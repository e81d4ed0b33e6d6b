/*
 * Builds the body of a dialog fragment showing one benefit plan: its name, covered, non-covered
 * and other plan types, cardholder name and id, group id, and the demographics the plan has on
 * file. The plan and the patient's current demographics arrive as serializable arguments read in
 * onCreateSecure, before onCreateView fills the views. When the plan reports that its demographics
 * changed, a second section shows the current name, address and date of birth with sex; otherwise
 * that section and its marker icon are hidden. ActiveBenefitsFragment opens it for a plan id
 * picked from its list.
 */
package com.brivitra.clinical.orders.benefits;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.clinical.orders.ColorIds;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.model.BenefitDetails;
import com.brivitra.clinical.orders.model.Demographics;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;

public class BenefitDetailsDialog extends SecureFragment {

    private BenefitDetails benefit;
    private Demographics demographics;

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        // onCreateView dereferences the plan with no null check, so the BenefitDetails argument is
        // required; the demographics argument is read only when the plan's demographics changed.
        this.benefit = (BenefitDetails) this.getSecureArguments().getSerializable("BenefitDetails");
        this.demographics = (Demographics) this.getSecureArguments().getSerializable("PatientDemographics");
    }

    @SuppressWarnings("SameParameterValue")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Get the size of the screen
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        View v = inflater.inflate(LayoutIds2.benefitDetailsDialog, container);

        // requestFeature only works before the dialog window gets its content, which happens after
        // onCreateView returns, so the title bar is removed here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        TextView planName = (TextView) v.findViewById(OrderViewIds.benefitPlanName);
        // Only below Honeycomb is the window background replaced with the dialog color; newer
        // versions keep the theme's background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(ColorIds.dialogBackground)));
        }
        planName.setText(this.benefit.getPlanName());

        TextView coveredPlanTypes = (TextView) v.findViewById(OrderViewIds.coveredPlanTypes);
        TextView coveredPlanTypesLabel = (TextView) v.findViewById(OrderViewIds.coveredPlanTypesLabel);
        // Each optional plan-type row hides both its value and its label when the text is null or
        // empty, so no bare label is left on screen.
        if (this.benefit.getCoveredPlanTypes() != null && !this.benefit.getCoveredPlanTypes().isEmpty()) {
            coveredPlanTypes.setText(this.benefit.getCoveredPlanTypes());
        } else {
            coveredPlanTypes.setVisibility(View.GONE);
            coveredPlanTypesLabel.setVisibility(View.GONE);
        }

        TextView nonCoveredTypes = (TextView) v.findViewById(OrderViewIds.nonCoveredPlanTypes);
        TextView nonCoveredLabel = (TextView) v.findViewById(OrderViewIds.nonCoveredPlanTypesLabel);
        if (this.benefit.getNonCoveredPlanTypes() != null && !this.benefit.getNonCoveredPlanTypes().isEmpty()) {
            nonCoveredTypes.setText(this.benefit.getNonCoveredPlanTypes());
        } else {
            nonCoveredTypes.setVisibility(View.GONE);
            nonCoveredLabel.setVisibility(View.GONE);
        }

        TextView otherPlanTypes = (TextView) v.findViewById(OrderViewIds.otherPlanTypes);
        TextView otherLabel = (TextView) v.findViewById(OrderViewIds.otherPlanTypesLabel);
        // Same rule as the covered types, with the test written the other way round.
        if (this.benefit.getOtherPlanTypes() == null || this.benefit.getOtherPlanTypes().isEmpty()) {
            otherPlanTypes.setVisibility(View.GONE);
            otherLabel.setVisibility(View.GONE);
        } else {
            otherPlanTypes.setText(this.benefit.getOtherPlanTypes());
        }

        TextView cardHolderNameView = (TextView) v.findViewById(OrderViewIds.cardholderName);
        cardHolderNameView.setText(this.benefit.getCardholderName());

        TextView idView = (TextView) v.findViewById(OrderViewIds.cardholderId);
        idView.setText(this.benefit.getCardholderID());

        TextView groupIDView = (TextView) v.findViewById(OrderViewIds.groupId);
        groupIDView.setText(this.benefit.getGroupID());

        TextView dobAndSex = (TextView) v.findViewById(OrderViewIds.benefitDobAndSex);
        ImageView changedIcon = (ImageView) v.findViewById(OrderViewIds.demographicsChangedIcon);
        // The plan demographics must be non-null here; date of birth and sex are joined with " - "
        // without checking either for empty.
        dobAndSex.setText(this.benefit.getDemographics().getDateOfBirthString() + " - " + this.benefit.getDemographics().getSex());

        // Street line ends with a newline, state gets ", " and zip a space only when something
        // precedes. Example: "1 Main St", "Springfield", "IL", "62701" give "1 Main
        // St\nSpringfield, IL 62701"; only state and zip give "IL 62701".
        StringBuffer address = new StringBuffer();
        if (this.benefit.getDemographics().getAddress() != null
                && this.benefit.getDemographics().getAddress().length() > 0 ) {
            address.append(this.benefit.getDemographics().getAddress() + "\n");
        }
        if (this.benefit.getDemographics().getCity() != null
                && this.benefit.getDemographics().getCity().length() > 0) {
            address.append(this.benefit.getDemographics().getCity());
        }
        if (this.benefit.getDemographics().getState() != null
                && this.benefit.getDemographics().getState().length() > 0) {
            address.append(address.length() > 0
                    ? ", " + this.benefit.getDemographics().getState()
                    : this.benefit.getDemographics().getState());
        }
        if (this.benefit.getDemographics().getZip() != null
                && this.benefit.getDemographics().getZip().length() > 0) {
            address.append(address.length() > 0 ? " " + this.benefit.getDemographics().getZip() : this.benefit.getDemographics().getZip());
        }

        TextView addressView = (TextView) v.findViewById(OrderViewIds.benefitAddress);
        addressView.setText(address);

        LinearLayout changedLayout = (LinearLayout) v.findViewById(OrderViewIds.demographicsChangedLayout);
        // Only this branch reads the current demographics, so the comparison is shown only when
        // the plan says its data differs.
        if (this.benefit.getDemographicsChanged()) {
            changedLayout.setVisibility(View.VISIBLE);
            changedIcon.setVisibility(View.VISIBLE);

            TextView nameView = (TextView) v.findViewById(OrderViewIds.currentName);
            nameView.setText(this.demographics.getName());

            // Built with the same joining rules as the plan address above, but from the patient's
            // current demographics.
            StringBuffer currentAddress = new StringBuffer();
            TextView currentAddressView = (TextView) v.findViewById(OrderViewIds.currentAddress);
            if (this.demographics.getAddress() != null && this.demographics.getAddress().length() > 0) {
                currentAddress.append(this.demographics.getAddress() + "\n");
            }
            if (this.demographics.getCity() != null && this.demographics.getCity().length() > 0) {
                currentAddress.append(this.demographics.getCity());
            }
            if (this.demographics.getState() != null && this.demographics.getState().length() > 0) {
                currentAddress.append(currentAddress.length() > 0
                        ? ", " + this.demographics.getState()
                        : this.demographics.getState());
            }
            if (this.demographics.getZip() != null && this.demographics.getZip().length() > 0) {
                currentAddress.append(currentAddress.length() > 0 ? " " + this.demographics.getZip() : this.demographics.getZip());
            }
            currentAddressView.setText(currentAddress);

            // Sex is added only when non-null, with " - " only if a date string precedes it.
            // Example: "01/02/1970" and "F" give "01/02/1970 - F"; an empty date gives "F".
            StringBuffer currentDobAndSex = new StringBuffer();
            currentDobAndSex.append(this.demographics.getDateOfBirthString());
            if (this.demographics.getSex() != null) {
                if (currentDobAndSex.length() > 0) {
                    currentDobAndSex.append(" - " + this.demographics.getSex());
                } else {
                    currentDobAndSex.append(this.demographics.getSex());
                }
            }
            TextView currentDobAndSexView = (TextView) v.findViewById(OrderViewIds.currentDobAndSex);
            currentDobAndSexView.setText(currentDobAndSex);
        } else {
            changedLayout.setVisibility(View.GONE);
            changedIcon.setVisibility(View.GONE);
        }

        return v;
    }
}
