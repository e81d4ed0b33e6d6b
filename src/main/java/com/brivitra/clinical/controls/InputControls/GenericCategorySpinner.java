package com.brivitra.clinical.controls.InputControls;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.brivitra.clinical.components.l.ValueListener;
import com.brivitra.clinical.model.DataRequirement;
import com.brivitra.clinical.model.mar.AdminFieldType;
import com.brivitra.core.GenericCategory;

import app.ui.dock.res.DrawableRes;
import app.ui.dock.IdRes;
import app.ui.dock.LayoutRes;
import app.ui.dock.StyleRes;
import app.ui.dock.ThemeAttrs;
import design.branding.themes.ColorCompat;

import java.util.List;

/**
 * A spinner for selecting categories.
 * @param <C> The type of category that is being shown in this spinner.
 */
public class GenericCategorySpinner<C extends GenericCategory> extends AppCompatSpinner {

    /**
     * The adapter to use for this spinner.
     */
    private class SpinnerAdapter extends BaseAdapter {

        /** The categories to show. */
        private List<? extends C> categories;

        /** The context to use for this adapter. */
        private Context context;

        /** The layout inflater for this adapter. */
        private LayoutInflater inflater;

        /**
         * Decides which indicator the none row shows, and the unmatched row when it has no value.
         */
        private DataRequirement requirement;

        /** The layout to use for each item in the list. */
        private int itemLayout, dropDownLayout;

        /**
         * Create a new spinner adapter
         *
         * @param context    The context to use (typically the context of the fragment that this spinner lives in).
         * @param layout     The layout to use for each item.
         * @param categories The categories to show.
         * @param requirement DataRequirement
         */
        public SpinnerAdapter(Context context, int layout, List<? extends C> categories, DataRequirement requirement) {
            this.context = context;
            this.categories = categories;
            this.requirement = requirement;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            itemLayout = layout;
            dropDownLayout = android.R.layout.simple_spinner_dropdown_item;
        }

        private void applyRequirementVisibility(View required, View recommended) {
            int requiredVisibility = View.GONE, recommendedVisibility = View.GONE;
            // requirement must not be null, because a switch on a null enum throws
            // NullPointerException. Any value other than Required or Recommended hides both
            // indicators.
            switch(requirement) {
                case Required:
                    requiredVisibility = View.VISIBLE;
                    break;
                case Recommended:
                    recommendedVisibility = View.VISIBLE;
                    break;
            }
            required.setVisibility(requiredVisibility);
            recommended.setVisibility(recommendedVisibility);
        }

        /**
         * @return the position of the un-matched item in the spinner.
         */
        protected int getUnmatchedPosition() {
            // Position 0 is none, 1 is the unmatched slot and 2 onward are categories. Both
            // special positions are -1 when the list is empty.
            return (getCount() > 0 ? 1 : -1);
        }

        @Override
        public C getItem(int position) {
            if (position == getUnmatchedPosition()) {
                // Null if no unmatched value has been set.
                return unmatchedValue;
            } else if (position >= 2 && position < getCount()) {
                // Offset by the two leading slots. For example, position 4 maps to categories
                // index 2.
                return categories.get(position-2);
            }
            // Null indicates none.
            return null;
        }

        /**
         * Finds the position that the provided category is in in this adapter.
         *
         * @param category The category to look for.
         * @return The position of the category or -1 if it is not in the list.
         */
        public int getPositionOf(C category) {
            // Matching uses equals. With duplicates, indexOf returns the first one.
            if (categories.contains(category)) {
                return categories.indexOf(category) + 2;
            } else {
                return -1;
            }
        }

        /**
         * @return the index of the none item in the spinner.
         */
        protected int getNonePosition() {
            return getCount() > 0 ? 0 : -1;
        }

        @Override
        public int getCount() {
            // An empty list shows no rows at all, not even none. Otherwise two rows lead the list,
            // so 3 categories give a count of 5.
            return (categories.isEmpty()) ? 0 : categories.size() + 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view;
            if (position < 2) {
                // None or unmatched item. provide an empty dropdown view, instead of the one we use for generic items
                TextView empty = new TextView(getContext());
                empty.setHeight(0);
                empty.setVisibility(View.GONE);
                view = empty;
            } else {
                // The tag marks views inflated here. An untagged convertView may be a placeholder
                // from positions 0–1, which is not a CheckedTextView and must not be reused.
                if (convertView == null || convertView.getTag() == null) {
                    view = inflater.inflate(dropDownLayout, parent, false);
                    view.setTag(new Object());// marks a reusable dropdown view
                } else {
                    view = convertView;
                }
                CheckedTextView checkedTextView = (CheckedTextView) view;
                checkedTextView.setCheckMarkDrawable(DrawableRes.checkMarkIcon);
                final int tintColor = ColorCompat.getThemeColor(context, ThemeAttrs.tintColorAttr);
                // SRC_ATOP tints the check mark in the theme tint color while keeping its shape.
                checkedTextView.getCheckMarkDrawable().setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
                // Only the currently selected row is drawn checked and in the tint color. Views
                // are reused, so both branches set text and checked state.
                if (position == GenericCategorySpinner.this.getSelectedItemPosition()) {
                    checkedTextView.setText(getItem(position).toString());
                    checkedTextView.setTextColor(tintColor);
                    checkedTextView.setChecked(true);
                } else {
                    checkedTextView.setTextAppearance(context, StyleRes.dialogStyle);
                    checkedTextView.setText(getItem(position).toString());
                    checkedTextView.setChecked(false);
                }
            }
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView != null) {
                view = convertView;
            } else {
                view = inflater.inflate(itemLayout, parent, false);
            }

            TextView categoryTitle = (TextView) view.findViewById(android.R.id.text1);
            View required = view.findViewById(IdRes.requiredIndicator);
            View recommended = view.findViewById(IdRes.recommendedIndicator);

            // Clear all texts.
            categoryTitle.setText("");

            // The none row has a blank title and shows the requirement indicator.
            if (position == getNonePosition()) {
                applyRequirementVisibility(required, recommended);
            } else if (position == getUnmatchedPosition()) {
                // With no unmatched value, this row looks like the none row.
                if (unmatchedValue == null) {
                    applyRequirementVisibility(required, recommended);
                } else {
                    recommended.setVisibility(View.GONE);
                    required.setVisibility(View.GONE);

                    categoryTitle.setText(unmatchedValue.getTitle());

                    // Set the text and show it.
                    categoryTitle.setVisibility(View.VISIBLE);
                }
            } else if(position >= 2 && position < getCount()) {
                categoryTitle.setVisibility(View.VISIBLE);
                categoryTitle.setText(getItem(position).getTitle());
                required.setVisibility(View.GONE);
                recommended.setVisibility(View.GONE);
            } else {
                // Any position outside 0..getCount()-1 ends here.
                throw new IllegalArgumentException("Unknown position "+position);
            }
            return view;
        }
    }

    /** A selected value that is not in this spinner's list of categories. */
    private C unmatchedValue;

    private AdminFieldType adminFieldType;

    /**
     * Boxed so that null means unset. isClearable then falls back to the admin field type.
     */
    private Boolean clearable;

    /**
     * Construct a new spinner with the provided layout parameters and attribute set.
     *
     * @param context The context to use for this view (based on the UI that it is being inserted into).
     * @param attrs   The attributes to use.
     */
    public GenericCategorySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupHideKeyboardOnTouch();
    }

    private void setupHideKeyboardOnTouch() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is hidden only when the context is an Activity with a focused view.
                InputMethodManager in = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getContext() != null
                        && getContext() instanceof Activity
                        && ((Activity) getContext()).getCurrentFocus() != null) {
                    in.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus()
                            .getWindowToken(), 0);
                }
                // Returning false lets the spinner still handle the touch and open its dropdown.
                return false;
            }
        });
    }

    private boolean isClearable() {
        if (clearable != null) {
            return clearable;
        } else {
            // Dose, Rate, Duration and Action fields cannot be cleared by reselecting. Every other
            // type, including a null type, can.
            return adminFieldType != AdminFieldType.Dose &&
                    adminFieldType != AdminFieldType.Rate &&
                    adminFieldType != AdminFieldType.Duration &&
                    adminFieldType != AdminFieldType.Action;
        }
    }

    public void setCategories(List<? extends C> categories, DataRequirement requirement) {
        C selectedItem = null;
        if (getAdapter() != null) {
            // The current selection is carried across the new list by value, so it lands in the
            // unmatched slot if the new list lacks it.
            selectedItem = getAdapter().getItem(getSelectedItemPosition());
        }
        setAdapter(new SpinnerAdapter(getContext(), LayoutRes.spinnerItem, categories, requirement));
        setSelection(selectedItem);
    }

    public void selectNone() {
        // If the spinner isn't set up yet, we can't select none.
        if (getAdapter() == null) {
            return;
        }

        setSelection(getAdapter().getNonePosition());
    }

    public void setAdminFieldType(AdminFieldType adminFieldType) {
        this.adminFieldType = adminFieldType;
    }

    public void setChangeListener(final ValueListener listener) {
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads through the adapter, so none reports null and the unmatched slot reports
                // unmatchedValue.
                listener.onValueChanged(getAdapter().getItem(getSelectedItemPosition()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Do nothing.
            }
        });
    }

    public void setClearable(Boolean clearable) {
        this.clearable = clearable;
    }

    @Override
    @Deprecated
    public void setSelection(int position) {
        // Requires an adapter; calling this before setCategories throws NullPointerException. None
        // and unmatched positions always pass through. Reselecting the current category clears it
        // to none when clearable and is otherwise ignored.
        if (position == getAdapter().getNonePosition() || position == getAdapter().getUnmatchedPosition() || position != getSelectedItemPosition()) {
            // Different from current position so we select it normally.
            super.setSelection(position);
        } else {
            // Selecting the already selected item. This acts as a toggle to deselect an item.
            if (isClearable()) {
                selectNone();
            }
        }
    }

    public void setShowUnderline(boolean shouldShowUnderline) {
        if (shouldShowUnderline) {
            setBackgroundResource(DrawableRes.underlinedBackground);
        } else {
            setBackgroundResource(DrawableRes.plainBackground);
        }
    }

    public void setToValueThatsNotInList(C value) {
        // If the adapter hasn't been set yet, return.
        if (getAdapter() == null) {
            return;
        }

        // Stored before selecting so that the unmatched row shows the new value.
        unmatchedValue = value;
        if (getSelectedItemPosition() == getAdapter().getUnmatchedPosition()) {
            // The position does not change, so refresh the row and report the new value here.
            getAdapter().notifyDataSetChanged();
            OnItemSelectedListener listener = getOnItemSelectedListener();
            if (listener != null) {
                listener.onItemSelected(this, getSelectedView(), getSelectedItemPosition(), getSelectedItemId());
            }
        }
        setSelection(getAdapter().getUnmatchedPosition());
    }

    @Override
    public SpinnerAdapter getAdapter() {
        // Narrowing cast; setting any other adapter type makes this throw ClassCastException.
        return (SpinnerAdapter) super.getAdapter();
    }

    public void setSelection(C category) {
        // A category with an empty title counts as no selection.
        if (category == null || TextUtils.isEmpty(category.getTitle())) {
            selectNone();
        } else {
            // Reads the adapter directly, so setCategories must have run first.
            if (getAdapter().categories.contains(category)) {
                // Goes through the int overload, so selecting the category that is already
                // selected may clear it.
                setSelection(getAdapter().getPositionOf(category));
            } else {
                setToValueThatsNotInList(category);
            }
        }

        // PCA types lock the spinner after any selection, and nothing in this class enables it
        // again.
        if (AdminFieldType.isPCAType(adminFieldType)) {
            setEnabled(false);
        }
    }
}
