/*
 * Free-text row with an optional length limit. It holds an EditText filtered through
 * Windows1252InputFilter, a title that is highlighted when the text goes over the limit, an
 * over-limit label, and two-colored spans that mark where the limit falls. initViews attaches two
 * text watchers: one keeps the limit display current and reports multi-character insertions that
 * cross the limit, and the other keeps the required indicator in step with empty text.
 * setTextValue replaces the text and tells an InlineEditListener of the edit before the change and
 * of the save after the watchers have run.
 */
package com.brivitra.clinical.orders.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brivitra.clinical.orders.AttrIds;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.alert.AlertListRenderView;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.haiku.android.infrastructure.view.Windows1252InputFilter;
import com.brivitra.haiku.android.integrations.IntegrationCallback;

/**
 * Flat item where the response value is entered using text.
 */
public class TextEntryOrderItemView extends BaseOrderItemView implements TextEntryView {
    private TextView titleView;
    private TextView subtitleView;
    private TextView overLimitView;
    private EditText editText;
    private View emptyHintView;
    private AlertListRenderView alertRenderView;
    /**
     * Integer.MAX_VALUE by default, which no text length can exceed, so the limit is off until
     * setMaxLength is called.
     */
    private int maxLength;
    private int withinLimitColor;
    private int overLimitColor;
    private Windows1252InputFilter inputFilter;
    private OrderItemListener doneListener;
    private PasteTooLongListener pasteTooLongListener;
    private View requiredIndicatorView;
    private boolean required;

    public TextEntryOrderItemView(Context context, IntegrationCallback commandTappedCallback) {
        super(context);

        initViews(commandTappedCallback);
    }

    private void initViews(IntegrationCallback commandTappedCallback) {
        // initialize defaults
        maxLength = Integer.MAX_VALUE;
        required = false;

        // read colors defined in the theme
        TypedArray attrs = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.editTextColor, AttrIds.over_limit_text_color});
        // Indexes 0 and 1 follow the order of the requested attributes; green and red are used
        // only if the theme lacks them, and recycle must follow so the TypedArray is given back.
        withinLimitColor = attrs.getColor(0, Color.GREEN);
        overLimitColor = attrs.getColor(1, Color.RED);
        attrs.recycle();

        // inflate layout
        LayoutInflater.from(getContext()).inflate(LayoutIds2.text_entry_item_flat, this, true);

        // reference views
        titleView = (TextView) findViewById(OrderViewIds.oc_item_label);
        subtitleView = (TextView) findViewById(OrderViewIds.oc_item_subtitle);
        overLimitView = (TextView) findViewById(OrderViewIds.over_limit_label);
        editText = (EditText) findViewById(OrderViewIds.oc_item_edit_text);
        emptyHintView = findViewById(OrderViewIds.oc_item_empty_hint);

        // configure views
        editText.setEnabled(false);
        // Adds the multi-line, autocorrect and sentence-capitalization flags to whatever input
        // type the layout set.
        editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setHorizontallyScrolling(false);

        inputFilter = new Windows1252InputFilter(getContext());
        // Replaces any filters from the layout, so the encoding filter is the only one.
        editText.setFilters(new InputFilter[]{inputFilter});
        editText.setMaxLines(Integer.MAX_VALUE);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Done is consumed only when a done listener is set; otherwise returning false
                // lets the default Done handling run.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    if(doneListener != null) {
                        doneListener.onItemAction(TextEntryOrderItemView.this);
                        return true;
                    }
                }

                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            private boolean wasOverLimit = false;
            private boolean highlightApplied = false;

            @Override
            public void afterTextChanged(Editable s) {
                // Example with maxLength 10 and 13 characters: the title is highlighted, the
                // over-limit label is shown, characters 0 to 9 get the within-limit color and
                // characters 10 to 12 get the over-limit color.
                setHighlighted(s.length() > maxLength);
                overLimitView.setVisibility(s.length() > maxLength ? View.VISIBLE : View.GONE);

                if(s.length() > maxLength) {
                    clearHighlights(s); // must remove it first otherwise the spans will accumulate
                    s.setSpan(new HighlightSpan(withinLimitColor), 0, maxLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    s.setSpan(new HighlightSpan(overLimitColor), maxLength, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    highlightApplied = true;
                } else if(s.length() > 0 && highlightApplied) { // back within the limit: remove the limit spans if they were applied
                    clearHighlights(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                wasOverLimit = s.length() > maxLength; // remember whether the text was already over the limit
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example with maxLength 10: pasting 5 characters into 9 gives 14 with count minus
                // before equal to 5, so the listener is told; typing one character to go from 10
                // to 11 adds only 1 and is not reported.
                if(!wasOverLimit && s.length() > maxLength && (count - before) > 1) { // several characters added at once pushed the text over the limit
                    pasteTooLongListener.onPasteTooLong(TextEntryOrderItemView.this, getContext().getString(OrderResourceIds.paste_too_long_message, maxLength));
                }
            }

            private void clearHighlights(Spannable spannable) {
                // Only HighlightSpan instances match, so other foreground color spans in the text
                // stay in place.
                HighlightSpan[] highlightSpans = spannable.getSpans(0, spannable.length(), HighlightSpan.class);
                for(HighlightSpan highlightSpan : highlightSpans) {
                    spannable.removeSpan(highlightSpan);
                }
            }
        });

        alertRenderView = (AlertListRenderView) findViewById(OrderViewIds.oc_item_alerts);
        alertRenderView.setEcmdHandler(commandTappedCallback);

        requiredIndicatorView = findViewById(OrderViewIds.oc_item_required_indicator);

        editText.addTextChangedListener(requiredTextWatcher);
    }

    /**
     * Field initializers run right after the super constructor returns, so this watcher exists
     * before initViews adds it.
     */
    private final TextWatcher requiredTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // While the row is not required, the indicator stays as setRequired(false) left it.
            if(!required) {
                return;
            }

            updateRequiredIndicator();
        }
    };

    private void updateRequiredIndicator() {
        requiredIndicatorView.setVisibility(editText.getText().length() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTextValue(CharSequence text, final InlineEditListener listener) {
        // Text the filter cannot encode is rejected before any listener or view is touched.
        if(!inputFilter.isEncodable(text)) {
            throw new IllegalArgumentException("Invalid text sequence for " + this);
        }

        setHighlighted(text.length() > maxLength);

        // onEdit sees the new text before the EditText does, and the text watchers run during
        // setText.
        listener.onEdit(this, text);
        editText.setText(text);

        // runs after the text change has been handled
        getView().post(new Runnable() {
            @Override
            public void run() {
                // Posted so the empty hint and onSave run on a later pass, after setText and its
                // watchers have finished.
                emptyHintView.setVisibility(editText.getText().length() == 0 ? View.VISIBLE : View.GONE);
                listener.onSave(TextEntryOrderItemView.this, text);
            }
        });
    }

    @Override
    public AlertListRenderView getAlertRenderView() {
        return alertRenderView;
    }

    @Override
    public TextView getReferenceTextView() {
        // Throws, so the base class's setReferenceText also fails for this row.
        throw new UnsupportedOperationException("This item does not have reference text");
    }

    public Editable getText() {
        return editText.getText();
    }

    protected TextView getTitleView() {
        return titleView;
    }

    @Override
    public boolean isEnabled() {
        return editText.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        editText.setEnabled(enabled);
    }

    public void setMaxLength(int maxLength) {
        // Takes effect at the next text change or setTextValue; the current spans and label are
        // not redrawn here.
        this.maxLength = maxLength;
    }

    public void setOnDoneTappedListener(OrderItemListener listener) {
        doneListener = listener;
    }

    public void setOnPasteTooLongListener(PasteTooLongListener listener) {
        pasteTooLongListener = listener;
    }

    @Override
    public void setRequired(boolean require) {
        // Turning required on shows the indicator at once if the text is empty; turning it off
        // hides the indicator and stops the watcher from updating it.
        this.required = require;

        if(require) {
            updateRequiredIndicator();
        } else {
            requiredIndicatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        // Null or empty hides the subtitle.
        if(subtitle == null || subtitle.length() == 0) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        }
    }

    public void setTextWatcher(TextWatcher watcher) {
        // Adds another watcher rather than replacing one, so repeated calls stack.
        editText.addTextChangedListener(watcher);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    private static class HighlightSpan extends ForegroundColorSpan {
        public HighlightSpan(int color) {
            super(color);
        }
    }
}
