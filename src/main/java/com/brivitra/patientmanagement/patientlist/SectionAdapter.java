/*
 * Adapts a PatientListHeader section to a HeaderFooterAdapter. It inflates the section's layout
 * into the base class's footer view and binds the section to that view. Clear, list-model access
 * and data-observer registration are forwarded to the section so its changes reach the
 * RecyclerView. When the section has selection enabled, attaching to a RecyclerView adds an item
 * decoration that inflates, binds and draws a header view at the top of the list on every draw
 * pass. Detaching removes that decoration again.
 */
package com.brivitra.patientmanagement.patientlist;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.infrastructure.view.HeaderFooterAdapter;
import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;
import com.brivitra.patientmanagement.patientlist.p.PatientListHeader;

/**
 * Adapter that wraps a section and can draw the section's header over the list.
 */
public class SectionAdapter extends HeaderFooterAdapter<PatientListHeader> implements PatientListHost
{

    private final PatientListHeader section;
    private StickyHeaderDecoration headerDecoration;

    public SectionAdapter(PatientListHeader section, Context context)
    {
        // When getLayoutResId returns -9999, no view is inflated and null is passed to the base
        // class instead.
        super(section, section.getLayoutResId() != -9999 ? LayoutInflater

                .from(context)

                .inflate(section.getLayoutResId(), null, false) : null, null);

        this.section = section;
        // The section is bound to the footer view right away, and again at 823 whenever the list
        // model changes.
        section.bindView(getFooterView());
        // RecyclerView then relies on getItemId returning the same id for the same item.
        setHasStableIds(true);
    }

    /**
     * The decoration calls getLayoutResId to inflate a header view and then bindView to fill it.
     */
    public interface HeaderProvider
    {
        void bindView(View view);

        int getLayoutResId();
    }

    @Override
    public void clear()
    {
        section.clear();
    }

    @Override
    public PLPatientListModel getListModel()
    {
        return section.getListModel();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);

        section.onAttachedToRecyclerView(recyclerView);

        if (section.isSelectionEnabled())
        {
            // Only sections with selection enabled get the header drawn over the list.
            headerDecoration = new StickyHeaderDecoration(section);
            recyclerView.addItemDecoration(headerDecoration);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView)
    {
        super.onDetachedFromRecyclerView(recyclerView);

        section.onDetachedFromRecyclerView(recyclerView);

        recyclerView.removeItemDecoration(headerDecoration);
        // Cleared so that the next attach creates a new decoration.
        headerDecoration = null;
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer)
    {
        super.registerAdapterDataObserver(observer);
        // Observers are also registered on the section, so its change notifications reach the
        // RecyclerView.
        section.registerAdapterDataObserver(observer);
    }

    @Override
    public void setListModel(PLPatientListModel listModel)
    {
        section.setListModel(listModel);
        section.bindView(getFooterView());
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer)
    {
        super.unregisterAdapterDataObserver(observer);
        section.unregisterAdapterDataObserver(observer);
    }

    private class StickyHeaderDecoration extends RecyclerView.ItemDecoration
    {
        private HeaderProvider header;

        public StickyHeaderDecoration(HeaderProvider header)
        {
            this.header = header;
        }

        /**
         * The canvas is saved and restored around the draw so other drawing is unaffected. The
         * zero translation draws the header at the top-left.
         */
        private void drawHeader(Canvas c, View header)
        {
            c.save();
            c.translate(0, 0);
            header.draw(c);
            c.restore();
        }

        /**
         * The width is forced to the parent's width minus padding, while the height is left
         * unspecified so the header takes its own measured height. It is then laid out at the
         * origin.
         */
        private void layoutHeader(ViewGroup parent, View headerView)
        {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), headerView.getLayoutParams().width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), headerView.getLayoutParams().height);

            headerView.measure(childWidthSpec, childHeightSpec);
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }

        private View createHeaderView(RecyclerView recyclerView)
        {
            int layout = header.getLayoutResId();

            // Inflated with the RecyclerView as parent only to get its layout params. It is not
            // attached, so it exists only for drawing.
            View headerView = LayoutInflater.from(recyclerView.getContext()).inflate(layout, recyclerView, false);
            header.bindView(headerView);
            return headerView;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
        {
            super.onDrawOver(c, parent, state);

            // Nothing is drawn when the list has no children, or when the top child has no adapter
            // position.
            View topChild = parent.getChildAt(0);
            if (topChild == null) return;

            int topChildPosition = parent.getChildAdapterPosition(topChild);
            if (topChildPosition == RecyclerView.NO_POSITION) return;

            // A new header view is inflated, measured and drawn on every draw pass.
            View headerView = createHeaderView(parent);
            layoutHeader(parent, headerView);
            drawHeader(c, headerView);
        }
    }
}
