package com.brivitra.clinical.securechat.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.brivitra.clinical.securechat.ColorRes;
import com.brivitra.clinical.securechat.DrawableRes;
import com.brivitra.clinical.securechat.conversation.SecureChatListCellInitialsView;

/**
 * This is a View that will display read receipt initials.
 * The badge view is hidden in this view.
 */
public class ReadReceiptInitialsView extends SecureChatListCellInitialsView
{
	/**
	 * This is the constructor that is used when the xml is inflated.
	 * 
	 * @param context the context this view is contained in
	 * @param attrs the attributes to apply
	 */
	public ReadReceiptInitialsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Convenience constructor that should only be used when created from code
	 * not when the xml is inflated
	 *  
	 * @param context The context this view was created from
	 */
	public ReadReceiptInitialsView(Context context)
	{
		super(context);
	}

	@Override
	public float measureTextSize(String initials)
	{
		// Two or fewer characters get 10, longer strings get 7. initials must not be null.
		return (initials.length() <= 2
				? 10.0f
				: 7.0f);
	}

	/**
	 * This function is called and will reset the display to a base state for the view.
	 */
	@Override
	public void resetViews()
	{
		// remove the image and use the default drawable.
		initialsText.setBackgroundResource(DrawableRes.read_receipt_initials_background);
		// mutate keeps later tint changes on this background from reaching other views that use
		// the same resource.
		initialsText.getBackground().mutate();

		// these items will be used when initials are set on the view.
		initialsText.setGravity(Gravity.CENTER);
		initialsText.setSingleLine(true);
		initialsText.setMaxLines(1);
		initialsText.setMinLines(1);
		initialsText.setTextColor(getResources().getColor(ColorRes.read_receipt_initials_text));
		imageView.setImageBitmap(null);
	}

	@Override
	protected void onViewsReady()
	{
		// super runs first so the child views exist before their layout params are read.
		super.onViewsReady();

		// The casts assume both children sit in a RelativeLayout; margins are zeroed so the
		// initials fill the cell.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) initialsText.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
		initialsText.setLayoutParams(lp);

		lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
		imageView.setLayoutParams(lp);

		// we do not use the badge view at all in this cell.
		badgeView.setVisibility(GONE);
	}
}
