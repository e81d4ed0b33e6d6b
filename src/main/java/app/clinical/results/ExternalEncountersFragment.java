/*
 * Lists the patient's encounters in one Encounters section and passes a tapped encounter to the
 * parent EncounterDetailFragment. loadSection sends GetEncounterList when the server has
 * HAPPY_TOGETHER_ENCOUNTERS, and otherwise the legacy GetList request for Encounters. Each static
 * callback turns its response into a list, stores it with putItems and calls updateContent, or
 * shows a retry snackbar on error. Only the legacy callback also reads a metadata flag into
 * hasExternalEncounter. That flag is kept across recreation through the saved state and decides
 * whether getBanner returns ExternalEncounters.
 */
package app.clinical.results;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.clinical.review.model.ClinicalReviewListType;
import app.clinical.review.model.EncounterMapper;
import app.command.FacadeCommand;
import com.brivitra.clinical.clinicalreview.command.ClinicalReviewList;
import com.brivitra.clinical.clinicalreview.command.GetEncounterList;
import com.brivitra.clinical.clinicalreview.view.ItemBinder;
import com.brivitra.clinical.clinicalreview.view.adapter.EncounterAdapter;
import com.brivitra.clinical.clinicalreview.view.adapter.ReviewSection;
import com.brivitra.clinical.clinicalreview.view.adapter.SectionedAdapter;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.activities.FilterCategories;
import com.brivitra.haiku.communication.model.HaikuCapability;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ExternalEncountersFragment extends SectionListFragment<ClinicalReviewListType,
        GetEncounterList.ReviewEncounter> {
    /**
     * Set only from legacy response metadata; it drives getBanner and is saved in the instance
     * state.
     */
    private boolean hasExternalEncounter;
    private EncounterDetailFragment listener;

    /**
     * Used both as the saved-state key and as the metadata key read from the legacy response.
     */
    private static final String HAS_EXTERNAL_ENCOUNTER = "PatientHasExternalEncounter";

    public ExternalEncountersFragment() {
        hasExternalEncounter = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The parent must be an EncounterDetailFragment, or this cast throws; taps are forwarded
        // to it.
        listener = (EncounterDetailFragment) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            // Restores the flag so that getBanner answers correctly before any new response
            // arrives.
            hasExternalEncounter = savedInstanceState.getBoolean(HAS_EXTERNAL_ENCOUNTER);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(HAS_EXTERNAL_ENCOUNTER, hasExternalEncounter);
    }

    @Override
    protected SectionedAdapter<ClinicalReviewListType, GetEncounterList.ReviewEncounter> createAdapter() {

        final TreeMap<ClinicalReviewListType, List<? extends GetEncounterList.ReviewEncounter>> rawItems = new TreeMap<>();
        return new EncounterAdapter(rawItems, new ItemBinder<ClinicalReviewListType, GetEncounterList.ReviewEncounter>() {
            @Override
            public void bind(ClinicalReviewListType type, GetEncounterList.ReviewEncounter item) {
                // Only the encounter is forwarded; this list has a single section.
                listener.showEncounter(item);
            }
        });
    }

    @Override
    protected ItemSorter<GetEncounterList.ReviewEncounter> getItemSorter() {
        return new PassThroughEncounterHooks();
    }

    @Override
    protected CharSequence getEmptyMessage() {
        return getString(ReviewSection.fromListType(getSections().get(0)).getEmptyTitleRes());
    }

    @Override
    protected void loadSection(ClinicalReviewListType category) {
        // The category argument is not used: both branches load the Encounters list, and no
        // in-progress guard stops repeat requests.
        if (getEpicSettings().hasCapability(HaikuCapability.HAPPY_TOGETHER_ENCOUNTERS)) {
            final PatientContext patientContext = (PatientContext)getActivity();
            final String encDat =  Encounter.getDAT(patientContext.getEncounter());

            final GetEncounterList.Request request = new GetEncounterList.Request(
                    patientContext.getPatient().getID(), encDat);

            final Command<GetEncounterList.Request, GetEncounterList.Response> command = getEpicConnection().createCommand(
                    "Epic.Mobile.ClinicalReview.GetEncounterList",
                    request,
                    GetEncounterList.Response.class
            );

            // The response is handled by EncounterCommandCallback, which does not touch
            // hasExternalEncounter.
            command.beginExecute(this, new EncounterCommandCallback());

        } else {
            final ClinicalReviewList.Request request = new ClinicalReviewList.Request(
                    getEpicContext(), ((PatientContext) getActivity()).getPatient(), ClinicalReviewListType.Encounters);
            final FacadeCommand<ClinicalReviewList.Request, ClinicalReviewList.Response> command
                    = new FacadeCommand<>(
                    getEpicConnection(),
                    "urn:epicsystems-com:EpicOnHand.2010-01.Services.ClinicalReview.GetList",
                    request,
                    ClinicalReviewList.Response.class
            );
            command.setOptions(CommandOption.SuppressConnectionErrors);

            // The response is handled by EncounterListCallback, which also sets
            // hasExternalEncounter.
            command.beginExecute(this, new EncounterListCallback());
        }
    }

    /**
     * Callback for dealing with the response of a Clinical Review: GetList command
     */
    private static class EncounterListCallback extends TypedCommandDelegate<
            ClinicalReviewList.Request, ClinicalReviewList.Response, ExternalEncountersFragment> {
        @Override
        public void didFinish(final ExternalEncountersFragment fragment,
                              Command<ClinicalReviewList.Request, ClinicalReviewList.Response> command) {

            // Retry action for the error snackbar.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onRefresh();
                }
            };

            if (command.getError() != null) {
                fragment.showErrorSnackbar(command.getError(), onClickListener);
            } else {
                final Collection<? extends Map> response = command.getResponse().getItems();

                List<GetEncounterList.ReviewEncounter> deserialized = new ArrayList<>();
                if (response != null){
                    for(Map m: response ){
                        // Maps that the mapper returns as null are skipped; a null collection
                        // yields an empty list.
                        GetEncounterList.ReviewEncounter enc = EncounterMapper.toEncounter(m);
                        if (enc != null)
                        {
                            deserialized.add(enc);
                        }
                    }
                }

                HashMap<String, String> metaData = command.getResponse().getMetaData();
                // Missing metadata or a missing key leaves val null.
                String val = metaData != null ? metaData.get(HAS_EXTERNAL_ENCOUNTER) : null;
                // Only the exact string "1" sets the flag; for example "0", "true" or an absent
                // value clears it.
                fragment.hasExternalEncounter = null != val && "1".equals(val);

                // The flag is set before updateContent so that the redraw can use the new
                // getBanner value.
                fragment.putItems(ClinicalReviewListType.Encounters, deserialized, false);
                fragment.updateContent();
            }
        }
    }

    private static class EncounterCommandCallback extends TypedCommandDelegate<
            GetEncounterList.Request, GetEncounterList.Response, ExternalEncountersFragment> {
        @Override
        public void didFinish(final ExternalEncountersFragment fragment,
                              Command<GetEncounterList.Request, GetEncounterList.Response> command) {

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onRefresh();
                }
            };

            if (command.getError() != null) {
                fragment.showErrorSnackbar(command.getError(), onClickListener);
            } else {

                List<GetEncounterList.ReviewEncounter> deserialized = new ArrayList<>();

                // A null array results in an empty list being stored.
                if (null != command.getResponse().getReviewEncounters()) {
                    deserialized.addAll(Arrays.asList(command.getResponse().getReviewEncounters()));
                }

                // hasExternalEncounter keeps whatever value it had before, since this path never
                // updates it.
                fragment.putItems(ClinicalReviewListType.Encounters, deserialized, false);
                fragment.updateContent();
            }
        }
    }
    @Override
    public ReviewCategory getBanner()
    {
        // Null unless hasExternalEncounter is set, so no banner category is returned by default.
        ReviewCategory category = null;
        if (hasExternalEncounter)
        {
            category = ReviewCategory.ExternalEncounters;
        }
        return category;
    }
    /**
     * Pass-through item hooks: nothing is saved and lists are returned unfiltered.
     */
    private static final class PassThroughEncounterHooks implements ItemSorter<GetEncounterList.ReviewEncounter> {
        /**
         * Keeps nothing, so no filter state is stored.
         */
        @Override public void save(FilterCategories filterCategories, Iterable<? extends GetEncounterList.ReviewEncounter> items) {
        }
        @Override public List<GetEncounterList.ReviewEncounter> filter(List<GetEncounterList.ReviewEncounter> item, FilterCategories filterCategories) {
            // Returns the same list object without changes, whatever the filter categories are.
            return item;
        }
    }
}
