/*
 * Horizontal row with a status icon and a label for a formulary status, inflated from a layout
 * when constructed. Padding comes from the XML padding attributes where set, otherwise from
 * dimension resources. The view starts hidden; setStatus fills in the drawable and text and shows
 * it, or hides it again for None.
 */
package com.brivitra.clinical.orders.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.clinical.orders.DimenResources;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.model.FormularyStatus;

public class FormularyStatusInlineView extends LinearLayout {

	private ImageView statusIcon;
	private TextView statusLabel;

	private void applyAttributes(final TypedArray typedArray) {
		int padLeft = this.getResources().getDimensionPixelSize(DimenResources.formularyStatusPaddingLeft);
		int padTop = this.getResources().getDimensionPixelSize(DimenResources.formularyStatusPaddingTop);
		// Right padding has no resource default, so it stays 0 unless the XML sets paddingRight.
		int padRight = 0;
		int padBottom = this.getResources().getDimensionPixelSize(DimenResources.formularyStatusPaddingBottom);
		if (typedArray != null) {
			// Indexes 0 to 3 follow the order of the attribute array built in the constructor:
			// left, top, right, bottom.
			if (typedArray.hasValue(0)) {
				padLeft = typedArray.getDimensionPixelOffset(0, -1);
			}

			if (typedArray.hasValue(1)) {
				padTop = typedArray.getDimensionPixelOffset(1, -1);
			}

			if (typedArray.hasValue(2)) {
				padRight = typedArray.getDimensionPixelOffset(2, -1);
			}

			if (typedArray.hasValue(3)) {
				padBottom = typedArray.getDimensionPixelOffset(3, -1);
			}
		}

		this.setPadding(padLeft, padTop, padRight, padBottom);
		this.setOrientation(LinearLayout.HORIZONTAL);
		// Stays hidden until setStatus is called with a status other than None.
		this.setVisibility(LinearLayout.GONE);
		LayoutInflater.from(this.getContext()).inflate(LayoutIds2.formularyStatusInlineView, this);
		this.statusIcon = this.findViewById(OrderViewIds.formularyStatusIcon);
		this.statusLabel = this.findViewById(OrderViewIds.formularyStatusText);
	}

	public FormularyStatusInlineView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
		final TypedArray attributes = context.obtainStyledAttributes(attributeSet, new int[]{
			android.R.attr.paddingLeft,
			android.R.attr.paddingTop,
			android.R.attr.paddingRight,
			android.R.attr.paddingBottom});
		this.applyAttributes(attributes);
		// The TypedArray is recycled only after applyAttributes has read all four values.
		attributes.recycle();
	}

	public void setFormularyStatusTextColor(final int color) {
		this.statusLabel.setTextColor(color);
	}

	public void setFormularyStatusTextPaddingLeft(final int padding) {
		// The same value goes to both the left and right label padding, and top and bottom are set
		// to 0.
		this.statusLabel.setPadding(padding, 0, padding, 0);
	}

	public void setStatus(FormularyStatus status, FormularyStatusDrawables drawables, String statusText) {
		// For None, drawables and statusText are not read, and the previous icon and text stay in
		// place while hidden.
		if (status == FormularyStatus.None) {
			this.setVisibility(View.GONE);
		} else {
			this.statusIcon.setImageDrawable(drawables.getStatusDrawable(status));
			this.statusLabel.setText(statusText);
			this.setVisibility(View.VISIBLE);
		}

	}
}
