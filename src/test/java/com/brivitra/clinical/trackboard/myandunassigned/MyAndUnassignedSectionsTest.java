/*
 * Drives a SectionedPatientAdapter directly, with no views, to check its section layout and what a
 * swipe does. Page is a listener that records only onEditTypeChanged calls. The test loads three
 * patients through the adapter's model manager and checks the row count and header offset. It then
 * swipes a header, then a patient row, and reads back the recorded save and both section models.
 */
package com.brivitra.clinical.trackboard.myandunassigned;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivitra.clinical.trackboard.adapter.TrackboardViewType;
import com.brivitra.clinical.trackboard.commandObjects.GetEDPatientList;
import com.brivitra.clinical.trackboard.model.AssignmentType;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.clinical.trackboard.model.PatientList2;
import com.brivitra.haiku.android.infrastructure.LocalizedFormatter2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The combined My and Unassigned page's list: a header row before each section, and a swipe that
 * moves a row to the other section and hands the moved patients on to be saved.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAndUnassignedSectionsTest {

    /** Records what the page (MyAndUnassignedFragment) is told to save. */
    private static final class Page implements TrackboardDataListener {
        /**
         * Each entry is {AssignmentType, patient list}, in the order the adapter reported them;
         * the assertions index into it by these two positions.
         */
        final List<Object[]> saves = new ArrayList<>();

        /**
         * The only callback that records anything; every other one is a no-op, so saves counts
         * edit-type changes alone.
         */
        @Override public void onEditTypeChanged(AssignmentType type, List<EDTrackboardPatient> patients) { saves.add(new Object[]{type, patients}); }
        @Override public void onDataReset() { }
        @Override public void onPatientsUpdated(Map<EDTrackboardPatient, String> map, TrackboardViewType type) { }
        @Override public void onPositionsChanged(List<Integer> list, TrackboardViewType type) { }
        @Override public void onRefreshComplete2() { }
        @Override public void onRemoveFailed(String message, List<EDTrackboardPatient> list) { }
        @Override public void onSaveFailed(String message, List<EDTrackboardPatient> list) { }
        @Override public void onTrackboardEditComplete(AssignmentType type, Map<EDTrackboardPatient, ? extends Map<String, String>> map) { }
        @Override public void onPatientSelected(EDTrackboardPatient patient) { }
        @Override public void setRefreshing(boolean refreshing) { }
        @Override public void showMessage(String message) { }
        @Override public void showPatients(List<GetEDPatientList.ViewSettings> settings, PatientList2 patients) { }
    }

    /**
     * Only the my-patient flag is set, and that is what places each patient in the My or the
     * Unassigned section here.
     */
    private static EDTrackboardPatient patient(String id, boolean mine) {
        EDTrackboardPatient patient = new EDTrackboardPatient();
        patient.setPatientID(id);
        patient.setIDOut(id);
        patient.setIsMyPatient(mine);
        return patient;
    }

    @Test
    public void swipingAMyPatientUnassignsItAndHeadersCannotBeSwiped() {
        SectionedPatientAdapter adapter = new SectionedPatientAdapter(new LocalizedFormatter2(RuntimeEnvironment.getApplication()));
        // Reset before listeners and data are set, so the counts below come only from the patients
        // loaded next.
        adapter.clearState();
        Page page = new Page();
        // Page fills the first and third listener slots, and the second is null.
        adapter.setListeners(page, null, page);
        // The patients go in the second list and the first list is empty. A and B are flagged as
        // the user's, C is not.
        adapter.getModelManager().onPatientListLoaded(new ArrayList<>(),
                new ArrayList<>(Arrays.asList(patient("A", true), patient("B", true), patient("C", false))), true);

        // My header, A, B, Unassigned header, C.
        assertEquals(5, adapter.getItemCount());
        // The header offset is the Unassigned header's row: My header at 0, A at 1, B at 2,
        // Unassigned header at 3.
        assertEquals(3, adapter.getHeaderOffset());
        // Swiping a header row returns null and reports nothing to save, as the unchanged count
        // shows.
        assertNull(adapter.applySwipeAction(3));
        assertEquals(0, page.saves.size());

        // Captured before the swipe, because moving the patient changes what row 1 holds.
        EDTrackboardPatient first = adapter.getPatientAt(1);
        // Row 1 is A, the first of the user's patients, so the swipe unassigns it.
        assertEquals(AssignmentType.Unassign, adapter.applySwipeAction(1));
        assertEquals(1, page.saves.size());
        assertEquals(AssignmentType.Unassign, page.saves.get(0)[0]);
        // The saved list holds exactly the swiped patient, no other.
        assertEquals(Arrays.asList(first), page.saves.get(0)[1]);
        assertEquals(1, adapter.getModelManager().getMyPatientsModel().getPatients().size());
        assertEquals(2, adapter.getModelManager().getUnassignedModel().getPatients().size());
        // The layout is now My header, B, then the Unassigned header at row 2 with A and C after
        // it, so the offset drops by one.
        assertEquals(2, adapter.getHeaderOffset());
    }
}
