// Stand-in for the speech-anywhere SDK's voice UI controller view (SDK code that can't be had): the
// view that holds a screen's fields. It registers with the SpeechManager, which gives it its
// controller implementation, and lays the speech UI (listening view, web overlay) over the fields.
// Once laid out with other fields shown than it scraped (a page added to the screen later), it has
// its controller scrape the screen again, so that the fields enabled before they were shown speak.
package com.ixnotec.speechanywhere.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ixnotec.speechanywhere.internal.ui.SpeechUiLayout;

public abstract class ViewTree extends FrameLayout {
    public VuiControllerImplementation implementation;
    public SpeechUiLayout uiView;
    private boolean detached;
    private int fields;

    protected ViewTree(Context context, AttributeSet attrs) {
        super(context, attrs);
        implementation = SpeechManager.getInstance().registerVuiController(getId(), this, null);
        uiView = new SpeechUiLayout(context, implementation);
        addView(uiView);
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int shown = countFields(this);
            if (shown != fields) {
                fields = shown;
                implementation.synchronize();
            }
        });
    }

    private static int countFields(View view) {
        int count = view instanceof EditText && view.isShown() ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += countFields(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    public String getLanguage() {
        return implementation.getLanguage();
    }

    public String getTopic() {
        return implementation.getTopic();
    }

    /** Keeps the speech UI above the screen's own views. */
    public void rearrangeChildViews(Context context) {
        if (indexOfChild(uiView) != getChildCount() - 1) {
            uiView.bringToFront();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        implementation.handleMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (implementation.handleTouchEvent(event)) {
            return true;
        }
        switch (uiView.dispatchTouch(event)) {
            case TRUE:
                return true;
            case FALSE:
                return false;
            default:
                return super.dispatchTouchEvent(event);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (detached) {
            detached = false;
            implementation.attachToView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        implementation.onViewDetached();
        super.onDetachedFromWindow();
    }
}
