/*
 * Common base for toast views laid out as a LinearLayout that holds a title TextView and a content
 * view of type ContentView, each found by a fixed id among the inflated children. Both lookups are
 * lazy: each runs once on first access and its result is kept, so they should not run before the
 * children exist. The title text lives in a field, default "BCMA Status", and onFinishInflate
 * writes it to the title view, so a title set before inflation still appears.
 */
package com.brivitra.haiku.android.infrastructure.settings.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.ViewIds;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class BaseToastView<ContentView extends View>
        extends LinearLayout
{
    private final Lazy<TextView> titleHolder;
    private final Lazy<ContentView> contentHolder;

    private String titleText;

    public final String getTitleText()
    {
        return this.titleText;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The children exist now, so the stored title can be written to its view.
        this.getTitleView().setText((CharSequence)this.titleText);
    }

    /**
     * The value is stored before the view is touched. Any exception from writing it is swallowed,
     * leaving onFinishInflate to apply the stored title.
     */
    public final void setTitleText(String value)
    {
        this.titleText = value;

        try
        {
            this.getTitleView().setText((CharSequence)value);
        }
        catch (Exception e)
        {
        }

    }

    private final TextView getTitleView()
    {
        return this.titleHolder.getValue();
    }

    public final ContentView getContentView()
    {
        return this.contentHolder.getValue();
    }

    public BaseToastView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Each lookup runs on first getValue and its result is cached, so the ids must match
        // children of the inflated layout.
        this.titleHolder = LazyKt.lazy(() -> (TextView)BaseToastView.this.findViewById(ViewIds.titleViewId));
        this.contentHolder = LazyKt.lazy(() -> BaseToastView.this.findViewById(ViewIds.contentViewId));
        this.titleText = "BCMA Status";
    }
}
