package com.brivitra.clinical.securechat.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;

import com.brivitra.clinical.securechat.DrawableRes;
import com.brivitra.haiku.android.infrastructure.view.ListCellInitialsView;
import com.brivitra.haiku.android.profile.AvatarColor;

/**
 * This is a subclassed view of View that will display initials in the conversation list.
 */
public class ConversationListInitialsView extends ListCellInitialsView
{
	public enum InitialsStyle
	{
		UserInitialsForListCell,
		GroupConversationParticipantCount
	}

    /**
     * Shared by every instance and keyed by color resource. Entries are never removed, and each is
     * built from the resources of the first view that needed that color.
     */
    private static SparseArray<Drawable> drawableCache = new SparseArray<Drawable>();

	/**
	 * This is the constructor that is used when the xml is inflated.
	 * 
	 * @param context the context this view is contained in
	 * @param attrs the attributes to apply
	 */
	public ConversationListInitialsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private static void cacheDrawable(int color, Drawable drawable)
	{
        drawableCache.append(color, drawable);
	}

	private static int getInitialsColorRes(String userKey)
	{
        // 0 means no color, which can never collide with a real Android resource ID.
        if (userKey == null || userKey.isEmpty())
            return 0;

        return AvatarColor.getUserKeyColor(userKey).getInitialsBackgroundColor();
	}

	// tinted drawables are cached per color resource
    private Drawable getInitialsDrawable(String userKey)
    {
        int initialsColorRes = getInitialsColorRes(userKey);
        if (initialsColorRes == 0)
        {
            // no color resource for this key -- just return the default background
            return getContext().getResources().getDrawable(DrawableRes.initials_background);
        }
		Drawable existing = drawableCache.get(initialsColorRes);
		if (existing != null)
			return existing;

		Drawable newDrawable = createTintedDrawable(initialsColorRes);

		cacheDrawable(initialsColorRes, newDrawable);

		return newDrawable;
    }

	private Drawable createTintedDrawable(int initialsColorRes)
	{
		Drawable normal = getContext().getResources().getDrawable(DrawableRes.initials_background);
		// mutate keeps the color filter off other drawables loaded from the same resource.
		normal.mutate();
		normal.setColorFilter(getResources().getColor(initialsColorRes), PorterDuff.Mode.SRC_ATOP);

		return normal;
	}

	private void applyTextStyle()
	{
		initialsText.setTextColor(Color.WHITE);
		initialsText.setSingleLine(true);
		initialsText.setMaxLines(1);
		initialsText.setMinLines(1);
		initialsText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		initialsText.setTextSize(14);
	}

	@Override
	public void setInitials(String initials, String colorKey)
	{
		super.setInitials(initials, colorKey);
	}

	public void bindInitials(String initials, InitialsStyle style, String colorKey)
	{
		// Null initials leave the view showing whatever it had before.
		if (initials == null)
		{
			return;
		}

		// Clears any earlier image, because rows are reused.
		imageView.setImageBitmap(null);

		// The participant-count style uses its own text style and a cached tinted background. The
		// other style defers entirely to the base class.
		if (style == InitialsStyle.GroupConversationParticipantCount)
		{
			applyTextStyle();
			initialsText.setBackground(getInitialsDrawable(colorKey));
			initialsText.setText(initials);
		}
		else
		{
			setInitials(initials, colorKey);
		}
	}
}
