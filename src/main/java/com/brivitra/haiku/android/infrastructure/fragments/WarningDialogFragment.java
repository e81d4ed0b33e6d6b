/*
 * Shows a list of warning strings as a bulleted message under a heading, in a
 * MessageDialogFragment with one accept button. Args builds the argument bundle. buildMessage
 * starts a spannable with the heading and appends each warning on its own line with a bullet.
 * createArgs then passes that text and the blocking flag to
 * MessageDialogFragment.createArgsWithBlocking. createArgs$default first swaps in a default
 * heading or blocking value for each bit set in its mask. The view cache map is cleared whenever
 * the view is destroyed.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.haiku.android.StringIds;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * This class represents a dialog fragment for displaying multiple generic warnings to a user.
 *
 * The arguments-factory factory function should be used for initialization.
 *
 * The assumed set is a list of strings within the same section.
 */
public final class WarningDialogFragment extends MessageDialogFragment<Object> {

    /**
     * Shared Args instance, built through the marker constructor because the no-argument one is
     * private.
     */
    public static final Args Companion = new Args(null);

    private HashMap viewCache;

    @Override
    protected void configureBuilder(AlertDialog.Builder builder) {
        // With a null listener, the accept button only dismisses the dialog, as AlertDialog
        // buttons do by default.
        builder.setPositiveButton(StringIds.accept, null);
    }

    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public static final class Args {
        private Args() { }

        // Applies the default heading and blocking values selected by the mask
        public static Bundle createArgs$default(Args args, String title, String heading, List errors, boolean blocking, int mask, Object marker) {
            // Bit 2 replaces the heading with an empty string and bit 8 sets blocking to false.
            // Mask 10 applies both, and mask 0 keeps both values the caller passed.
            if ((mask & 2) != 0) {
                heading = "";
            }

            if ((mask & 8) != 0) {
                blocking = false;
            }

            return args.createArgs(title, heading, errors, blocking);
        }

        private final CharSequence buildMessage(List<String> errors, String heading) {
            // With heading "Check" and warnings A and B, the result is "Check\nA\nB", and A and B
            // each carry a bullet with a 15-pixel gap.
            SpannableStringBuilder errorSpan = new SpannableStringBuilder(heading);
            Iterator iterator = errors.iterator();

            while (iterator.hasNext()) {
                String item = (String) iterator.next();
                // The newline comes before each item, so an empty list yields only the heading and
                // the text never ends in a newline.
                errorSpan.append("\n");
                SpannableString bulletItem = new SpannableString(item);
                // The span covers the whole item, so the bullet applies to that line alone.
                bulletItem.setSpan(new BulletSpan(15), 0, item.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                CharSequence bulletText = (CharSequence) bulletItem;
                errorSpan.append(bulletText);
            }

            return (CharSequence) errorSpan;
        }

        public final Bundle createArgs(String title, String heading, List<String> errors, boolean blocking) {
            return MessageDialogFragment.createArgsWithBlocking(title, buildMessage(errors, heading), blocking);
        }

        public Args(DefaultConstructorMarker marker) {
            this();
        }
    }
}
