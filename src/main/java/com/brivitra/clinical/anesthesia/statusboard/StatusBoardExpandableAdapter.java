/*
 * Shows status board groups as expandable sections whose child rows each describe one case
 * appointment. Each child row gets a color bar taken from the case tracking color, plain text
 * fields, one icon per progress event followed by the last-event text, and a spoken content
 * description built by buildDescription. toHexColor turns the integer tracking color into a
 * "#rrggbb" string, and the color bar, the white check and the status highlight all depend on it.
 * Groups and children are read straight from the list passed in, so list order fixes group
 * positions, and each call inflates a new row.
 */
package com.brivitra.clinical.anesthesia.statusboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.clinical.anesthesia.anesthesia.HighlightSpan;
import com.brivitra.haiku.android.util.StringUtilsKt;

import app.resids.DrawableIds;
import app.resids.LayoutIds;
import app.resids.PluralIds;
import app.resids.StringIds;
import app.resids.ViewIds;

import java.util.List;

public class StatusBoardExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference, not copied; a group's index in this list is its group position, and its
     * case appointment array gives the child positions.
     */
    private List<LoadStatusBoard.StatusBoardGroup> groups;
    /**
     * Text added on its own line to a row's description only when that appointment reports a
     * similar-name alert.
     */
    private String similarNameAlert;
    private final Context context;

    /**
     * Filled once for each newly inflated child row and stored as the row's tag; getChildView
     * inflates a new row every call, so the tag is never read back here.
     */
    private static class ViewHolder {
        View colorBar;
        View highlightView;
        TextView patientNameView;
        TextView procedureNameView;
        TextView procedureTimeView;
        TextView primaryProviderView;
        TextView patientLocationView;
        LinearLayout eventsLayout;
    }

    public StatusBoardExpandableAdapter(final Context context, final List<LoadStatusBoard.StatusBoardGroup> groups, final String similarNameAlert) {
        this.context = context;
        this.groups = groups;
        this.similarNameAlert = similarNameAlert;
    }

    /**
     * Builds the accessibility text for one appointment, one fact per line, in this order:
     * enlarged name, optional similar-name alert, preferred and legal names, providers,
     * procedures, highlighted status, then the completed events after a blank line.
     */
    private Spannable buildDescription(final LoadStatusBoard.CaseAppointment caseAppointment) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        Spannable namePart = new SpannableString(caseAppointment.getPatientName());
        // The name is drawn 1.3 times the surrounding size; the span covers only the name, not the
        // text added after it.
        namePart.setSpan(new RelativeSizeSpan(1.3f), 0, namePart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(namePart);

        if (caseAppointment.getHasSimilarNameAlert()) {
            builder.append("\n").append(similarNameAlert);
        }

        Resources r = context.getResources();

        String legalName = caseAppointment.getPatientLegalName();
        String preferredName = caseAppointment.getPatientPreferredName();

        // Both names are listed only when both are non-empty and differ; if either is missing or
        // they match, only the name above is spoken.
        if (!TextUtils.isEmpty(legalName) && !TextUtils.isEmpty(preferredName) && !legalName.equals(preferredName)) {
            builder.append("\n").append(r.getString(StringIds.preferredNameLabel)).append(": ").append(preferredName);
            builder.append("\n").append(r.getString(StringIds.legalNameLabel)).append(": ").append(legalName);

        }

        // The count picks the singular or plural label, for example 1 gives the singular and 3 the
        // plural; a count of zero uses the no-provider text instead of an empty list.
        int providerCount = caseAppointment.getCountForType(LoadStatusBoard.CaseAppointment.CaseColumn.PROVIDER);
        if (providerCount > 0) {
            builder.append("\n").append(r.getQuantityString(PluralIds.providerLabel, providerCount)).append(" ").append(caseAppointment.getDataForType(LoadStatusBoard.CaseAppointment.CaseColumn.PROVIDER));
        } else {
            builder.append("\n").append(context.getString(StringIds.noProviderText));
        }

        int procCount = caseAppointment.getCountForType(LoadStatusBoard.CaseAppointment.CaseColumn.PROCEDURE);
        if (procCount > 0) {
            builder.append("\n").append(r.getQuantityString(PluralIds.procedureLabel, procCount)).append(" ").append(caseAppointment.getDataForType(LoadStatusBoard.CaseAppointment.CaseColumn.PROCEDURE));
        } else {
            builder.append("\n").append(context.getString(StringIds.noProcedureText));
        }

        // The status is padded with spaces on both sides so the highlight shows a margin around
        // the words, and it uses the same tracking color as the row's color bar.
        if (caseAppointment.getDisplayStatus() != null) {
            builder.append("\n");
            Spannable statusPart = new SpannableString(" " + context.getString(StringIds.statusLabel) + " " + caseAppointment.getDisplayStatus() + " ");
            statusPart.setSpan(new HighlightSpan(toHexColor(caseAppointment.getCaseTrackingColorValue())), 0, statusPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(statusPart);
        }

        if (caseAppointment.getCaseProgressEvents() != null) {
            LoadStatusBoard.CaseEvent[] events = caseAppointment.getCaseProgressEvents();
            if (events.length != 0) {
                // Adds the blank separator line only before the first event that is listed, so if
                // no event has a display time there is no trailing blank line.
                boolean isFirstEvent = true;
                for (LoadStatusBoard.CaseEvent caseEvent : events) {
                    // Null events and events without a display time are skipped, so only completed
                    // events are described.
                    if (caseEvent != null && !StringUtilsKt.isEmptyString(caseEvent.getDisplayTime())) {
                        if (isFirstEvent) {
                            isFirstEvent = false;
                            builder.append("\n");
                        }
                        builder.append("\n").append(caseEvent.getDisplayTime()).append(": ").append(caseEvent.getDisplayName());
                    }
                }
            }
        }

        return builder;
    }

    //            Needs to be in the format of "#FFFFFF" parsable by the Color.parseColor() method; swaps the first and last byte
    public String toHexColor(final int color) {
        // Example: 255 gives "ff", which reversed is "ff" and padded is "ff0000"; reversed back it
        // is "0000ff", so r="00", g="00", b="ff" and the result is "#ff0000". Padding on the
        // reversed text puts the zeros on the left once it is turned back, and Integer.toString
        // gives lowercase digits.
        String hexValue = Integer.toString(color, 16);
        StringBuilder  sb =  new StringBuilder().append(hexValue).reverse();

        while (sb.length() < 6) {
            sb.append("0");
        }

        sb = sb.reverse();
        String r = sb.substring(0,2);
        String g = sb.substring(2,4);
        String b = sb.substring(4);

        return "#" + b + g + r;
    }

    /**
     * Adds one icon for each event slot, completed or pending, then one text view with the
     * appointment's last event; a null or empty event array adds nothing at all, not even the
     * text.
     */
    public void addEventIcons(final LoadStatusBoard.CaseAppointment caseAppointment, final LinearLayout parentLayout) {
        LoadStatusBoard.CaseEvent[] events = caseAppointment.getCaseProgressEvents();

        // The same params object is shared by every icon and the text view, so each one is
        // vertically centred with the same right margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // setMargins takes pixels, so the 6 is not scaled for screen density.
        layoutParams.setMargins(0, 0, 6, 0);

        if (events != null && events.length != 0) {
            for (LoadStatusBoard.CaseEvent caseEvent : events) {
                ImageView eventIcon = new ImageView(context);
                eventIcon.setLayoutParams(layoutParams);


                // Null entries still get an icon, as pending, so the number of icons always
                // matches the array length.
                if (caseEvent != null && !StringUtilsKt.isEmptyString(caseEvent.getDisplayTime())) {
//                    Found a completed non-empty caseEvent
                    eventIcon.setImageResource(DrawableIds.eventCompletedIcon);
                } else {
//                    Found a missing, or empty caseEvent
                    eventIcon.setImageResource(DrawableIds.eventPendingIcon);
                }

                parentLayout.addView(eventIcon);
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent, so the layout params are set explicitly on the next line
            // before it is added.
            TextView textView = (TextView) inflater.inflate(LayoutIds.eventTextLayout, null, false);
            textView.setLayoutParams(layoutParams);
            textView.setText(caseAppointment.getLastEvent());
            parentLayout.addView(textView);
        }
    }

    public Object getChild(int groupPosition, int childPosition) {
        LoadStatusBoard.StatusBoardGroup group = groups.get(groupPosition);
        // Indexes the group's array directly; an out-of-range position throws rather than
        // returning null.
        return group.getCaseAppointments()[childPosition];
    }

    public long getChildId(int groupPosition, int childPosition) {
        // The id comes from the appointment's hashCode; because hasStableIds returns false, the
        // list does not rely on these ids staying the same.
        return getChild(groupPosition, childPosition).hashCode();
    }

    /**
     * The convertView passed in is replaced by a new inflation on every call, so eventsLayout
     * always starts empty and addEventIcons never adds to icons from an earlier bind.
     */
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        LoadStatusBoard.CaseAppointment caseAppointment = (LoadStatusBoard.CaseAppointment)getChild(groupPosition, childPosition);
        ViewHolder holder = new ViewHolder();
        int caseTrackerColor = caseAppointment.getCaseTrackingColorValue();

        convertView = LayoutInflater.from(context).inflate(LayoutIds.statusBoardChildLayout, parent, false);
        holder.colorBar = convertView.findViewById(ViewIds.colorBar);
        holder.highlightView = convertView.findViewById(ViewIds.highlightView);
        holder.patientNameView = (TextView) convertView.findViewById(ViewIds.patientNameView);
        holder.procedureNameView = (TextView) convertView.findViewById(ViewIds.procedureNameView);
        holder.procedureTimeView = (TextView) convertView.findViewById(ViewIds.procedureTimeView);
        holder.primaryProviderView = (TextView) convertView.findViewById(ViewIds.primaryProviderView);
        holder.patientLocationView = (TextView) convertView.findViewById(ViewIds.patientLocationView);
        holder.eventsLayout = (LinearLayout) convertView.findViewById(ViewIds.eventsLayout);
        convertView.setTag(holder);

        holder.colorBar.setVisibility(View.VISIBLE);
//            Far edge case in which the caseTracker color is white will not show in the List
        if (toHexColor(caseTrackerColor).equals("#ffffff")) {
            holder.highlightView.setVisibility(View.VISIBLE);
        }

        // If parseColor rejects the string, the bar falls back to white and the highlight view is
        // shown, as in the white case above.
        try {
            holder.colorBar.setBackgroundColor(Color.parseColor(toHexColor(caseTrackerColor)));
        } catch (IllegalArgumentException e) {
            holder.highlightView.setVisibility(View.VISIBLE);
            holder.colorBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }


        holder.patientNameView.setText(caseAppointment.getPatientName());
        holder.procedureNameView.setText(caseAppointment.getProcedureName());
        holder.procedureTimeView.setText(caseAppointment.getProcedureTime());
        holder.primaryProviderView.setText(caseAppointment.getPrimaryProvider());
        holder.patientLocationView.setText(caseAppointment.getPatientLocation());

        addEventIcons(caseAppointment, holder.eventsLayout);

        //Set the accessibility value for the view.
        convertView.setContentDescription(buildDescription(caseAppointment));

        // Bold italic marks a similar-name alert; NORMAL is set on every bind otherwise.
        holder.patientNameView.setTypeface(Typeface.DEFAULT, caseAppointment.getHasSimilarNameAlert() ? Typeface.BOLD_ITALIC : Typeface.NORMAL);

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        LoadStatusBoard.StatusBoardGroup group = groups.get(groupPosition);
        return group.getCaseAppointments().length;
    }

    /**
     * Returns the group's name string; getGroupView casts it back to String.
     */
    public Object getGroup(int groupPosition) {
        LoadStatusBoard.StatusBoardGroup group = groups.get(groupPosition);
        return group.getName();
    }

    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Inflates a new header each time; the long-click listener returns true, so long presses on a
     * header are consumed and do nothing.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View currentView = inflater.inflate(LayoutIds.statusBoardGroupLayout, parent, false);
        currentView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        TextView groupName = (TextView) currentView.findViewById(ViewIds.groupNameView);

        groupName.setText((String) getGroup(groupPosition));
        return currentView;
    }

    public boolean isEmpty() {
        // Counts groups only, so a list of groups with zero appointments is still not empty.
        return groups.size() == 0;
    }

    public long getGroupId(int groupPosition) {
        // The position is the id, which matches hasStableIds returning false.
        return (long) groupPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the fragment's child-click listener to receive taps.
        return true;
    }
}
