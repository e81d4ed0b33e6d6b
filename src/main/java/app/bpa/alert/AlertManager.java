/*
 * Tracks acknowledgement of one best practice advisory, keeping all selection state in the
 * advisory's follow-up action model and acknowledgement reason model. It edits that state in
 * response to the callbacks declared by FollowUpActionAdapter.FollowUpActionListener and
 * AcknowledgementReasonFragment.Delegate. Each handler that changes selections first adjusts
 * deferral and mutually exclusive choices, then recomputes whether the default reason is selected,
 * then notifies weakly held observers. A newly selected follow-up action is also passed to a
 * weakly held coordinator. Read-only queries derive the acknowledgement state, whether a reason is
 * required, the disclaimer text, and the diagnoses and problems built from selected actions.
 */
package app.bpa.alert;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.clinical.bpa.services.AcknowledgementReason;
import com.brivitra.clinical.bpa.services.AcknowledgementReasonModel;
import com.brivitra.clinical.bpa.services.AcknowledgementReasonModel.AcknowledgementReasonRequirement;
import com.brivitra.clinical.bpa.services.BestPracticeAdvisory;
import com.brivitra.clinical.bpa.services.FollowUpAction;
import com.brivitra.clinical.bpa.services.FollowUpActionModel;
import com.brivitra.clinical.bpa.services.FollowUpActionType;
import com.brivitra.clinical.bpa.services.SelectableUtilsKt;
import com.brivitra.clinical.bpa.view.AcknowledgementReasonFragment;
import com.brivitra.clinical.bpa.view.FollowUpActionAdapter;
import com.brivitra.core.GenericCategory;
import com.brivitra.model.clinical.diagnosis.Diagnosis;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;
import com.brivitra.model.clinical.diagnosis.Problem;
import com.brivitra.util.DateSerialUtil;
import com.brivitra.util.EnumUtil;

import app.bpa.R;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class AlertManager implements FollowUpActionAdapter.FollowUpActionListener, AcknowledgementReasonFragment.Delegate {

    private final BestPracticeAdvisory alert;
    /**
     * Null until setCoordinator is called; applied actions are forwarded only while the referent
     * is still alive.
     */
    private WeakReference<AlertManager.ActionListener> coordinatorRef;
    /**
     * WeakReference does not override equals, so adding one observer twice creates two entries and
     * two notifications per change; entries whose referent was collected stay in the set and are
     * skipped.
     */
    private final Set<WeakReference<AlertManager.Observer>> observers;

    public AlertManager(BestPracticeAdvisory alert) {
        Intrinsics.checkNotNullParameter(alert, "alert");
        this.alert = alert;
        this.observers = new LinkedHashSet<>();
        // Run once here so the default reason is preselected if the advisory arrives with
        // follow-up actions already selected.
        this.updateDefaultReasonSelection();
    }

    /**
     * Selects the default reason when it has a nonzero number, at least one follow-up action is
     * selected, no reason is selected and the alert is not deferred; otherwise deselects it. Each
     * handler that changes selections, and removeEquivalentFollowUpActions, calls this afterwards.
     */
    private final void updateDefaultReasonSelection() {
        AcknowledgementReasonModel alertModel = alert.getAcknowledgementReasonModel();
        if (alertModel == null)
            return;
        AcknowledgementReason defaultAcknowledgementReason = alertModel.getDefaultAcknowledgementReason();
        if (defaultAcknowledgementReason == null)
            return;

        defaultAcknowledgementReason.setSelected(this.hasDefaultReason() && this.hasFollowUpActionItems() && !this.isDeferredOrAllReasonsSet());
    }

    /**
     * Deselects every action in both the remove and apply lists; deferring or selecting a reason
     * calls this, because those choices exclude follow-up actions.
     */
    private final void clearFollowUpActions() {
        FollowUpActionModel followUpActionModel = alert.getFollowUpActionModel();
        if (followUpActionModel != null) {
            FollowUpAction[] removeFollowUpActions = followUpActionModel.getRemoveFollowUpActions();
            if (removeFollowUpActions != null) {
                SelectableUtilsKt.deselectAll(removeFollowUpActions);
            }
        }

        followUpActionModel = alert.getFollowUpActionModel();
        if (followUpActionModel != null) {
            FollowUpAction[] applyFollowUpActions = followUpActionModel.getApplyFollowUpActions();
            if (applyFollowUpActions != null) {
                SelectableUtilsKt.deselectAll(applyFollowUpActions);
            }
        }
    }

    /**
     * Tests only that either list is non-empty, not whether anything is selected; the XOR
     * expression amounts to length != 0. hasFollowUpActionItems is the selection test.
     */
    private final boolean hasFollowUpActions() {
        FollowUpActionModel followUpActionModel = alert.getFollowUpActionModel();
        if (followUpActionModel == null)
            return false;
        FollowUpAction[] toRemove = followUpActionModel.getRemoveFollowUpActions();
        FollowUpAction[] toApply = followUpActionModel.getApplyFollowUpActions();

        if (toRemove != null && ((toRemove.length == 0 ? 1 : 0) ^ 1) == 1) {
            return true;
        } else {
            return toApply != null && ((toApply.length == 0 ? 1 : 0) ^ 1) == 1;
        }
    }

    /**
     * A default reason whose number is 0 counts as no default.
     */
    private final boolean hasDefaultReason() {
        AcknowledgementReasonModel acknowledgementReasonModel = alert.getAcknowledgementReasonModel();
        if (acknowledgementReasonModel == null)
            return false;
        AcknowledgementReason defaultAcknowledgementReason = acknowledgementReasonModel.getDefaultAcknowledgementReason();
        return defaultAcknowledgementReason != null && defaultAcknowledgementReason.getNumber() != 0;
    }

    /**
     * True when the reasons array is non-empty; selection is ignored.
     */
    private final boolean hasAcknowledgementReasons() {
        AcknowledgementReasonModel acknowledgementReasonModel = alert.getAcknowledgementReasonModel();
        if (acknowledgementReasonModel == null)
            return false;
        AcknowledgementReason [] acknowledgementReasons = acknowledgementReasonModel.getAcknowledgementReasons();

        return acknowledgementReasons != null && ((acknowledgementReasons.length == 0 ? 1 : 0) ^ 1) == 1;
    }

    /**
     * True when any action in either list is selected, which the state checks treat as an action
     * taken.
     */
    private final boolean hasFollowUpActionItems() {
        FollowUpActionModel followUpActionModel = alert.getFollowUpActionModel();
        if (followUpActionModel == null)
            return false;

        FollowUpAction [] toRemove = followUpActionModel.getRemoveFollowUpActions();
        FollowUpAction [] toApply = followUpActionModel.getApplyFollowUpActions();

        return (toRemove != null && SelectableUtilsKt.anySelected(toRemove)) || (toApply != null && SelectableUtilsKt.anySelected(toApply));
    }

    /**
     * Uses getAllReasons rather than getAcknowledgementReasons, plus the deferred flag.
     */
    private final boolean isDeferredOrAllReasonsSet() {
        AcknowledgementReasonModel acknowledgementReasonModel = alert.getAcknowledgementReasonModel();
        if (acknowledgementReasonModel == null)
            return false;

        List<AcknowledgementReason> allReasons = acknowledgementReasonModel.getAllReasons();

        return (allReasons != null && SelectableUtilsKt.anySelected(allReasons)) || acknowledgementReasonModel.getWasDeferred();
    }

    /**
     * Searches only getAcknowledgementReasons; returns null when the model or that array is
     * missing, otherwise whatever findSelected yields.
     */
    private final AcknowledgementReason getFirstAcknowledgementReason() {
        AcknowledgementReasonModel acknowledgementReasonModel = alert.getAcknowledgementReasonModel();
        if (acknowledgementReasonModel == null)
            return null;
        AcknowledgementReason [] acknowledgementReasons = acknowledgementReasonModel.getAcknowledgementReasons();

        return acknowledgementReasons != null ? SelectableUtilsKt.findSelected(acknowledgementReasons): null;
    }

    /**
     * The set's iterator is fail-fast, so an observer must not add or remove observers from inside
     * onAlertChanged.
     */
    private final void notifyObservers() {
        Iterator<WeakReference<Observer>> iterator = this.observers.iterator();

        while(iterator.hasNext()) {
            WeakReference<Observer> observerRef = iterator.next();
            Observer observer = observerRef.get();
            if (observer != null) {
                observer.onAlertChanged(this);
            }
        }

    }

    @Override
    public void onDeferToggled() {
        AcknowledgementReasonModel acknowledgementReasonModel = alert.getAcknowledgementReasonModel();

        // Follow-up actions are cleared only when the model now reports deferred.
        if (acknowledgementReasonModel != null && acknowledgementReasonModel.getWasDeferred()) {
            this.clearFollowUpActions();
        }

        acknowledgementReasonModel = alert.getAcknowledgementReasonModel();

        // In either direction of the toggle, every reason is deselected and its comment emptied.
        if (acknowledgementReasonModel != null) {
            AcknowledgementReason[] acknowledgementReasons = acknowledgementReasonModel.getAcknowledgementReasons();
            if (acknowledgementReasons != null) {
                for (AcknowledgementReason acknowledgementReason : acknowledgementReasons) {
                    acknowledgementReason.setSelected(false);
                    acknowledgementReason.setComment("");
                }
            }
        }


        this.updateDefaultReasonSelection();
        this.notifyObservers();
    }

    @Override
    public void onFollowUpActionChanged(FollowUpAction action) {
        Intrinsics.checkNotNullParameter(action, "action");
        // Any change to an action cancels deferral before the default reason is recomputed.
        AcknowledgementReasonModel acknowledgementReasonModel = alert.getAcknowledgementReasonModel();
        if (acknowledgementReasonModel != null) {
            acknowledgementReasonModel.setWasDeferred(false);
        }
        this.updateDefaultReasonSelection();
        this.notifyObservers();

        // Only selections are forwarded; the coordinator then deselects equivalent actions in
        // other managers. Observers were notified just above, so that first notification shows the
        // state before the propagation.
        if (action.getSelected()) {
            WeakReference<ActionListener> listenerRef = this.coordinatorRef;

            ActionListener listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null) {
                listener.onFollowUpActionApplied(action, this);
            }
        }
    }

    @Override
    public void onReasonChanged(AcknowledgementReason reason) {
        Intrinsics.checkNotNullParameter(reason, "reason");
        AcknowledgementReasonModel acknowledgementReasonModel = alert.getAcknowledgementReasonModel();
        // Returns before touching deferral when the model or its reason list is missing, so no
        // observer is notified.
        if (acknowledgementReasonModel == null)
            return;
        List<AcknowledgementReason> allReasons = acknowledgementReasonModel.getAllReasons();
        if (allReasons == null)
            return;

        AcknowledgementReasonModel currentModel = alert.getAcknowledgementReasonModel();
        if (currentModel != null) {
            currentModel.setWasDeferred(false);
        }
        // Selecting a reason clears all follow-up actions and deselects every other reason
        // (compared with equals), erasing their comments; deselecting erases only this reason's
        // comment.
        if (reason.getSelected()) {
            this.clearFollowUpActions();
            for (AcknowledgementReason acknowledgementReason : allReasons) {
                if (!Intrinsics.areEqual(acknowledgementReason, reason)) {
                    acknowledgementReason.setSelected(false);
                    acknowledgementReason.setComment("");
                }
            }
        } else {
            reason.setComment("");
        }

        this.updateDefaultReasonSelection();
        this.notifyObservers();
    }

    // Returns true while the selected reason requires a comment that is still empty.
    @Override
    public boolean isCommentValid(CharSequence text) {
        // The text is written into the selected reason first (null becomes an empty string), and
        // observers are notified before the check so they see the new comment. With no selected
        // reason the method only notifies and returns false.
        AcknowledgementReason reason = this.getFirstAcknowledgementReason();
        if (reason != null) {
            String comment;
            if (text != null) {
                comment = text.toString();
            } else {
                comment = "";
            }

            reason.setComment(comment);
        }

        this.notifyObservers();
        reason = this.getFirstAcknowledgementReason();
        if (reason != null && reason.getCommentRequired()) {
            AcknowledgementReason currentReason = this.getFirstAcknowledgementReason();
            return TextUtils.isEmpty((CharSequence)(currentReason != null ? currentReason.getComment() : null));
        }
        return false;
    }

    public final void addObserver(AlertManager.Observer observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        // The immediate callback lets a new observer read the current state without waiting for a
        // change.
        this.observers.add(new WeakReference<>(observer));
        observer.onAlertChanged(this);
    }

    /**
     * Deselects, in both lists, each action that isFunctionallyEquivalentToAction matches, then
     * recomputes the default reason and notifies observers even when nothing matched.
     */
    public final void removeEquivalentFollowUpActions(FollowUpAction action) {
        Intrinsics.checkNotNullParameter(action, "action");

        FollowUpActionModel followUpActionModel = alert.getFollowUpActionModel();
        if (followUpActionModel != null) {
            FollowUpAction [] toRemove = followUpActionModel.getRemoveFollowUpActions();
            if (toRemove != null) {
                Collection<FollowUpAction> equivalentActions = new ArrayList<>();

                for (FollowUpAction candidate : toRemove) {
                    if (candidate.isFunctionallyEquivalentToAction(action)) {
                        equivalentActions.add(candidate);
                    }
                }

                SelectableUtilsKt.deselectAll((List)equivalentActions);
            }
        }

        followUpActionModel = alert.getFollowUpActionModel();
        if (followUpActionModel != null) {
            FollowUpAction [] toApply = followUpActionModel.getApplyFollowUpActions();
            if (toApply != null) {
                Collection<FollowUpAction> equivalentActions = new ArrayList<>();
                int length = toApply.length;

                for(int index = 0; index < length; ++index) {
                    FollowUpAction candidate = toApply[index];
                    if (candidate.isFunctionallyEquivalentToAction(action)) {
                        equivalentActions.add(candidate);
                    }
                }

                SelectableUtilsKt.deselectAll((List)equivalentActions);
            }
        }

        this.updateDefaultReasonSelection();
        this.notifyObservers();
    }

    public final String getDisclaimerText(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        boolean canDefer;
        String disclaimer;
        AcknowledgementReasonModel acknowledgementReasonModel = this.alert.getAcknowledgementReasonModel();
        if (acknowledgementReasonModel != null) {
            canDefer = acknowledgementReasonModel.getCanDefer();
        } else {
            canDefer = false;
        }

        // The first matching branch wins: actions present with deferral allowed gives the combined
        // disclaimer, then actions alone, then deferral alone, else an empty string. Existence of
        // actions counts here, not their selection.
        if (this.hasFollowUpActions() && canDefer) {
            disclaimer = context.getString(R.string.bpa_ack_reason_defer_disclaimer);
            Intrinsics.checkNotNullExpressionValue(disclaimer, "context.getString(R.stri…_reason_defer_disclaimer)");
        } else if (this.hasFollowUpActions()) {
            disclaimer = context.getString(R.string.bpa_ack_reason_disclaimer);
            Intrinsics.checkNotNullExpressionValue(disclaimer, "context.getString(R.stri…pa_ack_reason_disclaimer)");
        } else if (canDefer) {
            disclaimer = context.getString(R.string.bpa_defer_disclaimer);
            Intrinsics.checkNotNullExpressionValue(disclaimer, "context.getString(R.string.bpa_defer_disclaimer)");
        } else {
            disclaimer = "";
        }

        return disclaimer;
    }

    /**
     * Builds one EncounterDiagnosis per selected ADD_DIAGNOSIS action, and only from the apply
     * list. Missing string keys leave fields null, and missing boolean keys default to false.
     */
    public final List<EncounterDiagnosis> getSelectedDiagnoses() {

        FollowUpActionModel followUpActionModel = alert.getFollowUpActionModel();
        if (followUpActionModel == null)
            return CollectionsKt.emptyList();

        FollowUpAction[] followUpActions = followUpActionModel.getApplyFollowUpActions();

        if (followUpActions == null)
            return CollectionsKt.emptyList();

        Collection<FollowUpAction> selectedActions = new ArrayList<>();

        for (FollowUpAction candidate : followUpActions) {
            if (candidate.getSelected() && candidate.getType() == FollowUpActionType.ADD_DIAGNOSIS) {
                selectedActions.add(candidate);
            }
        }

        List<EncounterDiagnosis> diagnoses = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedActions, 10));

        for (FollowUpAction selectedAction : selectedActions) {
            HashMap<String, String> parameters = selectedAction.getParameters();
            // A selected action without parameters aborts the whole list with
            // IllegalStateException, which propagates through AlertCoordinator.getDiagnoses.
            if (parameters == null) {
                throw new IllegalStateException("Parameters for selected diagnosis must not be null");
            }

            Intrinsics.checkNotNullExpressionValue(parameters, "it.parameters ?: throw I…gnosis must not be null\")");
            EncounterDiagnosis diagnosis = new EncounterDiagnosis();
            Intrinsics.checkNotNullExpressionValue(selectedAction, "it");
            diagnosis.setDiagnosisID(selectedAction.getId());
            diagnosis.setName(parameters.get("Name"));
            diagnosis.setQualifier(new GenericCategory(parameters.get("Qualifier"), "", ""));
            diagnosis.setChronic(DateSerialUtil.parseBoolean(parameters.get("Chronic"), false));
            String dxCalculatorRequirement = parameters.get("DxCalculatorRequirement");
            // DxCalculatorRequirement is mandatory: a missing key throws NullPointerException and
            // a non-integer value makes Integer.valueOf throw NumberFormatException. A value such
            // as "2" becomes 2 and is passed with the enum class to EnumUtil.findByValue.
            if (dxCalculatorRequirement == null) {
                Intrinsics.throwNpe();
            }

            diagnosis.setDxCalculatorRequirement(EnumUtil.findByValue(Diagnosis.DxCalculatorRequirement.class,
                    Integer.valueOf(dxCalculatorRequirement)));
            diagnosis.setIsEDDx(DateSerialUtil.parseBoolean(parameters.get("IsEDDx"), false));
            diagnoses.add(diagnosis);
        }

        return diagnoses;
    }

    /**
     * Same selection rule as getSelectedDiagnoses, but for ADD_PROBLEM actions; apart from the map
     * itself, no key is mandatory here.
     */
    public final List<Problem> getSelectedProblems() {

        FollowUpActionModel followUpActionModel = alert.getFollowUpActionModel();
        if (followUpActionModel == null)
            return CollectionsKt.emptyList();
        
        FollowUpAction[] followUpActions = followUpActionModel.getApplyFollowUpActions();

        if (followUpActions == null)
            return CollectionsKt.emptyList();

        Collection<FollowUpAction> selectedActions = new ArrayList<>();

        for (FollowUpAction candidate : followUpActions) {
            if (candidate.getSelected() && candidate.getType() == FollowUpActionType.ADD_PROBLEM) {
                selectedActions.add(candidate);
            }
        }

        List<Problem> problems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedActions, 10));

        for (FollowUpAction selectedAction : selectedActions) {
            HashMap<String, String> parameters = selectedAction.getParameters();
            if (parameters == null) {
                throw new IllegalStateException("Parameters for selected problem must not be null");
            }

            Intrinsics.checkNotNullExpressionValue(parameters, "it.parameters ?: throw I…roblem must not be null\")");
            Problem problem = new Problem();
            Intrinsics.checkNotNullExpressionValue(selectedAction, "it");
            problem.setDiagnosisID(selectedAction.getId());
            problem.setName(parameters.get("Name"));
            problem.setPriorityCategory(new GenericCategory(parameters.get("Priority"), "", ""));
            boolean flag = DateSerialUtil.parseBoolean(parameters.get("IsChronic"), false);
            problem.setChronic(flag);
            flag = DateSerialUtil.parseBoolean(parameters.get("IsVisibleToPatient"), false);
            problem.setVisibleToPatient(flag);
            problem.setPresentOnAdmission(parameters.get("PresentOnAdmission"));
            flag = DateSerialUtil.parseBoolean(parameters.get("IsHospitalProblem"), false);
            problem.setHospitalProblem(flag);
            problem.setClassCategory(new GenericCategory(parameters.get("Class"), "", ""));
            // Status and noted date do not come from the parameters: each call marks problems
            // Active and stamps the current time, so two calls give different dates.
            problem.setStatus(Problem.Status.Active);
            problem.setNotedDate(new Date());
            problems.add(problem);
        }

        return problems;
    }

    // First: the alert still needs attention; second: neither an action nor a reason was given.
    public final Pair<Boolean, Boolean> getAcknowledgementState() {
        // Checks run in priority order and the first match returns.
        Boolean falseValue = Boolean.FALSE;
        Boolean trueValue = Boolean.TRUE;
        boolean actionTaken = this.hasFollowUpActionItems();
        boolean reasonGiven = this.isDeferredOrAllReasonsSet();
        AcknowledgementReason selectedReason = this.getFirstAcknowledgementReason();

        AcknowledgementReasonModel acknowledgementReasonModel = alert.getAcknowledgementReasonModel();

        AcknowledgementReasonRequirement requirement;
        if (acknowledgementReasonModel != null) {
            requirement = acknowledgementReasonModel.getAcknowledgementReasonRequirement();
        } else {
            requirement = null;
        }

        // ALWAYS_REQUIRED is met by any reason or deferral, or by a selected action when a default
        // reason exists, since updateDefaultReasonSelection then preselects it. Example: one
        // action selected, default reason numbered 5, no reason chosen, so this check fails and
        // evaluation moves on.
        if (!reasonGiven && (!actionTaken || !this.hasDefaultReason()) && requirement == AcknowledgementReasonRequirement.ALWAYS_REQUIRED) {
            return new Pair<>(trueValue, falseValue);
        }

        // Nothing done under REQUIRED_IF_NO_ACTION_TAKEN returns (true, false), not (true, true),
        // so AlertCoordinator.isBlocking blocks at once.
        if (!actionTaken && !reasonGiven && requirement == AcknowledgementReasonRequirement.REQUIRED_IF_NO_ACTION_TAKEN) {
            return new Pair<>(trueValue, falseValue);
        }

        // A selected reason that needs a comment blocks while the comment is null or blank;
        // isBlank also treats whitespace-only text as missing.
        if (selectedReason != null && selectedReason.getCommentRequired()) {
            if (selectedReason.getComment() == null) {
                return new Pair<>(trueValue, falseValue);
            }

                String comment = selectedReason.getComment();
                if (comment == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkNotNullExpressionValue(comment, "it.comment!!");

            if (StringsKt.isBlank(comment)) {
                return new Pair<>(trueValue, falseValue);
                }
            }


        // With nothing done, only a requirement not handled above (RECOMMENDED or null, for
        // example) reaches here and yields (true, true); any action or reason yields (false,
        // false).
        if (!actionTaken && !reasonGiven) {
            return new Pair<>(trueValue, trueValue);
        } else {
            return new Pair<>(falseValue, falseValue);

        }
    }


    /**
     * Existence only: a manager with actions or reasons, selected or not, counts toward the
     * coordinator's activeCount.
     */
    public final boolean hasAcknowledgementOptions() {
        return this.hasFollowUpActions() || this.hasAcknowledgementReasons();
    }

    public final void removeObserver(AlertManager.Observer observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        // Removes every entry whose referent equals the observer, so duplicates from repeated
        // addObserver calls all go; entries whose referent was collected stay.
        CollectionsKt.removeAll(this.observers, new ObserverFilter(observer));
    }

    public final void setCoordinator(WeakReference<AlertManager.ActionListener> coordinatorRef) {
        this.coordinatorRef = coordinatorRef;
    }

    /**
     * The preselected default reason satisfies only ALWAYS_REQUIRED. RECOMMENDED and
     * REQUIRED_IF_NO_ACTION_TAKEN share one rule: a reason is required when no action is selected
     * and no reason or deferral is set. A null requirement or any other value returns false.
     */
    public final boolean isReasonRequired() {
        AcknowledgementReasonModel acknowledgementReasonModel = alert.getAcknowledgementReasonModel();

        boolean isRecommendedReasonSelected = false;
        if (acknowledgementReasonModel != null) {
            AcknowledgementReason defaultAcknowledgementReason = acknowledgementReasonModel.getDefaultAcknowledgementReason();
            if (defaultAcknowledgementReason != null) {
                isRecommendedReasonSelected = defaultAcknowledgementReason.getSelected();
            }
        }

        acknowledgementReasonModel = alert.getAcknowledgementReasonModel();
        AcknowledgementReasonRequirement requirement = acknowledgementReasonModel != null ? acknowledgementReasonModel.getAcknowledgementReasonRequirement() : null;
        if (requirement != null) {
            switch (requirement) {
                case ALWAYS_REQUIRED:
                    if (!this.isDeferredOrAllReasonsSet() && !isRecommendedReasonSelected) {
                        return true;
                    }
                    break;
                case RECOMMENDED:
                case REQUIRED_IF_NO_ACTION_TAKEN:
                    if (!this.hasFollowUpActionItems() && !this.isDeferredOrAllReasonsSet()) {
                        return true;
                    }
            }
        }

        return false;
}
    /**
     * Implemented by AlertCoordinator; onFollowUpActionChanged calls it only for actions that are
     * now selected.
     */
    public interface ActionListener {
        void onFollowUpActionApplied(FollowUpAction action, AlertManager manager);
    }

    /**
     * Receives each notification of a change, plus one call when it is added with addObserver.
     */
    public interface Observer {
        void onAlertChanged(AlertManager manager);
    }

}
