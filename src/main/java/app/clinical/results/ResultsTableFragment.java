/*
 * Shows a paged results table for an order, with an optional report menu item that sends the order
 * ID and DAT to a parent ResultsListener. The argument builders put the order DAT, the report flag
 * and, in the newer form, the patient ID and encounter DAT into the bundle. onCreate reads these
 * values back. createRequest passes them to GetResultsTable.newResultsTableCall along with a page
 * size chosen from the server version. Responses to either the current or the legacy command name
 * go to the base class's onDataLoaded.
 */
package app.clinical.results;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.clinical.reviewlist.MenuIds;
import app.clinical.reviewlist.ResultsIds;
import com.brivitra.clinical.clinicalreview.command.GetResultsTable;
import com.brivitra.clinical.clinicalreview.command.ResultsPagingRequest;
import com.brivitra.clinical.clinicalreview.command.ResultsTableData;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.util.FragmentUtils;

public class ResultsTableFragment extends BaseResultsFragment {
    /**
     * Non-null only when mAllowReport is true, because onCreate throws if no ResultsListener is
     * found in that case.
     */
    private BaseResultsFragment.ResultsListener mCallback;
    private String mOrderDat;
    private boolean mAllowReport;
    private String mPatientId;
    private String mPatientDat;

    @Deprecated
    public static Bundle createArgumentsWithReport(String orderId, String orderDat, String displayName,
                                                   Patient patient, boolean allowReport) {
        // Adds no patient ID or DAT, so onCreate reads null for both and createRequest sends those
        // nulls.
        Bundle args = createArguments(orderId, displayName, patient);
        args.putString("BUNDLE_KEY_ORDER_DAT", orderDat);
        args.putBoolean("BUNDLE_KEY_ALLOW_REPORT", allowReport);
        return args;
    }

    /**
     * Always enables the report menu and records the patient ID and encounter DAT. A null
     * encounter records a null encounter DAT.
     */
    public static Bundle createArguments(String orderId, String orderDat, String displayName,
                                         Patient patient, Encounter encounter) {
        Bundle args = createArguments(orderId, displayName, patient);
        args.putString("BUNDLE_KEY_ORDER_DAT", orderDat);
        args.putBoolean("BUNDLE_KEY_ALLOW_REPORT", true);
        // patient is dereferenced here, so it must be non-null.
        args.putString("BUNDLE_KEY_PATIENT_ID", patient.getID());
        args.putString("BUNDLE_KEY_PATIENT_DAT", encounter != null ? encounter.getDAT() : null);
        return args;
    }

    @Override
    protected Command<? extends ResultsPagingRequest, ? extends ResultsTableData> createRequest(String itemId, boolean unseenOnly) {
        int limit;
        // Servers at version 8.2 or later get pages of 20 rows, and older ones get 100; a server
        // reporting 8.1, for example, gets a limit of 100.
        if (getEpicConnection().getServerInfo().versionIsAtLeast("8.2")) {
            limit = 20;
        } else {
            limit = 100;
        }

        // itemId and unseenOnly come from the base class's paging call and are passed through
        // unchanged.
        return GetResultsTable.newResultsTableCall(getEpicConnection(), getOrderId(), limit, itemId, unseenOnly, mPatientId, mPatientDat);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOrderDat = getArguments().getString("BUNDLE_KEY_ORDER_DAT");
        // getBoolean returns false for an absent key, so bundles from the base createArguments
        // leave the report feature off.
        mAllowReport = getArguments().getBoolean("BUNDLE_KEY_ALLOW_REPORT");
        mPatientId = getArguments().getString("BUNDLE_KEY_PATIENT_ID");
        mPatientDat = getArguments().getString("BUNDLE_KEY_PATIENT_DAT");

        if (mAllowReport) {
            // A missing listener ends onCreate with an exception, so onOptionsItemSelected can use
            // mCallback without a null check.
            mCallback = FragmentUtils.findCallback(this, BaseResultsFragment.ResultsListener.class);

            if (null == mCallback) {
                throw new IllegalStateException("Parent must implement " + BaseResultsFragment.ResultsListener.class.getSimpleName());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (mAllowReport) {
            // The tertiary menu, which holds the report item, is added only when reports are
            // allowed.
            inflater.inflate(MenuIds.menuTertiary, menu);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // References are released on destroy; mAllowReport keeps its value.
        mOrderDat = null;
        mCallback = null;
        mPatientId = null;
        mPatientDat = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The report item exists only when mAllowReport is true, which is also the only case where
        // mCallback is set.
        if (item.getItemId() == ResultsIds.reportMenuItem) {
            mCallback.onResultSelected(getOrderId(), mOrderDat);
            return true;
        }
        // Other items return false without calling super, so the base class does not handle them
        // here.
        return false;
    }

    // region Command Callbacks

    @CommandName(name = "Epic.Mobile.ClinicalReview.GetResultsTable")
    public void processGetResultsTableResponse(
            Command<GetResultsTable.Request, GetResultsTable.Response> command) {
        // Both command names lead to onDataLoaded, so current and legacy servers are handled the
        // same way.
        onDataLoaded(command);
    }

    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.ClinicalReview.GetResultsTable")
    public void processLegacyGetResultsTableResponse(
            Command<GetResultsTable.Request, GetResultsTable.Response> command) {
        onDataLoaded(command);
    }

    // endregion
}
