/*
 * Provides a dictation controller that performs no speech work: createView inflates the given
 * layout and stores it as the root view, while edit-text changes and stop requests are ignored and
 * speech editing is reported as unsupported.
 */
package app.speech.dictation;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.speech.SpeechVendor;
import app.speech2.SpeechSession;

import kotlin.jvm.internal.Intrinsics;

public final class NullSpeechView extends DictationController {
    public View rootView;

    public NullSpeechView(SpeechSession session) {
        super(session);
        Intrinsics.checkParameterIsNotNull(session, "session");
    }

    /**
     * Throws an uninitialized-property exception if neither createView nor setRootView has run
     * yet.
     */
    public View getRootView() {
        View rootView = this.rootView;
        if (rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }
        return rootView;
    }

    /**
     * True for any vendor but None, so a NullSession reports false while a vendor session that
     * fell back to this view reports true.
     */
    public boolean usesPartialResults() {
        return this.getSession().getVendor() != SpeechVendor.None;
    }

    public View createView(FragmentActivity activity, int layoutid) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        View view = LayoutInflater.from(activity).inflate(layoutid, null);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(acti…).inflate(layoutid, null)");
        this.setRootView(view);
        return this.getRootView();
    }

    protected void onEditText(EditText editText, boolean editable) {
        Intrinsics.checkParameterIsNotNull(editText, "editText");
    }

    public void stopDictation() {
    }

    public boolean usesSpeechEdit() {
        return false;
    }

    public void setRootView(View rootView) {
        Intrinsics.checkParameterIsNotNull(rootView, "<set-?>");
        this.rootView = rootView;
    }


}
