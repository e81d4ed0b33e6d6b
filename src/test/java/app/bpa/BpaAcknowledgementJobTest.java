/*
 * Builds an advisory whose model always requires a reason, with two quick-button reasons of which
 * only the second requires a comment, and puts it behind one AlertManager in an AlertCoordinator
 * whose delegate copies isBlocking into the blocking field. The reasons panel runs in a real
 * activity with the manager as its delegate, so clicks and comment text go from the panel to the
 * manager and on to the coordinator.
 */
package app.bpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.bpa.services.AcknowledgementReason;
import com.brivitra.clinical.bpa.services.AcknowledgementReasonModel;
import com.brivitra.clinical.bpa.services.BestPracticeAdvisory;
import com.brivitra.clinical.bpa.view.AcknowledgementReasonFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.Collections;

import app.bpa.alert.AlertCoordinator;
import app.bpa.alert.AlertManager;

/**
 * An advisory that always needs a reason is acknowledged on its reasons panel: the reason buttons
 * go to the alert's AlertManager, and the coordinator stops blocking once a reason (and the
 * comment it requires) is given.
 */
@RunWith(RobolectricTestRunner.class)
public class BpaAcknowledgementJobTest {

    /**
     * The last blocking state the coordinator reported through its delegate; it changes only when
     * the coordinator calls back.
     */
    private boolean blocking;

    /**
     * Builds a quick-button reason with the given number, text and comment rule.
     */
    private static AcknowledgementReason reason(int number, String text, boolean commentRequired) {
        AcknowledgementReason reason = new AcknowledgementReason();
        reason.setNumber(number);
        reason.setDisplayText(text);
        reason.setQuickButton(true);
        reason.setCommentRequired(commentRequired);
        return reason;
    }

    /** The panel rebinds its buttons after each change, so they are laid out again before a click. */
    private static void clickReason(RecyclerView buttons, int index) {
        // Measures the list 480 pixels wide with unbounded height and lays it out at 480 by 800 so
        // it creates its rows; with two reasons there must be exactly two children before one is
        // clicked.
        buttons.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        buttons.layout(0, 0, 480, 800);
        assertEquals(2, buttons.getChildCount());
        buttons.getChildAt(index).findViewById(BpaViewIds.reason_button).performClick();
    }

    @Test
    public void alertIsAcknowledgedWithAReasonAndItsComment() {
        AcknowledgementReason declined = reason(1, "Patient declined", false);
        AcknowledgementReason other = reason(2, "Other", true);
        AcknowledgementReasonModel model = new AcknowledgementReasonModel();
        model.setAcknowledgementReasonRequirement(AcknowledgementReasonModel.AcknowledgementReasonRequirement.ALWAYS_REQUIRED);
        model.setAcknowledgementReasons(new AcknowledgementReason[] {declined, other});
        BestPracticeAdvisory alert = new BestPracticeAdvisory();
        alert.setAcknowledgementReasonModel(model);

        AlertManager manager = new AlertManager(alert);
        AlertCoordinator.Delegate delegate = coordinator -> blocking = coordinator.isBlocking();
        AlertCoordinator coordinator = new AlertCoordinator(Collections.singletonList(manager), new WeakReference<>(delegate), false);
        // With a reason always required and none chosen yet, the coordinator starts out blocking.
        assertTrue(coordinator.isBlocking());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AcknowledgementReasonFragment panel = new AcknowledgementReasonFragment();
        panel.setArguments(AcknowledgementReasonFragment.factory.createArguments("Review the advisory", true));
        panel.setModel(model);
        panel.setDelegate(new WeakReference<>(manager));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        // Idles the main looper so work posted while the fragment attached has run before its
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView buttons = panel.requireView().findViewById(BpaViewIds.reasons_buttons);
        clickReason(buttons, 1);
        assertTrue(other.getSelected());
        // Index 1 is Other: it is selected, but still blocking while its required comment is
        // empty.
        assertTrue("the chosen reason needs a comment", blocking);

        EditText comment = panel.requireView().findViewById(BpaViewIds.reasons_comment);
        assertEquals(View.VISIBLE, comment.getVisibility());
        comment.setText("Seen by cardiology");
        // Typing alone stores the comment on the reason and lifts the block.
        assertEquals("Seen by cardiology", other.getComment());
        assertFalse(blocking);
        assertFalse(coordinator.isBlocking());

        clickReason(buttons, 0);
        assertTrue(declined.getSelected());
        assertFalse("reasons are single-choice", other.getSelected());
        // Switching to the first reason deselects Other and empties its comment, and the block
        // stays off because the first reason needs no comment.
        assertEquals("", other.getComment());
        assertFalse(coordinator.isBlocking());
    }
}
