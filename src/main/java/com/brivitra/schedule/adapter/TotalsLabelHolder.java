/*
 * Fills a schedule totals row with the day's distance and time, formatted for the locale from
 * string resources. It also sets a fixed spoken description that doubles as the row's tooltip. The
 * distance line picks one of three resource strings: a converted total, a singular form for
 * exactly one mile, or a general format with the rounded total.
 */
package com.brivitra.schedule.adapter;

import android.view.View;
import android.widget.TextView;

import com.brivitra.clinical.admininfo.AdminInfoUtils;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.resources.schedule.TotalsLabel;
import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.ScheduleViewIds;

public final class TotalsLabelHolder extends AppointmentViewHolder {
    private final TextView milesView;
    private final TextView hoursView;

    public TotalsLabelHolder(View itemView) {
        super(itemView);

        milesView = itemView.findViewById(ScheduleViewIds.totalMiles);
        hoursView = itemView.findViewById(ScheduleViewIds.totalHours);
    }

    public void bind(TotalsLabel item, LocaleFormatting localeFmt, boolean showMiles) {
        bannerBorderBinder.applyColorScheme(null, true);

        String milesS;
        int id;
        String milesF = null;
        if (showMiles) {
            id = ScheduleResIds.totalConvertedDistance;
            milesF = localeFmt.formatCurrency(AdminInfoUtils.roundDownToTwoDecimals(AdminInfoUtils.convertDistance(item.totalMiles, false)));
        } else {
            // Exact comparison: only a total of exactly 1.0 takes the singular string, which is
            // given no number, so milesF stays null; any other value, even 1.004, uses the general
            // format.
            if (item.totalMiles == 1.0) {
                id = ScheduleResIds.totalOneMile;
            } else {
                id = ScheduleResIds.totalMilesFormat;
                milesF = localeFmt.formatCurrency(AdminInfoUtils.roundDownToTwoDecimals(item.totalMiles));
            }

        }
        // The same resource call serves all three branches, with milesF filling the string's
        // format argument.
        milesS = itemView.getContext().getResources().getString(id, milesF);

        // Splits fractional hours into whole hours and leftover minutes, both truncated: 2.5 gives
        // hours 2, minutes 150.0 and remMins 150 - 120 = 30; 1.99 gives 1 and (int) 119.4 - 60 =
        // 59.
        int hours = (int) Math.floor(item.totalHours);
        double minutes = 60D *item.totalHours;
        int remMins = (int) minutes - (hours * 60);
        String hoursF = itemView.getContext().getResources().getString(ScheduleResIds.totalHoursMinutes, String.valueOf(hours), String.valueOf(remMins));

        milesView.setText(milesS);
        hoursView.setText(hoursF);

        TooltipStringBuilder sb = new TooltipStringBuilder(itemView.getContext());
        sb.appendText(itemView.getContext().getResources().getString(ScheduleResIds.totalsDescription));
        // The description is set first and then read back, so the tooltip shows the same text that
        // screen readers announce.
        itemView.setContentDescription(sb);
        AccessibilityUtils.applyTooltip(itemView, itemView.getContentDescription());
    }
}
