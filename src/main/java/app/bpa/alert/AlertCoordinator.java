/*
 * Ties a fixed list of AlertManager instances together by registering itself with each one as
 * coordinator and observer. When one manager applies a follow-up action, it deselects equivalent
 * actions in the others. It merges the managers' selected diagnoses and problems and derives one
 * blocking flag from their acknowledgement states. Every change a manager reports is forwarded to
 * a weakly held delegate, which can then query isBlocking or the getters. activeCount is computed
 * once in the constructor, so later changes to a manager's options do not alter it.
 */
package app.bpa.alert;

import com.brivitra.clinical.bpa.services.FollowUpAction;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;
import com.brivitra.model.clinical.diagnosis.Problem;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class AlertCoordinator implements AlertManager.ActionListener, AlertManager.Observer {

    /**
     * When true, isBlocking also returns true if no manager reported any action or reason,
     * provided activeCount is nonzero.
     */
    private final boolean treatEmptyAsReady;
    private final WeakReference<Delegate> delegateRef;
    private final List<AlertManager> alertManagers;
    /**
     * Number of managers that had follow-up actions or acknowledgement reasons at construction;
     * zero makes isBlocking return false outright.
     */
    private int activeCount;

    public interface Delegate {
        void onAlertStateChanged(AlertCoordinator coordinator);
    }

    public AlertCoordinator(List<AlertManager> alertManagers, WeakReference<Delegate> delegate, boolean treatEmptyAsReady) {

        Intrinsics.checkNotNullParameter(alertManagers, "alertManagers");
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        this.alertManagers = alertManagers;
        this.delegateRef = delegate;
        this.treatEmptyAsReady = treatEmptyAsReady;
        int activeCount = 0;

        // addObserver calls onAlertChanged immediately, so the delegate is notified once per
        // manager while this constructor runs, when this.activeCount is still 0.
        for (AlertManager alertManager : this.alertManagers) {
            alertManager.setCoordinator(new WeakReference<>(this));
            alertManager.addObserver(this);

            if (alertManager.hasAcknowledgementOptions()) {
                activeCount = activeCount + 1;
            }
        }

        this.activeCount = activeCount;
    }

    @Override
    public void onFollowUpActionApplied(FollowUpAction action, AlertManager manager) {
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(manager, "manager");

        // Each of the other managers notifies its observers after deselecting, and this
        // coordinator is one of them, so the delegate may hear several changes for one applied
        // action.
        for (AlertManager alertManager : this.alertManagers) {
            if (!Intrinsics.areEqual(alertManager, manager)) {
                alertManager.removeEquivalentFollowUpActions(action);
            }
        }

    }

    public final List<EncounterDiagnosis> getDiagnoses() {
        Iterable<AlertManager> managers = this.alertManagers;
        // Presized to the number of managers, one inner list per manager; flatten then
        // concatenates them in manager order.
        Collection diagnosisLists = new ArrayList(CollectionsKt.collectionSizeOrDefault(managers, 10));

        for (AlertManager manager : managers) {
            diagnosisLists.add(manager.getSelectedDiagnoses());
        }

        return CollectionsKt.flatten((Iterable) diagnosisLists);
    }

    public final List<Problem> getProblems() {
        Iterable<AlertManager> managers = this.alertManagers;
        Collection problemLists = new ArrayList(CollectionsKt.collectionSizeOrDefault(managers, 10));

        for (AlertManager manager : managers) {
            problemLists.add(manager.getSelectedProblems());
        }

        return CollectionsKt.flatten((Iterable) problemLists);
    }

    // Blocks when any alert still needs attention, or, if configured, when no alert had anything done.
    public final boolean isBlocking() {
        boolean actionTaken = false;
        if (this.activeCount == 0) {
            return false;
        }
        Iterator<AlertManager> iterator = this.alertManagers.iterator();

        while (iterator.hasNext()) {
            Pair<Boolean, Boolean> state = iterator.next().getAcknowledgementState();
            boolean needsAttention = state.getFirst();
            boolean noActionTaken = state.getSecond();
            // A pair of (true, false) means a required reason or comment is missing and blocks at
            // once; (true, true) only marks that nothing was done and falls through to the final
            // check.
            if (needsAttention && !noActionTaken) {
                return true;
            }
            if (!noActionTaken) {
                actionTaken = true;
            }
        }

        // Example: states (true, true) and (false, false) set actionTaken from the second, so the
        // result is false; if both are (true, true) the result equals treatEmptyAsReady.
        return !actionTaken && this.treatEmptyAsReady;
    }

    @Override
    public void onAlertChanged(AlertManager manager) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        Delegate delegate = this.delegateRef.get();
        if (delegate != null) {
            delegate.onAlertStateChanged(this);
        }

    }
}
