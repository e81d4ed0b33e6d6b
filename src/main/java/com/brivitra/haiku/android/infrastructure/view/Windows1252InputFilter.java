/*
 * Input filter that rejects an edit when its incoming text holds any character that Windows-1252
 * cannot encode. filter tests the whole source text, finds the first offending character, cancels
 * the toast it last showed and shows a new one naming that character and the app. Returning an
 * empty string drops the input, while null keeps it unchanged.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import app.platform.Platform2;

import com.brivitra.haiku.android.StringIds;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.regex.Pattern;

public final class Windows1252InputFilter implements InputFilter {
    private Context context;
	private WeakReference<Toast> toastRef;
	private CharsetEncoder encoder;

    public Windows1252InputFilter(Context context) {
        // Keeping the application context means the filter holds no Activity reference; the
        // encoder is created once and reused on every edit.
        this.context = context.getApplicationContext();
        this.encoder = Charset.forName("Windows-1252").newEncoder();
    }

	String findUnencodable(CharSequence text) {
		char ch;
		int i = 0;
		while (i < text.length()) {
			ch = text.charAt(i);

			if (Character.isHighSurrogate(ch)) {
				// The pair is tested as one string, because half of a surrogate pair cannot be
				// encoded on its own.
				++i;	// Now at low surrogate
				String surrogatePair = "" + ch + text.charAt(i);
				if (!encoder.canEncode(surrogatePair)) {
					return surrogatePair;
				}
			}
			if (!encoder.canEncode(ch)) {
				return String.valueOf(ch);
			}
			++i;	// Proceed to next character or exit
		}
		return "";
	}

	public boolean isEncodable(CharSequence text) {
		// Text that is all ASCII matches the pattern and skips the encoder; the pattern is
		// compiled again on each call.
		return (Pattern.compile("\\p{ASCII}*$").matcher(text).matches() || encoder.canEncode(text));
	}

    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int spanStart, int spanEnd) {
		if (!isEncodable(charSequence)) {
			String unencodable = findUnencodable(charSequence);
			// The weak reference lets a finished toast be collected, and cancelling the previous
			// one makes repeated rejections replace each other instead of queuing.
			Toast previous = toastRef != null ? toastRef.get() : null;
			// Remove previous toast if it still exists.
			if (previous != null) {
				previous.cancel();
			}
			// dateFormat holds the app name from Platform2, which fills the second argument of the
			// message.
			String dateFormat = Platform2.getAppInfo().getName();
			String errorMessage = context.getString(StringIds.unsupported_character_message, unencodable, dateFormat);
			Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT);
			toast.show();
			toastRef = new WeakReference<>(toast);
			return "";
		} else {
			// No corrections needed
			return null;
		}
    }
}
