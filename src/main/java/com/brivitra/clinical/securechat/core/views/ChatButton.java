/*
 * Paints a button's background from a theme color and uses a derived color while the button is
 * pressed. Every touch listener is wrapped, including the default one set at construction, so the
 * background is updated on each touch event before the caller's listener runs.
 */
package com.brivitra.clinical.securechat.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.brivitra.clinical.securechat.LayoutIds;
import com.brivitra.clinical.securechat.conversation.DrawableColorUtils;

import design.branding.themes.ColorCompat;

public class ChatButton extends Button {
    public enum ButtonTheme {
        Primary,
        Accent
    }

    private ButtonTheme theme;
    private int normalColor;
    private int pressedColor;

    public ChatButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        setButtonThemeColor(ButtonTheme.Primary);

        // Returning false leaves the event unconsumed, so normal click handling still runs; the
        // listener exists so that the wrapper is installed even if no caller sets one.
        setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public void applyColor() {
        // A disabled button keeps whatever background it last had.
        if (isEnabled()) {
            DrawableColorUtils.setViewBackgroundColor(this, this.isPressed() ? pressedColor : normalColor);
        }
    }

    public void setButtonThemeColor(ButtonTheme uiTheme) {
        theme = uiTheme;

        switch (theme) {
            case Primary:
                normalColor = ColorCompat.resolveColor(getContext(), LayoutIds.layoutTwo);
                break;
            case Accent:
                normalColor = ColorCompat.resolveColor(getContext(), LayoutIds.layoutOne);
                break;
        }

        // The pressed color is derived from the normal color with a factor of 0.9 each time the
        // theme changes.
        pressedColor = DrawableColorUtils.adjustBrightness(normalColor, 0.9f);

        applyColor();
    }

    @Override
    public void setOnTouchListener(final OnTouchListener listener) {
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Marks the view pressed first, so applyColor below picks pressedColor on this
                    // same event.
                    view.setPressed(true);
                }

                int action = motionEvent.getAction();
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isEnabled()) {
                    // The view is still pressed here, so the normal color is applied directly.
                    DrawableColorUtils.setViewBackgroundColor(ChatButton.this, normalColor);
                } else {
                    applyColor();
                }
                return listener.onTouch(view, motionEvent);
            }
        });
    }
}
