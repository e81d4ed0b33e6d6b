/*
 * Adds connection and permission hooks to a speech session and supplies the shared logic that the
 * vendor sessions delegate to. createViewFor falls back to a NullSpeechView when the vendor is
 * unsupported or the session says it needs permission; otherwise it connects and returns the
 * session's own default view. The single PermissionChecker instance answers record-audio questions
 * for the helpers and the vendor sessions.
 */
package app.speech2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.speech.SpeechVendor;
import app.speech.dictation.DictationController;
import app.speech.dictation.NullSpeechView;

import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

public interface PermissionAwareSession extends SpeechSession {
    DictationController createDefaultView();

    void connect(Context context);

    boolean needsPermission(Activity activity);

    final class PermissionAwareSessionHelpers {
        /**
         * Order matters: connect is called before createDefaultView, so a controller is built only
         * after a connection was requested.
         */
        public static DictationController createViewFor(PermissionAwareSession session, Activity context, Set<? extends SpeechVendor> supportedVendors) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(supportedVendors, "supportedVendors");

            if(!supportedVendors.contains(session.getVendor())) {
                return new NullSpeechView(session);
            } else if(session.needsPermission(context)) {
                return new NullSpeechView(session);
            } else {
                session.connect(context);
                return session.createDefaultView();
            }
        }

        /**
         * Checks only whether recording is granted, not session.needsPermission; a NuanceSession
         * without the grant and without a rationale gets a view and a connect from createViewFor,
         * but nothing here.
         */
        public static void connectIfPermitted(PermissionAwareSession session, Activity context) {
            Intrinsics.checkParameterIsNotNull(context, "context");

            if (!PermissionAwareSession.permissions.isRecordAudioGranted(context)) {
                return;
            }

            // Passes the application context, so a session connecting here is not given the
            // Activity itself.
            Context appContext = context.getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(appContext, "context.applicationContext");
            session.connect(appContext);
        }

        public static DictationController createView(PermissionAwareSession session, Activity context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return SpeechSession.SpeechSessionDefaults.createViewWithAllVendors(session, context);
        }
    }

    PermissionAwareSession.PermissionChecker permissions = PermissionChecker.INSTANCE;
    final class PermissionChecker {

        private PermissionChecker() {
        }

        public final boolean isRecordAudioGranted(Activity activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            // Below API 23 permissions are granted at install.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * Delegates to the platform's rationale check for recording audio, which is false for a
         * permission that has never been requested.
         */
        public final boolean shouldShowRationale(Activity activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.RECORD_AUDIO");
        }

        final static PermissionAwareSession.PermissionChecker INSTANCE = new PermissionAwareSession.PermissionChecker();

    }
}
