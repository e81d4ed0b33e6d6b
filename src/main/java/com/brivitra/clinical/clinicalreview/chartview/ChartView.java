/*
 * Draws a date-based line chart of up to four selected series from a data provider, with a left
 * sidebar of indicators for picking series, four interval buttons, and touch gestures for tracing,
 * swiping and sidebar browsing. Layout drives the chart: once a data source is set, onLayout
 * rebuilds margins, the trace view, the date range and the sidebar indicators when needed, and
 * reprojects series into pixels whenever chartDirty is false. The inner canvas view then paints
 * the projected points. Touches go through TouchListener into onTouchDown, onTouchMove, onTouchUp
 * and onTouchCancel, which use timers and the armed flags to settle on a TouchMode. The shared
 * state is selection, savedSelection, intervalRange and the two margin offsets, which layout,
 * drawing and touch handling all read.
 */
package com.brivitra.clinical.clinicalreview.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.clinical.reviewlist.IconIds;
import app.clinical.reviewlist.ResultsStrings;

import com.brivitra.clinical.clinicalreview.chartview.data.ChartData;
import com.brivitra.clinical.clinicalreview.chartview.data.ChartDataProvider;
import com.brivitra.clinical.clinicalreview.chartview.data.ChartEntry;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.RecentList;
import com.brivitra.haiku.android.infrastructure.SessionHolder;
import com.brivitra.haiku.android.util.ErrorViews;

import java.util.ArrayList;
import java.util.Date;

public class ChartView extends ViewGroup {

	/**
	 * Read once when the class initializes; every dimension below is a dp value multiplied by this
	 * scale, so they stay fixed for the life of the process.
	 */
	private static final float density = SessionHolder.getSharedState().scale;
	/**
	 * Looked up by series index modulo the array length, so with eight colors series 0 and series
	 * 8 both draw in the first color.
	 */
	private static final int[] seriesColors = new int[] {
		Color.argb(255, 217, 188, 24), // Gold
		Color.argb(255, 188, 60, 61), // Red
		Color.argb(255, 64, 102, 255), // Blue
		Color.argb(255, 25, 230, 77), // Green
		Color.argb(255, 222, 118, 14), // Orange
		Color.argb(255, 251, 106, 175), // Pink
		Color.argb(255, 133, 124, 199), // Purple
		Color.argb(255, 127, 127, 127), // Grey
	};
	private static final float traceStrokeWidth = 2 * density;
	private static final float pointRadius = 8 * density;
	private static final float axisLabelWidth = 200 * density;
	private static final float axisLabelHeight = 23 * density;
	private static final float headerHeight = 24 * density;
	private static final float titleOffset = 11 * density;
	private static final float tabsOffsetY = 32 * density;
	private static final float sidebarWidth = 32 * density;
	private static final float sideIconWidth = 16 * density;
	private static final float dragViewWidth = 240 * density;
	private static final float dragViewHeight = 63 * density;
	private static final float buttonHeight = 31 * density;
	/**
	 * A quick release counts as a vertical or horizontal swipe only when the finger travelled at
	 * least this many pixels along the tested axis.
	 */
	private static final float verticalSwipeThreshold = 100 * density;
	private static final float horizontalSwipeThreshold = 100 * density;
	/**
	 * While the mode is undetermined, moving at least this far from the press point arms a swipe.
	 */
	private static final float touchSlop = 15 * density;

	private LocaleFormatting localizer;
	private ChartDataProvider dataSource;
	private TextView headerText;
	private TextView subtitleText;
	private LegendView legendView;
	private ThreeLineLabelView dragView;
	private TextView emptyText;
	private ImageView sideIcon;
	private ChartCanvasView chartCanvas;
	private StripeView backgroundView;
	private ArrayList<IndicatorView> seriesViews;
	private AxisLabels overlayRenderer;
	private ImageView overlayImage;
	private ArrayList<Button> intervalButtons;
	private ChartMarkerView traceView;
	private FocusMarkerView focusMarkerView;
	/**
	 * Series indices in display order, capped at min(4, series count); the first entry is the
	 * highlighted series that is drawn interactively, traced and named in the legend.
	 */
	private RecentList<Integer> selection;
	/**
	 * Non-null only while a trace has narrowed selection to its first series; it holds the full
	 * list until restoreSavedSelection puts it back, and badges mark the series it holds.
	 */
	private ArrayList<Integer> savedSelection;
	private TouchMode touchMode;
	/**
	 * A copy made with MotionEvent.obtain on each press and recycled on the next one, so the
	 * timeout callbacks can classify the gesture by where it started.
	 */
	private MotionEvent lastTouchEvent;
	private PointF touchStartPoint;
	private boolean swipeArmed = false;
	private boolean sidebarArmed = false;

	/**
	 * Series that was first when the trace labels were last filled; if a different series becomes
	 * first, findNearestPoint refreshes the labels even when the focus index is the same.
	 */
	private int lastSelected;
	/**
	 * Index into the first series' entries of the point the trace marker is on, or -1 when none is
	 * focused.
	 */
	private int focusIndex;
	private long animDuration;
	private long animStartTime;
	/**
	 * Vertical center of the drag view, kept so runDragAnimation can place it while only x is
	 * animated.
	 */
	private int labelY;
	/**
	 * Animation end and start x of the drag view's left edge; runDragAnimation interpolates
	 * between them.
	 */
	private int dragTargetX;
	private int dragOriginX;
	/**
	 * When true, the next layout discards and recreates the sidebar indicator views; resetState
	 * sets it.
	 */
	private boolean needsInit;
	/**
	 * False forces the next onLayout to rebuild margins, the trace view and the date range.
	 */
	private boolean layoutDone;
	/**
	 * Set on the first trace move of a gesture so beginSelectionEdit saves the selection only
	 * once; cleared when the selection is restored.
	 */
	private boolean selectionPending;
	private boolean animating;
	/**
	 * True means each series' points already match the current size and interval; anything that
	 * changes the interval clears it so the next layout reprojects points and axis labels.
	 */
	private boolean chartDirty;
	/**
	 * Press and release times in milliseconds; isSwipeGesture requires both to be non-zero and no
	 * more than 205 ms apart.
	 */
	private long touchDownTime;
	private long touchUpTime;
	private int lastHoverIndex;
	/**
	 * The shown interval; computeTracePoints maps endDate to the left edge of the plot and
	 * startDate to the right edge.
	 */
	private DateRange intervalRange;
	/**
	 * Pixel margins between the view edges and the plot rectangle, set by computeOffsets from the
	 * current size.
	 */
	private float indexOffsetHorizontal;
	private float indexOffsetVertical;
	private ArrayList<TextView> axisLabels;

	public float getIndexOffsetHorizontal() {
		return indexOffsetHorizontal;
	}

	public float getIndexOffsetVertical() {
		return indexOffsetVertical;
	}

	public ChartDataProvider getDataSource() {
		return dataSource;
	}

	// Shifts the shown interval when a selected series has data beyond it in the swipe direction.
	private void updateIntervalFlags(boolean b) {
		boolean targetIntervalHasDataAfterwards = false;
		boolean targetIntervalHasDataBeforehand = false;
		// Each selected series is checked against both interval edges; one series with data on the
		// needed side is enough to allow the shift.
		for (int i = 0; i < selection.size(); i++) {
			ChartData data = dataSource.seriesAt(selection.get(i));
			if (data.countBefore(intervalRange.endDate) >= 1) {
				targetIntervalHasDataBeforehand = true;
			}
			if (data.countAfter(intervalRange.startDate) >= 1) {
				targetIntervalHasDataAfterwards = true;
			}
		}
		// A true flag (left-to-right test in handleTouchUp) needs data counted after startDate, a
		// false flag needs data counted before endDate.
		if ((targetIntervalHasDataAfterwards && b) || (targetIntervalHasDataBeforehand && !b)) {
			// shiftRange reports whether the range actually moved; only then is chartDirty cleared
			// so layout reprojects points and axis labels.
			if (intervalRange.shiftRange(b)) {
				chartDirty = false;
				requestLayout();
			}
		}
	}

	/**
	 * Builds every child view immediately, but none is positioned until a data source is set,
	 * because onLayout returns early without one.
	 */
	public ChartView(Context ctx, AttributeSet atts) {
		super(ctx, atts);
		init(ctx);
	}

	private void init(Context ctx) {
		// Left null so TouchListener swallows every event until the first real layout creates the
		// trace view.
		traceView = null;
		focusIndex = -1;
		setClipChildren(false);
		// A ViewGroup skips its own draw pass unless this is cleared.
		setWillNotDraw(false);
		createChildViews(ctx);
		createIntervalButtons();
		touchMode = TouchMode.TouchModeNone;
		setOnTouchListener(new TouchListener());
	}

	private void layoutIntervalButtons() {
		int width = getWidth();
		int height = getHeight();
		// Four equal buttons share the width minus a 25 dp gap; at density 2 and width 1000, each
		// is 237.5 px wide and button 0 starts at x = 50.
		float buttonWidth = (width - density * 25) / 4;
		for (int i = 0; i < intervalButtons.size(); i++) {
			float offset = (4 - i) * buttonWidth;
			// Button tags run 1 to 4, so button i carries the highlight when i + 1 equals the
			// current range type.
			if (i + 1 == intervalRange.getRangeType()) {
				overlayImage.layout((int) (width - offset), (int) (height - buttonHeight), (int) (buttonWidth + width - offset), height);
				overlayImage.setVisibility(VISIBLE);
				overlayImage.bringToFront();
			}
			Button b = intervalButtons.get(i);
			b.layout((int) (width - offset), (int) (height - buttonHeight), (int) (buttonWidth + width - offset), height);
		}
	}

	private void layoutSideIcon() {
		// A strip sideIconWidth wide along the full left edge, drawn behind the sidebarWidth-wide
		// touch zone.
		sideIcon.layout(0, 0, (int) (sideIconWidth), getHeight());
	}

	private void createChildViews(Context ctx) {
		headerText = new TextView(ctx);
		legendView = new LegendView(ctx);
		chartCanvas = new ChartCanvasView(ctx);
		subtitleText = new TextView(ctx);
		dragView = new ThreeLineLabelView(ctx);
		emptyText = new TextView(ctx);
		sideIcon = new ImageView(ctx);
		// The order of addView calls sets z-order: background at the bottom, then the canvas,
		// header texts, empty text, drag view and side icon; interval buttons are added later in
		// init and sit above these.
		addBackground();
		addView(chartCanvas);
		addHeaderViews();
		initEmptyText();
		addDragView();
		initSideIcon();
		// Sets needsInit and clears layoutDone so the first layout with data builds everything.
		resetState();
	}

	private void createSeriesViews() {
		int count = dataSource.size();
		if (count == 0)
			return;

		int height = getHeight();
		// Integer arithmetic: with height 600 and 7 series, 1200/7 = 171 and 171/2 = 85 px per
		// indicator.
		float heightPerIndicator = height * 2 / count / 2;
		// Continuing the example, (int)(600 - 595) / 2 = 2 px of top offset, which centers the
		// stack; the first center is 2 + 42.5 = 44.5.
		float heightOffset = (int) (height - count * heightPerIndicator) / 2;
		float y = heightOffset + heightPerIndicator / 2;
		float indicatorWidth = sidebarWidth;
		seriesViews = new ArrayList<IndicatorView>();
		for (int i = 0; i < count; i++) {
			IndicatorView iv = new IndicatorView(getContext());
			addView(iv);
			// Each indicator is 4 dp shorter than its slot, leaving a gap that indexAtPoint covers
			// by widening hit boxes 2 dp each way.
			ErrorViews.layoutCentered(iv, indicatorWidth, heightPerIndicator - density * 4, indicatorWidth / 2, y + i * heightPerIndicator);
			// The tag is the series index; indexAtPoint and updateSeriesBadges read it back.
			iv.setTag(i);
			seriesViews.add(iv);
		}
		updateSeriesBadges(true);
	}

	private void updateOverlayRenderer() {
		for (int i = 0; i < selection.size(); i++) {
			int dataSeries = selection.get(i);
			// Label slot i gets the i-th selected series and that series' own color, not the
			// slot's.
			int color = seriesColors[dataSeries % seriesColors.length];
			overlayRenderer.setLabelValues(i, dataSeries, color, localizer);
		}
	}

	private void createIntervalButtons() {
		overlayImage = new ImageView(getContext());
		overlayImage.setImageResource(IconIds.interval_selected);
		overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
		overlayImage.setVisibility(GONE);
		addView(overlayImage);
		intervalButtons = new ArrayList<Button>();
		// Tags 1 to 4 are the range types that setIntervalDrawingMode and layoutIntervalButtons
		// compare against.
		for (int i = 1; i <= 4; i++) {
			Button b = new Button(getContext());
			b.setTag(i);
			b.setBackgroundResource(IconIds.interval_button);
			b.setTextColor(Color.WHITE);
			b.setShadowLayer(1 * density, 0, -1 * density, Color.BLACK);
			b.setOnClickListener(new IntervalClickListener());
			b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			b.setPadding(0, (int) (1 * density), 0, 0);
			b.setGravity(Gravity.CENTER);
			switch (i) {
				case 1 :
					b.setText(ResultsStrings.interval_label_1);
					break;
				case 2 :
					b.setText(ResultsStrings.interval_label_2);
					break;
				case 3 :
					b.setText(ResultsStrings.interval_label_3);
					break;
				case 4 :
					b.setText(ResultsStrings.interval_label_4);
					break;
			}
			b.setGravity(Gravity.CENTER_HORIZONTAL);
			addView(b);
			intervalButtons.add(b);
		}
	}

	private void initEmptyText() {
		// Called from the constructor, when dataSource is still null, so the placeholder text is
		// chosen; showEmptyMessage swaps in the empty-chart text at layout.
		if (dataSource != null && dataSource.size() == 0) {
			styleTextView(emptyText, getContext().getString(ResultsStrings.empty_chart));
		} else {
			styleTextView(emptyText, getContext().getString(ResultsStrings.chart_placeholder));
		}
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		addView(emptyText);
	}

	private void showEmptyMessage() {
		emptyText.setText(ResultsStrings.empty_chart);
	}

	private void addDragView() {
		addView(dragView);
		// Starts parked just left of the view so the first slide-in begins fully hidden.
		hideDragView();
	}

	private void initSideIcon() {
		sideIcon.setImageResource(IconIds.sidebar_image);
		sideIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(sideIcon);
	}

	private void handleTouchUp(MotionEvent ev) {
		PointF p = toPointF(ev);
		// Mode None or undetermined is a tap; in the sidebar it selects the indicator under the
		// finger.
		switch (touchMode) {
			case TouchModeNone :
			case TouchModeUndetermined :
				if (isInSidebar(p)) {
					selectIndexAt(p);
				}
				break;
			case TouchModeSidebar :
				if (isInSidebar(p)) {
					selectIndexAt(p);
				}
				startHideAnimation();
				break;
			// Directions are tested in this order and the first match wins, so a release meeting
			// both a horizontal and a vertical test is treated as horizontal.
			case TouchModeSwiping :
				if (isSwipeGesture(ev, SwipeDirection.SwipeDirectionHorizontalRightLeft, horizontalSwipeThreshold)) {
					updateIntervalFlags(false);
				} else if (isSwipeGesture(ev, SwipeDirection.SwipeDirectionHorizontalLeftRight, horizontalSwipeThreshold)) {
					updateIntervalFlags(true);
				} else if (isSwipeGesture(ev, SwipeDirection.SwipeDirectionVerticalDownUp, verticalSwipeThreshold)) {
					// An upward swipe passes true; no layout is requested here because the
					// cancelTrace below requests one through restoreSavedSelection.
					moveSelection(true);
				} else if (isSwipeGesture(ev, SwipeDirection.SwipeDirectionVerticalUpDown, verticalSwipeThreshold)) {
					moveSelection(false);
				}
				break;
		}
		// Every release ends here: the marker is reset, the full selection restored and the drag
		// view slid out.
		cancelTrace();
	}

	private boolean isDragBeyondOrigin() {
		// True when sliding toward x = 0 from a parked negative x (showing); false when sliding
		// out to -dragViewWidth (hiding).
		return dragTargetX > dragOriginX;
	}

	private boolean isInSidebar(PointF p) {
		// Only x is tested, so any height along the left sidebarWidth pixels counts.
		return p.x <= sidebarWidth;
	}

	/**
	 * Relies on traceView existing, which TouchListener ensures before any touch handler runs.
	 */
	private void cancelTrace() {
		traceView.reset();
		restoreSavedSelection();
		resetFocusIndex();
		startHideAnimation();
		// Left undetermined; onTouchUp then sets None so the next press is accepted.
		touchMode = TouchMode.TouchModeUndetermined;
	}

	private void moveSelection(boolean toBack) {
		if (toBack)
			selection.moveFirstToBack();
		else
			selection.moveLastToFront();
	}

	private static PointF toPointF(MotionEvent ev) {
		return new PointF(ev.getX(), ev.getY());
	}

	private static Path buildPath(ArrayList<PointF> points) {
		// Expects at least one point; drawSeries checks for an empty list before calling.
		Path p = new Path();
		PointF p0 = points.get(0);
		p.moveTo(p0.x, p0.y);
		for (int i = 1; i < points.size(); i++) {
			PointF pt = points.get(i);
			p.lineTo(pt.x, pt.y);
		}
		return p;
	}

	// Changes the selected index to this point.
	private void selectIndexAt(PointF p) {
		// indexAtPoint returns -1 off any indicator, and setDefaultIndex ignores -1.
		setDefaultIndex(indexAtPoint(p));
	}

	private void resetFocusIndex() {
		focusIndex = -1;
	}

	private void restoreSavedSelection() {
		// Puts back the list beginSelectionEdit saved; the layout request redraws badges, legend
		// and traces with it.
		if (savedSelection != null) {
			selection.items = savedSelection;
			savedSelection = null;
		}
		selectionPending = false;
		requestLayout();
	}

	// Swipe From Left to Right
	// Swipe From Right to Left
	// Swipe From Top to Bottom
	// Swipe From Bottom to Top
	private boolean isSwipeGesture(MotionEvent event, SwipeDirection direction, float minHorizontalDeltaToDetectSwipe) {
		PointF p = toPointF(event);
		Float deltaX = 0f, deltaY = 0f;
		// Presses longer than 205 ms, or a missing timestamp, never count as swipes.
		if ((touchUpTime != 0) && (touchDownTime != 0) && (touchUpTime - touchDownTime <= 205)) {
			if (direction == SwipeDirection.SwipeDirectionHorizontal || direction == SwipeDirection.SwipeDirectionHorizontalLeftRight
					|| direction == SwipeDirection.SwipeDirectionHorizontalRightLeft) {
				// Only the axis matching the direction is measured; the other delta stays 0. A
				// finger moving from x = 500 to x = 300 gives deltaX = 200.
				deltaX = touchStartPoint.x - p.x;
			} else if (direction == SwipeDirection.SwipeDirectionVertical || direction == SwipeDirection.SwipeDirectionVerticalUpDown
					|| direction == SwipeDirection.SwipeDirectionVerticalDownUp) {
				deltaY = touchStartPoint.y - p.y;
			}
			switch (direction) {
				case SwipeDirectionHorizontalRightLeft :
				case SwipeDirectionVerticalUpDown :
					// flip sign if in reverse direction.
					deltaX *= -1f;
					deltaY *= -1f;
					break;
				case SwipeDirectionHorizontal :
				case SwipeDirectionVertical :
					deltaX = Math.abs(deltaX);
					deltaY = Math.abs(deltaY);
					break;
			}
			// The same threshold applies to whichever axis was measured, despite the parameter
			// name.
			if (deltaX >= minHorizontalDeltaToDetectSwipe || deltaY >= minHorizontalDeltaToDetectSwipe) {
				return true;
			}
		}
		return false;
	}

	private void computeTracePoints() {
		// Span of the interval in milliseconds, startDate minus endDate, used as the denominator
		// for every x fraction.
		double dateDifference = intervalRange.startDate.getTime() - intervalRange.endDate.getTime();
		// Every series is projected, not only the selected ones, so swapping selection needs no
		// reprojection.
		for (int i = 0; i < dataSource.size(); i++) {
			ChartData series = dataSource.seriesAt(i);
			ArrayList<ChartEntry> dataPoints = series.entries;
			ArrayList<PointF> pointsForSeries = new ArrayList<PointF>(dataPoints.size());
			for (ChartEntry p : dataPoints) {
				// Normalizes the value within the series' min and max and inverts it so larger
				// values sit higher: with min 0, max 10 and value 7.5 this gives 0.25.
				float y = (float) (1 - (p.value.floatValue() - series.minValue.doubleValue())
						/ (series.maxValue.doubleValue() - series.minValue.doubleValue()));
				// With height 600 the vertical margin is 100, so 0.25 × 400 = 100 and y = 200.
				float position = y * (getHeight() - indexOffsetVertical * 2);
				y = indexOffsetVertical + position;
				// A date halfway through the interval gives 0.5; with width 1100 the margin is 200
				// and x = 200 + 0.5 × 700 = 550. Dates outside the interval fall outside the plot
				// and are clipped when drawn.
				float xf = (float) ((p.date.getTime() - intervalRange.endDate.getTime()) / dateDifference);
				float x = (indexOffsetHorizontal + xf * (getWidth() - 2 * indexOffsetHorizontal));
				PointF point = new PointF(x, y);
				pointsForSeries.add(point);
			}
			series.points = pointsForSeries;
		}
		// Marks points as current so later layout passes skip this work until the interval
		// changes.
		chartDirty = true;
	}

	private void updateLegend() {
		if (!hasSelection()) {
			headerText.setText("");
			legendView.setNumComponentsToShow(0);
			return;
		}
		// Header color and title come from the first selected series only; the legend segments
		// follow in selection order.
		int legendColor = seriesColors[selection.first() % seriesColors.length];
		headerText.setTextColor(legendColor);
		ChartData firstSeries = dataSource.seriesAt(selection.first());
		String title = firstSeries.title;
		String unit = firstSeries.unit;
		headerText.setText(String.format("%s - %s", title, unit)); //$NON-NLS-1$
		for (int i = 0; i < selection.size(); i++) {
			int col = seriesColors[selection.get(i) % seriesColors.length];
			String seriesTitle = dataSource.seriesAt(selection.get(i)).title;
			legendView.setSegmentText(i, seriesTitle, col);
		}
		legendView.setNumComponentsToShow(selection.size());
	}

	private void computeDateRange() {
		Date min = null;
		Date max = null;
		for (int i = 0; i < dataSource.size(); i++) {
			ChartData s = dataSource.seriesAt(i);
			// Widens to the earliest series start and the latest series end across all series, not
			// only the selected ones.
			if (min == null || min.after(s.startDate)) {
				min = s.startDate;
			}
			if (max == null || max.before(s.endDate)) {
				max = s.endDate;
			}
		}
		intervalRange = new DateRange(min, max, localizer);
	}

	private void computeOffsets() {
		// With 1100 × 600 pixels the plot margins are 200 px left and right and 100 px top and
		// bottom.
		indexOffsetHorizontal = (getWidth() / 5.5f);
		indexOffsetVertical = (getHeight() / 6.0f);
	}

	private void layoutOverlays() {
		ErrorViews.layoutCentered(legendView, ((getWidth() / 2)), headerHeight, (getWidth() / 2), tabsOffsetY);
		removeView(headerText);
		ErrorViews.layoutCentered(subtitleText, getWidth() * .8, headerHeight, getWidth() / 2.0, titleOffset);
		ErrorViews.layoutCentered(emptyText, getWidth() - 20, 60, getWidth() / 2.0, getHeight() / 2.0);
	}

	private void updateSubtitle() {
		subtitleText.setText(dataSource.title());
	}

	private void addHeaderViews() {
		styleTextView(headerText, ""); //$NON-NLS-1$
		addView(headerText);
		styleTextView(subtitleText, ""); //$NON-NLS-1$
		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		addView(subtitleText);
		addView(legendView);
	}

	private static void styleTextView(TextView t, String text) {
		t.setTextColor(Color.WHITE);
		t.setGravity(Gravity.CENTER);
		t.setText(text);
	}

	private void rebuildLayout() {
		// Margins come first because the trace view bounds and the later point projection read
		// them.
		computeOffsets();
		layoutOverlays();
		addTraceView();
		// The old renderer's labels are removed before it is replaced, so labels do not pile up
		// across rebuilds.
		if (overlayRenderer != null)
			overlayRenderer.removeAllLabels();
		overlayRenderer = new AxisLabels(this, 5);
	}

	private void addTraceView() {
		if (traceView != null)
			traceView.removeFrom(this);
		// Recreated on each rebuild so its bounds match the plot rectangle for the current size.
		traceView = new ChartMarkerView(getContext());
		addView(traceView);
		traceView.layout((int) indexOffsetHorizontal, (int) indexOffsetVertical, (int) (getWidth() - indexOffsetHorizontal),
				(int) (getHeight() - indexOffsetVertical));
		traceView.moveLabelsTo(this);
	}

	private int indexAtPoint(PointF p) {
		// Overwrites the caller's x with the sidebar center so only the y position decides the
		// hit.
		p.x = (sidebarWidth / 2);
		if (seriesViews == null) {
			return -1;
		}
		IndicatorView selection = null;
		for (IndicatorView iv : seriesViews) {
			// Hit boxes extend 2 dp above and below each indicator; where two overlap, the later
			// indicator in the list wins because the loop keeps the last match.
			if (new RectF(iv.getLeft(), iv.getTop() - 2 * density, iv.getRight(), iv.getBottom() + 2 * density).contains(p.x, p.y)) {
				selection = iv;
			}
		}
		if (selection == null) {
			return -1;
		}
		int selectedTag = (Integer) selection.getTag();
		return selectedTag;
	}

	private void resetState() {
		// Clears focus and trace bookkeeping and sets the flags that make the next layout rebuild
		// indicators, layout structure and projected points.
		lastSelected = -1;
		focusIndex = -1;
		selectionPending = false;
		lastHoverIndex = -1;
		chartDirty = false;
		layoutDone = false;
		needsInit = true;
	}

	private void runDragAnimation() {
		if (!animating) {
			return;
		}
		long timeSinceAnimationStart = System.currentTimeMillis() - animStartTime;
		int x;
		// Past the duration the view snaps to the target; it is hidden only if this was a slide
		// out.
		if (timeSinceAnimationStart > animDuration) {
			if (!isDragBeyondOrigin()) {
				hideDragView();
			}
			x = dragTargetX;
			animating = false;
			animDuration = 0;
			dragTargetX = 0;
			animStartTime = 0;
			dragOriginX = 0;
		} else {
			// Linear motion: origin -480, target 0 and duration 150 ms give x = -240 at 75 ms.
			float percentageThrough = ((float) timeSinceAnimationStart) / animDuration;
			int deltaX = (int) ((dragTargetX - dragOriginX) * percentageThrough);
			x = dragOriginX + deltaX;
		}
		float width = dragViewWidth;
		// Centered at width / 2 + x, so x is the view's left edge.
		ErrorViews.layoutCentered(dragView, width, dragViewHeight, width / 2 + x, labelY);
		if (animating) {
			// Schedules the next frame on the UI thread until the duration has elapsed.
			post(new Runnable() {
				@Override
				public void run() {
					runDragAnimation();
				}
			});
		}
	}

	public void setDataWithDefault(ChartDataProvider data, int defaultIndex) {
		if (data == null) {
			return;
		}
		setDataSource(data);
		// Touches indices from bound - 1 down to 0, so index 0 is touched last; with defaultIndex
		// 3 and five series it touches 2, 1, 0.
		int bound = Math.min(data.size(), defaultIndex);
		for (int i = bound - 1; i >= 0; i--) {
			setDefaultIndex(i);
		}
	}

	/**
	 * True once a data source with at least one series is set.
	 */
	public boolean hasData() {
		return dataSource != null && dataSource.size() > 0;
	}

	/**
	 * A point in this view's pixels, in the trace view's own coordinates, where the marker draws.
	 */
	public PointF valueToPixels(PointF point) {
		return ErrorViews.toChildPoint(traceView, point);
	}

	public boolean hasSelection() {
		// Needs selection to exist, which setDataSource or setDefaultIndex creates.
		return (selection.size() > 0);
	}

	PointF findNearestPoint(PointF point) {
		PointF nearestPoint = new PointF(0, 0);
		ArrayList<PointF> pointRange = null;
		// Works only on the first selected series and only on points inside the current interval.
		ChartData data = dataSource.seriesAt(selection.first());
		pointRange = data.pointsBetween(intervalRange.endDate, intervalRange.startDate);
		int pointCount = data.countBetween(intervalRange.endDate, intervalRange.startDate);
		// Number of entries before the interval, added to a position in pointRange so the result
		// indexes data.entries.
		int offset = data.countBefore(intervalRange.endDate);
		// With no visible points the labels are cleared and hidden and the touch point is returned
		// unchanged.
		if (pointCount == 0 || selection.size() == 0) {
			focusIndex = -1;
			traceView.clearDescription();
			traceView.setLabelsHiddenValue(true);
			return point;
		}
		int indexOfMinimumDistance = -1;
		float minimumDistance = -1;
		// First pass finds the smallest horizontal distance from the touch.
		for (int i = 0; i < pointCount; i++) {
			float currDistance = Math.abs(pointRange.get(i).x - point.x);
			if (minimumDistance == -1 || currDistance < minimumDistance) {
				minimumDistance = currDistance;
				indexOfMinimumDistance = i + offset;
				nearestPoint = pointRange.get(i);
			}
		}
		// Second pass considers points whose horizontal distance lies within 40 px of that minimum
		// and picks the closest by straight-line distance. For a touch at (300, 200) with A at
		// (310, 500) and B at (330, 210), A is nearest in x (10) but B is within the window and
		// only about 31 px away, so B wins.
		int range = 40;
		float minimumCartDistance = -1;
		for (int i = 0; i < pointCount; i++) {
			float currDistance = Math.abs(pointRange.get(i).x - point.x);
			if (currDistance > minimumDistance - range && currDistance < minimumDistance + range) {
				float cartesianDistance = (float) Math.sqrt((pointRange.get(i).x - point.x) * (pointRange.get(i).x - point.x)
						+ (pointRange.get(i).y - point.y) * (pointRange.get(i).y - point.y));
				if (minimumCartDistance == -1 || cartesianDistance < minimumCartDistance) {
					minimumCartDistance = cartesianDistance;
					indexOfMinimumDistance = i + offset;
					nearestPoint = pointRange.get(i);
				}
			}
		}
		// Labels are refilled only when the focus moves to a new point, no point was focused, or a
		// different series has become first.
		if (focusIndex != indexOfMinimumDistance || focusIndex == -1 || selection.first() != lastSelected) {
			lastSelected = selection.first();
			focusIndex = indexOfMinimumDistance;
			setTraceViewLabelsFromDataPoint(data.entries.get(indexOfMinimumDistance));
		}
		// Converted into the trace view's coordinates; setFocusPointFromTouch converts it back.
		PointF returnPoint = ErrorViews.toChildPoint(traceView, nearestPoint);
		return returnPoint;
	}

	public void onTouchCancel(MotionEvent event) {
		cancelTrace();
	}

	public void onTouchUp(MotionEvent event) {
		Date d = new Date();
		// Recorded before handleTouchUp so isSwipeGesture can measure the press duration.
		touchUpTime = d.getTime();
		handleTouchUp(event);
		// Only from None does onTouchDown accept the next press.
		touchMode = TouchMode.TouchModeNone;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (dataSource == null) {
			return;
		}
		// rebuildData calls resetState, which sets needsInit and clears chartDirty, so this pass
		// also recreates the indicators and reprojects points.
		if (!layoutDone || changed) {
			rebuildLayout();
			rebuildData();
			layoutDone = true;
		}
		// Label texts are cleared on every pass and refilled by updateOverlayRenderer only when
		// something is selected.
		overlayRenderer.clearLabelTexts();
		chartCanvas.layout(0, 0, getWidth(), getHeight());
		chartCanvas.invalidate();
		layoutBackground();
		updateLegend();
		layoutIntervalButtons();
		if (needsInit) {
			removeSeriesViews();
			createSeriesViews();
			needsInit = false;
		}
		layoutSideIcon();
		if (!hasSelection()) {
			showEmptyMessage();
			emptyText.setVisibility(VISIBLE);
			setAxisLabelsToHiddenValue(INVISIBLE);
		} else {
			emptyText.setVisibility(INVISIBLE);
			setAxisLabelsToHiddenValue(VISIBLE);
			// Reprojection and axis label rebuilding happen only while points are stale; other
			// passes reuse them.
			if (!chartDirty) {
				computeTracePoints();
				layoutAxisLabels();
				invalidate();
			}
			updateOverlayRenderer();
			updateSeriesBadges(false);
		}
	}

	private class ChartCanvasView extends View {

		public ChartCanvasView(Context ctx) {
			super(ctx);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (dataSource == null) {
				return;
			}
			if (!hasSelection()) {
				return;
			}
			// Faded series are painted first so the highlighted series lands on top.
			drawUnselectedSeries(canvas);
			drawSelectedSeries(canvas);
		}
	}

	private void layoutBackground() {
		backgroundView.layout(0, 0, getWidth(), getHeight());
	}

	private void layoutAxisLabels() {
		// Labels from the previous interval are removed so each rebuild starts empty.
		if (axisLabels != null) {
			for (TextView t : axisLabels) {
				removeView(t);
			}
			axisLabels.clear();
		}
		ArrayList<Date> dateRange = intervalRange.getDates();
		double dateDifference = intervalRange.startDate.getTime() - intervalRange.endDate.getTime();
		int graphWidth = (int) (getWidth() - 2 * indexOffsetHorizontal);
		ArrayList<TextView> newZoomLabels = new ArrayList<TextView>();

		for (int i = 0; i < dateRange.size(); i++) {

			// Uses the same date-to-x mapping as computeTracePoints, so labels line up with
			// points.
			double xf = (dateRange.get(i).getTime() - intervalRange.endDate.getTime()) / dateDifference;
			float x = Math.round(indexOffsetHorizontal + xf * graphWidth);
			TextView textView = new TextView(getContext());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.WHITE);
			textView.setText(intervalRange.formatDate(getContext(), dateRange.get(i)));
			// Range type 1 keeps the first label hidden; setAxisLabelsToHiddenValue preserves this
			// when visibility is reapplied.
			if ((intervalRange.getRangeType() == 1) && i == 0) {
				textView.setVisibility(INVISIBLE);
			}
			newZoomLabels.add(textView);
			addView(textView);

			float width = axisLabelWidth;
			float height = axisLabelHeight + 1;
			// Labels sit in a row 10 dp plus one label height above the bottom edge.
			ErrorViews.layoutCentered(textView, width, height, x, getHeight() - (axisLabelHeight) - (10 * density));
		}
		axisLabels = newZoomLabels;
	}

	private void setAxisLabelsToHiddenValue(int hiddenValue) {
		if (axisLabels == null) {
			return;
		}
		for (int i = 0; i < axisLabels.size(); i++) {
			// Range type 1 keeps the first label invisible whatever visibility is requested.
			if ((intervalRange.getRangeType() == 1) && i == 0) {
				axisLabels.get(i).setVisibility(INVISIBLE);
			} else {
				axisLabels.get(i).setVisibility(hiddenValue);
			}
		}
	}

	private void removeSeriesViews() {
		if (seriesViews == null) {
			return;
		}
		for (IndicatorView iv : seriesViews) {
			removeView(iv);
		}
		seriesViews = null;
	}

	private void updateSeriesBadges(boolean redraw) {
		if (seriesViews == null) {
			return;
		}
		for (IndicatorView iv : seriesViews) {
			int seriesIndex = (Integer) iv.getTag();
			boolean show;
			String text;
			if (selection.contains(seriesIndex)) {
				// Selected series show their 1-based position: with selection [3, 0], indicator 3
				// shows 1 and indicator 0 shows 2.
				text = String.format("%d", selection.indexOf(seriesIndex) + 1); //$NON-NLS-1$
				show = true;
			} else if (savedSelection != null && savedSelection.contains(seriesIndex)) {
				text = "\u00b7"; //$NON-NLS-1$
				show = true;
			} else {
				text = "";
				show = false;
			}
			if (show) {
				iv.setBadgeText(text, true);
				// The bar is recolored only when updateBadgeShowing returns true or a full redraw
				// is requested.
				if (iv.updateBadgeShowing(true) || redraw) {
					iv.setBadgeIsShowing(true);
					iv.setBarColor(seriesColors[seriesIndex % seriesColors.length], true);
				}
			} else {
				iv.setBadgeText("", false);
				if (iv.updateBadgeShowing(false) || redraw) {
					iv.setBadgeIsShowing(false);
				}
			}
		}
	}

	public void setDefaultIndex(int df) {
		if (selection == null) {
			// Created on demand with capacity min(4, series count); dataSource has to be set
			// first.
			selection = new RecentList<Integer>(Math.min(4, dataSource.size()));
		}
		// -1 is ignored, and an index that is already first is not touched again.
		if (df != -1 && (!hasSelection() || df != selection.first())) {
			selection.touch(df);
		}
	}

	private void rebuildData() {
		// Recomputes the full date range and subtitle, then resets state so the rest of the layout
		// pass rebuilds from it.
		computeDateRange();
		updateSubtitle();
		resetState();
	}

	private void drawUnselectedSeries(Canvas canvas) {
		for (int i = 0; i < selection.size(); i++) {
			int index = selection.get(i);
			// Every selected series except the first is drawn faded.
			if (index != selection.first()) {
				drawSeries(canvas, dataSource.seriesAt(index), false, index);
			}
		}
	}

	private void updateSidebarDrag(PointF p) {
		if (!isInSidebar(p)) {
			startHideAnimation();
			return;
		}
		float y = p.y;
		// Keeps the drag view fully inside the view: with a 126 px tall drag view, a touch at y =
		// 20 is moved to y = 63.
		if (y - dragViewHeight / 2 < 0) {
			y = dragViewHeight / 2;
		} else if (y + dragViewHeight / 2 > getHeight()) {
			y = getHeight() - dragViewHeight / 2;
		}
		dragView.bringToFront();
		sideIcon.bringToFront();
		if (seriesViews == null) {
			return;
		}
		// All indicators go above the drag view, then those with badges are raised again so they
		// end up topmost.
		for (IndicatorView i : seriesViews) {
			i.bringToFront();
		}
		for (IndicatorView i : seriesViews) {
			if (i.isBadgeShowing()) {
				i.bringToFront();
			}
		}
		int hoverIndex = indexAtPoint(p);
		// Label texts change only when the finger is over an indicator.
		if (hoverIndex != lastHoverIndex && hoverIndex != -1) {
			ChartData d = dataSource.seriesAt(hoverIndex);
			String dateString = d.formatRange(getContext(), localizer);
			String totalPoints = String.format(getContext().getString(ResultsStrings.point_count_format), d.countEntries());
			dragView.setTexts(d.title, dateString, totalPoints);
		}
		labelY = (int) y;
		// Already shown and still: the view just follows the finger at the left edge.
		if (animating == false && dragView.getVisibility() == VISIBLE) {
			ErrorViews.layoutCentered(dragView, dragViewWidth, dragViewHeight, dragViewWidth / 2, y);
		} else if (animating == false || isDragBeyondOrigin() == false) {
			dragOriginX = dragView.getLeft();
			dragTargetX = 0;
			float fractionOfDragViewToMove = (dragTargetX - dragOriginX) / dragViewWidth;
			animStartTime = System.currentTimeMillis();
			// Duration scales with distance: from fully parked at -480 with a 480 px width, the
			// fraction is 1 and the slide takes 150 ms.
			animDuration = (long) (fractionOfDragViewToMove * animationDuration);
			dragView.setVisibility(VISIBLE);
			if (animating == false) {
				animating = true;
				runDragAnimation();
			}
		}
	}

	private void drawSelectedSeries(Canvas canvas) {
		int index = selection.first();
		ChartData firstSeries = dataSource.seriesAt(index);
		drawSeries(canvas, firstSeries, true, index);
	}

	private void drawSeries(Canvas canvas, ChartData series, boolean interactive, int seriesIndex) {
		if (series == null) {
			return;
		}
		canvas.save();
		// The trace line is clipped to the plot rectangle so projected points outside the interval
		// do not show.
		canvas.clipRect(indexOffsetHorizontal, indexOffsetVertical, getWidth() - indexOffsetHorizontal, getHeight() - indexOffsetVertical);
		int color = seriesColors[seriesIndex % seriesColors.length];
		if (!interactive) {
			// Faded series use alpha 63 out of 255.
			color = ErrorViews.withAlpha(color, 63);
		}

		Paint traceStrokePaint = new Paint();
		traceStrokePaint.setColor(color);
		traceStrokePaint.setStyle(Paint.Style.STROKE);
		traceStrokePaint.setAntiAlias(true);
		traceStrokePaint.setStrokeWidth(traceStrokeWidth);

		ArrayList<PointF> points = series.pointsBetween(intervalRange.endDate, intervalRange.startDate);
		// The line uses all projected points, while the dots below use only those inside the
		// interval.
		ArrayList<PointF> ap = clipPointsToSidebar(series.points);
		if ((ap != null) && !ap.isEmpty()) {
			Path traceStroke = buildPath(ap);
			canvas.drawPath(traceStroke, traceStrokePaint);
		}
		canvas.restore();

		canvas.save();
		float inputPointRadius = pointRadius;

		// Dot clipping grows the plot rectangle by a point radius so dots on the edge are not cut
		// in half.
		canvas.clipRect(indexOffsetHorizontal - pointRadius, indexOffsetVertical - pointRadius, getWidth() - (indexOffsetHorizontal) + pointRadius,
				getHeight() - (indexOffsetVertical) + inputPointRadius);
		// Faded series get small plain dots; the highlighted series gets shadowed white dots.
		if (!interactive) {
			Paint paint = new Paint();
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			for (int i = 0; i < points.size(); i++) {
				PointF pt = points.get(i);
				canvas.drawCircle(pt.x, pt.y, pointRadius / 2, paint);
			}
		} else {
			for (int i = 0; i < points.size(); i++) {
				drawDot(canvas, points.get(i));
			}
		}
		canvas.restore();
	}

	private ArrayList<PointF> clipPointsToSidebar(ArrayList<PointF> pts) {
		ArrayList<PointF> newArray = new ArrayList<PointF>();
		PointF lastPoint = null;
		for (PointF p : pts) {
			// Points left of the plot margin are dropped, but the last one is remembered to
			// interpolate where the line re-enters.
			if (p.x < indexOffsetHorizontal) {
				lastPoint = p;
				continue;
			}
			if (lastPoint != null) {
				float slope = (p.y - lastPoint.y) / (p.x - lastPoint.x);
				PointF cutoff = new PointF();
				cutoff.x = indexOffsetHorizontal;
				// From (100, 300) to (300, 100) with a 200 px margin the slope is -1, giving the
				// entry point (200, 200).
				cutoff.y = (cutoff.x - lastPoint.x) * slope + lastPoint.y;
				newArray.add(cutoff);
				lastPoint = null;
			}
			newArray.add(p);
		}
		return newArray;
	}

	/**
	 * Three evenly spaced stops: solid translucent grey for the inner half of the shadow, fading
	 * to transparent at its edge.
	 */
	private static final int[] gradientColors = new int[] {Color.argb(168, 0x8f, 0x8f, 0x8f), Color.argb(168, 0x8f, 0x8f, 0x8f), 0};

	// Draws a single point of the selected series with a radial shadow.
	private void drawDot(Canvas canvas, PointF p) {
		GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, gradientColors);
		bg.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		// The shadow radius and its square bounds extend 2 px beyond pointRadius around the point.
		bg.setGradientRadius(pointRadius + 2);
		bg.setDither(true);
		bg.setGradientCenter(0.5f, 0.5f);
		Rect bgBounds = new Rect((int) (p.x - (pointRadius + 2)), (int) (p.y - (pointRadius + 2)), (int) (p.x + (pointRadius + 2)),
				(int) (p.y + (pointRadius + 2)));
		bg.setBounds(bgBounds);
		bg.draw(canvas);

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		// A white dot of half the point radius sits on top of the shadow.
		canvas.drawCircle(p.x, p.y, pointRadius / 2, paint);
	}

	private void hideDragView() {
		dragView.setVisibility(GONE);
		// Parked just left of the view so a later slide-in starts from fully hidden.
		dragView.layout((int) -dragViewWidth, 0, 0, (int) dragViewHeight);
	}

	private void startHideAnimation() {
		dragOriginX = dragView.getLeft();
		// Slides out to fully hidden; from a left edge of 0 with a 480 px width the fraction is 1
		// and the slide takes 150 ms, from -240 it takes 75 ms.
		dragTargetX = (int) (-1 * dragViewWidth);
		float fractionOfDragViewToMove = Math.abs(dragTargetX - dragOriginX) / dragViewWidth;
		animStartTime = System.currentTimeMillis();
		animDuration = (long) (fractionOfDragViewToMove * animationDuration);
		if (!animating) {
			animating = true;
			runDragAnimation();
		}
		// The focus marker is dropped here, so it exists only while a trace is active.
		if (focusMarkerView != null) {
			removeView(focusMarkerView);
			focusMarkerView = null;
		}
		// Undoes showSingleLegend by showing one legend segment per selected series again.
		legendView.setNumComponentsToShow(selection.size());
	}

	private void setTraceViewLabelsFromDataPoint(ChartEntry entry) {
		traceView.setLabels(entry);
	}

	private class IntervalClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();
			// The highlight moves to the tapped button even with nothing selected, but the
			// interval changes only when a series is selected.
			overlayImage.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			overlayImage.setVisibility(VISIBLE);
			overlayImage.bringToFront();
			if (selection.size() > 0) {
				setIntervalDrawingMode(tag);
			}
		}
	}
	private enum SwipeDirection {
		/**
		 * handleTouchUp passes only the four one-way values; the two general ones would compare
		 * absolute distances.
		 */
		SwipeDirectionHorizontal, SwipeDirectionVertical, SwipeDirectionHorizontalLeftRight, SwipeDirectionHorizontalRightLeft, SwipeDirectionVerticalUpDown, SwipeDirectionVerticalDownUp
	}

	private enum TouchMode {
		TouchModeNone, TouchModeUndetermined, TouchModeTrace, TouchModeSidebar, TouchModeSwiping;
	}

	private class TouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The placeholder shown before any data is laid out has no trace or selection to act on.
			if (traceView == null) {
				// Returning true keeps the rest of the gesture coming to this view.
				return true;
			}
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					onTouchDown(event);
					break;
				case MotionEvent.ACTION_MOVE :
					onTouchMove(event);
					break;
				case MotionEvent.ACTION_UP :
					onTouchUp(event);
					break;
				case MotionEvent.ACTION_CANCEL :
					onTouchCancel(event);
					break;
			}
			return true;
		}
	}

	public void onTouchMove(MotionEvent event) {
		PointF p = new PointF(event.getX(), event.getY());
		if (touchMode == TouchMode.TouchModeUndetermined) {
			// While undetermined, moving past touchSlop arms a swipe.
			if (!swipeArmed && !sidebarArmed) {
				double distance = ErrorViews.distance(touchStartPoint, p);
				if (distance >= touchSlop) {
					swipeArmed = true;
				}
			}
			if (!swipeArmed && !sidebarArmed) {
				Date d = new Date();
				long touchElapsedTime = d.getTime() - touchDownTime;
				// Holding for 95 ms also arms a swipe unless the trace timeout has already armed
				// the sidebar path.
				if (touchElapsedTime >= 95) {
					swipeArmed = true;
				}
			}
			// Only an undetermined gesture is reclassified; a settled mode is kept until release.
			setTouchModeFromTouch(event);
		}
		handleTouchMove(event);
	}

	protected void onTraceTimeout() {
		// Runs 95 ms after a press outside the sidebar; a gesture that has already become a swipe
		// or ended is left alone.
		if (touchMode != TouchMode.TouchModeUndetermined) {
			return;
		}
		sidebarArmed = true;
		// Classifies by the press position saved in lastTouchEvent, so a held press in the plot
		// becomes a trace.
		setTouchModeFromTouch(lastTouchEvent);
		handleTouchMove(lastTouchEvent);
	}

	protected void onSwipeTimeout() {
		// Runs 200 ms after a swipe was armed; if the finger is still down, the gesture is turned
		// into a sidebar or trace gesture instead.
		if (touchMode == TouchMode.TouchModeNone) {
			return;
		}
		sidebarArmed = true;
		swipeArmed = false;
		touchMode = TouchMode.TouchModeUndetermined;
		onTraceTimeout();

	}

	private void addBackground() {
		backgroundView = new StripeView(getContext(), 5);
		addView(backgroundView);
	}

	private void showSingleLegend() {
		legendView.setNumComponentsToShow(1);
	}

	private void setFocusPointFromTouch(MotionEvent event) {

		PointF p = toPointF(event);
		// The touch is clamped to the trace view bounds before the nearest point is searched.
		traceView.clampToBounds(p, true);
		PointF nearest = findNearestPoint(p);
		PointF pt = ErrorViews.toParentPoint(traceView, nearest);
		if (focusMarkerView == null) {
			focusMarkerView = new FocusMarkerView(getContext());
			// Inserted at the trace view's index, so the marker sits just below the trace view.
			addView(focusMarkerView, indexOfChild(traceView));
		}
		// The marker is a square 3 point radii wide centered on the nearest point.
		focusMarkerView.layout((int) (pt.x - (pointRadius * 3 / 2)), (int) (pt.y - ((pointRadius * 3 / 2))), (int) (pt.x + (pointRadius * 3 / 2)),
				(int) (pt.y + (pointRadius * 3 / 2)));
	}

	private void setTouchModeFromTouch(MotionEvent event) {
		// Swipe wins over the sidebar path; each call while armed posts a new 200 ms swipe
		// timeout.
		if (swipeArmed) {
			touchMode = TouchMode.TouchModeSwiping;

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onSwipeTimeout();
				}
			}, 200);

		} else if (sidebarArmed) {
			PointF touchPoint = new PointF(event.getX(), event.getY());
			if (isInSidebar(touchPoint)) {
				touchMode = TouchMode.TouchModeSidebar;
			} else if (isInTraceArea(touchPoint)) {
				touchMode = TouchMode.TouchModeTrace;
			} else {
				// A press outside both the sidebar and the plot stays undetermined.
				touchMode = TouchMode.TouchModeUndetermined;
			}
		}
	}

	private boolean isInTraceArea(PointF touch) {
		return ErrorViews.containsPoint(traceView, touch);
	}

	protected void setDataSource(ChartDataProvider dataSource) {
		// Distinguishes a replacement source from the first one.
		boolean alreadySetUp = (this.dataSource == null) ? false : true;
		this.dataSource = dataSource;
		if (dataSource == null) {
			return;
		}
		// Replacing the source drops any previous selection.
		selection = new RecentList<Integer>(Math.min(4, dataSource.size()));
		resetState();
		// For a replacement, layout is run at once with the current bounds so the cleared
		// layoutDone rebuilds everything; the first source waits for the normal layout pass.
		if (alreadySetUp) {
			layout(getLeft(), getTop(), getRight(), getBottom());
		}
	}

	private void beginSelectionEdit() {
		if (selectionPending) {
			return;
		}
		selectionPending = true;
		// Narrowing applies only with more than one selected series: the full list moves to
		// savedSelection and selection keeps only its first series.
		if (selection.size() > 1) {
			if (savedSelection == null) {
				int first = selection.first();
				savedSelection = selection.items;
				selection.items = new ArrayList<Integer>();
				selection.touch(first);
				requestLayout();
			}
		}
	}

	public void onTouchDown(MotionEvent event) {
		// Presses during an unfinished gesture are ignored.
		if (touchMode != TouchMode.TouchModeNone) {
			return;
		}
		touchMode = TouchMode.TouchModeUndetermined;
		swipeArmed = sidebarArmed = false;
		Date d = new Date();
		touchDownTime = d.getTime();
		touchStartPoint = new PointF(event.getX(), event.getY());
		Handler handler = null;
		if (lastTouchEvent != null) {
			lastTouchEvent.recycle();
		}
		lastTouchEvent = MotionEvent.obtain(event);
		// A press in the sidebar skips the timers and shows the drag view at once.
		if (isInSidebar(touchStartPoint)) {
			touchMode = TouchMode.TouchModeSidebar;
			sidebarArmed = true;
			handleTouchMove(lastTouchEvent);
		} else {
			handler = new Handler();
			// Elsewhere, the gesture is classified after TraceTimeout unless movement arms a swipe
			// first.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onTraceTimeout();
				}
			}, TraceTimeout);
		}
	}

	/**
	 * Matches the 95 ms hold threshold in onTouchMove.
	 */
	private static final int TraceTimeout = 95;
	/**
	 * Time in milliseconds for a full-width slide of the drag view; shorter slides take a
	 * proportional share.
	 */
	private static final int animationDuration = 150;

	private void handleTouchMove(MotionEvent event) {
		PointF p = toPointF(event);
		switch (touchMode) {
			case TouchModeSidebar :
				// Leaving the sidebar during a sidebar drag cancels the whole gesture.
				if (isInSidebar(p)) {
					updateSidebarDrag(p);
				} else {
					cancelTrace();
				}
				break;
			case TouchModeTrace :
				// Trace moves do nothing without a selection; leaving the plot cancels the trace.
				if (selection.size() <= 0) {
					return;
				}
				if (!isInTraceArea(p)) {
					cancelTrace();
					return;
				}
				// The focus point is found before the selection is narrowed, then the legend shows
				// only the traced series and the marker follows the finger.
				setFocusPointFromTouch(event);
				beginSelectionEdit();
				showSingleLegend();
				traceView.positionMarker(this, p);
				break;
			default :
				break;
		}
	}

	public void setIntervalDrawingMode(int mode) {
		// Takes the same 1 to 4 values as the interval button tags; choosing the current mode does
		// nothing.
		if (intervalRange.getRangeType() != mode) {
			intervalRange.setRangeType(mode);
			chartDirty = false;
			requestLayout();
		}
	}

	public void setLocalizer(LocaleFormatting localizer) {
		this.localizer = localizer;
	}
}
