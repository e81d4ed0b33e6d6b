/*
 * Feeds a RecyclerView a flat list built from the view model's groupers. Position 0 is an add row,
 * then comes one header row per grouper, and under at most one expanded grouper come that
 * grouper's patient and message rows, described by a GrouperSection. The section field is the only
 * layout state, and the binding, view-type and refresh helpers all derive positions from it by
 * shifting later headers down by its extra row count. expandGrouper is the path that changes the
 * expanded grouper, so its removal and insertion notifications match the row counts. Events from
 * row holders come back through the listener interfaces and are passed to the view model.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.ipsigninorout.SignInOutLayouts;
import com.brivitra.clinical.ipsigninorout.SignInOutStrings;
import com.brivitra.clinical.ipsigninorout.communication.Patient;
import com.brivitra.clinical.ipsigninorout.grouper.GrouperSection.CellType;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class GrouperAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements GrouperEvents, GrouperSelectionListener {
    /**
     * The one expanded grouper, or null when all are collapsed; its grouper index and extra row
     * count drive every position translation below.
     */
    private GrouperSection section;
    private final Context context;
    private final SignInOutViewModel viewModel;
    private final BitmapLoader photoLoaderCallback;
    /**
     * Handed to the add row holder, which calls it on every tap of that row.
     */
    private final RefreshListener grouperSearchCallback;
    private final EmptyStateCallback emptyStateCallback;

    /**
     * Does nothing while no section is expanded, since patient rows exist only under an expanded
     * grouper.
     */
    private final void bindPatientRow(PatientViewHolder holder, int position) {
        if (this.section != null) {
            GrouperSection expandedSection = this.section;

            // The index drops the add row, the headers before the section and the section's own
            // header. With the section at grouper 2, position 5 gives 5 - 1 - 2 - 1 = 1, the
            // second visible patient.
            int patientIndex = position - 1 - expandedSection.getGrouperIndex() - 1;
            GrouperModel grouper = expandedSection.getGrouper();

            Patient patient = grouper.getVisiblePatients().get(patientIndex);
            String grouperId = grouper.getGrouperId();
            boolean selected = grouper.isSelected(patient);
            String patientId = patient.getId();
            // A photo is requested only for a patient with an id; otherwise null is passed.
            holder.bind(grouperId, patient, selected, patientId != null ? this.photoLoaderCallback.loadBitmap(patientId) : null);
        }

    }

    private final void bindGrouperRow(GrouperViewHolder holder, int position) {
        // Position minus the add row is the grouper index when nothing is expanded. Headers after
        // the expanded one also sit below its extra rows, so those rows are subtracted. With
        // grouper 1 expanded and 3 extra rows, position 6 gives 5 - 3 = 2.
        int grouperIndex = position - 1;
        GrouperSection expandedSection = this.section;
        if (expandedSection != null) {
            if (grouperIndex > expandedSection.getGrouperIndex()) {
                grouperIndex -= expandedSection.getExtraRowCount();
            }

            // The last argument is true only for the expanded grouper's own header.
            holder.bind(grouperIndex, this.viewModel.getPatientGroupers().get(grouperIndex), grouperIndex == expandedSection.getGrouperIndex());
        } else {
            holder.bind(grouperIndex, this.viewModel.getPatientGroupers().get(grouperIndex), false);
        }

    }

    private final void bindZeroPatientsRow(MessageViewHolder holder) {
        String message = this.context.getString(SignInOutStrings.smarthandoff_handoff_select_patient_selection_empty_grouper);

        // Mask bit 2 leaves the action null, so this row gets no click listener, chevron or
        // selectable background.
        MessageViewHolder.bindMessage$default(holder, message, (GrouperMessageAction)null, 2, (Object)null);
    }

    // Maps a grouper index to its adapter position, skipping the add row and the expanded section's rows.
    private final int toAdapterPosition(int position) {
        GrouperSection expandedSection = this.section;
        if (expandedSection != null) {
            // Groupers after the expanded one move down by its extra rows; with grouper 1 expanded
            // showing 3 rows, grouper 2 maps to 2 + 3 + 1 = 6.
            if (position > expandedSection.getGrouperIndex()) {
                position += expandedSection.getExtraRowCount();
            }

            return position + 1;
        } else {
            return position + 1;
        }
    }

    private final void bindOrderFilteredRow(MessageViewHolder holder) {
        // A tap sorts the grouper and clears its filter, so every patient becomes visible. The
        // rows already under the header are redrawn, then any new rows are inserted after them.
        // For example, 2 visible patients plus the filter row make 3 old rows; with 5 patients
        // afterwards, 3 rows change and 2 are inserted at firstRow + 3.
        GrouperMessageAction action = new GrouperMessageAction() {
            @Override
            public void run() {
                GrouperSection applicableSection = GrouperAdapter.this.section;
                if (applicableSection != null) {
                    // Read before sortPatients, which switches the filter to NONE and so changes
                    // the count.
                    int oldRowCount = applicableSection.getExtraRowCount();
                    applicableSection.sortPatients();
                    int firstRow = applicableSection.getGrouperIndex() + 1 + 1;
                    GrouperAdapter.this.notifyItemRangeChanged(firstRow, oldRowCount);
                    if (applicableSection.getExtraRowCount() > oldRowCount) {
                        GrouperAdapter.this.notifyItemRangeInserted(firstRow + oldRowCount, applicableSection.getExtraRowCount() - oldRowCount);
                    }
                }

            }
        };
        String message = this.context.getString(SignInOutStrings.smarthandoff_handoff_select_patient_selection_show_not_matching_filter);

        holder.bindMessage(message, action);
    }

    /**
     * Same tap behavior as the order filter row, shown with the message for patients who are not
     * preassigned.
     */
    private final void bindPreassignFilteredRow(MessageViewHolder holder) {
        GrouperMessageAction action = new GrouperMessageAction() {
            @Override
            public void run() {
                GrouperSection applicableSection = GrouperAdapter.this.section;
                if (applicableSection != null) {
                    int oldRowCount = applicableSection.getExtraRowCount();
                    applicableSection.sortPatients();
                    int firstRow = applicableSection.getGrouperIndex() + 1 + 1;
                    GrouperAdapter.this.notifyItemRangeChanged(firstRow, oldRowCount);
                    if (applicableSection.getExtraRowCount() > oldRowCount) {
                        GrouperAdapter.this.notifyItemRangeInserted(firstRow + oldRowCount, applicableSection.getExtraRowCount() - oldRowCount);
                    }
                }

            }
        };
        String message = this.context.getString(SignInOutStrings.smarthandoff_handoff_select_patient_selection_show_not_preassigned);

        holder.bindMessage(message, action);
    }

    private final void bindAddGrouperRow(AddGrouperViewHolder holder) {
        String title;
        // The add row's label depends on which view the view model is in.
        if (this.viewModel.isInPersonView()) {
            title = this.context.getString(SignInOutStrings.smarthandoff_handoff_sign_in_selection_add_team);
            holder.setTitle(title);
        } else {
            title = this.context.getString(SignInOutStrings.smarthandoff_handoff_sign_in_selection_add_department);
            holder.setTitle(title);
        }

    }

    /**
     * Closes any expanded section first, then opens the grouper at the given index; passing -1
     * only collapses. The old range is reported as removed before section is cleared, because its
     * extra row count is needed for that range.
     */
    public final void expandGrouper(int position) {
        GrouperSection expandedSection = this.section;
        if (expandedSection != null) {
            int extraRows = expandedSection.getExtraRowCount();
            this.notifyItemRangeRemoved(expandedSection.getGrouperIndex() + 1 + 1, extraRows);
            this.notifyItemChanged(expandedSection.getGrouperIndex() + 1);
            this.section = null;
        }

        if (position > -1) {
            GrouperSection newSection = new GrouperSection(position, this.viewModel.getPatientGroupers().get(position));
            // With nothing else expanded, this grouper's header sits at position + 1 and its rows
            // are inserted right after it.
            int headerPosition = position + 1;
            this.notifyItemRangeInserted(headerPosition + 1, newSection.getExtraRowCount());
            // The header is reported changed so it is rebound with the expanded flag that
            // bindGrouperRow derives from section.
            this.notifyItemChanged(headerPosition);
            this.section = newSection;
        }

    }

    /**
     * Reports the last adapter position, which suits an item appended at the very end of the list,
     * after any expanded rows.
     */
    public final void notifyLastItemInserted() {
        int itemCount = this.getItemCount();
        this.notifyItemInserted(itemCount - 1);
    }

    public final void refreshGrouperRow(int grouperIndex) {
        int adapterPosition = this.toAdapterPosition(grouperIndex);
        GrouperSection applicableSection = this.section;
        if (applicableSection != null) {
            // The range starts at the grouper's header and covers the header plus as many rows as
            // the expanded section holds.
            this.notifyItemRangeChanged(adapterPosition, applicableSection.getExtraRowCount() + 1);
        } else {
            this.notifyItemChanged(adapterPosition);
        }

    }

    public final void refreshRow(int grouperIndex) {
        // Redraws only the grouper's header row.
        this.notifyItemChanged(this.toAdapterPosition(grouperIndex));
    }

    public final void refreshPatientRow(int grouperIndex, int patientIndex) {
        int adapterPosition = this.toAdapterPosition(grouperIndex);
        // The patient row at header + patientIndex + 1 is reported only while a section is open;
        // the header is redrawn in either case.
        if (this.section != null) {
            this.notifyItemChanged(patientIndex + adapterPosition + 1);
        }

        this.notifyItemChanged(adapterPosition);
    }

    public final void refreshPatient(String patientId) {
        GrouperSection expandedSection = this.section;
        if (expandedSection != null) {
            // Looks the patient up by id among the visible patients of the grouper at the
            // section's index, read from the view model's list; areEqual also handles null ids.
            List<Patient> patients = this.viewModel.getPatientGroupers().get(expandedSection.getGrouperIndex()).getVisiblePatients();
            int patientIndex = 0;
            Iterator<Patient> iterator = patients.iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    patientIndex = -1;
                    break;
                }
                if (Intrinsics.areEqual(iterator.next().getId(), patientId)) {
                    break;
                }
                patientIndex++;
            }

            // A patient that is not found (index -1) causes no notification. Otherwise its row is
            // the header position + index + 1, so with grouper 2 expanded, patient 0 is at 4.
            if (patientIndex > -1) {
                this.notifyItemChanged(expandedSection.getGrouperIndex() + 1 + patientIndex + 1);
            }

        }
    }

    @Override
    public int getItemCount() {
        int grouperCount = this.viewModel.getPatientGroupers().size();
        // Every count query reports to the empty-state callback whether there are no groupers,
        // while the add row is still counted.
        this.emptyStateCallback.onEmptyChanged(grouperCount == 0);
        // For example, 4 groupers with an expanded section of 3 rows give 4 + 1 + 3 = 8.
        return grouperCount + 1 + (this.section != null ? this.section.getExtraRowCount() : 0);
    }

    // Position 0 is the add row; rows of the expanded section take their cell type, all others are grouper rows.
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (this.section == null) {
            return 1;
        } else {
            GrouperSection expandedSection = this.section;
            // With grouper 1 expanded and 3 extra rows, the section spans positions 3 to 5. Types
            // 0 and 1 do not collide with the cell type values 96 to 99.
            int sectionExtraRowsStartIndex = expandedSection.getGrouperIndex() + 1 + 1;
            int sectionExtraRowsEndIndex = expandedSection.getExtraRowCount() + sectionExtraRowsStartIndex - 1;
            if (sectionExtraRowsStartIndex <= position && sectionExtraRowsEndIndex >= position) {
                int adjustedPos = position - sectionExtraRowsStartIndex;
                return expandedSection.getCellType(adjustedPos).getValue();
            } else {
                return 1;
            }
        }
    }

    @Override
    public void toggleGrouperExpanded(int position) {
        this.viewModel.toggleGrouperExpanded(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is worked out again from the position; type 1 and any unmatched type bind
        // as grouper headers.
        int viewType = this.getItemViewType(position);
        if (viewType == 0) {
            this.bindAddGrouperRow((AddGrouperViewHolder)holder);
        } else if (viewType == CellType.PATIENT_CELL.getValue()) {
            this.bindPatientRow((PatientViewHolder)holder, position);
        } else if (viewType == CellType.ZERO_PATIENTS.getValue()) {
            this.bindZeroPatientsRow((MessageViewHolder)holder);
        } else if (viewType == CellType.BREAK_PREASSIGN_FILTER.getValue()) {
            this.bindPreassignFilteredRow((MessageViewHolder)holder);
        } else if (viewType == CellType.BREAK_ORDER_FILTER.getValue()) {
            this.bindOrderFilteredRow((MessageViewHolder)holder);
        } else {
            this.bindGrouperRow((GrouperViewHolder)holder, position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            // The add row is inflated from the grouper card layout, and the three message types
            // share one layout and holder class.
            View view = inflater.inflate(SignInOutLayouts.smarthandoff_handoff_patient_grouper_card, parent, false);

            viewHolder = new AddGrouperViewHolder(view, this.grouperSearchCallback);
        } else if (viewType == CellType.PATIENT_CELL.getValue()) {
            View view = inflater.inflate(SignInOutLayouts.smarthandoff_handoff_patient_grouper_patient_row, parent, false);

            // Patient and header holders receive the adapter itself, which passes their events on
            // to the view model.
            viewHolder = new PatientViewHolder(view, this);
        } else if (viewType != CellType.ZERO_PATIENTS.getValue() && viewType != CellType.BREAK_PREASSIGN_FILTER.getValue() && viewType != CellType.BREAK_ORDER_FILTER.getValue()) {
            View view = inflater.inflate(SignInOutLayouts.smarthandoff_handoff_patient_grouper_header_row, parent, false);

            viewHolder = new GrouperViewHolder(view, this);
        } else {
            View view = inflater.inflate(SignInOutLayouts.grouper_message_cell, parent, false);

            viewHolder = new MessageViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onGrouperSelectionChanged(String grouperId, boolean selectAllMode) {
        // The two-argument form leaves the third argument at its default.
        this.viewModel.setGrouperExpanded(grouperId, selectAllMode);
    }

    @Override
    public void onGrouperPreselectChanged(String grouperId, boolean selectAllMode) {
        this.viewModel.setGrouperSelected(grouperId, selectAllMode);
    }

    @Override
    public void onPatientSelectionChanged(String grouperId, String patientId, boolean isSelected) {
        // Passes the grouper id, patient id and new state straight to the view model.
        this.viewModel.setPatientSelected(grouperId, patientId, isSelected);
    }
    /**
     * Called from getItemCount, so it fires on every count query, not only when emptiness changes.
     */
    public interface EmptyStateCallback {
        void onEmptyChanged(boolean empty);
    }
    /**
     * The adapter starts with no grouper expanded.
     */
    public GrouperAdapter(Context _context, SignInOutViewModel _viewModel, BitmapLoader _photoLoaderCallback, RefreshListener _showGrouperSearchCallback, EmptyStateCallback _emptyStateCallback) {

        this.context = _context;
        this.viewModel = _viewModel;
        this.photoLoaderCallback = _photoLoaderCallback;
        this.grouperSearchCallback = _showGrouperSearchCallback;
        this.emptyStateCallback = _emptyStateCallback;
    }
}
