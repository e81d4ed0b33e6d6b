/*
 * Base RecyclerView ListAdapter for trackboard patient rows. A BaseDataModel, set through
 * initModelManager or setModelManager, owns the PatientList2, and row lookup, item count and
 * binding all read from it rather than from ListAdapter's own list. Data arrives through the
 * DataModelListener callbacks: onDataUpdated counts the load, submits the patients for diffing and
 * passes them to the TrackboardView, while onError passes the message on. Each bind fills the row
 * through bindPatientRow, which subclasses override, and then builds the row's tooltip and spoken
 * description. Row clicks are turned back into patients by position and sent to the view listener.
 */
package com.brivitra.clinical.trackboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.ListAdapter;

import com.brivitra.clinical.trackboard.TrackboardStrings;
import com.brivitra.clinical.trackboard.adapter.listeners.PatientRowClickListener;
import com.brivitra.clinical.trackboard.adapter.listeners.TrackboardView;
import com.brivitra.clinical.trackboard.commandObjects.GetEDPatientList;
import com.brivitra.clinical.trackboard.model.BaseDataModel;
import com.brivitra.clinical.trackboard.model.DataModelListener;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.clinical.trackboard.model.PatientList2;
import com.brivitra.clinical.trackboard.model.StatusFlagUtils;
import com.brivitra.clinical.trackboard.model.VitalsBinder;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.android.util.UniqueHashes;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class BaseTrackBoardAdapter<TBPatientRowViewHolder extends PatientRowViewHolder> extends ListAdapter<EDTrackboardPatient, TBPatientRowViewHolder> implements DataModelListener, PatientRowClickListener, Serializable {
    /**
     * Must be set before any data access, because the getters below throw
     * UninitializedPropertyAccessException while it is null.
     */
    public BaseDataModel modelManager;
    private LocaleFormatting localizer;
    private TrackboardView listener;
    /**
     * Number of onDataUpdated calls so far; zero means no data has arrived yet, which
     * updateEmptyState shows as refreshing.
     */
    private int loadCount;
    /**
     * Maps the ID;DAT key strings built in getItemId to long row ids; it is created once per
     * adapter in the constructor.
     */
    private UniqueHashes idCache;
    /**
     * Passed unchanged into every bindPatientRow call.
     */
    private boolean selectable;
    private boolean acuityConfigurationUnavailable;

    /**
     * Throws when no model manager has been set, so getItemCount and getPatientAt also throw
     * before setup rather than report an empty list.
     */
    public final PatientList2 getDataModel() {
        BaseDataModel manager = this.modelManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_modelManager");
            throw null;
        }

        return manager.getPatientList();
    }

    protected final int getLoadCount() {
        return this.loadCount;
    }

    public final LocaleFormatting getLocalizer() {
        return this.localizer;
    }

    public BaseDataModel getModelManager() {
        BaseDataModel manager = this.modelManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_modelManager");
            throw null;
        }

        return manager;
    }

    public boolean isEditMode() {
        return false;
    }

    public final int getLoadCountValue() {
        return this.loadCount;
    }

    /**
     * Returns null instead of throwing for a negative index, an index at or past the end, or a
     * missing patient list. For example, with 3 patients, positions 0 to 2 give patients and 3
     * gives null. onBindViewHolder and onRowLongClick skip a null result, but onRowClick passes it
     * on.
     */
    public EDTrackboardPatient getPatientAt(int position) {
        PatientList2 localDataModel = this.getDataModel();
        if (localDataModel != null && localDataModel.getPatients() != null && position >= 0) {
            List<EDTrackboardPatient> patients = localDataModel.getPatients();
            if (patients == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            if (position < patients.size()) {
                patients = localDataModel.getPatients();
                return patients != null ? patients.get(position) : null;
            }
        }

        return null;
    }

    public final TrackboardView getViewListener() {
        return this.listener;
    }

    public final BaseDataModel requireModelManager() {
        BaseDataModel manager = this.modelManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_modelManager");
            throw null;
        }

        return manager;
    }

    public abstract void clearState();

    /**
     * A position with no patient leaves the holder as it was, with no rebinding and no
     * accessibility text.
     */
    @Override
    public void onBindViewHolder(TBPatientRowViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        EDTrackboardPatient patient = this.getPatientAt(position);
        if (patient != null) {
            this.bindPatientRow(holder, patient, this.selectable);
            this.bindRowAccessibility(holder, patient);
        }

    }

    /**
     * The base row never shows edit mode, so false is passed here; TrackBoardPatientAdapter
     * overrides this method to pass its own flag.
     */
    public void bindPatientRow(TBPatientRowViewHolder holder, EDTrackboardPatient patient, boolean selectable) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(patient, "patient");
        holder.bind(patient, false, selectable);
    }

    @Override
    public TBPatientRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        return this.createRowViewHolder(parent, viewType);
    }

    public abstract TBPatientRowViewHolder createRowViewHolder(ViewGroup parent, int viewType);

    /**
     * Shows refreshing only until the first onDataUpdated raises loadCount above zero, and does
     * nothing without a view listener.
     */
    public final void updateEmptyState() {
        TrackboardView view = this.listener;
        if (view != null) {
            view.setRefreshing(this.loadCount == 0);
        }

    }

    protected final void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    /**
     * Builds a new model with the adapter's localizer, replacing any earlier manager. The model
     * reports to the given listener, and passing this adapter routes its updates into
     * onDataUpdated and onError.
     */
    public final void initModelManager(DataModelListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.modelManager = new BaseDataModel(this.localizer, listener);
    }

    public final void setViewListener(TrackboardView listener) {
        this.listener = listener;
    }

    public final void setAcuityConfigurationUnavailable(boolean unavailable) {
        this.acuityConfigurationUnavailable = unavailable;
    }

    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public final void setModelManager(BaseDataModel modelManager) {
        Intrinsics.checkParameterIsNotNull(modelManager, "<set-?>");
        this.modelManager = modelManager;
    }

    @Override
    public void onError(String errorMessage) {
        Intrinsics.checkParameterIsNotNull(errorMessage, "errorMessage");
        TrackboardView view = this.listener;
        if (view != null) {
            view.showMessage(errorMessage);
        }

    }

    @Override
    public void onDataUpdated(PatientList2 dataModel, List<GetEDPatientList.ViewSettings> activeArea) {
        Intrinsics.checkParameterIsNotNull(dataModel, "dataModel");
        // Counted first, so any later updateEmptyState stops showing refreshing once one update
        // has arrived.
        this.loadCount++;
        // With the inline executors set in the constructor, the diff and the row change
        // notifications finish before this call returns, so showPatients runs against rows that
        // are already updated.
        this.submitList(dataModel.getPatients());
        TrackboardView view = this.listener;
        if (view != null) {
            view.showPatients(activeArea, dataModel);
        }

    }

    // Sets the row's tooltip and builds the spoken content description, including vitals and status flags
    private final void bindRowAccessibility(TBPatientRowViewHolder holder, EDTrackboardPatient patient) {
        // This first builder feeds only the tooltip: the name header, the total tooltip and the
        // status flag tooltips.
        TooltipStringBuilder accessibilityDescription = new TooltipStringBuilder();
        accessibilityDescription.prependHeader(patient.getPatientNameDetail());
        accessibilityDescription.appendText(patient.getTotalToolTip());
        Intrinsics.checkExpressionValueIsNotNull(accessibilityDescription, "TooltipStringBuilder().w\u2026ine(patient.totalToolTip)");
        StatusFlagUtils statusFlagUtils = StatusFlagUtils.instance;
        View itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        Context context = itemView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "holder.itemView.context");
        statusFlagUtils.addTooltips(context, patient.getStatusFlags(), accessibilityDescription);
        AccessibilityUtils.setTooltip(holder.itemView, accessibilityDescription);
        String acuityStatus;
        // An empty acuity string is replaced by the no_acuity text, so the acuity label always has
        // a value; for example "" becomes the no_acuity string inside acuity_label.
        if (patient.getAcuity().length() != 0) {
            acuityStatus = patient.getAcuity();
        } else {
            itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            acuityStatus = itemView.getContext().getString(TrackboardStrings.no_acuity);
        }

        Intrinsics.checkExpressionValueIsNotNull(acuityStatus, "when(patient.acuity.leng\u2026 patient.acuity\n        }");
        // A second builder produces the content description. It adds the bed, acuity and vitals
        // that the tooltip leaves out, in the spoken order name, bed, acuity, total tooltip,
        // vitals, status flags.
        accessibilityDescription = new TooltipStringBuilder();
        accessibilityDescription.prependHeader(patient.getPatientNameDetail());
        accessibilityDescription.appendText(patient.getBedName());
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        accessibilityDescription.appendText(itemView.getContext().getString(TrackboardStrings.acuity_label, acuityStatus));
        accessibilityDescription.appendText(patient.getTotalToolTip());
        VitalsBinder vitalsBinder = VitalsBinder.INSTANCE;
        // The vitals are copied into a list before they are described.
        List vitals = kotlin.collections.CollectionsKt.toList(patient.getNursing().getVitals());
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        context = itemView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "holder.itemView.context");
        Intrinsics.checkExpressionValueIsNotNull(accessibilityDescription, "patientAccessibility");
        vitalsBinder.describeForAccessibility(vitals, context, accessibilityDescription);
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        context = itemView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "holder.itemView.context");
        statusFlagUtils.addAccessibilityDescriptions(context, patient.getStatusFlags(), accessibilityDescription);
        itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        itemView.setContentDescription(accessibilityDescription);
    }

    @Override
    public void onRowClick(int position) {
        TrackboardView view = this.listener;
        if (view != null) {
            view.onPatientSelected(this.getPatientAt(position));
        }

    }

    // Stable row id derived from the patient ID and DAT
    @Override
    public long getItemId(int position) {
        // Unlike the other lookups, a missing patient throws a NullPointerException here, so this
        // must only be called for positions that hold a patient.
        EDTrackboardPatient patient = this.getPatientAt(position);
        if (patient == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        String key = "%s;%s";
        Object[] args = new Object[]{patient.getPatientID(), patient.getPatientDAT()};
        UniqueHashes hashes = this.idCache;
        // For example, ID "1001" and DAT "7" give the key "1001;7". It is the same pair that
        // PatientDiffUtil uses to decide whether two items are the same row.
        String idKey = String.format(key, Arrays.copyOf(args, args.length));
        Intrinsics.checkExpressionValueIsNotNull(idKey, "java.lang.String.format(format, *args)");
        return hashes.getUniqueHash(idKey);
    }

    @Override
    public int getItemCount() {
        PatientList2 dataModel = this.getDataModel();
        Collection patients;
        Integer count;
        if (dataModel != null && (patients = dataModel.getPatients()) != null) {
            count = patients.size();
        } else {
            count = null;
        }

        if (count != null) {
            return count;
        }
        return 0;
    }

    public BaseTrackBoardAdapter(LocaleFormatting localeFormatting, PatientDiffUtil trackBoardDiffUtil) {
        // The diff callback goes to ListAdapter before the null checks run. The adapters count their
        // rows from the data model, so a submitted list is diffed and applied at once, not later.
        super(new AsyncDifferConfig.Builder<EDTrackboardPatient>(trackBoardDiffUtil).setBackgroundThreadExecutor(Runnable::run).setMainThreadExecutor(Runnable::run).build());
        Intrinsics.checkParameterIsNotNull(localeFormatting, "localizer");
        Intrinsics.checkParameterIsNotNull(trackBoardDiffUtil, "trackBoardDiffUtil");
        this.localizer = localeFormatting;
        this.idCache = new UniqueHashes();
    }
}
