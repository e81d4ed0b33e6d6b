/*
 * A horizontally scrolling strip of tabs kept in step with a ViewPager. setViewPager installs a
 * PageListener on the pager and calls populateTabs, which inflates one tab per adapter page with
 * its title and with notification and medication markers read from the adapter cast to
 * TabStateProvider. As pages move, PageListener records currentPosition and currentPositionOffset,
 * scrolls the strip toward the current tab, restyles the tabs and forwards each event to an
 * optional delegate. onDraw reads the same two fields to paint a full-width underline and an
 * indicator that slides between neighbouring tabs. Only currentPosition is kept across a save and
 * restore of view state.
 */
package com.brivitra.clinical.controls.ViewPager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brivitra.haiku.android.util.ViewUtils;

import com.brivitra.controls.R.attr;
import com.brivitra.controls.R.color;
import com.brivitra.controls.R.id;
import com.brivitra.controls.R.layout;
import com.brivitra.controls.R.styleable;
import design.branding.themes.ColorCompat;

import java.util.Locale;

/**
 * Tab bar for a ViewPager whose adapter implements {@link TabStateProvider}.
 */
public class ViewPagerTabBar extends HorizontalScrollView {

	// @formatter:off
	private static final int[] TEXT_ATTRS = new int[] {
			android.R.attr.textSize,
			android.R.attr.textColor
	};
	// @formatter:on

	private LinearLayout.LayoutParams defaultTabLayoutParams;
	/**
	 * Each of these two params objects is shared by every tab that addTab gives it, so changing
	 * one later would change all those tabs at once.
	 */
	private LinearLayout.LayoutParams expandedTabLayoutParams;

	/**
	 * Receives every pager event after this bar has handled it, because setViewPager replaces the
	 * pager's own listener with a PageListener.
	 */
	private ViewPager.OnPageChangeListener delegatePageListener;

	private LinearLayout tabsContainer;
	private ViewPager viewPager;

	/**
	 * Set from the adapter count in populateTabs; while it is 0, scrollToChild and onDraw do
	 * nothing, so nothing is drawn before a pager is attached.
	 */
	private int tabCount;

	/**
	 * Index of the page whose left edge is showing during a drag. It is shared by onDraw
	 * (indicator start), updateTabStyles (selected colours) and the saved state.
	 */
	private int currentPosition = 0;
	/**
	 * Fraction from 0 toward 1 of the way from currentPosition to the next page, as reported by
	 * ViewPager.onPageScrolled.
	 */
	private float currentPositionOffset = 0f;

	private Paint rectPaint;

	private int indicatorColor = 0xFF00AAFF;
	/**
	 * These defaults are in dp (text size in sp) and are turned into pixels in the constructor
	 * before XML attributes may replace them.
	 */
	private int indicatorHeight = 8;

	private int underlineHeight = 2;
	private int underlineColor = 0xFFAADDFF;

	private boolean shouldExpand = true;

	/**
	 * Last horizontal scroll applied by scrollToChild, so scrollTo runs only when the target
	 * really changes.
	 */
	private int lastScrollX = 0;

	private int tabHorizontalPadding = 50;
	private int textSize = 24;

	/**
	 * Gap in pixels kept to the left of the current tab when the strip scrolls, so the previous
	 * tab stays partly visible.
	 */
	private int scrollOffset = 52;

	private Locale currentLocale;

	public ViewPagerTabBar(final android.content.Context context, final android.util.AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ViewPagerTabBar(final android.content.Context context, final android.util.AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		// Stretches the tab container to at least the viewport width, so weighted tabs can share
		// the spare space when they do not fill it.
		setFillViewport(true);
		// ViewGroups skip onDraw by default; without this the underline and indicator would never
		// be painted.
		setWillNotDraw(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(tabsContainer);

		final DisplayMetrics dm = getResources().getDisplayMetrics();
		// Converts each dp default to pixels for this screen, for example an 8 dp indicator at
		// density 2.0 becomes 16 px.
		scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
		tabHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabHorizontalPadding, dm);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);

		// TEXT_ATTRS holds textSize at index 0, so a textSize set in XML replaces the converted 24
		// sp default.
		final TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
		textSize = a.getDimensionPixelSize(0, textSize);
		a.recycle();

		// Attributes from the bar's own styleable override the pixel defaults; any left unset keep
		// the values computed above.
		final TypedArray lAttrs = context.obtainStyledAttributes(attrs, styleable.ViewPagerTabBar);

		indicatorColor = lAttrs.getColor(styleable.ViewPagerTabBar_indicatorColor, indicatorColor);
		underlineColor = lAttrs.getColor(styleable.ViewPagerTabBar_underlineColor, underlineColor);
		indicatorHeight = lAttrs.getDimensionPixelSize(styleable.ViewPagerTabBar_indicatorHeight, indicatorHeight);
		underlineHeight = lAttrs.getDimensionPixelSize(styleable.ViewPagerTabBar_underlineHeight, underlineHeight);
		tabHorizontalPadding = lAttrs.getDimensionPixelSize(styleable.ViewPagerTabBar_tabHorizontalPadding, tabHorizontalPadding);
		shouldExpand = lAttrs.getBoolean(styleable.ViewPagerTabBar_shouldExpand, shouldExpand);
		scrollOffset = lAttrs.getDimensionPixelSize(styleable.ViewPagerTabBar_scrollOffset, scrollOffset);
		lAttrs.recycle();

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);

		defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// The bottom margin equal to the indicator height keeps tab content clear of the band
		// where the indicator is drawn.
		defaultTabLayoutParams.setMargins(0, 0, 0, indicatorHeight);

		// Weight 1 lets tabs split spare container width equally when shouldExpand is on.
		expandedTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
		expandedTabLayoutParams.setMargins(0, 0, 0, indicatorHeight);

		if (currentLocale == null) {
			currentLocale = getResources().getConfiguration().locale;
		}
	}

	private void addTab(final int position, final CharSequence title, final boolean hasNotifications, final boolean hasMeds)
	{
		// Inflated without attaching, so the layout params can be set before the tab is added at
		// its index below.
		final ViewGroup v = (ViewGroup) LayoutInflater.from(getContext()).inflate(layout.view_pager_tab, tabsContainer, false);
		if (shouldExpand) {
			v.setLayoutParams(expandedTabLayoutParams);
		}
		else {
			v.setLayoutParams(defaultTabLayoutParams);
		}
		((TextView)v.findViewById(id.tab_title)).setText(title);

		if (hasNotifications) {
			v.findViewById(id.tab_notification).setVisibility(VISIBLE);
		} else {
			v.findViewById(id.tab_notification).setVisibility(GONE);
		}

		ImageView medIcon = (ImageView) v.findViewById(id.tab_med_icon);
		if (hasMeds) {
			// The med icon's background in the tab layout must be a GradientDrawable, or this cast
			// throws ClassCastException.
			GradientDrawable circle = (GradientDrawable) medIcon.getBackground();
			int circleColor = ColorCompat.resolveColor(getContext(), attr.medIconBackground);
			circle.setColor(circleColor);

			int strokeWidth = ViewUtils.dpToPx(getContext(), 1);
			int strokeColor = Color.WHITE;
			circle.setStroke(strokeWidth, strokeColor);

			medIcon.setVisibility(VISIBLE);
		} else {
			medIcon.setVisibility(GONE);
		}

		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v)
			{
				// Uses the position captured when the tab was built, so populateTabs must rebuild
				// the tabs whenever the adapter's pages change.
				viewPager.setCurrentItem(position);
			}
		});

		// Adding at the page index keeps child index equal to page index, which scrollToChild,
		// updateTabStyles and onDraw all rely on.
		tabsContainer.addView(v, position);
	}

	private void scrollToChild(final int position, final int offset)
	{

		// With no tabs there is no child to measure, so getChildAt would return null.
		if (tabCount == 0) {
			return;
		}

		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;

		// For any position but the first at rest, pull back by scrollOffset; e.g. a tab at left
		// 300 px with offset 40 and scrollOffset 104 scrolls to 236. The first tab at offset 0
		// scrolls to its own left edge, 0.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}

		// HorizontalScrollView.scrollTo clamps the value to the child's bounds, so a negative
		// result simply scrolls to the start.
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}

	}

	private void updateTabStyles()
	{

		for (int i = 0; i < tabCount; i++) {

			final ViewGroup v = (ViewGroup) tabsContainer.getChildAt(i);
			// Horizontal padding is reapplied on every call while the inflated vertical padding is
			// kept.
			v.setPadding(tabHorizontalPadding, v.getPaddingTop(), tabHorizontalPadding, v.getPaddingBottom());

			final TextView tab = (TextView)v.findViewById(id.tab_title);
			final ImageView pin = (ImageView)v.findViewById(id.tab_notification);

			if (tab != null && pin != null) {
				int textColor;
				// During a drag currentPosition is the left-hand page, so swiping from tab 0
				// toward tab 1 keeps tab 0 highlighted until the pager reports position 1.
				if (i == currentPosition) {
					textColor = getResources().getColor(color.tab_text_selected);
					pin.setAlpha(1f);
				} else {
					textColor = getResources().getColor(color.tab_text_unselected);
					pin.setAlpha(0.5f);
				}
				tab.setTextColor(textColor);
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}

	}

	public int getIndicatorColor()
	{
		return this.indicatorColor;
	}

	public int getIndicatorHeight()
	{
		return indicatorHeight;
	}

	public int getScrollOffset()
	{
		return scrollOffset;
	}

	public boolean getShouldExpand()
	{
		return shouldExpand;
	}

	public int getTabHorizontalPadding()
	{
		return tabHorizontalPadding;
	}

	public int getTextSize()
	{
		return textSize;
	}

	public int getUnderlineColor()
	{
		return underlineColor;
	}

	public int getUnderlineHeight()
	{
		return underlineHeight;
	}

	public void populateTabs()
	{

		// All tabs are discarded and rebuilt, so any changes made to existing tab views are lost.
		tabsContainer.removeAllViews();
		
		tabCount = viewPager.getAdapter().getCount();
		CharSequence title;
		for (int i = 0; i < tabCount; i++) {

			title = viewPager.getAdapter().getPageTitle(i);
			// The adapter must implement TabStateProvider, or this cast throws ClassCastException.
			addTab(i, title, ((TabStateProvider)viewPager.getAdapter()).hasNotifications(i),
					((TabStateProvider)viewPager.getAdapter()).hasMeds(i) );

		}

		updateTabStyles();

		// Tab positions are only known after layout, so the first scroll to the current item waits
		// for a global layout pass; the listener removes itself so it runs once per populateTabs
		// call, using the older removal method below Jelly Bean.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout()
			{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				else {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}

				currentPosition = viewPager.getCurrentItem();

				scrollToChild(currentPosition, 0);
			}
		});

	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		super.onDraw(canvas);
		// Edit mode and an empty strip are skipped because there is no current tab child to read
		// bounds from.
		if (isInEditMode() || tabCount == 0) {
			return;
		}

		final int height = getHeight();

		// Coordinates are in content space; the canvas is already offset by the scroll, so the
		// indicator moves with the tabs.
		final View currentTab = tabsContainer.getChildAt(currentPosition);

		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();

		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {

			final View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			final float nextTabLeft = nextTab.getLeft();
			final float nextTabRight = nextTab.getRight();

			// Linear blend toward the next tab; e.g. current tab 0–200, next tab 200–360, offset
			// 0.25 gives an indicator from 50 to 240.
			lineLeft = (currentPositionOffset * nextTabLeft + (1f - currentPositionOffset) * lineLeft);
			lineRight = (currentPositionOffset * nextTabRight + (1f - currentPositionOffset) * lineRight);
		}

		rectPaint.setColor(underlineColor);
		// The underline spans the whole tab container and is drawn first, so the indicator painted
		// next covers it under the current tab.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
	}

	@Override
	public void onRestoreInstanceState(final android.os.Parcelable state)
	{
		// The state is expected to come from onSaveInstanceState below; any other Parcelable type
		// would throw ClassCastException.
		final TabBarSavedState savedState = (TabBarSavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// Only the position is restored; the offset keeps its current value until the pager
		// reports a scroll.
		currentPosition = savedState.savedTab;
		requestLayout();
	}

	@Override
	public android.os.Parcelable onSaveInstanceState()
	{
		final android.os.Parcelable superState = super.onSaveInstanceState();
		final TabBarSavedState state = new TabBarSavedState(superState);
		state.savedTab = currentPosition;
		return state;
	}

	public void setIndicatorColor(final int indicatorColor)
	{
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setIndicatorColorResource(final int resId)
	{
		this.indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setIndicatorHeight(final int indicatorLineHeightPx)
	{
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener)
	{
		this.delegatePageListener = listener;
	}

	public void setScrollOffset(final int scrollOffsetPx)
	{
		this.scrollOffset = scrollOffsetPx;
		invalidate();
	}

	/**
	 * shouldExpand is read only when addTab picks layout params, so existing tabs keep theirs
	 * until populateTabs runs again.
	 */
	public void setShouldExpand(final boolean shouldExpand)
	{
		this.shouldExpand = shouldExpand;
		requestLayout();
	}

	public void setTabHorizontalPadding(final int tabHorizontalPaddingPx)
	{
		this.tabHorizontalPadding = tabHorizontalPaddingPx;
		// Padding and text size are pushed straight into the existing tab views, unlike the
		// indicator values that only need a redraw.
		updateTabStyles();
	}

	public void setTextSize(final int textSizePx)
	{
		this.textSize = textSizePx;
		updateTabStyles();
	}

	public void setUnderlineColor(final int underlineColor)
	{
		this.underlineColor = underlineColor;
		invalidate();
	}

	public void setUnderlineColorResource(final int resId)
	{
		this.underlineColor = getResources().getColor(resId);
		invalidate();
	}

	public void setUnderlineHeight(final int underlineHeightPx)
	{
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setViewPager(final ViewPager pager)
	{
		this.viewPager = pager;

		// The adapter is checked after the field is assigned, so a failing call still leaves this
		// pager stored.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager must have an adapter before being set.");
		}

		// This replaces any listener already on the pager; callers that need page events should
		// pass theirs through setOnPageChangeListener.
		pager.setOnPageChangeListener(new PageListener());
		populateTabs();
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(final int state)
		{
			// When a drag or settle ends, snap the strip to the settled page with no partial
			// offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(viewPager.getCurrentItem(), 0);
			}

			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
		{
			currentPosition = position;
			currentPositionOffset = positionOffset;

			// Converts the page fraction into pixels across the current tab, e.g. 0.5 of a 180 px
			// tab scrolls 90 px further.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));

			invalidate();

			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			// Restyling runs after the delegate, on every scroll frame, so tab colours track
			// currentPosition as it changes.
			updateTabStyles();
		}

		@Override
		public void onPageSelected(final int position)
		{
			// Selection changes need no work here because onPageScrolled already updates position
			// and styles.
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

	}

	/**
	 * View state that adds the current tab index to the inherited scroll view state.
	 */
	static class TabBarSavedState extends BaseSavedState {

		int savedTab;

		public static final Parcelable.Creator<TabBarSavedState> CREATOR = new Parcelable.Creator<TabBarSavedState>() {
			@Override
			public TabBarSavedState createFromParcel(Parcel in)
			{
				return new TabBarSavedState(in);
			}

			@Override
			public TabBarSavedState[] newArray(int size)
			{
				return new TabBarSavedState[size];
			}
		};

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			// The parent's data is written first and the parcel constructor reads it in the same
			// order before reading the tab index.
			super.writeToParcel(out, flags);
			out.writeInt(savedTab);
		}

		public TabBarSavedState(Parcelable superState)
		{
			super(superState);
		}

		private TabBarSavedState(Parcel in)
		{
			super(in);
			savedTab = in.readInt();
		}

	}

}
