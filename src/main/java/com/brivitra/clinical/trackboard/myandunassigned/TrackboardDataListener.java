package com.brivitra.clinical.trackboard.myandunassigned;

import com.brivitra.clinical.trackboard.adapter.TrackboardViewType;
import com.brivitra.clinical.trackboard.adapter.listeners.TrackboardView;
import com.brivitra.clinical.trackboard.model.AssignmentType;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import java.util.List;
import java.util.Map;

/**
 * View-side callbacks for trackboard data. The failure callbacks take the message first and the
 * patients second, the reverse order of MyAndUnassignedDataModelListener.
 */
public interface TrackboardDataListener extends TrackboardView {
    void onDataReset();

    void onEditTypeChanged(AssignmentType assignmentType, List<EDTrackboardPatient> list);

    void onPatientsUpdated(Map<EDTrackboardPatient, String> map, TrackboardViewType trackboardViewType);

    void onPositionsChanged(List<Integer> list, TrackboardViewType trackboardViewType);

    void onRefreshComplete2();

    void onRemoveFailed(String str, List<EDTrackboardPatient> list);

    void onSaveFailed(String str, List<EDTrackboardPatient> list);

    void onTrackboardEditComplete(AssignmentType assignmentType, Map<EDTrackboardPatient, ? extends Map<String, String>> map);
}
