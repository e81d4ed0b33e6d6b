package com.brivitra.clinical.orders;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.command.CallIn;
import com.brivitra.clinical.orders.command.CallIn.Order;
import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.haiku.android.infrastructure.view.SectionedAdapter;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.IntentFactory;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.android.util.UniqueHashes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Implements a recycler view adapter that sections pharmacy groups and their orders into a call in list
 * and an other list (orders that do not require call-in).
 */
public class CallInPharmacyAdapter extends SectionedAdapter<CallInPharmacyAdapter.Section, CallInPharmacyAdapter.PharmacyGroup>
{
    /**
     * Selects which string the Other section header uses.
     */
    private final boolean useAlternateOtherTitle;
    private final Context context;
    private final UniqueHashes idGenerator;

    /**
     * Determines whether we can launch the dialer app.
     */
    private final boolean canDial;

    /**
     * Represents the sections shown by this adapter.
     */
    protected enum Section
    {
        CallIn,
        Other
    }

    /**
     * Describes a group of {@link CallIn.Order} case objects.
     * This is a grouping of orders belonging to the same pharmacy. This group corresponds to a single list item
     * in the {@link CallInPharmacyAdapter}. The group also considers the {@link #pharmacy} may be null,
     * in case of orders that were not a part of any call-in pharmacy.
     *
     * @see CallIn.Order
     */
    protected static class PharmacyGroup
    {
        /**
         * The pharmacy for the given orders.
         */
        private Pharmacy pharmacy;

        /**
         * The orders that belong to this pharmacy.
         */
        private ArrayList<Order> orders;

        /**
         * Gets the pharmacy that spcifies all the orders in this group.
         *
         */
        protected Pharmacy getPharmacy()
        {
            return pharmacy;
        }

        /**
         * Gets the orders that belong to the {@link #pharmacy}.
         *
         */
        public List<Order> getOrders()
        {
            return orders;
        }

        /**
         * Initializes a new instance of {@link PharmacyGroup} without any orders.
         *
         */
        PharmacyGroup(Pharmacy pharmacy)
        {
            this(pharmacy, new ArrayList<Order>());
        }

        /**
         * Adds an order to the {@link #orders} for this group.
         */
        protected void addOrder(Order order)
        {
            orders.add(order);
        }

        /**
         * Initializes a new instance of {@link PharmacyGroup}.
         *
         */
        PharmacyGroup(Pharmacy pharmacy, ArrayList<Order> orders)
        {
            this.pharmacy = pharmacy;
            this.orders = orders;
        }
    }

    /**
     * Initializes a new instance of {@link CallInPharmacyAdapter}.
     *
     */
    protected CallInPharmacyAdapter(Context context, SortedMap<Section, List<? extends PharmacyGroup>> sections,
                                    Boolean useAlternateOtherTitle)
    {
        super(sections, true);
        this.context = context;

        // Does the device supply a way to make a phone call?
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // An empty result for ACTION_DIAL means no dialer exists, so call buttons stay hidden.
        this.canDial = !context.getPackageManager().queryIntentActivities(callIntent, 0).isEmpty();
        this.idGenerator = new UniqueHashes();
        // A null Boolean would throw here on unboxing.
        this.useAlternateOtherTitle = useAlternateOtherTitle;
    }

    /**
     * Binds {@link Order} case objects to a container.
     *
     * @param container Container to which the order summaries will be added.
     *
     * @param filteredOrders Case objects to display.
     */
    private void bindOrders(LinearLayout container, List<Order> filteredOrders)
    {
        // Row holders are recycled, so order rows from a previous bind are removed before new ones
        // are added.
        container.removeAllViews();

        for (Order order : filteredOrders)
        {
            // Populate the summary.
            FrameLayout orderView = (FrameLayout) LayoutInflater.from(container.getContext())
                                                                .inflate(LayoutIds2.orderRowLayout, container, false);
            TextView titleTextView = (TextView) orderView.findViewById(OrderViewIds.orderTitle);
            TextView orderSummary = (TextView) orderView.findViewById(OrderViewIds.orderSummary);

            titleTextView.setText(order.getDisplayName());
            orderSummary.setText(order.getSummarySentence());

            if (!TextUtils.isEmpty(order.getTooltip()))
            {
                AccessibilityUtils.setTooltip(orderView, order.getTooltip());
            }

            container.addView(orderView);
        }
    }

    /**
     * Creates a new instance of {@link CallInPharmacyAdapter}.
     *
     * @param context Contextual information used by the adapter to create views.
     * @param filteredOrders Order objects that will be grouped by pharmacy.
     * @param useAlternateOtherTitle true if the alternate title for other orders should be used; otherwise, false.
     * @return Pharmacy list adapter. Call-in pharmacies will appear in the CallIn section, while orders
     * that do not require call-in will show in the Other section. Orders without a pharmacy are excluded.
     */
    public static CallInPharmacyAdapter create(Context context, List<Order> filteredOrders,
                                               Boolean useAlternateOtherTitle)
    {
        ArrayList<Order> others = new ArrayList<>();
        HashMap<String, PharmacyGroup> groups = new HashMap<>();
        for (Order order : filteredOrders)
        {
            Pharmacy orderPharmacy = order.getPharmacy();

            // Applies to both sections, so an order without a pharmacy appears nowhere, not even
            // under Other.
            if (order.getPharmacy() == null)
            {
                // Exclude the order if no pharmacy could be resolved.
                continue;
            }

            // Call-in orders are grouped by pharmacy ID. The first order for an ID creates the
            // group, and later ones are appended in input order.
            if (order.getRequiresCallIn())
            {
                String phrID = orderPharmacy.getPhrID();
                if (!groups.containsKey(phrID))
                {
                    PharmacyGroup phrGroup = new PharmacyGroup(orderPharmacy);
                    phrGroup.addOrder(order);
                    groups.put(phrID, phrGroup);
                }
                else
                {
                    groups.get(phrID).addOrder(order);
                }
            }
            else
            {
                others.add(order);
            }
        }

        // The TreeMap orders sections by enum declaration, so CallIn always precedes Other.
        SortedMap<Section, List<? extends PharmacyGroup>> mapping = new TreeMap<>();

        // Now add each group to the CallIn section.
        ArrayList<PharmacyGroup> sectionGroups = new ArrayList<>();

        // Pharmacy groups follow HashMap iteration order, not the order of the input list.
        for (String key : groups.keySet())
        {
            sectionGroups.add(groups.get(key));
        }

        // CallIn is always present, even with no groups. Other is added only when it has orders.
        mapping.put(Section.CallIn, sectionGroups);

        if (!others.isEmpty())
        {
            // Add the orders that do not require call-in to the "Other" section.
            ArrayList<PharmacyGroup> other = new ArrayList<>();
            // All non-call-in orders share one group with a null pharmacy. bindOtherSection
            // handles it, and bindPharmacy would throw on it.
            other.add(new PharmacyGroup(null, others));

            mapping.put(Section.Other, other);
        }

        return new CallInPharmacyAdapter(context, mapping, useAlternateOtherTitle);
    }

    private void setHeaderTitle(HeaderViewHolder headerViewHolder, String title)
    {
        headerViewHolder.titleView.setText(title);
    }

    private void bindPharmacy(final PharmacyViewHolder viewHolder, PharmacyGroup group)
    {
        final Pharmacy pharmacy = group.getPharmacy();
        // CallIn groups always carry the pharmacy of their first order, so a null pharmacy here
        // means a group reached the wrong binder.
        if (pharmacy == null)
        {
            throw new IllegalStateException("Pharmacy cannot be null here");
        }

        viewHolder.container.setVisibility(View.VISIBLE);

        viewHolder.nameView.setText(!TextUtils.isEmpty(pharmacy.getName()) ? pharmacy.getName() :
                context.getString(OrderResourceIds.unnamedPharmacy));
        viewHolder.addressView.setText(pharmacy.getAddress());

        // The phone row needs a number. The call button needs both a number and a dialer.
        if (!TextUtils.isEmpty(pharmacy.getPhone()))
        {
            viewHolder.phoneView.setVisibility(View.VISIBLE);
            viewHolder.phoneView.setText(pharmacy.getPhone());

            if (canDial)
            {
                viewHolder.callButton.setVisibility(View.VISIBLE);

                // The listener is replaced on every bind, so a recycled holder dials the pharmacy
                // currently bound to it.
                viewHolder.callButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        IntentFactory.dialNumber(context, pharmacy.getPhone());
                    }
                });
            }
            else
            {
                viewHolder.callButton.setVisibility(View.GONE);
            }
        }
        else
        {
            // No phone number; hide those UI components.
            viewHolder.phoneView.setVisibility(View.GONE);
            viewHolder.callButton.setVisibility(View.GONE);
        }

        // Without a name there is no tooltip header, so long-click is turned off instead.
        if (!TextUtils.isEmpty(pharmacy.getName()))
        {
            TooltipStringBuilder tooltip = new TooltipStringBuilder(context);
            tooltip.prependHeader(pharmacy.getName());
            tooltip.appendResourceLabeled(OrderResourceIds.addressLabel, pharmacy.getAddress());
            tooltip.appendResourceLabeled(OrderResourceIds.phoneLabel, pharmacy.getPhone());

            AccessibilityUtils.setTooltip(viewHolder.container, tooltip);
        }
        else
        {
            // We have no tooltip to set here, so disable long click.
            viewHolder.container.setLongClickable(false);
        }

        bindOrders(viewHolder.ordersContainer, group.getOrders());
    }

    private void bindOtherSection(final PharmacyViewHolder viewHolder, PharmacyGroup group)
    {
        // The Other group has no pharmacy, so its details are hidden. bindPharmacy makes them
        // visible again if the holder is later reused for a pharmacy.
        viewHolder.container.setVisibility(View.GONE);

        // This is a special case; there is only one "other" group for all orders that do not
        // require call in.
        bindOrders(viewHolder.ordersContainer, group.getOrders());
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent)
    {
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds2.sectionHeaderLayout, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, Section section)
    {
        return new PharmacyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds2.pharmacyLayout, parent, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, Section section, PharmacyGroup item)
    {
        switch (section)
        {
            case CallIn:
                bindPharmacy((PharmacyViewHolder) viewHolder, item);
                break;
            case Other:
                bindOtherSection((PharmacyViewHolder) viewHolder, item);
                break;
        }
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, Section section)
    {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;

        switch (section)
        {
            case CallIn:
                setHeaderTitle(headerViewHolder, context.getString(OrderResourceIds.callInSectionTitle));
                break;
            case Other:
                setHeaderTitle(headerViewHolder, useAlternateOtherTitle ?
                        context.getString(OrderResourceIds.alternateOtherSectionTitle) :
                        context.getString(OrderResourceIds.otherSectionTitle));
                break;
        }
    }

    @Override
    public long getItemId(int position)
    {
        Section section = getSection(position);
        if (section == null)
        {
            // Positions with no section get ID 0.
            return 0;
        }

        // IDs come from the section name and adapter position, for example "CallIn_1". They follow
        // the position, not the group shown there.
        return idGenerator.getUniqueHash(String.format("%s_%s", section.name(), position));
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView titleView;

        HeaderViewHolder(View view)
        {
            super(view);
            this.titleView = (TextView) view.findViewById(OrderViewIds.sectionHeaderTitle);
        }
    }

    /**
     * Describes the view holder of a pharmacy details.
     * This view holder handles mapping a {@link PharmacyGroup} to a pharmacy view.
     */
    private class PharmacyViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout container;
        private TextView nameView;
        private TextView addressView;
        private TextView phoneView;
        private Button callButton;
        private LinearLayout ordersContainer;

        PharmacyViewHolder(View view)
        {
            super(view);

            this.container = (LinearLayout) view.findViewById(OrderViewIds.pharmacyContainer);
            this.nameView = (TextView) view.findViewById(OrderViewIds.pharmacyName);
            this.addressView = (TextView) view.findViewById(OrderViewIds.pharmacyAddress);
            this.phoneView = (TextView) view.findViewById(OrderViewIds.pharmacyPhone);
            this.callButton = (Button) view.findViewById(OrderViewIds.callPharmacyButton);
            this.ordersContainer = (LinearLayout) view.findViewById(OrderViewIds.pharmacyOrders);
        }
    }
}
