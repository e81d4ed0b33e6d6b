package com.brivitra.haiku.android.gridview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brivitra.haiku.android.R;

// A ScrollingGrid performs two functions for an attached ScrollingGridAdapter: Splitting the view into a set of column, row, and grid GridView objects,
// and communicating scroll synchronization events between those GridViews. The first function happens already in the View XML, and the ScrollingGrid
// serves as the container for inflating the GridView objects from that. The second function happens through the custom scroll methods here.

public class ScrollingGrid extends RelativeLayout implements ICustomScrollDelegate {

	private BidirectionalScrollView scrollView = null;
	private GridView rowHeaderView = null;
	private GridView columnHeaderView = null;
	private GridView gridView = null;
	public FrameLayout topLeftCorner = null;
	private CompoundScrollingGridAdapter adapter = null;
	private boolean pastFirstAnimation = false;
	private int gridScrollLeft;
	private int gridScrollTop;
	
	public ScrollingGrid(Context context) {
		super(context);
		initialize(context);
	}
	
	public ScrollingGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	private void initialize(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tablegrid, this);
		rowHeaderView = (GridView) findViewById(R.id.rowLabels);
		// Tapping the row header toggles expansion and rebinds its cells. It then re-sends the
		// current offsets so the headers refill the visible area at the new size.
		rowHeaderView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (adapter == null) return;
				adapter.toggleRowHeaderExpanded();
				rowHeaderView.invalidateAllCells();
				scrollView.refreshScrollState();
				requestLayout();
			}
		});
		columnHeaderView = (GridView) findViewById(R.id.colLabels);
		scrollView = (BidirectionalScrollView) findViewById(R.id.scrollContent);
		topLeftCorner = (FrameLayout) findViewById(R.id.mainHeader);
		setBackgroundColor(Color.DKGRAY);
		// The data grid is built in code and placed inside the scroll view. This object is its
		// parent delegate, so the header views follow its scrolling.
		gridView = new GridView(context);
		scrollView.setCustomScrollDelegate(this);
		scrollView.setContentView(gridView);
	}
	
	public void setAdapter(CompoundScrollingGridAdapter adapter) {
		// There are three cases. Null detaches everything. A new adapter rewires all three views
		// and returns to the origin. The same adapter refreshes the cells and keeps the scroll
		// position.
		if (adapter == null) {
			this.adapter = null;
			rowHeaderView.setAdapter(null);
			columnHeaderView.setAdapter(null);
			gridView.setAdapter(null);
			scrollView.resetScrollState();
		} else if (this.adapter != adapter) {
			this.adapter = adapter;
			rowHeaderView.setAdapter(adapter.rowHeaderAdapter);
			columnHeaderView.setAdapter(adapter.columnHeaderAdapter);
			gridView.setAdapter(adapter.gridDataAdapter);
			scrollView.resetScrollState();
		} else {
			rowHeaderView.invalidateAllCells();
			columnHeaderView.invalidateAllCells();
			gridView.invalidateAllCells();
			scrollView.refreshScrollState();
			requestLayout();
		}
	}
	
	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		if (!pastFirstAnimation) {
			// Lay out again once, after the first animation, so that the
			// header labels get placed in the correct positions.
			requestLayout();
			gridView.requestLayout();
			pastFirstAnimation = true;
		}
	}

	public void onCustomScrollChanged(int l, int t, int oldl, int oldt, int containerWidth, int containerHeight) {
		// Scroll events that arrive before an adapter is set are ignored, and the stored offsets
		// are not updated.
		if (adapter == null) return;
		gridScrollLeft = l;
		gridScrollTop = t;
		// The row header follows only vertical scrolling and the column header only horizontal
		// scrolling. Each fills the cells for its own visible area.
		rowHeaderView.scrollTo(0, t);
		rowHeaderView.onCustomScrollChanged(0, t, 0, oldt, adapter.getRowHeaderWidth(), rowHeaderView.getHeight());
		columnHeaderView.scrollTo(l, 0);
		columnHeaderView.onCustomScrollChanged(l, 0, oldl, 0, columnHeaderView.getWidth(), adapter.getColumnHeaderHeight());
	}

	public int getGridScrollLeft() {
		return gridScrollLeft;
	}
	
	public int getGridScrollTop() {
		return gridScrollTop;
	}

}
