/*
 * An ItemTouchHelper callback that passes swipe events on to a SwipeDragCallback and draws a label
 * in the area a swipe reveals. applyConfiguration splits the label text on the platform line
 * separator and measures its widest line and total height. It runs once when a configuration is
 * given to the constructor; otherwise it runs each time a swipe starts, using the configuration
 * the handler returns for that row. onChildDraw uses these measurements on every frame, and the
 * externally set swipeEnabled flag decides in getMovementFlags whether the handler's flags are
 * used.
 */
package com.brivitra.clinical.trackboard.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.trackboard.adapter.listeners.SwipeDragCallback;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/*
 * Paints a coloured background with a centred text label behind a row while it is swiped.
 */
public class SwipeActionCallback extends ItemTouchHelper.Callback
{
    private boolean swipeEnabled;
    private SwipeDragCallback swipeHandler;
    private SwipeActionConfiguration config;
    /**
     * Width of the widest label line and height of the whole label block in pixels;
     * applyConfiguration sets both and onChildDraw reads them.
     */
    private float textWidth;
    private float textHeight;
    /**
     * Fixed pixel gaps: horizontalPadding between the label and the edge the swipe starts from,
     * and lineSpacing between label lines.
     */
    private final float horizontalPadding;
    private final float lineSpacing;
    /**
     * Stays null until a configuration has been applied, and onChildDraw throws if it draws before
     * that.
     */
    private List<String> textLines;
    private Paint backgroundPaint;
    private Paint textPaint;

    public SwipeActionCallback(SwipeDragCallback swipeHandler, SwipeActionConfiguration config)
    {
        super();
        Intrinsics.checkParameterIsNotNull(swipeHandler, "swipeHandler");
        this.swipeHandler = swipeHandler;
        this.config = config;
        backgroundPaint = new Paint();
        textPaint = new Paint();
        horizontalPadding = 20;
        lineSpacing = 5;
        // Without a configuration, the paints and the label stay unset until onSelectedChanged
        // applies one from the handler.
        if(this.config != null)
        {
            applyConfiguration(config);
        }
    }

    private void applyConfiguration(SwipeActionConfiguration configuration)
    {
        if (configuration == null)
        {
            return;
        }
        this.backgroundPaint.setColor(configuration.getBackgroundColor());
        backgroundPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        // The font size is multiplied by the density to get pixels; for example, 14 at density 2.0
        // gives a 28 px text size.
        textPaint.setTextSize((configuration.getFontSize()) * configuration.getScaledDensity());
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Splits with no limit, so a text without a separator gives one line and an empty text
        // gives a single empty line.
        this.textLines = StringsKt.split(configuration.getText(), new String[] {System.lineSeparator()}, false, 0);
        // calculate height and width of the text
        Iterator<String> iterator = textLines.iterator();
        String widestLine;
        // Keeps the line with the largest measured width; on a tie the earlier line stays, because
        // only a strictly wider line replaces it.
        if (!iterator.hasNext())
        {
            widestLine = null;
        }
        else
        {
            widestLine = iterator.next();
            if (iterator.hasNext())
            {
                float widestWidth = this.textPaint.measureText(widestLine);
                do
                {
                    String line = iterator.next();
                    float lineWidth = this.textPaint.measureText(line);
                    if (Float.compare(widestWidth, lineWidth) < 0)
                    {
                        widestLine = line;
                        widestWidth = lineWidth;
                    }
                } while (iterator.hasNext());
            }
        }
        textWidth = this.textPaint.measureText(widestLine);
        // Height is the number of lines times the pixel font size plus spacing between lines; for
        // example, 3 lines at 28 px with 5 px spacing gives 3*28 + 2*5 = 94.
        textHeight = textLines.size() * (configuration.getFontSize() * configuration.getScaledDensity()) +
                (textLines.size() - 1) * lineSpacing;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
    {
        super.onSelectedChanged(viewHolder, actionState);
        // A swipe start notifies the handler and, when no fixed configuration was given,
        // re-applies the handler's configuration for this row, so rows can show different labels;
        // any other state is reported as onItemClear.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
        {
            swipeHandler.onItemSelected();
            if(config == null && viewHolder !=null)
            {
                applyConfiguration(swipeHandler.getPatientListView(viewHolder));
            }
        }
        else
        {
            swipeHandler.onItemClear();
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
    {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        // Passes the swiped row's adapter position to the handler's isSwipeEnabled; the swipe
        // direction is not used.
        swipeHandler.isSwipeEnabled(viewHolder.getAdapterPosition());
    }

    public final boolean isSwipeEnabled()
    {
        return swipeEnabled;
    }

    public final void setSwipeEnabled(boolean set) {
        swipeEnabled = set;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        // When the flag is true, no drag or swipe directions are returned; when it is false, the
        // handler supplies the flags for this row.
        if(swipeEnabled)
        {
            return makeMovementFlags(0, 0);
        }
        else
        {
            return swipeHandler.getMovementFlags(viewHolder);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        Intrinsics.checkParameterIsNotNull(c, "c");
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        // The parent call moves the row by dX; the background and label are then drawn into the
        // gap this leaves.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "viewHolder.itemView");
        // When dX is 0, every coordinate stays 0, so an empty rectangle is drawn and the empty
        // clip hides the text.
        float left = 0f;
        float top = 0f;
        float right = 0f;
        float bottom = 0f;
        float textX = 0f;

        // Right swipe: the area runs from the row's left edge to left + dX, and the centred label
        // sits padding plus half its width in from that edge; for example, left 0, padding 20 and
        // width 100 give textX 70.
        if (dX > 0)
        {  // swiping to the right
            left = itemView.getLeft();
            right = itemView.getLeft() + dX;
            top = itemView.getTop();
            bottom = itemView.getBottom();
            textX = horizontalPadding + left + textWidth / 2;
        }
        else if (dX < 0)
        {  // swiping to the left
            // Left swipe mirrors this from the right edge; for example, right 1080 and width 100
            // give textX 1080 - 50 - 20 = 1010.
            left = itemView.getRight() + dX;
            right = itemView.getRight();
            top = itemView.getTop();
            bottom = itemView.getBottom();
            textX = right - textWidth / 2 - horizontalPadding;
        }
        // Draw the background
        c.drawRect(left, top, right, bottom, backgroundPaint);
        // Set clip region to ensure text only appears in the swipe-revealed area
        c.clipRect(left, top, right, bottom);
        // Draw the text vertically centered in the item
        float textY = bottom - (itemView.getHeight() / 2) - (textHeight / 2) + textPaint.getTextSize();
        // Throws if no configuration was ever applied, since the label lines are only set in
        // applyConfiguration.
        if (textLines == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("textLines");
            throw null;
        }
        // The first baseline is the row's middle minus half the block height plus one text size,
        // so the block is vertically centred; for example, bottom 200, row height 200, block 94
        // and size 28 give 81, and each later line moves down by size plus spacing, so the next is
        // 114.
        for(String it :textLines )
        {
            c.drawText(it, textX, textY,textPaint);
            textY += textPaint.getTextSize() + lineSpacing;
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        Intrinsics.checkParameterIsNotNull(target, "target");
        // Reports every move as handled without changing anything; getMovementFlags decides
        // whether dragging can happen at all.
        return true;
    }
}
