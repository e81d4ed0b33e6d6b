/*
 * Renders groups of deficiency orders as a RecyclerView list, with one cell per OrderGroup. The
 * constructor wraps each group in an AdapterItem. onCreateViewHolder inflates the caller's cell
 * layout, and onBindViewHolder passes the group to bindGroup. bindGroup clears the cell's order
 * container and re-inflates an optional title row, one row per order, and a separator row between
 * consecutive orders. bindOrder fills each order row, builds its spoken description and sets a tap
 * that opens the order report using the shared report token and settings. bindGroup then joins
 * those descriptions into one content description for the container.
 */
package com.brivitra.inbasket.ibcommand.himactions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.model.orders.OrderStatus;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.activities.HaikuServerReportActivity;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.DebouncedAction;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.android.util.ViewUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.inbasket.ColorRes;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.model.DeficiencyOrder;
import com.brivitra.inbasket.model.OrderGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@code RecyclerView} adapter that binds {@link DeficiencyOrder} items to the layouts that display them.
 */
public class DeficiencyOrderAdapter extends RecyclerView.Adapter
{
    /**
     * Token used to request order reports; when it is empty, tapping an order shows a toast
     * instead of opening a report.
     */
    private final String reportToken;
    private Context context;
    private final EpicSettings settings;
    /**
     * Layout inflated for every cell; it must contain a view with the orderContainer id, which
     * GroupViewHolder looks up.
     */
    final int itemLayoutId;

    /**
     * One entry per OrderGroup, in constructor order, so an adapter position equals the group's
     * index in that list; the list is built once and never changed afterwards.
     */
    final List<AdapterItem> items;

    /**
     * The group list is read once here, so adding or removing groups in the passed list later does
     * not change what the adapter shows.
     */
    public DeficiencyOrderAdapter(Context context, ArrayList<OrderGroup> items, String reportToken, EpicSettings settings, int itemLayoutId)
    {
        this.context = context;
        this.settings = settings;
        this.reportToken = reportToken;
        this.itemLayoutId = itemLayoutId;
        this.items = buildItems(items);
    }

    /**
     * Cancelled-type statuses (CancelHeld, CancelPend, Discontinued) get the cancelled colour,
     * Completed and Expired get the completed colour, and null or any other status falls back to
     * black.
     */
    private static int statusColorRes(OrderStatus orderStatus)
    {
        if (orderStatus == null)
            return android.R.color.black;

        switch (orderStatus) {
            case CancelHeld: case CancelPend: case Discontinued:
                return ColorRes.orderStatusCancelled;
            case Completed: case Expired:
                return ColorRes.orderStatusCompleted;
            default:
                return android.R.color.black;
        }
    }

    private void setMessageText(View rootView, String orderName)
    {
        TextView title = rootView.findViewById(ViewIds.messageText);
        title.setText(orderName);
    }

    private void setGroupTitleText(View rootView, String orderGroupTitle)
    {
        TextView title = rootView.findViewById(ViewIds.groupTitleText);
        title.setText(orderGroupTitle);
    }

    /**
     * The row is freshly inflated by bindGroup on every bind, so the colours and paint flags set
     * here never carry over from an order shown earlier in a recycled cell.
     */
    private void bindOrder(View orderView, DeficiencyOrder order)
    {
        TextView col1Title = orderView.findViewById(ViewIds.orderNameText);
        TextView col2Title = orderView.findViewById(ViewIds.orderStatusText);
        TextView col3Title = orderView.findViewById(ViewIds.providerNameText);
        TextView col4Title = orderView.findViewById(ViewIds.diagnosisText);
        TextView col5Title = orderView.findViewById(ViewIds.deficiencyReasonText);
        TextView col6Title = orderView.findViewById(ViewIds.discontinueReasonText);
        TextView col1Detail1 = orderView.findViewById(ViewIds.orderSummaryText);
        TextView col2Detail1 = orderView.findViewById(ViewIds.orderTemplateText);

        col1Title.setText(order.getOrderName());
        // The status colour is set first; the grey branch below overrides it when cosigning is not
        // required.
        col2Title.setTextColor(ContextCompat.getColor(context, statusColorRes(order.getOrderStatus())));
        col2Title.setText(order.getOrderStatusString());
        ViewUtils.setTextOrHide(col3Title, order.getProviderName());
        ViewUtils.setTextOrHide(col1Detail1, order.getOrderSummary());
        ViewUtils.setTextOrHide(col4Title, order.getDiagnosisAssociation());
        ViewUtils.setTextOrHide(col5Title, order.getDeficiencyReason());
        ViewUtils.setTextOrHide(col6Title, order.getDiscontinueReason());

        // Make the order's items appear greyed out if the order doesn't need cosigning
        if (order.isCosignNotRequired())
        {
            int greyColor = Color.GRAY;
            col1Title.setTextColor(greyColor);
            col1Detail1.setTextColor(greyColor);
            col2Title.setTextColor(greyColor);
            col3Title.setTextColor(greyColor);
            col5Title.setTextColor(greyColor);
            col4Title.setTextColor(greyColor);
            col6Title.setTextColor(greyColor);
            col2Detail1.setTextColor(greyColor);

            // The deficiency-reason column is reused for the cosign-not-required text, replacing
            // the reason set above.
            ViewUtils.setTextOrHide(col5Title, context.getString(StringIds.cosignNotRequired));
        }

        // Strikethrough the summary line on Discontinued or CancelHeld orders
        if ((order.getOrderStatus() == OrderStatus.Discontinued || order.getOrderStatus() == OrderStatus.CancelHeld) &&
                !order.getOrderSummary().isEmpty())
        {
            col1Detail1.setPaintFlags(col1Detail1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Joins the template instant and duration with a space, treating null as empty, then
        // trims; for example null and "5 days" give " 5 days", trimmed to "5 days", while two
        // nulls give an empty string, which the description below skips.
        String orderTemplate = (order.getOrderTemplateInstant() != null ? order.getOrderTemplateInstant() : "") + " " +
                (order.getOrderTemplateDuration() != null ? order.getOrderTemplateDuration() : "");
        orderTemplate = orderTemplate.trim();

        ViewUtils.setTextOrHide(col2Detail1, orderTemplate);

        // Build the spoken description of the order
        TooltipStringBuilder description = new TooltipStringBuilder();
        // Parts are appended in a fixed order: name header, order instant, summary, status,
        // provider, diagnosis, template, discontinue reason, deficiency reason and the cosign
        // note; most use an empty label.
        description.prependHeader(order.getOrderName());
        description.appendLabeled("", order.getOrderInstant());
        description.appendLabeled("", order.getOrderSummary());

        if (!TextUtils.isEmpty(order.getOrderStatusString()))
        {
            description.appendText(String.format(context.getString(StringIds.statusFormat), order.getOrderStatusString()));
        }

        // With the IB_Linked_Order capability the provider name goes in unlabeled; otherwise it is
        // labeled with the user type name when that is non-empty, else with the default signed-by
        // string.
        if (settings.hasCapability(HaikuCapability.IB_Linked_Order))
        {
            description.appendLabeled("", order.getProviderName());
        }
        else
        {
            // Label the provider with the user type, or a default label
            description.appendLabeled(!TextUtils.isEmpty(order.getUserTypeName()) ?
                            order.getUserTypeName() :
                            context.getString(StringIds.signedByLabel),
                    order.getProviderName());
        }

        description.appendLabeled("", order.getDiagnosisAssociation());
        if (!TextUtils.isEmpty(orderTemplate))
        {
            description.appendLabeled("", orderTemplate);
        }
        description.appendLabeled("", order.getDiscontinueReason());
        description.appendLabeled("", order.getDeficiencyReason());

        if (order.isCosignNotRequired())
        {
            String reason = context.getString(StringIds.cosignNotRequired);
            description.appendText(reason);
        }

        // bindGroup reads this content description back to build the container's combined text,
        // and the row itself is marked not important for accessibility, so the container carries
        // the spoken text.
        orderView.setContentDescription(description);
        orderView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        AccessibilityUtils.setDescription(orderView, description);
        // Tapping the order opens its order report
        orderView.setOnClickListener(new DebouncedAction.DebouncedClickListener()
        {
            @Override
            public void onDebouncedClick(View view)
            {
                // Without a report token no report can be requested, so the tap ends with a short
                // toast.
                if (TextUtils.isEmpty(reportToken))
                {
                    Toast.makeText(context, StringIds.reportAccessUnavailable, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.isEmpty(order.getOrderID()))
                {
                    // The order ID is the only order-specific value in the request; the other
                    // identifier strings are empty and the report type is fixed to
                    // IBCCOrderReport.
                    GetReportHTMLIdentifier reportIdentifier = GetReportHTMLIdentifier
                            .forReportTypeRequest(reportToken, "",
                                    order.getOrderID(), "", settings, ReportType.IBCCOrderReport);
                    Intent intent = HaikuServerReportActivity.
                            newIntent(context, reportIdentifier, StringIds.orderReportTitle, null);

                    context.startActivity(intent);
                }
                else
                {
                    // Order report not available.
                    Toast.makeText(context, StringIds.orderReportNotAvailable, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Creates one Order item per group, keeping input order; an empty list gives an adapter with
     * no items.
     */
    private static List<AdapterItem> buildItems(ArrayList<OrderGroup> orders)
    {
        List<AdapterItem> items = new ArrayList<>();

        for (OrderGroup group : orders)
        {
            items.add(new AdapterItem(ItemType.Order, group));
        }

        return items;
    }

    /**
     * Rebuilds the container for a group on every bind. The group must hold at least one order,
     * because index 0 is read without a length check. Example with title T and orders A and B,
     * where A has no modification message: the combined text becomes "T, <A description>, <linked
     * label>, <link title>, <B description>".
     */
    void bindGroup(GroupViewHolder deficiencyOrderAdapterView, OrderGroup orderGroup)
    {
        ViewGroup container = (ViewGroup) deficiencyOrderAdapterView.container;
        CharSequence combinedDescription = null;
        // Clearing first matters because a recycled holder still holds the rows of the group it
        // last showed.
        container.removeAllViews();

        if (!TextUtils.isEmpty(orderGroup.getGroupTitle()))
        {
            View groupTitleView = LayoutInflater.from(container.getContext())
                    .inflate(LayoutIds2.groupTitleRow, container, false);

            setGroupTitleText(groupTitleView, orderGroup.getGroupTitle());
            container.addView(groupTitleView);

            combinedDescription = orderGroup.getGroupTitle();
        }

        View firstOrderView = LayoutInflater.from(container.getContext())
                .inflate(LayoutIds2.orderRow,
                        container,
                        false);

        // The first order is bound outside the loop so that the loop can put a separator before
        // each later order.
        bindOrder(firstOrderView, orderGroup.getOrders()[0]);

        container.addView(firstOrderView);

        if (combinedDescription != null)
        {
            combinedDescription = combinedDescription + ", " + firstOrderView.getContentDescription();
        }
        else
        {
            combinedDescription = firstOrderView.getContentDescription();
        }

        // Add a separator row before each following order
        for (int ii = 1; ii < orderGroup.getOrders().length; ii++)
        {
            // The separator depends on the previous order (ii - 1): if it has a modification
            // message, that message gets a message row; otherwise the group's link title gets a
            // link-title row.
            DeficiencyOrder order = orderGroup.getOrders()[ii - 1];
            if (!order.getModificationMessage().isEmpty())
            {
                View order1Group = LayoutInflater.from(container.getContext())
                        .inflate(LayoutIds2.modificationMessageRow,
                                container,
                                false);
                setMessageText(order1Group, order.getModificationMessage());
                container.addView(order1Group);

                // Both separator kinds end their text with ", ", so the next order's description,
                // appended below, follows directly.
                combinedDescription = combinedDescription + ", " + order.getModificationMessage() + ", ";
                order1Group.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            else
            {
                View order1Group = LayoutInflater.from(container.getContext())
                        .inflate(LayoutIds2.linkTitleRow,
                                container,
                                false);
                setMessageText(order1Group, orderGroup.getLinkTitle());
                container.addView(order1Group);

                combinedDescription = combinedDescription + ", " +
                        context.getString(StringIds.linkedOrderLabel) +
                        ", " + orderGroup.getLinkTitle() + ", ";
                order1Group.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }

            View additionalOrder = LayoutInflater.from(container.getContext())
                    .inflate(LayoutIds2.orderRow,
                            container, false);
            bindOrder(additionalOrder, orderGroup.getOrders()[ii]);
            container.addView(additionalOrder);

            combinedDescription = combinedDescription.toString() + additionalOrder.getContentDescription();
        }

        container.setContentDescription(combinedDescription);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The view type is the ItemType ordinal, which onCreateViewHolder maps back through
        // ItemType.values().
        return items.get(position).type.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        AdapterItem item = items.get(position);
        switch (item.type)
        {
            case Order:
                bindGroup((GroupViewHolder) holder, item.group);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        switch(ItemType.values()[viewType])
        {
            case Order:
            {
                View cell = LayoutInflater.from(parent.getContext())
                        .inflate(itemLayoutId, parent, false);

                return new GroupViewHolder(cell);
            }

            default:
                throw new IllegalStateException("All cells must have a type");
        }
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * bindGroup casts this view to ViewGroup, so the orderContainer view in the cell layout
         * must be a ViewGroup.
         */
        private View container;

        GroupViewHolder(View itemView)
        {
            super(itemView);

            this.container = itemView.findViewById(ViewIds.orderContainer);
        }
    }

    /**
     * Pairs a group with its row type; the type drives getItemViewType and the holder created in
     * onCreateViewHolder.
     */
    static class AdapterItem
    {
        final ItemType type;
        final OrderGroup group;

        private AdapterItem(ItemType type, OrderGroup group)
        {
            this.type = type;
            this.group = group;
        }
    }

    protected enum ItemType
    {
        Order;
    }
}
