package com.brivitra.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Renders an Android view styled based on the card layout
 * <ul>
 * <li>image view</li>
 * <li>'Optional' title </li>
 * <li>'Optional' subtitle</li>
 * <li>'Optional' button</li>
 * </ul>
 * <p/>
 */
public abstract class CardHeaderView extends LinearLayout
{
    
    public CardHeaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    /**
     * Renders the title and subtitle, without a button.
     *
     * @param title
     * @param subtitle
     */
    public final void setTitleAndSubtitle(String title, String subtitle)
    {
        // With no button text the button is hidden, so no listener is set.
        bind(title, subtitle, null, null);
    }
    
    public final void bind(String title, String subtitle, String button, OnClickListener listener)
    {
        
        // Each call inflates another copy into this view, so a second bind adds a second set of
        // children and the lookups below find the first set.
        LayoutInflater.from(getContext()).inflate(getLayoutID(), this, true);
        
        ImageView icon = (ImageView) findViewById(ViewIds.iconId);
        TextView titleText = (TextView) findViewById(ViewIds.titleId);
        TextView subtitleText = (TextView) findViewById(ViewIds.subtitleId);
        Button buttonView = (Button) findViewById(ViewIds.buttonId);
        // getIconDrawable() must return a valid drawable resource id.
        icon.setImageDrawable(ContextCompat.getDrawable(getContext(), getIconDrawable()));
        
        // Null or empty text hides the view. Non-empty text never sets it back to VISIBLE, so it
        // relies on the layout's default visibility.
        if (TextUtils.isEmpty(title))
        {
            titleText.setVisibility(GONE);
        }
        else
        {
            titleText.setText(title);
        }
        if (TextUtils.isEmpty(subtitle))
        {
            subtitleText.setVisibility(GONE);
        }
        else
        {
            subtitleText.setText(subtitle);
        }
        if (TextUtils.isEmpty(button))
        {
            buttonView.setVisibility(GONE);
        }
        else
        {
            buttonView.setText(button);
            // The listener is attached only when button text is present; a null listener is
            // allowed.
            buttonView.setOnClickListener(listener);
        }
        
        // Called after every subview is filled, so subclasses can adjust them.
        onBindComplete();
    }
    
    /**
     * Draw a custom layout. Be sure to bind the following ResourceIds for subview elements.
     * <ul>
     * <li>ViewIds.titleId</li>
     * <li>ViewIds.subtitleId</li>
     * <li>ViewIds.buttonId</li>
     * <li>ViewIds.iconId</li>
     * </ul>
     *
     * @return layout resource id
     */
    protected int getLayoutID()
    {
        return LayoutIds.defaultLayoutId;
    }
    
    protected abstract void onBindComplete();
    
    /**
     * @return the drawable resource id of the icon
     */
    protected abstract int getIconDrawable();
}
