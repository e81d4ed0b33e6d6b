/*
 * Feeds recipient search results into a RecyclerView, optionally followed by one footer row. The
 * constructor and updateRecipients both rebuild the private cells list, and every adapter callback
 * reads that list by position, so cells alone decides item count, view type and stable ID.
 * Recipient rows show name, ID and a badge bitmap chosen by the recipient modifier; the four
 * badges are drawn once per adapter and shared by all rows. Clicking a row hands its Recipient to
 * the listener given at construction.
 */
package com.brivitra.inbasket.ibsearch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.UniqueHashes;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.model.Recipient;

import java.util.ArrayList;

public class RecipientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface RecipientSelectListener {
        void onRecipientSelected(Recipient recipient);
    }

    /**
     * Holds four badges rendered once in the constructor, so binding a row never draws or
     * allocates a bitmap.
     */
    private static class BadgeBitmaps {

        private Bitmap userBadge;
        private Bitmap excludedBadge;
        private Bitmap classBadge;
        private Bitmap poolBadge;

        BadgeBitmaps() {
            userBadge = createBadge(Color.parseColor("#FF6200EA"), "U");
            excludedBadge = createBadge(Color.parseColor("#FFAA00FF"), "X");
            classBadge = createBadge(Color.parseColor("#FFFFD600"), "C");
            poolBadge = createBadge(Color.parseColor("#FFDD2C00"), "P");
        }

        /**
         * Creates a bitmap for a colored circle with a given letter.
         */
        private static Bitmap createBadge(int color, String letter) {
            // Badges are 72 by 72 pixels, and the circle's radius is half that size, so the circle
            // touches all four edges.
            int size = 72;
            Bitmap badgeBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(badgeBitmap);
            Paint badgePaint = new Paint();
            badgePaint.setAntiAlias(true);

            // Draw circle
            badgePaint.setColor(color);
            // Clears the new bitmap to fully transparent so the corners outside the circle stay
            // see-through.
            canvas.drawARGB(0,0,0, 0);
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, badgePaint);
            // Draw letter
            badgePaint.setTextAlign(Paint.Align.CENTER);
            badgePaint.setColor(Color.WHITE);
            badgePaint.setTextSize(32);
            // The baseline is the vertical centre minus the midpoint of descent and ascent; ascent
            // is negative, so the baseline moves down and the glyph box, not its baseline, sits
            // centred. With ascent -30 and descent 8 the baseline lands at 36 + 11 = 47.
            canvas.drawText(letter, canvas.getWidth() / 2, (int) ((canvas.getHeight() / 2) - (badgePaint.descent() + badgePaint.ascent()) / 2), badgePaint);
            return badgeBitmap;
        }

        /**
         * Maps modifier "1" to the user badge, "X" to excluded, "C" to class and "P" to pool; any
         * other code returns null, leaving the row's icon empty, and a null modifier throws
         * because switching on a null String does.
         */
        public Bitmap getBadge(Recipient recipient) {
            switch (recipient.getRecipientModifier()) {
                case "1":
                    return userBadge;
                case "X":
                    return excludedBadge;
                case "C":
                    return classBadge;
                case "P":
                    return poolBadge;
                default:
                    return null;
            }
        }
    }

    /**
     * Caches the row view and its three children, looked up once when the row is inflated.
     */
    private static class RecipientViewHolder extends RecyclerView.ViewHolder {

        private final View rowView;
        private final TextView nameText;
        private final TextView idText;
        private final ImageView iconView;

        public RecipientViewHolder(View itemView) {
            super(itemView);
            rowView = itemView;
            nameText = (TextView) itemView.findViewById(ViewIds.recipientName);
            idText = (TextView) itemView.findViewById(ViewIds.recipientId);
            iconView = (ImageView) rowView.findViewById(ViewIds.recipientIcon);
        }

        public void setOnRowClickListener(View.OnClickListener onClickListener) {
            rowView.setOnClickListener(onClickListener);
        }

        /**
         * The visible texts come from the nested Recipient's name and ID, while the content
         * description and accessible text both use the result's display name.
         */
        public void bind(CellItem cell, BadgeBitmaps badgeBitmaps) {
            RecipientSearchResult item = cell.getRecipient();
            nameText.setText(item.getRecipient().getRecipientName());
            idText.setText(item.getRecipient().getRecipientID());
            iconView.setImageBitmap(badgeBitmaps.getBadge(item.getRecipient()));
            itemView.setContentDescription(item.getDisplayName());
            AccessibilityUtils.setAccessibleText(itemView, item.getDisplayName());
        }
    }

    /**
     * Footer rows carry no data, and onBindViewHolder has no branch for them, so they are never
     * bound.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Pairs a row kind with its search result; footer cells always carry a null result.
     */
    private static class CellItem {

        private final CellType cellType;
        private final RecipientSearchResult recipient;

        public CellItem(CellType cellType, RecipientSearchResult recipient) {
            this.cellType = cellType;
            this.recipient = recipient;
        }

        public CellType getCellType() {
            return cellType;
        }

        public RecipientSearchResult getRecipient() {
            return recipient;
        }
    }

    /**
     * Ordinals double as RecyclerView view types, so getItemViewType and onCreateViewHolder both
     * depend on this declaration order.
     */
    private enum CellType {
        RecipientCell,
        FooterCell
    }

    private final RecipientSelectListener listener;
    private final ArrayList<CellItem> cells;
    /**
     * Turns each row's string key into the long stable ID that getItemId returns.
     */
    private final UniqueHashes stableIds;

    private final BadgeBitmaps badges;

    public RecipientAdapter(ArrayList<RecipientSearchResult> items, boolean hasFooter, RecipientSelectListener listener) {
        this.listener = listener;

        cells = new ArrayList<>();
        stableIds = new UniqueHashes();

        badges = new BadgeBitmaps();

        rebuildCells(items, hasFooter);
        // With stable IDs on, getItemId has to give each row a distinct ID for RecyclerView to
        // match rows across notifyDataSetChanged.
        this.setHasStableIds(true);
    }

    /**
     * Clears and refills cells: one recipient cell per result in list order, then a single footer
     * at the end when hasMore is true. Three results with hasMore give four cells, the footer at
     * position 3.
     */
    private void rebuildCells(ArrayList<RecipientSearchResult> items, boolean hasMore) {
        cells.clear();
        for(RecipientSearchResult result : items) {
            cells.add(new CellItem(CellType.RecipientCell, result));
        }
        if (hasMore) {
            cells.add(new CellItem(CellType.FooterCell, null));
        }
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    @Override
    public long getItemId(int position) {
        // The footer uses Long.MIN_VALUE as its fixed ID; recipient rows key on ID followed by
        // modifier, so ID "42" with modifier "P" hashes "42P" and the same ID under another
        // modifier gets a different key.
        if (cells.get(position).getCellType() == CellType.FooterCell) return Long.MIN_VALUE;
        return stableIds.getUniqueHash(cells.get(position).getRecipient().getRecipient().getID() + cells.get(position).getRecipient().getRecipient().getRecipientModifier());
    }

    @Override
    public int getItemViewType(int position) {
        return cells.get(position).getCellType().ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Held in a final local so the click listener below reports the cell bound now, not
        // whatever occupies the position later.
        final CellItem cell = cells.get(position);
        switch (cell.getCellType()) {
            case RecipientCell:
                RecipientViewHolder recipientHolder = (RecipientViewHolder)holder;
                recipientHolder.bind(cell, badges);
                // A new listener is set on every bind, replacing the one left from the holder's
                // previous row.
                recipientHolder.setOnRowClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRecipientSelected(cell.getRecipient().getRecipient());
                    }
                });
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so it is a CellType ordinal and the default branch
        // is not reached for it.
        switch (CellType.values()[viewType]) {
            case RecipientCell:
                return new RecipientViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.recipientCell, parent, false));
            case FooterCell:
                return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.footerCell, parent, false));
            default:
                throw new IllegalStateException("Invalid cell type");
        }
    }

    public void updateRecipients(ArrayList<RecipientSearchResult> items, boolean hasFooter) {
        rebuildCells(items, hasFooter);
        // Rebuilding yields no per-row change details, so the whole list is reported as changed.
        notifyDataSetChanged();
    }
}
