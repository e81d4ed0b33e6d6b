package com.brivitra.clinical.clinicalreview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.brivitra.android.CardHeaderView;

import app.clinical.reviewlist.LayoutIds;
import app.clinical.reviewlist.ResultsIds;

/**
 * Warning banner view.
 */
public class ClinicalReviewListWarningBannerView extends CardHeaderView {

	/**
	 * Stays 0 until showWarning stores an icon. getIconDrawable returns this value.
	 */
	private int iconRes = 0;
	
	/**
	 * Create a new instance of ClinicalReviewListWarningBannerView from a context and (optional) attrs set.
	 * @param context The activity context.
	 * @param attrs The attribute set.
	 */
	public ClinicalReviewListWarningBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onBindComplete() {
		// NOT USED
	}
	
	@Override
	protected int getIconDrawable() {
		return this.iconRes;
	}
	
	/**
	 * Do the actual 'binding' of the backing view using the information given.
	 * @param messageResId The message for the banner.
	 * @param iconResId The resource id for the icon to represent the type of warning.
	 */
	public final void showWarning(@StringRes int messageResId, @DrawableRes int iconResId) {
		// Stored before the drawable is loaded, because the icon below is fetched through
		// getIconDrawable().
		this.iconRes = iconResId;
		// Attaches the banner layout as children of this view, so the findViewById calls below
		// search it.
		if (findViewById(ResultsIds.warningBannerIcon) == null) {
			LayoutInflater.from(this.getContext()).inflate(LayoutIds.warningBanner, this, true);
		}
		ImageView imageViewIcon = (ImageView)findViewById(ResultsIds.warningBannerIcon);
		// Fixed opaque ARGB tint, applied to whichever icon is passed in.
		imageViewIcon.setColorFilter(0xFFFF9500);
		TextView textViewMessage = (TextView)findViewById(ResultsIds.warningBannerMessage);
		imageViewIcon.setImageDrawable(ContextCompat.getDrawable(this.getContext(), getIconDrawable()));
		textViewMessage.setText(this.getContext().getString(messageResId));
		// onBindComplete is empty in this class.
		onBindComplete();
	}
}
