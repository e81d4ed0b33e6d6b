/*
 * Stands in for a session when no speech vendor is in use: it reports vendor None, never needs
 * permission, runs tasks immediately, and has empty connect and disconnect. Through the shared
 * helpers, createViewFor yields a NullSpeechView either way: one built directly when None is not
 * among the supported vendors, and one from createDefaultView otherwise.
 */
package app.speech2;

import android.app.Activity;
import android.content.Context;

import app.speech.SpeechVendor;
import app.speech.dictation.DictationController;
import app.speech.dictation.NullSpeechView;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.Set;

public final class NullSession implements PermissionAwareSession {
    private final String specialty;
    private final Locale locale;
    private final SpeechVendor vendor;
    private String error;

    /**
     * empId is checked for null but not stored.
     */
    public NullSession(String empId, String specialty, Locale locale) {
        Intrinsics.checkParameterIsNotNull(empId, "empId");
        Intrinsics.checkParameterIsNotNull(locale, "locale");
        this.specialty = specialty;
        this.locale = locale;
        // Vendor None makes NullSpeechView.usesPartialResults return false.
        this.vendor = SpeechVendor.None;
    }

    public String getSpecialty() {
        return this.specialty;
    }

    public void runWhenReady(Runnable task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        task.run();
    }

    public String getError() {
        return this.error;
    }

    public DictationController createView(Activity context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return PermissionAwareSession.PermissionAwareSessionHelpers.createView(this, context);
    }

    public Locale getLocale() {
        return this.locale;
    }

    public DictationController createViewFor(Activity context, Set<? extends SpeechVendor> supportedVendors) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(supportedVendors, "supportedVendors");
        return PermissionAwareSession.PermissionAwareSessionHelpers.createViewFor(this, context, supportedVendors);
    }

    public DictationController createDefaultView() {
        return new NullSpeechView(this);
    }

    public void disconnect() {
    }

    /**
     * Always false, so createViewFor never takes its permission branch.
     */
    public boolean needsPermission(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        return false;
    }

    public SpeechVendor getVendor() {
        return this.vendor;
    }

    /**
     * Still checks the record-audio permission in the helper before calling the empty connect, so
     * it has no effect either way.
     */
    public void connectIfPermitted(Activity context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        PermissionAwareSession.PermissionAwareSessionHelpers.connectIfPermitted(this, context);
    }

    public void connect(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
    }
}
