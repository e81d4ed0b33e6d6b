/*
 * Binds an OrderCellViewModel to an order cell. The order name is always shown, while the summary
 * and extra lines are hidden when empty and the linked group row appears only when it has text. A
 * chevron's rotation mirrors the expanded state. A tap animates the chevron and reports the order
 * to the adapter's listener, reaching the private animation through the static helpers.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.clinicalreview.detailkeys.DetailsKeysKt;

import org.jetbrains.annotations.NotNull;

public final class OrderViewHolder extends CheckableViewHolder<OrderCellViewModel>
{
    private final TextView orderText;
    private final TextView summaryText;
    private final TextView summaryExtrasText;
    private final ImageView chevron;
    private final LinearLayout linkedGroupLayout;
    private final TextView linkedGroupText;

    public OrderViewHolder(@NotNull View view)
    {
        super(view);
        this.orderText = (TextView) view.findViewById(R.id.order_text);
        this.summaryText = (TextView) view.findViewById(R.id.summary_text);
        this.summaryExtrasText = (TextView) view.findViewById(R.id.summary_extras_text);
        this.chevron = (ImageView) view.findViewById(R.id.chevron);
        this.linkedGroupLayout = (LinearLayout) view.findViewById(R.id.linkedGrpTextLayout);
        this.linkedGroupText = (TextView) view.findViewById(R.id.linkedGrpText);
    }

    public static final ImageView getChevron(OrderViewHolder holder)
    {
        return holder.chevron;
    }

    public static final void setChevronExpanded(OrderViewHolder holder, ImageView imageView, boolean expanded, boolean showAnimation)
    {
        holder.animateChevron(imageView, expanded, showAnimation);
    }

    /**
     * The final angle is set at once, then a RotateAnimation plays from the old offset back to
     * zero. For example, expanding from 0 gives a rotation of 180 with the animation running from
     * -180 to 0, so the chevron appears to turn from 0 to 180.
     */
    private final void animateChevron(final @NotNull ImageView view, boolean isExpanded, boolean showAnimation)
    {
        float fromDegree = view.getRotation();
        float toDegree;
        if (isExpanded)
        {
            toDegree = 180.0F;
        }
        else
        {
            toDegree = 0.0F;
        }

        view.setRotation(toDegree);
        if (showAnimation)
        {
            // The pivot is the view's centre, and the 200 ms eased animation is applied on top of
            // the view's rotation property.
            RotateAnimation rotateAnimation = new RotateAnimation(fromDegree - toDegree, 0.0F, view.getWidth() / 2.0f, view.getHeight() / 2.0f);
            rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            rotateAnimation.setDuration(200L);
            view.startAnimation(rotateAnimation);
        }
    }

    private final void setTextOrHide(@NotNull TextView textView, CharSequence text)
    {
        textView.setText(text);
        // GONE, so empty or null text removes the view from layout.
        textView.setVisibility(TextUtils.isEmpty(text) ^ true ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bind(final @NotNull OrderCellViewModel viewModel)
    {
        super.bind(viewModel);
        this.orderText.setText(viewModel.getNameItems());
        this.setTextOrHide(this.summaryText, viewModel.getSummaryItems());
        this.setTextOrHide(this.summaryExtrasText, viewModel.getExtraItems());
        // length() is called on the linked group text, so the model must supply a non-null string.
        // An empty string hides the row.
        DetailsKeysKt.setVisible(this.linkedGroupLayout, viewModel.getLinkedGroupText().length() > 0);
        this.linkedGroupText.setText(viewModel.getLinkedGroupText());
        // No animation while binding, so a recycled cell snaps to the model's state.
        this.animateChevron(this.chevron, viewModel.isExpanded(), false);
        this.itemView.setOnClickListener(new View.OnClickListener()
        {

            // Toggles the chevron and reports the selected order
            @Override
            public final void onClick(View it)
            {
                // The flip is computed from the bound model's isExpanded(); this holder does not
                // change the model, so the next bind sets the chevron from the model again.
                OrderViewHolder.setChevronExpanded(OrderViewHolder.this, OrderViewHolder.getChevron(OrderViewHolder.this), !viewModel.isExpanded(), true);
                ClinicalReviewAdapter.ItemActionListener listener = OrderViewHolder.this.getListener();
                // Without a listener the chevron still toggles but no order is reported.
                if (listener != null)
                {
                    listener.onOrderSelected(viewModel);
                }
            }
        });
    }
}
