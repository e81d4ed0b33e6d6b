/*
 * Defines the speech session contract that callers use, with createViewWithAllVendors building a
 * view through createViewFor with every vendor allowed.
 */
package app.speech2;

import android.app.Activity;

import app.speech.SpeechVendor;
import app.speech.dictation.DictationController;

import kotlin.jvm.internal.Intrinsics;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

public interface SpeechSession {

    SpeechVendor getVendor();

    String getError();

    DictationController createView(Activity context);

    DictationController createViewFor(Activity activity, Set<? extends SpeechVendor> set);

    String getSpecialty();

    void runWhenReady(Runnable runnable);

    void disconnect();

    Locale getLocale();

    void connectIfPermitted(Activity activity);

    /**
     * Does nothing unless an implementation overrides it.
     */
    default void initialize() {
    }

    final class SpeechSessionDefaults {
        public static DictationController createViewWithAllVendors(SpeechSession session, Activity context) {
            Intrinsics.checkParameterIsNotNull(context, "context");

            // Every SpeechVendor is included, so for the helper-backed sessions only the
            // permission check can cause a NullSpeechView fallback.
            EnumSet allOf = EnumSet.allOf(SpeechVendor.class);
            Intrinsics.checkExpressionValueIsNotNull(allOf, "EnumSet.allOf(SpeechToTextVendor::class.java)");
            return session.createViewFor(context, allOf);
        }
    }
}
