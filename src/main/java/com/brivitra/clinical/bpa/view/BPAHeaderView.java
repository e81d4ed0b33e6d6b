/*
 * Shows the header for a group of advisories. The background color, text color and icon all come
 * from the importance that matches the advisory's highlight color, and the text is the importance
 * name followed by the count. The child views are looked up in onFinishInflate, so showAdvisory
 * and the getters depend on inflation having finished.
 */
package com.brivitra.clinical.bpa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.clinical.bpa.services.BestPracticeAdvisory;

import app.bpa.BpaImportances;
import app.bpa.BpaViewIds;

import java.util.Locale;

public class BPAHeaderView extends LinearLayout {
    private ImageView mIcon;
    private TextView mTextView;

    public BPAHeaderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void showAdvisory(final BestPracticeAdvisory advisory, final int numInLevel) {
        this.setBackgroundColor(BpaImportances.getBPAImportance(advisory.getHighLightColor()).getBackgroundColorFromContext(this.getContext()));
        // For example, an importance name of High with numInLevel 3 gives "High (3)", and
        // Locale.US keeps the count in ASCII digits.
        this.mTextView.setText(String.format(Locale.US, "%s (%d)", advisory.getImportanceName(), numInLevel));
        this.mTextView.setTextColor(BpaImportances.getBPAImportance(advisory.getHighLightColor()).getTextColorFromContext(this.getContext()));
        this.mIcon.setImageResource(BpaImportances.getBPAImportance(advisory.getHighLightColor()).getIconResource());
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public TextView getTextView() {
        return mTextView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.mIcon = (ImageView) this.findViewById(BpaViewIds.headerIcon);
        this.mTextView = (TextView) this.findViewById(BpaViewIds.headerText);
    }
}
