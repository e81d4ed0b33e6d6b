/*
 * This RecyclerView adapter groups result orders into manual-release, auto-release and released
 * sections, each under a colored header. The sectioned base class maps flat positions to a section
 * and an index. This class inflates header and order rows and binds each order's name, provider,
 * status date, icons, viewed label and tooltip. It also derives stable item IDs from section
 * titles and order keys. Selection state is not held here: the OrderSelection listener answers
 * isSelectedAt and receives toggleAt with the item's stored position and the section value, and
 * row taps go to the OrderClickListener.
 */
package com.brivitra.inbasket.results.resultsrelease;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.LocalizedFormatter2;
import com.brivitra.haiku.android.infrastructure.view.SectionedAdapter;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.android.util.UniqueHashes;
import com.brivitra.inbasket.ColorRes;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.results.resultsrelease.ResultReleaseFragment.OrderClickListener;
import com.brivitra.inbasket.results.resultsrelease.ResultReleaseFragment.OrderSelection;
import com.brivitra.inbasket.results.resultsrelease.model.ResultReleaseOrder;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

import java.util.Date;
import java.util.List;
import java.util.SortedMap;

public class ResultsReleaseAdapter extends SectionedAdapter<ResultsReleaseAdapter.ReleaseSection, ResultsReleaseAdapter.OrderItem> {
    private LocaleFormatting dateFormatter;
    /**
     * Holds the checkbox selection state, addressed by an item's stored position and its section
     * value.
     */
    private OrderSelection listener;
    /**
     * When true, released orders get no visible checkbox.
     */
    private boolean checkable;
    private OrderClickListener orderClickListener;
    private final Context context;
    private final boolean iconMonochrome;

    private class OrderViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView providerView;
        private TextView statusView;
        private CheckBox checkBox;
        private ImageView commentIcon;
        private TextView viewedLabel;

        public OrderViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(ViewIds.criticalityIcon);
            titleView = (TextView) itemView.findViewById(ViewIds.orderName);
            providerView = (TextView) itemView.findViewById(ViewIds.authProvider);
            statusView = (TextView) itemView.findViewById(ViewIds.orderStatus);
            checkBox = (CheckBox) itemView.findViewById(ViewIds.releaseCheckBox);
            commentIcon = (ImageView) itemView.findViewById(ViewIds.commentIcon);
            viewedLabel = (TextView) itemView.findViewById(ViewIds.viewedText);
        }

        /**
         * A resource ID of 0 from the criticality means there is no icon, so the view is removed
         * from the layout.
         */
        private void bindCriticality(ResultReleaseOrder order, boolean iconMonochrome) {
            int imageIconResource = ResultReleaseOrder.getCriticality(order).getImageIconResource(iconMonochrome);
            iconView.setImageResource(imageIconResource);
            iconView.setVisibility(imageIconResource == 0 ? View.GONE : View.VISIBLE);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public HeaderViewHolder(View headerView) {
            super(headerView);
            titleView = (TextView) headerView.findViewById(ViewIds.sectionHeader);
        }
    }

    private void bindHeader(HeaderViewHolder holder, String title, int color) {
        holder.titleView.setText(title);
        holder.titleView.setBackgroundColor(color);
    }

    /**
     * Sets every view and listener on each bind, so a recycled holder keeps nothing from the order
     * it showed before.
     */
    private void bindOrder(final OrderViewHolder holder, final ReleaseSection section, OrderItem orderItem) {
        final ResultReleaseOrder order = orderItem.getOrder();
        final int position = orderItem.getPosition();

        holder.providerView.setText(order.getAuthProvider().getName());
        holder.titleView.setText(order.getOrderName());
        // The order date string is parsed and shown as MM/dd/yyyy in parentheses after the status
        // name.
        Date date = LocalizedFormatter2.parseDateString(order.getOrderDTE());
        String dateString = dateFormatter.formatDateWithPattern(date, "MM/dd/yyyy");
        holder.statusView.setText(order.getOrderStatusName() + " (" + dateString + ")");

        holder.bindCriticality(order, this.iconMonochrome);

        if (order.getHasResultComment()) {
            holder.commentIcon.setImageResource(DrawableRes.commentPresent);
        } else {
            holder.commentIcon.setImageResource(DrawableRes.commentAbsent);
        }

        // Increase checkbox touch area
        holder.itemView.post(new Runnable() { // Needed so checkBox.getHitRect() works.
            @Override
            public void run() {
                // Grows the checkbox hit area by 100 px on the top, bottom and left and by 32 px
                // on the right, and the row passes touches in that area to the checkbox. For
                // example, a 40x40 box at (600, 20) becomes a target from (500, -80) to (672,
                // 160).
                Rect hit = new Rect();
                holder.checkBox.getHitRect(hit);
                hit.top -= 100;
                hit.bottom += 100;
                hit.left -= 100;
                hit.right += 32;
                TouchDelegate touchDelegate = new TouchDelegate(hit, holder.checkBox);
                holder.itemView.setTouchDelegate(touchDelegate);
            }
        });

        // Hide checkboxes on already released orders if the flag is set for the calling fragment
        if (checkable && section.getValue() == ReleaseSection.RELEASED.getValue()) {
            holder.checkBox.setVisibility(View.INVISIBLE);
            // The listener is cleared so a recycled holder cannot toggle a released row.
            holder.checkBox.setOnClickListener(null);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);

            // The checked state is read from the listener on every bind, not kept in the view. The
            // click handler captures this row's position and section, so the toggle reaches the
            // right entry.
            holder.checkBox.setChecked(listener.isSelectedAt(position, section.getValue()));
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.toggleAt(position, section.getValue());
                }
            });
        }

        if (order.getViewed()) {
            holder.viewedLabel.setVisibility(View.VISIBLE);
        } else {
            holder.viewedLabel.setVisibility(View.GONE);
        }

        //holder tool tip information
        String viewedInformation = "";
        // Tooltip fields fall back to the unknown-value string when the order has not been viewed
        // or has no auto-release date; an empty date string counts as missing.
        if (order.getViewed()) {
            viewedInformation = String.format(context.getString(StringIds.viewedByFormat), order.getViewInstance(), order.getViewingProvider());
        } else {
            viewedInformation = context.getString(StringIds.unknownValue);
        }

        String releaseDueDate = "";
        if (order.getAutoReleaseDate() != null && order.getAutoReleaseDate().equals("") == false) {
            Date releaseDate = LocalizedFormatter2.parseDateString(order.getAutoReleaseDate());
            releaseDueDate = dateFormatter.formatDateWithPattern(releaseDate, "MM/dd/yyyy");
        } else {
            releaseDueDate = context.getString(StringIds.unknownValue);
        }

        TooltipStringBuilder tooltip = new TooltipStringBuilder(context);
        tooltip.prependHeader(order.getOrderName());
        tooltip.appendResourceLabeled(StringIds.viewedLabel, viewedInformation);
        tooltip.appendResourceLabeled(StringIds.autoReleaseLabel, releaseDueDate);

        AccessibilityUtils.setTooltip(holder.itemView, tooltip);

        // Notify the click listener of the clicked order
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole order to the click listener, separately from the checkbox
                // toggle.
                orderClickListener.onOrderClick(order);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new HeaderViewHolder(inflater.inflate(LayoutIds2.headerLayout, parent, false));
    }

    /**
     * Sections arrive as a SortedMap keyed by ReleaseSection; with natural ordering they list in
     * enum order: manual, auto, then released.
     */
    protected ResultsReleaseAdapter(
            Context context,
            SortedMap<ReleaseSection, List<? extends OrderItem>> sections,
            OrderSelection listener,
            boolean checkable,
            OrderClickListener orderClickListener,
            LocaleFormatting dateFormatter,
            boolean iconMonochrome) {
        super(sections, true);
        this.context = context;
        this.listener = listener;
        this.checkable = checkable;
        this.dateFormatter = dateFormatter;
        this.orderClickListener = orderClickListener;
        this.idGenerator = new UniqueHashes();
        this.iconMonochrome = iconMonochrome;
    }

    /**
     * Appends the order date string to the ID, so the same order ID on two dates gives two keys;
     * ID 12 with date string D gives "12D".
     */
    protected String itemKey(OrderItem item) {
        // Unique key from orderId + orderDTE
        return item.getOrder().getOrderID() + item.getOrder().getOrderDTE();
    }

    protected String sectionTitle(ReleaseSection section) {
        return section.getTitleFromContext(context);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, ReleaseSection section, OrderItem item) {
        OrderViewHolder holder = (OrderViewHolder) viewHolder;
        this.bindOrder(holder, section, item);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, ReleaseSection section) {
        HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        this.bindHeader(holder, section.getTitleFromContext(context), section.getBackgroundColorFromContext(context));
    }

    private final UniqueHashes idGenerator;

    /**
     * Hashes a string that starts with the section title so IDs stay the same across rebinds.
     * Headers and footers add a fixed suffix, and items add "|" plus itemKey. Because titles come
     * from resources, the IDs depend on the current strings, and two items with equal keys in one
     * section get the same ID.
     */
    @Override
    public final long getItemId(int position) {
        final ReleaseSection section = getSection(position);
        if (isHeaderPosition(position)) {
            // Generate a stable id from the section name and "Header"
            return idGenerator.getUniqueHash(sectionTitle(section) + "Header");
        } else if (isFooterPosition(position)) {
            // Generate a stable id from the section name and "Footer"
            return idGenerator.getUniqueHash(sectionTitle(section) + "Footer");
        } else {
            // Get the item from the position
            final OrderItem item = getSectionItems(section).get(getIndexInSection(position));
            // Generate a stable id from the section name and item key
            String itemKey = sectionTitle(section) + "|" + itemKey(item);
            return idGenerator.getUniqueHash(itemKey);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, ReleaseSection section) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new OrderViewHolder(inflater.inflate(LayoutIds2.orderLayout, parent, false));
    }

    // An order and its position in the selection
    protected static class OrderItem {
        private ResultReleaseOrder order;
        private int position;

        OrderItem(ResultReleaseOrder order, int position) {
            this.order = order;
            this.position = position;
        }

        protected int getPosition() {
            return position;
        }

        protected ResultReleaseOrder getOrder() {
            return order;
        }
    }

    /**
     * Values 1 to 3 are the section values passed to the selection listener and looked up by
     * getResultSectionForValue; title and color are resource IDs resolved against a Context when
     * needed.
     */
    protected enum ReleaseSection implements ValueHolder<Integer> {
        MANUAL_RELEASE(1, StringIds.manualReleaseTitle, ColorRes.manualColor),
        AUTO_RELEASE(2, StringIds.autoReleaseTitle, ColorRes.autoColor),
        RELEASED(3, StringIds.releasedTitle, ColorRes.releasedColor);

        private int _value;
        private int _title;
        private int _backgroundColor;

        ReleaseSection(int value, int title, int backgroundColor) {
            _value = value;
            _title = title;
            _backgroundColor = backgroundColor;
        }

        /**
         * Finds the section by its stored value through EnumUtil; for example, 3 gives RELEASED.
         */
        public static ReleaseSection getResultSectionForValue(int value) {
            return EnumUtil.findByValue(ReleaseSection.class, value);
        }

        public int getBackgroundColorFromContext(Context context) {
            return ContextCompat.getColor(context, _backgroundColor);
        }

        public String getTitleFromContext(Context context) {
            return context.getString(_title);
        }

        @Override
        public Integer getValue() {
            return _value;
        }

    }
}
