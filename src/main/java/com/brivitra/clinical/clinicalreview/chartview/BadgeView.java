/*
 * Draws a round badge showing a short text: a white disc, a slightly smaller gradient disc on top
 * of it, and a centred white label over both. The fill colour and the text are set from outside,
 * and the fill colour is read only when the badge next draws.
 */
package com.brivitra.clinical.clinicalreview.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.haiku.android.infrastructure.SessionHolder;
import com.brivitra.haiku.android.util.ErrorViews;

public class BadgeView extends ViewGroup
{
    private final static float density = SessionHolder.getSharedState().scale;
    private TextView numberView;
    private String badgeNumber = "";
    private int fillColor = 0;

    public BadgeView(Context context)
    {
        super(context);
        numberView = new TextView(context);
        numberView.setTextColor(Color.WHITE);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        numberView.setGravity(Gravity.CENTER);
        // The small top padding shifts the text down a little inside the circle.
        numberView.setPadding(0, (int) (2 * density), 0, 0);
        addView(numberView);
    }

    /**
     * Draws the two discs before calling super, so the child label is painted on top. The radius
     * is half the width, so the circle's size follows the width even if the badge is not square.
     * The white disc shows as a 2 dp ring around the inner disc. The inner disc's gradient runs
     * from fillColor at the top to the same colour at alpha 102 at the bottom.
     */
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        Paint strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setAntiAlias(true);
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.getWidth() / 2, strokePaint);
        LinearGradient fillShader = new LinearGradient(0, 0, 0, getHeight(), fillColor, ErrorViews.withAlpha(fillColor, 102), Shader.TileMode.CLAMP);
        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setShader(fillShader);
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, (this.getWidth() / 2) - (2 * density), fillPaint);
        super.dispatchDraw(canvas);
    }

    public String getBadgeNumber()
    {
        return badgeNumber;
    }

    public int getFillColor()
    {
        return fillColor;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // The label fills the whole badge, so its centre gravity centres the text in the circle.
        numberView.layout(0, 0, getWidth(), getHeight());
    }

    public void setBadgeNumber(String newNumber)
    {
        badgeNumber = newNumber;
        numberView.setText(newNumber);
    }

    /**
     * Does not invalidate; a redraw must be triggered elsewhere for the new colour to appear.
     */
    public void setFillColor(int newColor)
    {
        fillColor = newColor;
    }
}
