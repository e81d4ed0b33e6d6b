/*
 * Shows CE summaries and CE documents for the activity's patient as a sectioned list, loads them
 * from the server, and passes a tapped item to the parent CareEverywhereReportsFragment.
 * loadSection picks the request from the server capability. With CLINICAL_REVIEW_COMMANDS, one
 * GetCEDataList call returns both sections and loadingInProgress blocks repeat calls; otherwise a
 * legacy GetList request is sent for each category. The static callbacks receive the fragment in
 * didFinish, map or copy the response into lists, store them with putItems and then call
 * updateContent. On error they show a snackbar whose action calls onRefresh, which clears
 * loadingInProgress so that the next load is sent.
 */
package app.clinical.results;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.clinical.review.model.CeDocumentMapper;
import app.clinical.review.model.CeSummaryMapper;
import app.clinical.review.model.ClinicalReviewListType;
import app.command.FacadeCommand;
import com.brivitra.clinical.clinicalreview.command.ClinicalReviewList;
import com.brivitra.clinical.clinicalreview.command.Document2;
import com.brivitra.clinical.clinicalreview.command.GetCEDataList;
import com.brivitra.clinical.clinicalreview.view.adapter.DocumentAdapter;
import com.brivitra.clinical.clinicalreview.view.adapter.ReviewSection;
import com.brivitra.clinical.clinicalreview.view.adapter.SectionedAdapter;
import com.brivitra.clinical.clinicalreview.view.ItemBinder;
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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CareEverywhereListFragment extends SectionListFragment<ClinicalReviewListType, Document2> {
    /**
     * True from the moment a GetCEDataList request is sent until an error in its callback or a
     * refresh clears it; the legacy GetList path never sets it.
     */
    private boolean loadingInProgress;
    private CareEverywhereReportsFragment reportListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The parent must be a CareEverywhereReportsFragment, or this cast throws
        // ClassCastException; every item tap is forwarded to it through showReportForItem.
        reportListener = (CareEverywhereReportsFragment)getParentFragment();
        // Reset on each attach so that a newly attached fragment always sends its first load.
        loadingInProgress = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Cleared so that the next loadSection sends a fresh request instead of returning early.
        loadingInProgress = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected SectionedAdapter<ClinicalReviewListType, Document2> createAdapter() {
        // Starts empty; the callbacks fill it one section at a time through putItems.
        final TreeMap<ClinicalReviewListType, List<? extends Document2>> rawItems = new TreeMap<>();
        return new DocumentAdapter(rawItems, new ItemBinder<ClinicalReviewListType, Document2>() {
            @Override
            public void bind(ClinicalReviewListType type, Document2 item) {
                // The section type goes along with the item so that the parent knows whether to
                // cast it to Summary or Document.
                reportListener.showReportForItem(type, item);
            }
        });
    }

    @Override
    protected ItemSorter<Document2> getItemSorter() {
        // Items keep the order the server returned, and no filtering is applied.
        return new PassThroughListHooks();
    }

    @Override
    protected CharSequence getEmptyMessage() {
        // Only the first section's empty title is used; with the section order set in
        // CareEverywhereReportsFragment.loadReportsList, that is the CareEverywhereSummaries
        // title.
        return getString(ReviewSection.fromListType(getSections().get(0)).getEmptyTitleRes());
    }



    @Override
    protected void loadSection(ClinicalReviewListType category) {
        // One GetCEDataList request fills both sections; skip further loads until a refresh or an error.
        if (loadingInProgress) {
            return;
        }

        // Relies on the activity implementing PatientContext, which the parent
        // CareEverywhereReportsFragment checks in its onAttach.
        final PatientContext patientContext = (PatientContext)getActivity();
        final String patientId = patientContext.getPatient().getID();
        final String encDat = Encounter.getDAT(patientContext.getEncounter());

        // The capability decides between one combined request for both sections and a legacy
        // request for each category.
        if (getEpicSettings().hasCapability(HaikuCapability.CLINICAL_REVIEW_COMMANDS)) {
            final GetCEDataList.Request request = new GetCEDataList.Request();
            request.setPatientID(patientId);
            request.setPatientDAT(encDat);

            final Command<GetCEDataList.Request, GetCEDataList.Response> command = getEpicConnection().createCommand(
                    "Epic.Mobile.ClinicalReview.GetCEDataList",
                    request,
                    GetCEDataList.Response.class
            );

            command.beginExecute(this, new CeDataCallback());
            // Set after the request starts so that the loadSection call for the other section
            // returns early; the single response fills both sections.
            loadingInProgress = true;
        } else
        {
            // The legacy request carries the category, which the callback reads back through
            // getType to choose a mapper.
            final ClinicalReviewList.Request request = new ClinicalReviewList.Request(
                    getEpicContext(), ((PatientContext)getActivity()).getPatient(), category);
            final FacadeCommand<ClinicalReviewList.Request, ClinicalReviewList.Response> command
                     = new FacadeCommand<>(
                    getEpicConnection(),
                    "urn:epicsystems-com:EpicOnHand.2010-01.Services.ClinicalReview.GetList",
                    request,
                    ClinicalReviewList.Response.class
            );
            // SuppressConnectionErrors is set only on this legacy command; the GetCEDataList
            // command is sent without options.
            command.setOptions(CommandOption.SuppressConnectionErrors);

            command.beginExecute(this, new ClinicalReviewListCallback());
        }
    }


    /**
     * Callback for dealing with the response of a Clinical Review: GetList command
     */
    private static class ClinicalReviewListCallback extends TypedCommandDelegate<
                        ClinicalReviewList.Request, ClinicalReviewList.Response, CareEverywhereListFragment> {
        /**
         * The class is static, so it holds no reference to the fragment; the fragment arrives as
         * didFinish's first argument.
         */
        @Override
        public void didFinish(final CareEverywhereListFragment fragment,
                              Command<ClinicalReviewList.Request, ClinicalReviewList.Response> command) {

            // Retry action for the error snackbar; onRefresh clears the in-progress flag and
            // reloads.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onRefresh();
                }
            };

            if (command.getError() != null) {
                fragment.showErrorSnackbar(command.getError(), onClickListener);
            } else {
                // Each item is a raw map that the matching mapper turns into a typed item; a null
                // collection yields an empty section.
                final Collection<? extends Map> response = command.getResponse().getItems();
                final int mappingType = command.getRequest().getType();

                //There is a mapper for each type of Review List, pick one based on the type
                // 10: CE documents, 9: CE summaries
                if (mappingType == 10) {
                  List<Document2> deserialized = new ArrayList<>();
                  if (response != null){
                      for(Map m: response ){
                          GetCEDataList.Document doc = CeDocumentMapper.toDocument(m);
                          // Maps that the mapper returns as null are dropped rather than stored.
                          if (doc != null)
                          {
                              deserialized.add(doc);
                          }
                      }
                  }
                  // Stores the mapped list under the CE documents section only; the summaries
                  // section is filled by its own legacy request.
                  fragment.putItems(ClinicalReviewListType.CareEverywhereDocuments, deserialized,
                          false);

                } else if (mappingType == 9) {

                    List<Document2> deserialized = new ArrayList<>();
                    if (response != null){
                        for(Map m: response ){
                            GetCEDataList.Summary doc = CeSummaryMapper.toSummary(m);
                            if (doc != null)
                            {
                                deserialized.add(doc);
                            }
                        }
                    }
                    fragment.putItems(ClinicalReviewListType.CareEverywhereSummaries, deserialized,
                            false);
                } else {
                    // Any other request type ends the callback with this exception before
                    // updateContent runs.
                    throw new UnsupportedOperationException("How was this hit???");
                }
                // The view is redrawn once, after the section has been stored.
                fragment.updateContent();
            }
        }
    }

    /**
     * Handles the combined GetCEDataList response; it is static like the legacy callback and gets
     * the fragment the same way.
     */
    private static class CeDataCallback extends TypedCommandDelegate<
            GetCEDataList.Request, GetCEDataList.Response, CareEverywhereListFragment> {
        @Override
        public void didFinish(final CareEverywhereListFragment fragment,
                              Command<GetCEDataList.Request, GetCEDataList.Response> command) {

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onRefresh();
                }
            };

            if (command.getError() != null) {
                fragment.showErrorSnackbar(command.getError(), onClickListener);
                // Cleared on error so that a retry or the next loadSection can send the request
                // again.
                fragment.loadingInProgress = false;
            } else {

                List<Document2> deserialized = new ArrayList<>();
                List<Document2> deserializedS = new ArrayList<>();

                // A null summaries or documents array leaves its list empty, so both sections are
                // still stored, possibly empty.
                if (null != command.getResponse().getSummaries()) {
                    deserializedS.addAll(Arrays.asList(command.getResponse().getSummaries()));
                }

                if (null != command.getResponse().getDocuments()){
                    deserialized.addAll(Arrays.asList(command.getResponse().getDocuments()));
                }

                // Both sections are stored before the single updateContent call, so one redraw
                // covers both.
                fragment.putItems(ClinicalReviewListType.CareEverywhereDocuments, deserialized,
                        false);
                fragment.putItems(ClinicalReviewListType.CareEverywhereSummaries, deserializedS,
                        false);
                fragment.updateContent();
            }
        }
    }


    /**
     * Pass-through item hooks: nothing is saved and lists are returned unfiltered.
     */
    private static final class PassThroughListHooks implements ItemSorter<Document2> {
        /**
         * Keeps nothing, so no filter state is stored for these items.
         */
        @Override public void save(FilterCategories filterCategories, Iterable<? extends Document2> items) {
        }
        /**
         * Returns the same list object without changes, whatever the filter categories are.
         */
        @Override public List<Document2> filter(List<Document2> item, FilterCategories filterCategories) {
            return item;
        }
    }
}
