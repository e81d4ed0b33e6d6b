/*
 * A RecyclerView adapter that flattens phone groups into a single row list, built once in the
 * constructor. Each group with phones yields a header row when it has a name, then one row per
 * phone. A row's view type is its CellType ordinal, which onCreateViewHolder maps back to pick the
 * header or phone layout. Binding fills a phone row's texts and call-type icon, and tapping a row
 * hands that row's phone to the listener.
 */
package com.brivitra.inbasket.ibcommand.dialpatient;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.inbasket.ColorRes;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Built once from the groups passed in; the group list itself is not kept, so later changes to
     * it are not seen.
     */
    private final List<PhoneListItem> items;
    /**
     * Called on every phone-row tap without a null check, so a listener must be supplied.
     */
    private final OnPhoneClickListener listener;

    public PhoneNumberAdapter(final ArrayList<PhoneGroup> phoneGroupList,
                                final OnPhoneClickListener listener) {
        this.items = buildItems(phoneGroupList);
        this.listener = listener;
    }


    /**
     * A null or empty group adds nothing, not even its header. A group named Pharmacy with two
     * phones adds three rows: the header, then both phones.
     */
    private void addGroupItems(List<PhoneListItem> items, PhoneGroup group) {
        if (group.getPhones() == null || group.getPhones().length == 0) {
            return;
        }

        // Groups without a name get no header row
        if (!StringUtilsKt.isEmptyString(group.getName())) {
            items.add(new PhoneListItem(CellType.PhoneListHeader, null, group.getName()));
        }

        for (GetPatientCallNumbers.Phone phone : group.getPhones()) {
            items.add(new PhoneListItem(CellType.PhoneNumberCell, phone, ""));
        }
    }

    /**
     * Group order is kept. For a group A with two phones followed by an untitled group with one
     * phone, the rows are header A, phone, phone, phone.
     */
    private List<PhoneListItem> buildItems(ArrayList<PhoneGroup> phoneGroupList) {
        List<PhoneListItem> items = new ArrayList<>();
        for (PhoneGroup group : phoneGroupList) {
            addGroupItems(items, group);
        }
        return items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The ordinal is 0 for a header and 1 for a phone; onCreateViewHolder turns it back into a
     * CellType with values().
     */
    @Override
    public final int getItemViewType(int position) {
        final PhoneListItem item = items.get(position);
        return item.getCellType().ordinal();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PhoneListItem item = items.get(position);
        // The cast holds because the holder was created for this same row's CellType.
        switch (item.getCellType()) {
            case PhoneListHeader:
                PhoneListHeaderViewHolder headerViewHolder = (PhoneListHeaderViewHolder) holder;
                headerViewHolder.bindHeader(item.getHeaderText());
                break;
            case PhoneNumberCell:
                PhoneNumberViewHolder phoneNumberViewHolder = (PhoneNumberViewHolder) holder;
                phoneNumberViewHolder.bindPhone(item.getPhone());
                // A new listener on each bind captures this row's item, so a recycled holder
                // reports the phone it shows now.
                phoneNumberViewHolder.bindClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPhoneClick(item.getPhone());
                    }
                });
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final CellType viewtype = CellType.values()[viewType];
        switch (viewtype) {
            case PhoneListHeader:
                return new PhoneListHeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds2.PHONE_LIST_HEADER_LAYOUT, parent, false));
            case PhoneNumberCell:
                return new PhoneNumberViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds2.PHONE_NUMBER_LAYOUT, parent, false));
        }

        // Reached only when a CellType has no case in the switch above.
        throw new IllegalStateException("Invalid cell type");
    }

    /**
     * The ordinals serve as view types, so a new constant needs a case in both switches.
     */
    private enum CellType {
        PhoneListHeader, PhoneNumberCell
    }

    /**
     * Header rows carry a null phone and phone rows carry empty header text, so each getter is
     * meaningful only for its own row type.
     */
    private static class PhoneListItem {
        private final CellType cellType;
        private final GetPatientCallNumbers.Phone phone;
        private final String headerText;

        public PhoneListItem(final CellType cellType, final GetPatientCallNumbers.Phone phone, String headerText) {
            this.cellType = cellType;
            this.phone = phone;
            this.headerText = headerText;
        }

        public CellType getCellType() {
            return cellType;
        }

        public GetPatientCallNumbers.Phone getPhone() {
            return phone;
        }

        public String getHeaderText() {
            return headerText;
        }
    }

    private static class PhoneNumberViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so the whole row, not just one text, takes the tap.
         */
        protected final View rootView;
        private final TextView nameText;
        private final TextView subtitle1Text;
        private final TextView subtitle2Text;

        private final TextView numberText;
        private final ImageView callTypeIcon;

        public PhoneNumberViewHolder(final View rootView) {
            super(rootView);
            this.rootView = rootView;
            nameText = (TextView) rootView.findViewById(ViewIds.PHONE_NAME_TEXT);
            subtitle1Text = (TextView) rootView.findViewById(ViewIds.PHONE_SUBTITLE1_TEXT);
            numberText = (TextView) rootView.findViewById(ViewIds.PHONE_NUMBER_TEXT);
            subtitle2Text = (TextView) rootView.findViewById(ViewIds.PHONE_SUBTITLE2_TEXT);
            callTypeIcon = (ImageView) rootView.findViewById(ViewIds.CALL_TYPE_ICON);
        }

        public void bindClickListener(View.OnClickListener clickListener) {
            rootView.setOnClickListener(clickListener);
        }

        public void bindPhone(final GetPatientCallNumbers.Phone phone) {
            nameText.setText(phone.getName());
            // Visibility is set in both branches because holders are reused: a row without a
            // subtitle must hide one left over from an earlier phone.
            if (!StringUtilsKt.isEmptyString(phone.getSubTitle1())) {
                subtitle1Text.setText(phone.getSubTitle1());
                subtitle1Text.setVisibility(View.VISIBLE);
            } else {
                subtitle1Text.setVisibility(View.GONE);
            }
            if (!StringUtilsKt.isEmptyString(phone.getSubTitle2())) {
                subtitle2Text.setText(phone.getSubTitle2());
                subtitle2Text.setVisibility(View.VISIBLE);
            } else {
                subtitle2Text.setVisibility(View.GONE);
            }
            numberText.setText(phone.getNumber());
            // Incoming and outgoing calls each get their own icon in their own tint; any other
            // call type hides the icon so a reused row does not keep a stale one.
            switch (phone.getCallType()) {
                case Incoming: {
                    // The drawable is wrapped so that DrawableCompat can apply the tint to it.
                    Drawable wrappedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(callTypeIcon.getContext().getResources().
                            getDrawable(DrawableRes.INCOMING_CALL_ICON));
                    androidx.core.graphics.drawable.DrawableCompat.setTint(wrappedDrawable, callTypeIcon.getContext().getResources().getColor(ColorRes.INCOMING_ICON_COLOR));
                    callTypeIcon.setImageDrawable(wrappedDrawable);
                    callTypeIcon.setVisibility(View.VISIBLE);
                    break;
                }
                case Outgoing: {
                    Drawable wrappedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(callTypeIcon.getContext().getResources().
                            getDrawable(DrawableRes.OUTGOING_CALL_ICON));
                    androidx.core.graphics.drawable.DrawableCompat.setTint(wrappedDrawable, callTypeIcon.getContext().getResources().getColor(ColorRes.OUTGOING_ICON_COLOR));
                    callTypeIcon.setImageDrawable(wrappedDrawable);
                    callTypeIcon.setVisibility(View.VISIBLE);
                    break;
                }
                default: {
                    callTypeIcon.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Holder for a group header row; it only sets the header text.
     */
    private static class PhoneListHeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView headerText;

        public PhoneListHeaderViewHolder(View view) {
            super(view);
            headerText = (TextView) view.findViewById(ViewIds.PHONE_LIST_HEADER_TEXT);
        }

        public void bindHeader(String header) {
            headerText.setText(header);
        }
    }

    /**
     * Implemented by the list's owner to act on the tapped phone.
     */
    public interface OnPhoneClickListener {
        void onPhoneClick(GetPatientCallNumbers.Phone phone);
    }
}
