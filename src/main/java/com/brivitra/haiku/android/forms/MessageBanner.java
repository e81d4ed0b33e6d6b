/*
 * Inflates a message banner layout into a ConstraintLayout and sets its text and icon from a
 * severity code, along with the background for errors and warnings. The two constructors differ
 * only in taking the message as a string resource id or as a string, and both route to bind.
 */
package com.brivitra.haiku.android.forms;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;

public class MessageBanner extends ConstraintLayout {

    public MessageBanner(Context context, int severityId, int messageId) {
        super(context);
        bind(context, severityId, context.getString(messageId));
    }

    private void bind(Context context, int severityId, String warningMessage) {
        // Inflating with this view as root attaches the banner content, so the findViewById calls
        // below find its text and icon views.
        ViewGroup.inflate(context, ResourceIds2.message_banner, this);

        TextView inlineWarningMessage = (TextView) findViewById(ViewIds.inline_warning_message);
        ImageView inlineWarningIcon = (ImageView) findViewById(ViewIds.inline_warning_icon);

        inlineWarningMessage.setText(warningMessage);

        // Severity -1 only swaps in the info icon. Severity 0 uses the red background with the
        // error icon and description, and 1 the yellow background with the warning icon and
        // description. Any other value throws.
        switch (severityId) {
            case -1:
                //Neutral
                inlineWarningIcon.setImageResource(DrawableResources.icon_info_blue);
                break;
            case 0:
                //Error warning
                setBackgroundColor(context.getResources().getColor(ColorResources.haiku_accent_red));
                inlineWarningIcon.setContentDescription(context.getString(StringIds.error_content_description));
                inlineWarningIcon.setImageResource(DrawableResources.icon_error_white);
                break;
            case 1:
                //Non-error warning
                setBackgroundColor(context.getResources().getColor(ColorResources.haiku_accent_yellow));
                inlineWarningIcon.setContentDescription(context.getString(StringIds.warning_content_description));
                inlineWarningIcon.setImageResource(DrawableResources.warning_icon);
                break;
            default:
                throw new IllegalArgumentException("Unsupported severity type.");
        }
    }

    public MessageBanner(Context context, int severity, String message) {
        super(context);
        bind(context, severity, message);
    }
}
