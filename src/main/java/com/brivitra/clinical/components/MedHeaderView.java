/*
 * Shows a header with a title line and a subtitle line by inflating a fixed layout into this
 * vertical LinearLayout. It hides whichever text is empty, or the whole header when both are. The
 * constructor reads both strings from XML attributes and then calls init to inflate the children.
 * onFinishInflate then pushes the strings into the views through updateViews. Saved state wraps
 * the superclass state in a Bundle alongside the two strings, and setVisibility cascades to every
 * direct child.
 */
package com.brivitra.clinical.components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MedHeaderView extends LinearLayout {

    private static String superStateKey = "headerView.superClass";
    private String title;
    private String subtitle;
    protected TextView titleView;
    protected TextView subtitleView;

    public MedHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MedHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no attributes both strings stay null, so updateViews later hides the whole header.
        if(attrs != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray attrsArray = theme.obtainStyledAttributes(attrs,
                    StyleableAttrs.styleableAttrs,
                    defStyleAttr,
                    0);

            try {
                title = attrsArray.getString(StyleableAttrs.titleAttr);
                subtitle = attrsArray.getString(StyleableAttrs.subtitleAttr);
            } finally {
                // Recycled in finally so the TypedArray is returned even if one of the reads
                // throws.
                attrsArray.recycle();
            }
        }
        init(context);
    }

    private void updateViews() {
        if(TextUtils.isEmpty(title) && TextUtils.isEmpty(subtitle)) {
            setVisibility(GONE);
        } else {
            // Making the header visible cascades VISIBLE to both children, so each text view is
            // checked again below and hidden if its string is empty.
            setVisibility(VISIBLE);
            if(TextUtils.isEmpty(title)) {
                titleView.setVisibility(GONE);
            } else {
                titleView.setVisibility(VISIBLE);
                titleView.setText(title);
            }
            if(TextUtils.isEmpty(subtitle)) {
                subtitleView.setVisibility(GONE);
            } else {
                subtitleView.setVisibility(VISIBLE);
                subtitleView.setText(subtitle);
            }
         }
    }

    protected void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this makes the layout's views children of this header, so the lookups below
        // search them.
        View view = inflater.inflate(LayoutIds.headerLayout, this);
        titleView = (TextView)view.findViewById(ViewIds.textView);
        subtitleView = (TextView)view.findViewById(ViewIds.subtitleTextView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        updateViews();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable superState = bundle.getParcelable(superStateKey);
            super.onRestoreInstanceState(superState);
            // Only the fields change here; the text views keep their current text and visibility.
            title = bundle.getString("headerView.title");
            subtitle = bundle.getString("headerView.subtitle");
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable superState = super.onSaveInstanceState();
        bundle.putParcelable(superStateKey, superState);
        bundle.putString("headerView.title", title);
        bundle.putString("headerView.subtitle", subtitle);
        return bundle;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Children follow the parent's visibility, which is why updateViews sets each text view
        // only after calling this.
        for(int i = 0, size = getChildCount(); i < size; i++) {
            View v = getChildAt(i);
            v.setVisibility(visibility);
        }
    }
}
