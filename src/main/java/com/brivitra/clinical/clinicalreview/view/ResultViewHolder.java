/*
 * Binds one lab result into a list row. FACTORY reads the server settings when a factory is
 * requested and fixes the "updated results icons" choice into every holder that factory creates.
 * bind maps the result's abnormal-status code to a flag and picks the icon. It then sets the name,
 * date, status and source organization and builds a spoken description. Click handling is attached
 * separately through setClickListener, so callers set it in addition to calling bind.
 */
package com.brivitra.clinical.clinicalreview.view;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.clinical.reviewlist.ResultFormatter;
import app.clinical.reviewlist.ResultsIds;
import app.clinical.reviewlist.ResultsStrings;
import com.brivitra.clinical.clinicalreview.command.GetResults;
import com.brivitra.clinical.clinicalreview.command.ResultValueCell;
import com.brivitra.clinical.clinicalreview.view.adapter.ReviewSection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.communication.model.HaikuCapability;

import java.util.HashMap;
import java.util.Map;

public class ResultViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keys are raw abnormal-status codes taken from the result. A code that is not in the map
     * looks up as null before it reaches the formatter.
     */
    private static final Map<String, String> FLAG_MAP = new HashMap<>();
    public static final ReviewSection.FactoryProvider FACTORY = new ReviewSection.FactoryProvider() {
        @Override
        public ViewHolderFactory createFactory(EpicSettings settings) {
            // The capability is read once per factory, so a settings change reaches only holders
            // made by a later factory, not holders that already exist.
            final boolean updatedResultsIcons = settings.hasCapability(HaikuCapability.UPDATED_RESULTS_ICONS);
            return new ResultViewHolderFactory(updatedResultsIcons);
        }
    };
    static {
        // Remaps abnormal-status codes before the flag lookup.
        FLAG_MAP.put("1", "2");
        FLAG_MAP.put("2", "1");
        FLAG_MAP.put("3", "3");
    }
    private final TextView nameText;
    private final TextView dateText;
    private final TextView statusText;
    private final ImageView iconView;
    private final TextView sourceOrgText;
    private final ImageView sourceIcon;
    private final boolean updatedResultsIcons;

    public ResultViewHolder(View view, boolean updatedResultsIcons) {
        super(view);

        nameText = (TextView) view.findViewById(ResultsIds.NAME);
        dateText = (TextView) view.findViewById(ResultsIds.DATE);
        statusText = (TextView) view.findViewById(ResultsIds.STATUS);
        iconView = (ImageView) view.findViewById(ResultsIds.ICON);
        this.updatedResultsIcons = updatedResultsIcons;

        sourceOrgText = (TextView) view.findViewById(ResultsIds.SOURCE_ORG);
        sourceIcon = (ImageView) view.findViewById(ResultsIds.SOURCE_ICON);
    }

    private static ResultValueCell.ResultFlag flagFor(String code) {
        String mappedFlag = FLAG_MAP.get(code);
        return ResultFormatter.flagFromCode(mappedFlag);
    }

    public void bind(GetResults.Result item) {
        final ResultValueCell.ResultFlag flag = flagFor(item.getAbnormalStatus());
        // afterCutOff drives two things below: the legacy icon style and whether the name is bold.
        final boolean afterCutOff = item.getAfterCutOff();

        // Update flag icon.
        if (updatedResultsIcons) {
            // The updated icon set depends only on the flag. The legacy style below also varies
            // with afterCutOff.
            iconView.setImageResource(ResultFormatter.getFlagIcon(flag));
        } else {
            iconView.setImageResource(ResultFormatter.getFlagStyleRes(flag, afterCutOff));
        }

        // Update name and time.
        nameText.setText(item.getName());
        nameText.setTypeface(null, afterCutOff ? Typeface.BOLD : Typeface.NORMAL);
        final String source = item.getPrioritizedSource();
        final String prioritizedDateTime = item.getPrioritizedDateTime();
        // The single combined value is used when it is present. Otherwise date and time are joined
        // with a space and trimmed, so date D with an empty time gives "D", not "D ".
        final String combinedDateTime = (prioritizedDateTime != null ? prioritizedDateTime : String.format("%s %s", item.getPrioritizedDate(), item.getPrioritizedTime())).trim();
        dateText.setText(combinedDateTime);

        // Update status text.
        statusText.setText(item.getStatusText());

        // Update source organization.
        final String sourceOrg = item.getSourceOrg();
        // The icon and the label are shown or hidden together. A recycled row without an
        // organization therefore does not keep the previous row's organization visible.
        if (!TextUtils.isEmpty(sourceOrg)) {
            sourceOrgText.setText(sourceOrg);
            sourceOrgText.setVisibility(View.VISIBLE);
            sourceIcon.setVisibility(View.VISIBLE);
        } else {
            sourceIcon.setVisibility(View.GONE);
            sourceOrgText.setVisibility(View.GONE);
        }

        // This builder is created without a context. The source-organization label is resolved
        // from resources by hand on the next lines.
        final TooltipStringBuilder tooltip = new TooltipStringBuilder();
        tooltip.prependHeader(item.getName());
        // The source text acts as the label for the date/time entry in the description.
        tooltip.appendLabeled(source, combinedDateTime);
        tooltip.appendLabeled(itemView.getContext().getString(ResultsStrings.SOURCE_ORG_LABEL), sourceOrg);
        itemView.setContentDescription(tooltip);
        AccessibilityUtils.setDescription(itemView, tooltip);
    }

    public void setClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    /**
     * Carries the icon choice made by FACTORY into each holder it creates.
     */
    private static class ResultViewHolderFactory implements ViewHolderFactory<ResultViewHolder> {
        private final boolean updatedResultsIcons;

        @Override
        public ResultViewHolder create(View view) {
            return new ResultViewHolder(view, updatedResultsIcons);
        }

        private ResultViewHolderFactory(boolean updatedResultsIcons) {
            this.updatedResultsIcons = updatedResultsIcons;
        }
    }
}
