/*
 * Hosts the CE list and opens a report viewer for a tapped item. onCreate sets the title and shows
 * CareEverywhereListFragment with the summaries and documents sections; that child calls
 * showReportForItem when an item is tapped. showReportForItem builds a
 * CareEverywhereReportIdentifier from the item's ID and DAT, the user ID and the patient ID. It
 * then adds a ReportViewerFragment, which reads the identifier back from its arguments to get a
 * resource client for the report HTML. onAttach requires an activity that implements
 * PatientContext, which the casts here and in the child list depend on.
 */
package app.clinical.results;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.clinical.reviewlist.ResultsStrings;
import app.clinical.review.model.ClinicalReviewListType;
import com.brivitra.clinical.clinicalreview.command.Document2;
import com.brivitra.clinical.clinicalreview.command.GetCEDataList;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.fragments.BaseReportFragment;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.WebViewFragment;
import com.brivitra.haiku.resources.clinicalreview.reports.CareEverywhereReportIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportHTMLEntity;
import com.brivitra.switchboard.resources.ResourceClient;

public class CareEverywhereReportsFragment extends CommandWrapper {

    public CareEverywhereReportsFragment() {
       
    }

    /**
     * We push a child fragment onto the stack for rendering the report. This function gets called
     * from the child list fragment.
     */
    public void showReportForItem(ClinicalReviewListType type, Document2 item) {
        // Both values are assigned on every non-throwing branch, so they can stay final.
        final int titleId;
        final CareEverywhereReportIdentifier cerId;

        switch (type) {
            case CareEverywhereSummaries:
                // Summaries are opened without the empty ID or DAT check that documents get.
                final GetCEDataList.Summary summary = (GetCEDataList.Summary) item;
                cerId = new CareEverywhereReportIdentifier(
                        summary.getDocumentID(),
                        summary.getDocumentDAT(),
                        getEpicContext().getUserID(),
                        ((PatientContext) getActivity()).getPatient().getID()
                );
                titleId = ResultsStrings.ceSummaryTitle;
                break;
            case CareEverywhereDocuments:
                final GetCEDataList.Document document = (GetCEDataList.Document) item;
                // A document with an empty ID or DAT shows a long toast instead; cerId stays null,
                // so no viewer is added.
                if (TextUtils.isEmpty(document.getDocumentID()) || TextUtils.isEmpty(document.getDocumentDAT()))
                {
                    cerId = null;
                    titleId = 0;
                    Toast.makeText(getActivity(), ResultsStrings.ceDocumentUnavailable, Toast.LENGTH_LONG).show();
                }
                else
                {
                    cerId = new CareEverywhereReportIdentifier(
                            document.getDocumentID(),
                            document.getDocumentDAT(),
                            getEpicContext().getUserID(),
                            ((PatientContext) getActivity()).getPatient().getID()
                    );
                    titleId = ResultsStrings.ceDocumentTitle;
                }
                break;
            default:
                throw new UnsupportedOperationException("Only CE Summaries and CE Documents can be displayed");
        }

        // The tag is the list type's toString, so summary and document viewers use different tags.
        if (null != cerId) {
            getOrAddFragment(
                    ReportViewerFragment.class,
                    ReportViewerFragment.createArguments(cerId, titleId),
                    type.toString()
            );
        }
    }

    protected void loadReportsList() {
        // Order matters: the child list's empty message uses the first section,
        // CareEverywhereSummaries.
        final ClinicalReviewListType[] sections = {
                ClinicalReviewListType.CareEverywhereSummaries,
                ClinicalReviewListType.CareEverywhereDocuments
        };

        // The list is shown as a child of this fragment, so its getParentFragment cast resolves to
        // this fragment.
        showFragment(CareEverywhereListFragment.class, SectionListFragment.newArguments(
                getString(ResultsStrings.careEverywhereTitle), sections, null),
                "CEReportsList", true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach, because showReportForItem and the child list both cast the activity to
        // PatientContext.
        if (!(activity instanceof PatientContext)) {
            throw new IllegalStateException(activity.getClass().getSimpleName() +
                    " must implement " + PatientContext.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResultsStrings.careEverywhereTitle);
        // Runs on every onCreate, after the title is set, so the list is shown again whenever this
        // fragment is created.
        loadReportsList();
    }

    @Override
    public boolean canGoBack() {
        // Titles are invalidated before the base class decides whether back navigation can happen.
        invalidateTitles();
        return super.canGoBack();
    }

    @Override
    protected boolean getSupportsRefresh() {
        return false;
    }

    public static final class ReportViewerFragment extends WebViewFragment {

        /**
         * Assigned only in createResourceClient, so getEncounterDAT and getPatientID depend on
         * that method having run first.
         */
        private CareEverywhereReportIdentifier cerId;

        public static Bundle createArguments(CareEverywhereReportIdentifier cerId, int titleId) {
            // Starts from the display-name arguments and adds the identifier under the key that
            // createResourceClient reads.
            Bundle args = BaseReportFragment.createDisplayNameArgs(titleId);
            args.putSerializable("CEReportIdentifier", cerId);
            return args;
        }

        @Override
        public String getEncounterDAT() {
           return cerId.EncounterIdentifier.EncounterDAT;
        }

        @Override
        public String getPatientID() {
            return cerId.EncounterIdentifier.PatientIdentifier.PatientID;
        }

        @Override
        protected ResourceClient<ReportHTMLEntity> createResourceClient() {
            // Reads back the identifier stored by createArguments and asks the application for a
            // resource client keyed by it.
            cerId = (CareEverywhereReportIdentifier) getArguments().getSerializable("CEReportIdentifier");
            return getHaikuApplication().getResourceClient(cerId);
        }
    }
}
