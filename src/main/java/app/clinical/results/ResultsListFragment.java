/*
 * Loads the patient's results into a single Results section and sends taps on items to the parent
 * ResultsPageFragment. A server capability decides whether the list comes from a GetResults
 * command or from a clinical review list command. A converter reshapes the review list command's
 * response into a GetResults.Response, so both paths share one callback. Items are shown in the
 * order received, with no filtering or sorting.
 */
package app.clinical.results;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.brivitra.clinical.clinicalreview.command.ClinicalReviewList;
import com.brivitra.clinical.clinicalreview.command.GetResults;
import com.brivitra.clinical.clinicalreview.command.ClinicalReviewListCommand;
import com.brivitra.clinical.clinicalreview.view.ItemBinder;
import com.brivitra.clinical.clinicalreview.view.adapter.ResultsSectionAdapter;
import com.brivitra.clinical.clinicalreview.view.adapter.ReviewSection;
import com.brivitra.clinical.clinicalreview.view.adapter.SectionedAdapter;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.android.infrastructure.activities.FilterCategories;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.clinical.review.model.ClinicalReviewListType;
import app.clinical.review.model.ResultMapper;
import kotlin.jvm.functions.Function1;

public class ResultsListFragment extends SectionListFragment<ClinicalReviewListType, GetResults.Result> {
    /**
     * Parent page, set in onAttach and cleared in onDetach. Item taps call openResult on it.
     */
    private ResultsPageFragment resultsPage;
    /**
     * Turns each item map into a Result through ResultMapper. For example, three maps of which one
     * cannot be mapped give an array of two. A null item collection gives an empty array, never
     * null.
     */
    private final Function1<ClinicalReviewList.Response, GetResults.Response> responseConverter = new Function1<ClinicalReviewList.Response, GetResults.Response>() {
        @Override
        public GetResults.Response invoke(ClinicalReviewList.Response response) {
            GetResults.Response getResultResponse = new GetResults.Response();
            Collection<? extends Map<String, String>> orderMapList = response.getItems();
            Collection<GetResults.Result> results = new ArrayList<>();
            if (orderMapList != null) {
                for (Map<String, String> orderMap : orderMapList) {
                    GetResults.Result result = ResultMapper.toResult(orderMap);

                    // Maps the mapper could not convert come back as null and are skipped
                    if (result != null) {
                        results.add(result);
                    }
                }
            }


            getResultResponse.setResults(results.toArray(new GetResults.Result[0]));
            return getResultResponse;
        }
    };


    /**
     * With the capability, a GetResults request is sent for the patient and the host encounter's
     * DAT, and the section type is not used. Without it, a ClinicalReviewListCommand for that type
     * runs through responseConverter. Either command then executes with ResultsCallback.
     */
    @Override
    protected void loadSection(ClinicalReviewListType type) {
        PatientContext args = (PatientContext) this.getHostActivity();
        Command<?, GetResults.Response> command;
        if (this.getEpicSettings().hasCapability(HaikuCapability.RESULTS_LIST_E4C)) {
            GetResults.Request request = new GetResults.Request(
                    args.getPatient().getID(), Encounter.getDAT(args.getEncounter()));
            command = this.getEpicConnection().createCommand(
                    "Epic.Mobile.ClinicalReview.GetResults", request, GetResults.Response.class);

        } else {
            command = new ClinicalReviewListCommand<>(this.getEpicConnection(),
                    type, args.getPatient(), 0, responseConverter);
        }
        // noinspection unchecked
        command.beginExecute(ResultsListFragment.this, new ResultsCallback());
    }

    @Override
    protected CharSequence getEmptyMessage() {
        // Reads the first section, so the section list must not be empty, or get(0) throws.
        ClinicalReviewListType reviewListType = this.getSections().get(0);
        ReviewSection section = ReviewSection.fromListType(reviewListType);

        return this.getString(section.getEmptyTitleRes());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast fails if the parent is any other fragment type.
        this.resultsPage = (ResultsPageFragment) this.getParentFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment no longer points at its parent page.
        this.resultsPage = null;
    }

    @NonNull
    @Override
    protected SectionedAdapter<ClinicalReviewListType, GetResults.Result> createAdapter() {
        // Starts with no sections. TreeMap keeps section keys in their natural order.
        TreeMap<ClinicalReviewListType, List<? extends GetResults.Result>> map = new TreeMap<>();
        return new ResultsSectionAdapter(map, new ItemBinder<ClinicalReviewListType, GetResults.Result>() {
            @Override
            public void bind(ClinicalReviewListType reviewListType, GetResults.Result result) {
                // The binder's callback opens the tapped result through the parent page.
                ResultsListFragment.this.resultsPage.openResult(result);
            }
        }, this.getEpicSettings());
    }

    @NonNull
    @Override
    protected ItemSorter<GetResults.Result> getItemSorter() {
        // Pass-through sorter, so results appear in the order the server returned them.
        return new PassThroughListHandler();
    }


    /**
     * Static class that receives the fragment as a parameter in didFinish instead of capturing it.
     */
    private static class ResultsCallback extends TypedCommandDelegate<Object, GetResults.Response, ResultsListFragment> {
        @Override
        public void didFinish(final ResultsListFragment fragment, Command<Object, GetResults.Response> command) {
            if (command.getError() != null) {
                // On failure, an error snackbar's action calls onRefresh to retry the load.
                fragment.showErrorSnackbar(command.getError(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.onRefresh();
                    }
                });
            } else {
                List<GetResults.Result> results = new ArrayList<>();
                // A null results array becomes an empty list, so the section falls back to its
                // empty message.
                if (command.getResponse().getResults() != null) {
                    results.addAll(Arrays.asList(command.getResponse().getResults()));
                }

                // Results are always stored under the Results key, whichever type loadSection was
                // asked for.
                fragment.putItems(ClinicalReviewListType.Results, results, false);
                fragment.updateContent();
            }
        }
    }

    /**
     * Implementation of ItemSorter that passes through the items without doing any filtering or sorting.
     */
    private static final class PassThroughListHandler implements SectionListFragment.ItemSorter<GetResults.Result> {
        @Override
        public List<GetResults.Result> filter(List<GetResults.Result> results, FilterCategories categories) {
            // Returns the same list and ignores the categories.
            return results;
        }

        /**
         * Nothing is saved, because no filter state exists.
         */
        @Override
        public void save(FilterCategories categories, Iterable<? extends GetResults.Result> items) {
        }

    }
}
