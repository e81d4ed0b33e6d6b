/*
 * RecyclerView adapter for a growing list of records, with an optional trailing loading row.
 * addRecords appends records and sets hasMore. When hasMore is true and at least one record
 * exists, getItemCount adds one position equal to records.size(). getItemViewType reports that
 * position as type 1 and getItemId maps it to Long.MIN_VALUE. Record rows take stable ids from
 * stableIds, keyed by record ID and cleared along with the list. Row clicks go to a
 * RecordClickListener, whose default does nothing.
 */
package com.brivitra.haiku.android.infrastructure.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.core.Record;
import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.view.PlainViewHolder;
import com.brivitra.haiku.android.util.UniqueHashes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter and never replaced; getRecords exposes it only as a read-only view.
     */
    private final ArrayList<Record> records;
    private final UniqueHashes stableIds;

    /**
     * Decides whether the extra loading row is counted after the records.
     */
    private boolean hasMore;
    /**
     * Captured when the loading row's holder is created, so it stays null until that row has been
     * shown once; setLoading ignores it until then.
     */
    private ProgressBar loadingBar;
    private RecordClickListener clickListener = new RecordClickListener() {
        @Override
        public void onRecordClick(final Record record) {
        }
    };
    /**
     * Chooses what the subtitle view shows in onBindViewHolder.
     */
    private SubtitleMode displayStyle;

    public RecordListAdapter(SubtitleMode style) {
        this(new ArrayList<Record>());

        displayStyle = style;
    }

    private RecordListAdapter(final ArrayList<Record> records) {
        this.records = records;
        stableIds = new UniqueHashes();
        // Stable ids let the RecyclerView match rows across the notifyDataSetChanged calls in
        // addRecords.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // Example: 10 records with hasMore gives 11 positions, the last being the loading row; 0
        // records gives 0 even with hasMore, so a lone loading row never appears.
        return (records == null || records.size() == 0)
                ? 0
                : (records.size() + (hasMore ? 1 : 0));
    }

    public boolean hasRecords() {
        return !records.isEmpty();
    }

    public boolean hasMore() {
        return this.hasMore;
    }

    @Override
    public long getItemId(final int position) {
        // The position just past the last record is the loading row, which has no record to hash.
        if (position == records.size()) {
            return Long.MIN_VALUE;
        }

        return stableIds.getUniqueHash(records.get(position).getRecordID());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // View types match getItemViewType: 0 for a record row and 1 for the loading row.
        switch (viewType) {
            // Record row.
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.recordListItem, parent, false);
                return new RecordViewHolder(view);

            // Progress bar.
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.loadingListItem, parent, false);
                loadingBar = view.findViewById(ViewIds.loadingProgress);
                return new PlainViewHolder(view);

            default:
                throw new IllegalArgumentException("Unknown view type");
        }
    }

    @Override
    public int getItemViewType(final int position) {
        if (position == records.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 0:
                final RecordViewHolder viewHolder = (RecordViewHolder) holder;
                final Record record = records.get(position);
                viewHolder.titleView.setText(record.getDisplayName());

                // NoSubtitle hides the subtitle, ShowRecordIdAsSubtitle shows the record ID, and
                // ShowSubtitle shows the record's own subtitle.
                switch (displayStyle) {
                    case NoSubtitle:
                        viewHolder.subtitleView.setVisibility(View.GONE);
                        break;
                    case ShowRecordIdAsSubtitle:
                        viewHolder.subtitleView.setText(record.getRecordID());
                        break;
                    case ShowSubtitle:
                        viewHolder.subtitleView.setText(record.getSubtitle());
                    default:
                        break;

                }

                // The listener is reattached on every bind and captures the record bound at that
                // moment.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setClickListener accepts null, which turns clicks off.
                        if (clickListener == null) {
                            return;
                        }

                        // Ignore clicks while the holder has no position.
                        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION || holder.getLayoutPosition() == RecyclerView.NO_POSITION) {
                            // A holder that is being removed or is not yet laid out ignores
                            // clicks.
                            return;
                        }

                        clickListener.onRecordClick(record);
                    }

                });
                break;
            case 1:
                // Nothing to bind for the loading row.

                break;
        }
    }

    public void setClickListener(final RecordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface RecordClickListener {
        void onRecordClick(final Record record);
    }

    /**
     * Appends to the existing records rather than replacing them; an empty batch still updates
     * hasMore, and one full refresh redraws every row.
     */
    public void addRecords(final ArrayList<Record> records, boolean hasMore) {
        this.hasMore = hasMore;
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView; callers follow with notifyDataSetChanged or addRecords.
     */
    public void clearRecords() {
        records.clear();
        stableIds.clear();
    }

    public void setLoading(boolean loading) {
        if (loadingBar != null) {
            // INVISIBLE keeps the row's space, so the list does not jump when the spinner stops.
            loadingBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private static final class RecordViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView subtitleView;

        private RecordViewHolder(final View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.recordTitle);
            subtitleView = itemView.findViewById(ViewIds.recordSubtitle);
        }
    }

    public List<Record> getRecords() {
        // A live read-only view: it reflects later adds and clears.
        return Collections.unmodifiableList(records);
    }

}
