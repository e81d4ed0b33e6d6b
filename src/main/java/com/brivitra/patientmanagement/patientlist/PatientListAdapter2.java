/*
 * Backs a sectioned RecyclerView list in four sections, in enum order: two option switches,
 * recommended rows, an optional load-more entry and available rows. The constructor and updateData
 * rebuild a sorted section map from a RowListState. They also store the flags that the bind
 * methods read later: switch enabled, in progress, which lists are empty, the highlight text and
 * the selected row. Switch items get their own holder, while row and load-more items share one
 * layout and one holder, which shows one child or the other. Clicks reach PatientListCallbacks
 * through weak references and do nothing when the item was bound as disabled.
 */
package com.brivitra.patientmanagement.patientlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.infrastructure.view.DiffCallback;
import com.brivitra.haiku.android.infrastructure.view.SectionedAdapter;
import com.brivitra.patientmanagement.ColorIds;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.patientlist.PatientListFragment3.DisplayOption;
import com.brivitra.patientmanagement.patientlist.PatientListFragment3.RowListState;
import com.brivitra.patientmanagement.patientlist.model.RowInfo;

import design.branding.themes.ColorCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class PatientListAdapter2 extends SectionedAdapter<PatientListAdapter2.Section, PatientListAdapter2.RowItem> {
    private final PatientListCallbacks listener;
    /**
     * The emptiness flags are cached by updateData so header binding can decide visibility and
     * margins without the lists; inProgress greys out and locks every interactive item.
     */
    private boolean switchEnabled, recommendedEmpty, availableEmpty, inProgress;
    private RowInfo selectedRow;
    private String highlightText;
    /**
     * Only computed and exposed through the getter; the adapter never applies this value to a view
     * itself.
     */
    private int switchVisibility;

    public PatientListAdapter2(PatientListCallbacks listener,
                               boolean switchEnabled,
                               boolean showLabel,
                               boolean showRow,
                               boolean inProgress,
                               String highlightText,
                               RowInfo selectedRow,
                               RowListState rows) {
        // Starts from an empty section map; updateData below fills it, so the first diff runs
        // against nothing.
        super(new TreeMap<>(), false);
        this.listener = listener;
        updateData(switchEnabled, showLabel, showRow, inProgress, highlightText, selectedRow, rows);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.listHeader, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, Section section) {
        // Only SWITCH gets its own layout; LOADMORE and both row sections share the row layout,
        // which is why bindItemViewHolder casts both of them to RowViewHolder.
        if (section == Section.SWITCH) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.listSwitch, parent, false);
            return new SwitchViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.listRow, parent, false);
        return new RowViewHolder(view);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, Section section) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        // Only RECOMMENDED and AVAILABLE show a title, and only when their own list is non-empty;
        // the other sections keep a header holder with a hidden title.
        switch (section) {
            case RECOMMENDED:
                // The recommended header always gets the extra top margin, while the available
                // header gets it only when recommended is empty and so nothing sits above it.
                headerHolder.bindTitle(StringIds.recommendedHeader,
                        !inProgress && switchEnabled,
                        !recommendedEmpty,
                        true);
                break;
            case AVAILABLE:
                headerHolder.bindTitle(StringIds.availableHeader,
                        !inProgress && switchEnabled,
                        !availableEmpty,
                        recommendedEmpty);
                break;
            default:
                headerHolder.setTitleVisible(false);
                break;
        }
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, Section section, RowItem item) {
        switch (section) {
            case SWITCH:
                SwitchViewHolder switchHolder = (SwitchViewHolder) holder;
                // SHOWROW is checked exactly when switchEnabled is true (see updateData), so this
                // keeps it operable while it is off; SHOWLABEL follows switchEnabled, and both
                // lock while inProgress.
                boolean optionEnabled = (switchEnabled || item.getOption() == DisplayOption.SHOWROW) && !inProgress;
                switchHolder.bindSwitch(
                        item.getOption(), item.isChecked(), optionEnabled, listener);
                break;
            case LOADMORE:
                RowViewHolder loadMoreHolder = (RowViewHolder) holder;
                loadMoreHolder.bindLoadMore(!inProgress && switchEnabled, listener);
                break;
            default:
                RowViewHolder rowHolder = (RowViewHolder) holder;
                RowInfo row = item.getRow();
                // Selection is matched with equals, so an equal RowInfo from a rebuilt list stays
                // marked; a null selectedRow marks nothing.
                boolean selected = row.equals(selectedRow);
                rowHolder.bindRow(row, selected, highlightText, !inProgress && switchEnabled, listener);
                break;
        }
    }

    public void updateData(boolean switchEnabled,
                           boolean showLabel,
                           boolean showRow,
                           boolean inProgress,
                           String highlightText,
                           RowInfo selectedRow,
                           RowListState rows) {
        this.switchEnabled = switchEnabled;
        this.selectedRow = selectedRow;
        this.recommendedEmpty = rows.selectedRows.isEmpty();
        this.availableEmpty = rows.availableRows.isEmpty();
        this.inProgress = inProgress;
        this.highlightText = highlightText;
        // Conditional binds looser than &&: with switchEnabled true and no rows the result is
        // INVISIBLE, and with switchEnabled false it is VISIBLE whatever the rows.
        this.switchVisibility = switchEnabled && rows.isEmpty() ? View.INVISIBLE : View.VISIBLE;

        SortedMap<Section, List<? extends RowItem>> data = new TreeMap<>();
        List<RowItem> switches = new ArrayList<>();
        List<RowItem> recommended = new ArrayList<>();
        List<RowItem> loadMore = new ArrayList<>();
        List<RowItem> available = new ArrayList<>();

        // The SHOWROW switch's checked state mirrors switchEnabled; the showRow argument only
        // decides the load-more entry below.
        switches.add(new RowItem(DisplayOption.SHOWROW, switchEnabled));
        switches.add(new RowItem(DisplayOption.SHOWLABEL, showLabel));
        for (RowInfo row : rows.selectedRows) recommended.add(new RowItem(row));
        // One load-more entry appears only when no available rows are loaded, some recommended
        // rows exist and showRow is false; for example 3 recommended, 0 available and showRow
        // false gives one entry, and any available row removes it.
        if (availableEmpty && !recommendedEmpty && !showRow) loadMore.add(new RowItem());
        for (RowInfo row : rows.availableRows) available.add(new RowItem(row));

        // Every section is put even when empty, and the TreeMap orders the enum keys by
        // declaration, so the display order is SWITCH, RECOMMENDED, LOADMORE, AVAILABLE.
        data.put(Section.SWITCH, switches);
        data.put(Section.RECOMMENDED, recommended);
        data.put(Section.LOADMORE, loadMore);
        data.put(Section.AVAILABLE, available);
        updateWithDiff(data, new RowDiffCallback());
        // The diff compares only item type, switch option and row equality, so changed checked
        // states, header flags, selection or inProgress would not rebind; the full refresh makes
        // every holder read the new fields.
        notifyDataSetChanged();
    }

    /**
     * Selection is not part of any item, so the whole list is rebound to move the selected icon
     * and the descriptions.
     */
    public void setSelectedRow(RowInfo row) {
        selectedRow = row;
        notifyDataSetChanged();
    }

    public RowInfo getSelectedRow() {
        return selectedRow;
    }

    public int getSwitchVisibility() {
        return switchVisibility;
    }

    /**
     * Declaration order is display order, because the section map is a TreeMap keyed on this enum.
     */
    enum Section {
        SWITCH, RECOMMENDED, LOADMORE, AVAILABLE
    }

    enum ItemType {
        SWITCH, LOADMORE, ROW
    }

    /**
     * A tagged item: the getters return null or false for data that does not belong to its type,
     * so getRow on a switch item gives null and isChecked on a row gives false.
     */
    protected static class RowItem {
        private final ItemType type;
        private DisplayOption option;
        private boolean checked = false;
        private RowInfo row;

        public RowItem() {
            this.type = ItemType.LOADMORE;
        }

        public boolean isChecked() {
            return type == ItemType.SWITCH && checked;
        }

        public RowInfo getRow() {
            return type == ItemType.ROW ? row : null;
        }

        public DisplayOption getOption() {
            return type == ItemType.SWITCH ? option : null;
        }

        public ItemType getType() {
            return type;
        }

        public RowItem(DisplayOption option, boolean checked) {
            this.type = ItemType.SWITCH;
            this.option = option;
            this.checked = checked;
        }

        public RowItem(RowInfo row) {
            this.type = ItemType.ROW;
            this.row = row;
        }
    }

    /**
     * Two items count as the same item whenever their types match, so any two ROW items pair up,
     * and areContentsTheSame tells them apart by row equality.
     */
    private static class RowDiffCallback extends DiffCallback<Section, RowItem> {
        @Override
        public boolean areItemsTheSame(RowItem o, RowItem n) {
            if (o == null || n == null) return false;
            return o.getType().equals(n.getType());
        }

        @Override
        public boolean areContentsTheSame(RowItem o, RowItem n) {
            if (o == null || n == null) return false;
            if (!o.getType().equals(n.getType())) return false;
            switch (o.getType()) {
                case SWITCH:
                    // The checked flag is not compared; updateData's full refresh covers checked
                    // changes.
                    return o.getOption().equals(n.getOption());
                case ROW:
                    return o.getRow().equals(n.getRow());
                // LOADMORE items carry no data, so two of them always have equal contents.
                default:
                    return true;
            }
        }
    }

    protected static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.headerTitle);
        }

        /**
         * Top padding is 8 plus 40 with margin, so 48 with margin and 8 without; setPadding takes
         * pixels. Typeface and color are set on every bind because holders are reused between the
         * two headers.
         */
        public void bindTitle(int stringRes, boolean enabled, boolean visible, boolean margin) {
            Context context = titleView.getContext();
            String text = context.getString(stringRes);
            titleView.setText(text);
            titleView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            int marginTop = margin ? 40 : 0;
            marginTop += 8;
            titleView.setPadding(16, marginTop, 16, 4);
            titleView.setContentDescription(text);
            if (enabled)
                titleView.setTextColor(ColorCompat.getColor(titleView.getContext(), ColorIds.primaryText));
            else
                titleView.setTextColor(Color.LTGRAY);
            // GONE rather than INVISIBLE, so an empty section's header takes no space.
            setTitleVisible(visible);
        }

        public void setTitleVisible(boolean visible) {
            titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected static class SwitchViewHolder extends RecyclerView.ViewHolder {
        private final SwitchCompat switchView;

        public SwitchViewHolder(View itemView) {
            super(itemView);
            switchView = itemView.findViewById(ViewIds.optionSwitch);
        }

        public void bindSwitch(DisplayOption option, boolean on, boolean enabled, PatientListCallbacks listener) {
            Context context = switchView.getContext();
            // Only SHOWROW gets its own label; any other option shows the SHOWLABEL text.
            String text = context.getString(option == DisplayOption.SHOWROW ?
                    StringIds.showRowOption : StringIds.showLabelOption);
            switchView.setText(text);
            switchView.setChecked(on);
            switchView.setEnabled(enabled);
            itemView.setEnabled(enabled);
            // Holders are recycled, so both listeners are replaced on every bind to carry the
            // current enabled flag and option.
            itemView.setOnTouchListener(new SwitchTouchListener(enabled));
            itemView.setOnClickListener(new SwitchClickListener(listener, option, enabled));
        }

        private static class SwitchTouchListener implements View.OnTouchListener {
            private final boolean enabled;

            SwitchTouchListener(boolean enabled) {
                this.enabled = enabled;
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Returning true when disabled consumes every touch so no click or pressed state
                // reaches the row; when enabled it returns false and normal handling runs.
                return !enabled;
            }
        }

        private static class SwitchClickListener implements View.OnClickListener {
            /**
             * The callbacks are held weakly; once they are collected, a click does nothing.
             */
            private final WeakReference<PatientListCallbacks> listenerRef;
            private final DisplayOption option;
            private final boolean enabled;

            SwitchClickListener(PatientListCallbacks listener, DisplayOption option, boolean enabled) {
                this.option = option;
                this.listenerRef = new WeakReference<>(listener);
                this.enabled = enabled;
            }

            @Override
            public void onClick(View v) {
                PatientListCallbacks listener = listenerRef.get();
                // The enabled flag is captured at bind time, so a click on a row bound as disabled
                // is dropped even though it is also blocked by the touch listener.
                if (listener != null && enabled) listener.onOptionToggled(option);
            }
        }
    }

    /**
     * Serves both patient rows and the load-more entry; bindRow and bindLoadMore each show their
     * own child and hide the other, because a recycled holder may have last shown the other kind.
     */
    protected static class RowViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView, detailsView, actionView;
        private final ImageView icon;
        private final RelativeLayout container;
        private final FrameLayout frame;

        public RowViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.rowSelectedIcon);
            nameView = itemView.findViewById(ViewIds.rowName);
            detailsView = itemView.findViewById(ViewIds.rowDetails);
            container = itemView.findViewById(ViewIds.rowContainer);
            frame = itemView.findViewById(ViewIds.rowFrame);
            actionView = itemView.findViewById(ViewIds.loadMoreText);
        }

        // Marks every case-insensitive occurrence of query in text.
        private Spannable highlight(String text, String query) {
            Spannable span = new SpannableString(text);
            // A null or empty query leaves start at -1 and the text unmarked. Each new search
            // begins one past the last match, so overlapping matches are all marked: "aa" in "aaa"
            // marks 0–2 and 1–3.
            int start = TextUtils.isEmpty(query) ? -1 : text.toLowerCase().indexOf(query.toLowerCase());
            while (start >= 0) {
                int end = start + query.length();
                span.setSpan(new BackgroundColorSpan(0x80ffff00), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.toLowerCase().indexOf(query.toLowerCase(), start + 1);
            }
            return span;
        }

        /**
         * All four views are recolored even when hidden, so switching a recycled holder between
         * row and load-more never leaves stale colors.
         */
        private void setRowEnabled(boolean enabled) {
            itemView.setEnabled(enabled);
            container.setEnabled(enabled);
            actionView.setEnabled(enabled);
            if (enabled) {
                nameView.setTextColor(ColorCompat.getColor(nameView.getContext(), ColorIds.primaryText));
                detailsView.setTextColor(ColorCompat.getColor(detailsView.getContext(), ColorIds.secondaryText));
                actionView.setTextColor(ColorCompat.getColor(actionView.getContext(), ColorIds.accent));
                icon.setColorFilter(ColorCompat.getColor(icon.getContext(), ColorIds.accent));
            } else {
                nameView.setTextColor(Color.LTGRAY);
                detailsView.setTextColor(Color.LTGRAY);
                actionView.setTextColor(Color.LTGRAY);
                icon.setColorFilter(Color.LTGRAY);
            }
        }

        public void bindRow(RowInfo row, boolean selected, String query, boolean enabled, PatientListCallbacks listener) {
            // Switches the shared layout into row mode, the reverse of bindLoadMore.
            actionView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            setRowEnabled(enabled);
            nameView.setText(highlight(row.getName(), query));
            detailsView.setText(highlight(row.getDetails(), query));
            // Details are hidden when empty, so the name alone fills the row.
            detailsView.setVisibility(TextUtils.isEmpty(row.getDetails()) ? View.GONE : View.VISIBLE);
            // The descriptions are read back as plain strings, which drops the highlight spans.
            String nameText = nameView.getText().toString();
            String detailsText = detailsView.getText().toString();
            // One description per combination of enabled and selected, each filled with the name
            // and details text.
            if (!enabled && selected) {
                container.setContentDescription(frame.getContext().getString(StringIds.rowDisabledSelectedDescription, nameText, detailsText));
            } else if (!enabled) {
                container.setContentDescription(frame.getContext().getString(StringIds.rowDisabledDescription, nameText, detailsText));
            } else if (selected) {
                container.setContentDescription(frame.getContext().getString(StringIds.rowSelectedDescription, nameText, detailsText));
            } else {
                container.setContentDescription(frame.getContext().getString(StringIds.rowDescription, nameText, detailsText));
            }
            // The icon is shown only on the selected row; its tint comes from setRowEnabled.
            icon.setVisibility(selected ? View.VISIBLE : View.GONE);
            // Replaced on each bind so a recycled view reports its current row, not the one it
            // showed before.
            itemView.setOnClickListener(new RowClickListener(row, enabled, listener));
        }

        public void bindLoadMore(boolean enabled, PatientListCallbacks listener) {
            container.setVisibility(View.GONE);
            actionView.setVisibility(View.VISIBLE);
            setRowEnabled(enabled);
            // The load-more click carries no data; it only asks the callbacks to load the
            // available rows.
            itemView.setOnClickListener(new LoadMoreClickListener(enabled, listener));
        }

        private static class RowClickListener implements View.OnClickListener {
            private final WeakReference<PatientListCallbacks> listenerRef;
            private final RowInfo row;
            private final boolean enabled;

            RowClickListener(RowInfo row, boolean enabled, PatientListCallbacks listener) {
                this.row = row;
                this.enabled = enabled;
                this.listenerRef = new WeakReference<>(listener);
            }

            @Override
            public void onClick(View v) {
                PatientListCallbacks listener = listenerRef.get();
                // The row and enabled flag are the ones captured at bind time; a disabled row
                // never reports a change.
                if (listener != null && enabled) listener.onRowChanged(row);
            }
        }

        private static class LoadMoreClickListener implements View.OnClickListener {
            private final WeakReference<PatientListCallbacks> listenerRef;
            private final boolean enabled;

            LoadMoreClickListener(boolean enabled, PatientListCallbacks listener) {
                this.enabled = enabled;
                this.listenerRef = new WeakReference<>(listener);
            }

            @Override
            public void onClick(View v) {
                PatientListCallbacks listener = listenerRef.get();
                // Ignored when the entry was bound as disabled, which happens when inProgress is
                // set or switchEnabled is off.
                if (listener != null && enabled)
                    listener.onLoadAvailableRequested();
            }
        }
    }
}
