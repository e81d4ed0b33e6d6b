/*
 * Binds a list of selectable medications to reusable list rows showing a name, a second line,
 * status icons and an optional formulary area, and builds each row's content description from the
 * same data. getView inflates a row once, stores its child views in a holder kept as the view's
 * tag, and rebinds that holder for each position. Tapping a row's formulary area opens a one-item
 * popup menu. Choosing that item reports the row's shown name and eRx ID through the
 * StringPairCallback. The server version decides whether the second line is the med's own second
 * line or a formatted strength.
 */
package com.brivitra.clinical.orders.medications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.model.AltMed;
import com.brivitra.clinical.orders.model.OESelectableMed;
import com.brivitra.communication.ServerInfo;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.util.TooltipStringBuilder;

import java.util.ArrayList;

/**
 * An adapter for selectable medications that uses a layout with a second row to display medication status / copay.
 *
 * The constructor with an additional bool param determines whether to show status info.
 */
public class MedicationListAdapter2 extends BaseAdapter {

    /**
     * Backing list read by getCount, getItem and getView; getItem returns entries at the
     * OESelectableMed type whatever subtype the list holds.
     */
    private ArrayList<? extends OESelectableMed> medications;
    private Context context;
    private StringPairCallback listener;
    /**
     * Replaced on every tap of a formulary area, so it only ever refers to the last popup created.
     */
    private PopupMenu popupMenu;
    private boolean formularyEnabled; //if false, status string and copay will not be displayed
    private ServerInfo serverInfo;

    /**
     * Sets formularyEnabled to true, so status and copay appear whenever a med has a non-empty
     * status code.
     */
    public MedicationListAdapter2(Context context, ArrayList<? extends OESelectableMed> medications, StringPairCallback listener, ServerInfo serverInfo) {
        this.medications = medications;
        this.context = context;
        this.listener = listener;
        this.formularyEnabled = true;
        this.serverInfo = serverInfo;
    }

    public MedicationListAdapter2(Context context, ArrayList<? extends OESelectableMed> medications, StringPairCallback listener, boolean formularyEnabled, ServerInfo serverInfo) {
        this.medications = medications;
        this.context = context;
        this.listener = listener;
        this.formularyEnabled = formularyEnabled;
        this.serverInfo = serverInfo;
    }

    @Override
    public int getCount() {
        return medications.size();
    }

    @Override
    public OESelectableMed getItem(int pos) {
        return medications.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Caches a row's child views, plus the eRx ID last bound into it, so a recycled row is rebound
     * without looking its views up again.
     */
    private static class MedicationRowHolder {
        TextView nameView;
        TextView secondLineView;
        ImageView orderableIcon;
        ImageView preferredIcon;
        ImageView callInIcon;
        TextView statusView;
        ImageView formularyIcon;
        TextView priorAuthView;
        /**
         * Rewritten on every bind, so the click listener made when the row was inflated reports
         * the med the row shows now, not the one it was created for.
         */
        String erxId;
        FrameLayout formularyContainer;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        MedicationRowHolder holder;
        if (convertView == null) {
            holder = new MedicationRowHolder();
            convertView = LayoutInflater.from(context).inflate(LayoutIds2.medicationListRow, parent, false);
            holder.nameView = convertView.findViewById(OrderViewIds.medicationName);
            holder.secondLineView = convertView.findViewById(OrderViewIds.medicationSecondLine);
            holder.orderableIcon = convertView.findViewById(OrderViewIds.notOrderableIcon);
            holder.preferredIcon = convertView.findViewById(OrderViewIds.preferredIcon);
            holder.callInIcon = convertView.findViewById(OrderViewIds.callInOnlyIcon);
            holder.statusView = convertView.findViewById(OrderViewIds.formularyStatus);
            holder.formularyIcon = convertView.findViewById(OrderViewIds.formularyIcon);
            holder.statusView = convertView.findViewById(OrderViewIds.formularyStatus);
            // The listeners capture this reused holder, so they always read whatever was bound to
            // the row most recently.
            final MedicationRowHolder rowHolder = holder;
            holder.formularyContainer = convertView.findViewById(OrderViewIds.formularyContainer);
            holder.formularyContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //show popup with info
                    popupMenu = new PopupMenu(context, v.findViewById(OrderViewIds.formularyContainer));
                    popupMenu.getMenu().add(context.getString(OrderResourceIds.formularyDetailsOption));
                    popupMenu.show();

                    //attach listener
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Reports the name text now shown in the row with its bound eRx ID,
                            // and returns false so the click is not marked as consumed.
                            listener.onResult((String) rowHolder.nameView.getText(), rowHolder.erxId);
                            return false;
                        }
                    });

                }
            });

            holder.priorAuthView = convertView.findViewById(OrderViewIds.priorAuthorization);
            // Stored on the view so that a recycled convertView gives back its holder in the else
            // branch below.
            convertView.setTag(holder);
        } else {
            holder = (MedicationRowHolder) convertView.getTag();
        }

        OESelectableMed info = getItem(pos);
        TooltipStringBuilder tooltipStringBuilder = new TooltipStringBuilder();
        // Set before any other binding so the formulary popup always reports this position's med.
        holder.erxId = info.getDisplayERXID();
        tooltipStringBuilder.prependHeader(info.getDisplayName());
        // At server version 8.2 or later the med supplies its own second line. Older servers
        // instead format the strength through strengthFormat, or show noStrengthAvailable when the
        // strength is null or empty.
        if (serverInfo.versionIsAtLeast("8.2")) {

            if (!StringUtilsKt.isEmptyString(info.getSecondLine())) {
                holder.secondLineView.setText(info.getSecondLine());
                tooltipStringBuilder.appendLabeled("", info.getSecondLine());
            } else {
                // Cleared so a recycled row does not keep the previous med's text.
                holder.secondLineView.setText("");
            }
        } else {
            if (info.getDisplayStrength()!= null && info.getDisplayStrength().length() > 0) {
                holder.secondLineView.setText(context.getString(OrderResourceIds.strengthFormat, info.getDisplayStrength()));
                tooltipStringBuilder.appendLabeled(context.getString(OrderResourceIds.strengthLabel), info.getDisplayStrength());
            } else
                holder.secondLineView.setText(context.getString(OrderResourceIds.noStrengthAvailable));
        }

        // Each flag below sets visibility in both directions, because the row may be recycled from
        // a med where the opposite state applied.
        if (info.isHaikuCallInOnly()) {
            holder.callInIcon.setVisibility(View.VISIBLE);
            tooltipStringBuilder.appendLabeled("", context.getString(OrderResourceIds.callInOnly));
        } else {
            holder.callInIcon.setVisibility(View.GONE);
        }

        if (info.requiresPriorAuthorization())
            holder.priorAuthView.setVisibility(View.VISIBLE);
        else
            holder.priorAuthView.setVisibility(View.GONE);


        // System-preferred takes priority when both preferred flags are set, and only its icon is
        // shown.
        if (info.isSystemPreferred()) {
            holder.preferredIcon.setVisibility(View.VISIBLE);
            holder.preferredIcon.setImageResource(DrawableIds.systemPreferredIcon);
        } else if (info.isHaikuPreferred()) {
            holder.preferredIcon.setVisibility(View.VISIBLE);
            holder.preferredIcon.setImageResource(DrawableIds.haikuPreferredIcon);
        } else {
            holder.preferredIcon.setVisibility(View.GONE);
        }

        // The formulary area appears only when it is enabled and the status code is non-empty, and
        // the icon resource comes from the med itself.
        if (formularyEnabled && info.getStatusCode() != null && info.getStatusCode().length() > 0) {

            holder.formularyIcon.setImageResource(info.getFormularyIconImage());
            holder.formularyIcon.setVisibility(View.VISIBLE);

            if (info.getStatusString() != null && info.getStatusString().length() > 0) {

                tooltipStringBuilder.appendLabeled(context.getString(OrderResourceIds.formularyStatusLabel), info.getStatusString());
                // When a copay exists it is joined to the status with one space, so status
                // "Preferred" with copay "$10" displays "Preferred $10".
                if (info.getCopayInfo() != null && info.getCopayInfo().length() > 0) {
                    holder.statusView.setText(info.getStatusString() + " " + info.getCopayInfo());
                    tooltipStringBuilder.appendLabeled(context.getString(OrderResourceIds.copayLabel), info.getCopayInfo());
                } else {
                    holder.statusView.setText(info.getStatusString());
                }

                holder.statusView.setVisibility(View.VISIBLE);
                // AltMed rows allow the status text two lines.
                if (info instanceof AltMed)
                    holder.statusView.setMaxLines(2);

            } else {
                holder.statusView.setVisibility(View.GONE);
            }
            holder.formularyContainer.setVisibility(View.VISIBLE);
        } else {

            // All three formulary views are hidden together, so the tap target disappears along
            // with the icon and text.
            holder.formularyIcon.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
            holder.formularyContainer.setVisibility(View.GONE);


        }


        if (!info.isOrderable())
            holder.orderableIcon.setVisibility(View.VISIBLE);
        else
            holder.orderableIcon.setVisibility(View.GONE);

        // The med type is added to the description only, never to a visible view.
        if (info.getMedType() != null)
            tooltipStringBuilder.appendLabeled("", info.getMedType());

        holder.nameView.setText(info.getDisplayName());
        // The header and labeled entries gathered above become the row's accessibility
        // description.
        convertView.setContentDescription(tooltipStringBuilder);
        return convertView;

    }

}
