/*
 * Finds the text view and the chevron of a grouper message row once and holds them in final
 * fields. The constructor is private, so bind is the only way to get an instance, and bind fails
 * as soon as either view is missing.
 */
package com.brivitra.clinical.ipsigninorout.viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.clinical.ipsigninorout.ViewIds;

/**
 * Binds a grouper message row: the message text and the chevron shown when the row has an action.
 */
public final class GrouperMessageCellBinding {
    public final ImageView grouperMessageChevronView;
    public final TextView grouperMessageTextView;

    private GrouperMessageCellBinding(TextView grouperMessageTextView, ImageView grouperMessageChevronView) {
        this.grouperMessageTextView = grouperMessageTextView;
        this.grouperMessageChevronView = grouperMessageChevronView;
    }

    /**
     * The id variable is reassigned before each lookup. So when the text view is found but the
     * chevron is not, the exception names the chevron's id.
     */
    public static GrouperMessageCellBinding bind(View rootView) {
        int id = ViewIds.grouperMessageTextView;
        TextView textView = (TextView) rootView.findViewById(id);
        if (textView != null) {
            id = ViewIds.grouperMessageChevronView;
            ImageView chevronView = (ImageView) rootView.findViewById(id);
            if (chevronView != null) {
                return new GrouperMessageCellBinding(textView, chevronView);
            }
        }
        // A missing view is thrown as a NullPointerException rather than returned as null, so a
        // layout without either view fails at bind time.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
