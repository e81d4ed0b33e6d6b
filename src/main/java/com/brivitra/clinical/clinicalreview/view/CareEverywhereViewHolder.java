/*
 * Binds one CareEverywhere list row, either an organization summary or a document, into a recycled
 * row view. The constructor looks up the six text views once. bind then chooses by list type which
 * views are visible, fills their text, disables the date, type and provider views when a document
 * cannot be opened, and builds one tooltip that also becomes the row's content description.
 * Because rows are reused, bind sets every visibility and every text on each call, so nothing
 * carries over from the item bound before. FACTORY supplies holders through the ViewHolderFactory
 * interface.
 */
package com.brivitra.clinical.clinicalreview.view;

import com.brivitra.clinical.clinicalreview.command.GetCEDataList;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.clinicalreview.command.Document2;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.android.util.AccessibilityUtils;

import app.clinical.reviewlist.ResultsIds;
import app.clinical.reviewlist.ResultsStrings;
import app.clinical.review.model.ClinicalReviewListType;

/**
 * ViewHolder for documents and document groups
 */
public class CareEverywhereViewHolder extends RecyclerView.ViewHolder {
    private final View rootView;
	private final TextView dateText;
	private final TextView typeText;
	private final TextView providerText;
	private final TextView sourceText;
    private final TextView organizationText;
	private final TextView specialtyText;

	/** Constructor */
    public CareEverywhereViewHolder(final View view) {
        super(view);

        this.rootView = view;

		dateText = view.findViewById(ResultsIds.ceDate);
	    typeText = view.findViewById(ResultsIds.ceType);
		providerText = view.findViewById(ResultsIds.ceProvider);
		sourceText = view.findViewById(ResultsIds.ceSource);
		organizationText = view.findViewById(ResultsIds.ceOrganization);
		specialtyText = view.findViewById(ResultsIds.ceSpecialty);
    }

    /** Set a click listener */
    public void setClickListener(View.OnClickListener clickListener) {
        rootView.setOnClickListener(clickListener);
    }

	/** Bind data */
	@SuppressLint("ResourceType")
	public void bind(ClinicalReviewListType type, Document2 object) {
		String date = "";
	    String typeString;
		String providers;
		String source = "";
        TooltipStringBuilder tooltipStringBuilder = new TooltipStringBuilder();
        String organization = "";
		String specialty = "";
		// Stays true for summaries. For documents it becomes false when the document ID or DAT is
		// empty, and then it drives the disabled views and the unavailable text.
		Boolean isViewable = true;

        Context context = rootView.getContext();

        // Special case of organization
        if (type == ClinicalReviewListType.CareEverywhereSummaries) {
            // Assumes summary lists hold GetCEDataList.Summary objects. Any other object throws
            // ClassCastException.
            GetCEDataList.Summary s = (GetCEDataList.Summary) object;
            organization = s.getOrganizationName();
            tooltipStringBuilder.prependHeader(context.getString(ResultsStrings.ceSummaryHeader));
            tooltipStringBuilder.appendLabeled(context.getString(ResultsStrings.organizationLabel), organization);
            // set appropriate visibilities for organization
            organizationText.setVisibility(View.VISIBLE);
            dateText.setVisibility(View.GONE);
            typeText.setVisibility(View.GONE);
            providerText.setVisibility(View.GONE);
            sourceText.setVisibility(View.GONE);
            specialtyText.setVisibility(View.GONE);
            // Clears every other field so that the shared setText calls below blank the hidden
            // views instead of leaving stale text.
            typeString = providers = source = specialty = date = "";

        } else if (type == ClinicalReviewListType.CareEverywhereDocuments) {
            // As with summaries, the object is cast without a check, so any non-Document object
            // throws ClassCastException.
            GetCEDataList.Document doc = (GetCEDataList.Document)object;
            date = doc.getDisplayInstant();
            typeString = doc.getTypeName();
            providers = doc.getProviderNames();
            source = doc.getSourceName();
            specialty = doc.getSpecialtyName();

            // A document counts as viewable only when both its ID and its DAT are non-empty; for
            // example, an ID with an empty DAT gives false.
            isViewable = !TextUtils.isEmpty(((GetCEDataList.Document) object).getDocumentID())
                    && !TextUtils.isEmpty(((GetCEDataList.Document) object).getDocumentDAT());

            tooltipStringBuilder.prependHeader(typeString);
            // The unavailable message comes before the labeled details, with a null label and a
            // newline to separate it from them.
            if(!isViewable) {
                tooltipStringBuilder.appendLabeled(null, context.getString(ResultsStrings.documentUnavailableMessage));
                tooltipStringBuilder.append('\n');
            }
            tooltipStringBuilder.appendLabeled(context.getString(ResultsStrings.dateLabel), date);
            tooltipStringBuilder.appendLabeled(context.getString(ResultsStrings.specialtyLabel), specialty);
            tooltipStringBuilder.appendLabeled(context.getString(ResultsStrings.providersLabel), providers);
            tooltipStringBuilder.appendLabeled(context.getString(ResultsStrings.departmentLabel), doc.getDepartmentName());
            // The organization line uses the source name, the same value shown in the source text
            // view.
            tooltipStringBuilder.appendLabeled(context.getString(ResultsStrings.organizationLabel), doc.getSourceName());
            tooltipStringBuilder.appendLabeled(context.getString(ResultsStrings.descriptionLabel), doc.getDocumentDescription());

	        if (!isViewable) {
	        	sourceText.setVisibility(View.GONE);
				specialtyText.setVisibility(View.GONE);
				// The provider view shows the unavailable text instead of provider names, while
				// the tooltip built above still lists the real providers.
				providers = rootView.getResources().getString(ResultsStrings.unavailableText);
	        } else {
	            sourceText.setVisibility(View.VISIBLE);
				specialtyText.setVisibility(View.VISIBLE);
	        }

            organizationText.setVisibility(View.GONE);
            dateText.setVisibility(View.VISIBLE);
            typeText.setVisibility(View.VISIBLE);
            providerText.setVisibility(View.VISIBLE);

		} else {
            // Any other list type is rejected, so a holder bound with the wrong list type fails at
            // bind time.
            throw new UnsupportedOperationException("Only CE Summaries and CE Documents can be displayed");
		}

        organizationText.setText(organization);
        dateText.setText(date);
        typeText.setText(typeString);
        providerText.setText(providers);
		sourceText.setText(source);
		specialtyText.setText(specialty);

        // Only date, type and provider follow isViewable; source and specialty are hidden instead
        // when the document is unviewable.
        dateText.setEnabled(isViewable);
        typeText.setEnabled(isViewable);
        providerText.setEnabled(isViewable);

        // The same builder serves as both content description and tooltip, so both carry the same
        // text.
        rootView.setContentDescription(tooltipStringBuilder);
        AccessibilityUtils.setTooltip(rootView, tooltipStringBuilder);
	}

    /** Factory */
    public static final CareEverywhereViewHolder.CareEverywhereViewHolderFactory FACTORY = new CareEverywhereViewHolder.CareEverywhereViewHolderFactory();
    public static class CareEverywhereViewHolderFactory implements ViewHolderFactory<CareEverywhereViewHolder> {
        /**
         * The private constructor keeps FACTORY as the only instance.
         */
        private CareEverywhereViewHolderFactory() {}

        @Override
        public CareEverywhereViewHolder create(View view) {
            return new CareEverywhereViewHolder(view);
        }
    }
}
