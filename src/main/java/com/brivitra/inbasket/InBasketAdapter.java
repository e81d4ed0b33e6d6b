/*
 * Builds the rows of the In Basket list, which has three kinds of row: an optional warning banner,
 * one row per active folder, and a trailing workstation summary row. The summary row totals new
 * and high-priority new counts across the full folder list. Banner and folder positions come from
 * InBasketItemList; any position past its cell count is the summary row, which exists only when
 * the full folder list is non-empty. Row taps go to one InBasketActionListener. That listener
 * defaults to a no-op, so taps before setListener, or after it is given null, do nothing. The last
 * row gets a 72dp bottom margin so there is extra space under the end of the list.
 */
package com.brivitra.inbasket;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.communication.ServerInfo;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.inbasket.model.LoadFolderSummaries;
import com.brivitra.util.EnumUtil;

import java.util.List;

/*
Adapter for the inbasket item list.
 */
class InBasketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * No-op listener used whenever no real listener is set, so the click handlers can call
     * listener without null checks.
     */
    private static final InBasketActionListener EMPTY_LISTENER = new InBasketActionListener() {
        @Override
        public void onSummarySelected(@NonNull MessageFolder folder) {}
        @Override
        public void onWorkstationOpened() {}
    };

    private final ServerInfo serverInfo;
    /**
     * Holds the active folders plus the optional warning notification and decides which positions
     * are the banner and which are folder rows.
     */
    private final InBasketItemList itemList;
    /**
     * Receives the full folder list from the constructor, not only the active ones. The summary
     * row's totals come from it, and whether it is empty decides whether the summary row exists at
     * all.
     */
    private final List<MessageFolder> filteredItems;
    private final LocaleFormatting haikuSettings;
    private InBasketActionListener listener = EMPTY_LISTENER;

    /**
     * Holder for the warning banner; the same text is set as content description so screen readers
     * announce exactly the visible message.
     */
    private static class WarningViewHolder extends RecyclerView.ViewHolder {
        private TextView messageView;

        WarningViewHolder(@NonNull View itemView) {
            super(itemView);

            messageView = itemView.findViewById(ViewIds.warningMessage);
        }

        void setMessage(@NonNull String message) {
            messageView.setText(message);
            messageView.setContentDescription(message);
        }
    }

    /**
     * Holder for a single folder row. It inflates the same layout as SummaryViewHolder, which is
     * why the section header in that layout is hidden here.
     */
    private static class FolderSummaryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView countView;
        private ImageView iconView;
        private View containerView;

        FolderSummaryViewHolder(@NonNull final View itemView) {
            super(itemView);

            // Hide the warning section if in a FolderSummary
            View warningSection = itemView.findViewById(ViewIds.sectionHeader);
            warningSection.setVisibility(View.GONE);

            titleView = itemView.findViewById(ViewIds.itemTitle);
            countView = itemView.findViewById(ViewIds.itemCount);
            iconView = itemView.findViewById(ViewIds.itemIcon);
            containerView = itemView.findViewById(ViewIds.itemContainer);
        }

        /**
         * Every visual property is set on each bind because holders are recycled between rows.
         * Example: a folder with 3 new messages, 1 of them high priority, shows "3" in the high
         * priority colour; a folder with 0 new hides the count view entirely.
         */
        void bind(@NonNull MessageFolder folder, @NonNull LocaleFormatting haikuSettings, ServerInfo serverInfo) {

            int newMessageCount = folder.getFolderSummary().getNewMessageCount();

            countView.setVisibility(View.VISIBLE);

            titleView.setText(folder.getFolderSummary().getName());
            if (newMessageCount > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.format(haikuSettings.formatInteger(newMessageCount, null)));

            } else {
                countView.setVisibility(View.GONE);
            }

            iconView.setImageResource(folder.getTypeInfo().getIconResourceID());

            // reset the title style
            titleView.setTypeface(null, Typeface.NORMAL);
            titleView.setTextColor(Color.BLACK);

            if (folder.getFolderSummary().getHighPriorityNewMessageCount() > 0) {
                // there is a high priority count, color it as high priority
                countView.setTextColor(countView.getContext().getResources().getColor(ColorRes.colorHighPriority));
            } else {
                countView.setTextColor(countView.getContext().getResources().getColor(ColorRes.colorDefault));
            }

            // The spoken description uses plain String.valueOf numbers, while the visible count
            // goes through the locale formatter.
            TooltipStringBuilder builder = new TooltipStringBuilder(containerView.getContext());
            builder.prependHeader(folder.getFolderSummary().getName());

            builder.appendResourceLabeled(StringIds.totalMessagesLabel, String.valueOf(folder.getFolderSummary().getTotalMessageCount()));
            builder.appendResourceLabeled(StringIds.newMessagesLabel, String.valueOf(newMessageCount));
            builder.appendResourceLabeled(StringIds.highPriorityLabel, String.valueOf(folder.getFolderSummary().getHighPriorityMessageCount()));
            builder.appendResourceLabeled(StringIds.highPriorityNewLabel, String.valueOf(folder.getFolderSummary().getHighPriorityNewMessageCount()));
            // The deferred count is only appended when the server reports at least the version
            // checked here, so descriptions for older servers omit that line.
            if(serverInfo.versionIsAtLeast("8.2")) {
                builder.appendResourceLabeled(StringIds.deferredLabel, String.valueOf(folder.getFolderSummary().getDeferredCount()));
            }

            // The description is put on the container, which is also the view that
            // bindFolderSummaryCell makes clickable.
            containerView.setContentDescription(builder);
            AccessibilityUtils.setDescription(containerView, builder);
        }

    }

    /**
     * Holder for the trailing summary row; unlike folder rows it keeps the section header visible
     * and uses it as the row's title.
     */
    private static class SummaryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView labelView;
        private TextView countView;
        private ImageView iconView;
        private View containerView;

        SummaryViewHolder(@NonNull final View itemView) {
            super(itemView);

            titleView = itemView.findViewById(ViewIds.sectionHeader);
            labelView = itemView.findViewById(ViewIds.itemTitle);
            countView = itemView.findViewById(ViewIds.itemCount);
            iconView = itemView.findViewById(ViewIds.itemIcon);
            containerView = itemView.findViewById(ViewIds.itemContainer);
        }

        /**
         * Sums new and high-priority new counts over the given folders in one pass. Example: new
         * counts 2 and 5 with high-priority new 0 and 1 show "7" in the high priority colour, and
         * the description reads 2 folders, 7 new, 1 high priority new. Unlike folder rows, the
         * count stays visible even when it is 0.
         */
        void bind(List<MessageFolder> filteredFolders, LocaleFormatting haikuSettings) {

            int folderCount = filteredFolders.size();
            int totalNewCount = 0;
            int totalHpNewCount = 0;
            for (MessageFolder folder : filteredFolders) {
                int numFolderNew = folder.getFolderSummary().getNewMessageCount();
                totalNewCount += numFolderNew;

                int numFolderHpNew = folder.getFolderSummary().getHighPriorityNewMessageCount();
                totalHpNewCount += numFolderHpNew;
            }

            titleView.setText(StringIds.summaryTitle);
            titleView.setVisibility(View.VISIBLE);

            labelView.setText(StringIds.summaryLabel);
            labelView.setTypeface(null, Typeface.NORMAL);
            labelView.setTextColor(Color.BLACK);

            countView.setVisibility(View.VISIBLE);
            countView.setText(haikuSettings.formatInteger(totalNewCount, null));

            // Uses a generic folder icon because this row stands for all folders rather than one
            // folder type.
            iconView.setImageResource(DrawableRes.folderIcon);

            if (totalHpNewCount > 0) {
                // there is a high priority count, color it as high priority
                countView.setTextColor(countView.getContext().getResources().getColor(ColorRes.colorHighPriority));
            } else {
                countView.setTextColor(countView.getContext().getResources().getColor(ColorRes.colorDefault));
            }

            TooltipStringBuilder builder = new TooltipStringBuilder(containerView.getContext());
            builder.prependResource(StringIds.summaryLabel); // Note: This label is used in 2 locations!

            builder.appendResourceLabeled(StringIds.folderCountLabel, String.valueOf(folderCount));
            builder.appendResourceLabeled(StringIds.newMessagesLabel, String.valueOf(totalNewCount));
            builder.appendResourceLabeled(StringIds.highPriorityNewLabel, String.valueOf(totalHpNewCount));

            containerView.setContentDescription(builder);
            AccessibilityUtils.setDescription(containerView, builder);
        }

    }

    /**
     * Active folders go into the item list together with the warning notification; the full list
     * is kept for the summary row. Both lists are stored as given, not copied.
     */
    InBasketAdapter(LoadFolderSummaries.Notification notification, List<MessageFolder> activeItems, List<MessageFolder> allItems, ServerInfo serverInfo, LocaleFormatting haikuSettings) {
        this.serverInfo = serverInfo;
        this.haikuSettings = haikuSettings;
        this.itemList = new InBasketItemList(activeItems, notification);
        this.filteredItems = allItems;
    }

    /**
     * The click listener captures this folder. It reads the adapter's listener field at click
     * time, so a later setListener call also applies to rows that are already bound.
     */
    private void bindFolderSummaryCell(@NonNull FolderSummaryViewHolder holder, @NonNull MessageFolder folderSummary, boolean hasBottomSpace) {
        holder.bind(folderSummary, haikuSettings, serverInfo);

        final MessageFolder folder = folderSummary;
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSummarySelected(folder);
            }
        });

        // Converts 72dp to pixels with the system display density, e.g. density 2.0 gives 144px.
        // Passing 0 otherwise also clears a margin left on a recycled holder by an earlier
        // last-row bind.
        int bottomPadding = hasBottomSpace ? (int) (72 * Resources.getSystem().getDisplayMetrics().density) : 0;
        setBottomMargin(holder.itemView, bottomPadding);
    }

    /**
     * The summary row is always the last position when present, so it always gets the bottom
     * margin.
     */
    private void bindSummaryCell(@NonNull SummaryViewHolder holder) {
        holder.bind(filteredItems, haikuSettings);
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWorkstationOpened();
            }
        });

        int bottomPadding = (int) (72 * Resources.getSystem().getDisplayMetrics().density);
        setBottomMargin(holder.itemView, bottomPadding);
    }

    /**
     * Only views whose layout params support margins are changed; any other view is left as is.
     * requestLayout is needed because editing the params object in place does not trigger a new
     * layout pass.
     */
    private static void setBottomMargin(View view, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, bottomMargin);
            view.requestLayout();
        }
    }

    /**
     * A null listener is replaced by the no-op instance so click handlers never dereference null.
     */
    public final void setListener(@Nullable InBasketActionListener listener) {
        this.listener = listener == null ? EMPTY_LISTENER : listener;
    }

    @Override
    public int getItemCount() {
        // Example: a warning, 3 active folders and a non-empty full list give 1 + 3 + 1 = 5
        // positions; with an empty full list there are 4.
        boolean addSummaryCell = filteredItems.size() > 0;
        return itemList.getCellCount() + (addSummaryCell ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Return the value of the cell type enum
        if (position < itemList.getCellCount()) {
            // Positions inside the item list are the banner or folder rows; every later position
            // falls through to the summary row.
            return itemList.getCellType(position).getValue();
        }

        return CellType.WorkstationSummaryCell.getValue();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Maps the integer view type back to its CellType by its value to choose the bind path.
        CellType cellType = EnumUtil.findByValue(CellType.class, this.getItemViewType(position));
        if (cellType == CellType.BaseDeploymentWarning) {
            ((WarningViewHolder)holder).setMessage(itemList.getWarningMessage());
        } else if (cellType == CellType.FolderSummaryCell) {
            // Only add space at the end of the last folderSummary if not showing the summary cell
            boolean addBottomSpace = itemList.isLastItem(position) && filteredItems.size() == 0;
            bindFolderSummaryCell((FolderSummaryViewHolder)holder, itemList.getItem(position), addBottomSpace);
        } else {
            bindSummaryCell((SummaryViewHolder) holder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        CellType type = CellType.values()[viewType];
        if (type == CellType.BaseDeploymentWarning) {
            return new WarningViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.layoutWarning, parent, false));
        } else if (type == CellType.FolderSummaryCell) {
            // Folder and summary rows inflate the same layout; each holder then hides or fills the
            // section header differently.
            return new FolderSummaryViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.layoutSummary, parent, false));
        }

        return new SummaryViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.layoutSummary, parent, false));
    }
}
