/*
 * Receives the outcome of loading patient list views: the views with their counts, or an error
 * message.
 */
package com.brivitra.clinical.trackboard.commandObjects;

import java.util.List;

public interface ListViewsCallback {
    void updateViewCounts(List<GetEDPatientListViews.EDPatientListView> views);

    void onViewCountsError(String err_msg);
}
