/*
 * Plots up to four selected line charts from a ChartDataSource against one shared date interval,
 * with a sidebar for picking charts, four interval buttons, swipe gestures and a touch-driven
 * trace mode. setDataSource builds the selectedIndices buffer, whose head is the focused chart.
 * onLayout prepares the inner drawing area and date range, scales every chart's points into pixels
 * stored on its ChartData, and places labels, buttons and sidebar segments. PlotView.onDraw then
 * draws the other selected curves faded and the head curve on top. Touch events run a small
 * ChartTouchMode state machine, helped by delayed Handler tasks, that chooses between sidebar,
 * trace and swipe handling.
 */
package com.brivitra.haiku.android.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.CircularBuffer;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.utils.Misc;

import java.util.ArrayList;
import java.util.Date;

public class ChartView extends ViewGroup {

	private static final float EMPTY_LABEL_FONT_SIZE = 15.0f;
	private static final float FONT_SIZE = 12.0f; //postprocessiong pixels - converted directly to SP
	private static final float TITLE_FONT_SIZE = 18.0f; //postprocessiong pixels - converted directly to SP
	private static final int NUM_LINE_COLORS = 8; //1-8 are the colors, mod 8 indices
	/**
	 * Read once, when the class loads, from the shared application's display metrics; every
	 * constant below that multiplies by it is a pixel size.
	 */
	private static final float DENSITY  = HaikuApplication.getSharedApplication().getResources().getDisplayMetrics().density;
	private static final float LINE_WIDTH = 2.0f * DENSITY;
	private static final float POINT_SIZE = 8.0f * DENSITY;  //size of the chart point representations themselves (circles).
	private static final float DATE_LABEL_WIDTH = 200f * DENSITY;
	private static final float DATE_LABEL_HEIGHT = 23f * DENSITY;
	private static final float TOP_LABEL_HEIGHT = 24f * DENSITY;
	private static final float TITLE_LABEL_POS = 11f * DENSITY;
	private static final float COMPONENT_LABEL_POS = 32f * DENSITY;
	private static final float SELECTOR_VIEW_WIDTH = 240.0f * DENSITY;
	private static final float SELECTOR_VIEW_HEIGHT = 63.0f * DENSITY;
	/**
	 * Not scaled by DENSITY because it is passed to setTextSize as an SP value.
	 */
	private static final float BUTTON_TEXT_HEIGHT = 19.0f;
	/**
	 * The view width divided by this gives the horizontal inset on each side of the plot; a 1100
	 * px wide view gets 200 px on each side.
	 */
	private static final float HORIZONTAL_DIV = 5.5f;
	private static final boolean SIDEBAR_ON = true;
	private static final float TAB_BAR_WIDTH = 32f * DENSITY;
	private static final float TAB_BAR_IMAGE_WIDTH = 16f * DENSITY;
	private static final int VERTICAL_LABELS = 5;
	private static final int highlightedPointColor = Color.WHITE;
	/**
	 * Indexed by chart index modulo NUM_LINE_COLORS, so chart 9 gets the same color as chart 1 and
	 * the sidebar badge matches its curve.
	 */
	private static final int[] lineColor = {
		Color.argb(255, 217, 188, 24),
		Color.argb(255, 188, 60, 61),
		Color.argb(255, 64, 102, 255),
		Color.argb(255, 25, 230, 77),
		Color.argb(255, 222, 118, 14),
		Color.argb(255, 251, 106, 175),
		Color.argb(255, 133, 124, 199),
		Color.argb(255, 127, 127, 127)
	};
	private static final float BUTTON_HEIGHT = 31.0f * DENSITY;
	/**
	 * Time for a slide across the full selector width; clearSelectorView and
	 * updateSidebarLabelFromTouchPoint scale it down for shorter distances.
	 */
	private static final long SELECTOR_SLIDE_ANIMATION_TIME = 150; //ms
	private static final float SwipeDistanceShortVertical = 100f * DENSITY;
	private static final float SwipeDistanceShortHorizontal =  100f * DENSITY;
	/**
	 * Largest gap between touch down and touch up that testForSwipeToEndTouch still accepts as a
	 * swipe.
	 */
	private static final int MILLISECONDS_FOR_SWIPE = 205;
	private static final float TOUCH_MOVE_DETECTION_DISTANCE = 15.0f * DENSITY;
	/**
	 * Delay of the task posted in touchesBegan, and the elapsed time checked in touchesMoved.
	 */
	private static final int TOUCH_HELD_DETECTION_TIME = 95;
	/**
	 * Delay after entering swiping mode before revertToUndeterminedTouch runs.
	 */
	private static final int MILLISECONDS_FOR_SWIPE_RESET = 200;
	/**
	 * Built by setDateRange from the earliest and latest dates over all charts; its interval type
	 * (1-4) matches the interval button tags.
	 */
	private DateInterval chartInterval; //show curves within this range
	ChartDataSource dataSource;
	private PlotView plotView;
	/**
	 * Capacity is min(4, chart count). The head object is the focused chart, and a chart's
	 * position in the buffer picks its label slot and sidebar badge number.
	 */
	private CircularBuffer<Integer> selectedIndices;  //sideview selects and queues up to 4 selected chart indices
	//so the line graph is inset into the view.
	private float indexOffsetHorizontal;
	/**
	 * Vertical inset of the plot area, height / 6, set by setInnerRange; package-visible.
	 */
	float indexOffsetVertical;
	/**
	 * True while a trace gesture has cut the selection down to the head chart.
	 */
	private boolean inSingleChartMode;
	private ComponentView componentsView;
	private ChartTouchMode touchMode;
	private PointF touchStartPoint;
	/**
	 * Both stamps come from Date.getTime(); testForSwipeToEndTouch rejects the swipe while either
	 * is still 0.
	 */
	private long touchStartStamp; //in milliseconds
	private long touchEndStamp; //ibid
	private TextView emptySetLabel;
	private TextView chartSetLabel;
	private TextView componentLabel;
	private ArrayList<TextView> axisLabels;
	private ChartLabelGenerator labelManager;
	private ChartBackgroundView backImage;
	private FocusPoint focusPoint;
	/**
	 * Index into the head chart's points list of the point now shown in the trace labels; -1
	 * forces the labels to be set again on the next snap.
	 */
	private int snapIndex = -1;
	private int snapChartIndex;
	/**
	 * When false, the next onLayout rescales every curve and rebuilds the date labels.
	 */
	private boolean scaleEstablished;
	private boolean touchesMoving = false;
	private boolean touchesHeld = false;
	/**
	 * When false, the next onLayout runs chartPrepare and dataSourcePrepare again.
	 */
	private boolean setup;
	/**
	 * Holds the full selection list while inSingleChartMode is on; restoreFromStoredBufferContents
	 * puts it back.
	 */
	private ArrayList<Integer> storedBufferContents;
	TraceView traceView = null;
	/**
	 * Selector slide animation state: start and end left x, start time and duration, read by
	 * animationLoop on each frame.
	 */
	private boolean csIsAnimating;
	private long csAnimationStartTime, csAnimationDuration; //ms
	private int csAnimationStartX, csAnimationEndX, csYPosition;
	private ImageView selectedButtonHighlight;
	/**
	 * Compared with the hit segment index before the selector labels are reloaded; setupDefaults
	 * resets it to -1.
	 */
	private int lastTouchSidebadIndex;
	private boolean sidebarNeedsRedraw;
	/**
	 * A copy of the touch-down event obtained with MotionEvent.obtain, kept so the delayed tasks
	 * can still read the start position after the framework reuses the original event; the
	 * previous copy is recycled first.
	 */
	private MotionEvent timerCachedTouch;
	/**
	 * One view per chart, each tagged with its chart index as an Integer.
	 */
	private ArrayList<ChartSegmentView> sidebarSegments;
	
	/**
	 * None between gestures; Undetermined until the touch is judged held or moving; Sidebar, Trace
	 * and Swiping pick what move and up events do.
	 */
	private enum ChartTouchMode {
		TouchModeNone, TouchModeUndetermined, TouchModeTrace, TouchModeSidebar, TouchModeSwiping
	}
	
	/**
	 * The plain Horizontal and Vertical values accept travel in either direction; the four
	 * directional ones check the sign of the travel.
	 */
	private enum ChartSwipeDirection {
		SwipeDirectionHorizontal, SwipeDirectionVertical,
		SwipeDirectionHorizontalLeftRight, SwipeDirectionHorizontalRightLeft,
		SwipeDirectionVerticalUpDown, SwipeDirectionVerticalDownUp
	}
	
	private ChartSelectorView selectorView;
	private ImageView sideBarImageView;
	private ArrayList<Button> intervalButtons;

	public ChartView(Context context) {
		super(context);
		initialize(context);
	}
	
	public ChartView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize(context);
	}
	
	public ChartView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	/**
	 * Draws the head chart at full color with highlighted points. PlotView calls it after
	 * drawBackgroundCurves so the focused line sits on top.
	 */
	private void drawFocusedCurves(Canvas canvas)
	{
		int headObject = selectedIndices.headObject();
		drawLineFromChartData(canvas, dataSource.chartAtIndex(headObject), true, headObject);
	}
	
	/**
	 * Children are added in order, so background, plot, labels, selector and sidebar image end up
	 * below the interval buttons added last.
	 */
	private void initialize(Context context) {
		//TODO: objects that are static throughout life of view should not be recreated in onLayout calls
		setWillNotDraw(false); //so that onDraw is called
		initializeStaticLabelsAndComponents(context);
		makeDateIntervalButtons();
		touchMode = ChartTouchMode.TouchModeNone;
		setOnTouchListener(new ChartViewTouchListener());
	}
	
	/**
	 * Returns true for every event so the view keeps receiving the move and up events of a
	 * gesture; other actions are ignored.
	 */
	private class ChartViewTouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				touchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				touchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
				touchesEnded(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				touchesCanceled(event);
				break;
			}
			return true;
		}
	}
	
	/**
	 * Tags 1-4 match the DateInterval types. The glow image is added before the buttons, so it
	 * stays below them until bringToFront is called.
	 */
	private void makeDateIntervalButtons()
	{
		selectedButtonHighlight = new ImageView(getContext());
		selectedButtonHighlight.setImageResource(R.drawable.trendsbuttonglow);
		selectedButtonHighlight.setScaleType(ScaleType.FIT_XY);
		selectedButtonHighlight.setVisibility(GONE);
		addView(selectedButtonHighlight);
		intervalButtons = new ArrayList<Button>();
		for (int i=1; i <= 4; i++)
		{
			Button temp = new Button(getContext());
			temp.setTag(i); //indicates date interval type, 1-4
			temp.setBackgroundResource(R.drawable.date_interval_button);
			temp.setTextColor(Color.WHITE);
			temp.setShadowLayer(DENSITY * 1.0f, 0,-1.0f * DENSITY, Color.BLACK);
			temp.setOnClickListener(new IntervalButtonListener());
			temp.setTextSize(TypedValue.COMPLEX_UNIT_SP, BUTTON_TEXT_HEIGHT);
			temp.setPadding(0, (int) (DENSITY * 1.0f), 0, 0);
			switch (i)
			{
			case 1:
				temp.setText(R.string._1w);
				break;
			case 2:
				temp.setText(R.string._1m);
				break;
			case 3:
				temp.setText(R.string._1y);
				break;
			case 4:
				temp.setText(R.string.fit);
				break;
			}
			addView(temp);
			intervalButtons.add(temp);
		}
	}
	
	private class IntervalButtonListener implements OnClickListener
	{	
		@Override
		public void onClick(View v) {
			// The glow moves to the tapped button even when nothing is selected, but the interval
			// only changes when at least one chart is selected.
			int mode = (Integer) v.getTag();
			selectedButtonHighlight.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			selectedButtonHighlight.setVisibility(VISIBLE);
			selectedButtonHighlight.bringToFront();
			if (selectedIndices.size() > 0) {setIntervalDrawingMode(mode);}
		}
	}

	/**
	 * Replacing a source rebuilds the selection buffer, which drops the old selection, and lays
	 * out again at once. A null source is stored and the method returns before defaults are reset.
	 */
	protected void setDataSource(ChartDataSource dataSource) {
		boolean force = false;
		if (this.dataSource != null) {force = true;};
		this.dataSource = dataSource;
		if (this.dataSource != null)
		{
			selectedIndices = new CircularBuffer<Integer>(Math.min(4, this.dataSource.getChartcount())); //TODO: Do not forcibly rebuild upon layout when datasource changes?
		}
		else 
		{
			return;
		}
		setupDefaults();
		// setupDefaults has just cleared setup, so this direct onLayout call runs the full
		// chartPrepare and dataSourcePrepare with the current bounds.
		if (force) {onLayout(false, this.getLeft(), this.getTop(), this.getRight(), this.getBottom());}; //relayout when replacing an existing data source
	}

	/**
	 * The background view is created and added first so it is the lowest child. setupDefaults runs
	 * here before any data source exists.
	 */
	private void initializeStaticLabelsAndComponents(Context context) {
		componentLabel = new TextView(context);
		componentsView = new ComponentView(context);
		plotView = new PlotView(context);
		chartSetLabel = new TextView(context);
		selectorView = new ChartSelectorView(context);
		emptySetLabel = new TextView(context);
		sideBarImageView = new ImageView(context);
		
		generateBackground();
		addView(plotView);
		setupComponentAndTitleLabels();
		setupEmptySetLabel();
		setupSelectorView();
		setupSidebarBackground();
		setupDefaults();
	}
	
	private void setupSidebarBackground()
	{
		sideBarImageView.setImageResource(R.drawable.sidebar);
		sideBarImageView.setScaleType(ScaleType.FIT_XY);
		addView(sideBarImageView);
	}
	
	/**
	 * Clearing setup, scaleEstablished and sidebarNeedsRedraw makes the next onLayout redo
	 * preparation, scaling and sidebar segments.
	 */
	private void setupDefaults()
	{
		snapIndex = -1; //forces label to reappear on transition to chart view
		snapChartIndex = -1;
		inSingleChartMode = false;
		lastTouchSidebadIndex = -1;
		scaleEstablished = false;
		setup = false;
		sidebarNeedsRedraw = true;
	}
	
	private void setupSelectorView()
	{
		addView(selectorView);
		hideSelectorView();
	}

	/**
	 * During construction dataSource is still null, so the label starts with the loading text;
	 * modifyEmptySetLabel changes it once layout finds nothing selected.
	 */
	private void setupEmptySetLabel() {
		if (dataSource != null && dataSource.getChartcount() == 0)
		{
			basicLabelSetup(emptySetLabel, getContext().getString(R.string.displayed_components_not_plottable));
		}
		else
		{
			basicLabelSetup(emptySetLabel, getContext().getString(R.string.loading));
		}
		emptySetLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, EMPTY_LABEL_FONT_SIZE);
		addView(emptySetLabel);
	}
	
	private void setupComponentAndTitleLabels()
	{
		basicLabelSetup(componentLabel, "");
		addView(componentLabel);
		basicLabelSetup(chartSetLabel, "");
		chartSetLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_FONT_SIZE);
		addView(chartSetLabel);
		addView(componentsView);
	}
	
	/**
	 * Needs a non-null dataSource if the buffer must be created. An index of -1 is ignored, and
	 * the index is not passed again when it is already the head of a non-empty selection.
	 */
	public void setDefaultIndex(int index)  //used by parent to establish the selected chart in the view - for use when returning from a detail page.
	{

		if (selectedIndices == null) {selectedIndices = new CircularBuffer<Integer>(Math.min(4, dataSource.getChartcount()));}
		if (index != -1 && (!chartsInDisplay() || index != selectedIndices.headObject())) selectedIndices.insertOrUpdateObject(index);
	}
	
	private static void basicLabelSetup(TextView label, String text)
	{
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		label.setText(text);
	}

	/**
	 * Runs only with a data source. Preparation runs once, or again when the bounds change; label
	 * text, backgrounds, buttons and the component strip are refreshed on every pass.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (dataSource != null)
		{
			// chartPrepare must come first because setInnerRange supplies the offsets used later.
			// dataSourcePrepare calls setupDefaults, which clears setup and scaleEstablished, so
			// setup is set afterwards and the curves are rescaled below.
			if (!setup || changed)
			{
				chartPrepare(); //inner drawing area, subview positions, trace view, vertical labels
				dataSourcePrepare(); //establish date range and chart set title
				setup = true;
			}
			// Vertical labels are cleared here and filled again by layoutVerticalAxis only when
			// charts are selected.
			labelManager.clearLabelText();
			plotView.layout(0, 0, getWidth(), getHeight());
			layoutBackground();
			setComponentLabel();
			layoutIntervalButtons();
			// Segments are new views each time, so the old ones are removed first to avoid
			// stacking duplicates.
			if (sidebarNeedsRedraw)
			{
				clearSidebar();
				layoutSidebarSegments();
				sidebarNeedsRedraw = false;
			}
			layoutSidebarBackground();
			if (!chartsInDisplay())
			{
				modifyEmptySetLabel();
				emptySetLabel.setVisibility(VISIBLE);
				//hide axis labels
				setAxisLabelsToHiddenValue(INVISIBLE);
			}
			else 
			{
				emptySetLabel.setVisibility(INVISIBLE);
				setAxisLabelsToHiddenValue(VISIBLE);
				// Scaling and date labels are redone only after a data source change, an interval
				// change or an interval shift.
				if (!scaleEstablished)
				{
					scaleAllCurves();
					layoutHorizontalAxis();
					invalidate(); //plot view redraw
				}
				layoutVerticalAxis();
				// Without force, only segments whose colored state changes get their badge
				// updated.
				colorSegments(false);
			}
		}
	}
	
	private void layoutSidebarBackground()
	{
		sideBarImageView.layout(0, 0, (int)(TAB_BAR_IMAGE_WIDTH), this.getHeight());
	}
	
	/**
	 * Divides the height into one equal row per chart and centers the rows. With height 1000 and 3
	 * charts: 2000/3 = 666, 666/2 = 333 under integer division, free space 1000 - 999 = 1, top
	 * margin 1/2 = 0, so row centers sit at 166.5, 499.5 and 832.5.
	 */
	private void layoutSidebarSegments()
	{
		
		int segments = dataSource.getChartcount();
		if (segments == 0) {return;}
		int segmentHeightx2 = (this.getHeight() * 2)/(segments);
		float segmentHeight = segmentHeightx2 / 2;
		int freespace = (int)(this.getHeight() - segments * segmentHeight); //float to int conversion!
		float topFreeSpace = freespace/2;
		float yValueCenterPoint = segmentHeight/2.0f;
		ArrayList<ChartSegmentView> views = new ArrayList<ChartSegmentView>();
		
		for (int indexVal=0; indexVal < segments; indexVal ++)
		{
			ChartSegmentView segment = new ChartSegmentView(getContext());
			addView(segment);
			Misc.layoutWithCenter(segment, TAB_BAR_WIDTH, segmentHeight - 4.0f *DENSITY /*slight vert margin*/, TAB_BAR_WIDTH/2.0f /*left-aligned*/, topFreeSpace + yValueCenterPoint + indexVal * segmentHeight);
			segment.setTag(Integer.valueOf(indexVal));
			views.add(segment);
		}
		sidebarSegments = views;
		colorSegments(true);  //initial coloring of the new segments
	}
	
	/**
	 * Selected charts show their buffer position plus one. Charts held only in
	 * storedBufferContents during a trace show a fixed marker. Badge visibility and color are
	 * reapplied when setColored returns true or when force is set.
	 */
	private void colorSegments(boolean force)
	{
		if (sidebarSegments == null) {return;}
		for (ChartSegmentView segment : sidebarSegments)
		{
			int chartIndex = (Integer)segment.getTag();
			boolean colorSegment = false;
			String numLabel = "";
			if (selectedIndices.containsObject(chartIndex)) {colorSegment = true; numLabel = String.format("%d", selectedIndices.getPositionOfObject(chartIndex) + 1); }
			else if (storedBufferContents != null && storedBufferContents.contains(chartIndex)) {colorSegment = true; numLabel = "\uFFFD";}
			if (colorSegment)
			{
				segment.setBadgeTitle(numLabel, true);  //text first, always. . .
				boolean redrawIfEstablishedPreviously = segment.setColored(true) || force;
				//establish badge visibility
				if (redrawIfEstablishedPreviously)
				{
					segment.setBadgeIsShowing(true);
					int color = lineColor[chartIndex % NUM_LINE_COLORS];
					segment.setBadgeColor(color, true); //causes the chart segment to redraw its color with the desired bg color
				}
			}
			else 
			{	
				segment.setBadgeTitle("", false);
				boolean redrawIfEstablishedPreviously = segment.setColored(false) || force;
				if (redrawIfEstablishedPreviously) {segment.setBadgeIsShowing(false);}
			}
		}
	}
	
	/**
	 * Removes the current segment views and clears the list so colorSegments and hit tests skip
	 * them until new segments exist.
	 */
	private void clearSidebar()
	{
		if (sidebarSegments == null) {return;}
		for (ChartSegmentView segment : sidebarSegments)
		{
			removeView(segment);
		}
		sidebarSegments = null;
	}

	/**
	 * Four equal buttons fill the bottom edge after a 25 dp left margin. At density 1 and width
	 * 1000 each is 243.75 px, and button 0 spans 25 to 268.75. The glow covers the button whose
	 * position plus one equals the interval type, so chartInterval must already be set.
	 */
	private void layoutIntervalButtons()
	{
		int width = getWidth();
		int height = getHeight();
		float oneButtonWidth = (width - 25.0f *  DENSITY)/4.0f;
		for (int i=0; i < intervalButtons.size(); i++)
		{
			
			if (i+1 == chartInterval.getDateIntervalType()) 
			{
				selectedButtonHighlight.layout((int)(width - ((4-i)*oneButtonWidth)), (int)(height - BUTTON_HEIGHT), (int)(width + oneButtonWidth - (4 - i) * oneButtonWidth), height);
				selectedButtonHighlight.setVisibility(VISIBLE);
				selectedButtonHighlight.bringToFront();
			}
			Button tmp = intervalButtons.get(i);
			tmp.layout((int)(width - ((4-i)*oneButtonWidth)), (int)(height - BUTTON_HEIGHT), (int)(width + oneButtonWidth - (4 - i) * oneButtonWidth), height);
		}
	}

	/**
	 * Every selected chart except the head is drawn with focus false, which makes it faded.
	 */
	private void drawBackgroundCurves(Canvas canvas)
	{
		//non-head curves are drawn with alpha
		for (int i=0; i < selectedIndices.size(); i++)
		{
			int ind = selectedIndices.objectAtPosition(i);
			if (ind != selectedIndices.headObject())
			{
				drawLineFromChartData(canvas, dataSource.chartAtIndex(ind), false, ind);
			}
		}
	}
	
	/**
	 * The line through all scaled points is clipped to the inner plot rectangle. Dots are drawn
	 * only for points inside the interval, with the clip widened by POINT_SIZE so dots on the
	 * border are not cut. Needs scaledPointArr from scaleAllCurves.
	 */
	private void drawLineFromChartData(Canvas canvas, ChartData chartData, boolean focus, int index)
	{
		if (chartData != null) 
		{
			//index is the chart index, used to pick the line color
			canvas.save();
			canvas.clipRect(indexOffsetHorizontal, indexOffsetVertical, this.getWidth() - indexOffsetHorizontal, getHeight() - indexOffsetVertical);
			int color = lineColor[index % NUM_LINE_COLORS];
			if (!focus)
			{
				// 63 of 255 gives about a quarter opacity.
				color = ColorUtils.setAlphaComponent(color, 63); //set alpha down to 25%
			}
			Paint linePaint = new Paint();
			linePaint.setColor(color);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setAntiAlias(true);
			linePaint.setStrokeWidth(LINE_WIDTH);
			Path path;
			ArrayList<PointF> ptsInRange = chartData.getScaledPointArray(chartInterval.intervalStartDate, chartInterval.intervalEndDate);
			ArrayList<PointF> allpts = chartData.scaledPointArr;
			path = pointListToPath(allpts);
			canvas.drawPath(path, linePaint);
			canvas.restore(); //connective lines should be clipped to the inner region
			canvas.save();
			canvas.clipRect(indexOffsetHorizontal - POINT_SIZE, indexOffsetVertical - POINT_SIZE, this.getWidth() - indexOffsetHorizontal + POINT_SIZE, getHeight() - indexOffsetVertical + POINT_SIZE);
			if (!focus)
			{
				Paint circPaint = new Paint();
				circPaint.setColor(color);
				circPaint.setStyle(Paint.Style.FILL);
				circPaint.setAntiAlias(true);
				for (int i=0; i < ptsInRange.size(); i++)
				{
					PointF point = ptsInRange.get(i);
					canvas.drawCircle(point.x, point.y, POINT_SIZE/2.0f, circPaint);
				}
			}
			else
			{
				for (int i=0; i < ptsInRange.size(); i++)
				{
					PointF point = ptsInRange.get(i);
					drawPointHighlight(canvas, point);
				}
			}
			canvas.restore(); //should allow the points drawn to be drawn up to but not beyond the border of the graph
		}
	}
	
	/**
	 * Draws a grey radial halo of radius POINT_SIZE + 2 centered on the point, then a white dot of
	 * diameter POINT_SIZE over it.
	 */
	private void drawPointHighlight(Canvas canvas, PointF point)
	{
		int[] colors = {Color.argb(168, 143, 143, 143), Color.argb(168, 143, 143, 143), 0};
		GradientDrawable gradient = new GradientDrawable(Orientation.TL_BR, colors);
		gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		gradient.setGradientRadius(POINT_SIZE + 2f);
		gradient.setDither(true);
		gradient.setGradientCenter(0.5f, 0.5f);
		gradient.setBounds(new Rect((int)(point.x - (POINT_SIZE + 2f)), (int)(point.y - (POINT_SIZE + 2f)), (int)(point.x + (POINT_SIZE + 2f)), (int)(point.y + (POINT_SIZE + 2f) ))); 
		gradient.draw(canvas);
		//draw center dot
		Paint circPaint = new Paint();
		circPaint.setColor(highlightedPointColor);
		circPaint.setStyle(Paint.Style.FILL);
		circPaint.setAntiAlias(true);
		canvas.drawCircle(point.x, point.y, POINT_SIZE/2.0f, circPaint);
	}
	
	/**
	 * Reads element 0 before looping, so the list must hold at least one point.
	 */
	private static Path pointListToPath(ArrayList<PointF> pointList)
	{
		Path retPath = new Path();
		PointF point = pointList.get(0);
		retPath.moveTo(point.x, point.y);
		for (int i = 1; i < pointList.size(); i++)
		{
			PointF point1 = pointList.get(i);
			retPath.lineTo(point1.x, point1.y);
		}
		return retPath;
	}
	
	/**
	 * Buffer position i picks label slot i, and the chart index picks that slot's color.
	 */
	private void layoutVerticalAxis()
	{
		for (int i=0; i < selectedIndices.size(); i++)
		{
			Integer index = selectedIndices.objectAtPosition(i);
			int color = lineColor[index % NUM_LINE_COLORS];
			labelManager.populateLabelSet(i, index, color);
		}
	}
	
	/**
	 * Replaces the bottom date labels. Each label is centered at inset + plot width × its fraction
	 * of the interval: with width 1100 (inset 200, area 700), a label at day 5 of a 10-day
	 * interval is centered at x = 550.
	 */
	private void layoutHorizontalAxis() //establishes the date labels on the bottom axis
	{
		if (axisLabels != null) //clean up old labels
		{
			for (TextView remove : axisLabels)
			{
				removeView(remove);
			}
			axisLabels.clear();
		}
		ArrayList<Date> dateLabels = chartInterval.getDateLabelsArray();
		double timelineRange = chartInterval.intervalEndDate.getTime() - chartInterval.intervalStartDate.getTime();
		int horizArea = (int)(getWidth() - 2.0f * indexOffsetHorizontal);
		ArrayList<TextView> generatedLabels = new ArrayList<TextView>();
		for (int index = 0; index < dateLabels.size(); index++)
		{
			double percentRangeX = ((double)(dateLabels.get(index).getTime() - chartInterval.intervalStartDate.getTime())) / timelineRange;
			float centerpoint = (float)Math.round(indexOffsetHorizontal + horizArea * percentRangeX);
			TextView templabel = new TextView(getContext());
			templabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE);
			templabel.setGravity(Gravity.CENTER);
			templabel.setTextColor(Color.WHITE);
			templabel.setText(chartInterval.formattedDateLabelForDate(getContext(), dateLabels.get(index)));
			// For interval type 1 the first label is kept hidden; setAxisLabelsToHiddenValue keeps
			// it that way.
			if (chartInterval.getDateIntervalType() == 1 && index == 0) {
				templabel.setVisibility(INVISIBLE); 
			}
			generatedLabels.add(templabel);
			addView(templabel);
			Misc.layoutWithCenter(templabel, DATE_LABEL_WIDTH, DATE_LABEL_HEIGHT + 1.0f, centerpoint, getHeight() - DATE_LABEL_HEIGHT - 10.0f * DENSITY);
		}		
		axisLabels = generatedLabels;
	}
	
	/**
	 * Maps every chart in the source, not just the selected ones, into pixels. Y is flipped so the
	 * chart's max sits at the top inset. With height 600 (inset 100), min 0, max 10 and value 5:
	 * percent 0.5, so y = 100 + 400 × 0.5 = 300. X uses the same interval fraction as the date
	 * labels.
	 */
	private void scaleAllCurves()  //leaves points in chart data objects tagged with points in the scale
	{
		double timelineRange = chartInterval.intervalEndDate.getTime() - chartInterval.intervalStartDate.getTime();
		for (int i=0; i < dataSource.getChartcount(); i++)
		{
			ChartData temp = dataSource.chartAtIndex(i);
			ArrayList<PointF> pointArr = new ArrayList<PointF>(temp.points.size());
			for (DataPoint raw : temp.points)
			{
				float percentRangeY = (float) (1.0 - (raw.value.floatValue() - temp.minIndex.doubleValue()) /
						(temp.maxIndex.doubleValue() - temp.minIndex.doubleValue()));
				float yVal = indexOffsetVertical + 
						(getHeight()-2.0f*indexOffsetVertical) * percentRangeY;
				float percentRangeX = (float) ((raw.date.getTime() - chartInterval.intervalStartDate.getTime()) /timelineRange);
				float xVal = indexOffsetHorizontal + (getWidth()-2.0f*indexOffsetHorizontal) * percentRangeX;
				PointF point = new PointF(xVal, yVal);
				pointArr.add(point);
			}
			temp.scaledPointArr = pointArr;
		}
		scaleEstablished = true;
	}
	
	/**
	 * Applies the given visibility to each date label, except that the first label stays hidden
	 * for interval type 1.
	 */
	private void setAxisLabelsToHiddenValue(int visibility)
	{
		if (axisLabels != null) 
		{
			for (int i=0; i < axisLabels.size(); i++)
			{
				if (chartInterval.getDateIntervalType() == 1 && i == 0)
				{
					axisLabels.get(i).setVisibility(INVISIBLE);
				}
				else
				{
					axisLabels.get(i).setVisibility(visibility);
				}
			}
		}
	}
	
	private void modifyEmptySetLabel()
	{
			emptySetLabel.setText(R.string.displayed_components_not_plottable);
	}
	
	/**
	 * Fills the component strip with each selected chart's title in its line color, in buffer
	 * order, and shows one entry per selected chart.
	 */
	private void setComponentLabel() //establish the component texts and colors based on selectedIndices
	{
		if(!chartsInDisplay()) {
			componentLabel.setText("");
			componentsView.setNumComponentsToShow(0);
		}
		else {
			int currentLineColor = lineColor[selectedIndices.headObject() % NUM_LINE_COLORS];
			componentLabel.setTextColor(currentLineColor);
			String titleLabel, unitLabel;
			ChartData data = dataSource.chartAtIndex(selectedIndices.headObject());
			titleLabel = data.title;
			unitLabel = data.units;
			componentLabel.setText(String.format("%s - %s", titleLabel, unitLabel));
			
			for (int i=0; i < selectedIndices.size(); i++)
			{
				int colorIndex = lineColor[selectedIndices.objectAtPosition(i) % NUM_LINE_COLORS];
				titleLabel = dataSource.chartAtIndex(selectedIndices.objectAtPosition(i)).title;
				componentsView.setComponent(i, titleLabel, colorIndex);
			}
			componentsView.setNumComponentsToShow(selectedIndices.size());
		}
	}
	
	private void layoutBackground()
	{
		backImage.layout(0, 0, this.getWidth(), this.getHeight());
	}
	
	/**
	 * Must run after chartPrepare in onLayout; its setupDefaults call also flags the sidebar for
	 * rebuilding.
	 */
	private void dataSourcePrepare() //datasource set up, view cleanup as necessary
	{
		setDateRange();
		setTitleLabel();
		setupDefaults();
	}
	
	private void setTitleLabel()
	{
		chartSetLabel.setText(dataSource.chartSetTitle());
	}
	
	/**
	 * Takes the earliest minDate and the latest maxDate over all charts. With no charts both stay
	 * null and are passed to DateInterval as null.
	 */
	private void setDateRange()
	{
		Date minDateGlobal = null;
		Date maxDateGlobal = null;
		for (int i=0; i < dataSource.getChartcount(); i++)
		{
			ChartData temp = dataSource.chartAtIndex(i);
			if (minDateGlobal ==  null && maxDateGlobal == null)
			{
				minDateGlobal = temp.minDate;
				maxDateGlobal = temp.maxDate;
			}
			else
			{
				if (minDateGlobal.after(temp.minDate))
				{
					minDateGlobal = temp.minDate;
				}
				if (maxDateGlobal.before(temp.maxDate))
				{
					maxDateGlobal = temp.maxDate;
				}
			}
		}
		chartInterval = new DateInterval(minDateGlobal, maxDateGlobal);
	}
	
	/**
	 * setInnerRange must run before the trace view is placed, because the trace view's bounds use
	 * the insets. The old label manager's labels are removed before a new one is made for this
	 * view.
	 */
	private void chartPrepare() //establish inner drawing area, subview positions, trace view and label manager
	{
		setInnerRange();
		setSubviewPositions();
		allocateAndSetupTraceView();
		if (labelManager != null) {labelManager.removeLabelsFromView();}
		labelManager = new ChartLabelGenerator(this, VERTICAL_LABELS);
	}

	/**
	 * The trace view covers exactly the inner plot rectangle, and its date label is re-parented
	 * into this view after it is added.
	 */
	private void allocateAndSetupTraceView()
	{											
		// The old trace view and its date label are removed before the trace view is replaced.
		if (traceView != null) {traceView.removeDateValueLabelFromParent(this); removeView(traceView);}
		traceView = new TraceView(getContext());
		addView(traceView);
		traceView.layout((int)indexOffsetHorizontal, (int)indexOffsetVertical, (int)(getWidth() - indexOffsetHorizontal), (int)(getHeight() - indexOffsetVertical));  //z order?
		traceView.moveDateValueLabelToParent(this);
	}
	
	private void generateBackground()
	{
		backImage = new ChartBackgroundView(getContext(), VERTICAL_LABELS);
		addView(backImage);
	}
	
	private void setSubviewPositions() //chart title, empty set label
	{
		// The component strip is half the view width and centered horizontally near the top; the
		// title sits above it at TITLE_LABEL_POS.
		Misc.layoutWithCenter(componentsView, getWidth()/2, TOP_LABEL_HEIGHT, getWidth()/2, COMPONENT_LABEL_POS);
		removeView(componentLabel);
		Misc.layoutWithCenter(chartSetLabel, getWidth()*0.8, TOP_LABEL_HEIGHT, getWidth()/2.0, TITLE_LABEL_POS);
		Misc.layoutWithCenter(emptySetLabel, getWidth() - 20, 40.0, getWidth()/2.0, getHeight()/2.0);
	}

	/**
	 * With a 1100 × 600 view the insets are 200 px horizontally and 100 px vertically.
	 */
	private void setInnerRange() //range for chart drawing area, vertical, for data scale and horizontal for labels.
	{
		this.indexOffsetHorizontal = this.getWidth() / HORIZONTAL_DIV;
		this.indexOffsetVertical = this.getHeight() / 6.0f;
	}

	/**
	 * Does nothing when the type is already active; otherwise it forces rescaling and new date
	 * labels on the next layout.
	 */
	public void setIntervalDrawingMode(int interval)
	{
		if (chartInterval.getDateIntervalType() != interval)
		{
			chartInterval.setDateIntervalType(interval);
			scaleEstablished = false; //should redraw points in scale, new x-axis labels
			requestLayout(); //establishes all, TODO: holds layout positions from initial calculation...
		}
	}
	
	/**
	 * A full-size child whose onDraw draws the curves, so they sit at its place in the child order
	 * above the background.
	 */
	private class PlotView extends View
	{		
		public PlotView(Context context)
		{
			super(context);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if(dataSource != null && chartsInDisplay())
			{
				drawBackgroundCurves(canvas);
				drawFocusedCurves(canvas);
			}
		}
	}
	
	/**
	 * Slides the selector to fully off screen at -SELECTOR_VIEW_WIDTH over a time proportional to
	 * the distance left. At density 1 with left at -60: 180/240 = 0.75 of 150 ms, so 112 ms. It
	 * also removes the focus dot and shows all components again.
	 */
	private void clearSelectorView()
	{
		csAnimationStartX = selectorView.getLeft();  //TODO: get rid of float to int conversions as per Misc class
		csAnimationEndX = (int)(-1.0f * SELECTOR_VIEW_WIDTH);
		float percentLeft = Math.abs((float)(csAnimationEndX - csAnimationStartX))/ SELECTOR_VIEW_WIDTH;
		csAnimationStartTime = System.currentTimeMillis();
		csAnimationDuration = (long)(SELECTOR_SLIDE_ANIMATION_TIME * percentLeft);
		if (!csIsAnimating) {csIsAnimating = true; animationLoop();}
		if (focusPoint != null)
		{
			removeView(focusPoint);
			focusPoint = null;
		}
		componentsView.setNumComponentsToShow(selectedIndices.size());
	}
	
	/**
	 * Parks the selector just left of the view and hides it, which is also its resting place.
	 */
	private void hideSelectorView()
	{
		selectorView.setVisibility(GONE);
		selectorView.layout((int)-SELECTOR_VIEW_WIDTH, 0, 0, (int)SELECTOR_VIEW_HEIGHT);
	}
	
	private void selectIndexFromSidebarTouch(PointF point)
	{
		int index = sidebarSegmentIndexContainingPoint(point);
		setDefaultIndex(index);
		return;
	}
	
	/**
	 * Forces x to the middle of the sidebar so any touch in the strip matches a row. Each rect is
	 * stretched 2 dp up and down to cover the 4 dp gaps between rows, and the last matching
	 * segment wins. Returns -1 when nothing matches or no segments exist.
	 */
	private int sidebarSegmentIndexContainingPoint(PointF point)
	{
		ChartSegmentView receiver = null;
		point.x = TAB_BAR_WIDTH/2.0f; //otherwise we could miss rows
		if (sidebarSegments == null) {return -1;}
		
		for (ChartSegmentView segment : sidebarSegments)
		{
			RectF rect = new RectF(segment.getLeft(), segment.getTop() - 2.0f * DENSITY, segment.getRight(), segment.getBottom() + 2.0f * DENSITY);
			if (rect.contains(point.x, point.y)) {receiver = segment;}
		}
		return (receiver == null) ? (-1) : (Integer)receiver.getTag();
	}
	
	private void hideNonMainComponents()
	{
		componentsView.setNumComponentsToShow(1);
	}
	
	/**
	 * Runs once per trace gesture. With more than one chart selected it saves the full list, keeps
	 * only the head and relayouts; restoreFromStoredBufferContents undoes it.
	 */
	private void dropBackgroundIndices()
	{
		if (!inSingleChartMode)
		{
			inSingleChartMode = true;
			if (selectedIndices.size() > 1 &&storedBufferContents == null)
			{
				Integer head = selectedIndices.headObject();
				storedBufferContents = selectedIndices.list;
				selectedIndices.list = new ArrayList<Integer>();
				selectedIndices.insertOrUpdateObject(head);
				requestLayout();
			}
		}
	}
	
	/**
	 * The touch is clamped into the trace view, snapped to the nearest head-chart point and
	 * converted to this view's coordinates. The focus dot is a 3 × POINT_SIZE square centered
	 * there, inserted at the trace view's index so the sidebar, buttons and title stay above it.
	 */
	private void setFocusPointFromTouch(MotionEvent ev)
	{
		PointF touchPt = pointFromTouchEvent(ev);
		touchPt = traceView.pointInBounds(touchPt, true);
		touchPt = closestChartPointToPoint(touchPt);
		PointF finalPt = Misc.getPointRelativeToParent(traceView, touchPt);
		if (focusPoint == null)
		{
			focusPoint = new FocusPoint(getContext());
			addView(focusPoint, this.indexOfChild(traceView) /*below sidebar, buttons, chart title, etc*/);
		}
		focusPoint.layout((int)(finalPt.x - POINT_SIZE*1.5f),(int)( finalPt.y - POINT_SIZE*1.5f), (int)(finalPt.x + POINT_SIZE*1.5f), (int)(finalPt.y + POINT_SIZE*1.5f));
	}
	
	/**
	 * Finds the nearest point in two passes. The first keeps the smallest x distance. The second
	 * looks at points whose x distance is within 40 px of that value and keeps the smallest
	 * straight-line distance. For a touch at (300, 390) with points (290, 100) and (320, 400):
	 * first pass gives 10; second gives 290 against about 22.4, so (320, 400) wins. curIndex adds
	 * the points before the range so it indexes cd.points.
	 */
	PointF closestChartPointToPoint(PointF point) //point returned is relative to plotview forthwith
	{
		//point is guaranteed to be in the inner range by the caller
		PointF pointInChart = point;
		PointF closest = new PointF(0.0f, 0.0f);
		Float lowestDistX = -1.0f, lowestDistXY = -1.0f, tmpXDist = 0.0f, tempXYDist = 0.0f, deltaX = 0.0f, deltaY = 0.0f, squarex = 0.0f, squarey = 0.0f;
		int curIndex = -1; //index in the passed array
		ChartData cd = dataSource.chartAtIndex(selectedIndices.headObject());
		ArrayList<PointF> ptsInRange = cd.getScaledPointArray(chartInterval.intervalStartDate, chartInterval.intervalEndDate);
		int ptCount = cd.getPointsInRange(chartInterval.intervalStartDate, chartInterval.intervalEndDate);
		int ptBefore = cd.getPointsBeforeRange(chartInterval.intervalStartDate);
		// With no points in range the trace labels are cleared and hidden, and the input point is
		// returned as it was.
		if (ptCount == 0 || selectedIndices.size() == 0) 
		{
			snapIndex = -1;
			traceView.clearLabelText();
			traceView.setLabelsHiddenValue(true);
			return point;
		}
		
		//first, establish closest by x-Coordinate only
		for (int i=0; i < ptCount; i++)
		{
			tmpXDist = Math.abs(ptsInRange.get(i).x - pointInChart.x); //absolute value, floating point
			if (lowestDistX == -1.0f || tmpXDist < lowestDistX)
			{
				closest = ptsInRange.get(i); //to allow x as well as y coordinate
				lowestDistX = tmpXDist;
				curIndex = i + ptBefore;
			}
		}
		
		//then, of points left that are within 40px horizontal, find the one closest euclidian distance wise.
		for (int i=0; i < ptCount; i++) //TODO: handle horizontal axis offsets problem on GRSF
		{
			tmpXDist = Math.abs(ptsInRange.get(i).x - pointInChart.x);
			if (tmpXDist > lowestDistX - 40.0f && tmpXDist < lowestDistX + 40.0f)
			{
				//calc euclidean distance
				deltaX = ptsInRange.get(i).x - pointInChart.x;
				squarex = deltaX * deltaX;
				deltaY = ptsInRange.get(i).y - pointInChart.y;
				squarey = deltaY * deltaY;
				tempXYDist = (float)Math.sqrt((squarex + squarey));
				if (lowestDistXY == -1.0f || tempXYDist < lowestDistXY)
				{
					closest = ptsInRange.get(i);
					lowestDistXY = tempXYDist;
					curIndex = i + ptBefore;
				}
			}
		}
		// Labels are set again only when the snapped point or the head chart changes, or after
		// resetSnapIndex.
		if (snapIndex != curIndex || snapIndex == -1 || selectedIndices.headObject() != snapChartIndex) {
			snapChartIndex = selectedIndices.headObject();
			snapIndex = curIndex;
			DataPoint snapPt = cd.points.get(snapIndex);
			setTraceViewLabelsFromDataPoint(snapPt);
		};
		closest = Misc.getPointRelativeToView(traceView, closest);
		point = closest;
		return point;
	}
	
	private void setTraceViewLabelsFromDataPoint(DataPoint snapPt)
	{
		traceView.setLabels(snapPt);
	}
	
	/**
	 * True when the slide moves rightward, toward x = 0; animationLoop hides the selector only at
	 * the end of a leftward slide.
	 */
	private boolean isCSAnimatingOut()
	{
		return (csAnimationEndX > csAnimationStartX);
	}

	/**
	 * Keeps the selector fully on screen vertically. At density 1 a touch at y = 10 is moved to
	 * 31.5, half the 63 px height. Labels are reloaded when the touched row differs from
	 * lastTouchSidebadIndex.
	 */
	private void updateSidebarLabelFromTouchPoint(PointF point)
	{
		if (!touchDidHitSidebar(point)) {clearSelectorView(); return;}
		float yValue = point.y;
		if ((yValue - (SELECTOR_VIEW_HEIGHT/2.0f)) < 0) {yValue = SELECTOR_VIEW_HEIGHT/2.0f;}
		else if ((yValue + (SELECTOR_VIEW_HEIGHT/2.0f)) > getHeight()) {yValue = getHeight() - (SELECTOR_VIEW_HEIGHT/2.0f);}
		//more z-ordering corrections, if necessary
		selectorView.bringToFront();
		sideBarImageView.bringToFront();
		if (sidebarSegments != null)
		for (ChartSegmentView segment : sidebarSegments)
		{
			segment.bringToFront();
		}
		int index = sidebarSegmentIndexContainingPoint(point);
		if (index != lastTouchSidebadIndex && index != -1) {
			ChartData cd = dataSource.chartAtIndex(index);
			selectorView.setLabels(cd.title, cd.dateRangeString(getContext()), String.format(getContext().getString(R.string._d_results), cd.getNumPoints()));
		}
		csYPosition = (int)yValue;
		
		// A visible, idle selector just follows the finger. Otherwise a slide to x = 0 starts,
		// unless a rightward slide is already running.
		if (!csIsAnimating && selectorView.getVisibility() == VISIBLE)
		{
			Misc.layoutWithCenter(selectorView, SELECTOR_VIEW_WIDTH, SELECTOR_VIEW_HEIGHT, SELECTOR_VIEW_WIDTH/2.0f, yValue);
		}
		else if (!csIsAnimating || !isCSAnimatingOut())
		{
			//animate in
			csAnimationStartX = selectorView.getLeft();  //TODO: get rid of float to int conversions as per Misc class
			csAnimationEndX = 0;
			float percentLeft = (float)(csAnimationEndX - csAnimationStartX)/ SELECTOR_VIEW_WIDTH;
			csAnimationStartTime = System.currentTimeMillis();
			csAnimationDuration = (long)(SELECTOR_SLIDE_ANIMATION_TIME * percentLeft);
			selectorView.setVisibility(VISIBLE);
			if (!csIsAnimating) {csIsAnimating = true; animationLoop();}
		}
	}
	
	/**
	 * Moves the selector linearly from start to end x and posts itself again until the duration
	 * has passed. It then places the selector at the end x and zeroes all animation fields.
	 */
	private void animationLoop()
	{
		if (!csIsAnimating) {return;}
		int xValue;
		long timePassed = System.currentTimeMillis() - csAnimationStartTime;
		if (timePassed > csAnimationDuration)
		{
			if (!isCSAnimatingOut()) 
			{
				hideSelectorView();
			}
			csIsAnimating = false;
			xValue = csAnimationEndX;
			csAnimationDuration = 0;
			csAnimationEndX = 0;
			csAnimationStartTime = 0;
			csAnimationStartX = 0;
		}
		else
		{
			float percentDone = (float)timePassed / csAnimationDuration;
			xValue = csAnimationStartX + (int)((csAnimationEndX - csAnimationStartX) * percentDone);
		}
		Misc.layoutWithCenter(selectorView, SELECTOR_VIEW_WIDTH, SELECTOR_VIEW_HEIGHT, SELECTOR_VIEW_WIDTH/2.0f + xValue, csYPosition);
		if (csIsAnimating)
		{
			this.post(new Runnable()
			{
				@Override
				public void run() {
					animationLoop();
				}		
			});
		}
	}
	
	private boolean touchInTraceRange(PointF point)
	{
		return Misc.viewContainsPoint(traceView, point);
	}
	
	/**
	 * Only x is checked, so any height within the sidebar width counts.
	 */
	private boolean touchDidHitSidebar(PointF point)
	{
		return point.x <= TAB_BAR_WIDTH;
	}
	
	private static PointF pointFromTouchEvent(MotionEvent event)
	{
		return new PointF(event.getX(), event.getY());
	}
	
	/**
	 * Ignored unless no gesture is active. A touch on the sidebar enters sidebar mode at once; any
	 * other touch waits TOUCH_HELD_DETECTION_TIME before forceTouchModeFromStartTouch decides,
	 * which does nothing if the mode was already settled.
	 */
	public void touchesBegan(MotionEvent event) {
		if (touchMode != ChartTouchMode.TouchModeNone) {return;}
		touchMode = ChartTouchMode.TouchModeUndetermined; 
		touchesMoving = false;
		touchesHeld = false;
		touchStartStamp = (new Date()).getTime();
		touchStartPoint = new PointF(event.getX(), event.getY());
		if (timerCachedTouch != null) {
			timerCachedTouch.recycle();
		}
		timerCachedTouch = MotionEvent.obtain(event); //not safe for multiple touches
		if (touchDidHitSidebar(touchStartPoint))
		{
			touchMode = ChartTouchMode.TouchModeSidebar;
			touchesHeld = true;
			performMotionActionForTouch(timerCachedTouch);
		}
		else {
			//decide the touch mode once the touch has been held long enough
			Handler handler = new Handler();
			Runnable task = new Runnable() 
			{
				@Override
				public void run() {
					forceTouchModeFromStartTouch();
				}
			};
			handler.postDelayed(task, TOUCH_HELD_DETECTION_TIME);
		}
	}
	
	/**
	 * While undetermined, 15 dp of travel, or reaching the hold time with neither flag set, marks
	 * the touch as moving, which makes setTouchModeFromTouch choose swiping.
	 */
	public void touchesMoved(MotionEvent event) {
		PointF point = new PointF(event.getX(), event.getY());
		if (touchMode == ChartTouchMode.TouchModeUndetermined)
		{
			if (!touchesMoving && !touchesHeld && Misc.distanceBetweenPoints(touchStartPoint, point) >= TOUCH_MOVE_DETECTION_DISTANCE) {touchesMoving = true;}
			if (!touchesMoving && !touchesHeld)
			{
				long curStamp = (new Date()).getTime();
				long ps = (curStamp - touchStartStamp);
				if (ps >= TOUCH_HELD_DETECTION_TIME)
				{
					touchesMoving = true;
				}
			}
			setTouchModeFromTouch(event);
		}
		performMotionActionForTouch(event);
	}
	
	/**
	 * The end stamp is taken before the ending action because the swipe test measures duration
	 * from it; the mode returns to None only afterwards.
	 */
	public void touchesEnded(MotionEvent event) {
		touchEndStamp = (new Date()).getTime();
		performEndingActionForTouch(event);
		touchMode = ChartTouchMode.TouchModeNone;
	}
	
	public void touchesCanceled(MotionEvent event) {
		touchModeClearedAction();
		touchMode = ChartTouchMode.TouchModeNone;
	}

	/**
	 * Moving means swiping, and a task is posted to revert to undetermined after
	 * MILLISECONDS_FOR_SWIPE_RESET. Held picks the mode from where the given event lies: sidebar,
	 * trace area or still undetermined.
	 */
	private void setTouchModeFromTouch(MotionEvent ev)
	{
		if (touchesMoving)
		{
			touchMode = ChartTouchMode.TouchModeSwiping;
			//time detector for end should be started
			Handler handler = new Handler();
			Runnable task = new Runnable()
			{
				@Override
				public void run()
				{
					revertToUndeterminedTouch();
				}
			};
			handler.postDelayed(task, MILLISECONDS_FOR_SWIPE_RESET);
		}
		else if (touchesHeld)
		{
			PointF point = new PointF(ev.getX(), ev.getY());
			if (touchDidHitSidebar(point)) {touchMode = ChartTouchMode.TouchModeSidebar;}
			else if (touchInTraceRange(point)) {touchMode = ChartTouchMode.TouchModeTrace;}
			else	{touchMode = ChartTouchMode.TouchModeUndetermined;}
		}
	}
	
	/**
	 * In sidebar mode, leaving the strip ends the sidebar action. In trace mode, leaving the trace
	 * view clears the trace; inside it the focus dot, single-chart mode, component strip and trace
	 * line are updated.
	 */
	private void performMotionActionForTouch(MotionEvent ev)
	{
		PointF point = pointFromTouchEvent(ev);
		switch (touchMode)
		{
		case TouchModeUndetermined:
			break;
		case TouchModeSidebar:
			if (touchDidHitSidebar(point))	{updateSidebarLabelFromTouchPoint(point);}
			else 							{touchModeClearedAction();}
			break;
		case TouchModeTrace:
			if (selectedIndices.size() > 0)
			{
				if (!touchInTraceRange(point))
				{
					touchModeClearedAction();
				}
				else
				{
					setFocusPointFromTouch(ev);
					dropBackgroundIndices(); 
					hideNonMainComponents();
					traceView.moveTraceLineFromTouch(this, point);
				}
			}
			break;
		case TouchModeSwiping:
			break;
		}
	}
	
	/**
	 * A tap that never settled on a mode selects a chart when it lands on the sidebar. A swipe
	 * shifts the interval or rotates the selection. Every path ends with touchModeClearedAction.
	 */
	private void performEndingActionForTouch(MotionEvent event)
	{
		PointF point = pointFromTouchEvent(event);
		switch (touchMode)
		{
		case TouchModeNone:
		case TouchModeUndetermined:
			if (touchDidHitSidebar(point))
			{
				selectIndexFromSidebarTouch(point);
			}
			break;
		case TouchModeSwiping:
			// RightLeft passes when the finger ends at least the distance to the right of its
			// start, so a rightward swipe shifts the interval back and a leftward one shifts it
			// forward.
			if (testForSwipeToEndTouch(event, ChartSwipeDirection.SwipeDirectionHorizontalRightLeft, SwipeDistanceShortHorizontal))
			{
				incrementInterval(false);
			}
			else if (testForSwipeToEndTouch(event, ChartSwipeDirection.SwipeDirectionHorizontalLeftRight, SwipeDistanceShortHorizontal))
			{
				incrementInterval(true);
			}
			else if (testForSwipeToEndTouch(event, ChartSwipeDirection.SwipeDirectionVerticalDownUp, SwipeDistanceShortVertical))
			{
				swipeForNextSelectedComponent(true);
			}
			else if (testForSwipeToEndTouch(event, ChartSwipeDirection.SwipeDirectionVerticalUpDown, SwipeDistanceShortVertical))
			{
				swipeForNextSelectedComponent(false);
			}
			break;
		case TouchModeSidebar:
			if (touchDidHitSidebar(point))
			{
				selectIndexFromSidebarTouch(point);
			}
			clearSelectorView();
			break;
		case TouchModeTrace:
			break;
		}
		touchModeClearedAction();
	}
	
	/**
	 * Leaves the mode Undetermined; touchesEnded and touchesCanceled then set it to None.
	 */
	private void touchModeClearedAction() //called when a gesture ends or switches from one mode to another
	{
		traceView.endTouches();
		restoreFromStoredBufferContents();
		resetSnapIndex();
		clearSelectorView();  //performs setNumComponentsToShow(selectedIndices.size()), too
		touchMode = ChartTouchMode.TouchModeUndetermined;
	}
	
	private void resetSnapIndex()  //needed to force reestablishment of trace labels when re-entering trace mode
	{
		snapIndex = -1;
	}
	
	/**
	 * Always relayouts, so the restored selection, badges and components are shown again.
	 */
	private void restoreFromStoredBufferContents()
	{
		if (storedBufferContents != null)
		{
			selectedIndices.list = storedBufferContents;
			storedBufferContents = null;
		}
		inSingleChartMode = false;
		requestLayout();
	}
	
	
	/**
	 * Fails when the gesture took longer than MILLISECONDS_FOR_SWIPE. Travel is start minus end;
	 * the RightLeft and UpDown checks flip its sign. At density 1, start x 500, end x 350 in 150
	 * ms gives 150 px, which passes LeftRight against 100.
	 */
	private boolean testForSwipeToEndTouch(MotionEvent event, ChartSwipeDirection direction, float distance)
	{
		boolean swipeRecognized = false;
		PointF endTouch = pointFromTouchEvent(event);
		Float distanceTraveled;
		distanceTraveled = 0.0f;
		long timeTaken;
		if (touchEndStamp == 0 || touchStartStamp == 0) {return false;}
		timeTaken = touchEndStamp - touchStartStamp;
		if (timeTaken > MILLISECONDS_FOR_SWIPE) 
		{
			return false;
		}
		/* calc distance traveled */
		if (direction == ChartSwipeDirection.SwipeDirectionHorizontal || direction == ChartSwipeDirection.SwipeDirectionHorizontalLeftRight || direction == ChartSwipeDirection.SwipeDirectionHorizontalRightLeft)
		{
			distanceTraveled = touchStartPoint.x - endTouch.x;
		}
		else if (direction == ChartSwipeDirection.SwipeDirectionVertical || direction == ChartSwipeDirection.SwipeDirectionVerticalUpDown || direction == ChartSwipeDirection.SwipeDirectionVerticalDownUp)
		{
			distanceTraveled = touchStartPoint.y - endTouch.y;
		}
		switch (direction)
		{
		case SwipeDirectionHorizontal:
		case SwipeDirectionVertical:
			distanceTraveled = Math.abs(distanceTraveled);
			break;
		case SwipeDirectionHorizontalRightLeft:
		case SwipeDirectionVerticalUpDown:
			distanceTraveled *= -1.0f;
			break;
		}
		if (distanceTraveled >= distance) //TODO: add multiple swipe directions to recognize, and check against within here
		{
			swipeRecognized = true;
		}
		return swipeRecognized;
	}
	
	/**
	 * Uses the cached touch-down event, so the held mode is chosen from where the touch began, not
	 * where the finger is now.
	 */
	protected void forceTouchModeFromStartTouch()
	{
		if (touchMode == ChartTouchMode.TouchModeUndetermined)
		{
			touchesHeld = true;
			setTouchModeFromTouch(timerCachedTouch);
			performMotionActionForTouch(timerCachedTouch);
		}
	}
	
	/**
	 * After a swipe times out the touch is treated as held, so the gesture can still become a
	 * sidebar or trace action; ignored once the gesture has ended.
	 */
	protected void revertToUndeterminedTouch()
	{
		if (touchMode == ChartTouchMode.TouchModeNone) {return;}
		touchesHeld = true;
		touchesMoving = false;
		touchMode = ChartTouchMode.TouchModeUndetermined;
		forceTouchModeFromStartTouch();
	}
	
	/**
	 * Rotates the selection buffer; the relayout comes from the touchModeClearedAction that
	 * follows every ending action.
	 */
	private void swipeForNextSelectedComponent(boolean upDirection)
	{
		if (upDirection)
		{
			selectedIndices.sendHeadToBack(); 
		}
		else
		{
			selectedIndices.bringTailToFront();
		}
	}
	
	/**
	 * Shifts only when at least one selected chart has points beyond that edge of the interval,
	 * and rescales only when chartInterval reports that it moved.
	 */
	private void incrementInterval(boolean upDirection)
	{
		boolean pointsInDownDirection = false;
		boolean pointsInUpDirection = false;
		for (int i=0; i < selectedIndices.size(); i++)
		{
			int index = selectedIndices.objectAtPosition(i);
			ChartData cd = dataSource.chartAtIndex(index);
			if (cd.getPointsBeforeRange(chartInterval.intervalStartDate) >= 1)
			{
				pointsInDownDirection = true;
			}
			if (cd.getPointsAfterRange(chartInterval.intervalEndDate) >= 1)
			{
				pointsInUpDirection = true;
			}
		}
		if (upDirection && pointsInUpDirection || !upDirection && pointsInDownDirection)
		{
			if (chartInterval.incrementInterval(upDirection))
			{
				this.scaleEstablished = false;
				requestLayout();
			}
		}
	}
	
	/**
	 * Needs selectedIndices to exist, which setDataSource or setDefaultIndex ensures.
	 */
	public boolean chartsInDisplay()
	{
		return (selectedIndices.size() > 0); 
	}
	
	public void destroy()
	{
		if (backImage != null) {backImage.destroy();}
	}
}
