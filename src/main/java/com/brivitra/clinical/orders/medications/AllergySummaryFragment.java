/*
 * Shows a one-row summary of the patient's allergies on the medications screen and lets that row
 * open or close a larger allergy panel owned by the parent fragment. Each resume restarts loader
 * 0, which sends an allergy-list command for the patient of the hosting PatientContext activity,
 * and each pause destroys that loader. When the command returns, onLoadFinished stores the list,
 * the external-allergy flag, the server's highlight flag and the status message in fields and
 * works out whether to highlight; updateView then turns those fields into background color, bold
 * text and visibility. A click before any list has arrived retries the load. Later clicks flip the
 * arrow and call the parent MedicationsContainerFragment, so this fragment must be that fragment's
 * child.
 */
package com.brivitra.clinical.orders.medications;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.brivitra.android.BasicCommandLoader;
import com.brivitra.clinical.orders.ColorIds;
import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.communication.Command;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.clinicalreview.command.GetAllergyList;
import com.brivitra.haiku.android.clinicalreview.model.Allergy;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Allergy Summary fragment will display the status of the patient's allergies.
 */
public class AllergySummaryFragment extends HaikuFragment {

    // Allergy view and container
    private View         highlightLayout;
    /**
     * Root of the clickable row; its background color marks the state: default, highlighted or
     * external-only.
     */
    private View         allergyContainer;
    private View         highlightBadge;
    private TextView     statusText;

    // Layout for the allergy count and images
    private View         summaryRow;
    private ImageView    expandIcon;
    /**
     * Which arrow is showing. Only toggleIcon flips it, and both the row click and the parent's
     * back handling call toggleIcon, so it stays in step with the parent's panel.
     */
    private boolean      expanded;

    /**
     * Null until the first successful load. The click handler treats null as "load again", so a
     * failed first load can be retried by tapping.
     */
    private ArrayList<Allergy> allergies;
    private boolean            highlightAllergy;
    /**
     * Boxed so that null means the response carried no flag. It decides bold text and highlight
     * color only when the list is empty.
     */
    private Boolean            containsHighlightAllergy;
    private boolean            externalAllergies;
    private String             statusMessage;
    private TextView summaryText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time rather than later, because the loader casts getActivity() to
        // PatientContext to get the patient ID.
        if (!(activity instanceof PatientContext)) {
            throw new IllegalStateException(activity.getClass().getSimpleName() +
                    " must implement " + PatientContext.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds2.allergySummary, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Destroying loader 0 drops any pending or held result, so the restartLoader call in
        // onResume always issues a fresh command instead of reusing an old one.
        getLoaderManager().destroyLoader(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reload or resume loading the allergy list
        loadAllergies();
    }

    /**
     * Blank or whitespace-only messages fall back to the default string; for example "  " trims to
     * "" and yields allergiesStatusDefault.
     */
    private CharSequence getStatusOrDefault() {
        if(statusMessage == null || statusMessage.trim().isEmpty()) {
            return getString(OrderResourceIds.allergiesStatusDefault);
        }

        return statusMessage;
    }

    // Command call to fetch allergies
    private void loadAllergies() {
        // The loading text stays until onLoadFinished replaces it with the status, the summary, or
        // the error text.
        statusText.setText(getString(OrderResourceIds.allergiesLoading));

        // restartLoader discards any existing loader with id 0 and builds a new one through
        // AllergyLoaderCallbacks.onCreateLoader, so each call sends a new request.
        getLoaderManager().restartLoader(0, null, new AllergyLoaderCallbacks());
    }

    /**
     * Connects the loader to this fragment's fields. onLoadFinished is the only place the allergy
     * fields are written.
     */
    private class AllergyLoaderCallbacks implements LoaderManager.LoaderCallbacks<Command<GetAllergyList.Request, GetAllergyList.Response>> {

        @Override
        public Loader<Command<GetAllergyList.Request, GetAllergyList.Response>> onCreateLoader(int id, Bundle args) {
            GetAllergyList.Request request = new GetAllergyList.Request();
            // The request asks for reviewed and verbose data for the patient of the host activity;
            // the cast relies on the onAttach check.
            request.setPatientID(((PatientContext) getActivity()).getPatient().getID());
            request.setDisplayReviewed(true);
            request.setVerbose(true);

            return new BasicCommandLoader<>(getActivity(), getEpicConnection(),
                    "Epic.Mobile.ClinicalReview.GetAllergyList",
                    request, GetAllergyList.Response.class);
        }

        @Override
        public void onLoadFinished(Loader<Command<GetAllergyList.Request, GetAllergyList.Response>> loader,
                                   Command<GetAllergyList.Request, GetAllergyList.Response> command) {
            // On error only the status text changes. The fields keep their previous values, so
            // after a failed first load allergies is still null and the next tap retries.
            if (command.getError() != null) {
                showLoadError();
            } else {
                allergies = new ArrayList<>(Arrays.asList(command.getResponse().getAllergies()));
                externalAllergies = command.getResponse().getExternalAllergies();
                containsHighlightAllergy = command.getResponse().getContainsHighlightAllergy();
                statusMessage = command.getResponse().getStatusMessage();

                // Reset before it is recomputed, so a true left over from an earlier load cannot
                // carry into this one.
                highlightAllergy = false;

                // No highlight flag in the response: derive it from the allergy severities
                if (command.getResponse().getContainsHighlightAllergy() == null) {
                    for(Allergy allergy : allergies) {
                        String severity = allergy.getSeverity().getValue();
                        // The empty check keeps Integer.valueOf from being called on "", which
                        // would throw. An allergy counts when it reports high severity or its
                        // severity is 3: "3" highlights and "" alone does not. The first match
                        // ends the scan.
                        if(allergy.isHighSeverity() ||
                                (!severity.isEmpty() && Integer.valueOf(severity).intValue() == 3)) {
                            highlightAllergy = true;
                            break;
                        }
                    }
                } else {
                    // When the server sends the flag, it wins over the severity scan; for example,
                    // a false flag leaves the row plain even if an allergy has severity "3".
                    highlightAllergy = command.getResponse().getContainsHighlightAllergy();
                }
                // Called only after all fields are set, because updateView reads them together.
                updateView();
            }
        }

        @Override
        public void onLoaderReset(Loader<Command<GetAllergyList.Request, GetAllergyList.Response>> loader) {
            // nothing to do here
        }
    }

    private void showLoadError() {
        statusText.setText(getString(OrderResourceIds.allergiesLoadError));
    }

    /**
     * Chooses between three states: an empty list shows the status message, a non-empty list shows
     * the summary row, and external-only allergies without a highlight show the badge and
     * highlight layout.
     */
    private void updateView() {

        // If summary, it should be filled in already on allergy success
        // show the arrow to expand and collapse
        if(!externalAllergies && allergies != null && !allergies.isEmpty()){
            expandIcon.setVisibility(View.VISIBLE);
        // If external alert
        } else if(externalAllergies) {
            // Will always be shown regardless of external allergies
            expandIcon.setVisibility(View.VISIBLE);
        }

        // Example: externalAllergies true and highlightAllergy false go to the external branch;
        // externalAllergies true and highlightAllergy true still get the normal summary.
        if(!externalAllergies || highlightAllergy) {
            allergyContainer.setBackgroundColor(getResources().getColor(ColorIds.allergyDefaultBackground));
            summaryText.setVisibility(View.VISIBLE);
            // hide the allergy warning popup
            highlightBadge.setVisibility(View.GONE);
            highlightLayout.setVisibility(View.GONE);

            // With no entries the severity scan cannot set highlightAllergy, so only the server
            // flag can bold the status. The flag is checked for null before it is unboxed.
            if(allergies.isEmpty()) {
                // This local SpannableString shadows the statusText field, which is why the
                // TextView below is reached through this.
                SpannableString statusText = new SpannableString(getStatusOrDefault());
                if (containsHighlightAllergy != null && containsHighlightAllergy) {
                    statusText.setSpan(new StyleSpan(Typeface.BOLD), 0, statusText.length(), 0);
                    allergyContainer.setBackgroundColor(getResources().getColor(ColorIds.allergyHighlightBackground));
                }

                this.statusText.setText(statusText);
                this.statusText.setVisibility(View.VISIBLE);
            } else {
                this.statusText.setVisibility(View.GONE);

                // A non-empty list shows one generic summary string rather than a count. It is
                // bolded and the background highlighted when highlightAllergy is true.
                SpannableString summaryText = new SpannableString(getString(OrderResourceIds.allergiesSummary));
                if(highlightAllergy) {
                    summaryText.setSpan(new StyleSpan(Typeface.BOLD), 0, summaryText.length(), 0);
                    allergyContainer.setBackgroundColor(getResources().getColor(ColorIds.allergyHighlightBackground));
                }

                this.summaryText.setText(summaryText);
                summaryRow.setVisibility(View.VISIBLE);
            }
        } else {
            // External-only state: the badge and highlight layout replace both text views.
            allergyContainer.setBackgroundColor(getResources().getColor(ColorIds.allergyExternalBackground));
            highlightBadge.setVisibility(View.VISIBLE);

            highlightLayout.setVisibility(View.VISIBLE);
            summaryText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * The badge, status text and summary row are looked up inside allergyContainer, so the layout
     * must nest them under it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        allergyContainer = view.findViewById(OrderViewIds.allergyContainer);
        highlightLayout = view.findViewById(OrderViewIds.allergyHighlightLayout);
        highlightBadge = allergyContainer.findViewById(OrderViewIds.allergyHighlightBadge);
        statusText = (TextView) allergyContainer.findViewById(OrderViewIds.allergyStatusText);

        //Summary. Text summary and the expand arrow share one row
        summaryRow = allergyContainer.findViewById(OrderViewIds.allergySummaryRow);
        summaryText = (TextView) summaryRow.findViewById(OrderViewIds.allergySummaryText);
        expandIcon = (ImageView) summaryRow.findViewById(OrderViewIds.allergyExpandIcon);
        // A newly created view starts in the collapsed state of this flag.
        expanded = false;

        allergyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means nothing has loaded yet, for example after an error, so the tap
                // reloads. An empty list with no external allergies makes the tap do nothing.
                if (allergies == null) {
                    loadAllergies();
                } else if (allergies.size() != 0 || externalAllergies) {
                    // toggle icon
                    toggleIcon();

                    // now show the report
                    ((MedicationsContainerFragment) getParentFragment()).toggleAllergyPanel();
                }
            }
        });
    }

    /**
     * Reads the old state first: when expanded is true it shows the collapsed arrow, then flips
     * the flag. It is public because the parent calls it when back collapses the panel.
     */
    public void toggleIcon() {
        if (this.expanded) {
            expandIcon.setImageDrawable(getResources().getDrawable(DrawableIds.arrowCollapsed));
        } else {
            expandIcon.setImageDrawable(getResources().getDrawable(DrawableIds.arrowExpanded));
        }

        expanded = !expanded;
    }
}
