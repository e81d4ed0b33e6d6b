/*
 * Reports sound download failures to the user after the base handler has logged its diagnostics.
 * logDiagnostics asks the shared error handler whether any error was recorded and checks what
 * started the download. When a prompt is due, it builds the message text and shows it as an
 * indefinite snackbar on the activity's content root. If that view can't be found, it shows a long
 * toast instead. isValidFileType is overridden to return the result of isAudioMimeType.
 */
package com.brivitra.pushnotifications.sounds;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import app.platform.Platform2;
import com.brivitra.android.EpicActivity;
import com.brivitra.pushnotifications.ColorResources;
import com.brivitra.pushnotifications.DrawableResources2;
import com.brivitra.pushnotifications.NotificationUtils;
import com.brivitra.pushnotifications.PushSettings;
import com.brivitra.pushnotifications.StringResources2;
import com.google.android.material.snackbar.Snackbar;

class StreamErrorNotifier extends SoundFileHandler {
    public StreamErrorNotifier(
        FileManagement fileManagement,
        FileErrorManager errorManagement) {
        super(fileManagement, errorManagement);
    }

    /**
     * Internal builds get a fixed developer-facing text, and the error is not used. Other builds
     * join the localized failure text, the error when it is non-empty, and the localized closing
     * text, separated by single spaces. For example, message "A", error "B" and close "C" give "A
     * B C", while a null or empty error gives "A C".
     */
    private static String buildMessage(Context context, String error) {
        if (Platform2.getAppInfo().isInternalBuild()) {
            String developerMessage = "Push Notification Sounds Downloads Failed.";
            String message = "If a bug, copy download errors from Choose Notification Sound screen into a QAN and submit to Unified Communications.";
            return String.format("%s %s", developerMessage, message);
        }

        String message = context.getResources().getString(
            StringResources2.downloadFailedMessage);
        String closeMessage = context.getResources().getString(
            StringResources2.downloadFailedCloseMessage);

        if (!TextUtils.isEmpty(error)) {
            return String.format("%s %s %s", message, error, closeMessage);
        }

        return String.format("%s %s", message, closeMessage);
    }

    /**
     * One foreground span covers the whole text from 0 to content.length(). The background
     * drawable is tinted with SRC_ATOP, so its shape stays but its color is replaced. The dismiss
     * action matters because callers pass LENGTH_INDEFINITE, which leaves this action as the
     * user's way to close it. snackbar is final so the anonymous listener can capture it.
     */
    private Snackbar createSnackbar(
        Context context,
        View contentView,
        CharSequence content,
        int duration) {
        SpannableStringBuilder snackbarText = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(content);
        int textColor = context.getResources().getColor(ColorResources.snackbarTextColor);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
        spannableString.setSpan(colorSpan, 0, content.length(), 0);
        snackbarText.append(spannableString);
        final Snackbar snackbar = Snackbar.make(contentView, snackbarText, duration);
        int backgroundColor = context.getResources().getColor(ColorResources.snackbarBackgroundColor);
        snackbar.getView().getBackground().setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP));
        snackbar.setAction(
            StringResources2.dismissAction, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        return snackbar;
    }

    /**
     * Returns null both for a null activity and when the content root id isn't in its hierarchy.
     * In either case the caller falls back to a toast.
     */
    private View findContentView(Activity activity) {
        if (activity == null) {
            return null;
        }

        return activity.findViewById(DrawableResources2.contentRoot);
    }

    /**
     * Gets whether or not the MIME type is an audio type.
     * @param mimeType Type to evaluate.
     * @return True for an audio type.
     */
    private static boolean isAudioMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }

        // Only the top-level type before the first slash is compared. So "audio/mpeg" is true,
        // "video/mp4" is false, and a value with no slash such as "audio" is false.
        int typeEnd = mimeType.indexOf('/');

        if (typeEnd == -1) {
            return false;
        }

        return "audio".equals(mimeType.substring(0, typeEnd));
    }

    @Override
    protected boolean isValidFileType(Context context, String filePath, String mimeType) {
        return isAudioMimeType(filePath);
    } // end of isValidFileType(Context, String, String)

    @Override
    public void logDiagnostics(
        Context context, 
        SoundDownloader.DownloadTrigger trigger) {
        // The base diagnostics run first, even when the context is null. The user-facing prompt
        // below needs a context and is skipped without one.
        super.logDiagnostics(context, trigger);

        if (context == null) {
            return;
        }

        EpicActivity activity = NotificationUtils
            .getEpicActivityNoCallbacks(context);
        boolean manualDownload = trigger == SoundDownloader
            .DownloadTrigger
            .ManualRequest;
        boolean displayConfigurationChangeErrors = trigger == SoundDownloader
            .DownloadTrigger
            .ConfigurationChanged;
        // This limit only applies to configuration-change downloads; a manual request shows its
        // errors regardless.
        boolean limitPrompts = PushSettings
            .shouldLimitSoundDownloadPrompts(activity);

        // A prompt needs a recorded error plus one of two conditions: a manual request, or a
        // configuration change while prompts are not limited. Any other trigger shows nothing.
        if (getErrorHandler().hasAnyError() && (
            manualDownload || (
                displayConfigurationChangeErrors && 
                !limitPrompts))) {
            String error = getErrorHandler().getErrorMessage(context);
            View contentView = findContentView(activity);

            // The snackbar stays until dismissed. Without a content view the same message goes out
            // as a long toast.
            if (contentView != null) {
                Snackbar snackbar = createSnackbar(
                    context,
                    contentView, 
                    buildMessage(context, error), 
                    Snackbar.LENGTH_INDEFINITE);
                snackbar.show();
            }
            else {
                Toast toast = Toast.makeText(
                    context, 
                    buildMessage(context, error), 
                    Toast.LENGTH_LONG);
                toast.show();
            }
        }
    } // end of logDiagnostics(Context, SoundDownloader.DownloadTrigger)
} // end of StreamErrorNotifier class
