package com.brivitra.haiku.android.cart;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.LayoutResources;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

import java.util.List;
import java.util.SortedMap;

/**
 * Base fragment that displays a sectioned list of {@link FileableCartItem} objects together with
 * a title, a count, an optional header layout and a summary.
 *
 * <p>The parent fragment of this fragment must implement {@link SwipeSectionProvider}.</p>
 */
public class CartFragment<Section extends Comparable<Section>> extends HaikuFragment {
    private TextView titleView;
    private TextView countView;

    /**
     * Stored so values set before onCreateView can be applied when the views are created.
     */
    private String title;
    private int count;
    private String summary;
    private int headerLayoutRes;

    private LayoutInflater layoutInflater;
    private LinearLayout summaryContainer;
    private LinearLayout headerContainer;
    private CartAdapter<Section> adapter;
    private SortedMap<Section, List<? extends FileableCartItem>> sections;
    private SwipeRevealCallback sectionDecoration;

    /**
     * Updates the content description to add to the announcement that occurs when a summary changes.
     * @param value the value of the new summary
     */
    private void updateContentDescription(String value) {
        summaryContainer.setContentDescription(value);

        //if a summary exists, talkback reads the summary container instead of the title and count views.
        if (TextUtils.isEmpty(value)) {
            titleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            countView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        } else {
            titleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            countView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * Convenience method for removing a single item from the list. This invokes
     * {@link SectionedAdapter#removeItem(Comparable, int)} in the associated adapter.
     * @param keyToRemove the section that contains the item to remove
     * @param itemIndex the position within the section to remove
     */
    public void expandSection(Section keyToRemove, int itemIndex) {
        adapter.removeItem(keyToRemove, itemIndex);
    }

    /**
     * Convenience method for removing a section of items from the list. This invokes
     * {@link SectionedAdapter#removeSection(Comparable)} in the associated adapter.
     * @param keyToRemove the section that contains the items to remove
     */
    public void collapseSection(Section keyToRemove) {
        adapter.removeSection(keyToRemove);
    }

    /**
     * Sets the text shown in the title view.
     *
     * @param title the title to show.
     */
    public void setCartTitle(String title) {
        this.title = title;
        // titleView is null until onCreateView, which applies the stored title.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Sets the number shown in the count view.
     *
     * @param count the number to show.
     */
    public void setCount(int count) {
        this.count = count;
        if (countView != null) {
            countView.setText(String.valueOf(this.count));
        }
    }

    /**
     * Sets the summary used as the content description of the summary container.
     * @param summary the summary text.
     */
    public void setSummary(String summary) {
        this.summary = summary;
        // Before onCreateView the summary is only stored; onCreateView applies it if it is
        // non-empty.
        if (summaryContainer != null) {
            updateContentDescription(summary);
        }
    }

    /**
     * Provides a set of {@link Section} elements to use as the list of sections presented in
     * this cart fragment.
     *
     * @param sections the map of sections to set in this fragment
     */
    public void setSections(SortedMap<Section, List<? extends FileableCartItem>> sections) {
        this.sections = sections;
        // The adapter exists only after onAttach, which hands over any sections set earlier.
        if (this.adapter != null) {
            this.adapter.setSections(this.sections);
        }
    }

    /**
     * Allows setting the layout to inflate as the header for this list. If set to 0,
     * no header will be shown above the list of items in this cart fragment.
     *
     * @param layoutRes the resource ID of the layout resource to inflate. No awareness of data
     *                  binding is provided - a full, inflated view for this layout resource will be
     *                  added to the header view.
     */
    public void setHeaderLayout(int layoutRes) {
        this.headerLayoutRes = layoutRes;
        // Before onCreateView only the id is kept. Later calls clear the old header views first,
        // so headers replace each other rather than stack.
        if (headerContainer != null) {
            headerContainer.removeAllViews();
            if (headerLayoutRes != 0) {
                layoutInflater.inflate(this.headerLayoutRes, headerContainer);
            }
        }
    }

    /**
     * Allows parent containers (like activites) to announce summary change so the talkback has more information.
     */
    public void announceSummaryChange() {
        // Needs onCreateView to have run; summaryContainer is null before that.
        summaryContainer.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * In cases where content in this fragment must be refreshed from the base layout,
     * allow the parent fragment (hosted this fragment) to effect a refresh to the swipe animation.
     */
    public void refreshDecoration() {
        // Needs the fragment's view to exist.
        sectionDecoration.resetSwipe(getView().findViewById(ViewIds.cartRecyclerView));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        //the parent fragment must implement SwipeSectionProvider, as that interface
        //determines how to populate the view in each section
        if (getParentFragment() instanceof SwipeSectionProvider) {
            // The cast is unchecked: the parent's Section type is not verified at runtime.
            adapter = new CartAdapter<>(
                    (SwipeSectionProvider<Section>)getParentFragment()
            );
            if (this.sections != null) {
                adapter.setSections(this.sections);
            }
        } else {
             throw new ClassCastException("The parent of "+getClass().getName()+" must " +
                     "implement "+SwipeSectionProvider.class.getName()+".");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        //reset the swipe action after a configuration change.
        RecyclerView recyclerView = getView().findViewById(ViewIds.cartRecyclerView);
        sectionDecoration.resetSwipe(recyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       this.layoutInflater = inflater;
       View v = layoutInflater.inflate(LayoutResources.cartFragment, container, false);

       //add the header layout to the layout that we inflate
       headerContainer = v.findViewById(ViewIds.cartHeaderContainer);
       // The default value of 0 adds no header.
       if (this.headerLayoutRes > 0) {
           layoutInflater.inflate(headerLayoutRes, headerContainer);
       }

       titleView = v.findViewById(ViewIds.cartTitle);
       // An empty title leaves the layout's own text in place; the count is always written and
       // starts at 0.
       if (!TextUtils.isEmpty(title)) {
           titleView.setText(title);
       }
       countView = v.findViewById(ViewIds.cartCount);
       countView.setText(String.valueOf(count));

       summaryContainer = v.findViewById(ViewIds.cartSummaryContainer);
       if (!TextUtils.isEmpty(summary)) {
           updateContentDescription(summary);
       }

       RecyclerView recyclerView = v.findViewById(ViewIds.cartRecyclerView);
       recyclerView.setHasFixedSize(false);
       recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
       recyclerView.setAdapter(adapter);
       // One callback acts both as the touch callback and as the overlay painter, so the swipe
       // state and the drawing stay in step.
       sectionDecoration = new SwipeRevealCallback();
       ItemTouchHelper touchHelper = new ItemTouchHelper(sectionDecoration);
       touchHelper.attachToRecyclerView(recyclerView);
       recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
           @Override
           public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
               // onDraw runs before the children are drawn, so the overlay sits beneath the item
               // views.
               sectionDecoration.drawSwipeOverlay(c);
           }
       });
       return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        //when we're back on-screen, reset the swipe reveal so it doesn't stay open.
        RecyclerView recyclerView = getView().findViewById(ViewIds.cartRecyclerView);
        sectionDecoration.resetSwipe(recyclerView);
    }

    protected CartAdapter<Section> getAdapter() {
        return this.adapter;
    }

    public boolean isDecorationAttached() {
        // Reports whether the swipe callback is mid-animation; valid only after onCreateView.
        return sectionDecoration.isAnimating();
    }
}
