package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.ResourceIds;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Spinner adapter that always has one extra empty item after the last entity, shown as a hint.
 */
public class GenericCategoryEntitySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private List<GenericCategoryEntity> entities;

    /**
     * If <code>true</code>, the empty item's text view is shown as required.
     */
    private boolean emptyHintActive;

    private GenericCategoryEntity emptyEntity;

    private LayoutInflater inflater;

    /**
     *
     * @param context  The component context bearer.
     * @param options  Array of GenericCategoryEntity entries. Disregards empty item.
     * @param emptyHintAuto  Whether the empty item is shown as required.
     * @param emptyHintTitle  The empty item hint value.
     */
    public GenericCategoryEntitySpinnerAdapter(
            Context context,
            GenericCategoryEntity[] options,
            boolean emptyHintAuto,
            String emptyHintTitle) {
        this(context, new ArrayList<>(Arrays.asList(options)), emptyHintAuto, emptyHintTitle);
    }

    public GenericCategoryEntitySpinnerAdapter(
            Context context,
            List<GenericCategoryEntity> options,
            boolean emptyHintAuto,
            String emptyHintTitle) {
        inflater = LayoutInflater.from(context);
        // The list constructor keeps the caller's list by reference; the array constructor wraps
        // the array in a new ArrayList.
        entities = options;
        emptyHintActive = emptyHintAuto;
        emptyEntity = new GenericCategoryEntity();
        emptyEntity.Value = "";
        // The empty item's Title and Abbreviation are both the hint title.
        emptyEntity.Title = emptyHintTitle;
        emptyEntity.Abbreviation = emptyHintTitle;
    }

    /**
     * Simple method to setup a default styled text view to changed between using a standard
     * text view and required (blocking indicator) text view to produce a visually
     * pluggable/static behavior.
     * @param textView The actual view to update based on its type.
     * @param value The text to apply to the view. May be null, the empty string, or a value.
     * @param required If the text view is a required label/input text view, this distinguished
     *                 whether the normal label or required label text should be used.
     */
    static void setRequiredText(TextView textView, String value, boolean required) {
        // A RequiredTextView gets both the label and the required flag. Any other TextView gets
        // only the text, and required is ignored.
        if (textView instanceof RequiredTextView) {
            RequiredTextView requiredTextView = (RequiredTextView) textView;
            requiredTextView.setLabelAndRequired(value,required);
        } else {
            textView.setText(value);
        }
    }

    protected String getTitleText(GenericCategoryEntity item) {
        return item.Title;
    }

    protected String getDropDownText(GenericCategoryEntity item) {
        return item.Title;
    }

    @Override
    public GenericCategoryEntity getItem(int position) {
        if (isEmptyPosition(position)) {
            return emptyEntity;
        } else {
            return entities.get(position);
        }
    }

    /**
     * True for any index outside the entity list, including negative indexes and the trailing
     * empty row.
     */
    public boolean isEmptyPosition(int position){
        return position >= entities.size() || position < 0;
    }

    /**
     * Counts entities only, unlike getCount, which includes the empty row.
     */
    public int getEntityCount(){
        return entities.size();
    }

    @Override
    public int getCount() {
        int count = entities.size();
        // Always one more than the entity count. For example, 3 entities give 4 rows, with
        // position 3 as the empty item.
        return ++count;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is not reused.
        View view = inflater.inflate(getDropDownLayout(), parent, false);
        TextView textView = view.findViewById(android.R.id.text1);
        // Ellipsize titles too long for the drop down list
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The empty row shows no text, only the hint string in the empty hint color.
        if (position >= entities.size() || position < 0) {
            textView.setText(null);
            textView.setHint(StringIds.emptyHint);
            textView.setHintTextColor(androidx.core.content.ContextCompat.getColor(textView.getContext(), ColorRes.emptyHintColor));
        } else {
            textView.setText(getDropDownText(getItem(position)));
        }
        return view;
    }

    /**
     * Return the id of the item at the position.
     * @param position The ordinal position of the item; does not reflect list scrolling.
     * @return The hash code of the item.
     */
    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode, so items that are equal share an id.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(getItemLayout(), parent, false);
        TextView textView = view.findViewById(android.R.id.text1);
        if (position >= entities.size() || position < 0) {
            // nothing selected: show the empty item's title as a hint
            setRequiredText(textView, "", emptyHintActive);
            textView.setHint(getTitleText(emptyEntity));
            // The empty item's hint color is also set in the closed spinner view, not only in the
            // drop-down.
            textView.setHintTextColor(androidx.core.content.ContextCompat.getColor(textView.getContext(), ColorRes.emptyEntryHintColor));
        } else {
            setRequiredText(textView, getTitleText(getItem(position)), false);
        }
        return view;
    }

    protected int getItemLayout() {
        return ResourceIds.spinnerItem;
    }

    protected int getDropDownLayout() {
        return android.R.layout.simple_spinner_dropdown_item;
    }

    public void setEmptyHintActive(boolean emptyHintActive) {
        // Redraws the views so the empty row picks up the new required state.
        this.emptyHintActive = emptyHintActive;
        notifyDataSetChanged();
    }
}
