/*
 * Base PIN pad made of a masked PIN field, a title and subtitle, cancel and accept buttons, and a
 * three-column keypad. Digit and backspace presses arrive in onDigit and onBackspace. The length
 * limits come from the arguments. The keypad is disabled while the PIN is at its maximum length,
 * and accept is enabled only once the minimum is reached. Subclasses supply their texts through
 * setupTexts, which runs only when there is no saved state to restore. Accept and cancel pass the
 * PIN or the cancellation to the host as onChallengeAnswered and onChallengeStarted.
 */
package com.brivitra.haiku.android.authentication.multifactor.pin.confirm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.authentication.multifactor.ChallengeListener;
import com.brivitra.haiku.android.authentication.multifactor.pin.PinPanelLayoutManager;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.view.ImageHeaderLayout;
import com.brivitra.haiku.android.authentication.MaskedPasswordTransformationMethod;

public abstract class PinPadBaseFragment<H extends ChallengeListener> extends HaikuFragment<Object, H> implements PinKeypadAdapter.PinKeyListener {
    public static final String TAG = PinPadBaseFragment.class.getName();

    public static final String KEY_TITLE = TAG + ".title";
    public static final String KEY_SUB_TITLE = TAG + ".subTitle";
    public static final String KEY_PIN_MIN_LEN = TAG + ".pinMinLen";
    public static final String KEY_PIN_MAX_LEN = TAG + ".pinMaxLen";

    public static final String KEY_PIN_VALUE = TAG + ".pinValue";

    public static final String KEY_CANCEL_TITLE = TAG + ".cancelButtonTitle";
    public static final String KEY_ACCEPT_TITLE = TAG + ".acceptButtonTitle";
    /**
     * Held from onCreateSecure until onCreateView, because the views it restores exist only then.
     */
    private Bundle savedState;

    private TextView titleView;
    private TextView subtitleView;
    private TextView pinView;
    private Button cancelButton;
    private Button acceptButton;
    private RecyclerView keypadView;

    /**
     * These defaults match defaultArguments and the fallbacks used when an argument or saved key
     * is missing.
     */
    private int minLength = 4;
    private int maxLength = 20;

    public static Bundle defaultArguments() {
        return createLengthArguments(4, 20);
    }

    public static Bundle createLengthArguments(int minLength, int maxLength) {
        Bundle b = new Bundle();
        b.putInt(KEY_PIN_MIN_LEN, minLength);
        b.putInt(KEY_PIN_MAX_LEN, maxLength);
        return b;
    }

    protected final int getMinLength() {
        return this.minLength;
    }

    protected final int getMaxLength() {
        return this.maxLength;
    }

    protected final String getAcceptText() {
        return this.acceptButton.getText().toString();
    }

    protected final CharSequence getPinText() {
        return this.pinView.getText();
    }

    private void disableKeypad() {
        ((PinPanelLayoutManager)this.keypadView.getLayoutManager()).disableKeys();
    }

    private void enableKeypad() {
        ((PinPanelLayoutManager)this.keypadView.getLayoutManager()).enableKeys();
    }

    protected void setAcceptEnabled(boolean enabled) {
        this.acceptButton.setEnabled(enabled);
    }

    protected final void setAcceptText(String text) {
        this.acceptButton.setText(text);
    }

    protected final void setCancelText(String text) {
        this.cancelButton.setText(text);
    }

    protected final void setMaxLength(int length) {
        // The result is never below 20 or below the current minimum: 6 gives 20, and 30 gives 30.
        this.maxLength = Math.max(Math.max(20, length), this.minLength);
    }

    protected void setMinLength(int length) {
        // The result stays between 4 and 8 and never exceeds the maximum. For example, 2 gives 4,
        // 6 gives 6, 12 gives 8, and 7 with a maximum of 5 gives 5.
        this.minLength = Math.min(Math.max(4, length), Math.min(8, this.maxLength));
    }

    protected final void setSubtitle(String text) {
        this.subtitleView.setText(text);
    }

    protected final void setTitle(String text) {
        this.titleView.setText(text);
    }

    /**
     * Called from onCreateView after the views are found, so implementations can use the text
     * setters.
     */
    protected abstract void setupTexts();

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.setTitle(savedInstanceState.getString(KEY_TITLE));
            this.setSubtitle(savedInstanceState.getString(KEY_SUB_TITLE));
            this.pinView.setText(savedInstanceState.getString(KEY_PIN_VALUE));

            // Saved values are used as given, as in onCreateSecure; the setters' clamps are not
            // applied. A missing key reads as 4 and 20.
            this.minLength = savedInstanceState.getInt(KEY_PIN_MIN_LEN, 4);
            this.maxLength = savedInstanceState.getInt(KEY_PIN_MAX_LEN, 20);

            this.setCancelText(savedInstanceState.getString(KEY_CANCEL_TITLE));
            this.setAcceptText(savedInstanceState.getString(KEY_ACCEPT_TITLE));
        }
    }

    private void setupKeypad(RecyclerView keypad, boolean enabled) {
        // With three columns, PinKeypadAdapter's twelve items form four rows: 1 to 9, then a blank
        // cell, 0 and backspace.
        keypad.setLayoutManager(new PinPanelLayoutManager(this.getContext(), 3, enabled));
        keypad.setAdapter(new PinKeypadAdapter(this));
    }
    
    private void maskPinText(TextView textView) {
        // This only hides the digits on screen. The text stays plain and is what submitPinEntry
        // sends.
        textView.setTransformationMethod(new MaskedPasswordTransformationMethod());
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);

        this.savedState = savedInstanceState;
        // Missing arguments fall back to 4 and 20.
        this.minLength = this.getSecureArguments().getInt(KEY_PIN_MIN_LEN, 4);
        this.maxLength = this.getSecureArguments().getInt(KEY_PIN_MAX_LEN, 20);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(ResourceIds2.pinEntryLayout, container, false);
        this.titleView = (TextView)view.findViewById(ViewIds.pinTitle);
        this.subtitleView = (TextView)view.findViewById(ViewIds.pinSubtitle);
        this.pinView = (TextView)view.findViewById(ViewIds.pinValue);
        this.cancelButton = (Button)view.findViewById(ViewIds.cancelButton);
        this.acceptButton = (Button)view.findViewById(ViewIds.acceptButton);
        this.keypadView = (RecyclerView)view.findViewById(ViewIds.pinKeypad);
        RelativeLayout parentView = (RelativeLayout)view.findViewById(ViewIds.pinEntryHeaderContainer);
        ImageHeaderLayout headerLayout = new ImageHeaderLayout(this.getContext(), DrawableResources.pinHeaderImage, ImageHeaderLayout.ForegroundMode.BarcodePin);
        parentView.addView(headerLayout, 0);

        this.maskPinText(this.pinView);

        // setupTexts is skipped here, so it does not overwrite the restored texts.
        if (this.savedState != null) {
            //If we had a saved state, then use that.
            this.restoreState(this.savedState);
            //The saved state is only restored once.
            this.savedState = null;
        } else {
            this.setupTexts();
        }

        this.cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelPinEntry();
                    }
                });
        this.acceptButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitPinEntry();
                    }
                }
        );

        return view;
    }

    protected void submitPinEntry() {
        // The unmasked text is sent, and PinHostFragment decides whether to ask again or submit.
        this.getFragmentHost().onChallengeAnswered(this.getPinText().toString());
    }

    protected void cancelPinEntry() {
        // PinHostFragment turns this callback into onPinCancelled.
        this.getFragmentHost().onChallengeStarted();
    }

    @Override
    protected void onSaveInstanceStateSecure(Bundle outState) {
        super.onSaveInstanceStateSecure(outState);

        // The views must exist at this point. These keys are the ones restoreState reads.
        outState.putString(KEY_TITLE, this.titleView.getText().toString());
        outState.putString(KEY_SUB_TITLE, this.subtitleView.getText().toString());

        outState.putInt(KEY_PIN_MIN_LEN, this.getMinLength());
        outState.putInt(KEY_PIN_MAX_LEN, this.getMaxLength());

        outState.putString(KEY_PIN_VALUE, this.getPinText().toString());

        outState.putString(KEY_CANCEL_TITLE, this.cancelButton.getText().toString());
        outState.putString(KEY_ACCEPT_TITLE, this.acceptButton.getText().toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new layout manager and adapter are built on every resume. The digits start enabled
        // only while the PIN is shorter than the maximum; for example, with a maximum of 20 and 20
        // restored digits, they start disabled.
        this.setupKeypad(this.keypadView, this.getPinText().length() < this.getMaxLength());
        this.updateAcceptState();
    }

    @Override
    public void onDigit(CharSequence number) {
        CharSequence pinValue = this.getPinText();
        // At the maximum a press is ignored, but the accept state is still refreshed. For example,
        // with a maximum of 20, the 20th digit is appended and then the keypad is disabled.
        if (pinValue.length() < this.getMaxLength()) {
            //Append the digit, disable the number pad if we are at the limit.
            this.pinView.setText(String.format("%s%s", this.getPinText(), number));
            if (this.getPinText().length() >= this.getMaxLength()) {
                this.disableKeypad();
            }
        }
        this.updateAcceptState();
    }

    protected void updateAcceptState() {
        // For example, with a minimum of 4, three digits keep accept disabled and four enable it.
        this.setAcceptEnabled(this.getPinText().length() >= this.getMinLength());
    }

    @Override
    public void onBackspace() {
        CharSequence pinValue = this.getPinText();
        // An empty PIN is left unchanged. The keypad is re-enabled only if the PIN was at or above
        // the maximum before this removal, which is when onDigit or onResume disabled it.
        if (!TextUtils.isEmpty(pinValue)) {
            this.pinView.setText(pinValue.subSequence(0, pinValue.length() - 1));
            if (pinValue.length() >= this.getMaxLength()) {
                this.enableKeypad();
            }
        }
        this.updateAcceptState();
    }
}
