/*
 * Overlays a touch trace on a chart: black lines at the top and bottom edges, a translucent
 * vertical trace line, and black value and date labels. Everything starts hidden.
 * moveTraceLineFromTouch snaps the trace line to the chart point nearest the touch, keeps the
 * labels inside the view's width and off the point, then shows them, and endTouches hides it all
 * again. Label positions go through Misc.getPointRelativeToParent before each layout.
 */
package com.brivitra.haiku.android.chartview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.utils.EpicDateUtils;
import com.brivitra.haiku.android.utils.Misc;

import java.text.NumberFormat;
import java.util.Date;

public class TraceView extends ViewGroup {
	private static final float LABEL_FONT_SIZE = 14;
	/**
	 * Read once when the class loads, so the shared application must exist before TraceView is
	 * first used; every size below is a dp value multiplied by it.
	 */
	private static final float DENSITY = HaikuApplication.getSharedApplication().getResources().getDisplayMetrics().density;
	private static final float TOP_BOTTOM_LINE_WIDTH = 2*DENSITY;
	private static final float LABELHEIGHT = 18*DENSITY;
	private static final float LABELWIDTH = 58*DENSITY;
	private static final float POINT_SIZE = 3*DENSITY;
	private static final float LABEL_PADDING = 3*DENSITY;
	
	private View topLine;
	private View bottomLine;
	private View traceLine;
	private TextView valueLabel;
	private TextView dateLabel;
	
	public TraceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initialize(context);
	}

	public TraceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize(context);
	}

	public TraceView(Context context) {
		super(context);
		this.initialize(context);
	}
	
	private void initialize(Context context) {
		this.topLine = new View(context);
		this.bottomLine = new View(context);
		this.traceLine = new View(context);
		
		this.topLine.setBackgroundColor(Color.BLACK);
		this.bottomLine.setBackgroundColor(Color.BLACK);
		this.traceLine.setBackgroundColor(Color.argb(127, 255, 255, 255));
		setLinesHiddenValue(true);

		addView(topLine);
		addView(bottomLine);
		addView(traceLine);
		
		this.valueLabel = new TextView(context);
		setupLabel(this.valueLabel, Typeface.DEFAULT_BOLD);
		this.dateLabel = new TextView(context);
		setupLabel(this.dateLabel, Typeface.DEFAULT);
		setLabelsHiddenValue(true);
		addView(this.valueLabel);
		addView(this.dateLabel);
	}
	
	/**
	 * Takes both labels out of this group, adds them to parent and brings each to the front so it
	 * draws above the parent's other children; the labels must currently be children of this view.
	 */
	public void moveDateValueLabelToParent(ViewGroup parent) {
		removeView(this.valueLabel);
		removeView(this.dateLabel);
		parent.addView(this.valueLabel);
		parent.bringChildToFront(this.valueLabel);
		parent.addView(this.dateLabel);
		parent.bringChildToFront(this.dateLabel);
	}
	
	@SuppressWarnings("ResourceType")
	private void setLinesHiddenValue(boolean value) {
		int newValue = View.VISIBLE;
		if(value) {
			newValue = View.INVISIBLE;
		}
		this.topLine.setVisibility(newValue);
		this.bottomLine.setVisibility(newValue);
		this.traceLine.setVisibility(newValue);
	}
	
	@SuppressWarnings("ResourceType")
	private void setTraceHiddenValue(boolean value) {
		int newValue = View.VISIBLE;
		if(value) {
			newValue = View.INVISIBLE;
		}
		this.traceLine.setVisibility(newValue);
	}
	
	@SuppressWarnings("ResourceType")
	public void setLabelsHiddenValue(boolean value) {
		int newValue = View.VISIBLE;
		if(value) {
			newValue = View.INVISIBLE;
		}
		this.valueLabel.setVisibility(newValue);
		this.dateLabel.setVisibility(newValue);
	}
	
	private void setupLabel(TextView theLabel, Typeface tf) {
		theLabel.setTypeface(tf);
		theLabel.setGravity(Gravity.CENTER);
		theLabel.setBackgroundColor(Color.BLACK);
		theLabel.setTextColor(Color.WHITE);
		theLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LABEL_FONT_SIZE);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The top line is 2dp thick across the full width, the bottom line starts at the view's
		// height so it sits just below the bottom edge, and the trace line is 1dp wide, full
		// height, starting at x 0.
		this.topLine.layout(0, 0, this.getWidth(), (int)TOP_BOTTOM_LINE_WIDTH);
		this.bottomLine.layout(0, this.getHeight(), this.getWidth(), (int)(this.getHeight() + TOP_BOTTOM_LINE_WIDTH));
		this.traceLine.layout(0, 0, (int)(1*DENSITY), this.getHeight());
		
		// Both labels start centred on x 0, on the middle of the top and bottom lines, with fixed
		// widths of 4 and 2.1 times 58dp until a touch lays them out at measured widths.
		PointF labelPos = new PointF(0, TOP_BOTTOM_LINE_WIDTH/2);
		labelPos = Misc.getPointRelativeToParent(this, labelPos);
		Misc.layoutWithCenter(this.valueLabel, LABELWIDTH * 4, this.LABELHEIGHT, labelPos.x, labelPos.y);
		
		labelPos = new PointF(0, this.getHeight() + TOP_BOTTOM_LINE_WIDTH/2);
		labelPos = Misc.getPointRelativeToParent(this, labelPos);
		Misc.layoutWithCenter(this.dateLabel, (int)(LABELWIDTH * 2.1), this.LABELHEIGHT, labelPos.x, labelPos.y);
	}
	
	public void setLabels(Float value, Date date, String referenceRange){
		// Formats with exactly two fraction digits in the default locale, so 5.1 becomes 5.10;
		// with a reference range both parts go through the format_range string.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		if (referenceRange == null) {
			this.valueLabel.setText(nf.format(value));
		}
		else {
			this.valueLabel.setText(String.format(getContext().getString(R.string.format_range), nf.format(value), referenceRange));
		}
		String dateText = EpicDateUtils.calendarLabelFromDate(getContext(), date);
		this.dateLabel.setText(dateText);
	}
	
	public void setLabels(DataPoint dp) {
		this.valueLabel.setText(String.format(getContext().getString(R.string.format_range), dp.stringValue, dp.referenceRange));
		this.dateLabel.setText(dp.description);
	}
	
	/**
	 * Width is the measured text plus 3dp padding on each side; at density 2 an 80-pixel text
	 * gives 6 + 80 + 6 = 92 pixels.
	 */
	private int getLabelWidth(TextView label) {
		String labelText = label.getText().toString();
		TextPaint p = label.getPaint();
		float labelTextWidth = p.measureText(labelText);
		int width = (int)(2*LABEL_PADDING + labelTextWidth);
		return width;
	}
	
	public void clearLabelText() {
		this.dateLabel.setText("");
	}
	
	/**
	 * Acts only while chartView reports charts in display; the touch is clamped into this view,
	 * snapped to the closest chart point, and the trace line and labels are laid out around that
	 * point's x.
	 */
	public void moveTraceLineFromTouch(ChartView chartView, PointF touchPoint) {
		PointF tracePoint = new PointF(0,0);
		boolean showLabels = false;
		
		if(chartView.chartsInDisplay() == true) {
			setLabelsHiddenValue(false);
			//Move trace line to correspond to touch point.
			//Check that each label is fully shown as we move them.
			
			//Find closest Chart point
			tracePoint = pointInBounds(touchPoint, false);
			
			PointF chartPoint = chartView.closestChartPointToPoint(tracePoint);
			
			tracePoint = new PointF(chartPoint.x, (this.traceLine.getBottom() + this.traceLine.getTop())/2);
			
			PointF valuePoint = new PointF(chartPoint.x, (this.topLine.getBottom() + this.topLine.getTop())/2);
			PointF datePoint = new PointF(chartPoint.x, (this.bottomLine.getBottom() + this.bottomLine.getTop())/2);
			
			int wValue = getLabelWidth(valueLabel);
			int wDate = getLabelWidth(dateLabel);
			
			//A label would run past the left edge
			if((chartPoint.x - wValue/2) < 0 || (chartPoint.x - wDate/2) < 0) {
				//Move labels to match X
				float newX;
				
				// Left edge clamp: both labels share the larger half width, e.g. chart x 20 with
				// widths 100 and 60 gives 20 - 50 < 0, so both centre at x 50; halves use integer
				// division.
				newX = wValue/2 > wDate/2 ? wValue/2 : wDate/2;
				
				PointF newPt = new PointF(newX, 0);
				valuePoint.x = newPt.x;
				datePoint.x = newPt.x;
			}
			else if(chartPoint.x + wValue/2 > this.getWidth() || chartPoint.x + wDate/2 > this.getWidth()) {
				//A label would run past the right edge
				float newX;
				float xValue = this.getWidth() - wValue/2;
				float xDate = this.getWidth() - wDate/2;
				
				// Right edge clamp takes the smaller centre so the wider label fits, e.g. width
				// 400, chart x 380, widths 100 and 60 give centres 350 and 370, and both move to
				// 350.
				newX = xValue < xDate ? xValue : xDate;

				PointF newPt = new PointF(newX, 0);
				valuePoint.x = newPt.x;
				datePoint.x = newPt.x;
			}
			
			
			// If the value label's lower half would come within POINT_SIZE of the chart point, it
			// is moved to sit just below the point instead of on the top line.
			if(valuePoint.y + (valueLabel.getHeight() * 0.5) > (chartPoint.y - POINT_SIZE)) {
				valuePoint.y = chartPoint.y + POINT_SIZE + (valueLabel.getHeight() * 0.5f);
			}
			
			// Likewise the date label moves to just above the point when its upper half would
			// reach within POINT_SIZE below it.
			if(datePoint.y - (dateLabel.getHeight() * 0.5) < (chartPoint.y + POINT_SIZE)) {
				datePoint.y = chartPoint.y - POINT_SIZE - (dateLabel.getHeight() * 0.5f);
			}
			
			//Relayout unless an animated move would land on the current position
			if(tracePoint.x != ((this.traceLine.getRight() - this.traceLine.getLeft())/2) || showLabels == false) {
				valuePoint = Misc.getPointRelativeToParent(this, valuePoint);
				datePoint = Misc.getPointRelativeToParent(this, datePoint);

				if(showLabels == true)
				{
					Misc.layoutWithCenter(traceLine, this.traceLine.getWidth(), this.traceLine.getHeight(), tracePoint.x, tracePoint.y);
					Misc.layoutWithCenter(this.valueLabel, wValue, this.valueLabel.getHeight(), valuePoint.x, valuePoint.y);
					Misc.layoutWithCenter(this.dateLabel, wDate, this.dateLabel.getHeight(), datePoint.x, datePoint.y);
				} else {
					Misc.layoutWithCenter(traceLine, this.traceLine.getWidth(), this.traceLine.getHeight(), tracePoint.x, tracePoint.y);
					Misc.layoutWithCenter(this.valueLabel, wValue, this.valueLabel.getHeight(), valuePoint.x, valuePoint.y);
					Misc.layoutWithCenter(this.dateLabel, wDate, this.dateLabel.getHeight(), datePoint.x, datePoint.y);
					setLinesHiddenValue(false);
				}
			}
		}
	}
	
	/**
	 * Hides the lines, trace line and labels and clears only the date text; moveTraceLineFromTouch
	 * shows them again.
	 */
	public void endTouches() {
		clearLabelText();
		setLinesHiddenValue(true);
		setTraceHiddenValue(true);
		setLabelsHiddenValue(true);
	}
	
	public PointF pointInBounds(PointF theTouchPoint, boolean traceLineOnly) {
		// result aliases the caller's PointF, so clamping writes into the point passed in and the
		// same object is returned.
		PointF result = theTouchPoint;
		if(Misc.viewContainsPoint(this, theTouchPoint) == false) {
			// The edges are this view's frame in its parent's coordinates; a point outside is
			// moved onto the nearest edge, and y is left alone when traceLineOnly is true.
			if(result.x >= this.getRight()) {
				result.x = this.getRight();
			} else if (result.x <= this.getLeft()) {
				result.x = this.getLeft();
			}
			if(traceLineOnly == false) {
				if(result.y >= this.getBottom()) {
					result.y = this.getBottom();
				} else if (result.y <= this.getTop()) {
					result.y = this.getTop();
				}
			}
		}
		return result;
	}
	
	public void removeDateValueLabelFromParent(ChartView theParent) {
		theParent.removeView(this.dateLabel);
		theParent.removeView(this.valueLabel);
	}
}
