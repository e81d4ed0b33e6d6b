/*
 * Draws a tap marker over a chart: a vertical trace line, a top and a bottom line, and two labels.
 * onLayout gives every child its default geometry, and positionMarker later moves the trace line
 * to a data point's x and recentres the labels there. Labels are sized from their current text, so
 * setLabels should come before positionMarker. moveLabelsTo hands the labels to another parent so
 * they can draw outside this view, and removeFrom takes them off a ChartView. reset clears the
 * description and hides everything until the next positionMarker.
 */
package com.brivitra.clinical.clinicalreview.chartview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.clinical.reviewlist.ResultsStrings;
import com.brivitra.clinical.clinicalreview.chartview.data.ChartEntry;
import com.brivitra.haiku.android.infrastructure.SessionHolder;
import com.brivitra.haiku.android.util.ErrorViews;

public class ChartMarkerView extends ViewGroup
{
	private View topLine;
	private View bottomLine;
	private View verticalLine;
	private TextView dateLabel;
	private TextView descriptionLabel;

	/**
	 * These constants are read once, when the class loads, so SessionHolder's shared state must
	 * already hold the display scale before any marker is created.
	 */
	private static final float density = SessionHolder.getSharedState().scale;
	private static final float lineHeight = 2.0f * density;
	private static final float labelHeight = 18.0f * density;
	private static final float labelWidth = 58.0f * density;
	private static final float labelOffset = 3.0f * density;
	private static final float labelPadding = 3.0f * density;

	public ChartMarkerView(Context context)
	{
		super(context);

		initViews(context);

	}

	/**
	 * Returns the label's text width plus labelPadding on both sides, cut to an int; for example,
	 * 40 px of text at density 2 gives 40 + 2·6 = 52.
	 */
	private int measureLabelWidth(TextView label)
	{
		String text = label.getText().toString();
		Paint paint = label.getPaint();
		float textWidth = paint.measureText(text);
		return (int) (textWidth + 2 * labelPadding);
	}

	/**
	 * The line views are added before the labels, so the labels are drawn on top while they are
	 * still children of this view.
	 */
	private void initViews(Context context)
	{
		topLine = new View(context);
		bottomLine = new View(context);
		verticalLine = new View(context);

		topLine.setBackgroundColor(Color.BLACK);
		bottomLine.setBackgroundColor(Color.BLACK);
		verticalLine.setBackgroundColor(Color.argb(127, 255, 255, 255));

		// Both lines and labels start INVISIBLE rather than GONE, so they still take part in
		// layout and keep usable bounds before the first positionMarker.
		setLinesHiddenValue(true);

		addView(topLine);
		addView(bottomLine);
		addView(verticalLine);

		dateLabel = new TextView(context);
		descriptionLabel = new TextView(context);
		
		styleLabel(dateLabel, Typeface.DEFAULT_BOLD);
		styleLabel(descriptionLabel, Typeface.DEFAULT);
		
		setLabelsHiddenValue(true);

		addView(dateLabel);
		addView(descriptionLabel);
	}

	private void styleLabel(TextView label, Typeface typeface){
			label.setTypeface(typeface);
			label.setGravity(Gravity.CENTER);
			label.setBackgroundColor(Color.BLACK);
			label.setTextColor(Color.WHITE);
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
	}
	
	/**
	 * The vertical trace line is also in this group, so showing the lines shows the trace too.
	 */
	private void setLinesHiddenValue(boolean hidden)
	{
		int hiddenValue = hidden ? View.INVISIBLE : View.VISIBLE;

		topLine.setVisibility(hiddenValue);
		bottomLine.setVisibility(hiddenValue);
		verticalLine.setVisibility(hiddenValue);
	}

	private void setTraceHiddenValue(boolean hidden)
	{
		int hiddenValue = hidden ? View.INVISIBLE : View.VISIBLE;

		verticalLine.setVisibility(hiddenValue);
	}

	public void clearDescription()
	{
		descriptionLabel.setText("");
	}

	public void reset()
	{
		clearDescription();

		setLinesHiddenValue(true);
		setTraceHiddenValue(true);
		setLabelsHiddenValue(true);
	}

	/**
	 * Moves both labels from this view to the given parent and brings them to the front there, so
	 * they can draw past this marker's bounds.
	 */
	public void moveLabelsTo(ViewGroup parent)
	{
		removeView(dateLabel);
		removeView(descriptionLabel);

		parent.addView(dateLabel);
		parent.bringChildToFront(dateLabel);
		parent.addView(descriptionLabel);
		parent.bringChildToFront(descriptionLabel);
	}

	/**
	 * Does nothing until the chart has data; otherwise it shows the labels and then places the
	 * children in pixel space.
	 */
	public void positionMarker(ChartView chartView, PointF pointValue)
	{
		PointF pointInPixels = new PointF(0, 0);

		if (!chartView.hasData())
		{
			return;
		}

		setLabelsHiddenValue(false);
		// The return value is ignored, because clampToBounds changes pointValue in place before it
		// is converted to pixels.
		clampToBounds(pointValue, false);

		// convert point to pixels
		PointF pointTemp = chartView.valueToPixels(pointValue);
		// Each y is the middle of that view's current bounds, so the recentring below keeps its
		// vertical place from onLayout.
		PointF traceLinePos = new PointF(pointTemp.x, (verticalLine.getBottom() + verticalLine.getTop()) / 2);
		PointF topLinePos = new PointF(pointTemp.x, (topLine.getBottom() + topLine.getTop()) / 2);
		PointF bottomLinePos = new PointF(pointTemp.x, (bottomLine.getBottom() + bottomLine.getTop()) / 2);

		int dateLabelWidth = measureLabelWidth(dateLabel);
		int descriptionLabelWidth = measureLabelWidth(descriptionLabel);

		// pegged towards left wall
		if ((pointTemp.x - dateLabelWidth / 2 < 0) || (pointTemp.x - descriptionLabelWidth / 2 < 0))
		{
			// Near the left edge the labels are centred at half the wider label's width, so both
			// fit; widths 80 and 120 give x = 60. The trace line keeps the true x.
			float maxLabelWidth = (dateLabelWidth / 2 > descriptionLabelWidth / 2) ? dateLabelWidth / 2 : descriptionLabelWidth / 2;
			pointInPixels = new PointF(maxLabelWidth, 0);
			topLinePos.x = pointInPixels.x;
			bottomLinePos.x = pointInPixels.x;
		}
		// pegged towards right wall
		else if ((pointTemp.x + dateLabelWidth / 2 > getWidth()) || (pointTemp.x + descriptionLabelWidth / 2 > getWidth()))
		{
			// Near the right edge the smaller of the two centres wins, which is the one for the
			// wider label; with width 400 and labels of 80 and 120 that is min(360, 340) = 340.
			float maxLabelWidth = (getWidth() - dateLabelWidth / 2 < getWidth() - descriptionLabelWidth / 2) ? getWidth() - dateLabelWidth / 2 : getWidth()
					- descriptionLabelWidth / 2;
			pointInPixels = new PointF(maxLabelWidth, 0);
			topLinePos.x = pointInPixels.x;
			bottomLinePos.x = pointInPixels.x;
		}

		// If the date label, centred on the top line, would reach past labelOffset from the point,
		// it is moved to the point's y plus labelOffset plus half its height.
		if (topLinePos.y + dateLabel.getHeight() * 0.5 > pointTemp.y - labelOffset)
		{
			topLinePos.y = pointTemp.y + labelOffset + dateLabel.getHeight() * 0.5f;
		}
		// The mirrored rule for the description label on the bottom line: it is moved to the
		// point's y minus labelOffset minus half its height.
		if (bottomLinePos.y - descriptionLabel.getHeight() * 0.5 < pointTemp.y + labelOffset)
		{
			bottomLinePos.y = pointTemp.y - labelOffset - descriptionLabel.getHeight() * 0.5f;
		}
		// no adjustment is made when the trace line lies past half of its own width
		if (traceLinePos.x > ((verticalLine.getRight() - verticalLine.getLeft()) / 2))
		{
		}

		// The label centres are converted to the parent's coordinates the same way onLayout does
		// it, to match labels that moveLabelsTo may have reparented.
		PointF dateLabelPointInPixels = ErrorViews.toParentCoordinates(this, topLinePos);
		PointF descriptionLabelPointInPixels = ErrorViews.toParentCoordinates(this, bottomLinePos);

		ErrorViews.layoutCentered(verticalLine, verticalLine.getWidth(), verticalLine.getHeight(), traceLinePos.x, traceLinePos.y);
		ErrorViews.layoutCentered(dateLabel, dateLabelWidth, dateLabel.getHeight(), dateLabelPointInPixels.x, dateLabelPointInPixels.y);
		ErrorViews.layoutCentered(descriptionLabel, descriptionLabelWidth, descriptionLabel.getHeight(), descriptionLabelPointInPixels.x, descriptionLabelPointInPixels.y);

		// The lines are shown only after every child has been positioned.
		setLinesHiddenValue(false);
	}

	/**
	 * Leaves a point inside this view unchanged. Otherwise it clamps x, and unless the flag is set
	 * also y, to this view's left/right and top/bottom edges, which are in parent coordinates. It
	 * changes the given object and returns that same object.
	 */
	public PointF clampToBounds(PointF point, boolean onlyClampLeftRightWalls)
	{
		if (ErrorViews.containsPoint(this, point))
			return point;

		if (point.x >= getRight())
		{
			point.x = getRight();
		}
		else if (point.x <= getLeft())
		{
			point.x = getLeft();
		}

		if (!onlyClampLeftRightWalls)
		{
			if (point.y >= getBottom())
			{
				point.y = getBottom();
			}
			else if (point.y <= getTop())
			{
				point.y = getTop();
			}
		}
		return point;
	}

	public void removeFrom(ChartView chartView)
	{
		chartView.removeView(descriptionLabel);
		chartView.removeView(dateLabel);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// The top line is lineHeight tall along the top edge, the bottom line starts right at the
		// bottom edge, and the trace line is 1 dp wide and as tall as the view.
		topLine.layout(0, 0, getWidth(), (int) lineHeight);
		bottomLine.layout(0, getHeight(), getWidth(), (int) (getHeight() + lineHeight));
		verticalLine.layout(0, 0, (int) (1.0f * density), getHeight());

		PointF offset = new PointF(0, lineHeight / 2);
		PointF translatedPoint = ErrorViews.toParentCoordinates(this, offset);
		// The date label's default slot is four label widths wide and the description's is 2.1
		// wide, each centred on the middle of a horizontal line at x = 0.
		ErrorViews.layoutCentered(dateLabel, labelWidth * 4, labelHeight, translatedPoint.x, translatedPoint.y);

		offset = new PointF(0, getHeight() + lineHeight / 2);
		translatedPoint = ErrorViews.toParentCoordinates(this, offset);
		ErrorViews.layoutCentered(descriptionLabel, (int) (labelWidth * 2.1), labelHeight, translatedPoint.x, translatedPoint.y);
	}

	public void setLabels(ChartEntry chartEntry)
	{
		// The date label does not show the date: it shows the display value and reference range
		// through the value_with_range format, and the description label shows the entry's label.
		String text = String.format(getContext().getString(ResultsStrings.value_with_range), chartEntry.displayValue, chartEntry.referenceRange);
		dateLabel.setText(text);
		descriptionLabel.setText(chartEntry.label);
	}

	public void setLabelsHiddenValue(boolean hidden)
	{
		int hiddenValue = hidden ? View.INVISIBLE : View.VISIBLE;

		dateLabel.setVisibility(hiddenValue);
		descriptionLabel.setVisibility(hiddenValue);
	}
}
