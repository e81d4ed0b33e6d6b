package com.brivitra.clinical.adi.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import app.isbt.ColorIds;
import app.isbt.DrawableIds;
import app.isbt.LayoutIds;
import app.isbt.ResourceIds;
import app.isbt.ViewIds;

import java.util.List;

/**
 * Custom adapter to handle lists that have a blank item.
 */
public abstract class BlankableAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> items;

    /**
     * Creates a list without a blank item. 
     * Use {@link #BlankableAdapter(Context, List, boolean)} for a list with a blank item.
     */
    public BlankableAdapter(Context context, List<T> items) {
        this(context, items, false);
    }

    public BlankableAdapter(Context context, List<T> items, boolean includeBlankAtStart) {
        if (includeBlankAtStart) {
            // Changes the caller's list: a null entry is inserted at index 0, so the list must be
            // modifiable and every later index shifts by one.
            items.add(0, null);
        }
        this.context = context;
        this.items = items;
    }

    /**
     * Gets the position of the "none" item in this list.
     */
    protected int getBlankPosition() {
        if(getCount() != 0) {
            return items.get(0) == null ? 0 : getCount();
        } else {
            return -1;
        }
    }

    /**
     * Rebind the view for a blank value. 
     * Override this to customize the view.
     */
    protected void bindBlankView(View view) {
    }

    /**
     * Rebind the view for a non-blank value.
     * @param view The view to bind to.
     * @param item The item data for this row.
     */
    protected abstract void bindItemView(View view, T item);

    /**
     * Gets the layout resource to use for rows.
     */
    protected abstract int getLayoutResId();

    protected abstract int getHintResId();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if its kind matches the row: CheckedTextView for items
        // and the other layout for the blank row. Otherwise a new view is inflated.
        if(convertView == null || (convertView instanceof CheckedTextView && position == getBlankPosition()) || 
                (!(convertView instanceof CheckedTextView) && position != getBlankPosition())) {
            if (position != getBlankPosition()) {
                convertView = LayoutInflater.from(context).inflate(LayoutIds.layoutDetail, parent, false);
                // Styling happens only on inflation. Recycled checked views keep the style they
                // already have.
                styleCheckedItem(((CheckedTextView) convertView));
            } else {
                convertView = LayoutInflater.from(context).inflate(LayoutIds.layoutMain, parent, false);
            }
        }

        final TextView textView = (TextView) convertView;
        // A hint resource of 0 means no hint.
        if (getHintResId() != 0) {
            textView.setHint(context.getString(getHintResId()));
        }

        if (position == getBlankPosition()) {
            ((TextView) convertView).setText("");
        } else {
            ((TextView) convertView).setText(toDisplayString(convertView.getContext(), items.get(position)));
        }
        
        // Allow the text to wrap instead of staying on one line.
        textView.post(new Runnable() {
			@Override
			public void run() {
				textView.setSingleLine(false);
			}
		});
        
        return convertView;
    }

    /**
     * Provides a string representation of the item appropriate for display.
     * Override this to specify string format.
     * @param context The current context.
     * @param item The item data for the row.
     * @return A string describing the item.
     */
    protected String toDisplayString(Context context, T item) {
        return item.toString();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions return null rather than throwing.
        if(position >= getCount() || position < 0) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The blank row's id comes from a string hash, while items use their own hashCode, so
        // equal items get equal ids.
        return position == getBlankPosition() ? ("none-" + position).hashCode() : getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The required itemView and emptyView children are checked only when a row is first
        // inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutResId(), parent, false);
            if (convertView.findViewById(ViewIds.itemView) == null) {
                throw new IllegalStateException("Layout must have container named 'itemView'");
            }
            if (convertView.findViewById(ViewIds.emptyView) == null) {
                throw new IllegalStateException("Layout must have container named 'emptyView'");
            }
        }

        if (position == getBlankPosition()) {
            // INVISIBLE rather than GONE keeps both children's space, so blank and item rows have
            // the same size.
            convertView.findViewById(ViewIds.itemView).setVisibility(View.INVISIBLE);
            convertView.findViewById(ViewIds.emptyView).setVisibility(View.VISIBLE);
            View view = convertView.findViewById(ViewIds.emptyView);
            // Rows follow the spinner's enabled state.
            view.setEnabled(parent.isEnabled());
            bindBlankView(view);
        } else {
            convertView.findViewById(ViewIds.itemView).setVisibility(View.VISIBLE);
            convertView.findViewById(ViewIds.emptyView).setVisibility(View.INVISIBLE);
            View view = convertView.findViewById(ViewIds.itemView);
            view.setEnabled(parent.isEnabled());
            bindItemView(view, getItem(position));
        }
        
        return convertView;
    }

    /**
     * Gets the position of a given item, or -1 if it is not in this adapter.
     */
    public int indexOfItem(T item) {
        // Compares with equals and returns the first match.
        return items.indexOf(item);
    }

    /**
     * Sets the style of the checked item.
     */
    private void styleCheckedItem(CheckedTextView checkedItem) {
        // Checked text uses the theme attribute's color and unchecked text uses colorAccent. The
        // check mark is tinted with the checked color.
        int currentColor = resolveColor(context, ResourceIds.themeAttr);
        int previousColor = context.getResources().getColor(ColorIds.colorAccent);
        checkedItem.setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}}, new int[]{currentColor, previousColor}));
        checkedItem.setCheckMarkDrawable(DrawableIds.iconCheck);
        checkedItem.getCheckMarkDrawable().setColorFilter(new PorterDuffColorFilter(currentColor, PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Gets the attribute color from the specified attribute.
     */
    public static int resolveColor(Context context, int attribute) {
        // Returns 0 when the attribute doesn't resolve to a color. The array is recycled even if
        // reading it throws.
        TypedArray ta = context.obtainStyledAttributes(new int[] {attribute});
        try {
            return ta.getColor(0, 0);
        } finally {
            ta.recycle();
        }
    }

}
