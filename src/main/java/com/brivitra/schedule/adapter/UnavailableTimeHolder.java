/*
 * Binds a row that marks a block of unavailable time in the schedule. It paints the cell with the
 * unavailable background and fills reason, start time, department and providers. It shows or hides
 * the end-time views depending on whether the block lasts all day. It then builds a spoken
 * description, also used as the tooltip, from a prefix resource, the item's details and a table of
 * bold keys with small colored values.
 */
package com.brivitra.schedule.adapter;

import android.graphics.Typeface;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.resources.schedule.UnavailableTime;
import com.brivitra.schedule.ScheduleColors;
import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.ScheduleViewIds;

public class UnavailableTimeHolder extends AppointmentViewHolder {
    private final TextView reasonView;
    private final TextView deptTitleView;
    private final TextView endTimeView;
    private final TextView endMeridiemView;

    public UnavailableTimeHolder(View itemView) {
        super(itemView);

        reasonView = itemView.findViewById(ScheduleViewIds.unavailableReason);
        deptTitleView = itemView.findViewById(ScheduleViewIds.unavailableDepartment);
        endTimeView = itemView.findViewById(ScheduleViewIds.unavailableEndTime);
        endMeridiemView = itemView.findViewById(ScheduleViewIds.unavailableEndMeridiem);
    }

    public void bind(UnavailableTime item) {
        // The color resource is resolved against the row's context, so it follows that context's
        // theme.
        int color = ContextCompat.getColor(itemView.getContext(), ScheduleColors.unavailableBackground);
        itemView.findViewById(ScheduleViewIds.unavailableCell).setBackgroundColor(color);

        bannerBorderBinder.applyColorScheme(null, true);

        reasonView.setText(item.reason);
        titleView.setText(item.startTime);
        deptTitleView.setText(item.deptTitle);
        setTextOrHide(detailView, item.providers);

        // Timed blocks keep the start time on one line and show both meridiem values with a
        // leading space. All-day blocks allow the title up to four lines and hide the subtitle and
        // end views. Both branches set all three visibilities, so a recycled row never keeps the
        // other layout.
        if (!item.allDay) {
            titleView.setMaxLines(1);
            subtitleView.setText(String.format(" %s", item.startTimeMeridiem));

            endTimeView.setText(item.endTime);
            endMeridiemView.setText(String.format(" %s", item.endTimeMeridiem));

            subtitleView.setVisibility(View.VISIBLE);
            endTimeView.setVisibility(View.VISIBLE);
            endMeridiemView.setVisibility(View.VISIBLE);
        } else {
            titleView.setMaxLines(4);

            subtitleView.setVisibility(View.GONE);
            endTimeView.setVisibility(View.GONE);
            endMeridiemView.setVisibility(View.GONE);
        }

        int tooltipColor = ContextCompat.getColor(itemView.getContext(), ScheduleColors.tooltipValueColor);

        TooltipStringBuilder sb = new TooltipStringBuilder(itemView.getContext());

        // Prepended, so the description resource leads the text ahead of everything appended after
        // it.
        sb.prependResource(ScheduleResIds.unavailableTimeDescription);

        sb.appendText(item.tooltipDetails);

        // Each pair adds a space, the key in bold, then its value at 12 dp (the true flag makes
        // the size device-independent) in the tooltip value color. An empty table leaves only the
        // prefix and the details.
        for (UnavailableTime.KeyValuePair pair : item.tooltipTable) {
            sb.appendText(" ");
            sb.appendStyled(null, pair.key, new StyleSpan(Typeface.BOLD));
            sb.appendEntry(null, pair.value, true, "",
                    new AbsoluteSizeSpan(12, true),
                    new ForegroundColorSpan(tooltipColor));
        }

        itemView.setContentDescription(sb);
        AccessibilityUtils.applyTooltip(itemView, itemView.getContentDescription());
    }
}
