/*
 * Turns a ScheduleList into a flat row list: shared, personal and department schedules, each
 * section under a header, with a department search row at the end. Each row type binds to its own
 * holder. A row's RowType ordinal doubles as its view type, which is what ties getItemViewType,
 * onCreateViewHolder and onBindViewHolder together. The adapter holds one selected identifier,
 * which shared and personal rows show through a checkbox. Toggling a checkbox updates that
 * identifier, rebinds every row and reports the new and old identifiers to the listener.
 * Separately, the schedule whose identifier equals the ScheduleProperties identifier gets a tinted
 * selected icon.
 */
package com.brivitra.schedule.scheduleselection.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.resources.schedule.ScheduleProperties;
import com.brivitra.schedule.ColorRes;
import com.brivitra.schedule.DrawableRes;
import com.brivitra.schedule.ScheduleLayouts;
import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.ScheduleViewIds;
import com.brivitra.schedule.scheduleselection.model.ScheduleItem;
import com.brivitra.schedule.scheduleselection.model.ScheduleList;
import com.brivitra.schedule.scheduleselection.model.ScheduleListContext;

import java.util.ArrayList;
import java.util.List;

public class ScheduleSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks raised by rows: checkbox selection changes, taps on a schedule row with its
     * current adapter position, info-button taps, and taps on the search row.
     */
    public interface SelectionListener {
        void onSelectionChanged(String scheduleIdentifier, String oldIdentifier);

        void onScheduleClick(String scheduleIdentifier, int position);

        void onScheduleInfoClick(ScheduleItem scheduleItem, String scheduleIdentifier);

        void onDepartmentSearchClick();
    }

    /**
     * Ordinals serve as view types, and onCreateViewHolder decodes them with values(). The
     * constant order therefore only has to agree between these two calls, and it always does
     * within one running process.
     */
    private enum RowType {ScheduleHeader, SharedScheduleList, MyScheduleList, DepartmentScheduleList, DepartmentSearch}

    /**
     * One entry of the flat list. Header rows carry only scheduleType, schedule rows carry both
     * scheduleType and schedule, and the search row carries neither.
     */
    private static class Row {
        private final RowType type;
        private final ScheduleListContext scheduleType;
        private final ScheduleItem schedule;

        private Row(RowType type, ScheduleListContext scheduleType, ScheduleItem schedule) {
            this.type = type;
            this.scheduleType = scheduleType;
            this.schedule = schedule;
        }
    }

    private static class ScheduleHeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView header;

        private ScheduleHeaderViewHolder(View itemView) {
            super(itemView);

            header = itemView.findViewById(ScheduleViewIds.scheduleHeader);
        }
    }

    /**
     * Base class for rows that can show the selection checkbox. Department rows do not extend it,
     * so this adapter never gives them a checkbox.
     */
    private abstract static class ScheduleItemViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;

        public ScheduleItemViewHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(ScheduleViewIds.scheduleCheckBox);
        }

        /**
         * Runs from the checkbox's click listener. CompoundButton toggles its checked state before
         * it notifies click listeners, so isChecked() already returns the new state.
         */
        private void onCheckClicked(ScheduleSelectionAdapter adapter, ScheduleItem schedule, View v) {
            adapter.onSelectionToggled(checkBox.isChecked(), schedule);
        }

        /**
         * There are three cases. When selectable, the checkbox is interactive and reflects the
         * selection. When not selectable but this schedule is the selected one, a checked,
         * non-clickable box serves as an indicator. Otherwise the box is removed from the layout
         * with GONE.
         */
        protected void bindCheckBox(boolean selectable,
                                    final ScheduleItem schedule,
                                    String selectedIdentifier,
                                    final ScheduleSelectionAdapter adapter) {
            // equals on a null selectedIdentifier returns false, so with no selection every box is
            // unchecked. The schedule's own identifier must be non-null.
            final boolean checked = schedule.getIdentifier().equals(selectedIdentifier);

            // If the user can't select schedules, hide them from a11y services.
            checkBox.setImportantForAccessibility(selectable ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

            if (selectable) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(checked);
                checkBox.setOnClickListener(v -> onCheckClicked(adapter, schedule, v));
            } else if (checked) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(true);
                checkBox.setClickable(false);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        /**
         * Returns a string suitable for use in representing a schedule item to services such as
         * screen readers.
         */
        public String describeSchedule(final Context context, final ScheduleItem schedule, final String selectedIdentifer) {
            String desc = schedule.getTitle();

            // For the selected schedule, the title is passed as a format argument into the
            // selected-description string; every other schedule is described by its plain title.
            if (schedule.getIdentifier().equals(selectedIdentifer)) {
                desc = context.getString(ScheduleResIds.selectedScheduleDescription, desc);
            }

            return desc;
        }
    }

    /**
     * Has the same fields as MyScheduleViewHolder and binds the same layout. It is a separate
     * class so that each RowType maps to its own holder type for the casts in onBindViewHolder.
     */
    private static class SharedScheduleViewHolder extends ScheduleItemViewHolder {
        private final View container;
        private final ImageView icon;
        private final TextView title;
        private final ImageButton infoButton;

        private SharedScheduleViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(ScheduleViewIds.scheduleContainer);
            icon = itemView.findViewById(ScheduleViewIds.scheduleIcon);
            title = itemView.findViewById(ScheduleViewIds.scheduleTitle);
            infoButton = itemView.findViewById(ScheduleViewIds.scheduleInfoButton);
        }
    }

    private static class MyScheduleViewHolder extends ScheduleItemViewHolder {
        private final View container;
        private final ImageView icon;
        private final TextView title;
        private final ImageButton infoButton;

        private MyScheduleViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(ScheduleViewIds.scheduleContainer);
            icon = itemView.findViewById(ScheduleViewIds.scheduleIcon);
            title = itemView.findViewById(ScheduleViewIds.scheduleTitle);
            infoButton = itemView.findViewById(ScheduleViewIds.scheduleInfoButton);
        }
    }

    /**
     * Finds the same views as the other schedule holders, but the checkbox in the shared layout is
     * never bound through this holder.
     */
    private static class DepartmentScheduleViewHolder extends RecyclerView.ViewHolder {
        private final View container;
        private final ImageView icon;
        private final TextView title;
        private final ImageButton infoButton;

        private DepartmentScheduleViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(ScheduleViewIds.scheduleContainer);
            icon = itemView.findViewById(ScheduleViewIds.scheduleIcon);
            title = itemView.findViewById(ScheduleViewIds.scheduleTitle);
            infoButton = itemView.findViewById(ScheduleViewIds.scheduleInfoButton);

        }
    }

    private static class DepartmentSearchViewHolder extends RecyclerView.ViewHolder {

        private final TextView label;

        private DepartmentSearchViewHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(ScheduleViewIds.departmentSearchLabel);
        }
    }

    private final ScheduleProperties scheduleProperties;
    /**
     * Replaced wholesale by setModel. An adapter position indexes straight into this list.
     */
    public List<Row> rows;
    /**
     * The selected schedule, used by every row when binding checkboxes and descriptions. It starts
     * as the model's default identifier and changes only through setSelectedIdentifier.
     */
    private String selectedIdentifier;
    private final Context context;
    private final SelectionListener listener;
    /**
     * Fixed at construction from the model; a later setModel does not change it.
     */
    private final boolean selectable;

    public ScheduleSelectionAdapter(ScheduleList model,
                                    ScheduleProperties scheduleProperties,
                                    Context context,
                                    SelectionListener listener) {
        // buildRows is static and reads only the model, so calling it before the other fields are
        // assigned is fine.
        setModel(model);
        this.scheduleProperties = scheduleProperties;
        this.selectedIdentifier = model.getDefaultScheduleIdentifier();
        this.context = context;
        this.listener = listener;
        selectable = model.isSupportsDefaultSelection();
    }

    public void setModel(ScheduleList model) {
        // Only the rows are replaced. The selection and the selectable flag keep the values set at
        // construction.
        rows = buildRows(model);
    }

    public void setSelectedIdentifier(String selectedIdentifier) {
        this.selectedIdentifier = selectedIdentifier;
        // Needs a full rebind because both the previously selected row and the newly selected row
        // must redraw their checkbox and description, and their positions are not tracked.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: DepartmentSearch is the fifth constant, so it returns 4, and onCreateViewHolder
        // maps 4 back to DepartmentSearch.
        return rows.get(position).type.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Row row = rows.get(position);
        // Each cast matches the holder class that onCreateViewHolder builds for the same RowType.
        // This holds because both methods go by the row's type ordinal.
        switch (row.type) {
            case ScheduleHeader:
                bindHeader((ScheduleHeaderViewHolder) holder, row.scheduleType);
                break;
            case SharedScheduleList:
                bindSharedSchedule((SharedScheduleViewHolder) holder, row.schedule);
                break;
            case MyScheduleList:
                bindMySchedule((MyScheduleViewHolder) holder, row.schedule);
                break;
            case DepartmentScheduleList:
                bindDepartmentSchedule((DepartmentScheduleViewHolder) holder, row.schedule);
                break;
            case DepartmentSearch:
                bindDepartmentSearch((DepartmentSearchViewHolder) holder);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The three schedule row types inflate the same item layout but get distinct holder
        // classes.
        switch (RowType.values()[viewType]) {
            case ScheduleHeader:
                return new ScheduleHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(ScheduleLayouts.headerLayout, parent, false));
            case SharedScheduleList:
                return new SharedScheduleViewHolder(LayoutInflater.from(parent.getContext()).inflate(ScheduleLayouts.scheduleItemLayout, parent, false));
            case MyScheduleList:
                return new MyScheduleViewHolder(LayoutInflater.from(parent.getContext()).inflate(ScheduleLayouts.scheduleItemLayout, parent, false));
            case DepartmentScheduleList:
                return new DepartmentScheduleViewHolder(LayoutInflater.from(parent.getContext()).inflate(ScheduleLayouts.scheduleItemLayout, parent, false));
            case DepartmentSearch:
                return new DepartmentSearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(ScheduleLayouts.searchLayout, parent, false));
        }

        // Reached only if a RowType has no case in the switch above.
        throw new IllegalStateException("All cells must have a type");
    }

    /**
     * Example: two shared, zero personal and one department schedule give header, shared, shared,
     * header, department, search, which is six rows. A section with no schedules gets no header.
     * The search row is always appended, so even an empty model yields one row.
     */
    private static List<Row> buildRows(ScheduleList model) {
        final List<Row> rows = new ArrayList<>();

        if (model.getSharedSchedules().size() != 0) {
            rows.add(new Row(RowType.ScheduleHeader, ScheduleListContext.SharedSchedule, null));

            for (ScheduleItem i : model.getSharedSchedules()) {
                rows.add(new Row(RowType.SharedScheduleList, ScheduleListContext.SharedSchedule, i));
            }
        }

        if (model.getMySchedules().size() != 0) {
            rows.add(new Row(RowType.ScheduleHeader, ScheduleListContext.MySchedule, null));

            for (ScheduleItem i : model.getMySchedules()) {
                rows.add(new Row(RowType.MyScheduleList, ScheduleListContext.MySchedule, i));
            }
        }

        if (model.getDepartmentSchedules().size() != 0) {
            rows.add(new Row(RowType.ScheduleHeader, ScheduleListContext.DepartmentSchedule, null));

            for (ScheduleItem i : model.getDepartmentSchedules()) {
                rows.add(new Row(RowType.DepartmentScheduleList, ScheduleListContext.DepartmentSchedule, i));
            }
        }
        rows.add(new Row(RowType.DepartmentSearch, null, null));
        return rows;
    }

    private void bindDepartmentSearch(DepartmentSearchViewHolder holder) {
        // setText with a resource id looks up the string from the view's own resources.
        holder.label.setText(ScheduleResIds.departmentSearchText);

        holder.itemView.setOnClickListener(v -> listener.onDepartmentSearchClick());
    }

    private void bindHeader(ScheduleHeaderViewHolder holder, ScheduleListContext type) {
        // buildRows gives header rows only the three contexts handled below, so text is set for
        // every header it builds.
        String text = null;

        switch (type) {
            case SharedSchedule:
                text = context.getString(ScheduleResIds.sharedSchedulesHeader);
                break;

            case MySchedule:
                text = context.getString(ScheduleResIds.mySchedulesHeader);
                break;

            case DepartmentSchedule:
                text = context.getString(ScheduleResIds.departmentSchedulesHeader);
                break;
        }

        holder.header.setText(text);
    }

    private void bindSharedSchedule(SharedScheduleViewHolder holder, final ScheduleItem schedule) {
        holder.title.setText(schedule.getTitle());
        // The description depends on selectedIdentifier, which is one reason setSelectedIdentifier
        // rebinds every row.
        holder.title.setContentDescription(holder.describeSchedule(holder.title.getContext(), schedule,
                selectedIdentifier));

        // The schedule matching the ScheduleProperties identifier gets the tinted selected icon.
        // Every other row gets a transparent image, so a recycled holder does not keep the
        // previous row's icon.
        if (this.scheduleProperties.ScheduleIdentifier.equals(schedule.getIdentifier())
                && this.scheduleProperties.ScheduleIdentifier.equals(schedule.getIdentifier())) {
            holder.icon.setImageResource(DrawableRes.selectedIcon);
            holder.icon.getDrawable()
                    .mutate()
                    .setColorFilter(
                            ContextCompat.getColor(holder.icon.getContext(), ColorRes.selectedColor),
                            PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.icon.setImageResource(android.R.color.transparent);
        }

        // Listeners are replaced on each bind and capture this row's schedule. The position is
        // read when the tap happens.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleSelectionAdapter.this.listener
                        .onScheduleClick(schedule.getIdentifier(), holder.getAdapterPosition());
            }
        });

        // Checkbox state depends on both the adapter-wide selectable flag and the current
        // selection.
        holder.bindCheckBox(this.selectable, schedule, this.selectedIdentifier, this);

        // The info button reports the whole ScheduleItem along with its identifier, unlike a row
        // tap, which sends only the identifier and position.
        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleSelectionAdapter.this.listener
                        .onScheduleInfoClick(schedule, schedule.getIdentifier());
            }
        });

        AccessibilityUtils.setDescription(holder.infoButton, this.context.getString(ScheduleResIds.scheduleInfoDescription));
    }

    /**
     * Binds personal-schedule rows in the same way as shared rows: title, selection-aware
     * description, icon, row tap, checkbox and info button.
     */
    private void bindMySchedule(MyScheduleViewHolder holder, final ScheduleItem schedule) {
        holder.title.setText(schedule.getTitle());
        holder.title.setContentDescription(holder.describeSchedule(holder.title.getContext(), schedule,
                selectedIdentifier));

        if (this.scheduleProperties.ScheduleIdentifier.equals(schedule.getIdentifier())
                && this.scheduleProperties.ScheduleIdentifier.equals(schedule.getIdentifier())) {
            holder.icon.setImageResource(DrawableRes.selectedIcon);
            holder.icon.getDrawable()
                    .mutate()
                    .setColorFilter(ContextCompat.getColor(holder.icon.getContext(), ColorRes.selectedColor),
                            PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.icon.setImageResource(android.R.color.transparent);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleSelectionAdapter.this.listener
                        .onScheduleClick(schedule.getIdentifier(), holder.getAdapterPosition());
            }
        });

        holder.bindCheckBox(this.selectable, schedule, this.selectedIdentifier, this);

        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleSelectionAdapter.this.listener
                        .onScheduleInfoClick(schedule, schedule.getIdentifier());
            }
        });

        AccessibilityUtils.setDescription(holder.infoButton, this.context.getString(ScheduleResIds.scheduleInfoDescription));
    }

    /**
     * Like the other schedule rows, but with no checkbox binding and no selection-aware content
     * description, so department rows cannot change the selection from here.
     */
    private void bindDepartmentSchedule(DepartmentScheduleViewHolder holder, final ScheduleItem schedule) {
        holder.title.setText(schedule.getTitle());

        if (this.scheduleProperties.ScheduleIdentifier.equals(schedule.getIdentifier())
                && this.scheduleProperties.ScheduleIdentifier.equals(schedule.getIdentifier())) {
            holder.icon.setImageResource(DrawableRes.selectedIcon);
            holder.icon.getDrawable()
                    .mutate()
                    .setColorFilter(ContextCompat.getColor(holder.icon.getContext(), ColorRes.selectedColor),
                            PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.icon.setImageResource(android.R.color.transparent);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleSelectionAdapter.this.listener
                        .onScheduleClick(schedule.getIdentifier(), holder.getAdapterPosition());
            }
        });

        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleSelectionAdapter.this.listener
                        .onScheduleInfoClick(schedule, schedule.getIdentifier());
            }
        });

        AccessibilityUtils.setDescription(holder.infoButton, this.context.getString(ScheduleResIds.scheduleInfoDescription));
    }

    private void onSelectionToggled(boolean isChecked, final ScheduleItem item) {
        // When the box is unchecked, the empty string becomes the new identifier instead of the
        // item's identifier.
        String itemId = "";
        if (isChecked) {
            itemId = item.getIdentifier();
        }
        // The old value is captured before setSelectedIdentifier overwrites it, so the listener
        // receives both. Example: checking B while A is selected reports (B, A), and then
        // unchecking B reports ("", B).
        final String oldIdentifier = ScheduleSelectionAdapter.this.selectedIdentifier;

        setSelectedIdentifier(itemId);
        // setSelectedIdentifier has already requested the full rebind before the listener is told
        // of the change.
        this.listener.onSelectionChanged(ScheduleSelectionAdapter.this.selectedIdentifier, oldIdentifier);
    }
}
