/*
 * Binds one encounter row from a GetEncounterList.ReviewEncounter into a recycled row view. bind
 * first derives display strings, falling back from admission date to plain date and from
 * department full name to the short name. It then picks an icon by display type, fills the text
 * views, and builds a tooltip that doubles as the content description. Last, it colors the views
 * grey for unavailable documents or from the theme otherwise. Each call sets the text and color of
 * all five text views, so nothing carries over from the row bound before.
 */
package com.brivitra.clinical.clinicalreview.view;

import com.brivitra.clinical.clinicalreview.command.GetEncounterList;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGCheckResult;

import app.clinical.reviewlist.ColorIds;
import app.clinical.reviewlist.IconIds;
import app.clinical.reviewlist.ResultsIds;
import app.clinical.reviewlist.ResultsStrings;

/**
 * ViewHolder for Encounters
 */
public class EncounterViewHolder extends RecyclerView.ViewHolder {

	private final View rootView;
	private final TextView admissionDateText;
	private final TextView typeText;
	private final TextView providerText;
	private final TextView departmentText;
	private final TextView documentSourceText;
	private final ImageView iconImage;

	/** Constructor */
	public EncounterViewHolder(final View view) {
		super(view);

		this.rootView = view;

		this.admissionDateText = view.findViewById(ResultsIds.itemDate);
		this.typeText = view.findViewById(ResultsIds.encounterType);
		this.providerText = view.findViewById(ResultsIds.encounterProvider);
		this.departmentText = view.findViewById(ResultsIds.encounterDepartment);
		this.documentSourceText = view.findViewById(ResultsIds.encounterSource);
		this.iconImage = view.findViewById(ResultsIds.encounterIcon);
	}

    /** Binds a click listener to the root of this holder */
    public void setClickListener(View.OnClickListener clickListener) {
        rootView.setOnClickListener(clickListener);
    }

	/** Bind data */
	@SuppressLint("ResourceType")
	public void bind(GetEncounterList.ReviewEncounter ee) {
		String admissionData = ee.getAdmissionDate();
		// An empty or null admission date falls back to getDate(); for example, an encounter with
		// no admission date shows its general date instead.
		if (TextUtils.isEmpty(admissionData)) {
			admissionData = ee.getDate();
		}

		String type = ee.getType();
		String provider = ee.getProvider();

		String department = ee.getDepartment();
		// The full name feeds only the tooltip; the row itself shows the short department.
		String departmentFullName = !TextUtils.isEmpty(ee.getDepartmentFullName())
				? ee.getDepartmentFullName()
				: ee.getDepartment();
		String documentSource = ee.getDocumentSource();
        String tooltipText = ee.getEncounterDescription();

		// Read once and used twice: to replace tooltip values and, at the end, to choose the grey
		// styling.
		Boolean isUnauthorized = ee.isDocumentUnavailable();

		int iconRes;
		String iconDescription;

		// Generic data and single or multiple documents share the document icon, and external
		// claims get the claim icon. Any other type gets no icon and has the encounter description
		// moved into the source line.
		switch(ee.getEncounterDisplayType()) {
		case GenericData:
		case SingleDocument:
		case MultipleDocuments:
			iconRes = IconIds.documentIcon;
			iconDescription = rootView.getContext().getString(ResultsStrings.documentIconDescription);
			break;
		case ExternalClaim:
			iconRes = IconIds.claimIcon;
			iconDescription = rootView.getContext().getString(ResultsStrings.claimIconDescription);
			break;
		default:
			// Both branches set the icon and the source alike; only a BTG status other than
			// Appropriate also blanks the department and its full name.
			if (ee.getBTGStatus() != BTGCheckResult.Appropriate) {
                department = "";
                departmentFullName = "";
				iconRes = 0;
				iconDescription = ""; // No announcement
				documentSource = tooltipText;
			} else {
				iconRes = 0;
				iconDescription = ""; // No announcement
				documentSource = tooltipText;
			}
			break;
		}

        admissionDateText.setText(admissionData);
        typeText.setText(type);
        providerText.setText(provider);
        departmentText.setText(department);
        documentSourceText.setText(documentSource);
        // The source line is set to GONE when empty, so rows without a source leave no gap.
        documentSourceText.setVisibility(TextUtils.isEmpty(documentSource) ? View.GONE : View.VISIBLE);

        iconImage.setImageResource(iconRes);
        // Resource id 0 means no icon and hides the image view.
        iconImage.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);
        iconImage.setContentDescription(iconDescription);
		iconImage.setColorFilter(0xFF888888);

		// These overrides come after the row texts were set, so here they change only the tooltip;
		// the provider and department views are updated in the styling block at the end.
		if (isUnauthorized) {
			provider = rootView.getContext().getString(ResultsStrings.unavailableText);
			departmentFullName = "";
		}

		TooltipStringBuilder tooltipStringBuilder = new TooltipStringBuilder(rootView.getContext());
		tooltipStringBuilder.prependHeader(type);

		// With no tooltip body, date and provider are always added, and department and source only
		// when non-empty; otherwise the body replaces all labeled lines.
		if (ee.getTooltipBody() == null) {
			tooltipStringBuilder.appendResourceLabeled(ResultsStrings.encounterDateLabel, admissionData);
			tooltipStringBuilder.appendResourceLabeled(ResultsStrings.encounterProviderLabel, provider);
			if (!TextUtils.isEmpty(departmentFullName)) {
				tooltipStringBuilder.appendResourceLabeled(ResultsStrings.encounterDepartmentLabel, departmentFullName);
			}
			if (!TextUtils.isEmpty(documentSource)) {
				tooltipStringBuilder.appendResourceLabeled(ResultsStrings.encounterSourceLabel, documentSource);
			}
		} else {
			tooltipStringBuilder.appendText(ee.getTooltipBody());
		}
		// For unavailable rows the tooltip uses the unavailable text for the provider and omits
		// the department.
		rootView.setContentDescription(tooltipStringBuilder);
		AccessibilityUtils.setTooltip(rootView, tooltipStringBuilder);

		if (isUnauthorized) {
			//if the document is unavailable make sure all the elements look consistently disabled
			admissionDateText.setTextColor(0xFF888888);
			typeText.setTextColor(0xFF888888);
			providerText.setTextColor(0xFF888888);
			providerText.setText(ResultsStrings.unavailableText);
			departmentText.setTextColor(0xFF888888);
			departmentText.setText("");
			documentSourceText.setTextColor(0xFF888888);
		} else {
            // Acquire the theme using the rootView's context
            final TypedValue typedValue = new TypedValue();
            final Resources.Theme currentTheme = rootView.getContext().getTheme();

            // Resolve the attribute id for the default secondary text and set the items color to it.
            currentTheme.resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
            // With resolveRefs true, resourceId holds the color resource that
            // ContextCompat.getColor turns into a color; the same TypedValue is reused for both
            // lookups.
            int secondaryThemeId = typedValue.resourceId;

            // Resolve the attribute id for the primary text and set the items color to it.
            currentTheme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
            int primaryThemeId = typedValue.resourceId;

            admissionDateText.setTextColor(ContextCompat.getColor(rootView.getContext(), primaryThemeId));
            typeText.setTextColor(ContextCompat.getColor(rootView.getContext(), primaryThemeId));
            providerText.setTextColor(ContextCompat.getColor(rootView.getContext(), secondaryThemeId));
            departmentText.setTextColor(ContextCompat.getColor(rootView.getContext(), secondaryThemeId));
            // The source line uses a fixed app color instead of a theme color.
            documentSourceText.setTextColor(ContextCompat.getColor(rootView.getContext(), ColorIds.haikuGreen));
			}
	}

    /** Factory */
	public static final EncounterViewHolderFactory FACTORY = new EncounterViewHolderFactory();
    public static class EncounterViewHolderFactory implements ViewHolderFactory<EncounterViewHolder> {

        private EncounterViewHolderFactory() {}

        @Override
        public EncounterViewHolder create(View view) {
            return new EncounterViewHolder(view);
        }
    }
}
