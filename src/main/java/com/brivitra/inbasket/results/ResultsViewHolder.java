/*
 * Binds one results message row: patient name, order name, sent time, indicator and
 * recipient-status icons, responsibility icon, a secondary line and a count badge. The constructor
 * looks up every view once, and bind writes all of them on each call. The two static text helpers
 * are also called by ResultsListAdapter, so the tooltip and the row use the same wording and
 * fallbacks.
 */
package com.brivitra.inbasket.results;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.SummaryViewHolder;
import com.brivitra.inbasket.ViewIds;

class ResultsViewHolder extends SummaryViewHolder<ResultsItem> {

    /**
     * A constructor reference, so the adapter can create holders without knowing this
     * package-private class.
     */
    static final SummaryViewHolder.Factory<ResultsItem> FACTORY = ResultsViewHolder::new;

    private final ImageView indicatorIcon;
    private final TextView orderName;
    private final TextView patientName;
    private final TextView sentTime;
    private final ImageView responsibleIcon;
    private final TextView senderText;
    private final ImageView recipientStatusIcon;
    private final TextView countBadge;

    public ResultsViewHolder(View itemView) {
        super(itemView);

        indicatorIcon = (ImageView) itemView.findViewById(ViewIds.indicatorIcon);
        patientName = (TextView) itemView.findViewById(ViewIds.patientName);
        sentTime = (TextView) itemView.findViewById(ViewIds.sentTime);
        recipientStatusIcon = (ImageView) itemView.findViewById(ViewIds.recipientStatusIcon);
        orderName = (TextView) itemView.findViewById(ViewIds.orderName);
        countBadge = (TextView) itemView.findViewById(ViewIds.countBadge);
        responsibleIcon = (ImageView) itemView.findViewById(ViewIds.responsibleIcon);
        senderText = (TextView) itemView.findViewById(ViewIds.senderText);
    }

    static String batonHolderText(final Context context, final ResultsItem item, final MessageListAdapterSettings settings) {

        // A null baton holder is treated as empty. An empty or whitespace-only holder then falls
        // back to the string from settings.getHeaderLayoutId().
        String holder = item.getBatonHolder() != null? item.getBatonHolder().trim() : "";
        if(TextUtils.isEmpty(holder)) {
            holder = context.getString(settings.getHeaderLayoutId());
        }
        // The chosen name is inserted into the batonHolderFormat string resource.
        return context.getResources().getString(StringIds.batonHolderFormat, holder);
    }

    static String responsibleEntityText(final Context context, final ResultsItem item, final MessageListAdapterSettings settings) {
        // An empty name after trimming falls back to the string from settings.getHeaderLayoutId().
        // The result is then formatted with the string from settings.getItemLayoutId().
        String responsibleEntity = item.getResponsibleEntityName().trim();
        if(responsibleEntity.length() == 0) {
            responsibleEntity = context.getString(settings.getHeaderLayoutId());
        }
        return String.format(context.getString(settings.getItemLayoutId()), responsibleEntity);
    }

    @Override
    public void bind(final ResultsItem item, final MessageListAdapterSettings settings) {
        patientName.setText(item.getPatientName());
        orderName.setText(item.getOrderName());
        sentTime.setText(item.getSentInstant());

        // The icon depends on the indicator and the priority. settings.hasUpdatedResultsIcons() is
        // passed through to choose which icon set is used.
        int indicatorIconId = InBasketTextUtils.getAlertOrPriorityIconId(item.getIndicator(), item.getPriority(), settings.hasUpdatedResultsIcons());
        indicatorIcon.setImageResource(indicatorIconId);
        recipientStatusIcon.setImageResource(InBasketTextUtils.getStatusIconId(item.getRecipientStatus()));
        Typeface typeface = InBasketTextUtils.getStatusTypeface(item.getRecipientStatus());
        // The status typeface is applied to the patient name only.
        patientName.setTypeface(typeface, Typeface.NORMAL);

        // Resource 0 clears the image, so a reused row does not keep the responsibility icon from
        // an earlier item.
        if((settings.isResponsibilityEnabled()) && (item.isUserResponsible()))
            responsibleIcon.setImageResource(DrawableRes.responsibleIcon);
        else
            responsibleIcon.setImageResource(0);

        // This is the area under the heading with the patient name
        // If responsibility should be displayed:
        //      if there is someone responsible, we display their name, otherwise we display the responsibility list setting text
        // If batons should be displayed:
        //      if there is someone holding the message we display their name, otherwise we display the baton list setting text
        // Otherwise:
        //      we display the sender name
        if(settings.isResponsibilityEnabled()) {
            senderText.setText(responsibleEntityText(getContext(), item, settings));
        } else if(item.isPoolMessage() && settings.isBatonPassingEnabled()) {
            senderText.setText(batonHolderText(getContext(), item, settings));
        } else {
            senderText.setText(String.format(getContext().getString(settings.getEmptyViewId()), item.getSenderName()));
        }

        // The badge background shows whether resulting is done or still pending. The text shows
        // the new-order count, so zero displays as "0".
        if(item.isResultingDone()) {
            countBadge.setBackgroundResource(DrawableRes.resultingDoneBadge);
        } else {
            countBadge.setBackgroundResource(DrawableRes.resultingPendingBadge);
        }
        countBadge.setText(String.valueOf(item.getNewOrderCount()));
    }
}
