/*
 * Renders cart items grouped by section in a RecyclerView, with SectionedAdapter calling the
 * create and bind hooks here for header rows and item rows. The one SwipeSectionProvider given at
 * construction is shared by all rows: it supplies each header's title and each item's
 * SwipeActions, and it is told when an item's action container is tapped. Each item row is colored
 * by its FileableStatus, gets one inflated info row per CartItemInfo, and receives an
 * accessibility tooltip. Row ids come from hashing a string key built from the section and, for
 * items, the cart ID.
 */
package com.brivitra.haiku.android.cart;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.LayoutResources;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.view.SectionedAdapter;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.android.util.UniqueHashes;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Displays a list of {@link FileableCartItem} objects in a variety of states. Each item is
 * visually styled based on its state and provides swipe actions based on callbacks to the
 * hosting fragment.
 */
public class CartAdapter<Section extends Comparable<Section>> extends SectionedAdapter<Section, FileableCartItem> {
    /**
     * Supplies header titles and per-item SwipeActions, and receives item taps; it is assigned
     * only in the constructor.
     */
    private SwipeSectionProvider<Section> listener;
    /**
     * One instance per adapter, used only by getItemId to turn string keys into int hashes.
     */
    private final UniqueHashes idGenerator;

    /**
     * Looks up the title view once, when the cartSectionHeader layout is inflated.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        HeaderViewHolder(View view) {
            super(view);
            titleView = view.findViewById(ViewIds.cartHeaderTitle);
        }

        void setTitle(String title) {
            titleView.setText(title);
        }
    }

    /**
     * Finds its subviews once in the constructor so that binding does no lookups, and keeps the
     * SwipeActions from its most recent bind.
     */
    class CartItemViewHolder extends RecyclerView.ViewHolder {
        private View container;

        private TextView titleView;
        private TextView detailsView;
        private View statusBar;
        private ImageView iconView;
        private LinearLayout additionalInfoLayout;
        private SwipeActions environment;

        CartItemViewHolder(View view) {
            super(view);
            titleView = view.findViewById(ViewIds.cartItemTitle);
            detailsView = view.findViewById(ViewIds.cartItemDetails);
            statusBar = view.findViewById(ViewIds.cartItemStatusBar);
            iconView = view.findViewById(ViewIds.cartItemIcon);
            additionalInfoLayout = view.findViewById(ViewIds.cartItemAdditionalInfo);
            container = view.findViewById(ViewIds.cartItemAction);
        }

        /**
         * Holders are recycled, so every call resets all view state from the new item: text, icon,
         * color, info rows, tooltip and click listener.
         */
        void bind(final FileableCartItem item, SwipeActions environment) {
            Context context = itemView.getContext();
            Resources resources = itemView.getResources();

            titleView.setText(item.fileableCartItemText(context));
            detailsView.setText(item.fileableCartItemDetailsText(context));

            iconView.setImageResource(item.fileableCartItemImageResource());
            // A resource id of 0 means no description; the else branch clears any description left
            // over from a previously bound item.
            if (item.fileableCartItemImageContentDescriptionRes() != 0) {
                iconView.setContentDescription(resources.getString(item.fileableCartItemImageContentDescriptionRes()));
            } else {
                iconView.setContentDescription("");
            }

            // getEnvironment returns this value, so it always matches the item from the latest
            // bind.
            this.environment = environment;

            // All four FileableStatus values are handled, and each one sets the status bar and
            // title to the same color, so a recycled row never keeps an earlier item's color.
            switch (item.fileableCartItemStatus()) {
                case filed:
                    statusBar.setBackgroundColor(resources.getColor(ColorResources.cartFiled));
                    titleView.setTextColor(resources.getColor(ColorResources.cartFiled));
                    break;

                case readyToFile:
                    statusBar.setBackgroundColor(resources.getColor(ColorResources.cartReadyToFile));
                    titleView.setTextColor(resources.getColor(ColorResources.cartReadyToFile));
                    break;

                case validationHardStop:
                    statusBar.setBackgroundColor(resources.getColor(ColorResources.cartHardStop));
                    titleView.setTextColor(resources.getColor(ColorResources.cartHardStop));
                    break;

                case validationSoftStop:
                    statusBar.setBackgroundColor(resources.getColor(ColorResources.cartSoftStop));
                    titleView.setTextColor(resources.getColor(ColorResources.cartSoftStop));
                    break;
            }

            // Iterating a null array here would throw a NullPointerException, so items are
            // expected to return an empty array when they have no extra info.
            CartItemInfo[] additionalInformation = item.fileableCartItemAdditionalInfo(context);
            // Clearing first keeps the number of rows equal to the array length, even when this
            // holder was bound earlier.
            additionalInfoLayout.removeAllViews();
            for (CartItemInfo info : additionalInformation) {
                // The row is inflated without a parent and then attached explicitly with addView.
                View view = LayoutInflater.from(context).inflate(LayoutResources.cartItemAdditionalInfo, null);
                additionalInfoLayout.addView(view);
                ((ImageView)view.findViewById(ViewIds.cartItemInfoIcon)).setImageResource(info.getIconRes());
                ((TextView)view.findViewById(ViewIds.cartItemInfoText)).setText(info.getText());
            }

            //to support accessibility, we give screen readers some extra details
            TooltipStringBuilder sb = new TooltipStringBuilder(context);
            // The title is added as the header before the details are appended, and the result is
            // applied to the whole row.
            sb.prependHeader(item.fileableCartItemTooltipTitle(context));
            sb.appendText(item.fileableCartItemTooltipDetails(context));
            AccessibilityUtils.applyTooltip(itemView, sb);

            // A new listener is set on each bind and captures the item bound at that moment;
            // setTranslationX(0) puts the row back at its resting horizontal position after the
            // tap.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.attachAdapter(item);
                    itemView.setTranslationX(0);
                }
            });
        }

        /**
         * Returns null until bind has been called at least once.
         */
        SwipeActions getEnvironment() {
            return environment;
        }
    }

    /**
     * The true flag is passed to SectionedAdapter unchanged; sections can be replaced later
     * through setSections.
     */
    private CartAdapter(SortedMap<Section, List<? extends FileableCartItem>> sections, SwipeSectionProvider<Section> listener) {
        super(sections, true);
        this.listener = listener;
        this.idGenerator = new UniqueHashes();
    }

    /**
     * Create a CartAdapter without passing in the elements to manipulate up front.
     */
    CartAdapter(SwipeSectionProvider<Section> listener) {
        // Starts with an empty TreeMap, so sections are ordered by Section's compareTo once they
        // are filled in.
        this(new TreeMap<Section, List<? extends FileableCartItem>>(), listener);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResources.cartSectionHeader, parent, false));
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, Section section) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
        // The header text is not stored in the section; it is looked up from the listener on every
        // bind.
        headerViewHolder.setTitle(listener.titleFor(section));
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, Section section) {
        // Every section uses the same cartItem layout.
        return new CartItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResources.cartItem, parent, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, Section section, FileableCartItem item) {
        CartItemViewHolder cartItemViewHolder = (CartItemViewHolder)holder;
        // The listener is asked for the item's SwipeActions on every bind.
        cartItemViewHolder.bind(item, listener.viewFor(section, item));
    }

    /**
     * Builds the key "<section>Header" for a header and "<section>|<cartID>" for an item. For
     * example, a section whose string is "A" gives "AHeader" for its header and "A|42" for an item
     * with ID "42". The int hash is then widened to long.
     */
    @Override
    public long getItemId(int position) {
        Section section = getSection(position);
        int hashValue;
        if (isHeaderPosition(position)) {
            hashValue = idGenerator.getUniqueHash(section + "Header");
        } else {
            List<? extends FileableCartItem> sectionItems = getSectionItems(section);
            // getIndexInSection converts the adapter position into an index within this section's
            // list.
            FileableCartItem item = sectionItems.get(getIndexInSection(position));
            hashValue = idGenerator.getUniqueHash(section + "|" + item.fileableCartID());
        }
        return hashValue;
    }
}
